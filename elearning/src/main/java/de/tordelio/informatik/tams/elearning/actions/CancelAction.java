/*
 * Swing action that closes the window it was given; its label comes from the shared language
 * resources and is refreshed whenever the language changes.
 */
package de.tordelio.informatik.tams.elearning.actions;

import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Action;

public class CancelAction extends ResourceLoaderAction {
  
  private Window window;
  
  public CancelAction(Window window) {
    this.window = window;
  }
  
  public void actionPerformed(ActionEvent e) {
    // Only releases the window; nothing entered in it is read or saved by this action.
    window.dispose();
  }
  
  protected void languageChanged(ResourceLoader resourceLoader) {
    putValue(Action.NAME, resourceLoader.getString(Resources.ACTION_CANCEL));
  }
}
