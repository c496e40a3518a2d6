/*
 * Action, disabled at first, that forwards each activation to the listener given at construction;
 * its name follows the language resources.
 */
package de.tordelio.informatik.tams.elearning.actions;

import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class ReloadAction extends ResourceLoaderAction {
  
  private ActionListener listener;
  
  public ReloadAction(ActionListener listener) {
    this.listener = listener;
    // It stays inert until other code calls setEnabled(true); once enabled, the listener is called
    // without a null check.
    setEnabled(false);
  }
  
  public void actionPerformed(ActionEvent e) {
    listener.actionPerformed(e);
  }

  protected void languageChanged(ResourceLoader resourceLoader) {
    putValue(AbstractAction.NAME, resourceLoader.getString(Resources.ACTION_RELOAD));
  }
}
