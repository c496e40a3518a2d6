/*
 * Action bound to Alt+E that hands every activation unchanged to the listener given at
 * construction, with a label taken from the current language resources.
 */
package de.tordelio.informatik.tams.elearning.actions;

import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class EditAction extends ResourceLoaderAction {
  
  private ActionListener listener;
  
  public EditAction(ActionListener listener) {
    this.listener = listener;
    // The superclass constructor has already put the localized name by this point, so both the
    // name and the accelerator are set once construction ends.
    putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke("alt E"));
  }
  
  public void actionPerformed(ActionEvent e) {
    // Called without a null check, so the constructor's listener must not be null.
    listener.actionPerformed(e);
  }

  protected void languageChanged(ResourceLoader resourceLoader) {
    putValue(AbstractAction.NAME, resourceLoader.getString(Resources.ACTION_EDIT));
  } 
}
