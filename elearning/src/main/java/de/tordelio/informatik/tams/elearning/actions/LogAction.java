/*
 * Action that flips the logged-in flag held by the shared user manager and then notifies an
 * optional listener. It starts enabled only if checkMatrikelNr returns true, and its label follows
 * the language resources.
 */
package de.tordelio.informatik.tams.elearning.actions;

import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;
import de.tordelio.informatik.tams.elearning.user.UserManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class LogAction extends ResourceLoaderAction {
  
  private ActionListener listener;
  
  /**
   * This initializer runs after the superclass constructor has called languageChanged, so
   * languageChanged must not use this field.
   */
  private UserManager userManager = UserManager.getInstance();
  
  public LogAction(ActionListener listener) {
    this.listener = listener;
    setEnabled(userManager.checkMatrikelNr());
  }
  
  public void actionPerformed(ActionEvent e) {
    // The state is toggled before the listener runs, so the listener already sees the new value.
    userManager.setLoggedIn(!userManager.isLoggedIn());
    
    if(listener != null) {
      listener.actionPerformed(e);
    }
  }

  protected void languageChanged(ResourceLoader resourceLoader) {
    putValue(AbstractAction.NAME, resourceLoader.getString(Resources.ACTION_LOG));
  } 
}
