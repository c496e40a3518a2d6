/*
 * Action that registers an optional listener with the URL dialog from getInstance and then shows
 * that dialog relative to a given component; its name follows the current language.
 */
package de.tordelio.informatik.tams.elearning.actions;

import de.tordelio.informatik.tams.elearning.html.URLOpenDialog;
import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class OpenURLAction extends ResourceLoaderAction {
  
  private Component comp;
  
  private ActionListener listener;
  
  public OpenURLAction(Component comp, ActionListener listener) {
    this.comp = comp;
    this.listener = listener;
  }
  
  public void actionPerformed(ActionEvent e) {
    URLOpenDialog dialog = URLOpenDialog.getInstance();
    
    if(listener != null) {
      // The listener is added on each activation, before the dialog is shown, to the object
      // returned by getInstance.
      dialog.addActionListener(listener);
    }
    
    dialog.show(comp);
  }
  
  protected void languageChanged(ResourceLoader resourceLoader) {
    putValue(AbstractAction.NAME, resourceLoader.getString(Resources.ACTION_OPEN_URL));
  }
}
