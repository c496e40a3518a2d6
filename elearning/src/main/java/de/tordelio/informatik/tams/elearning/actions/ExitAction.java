/*
 * Action labelled from the language resources that ends the Java virtual machine with status zero
 * when triggered.
 */
package de.tordelio.informatik.tams.elearning.actions;

import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ExitAction extends ResourceLoaderAction {
  
  public void actionPerformed(ActionEvent e) {
    // Exits at once, so this action disposes no windows and writes no state first.
    System.exit(0);
  }
  
  protected void languageChanged(ResourceLoader resourceLoader) {
    putValue(AbstractAction.NAME, resourceLoader.getString(Resources.ACTION_EXIT));
  } 
}
