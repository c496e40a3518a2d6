/*
 * Action that builds a new properties dialog owned by the given frame on each activation and shows
 * it; its name follows the current language.
 */
package de.tordelio.informatik.tams.elearning.actions;

import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;
import de.tordelio.informatik.tams.elearning.properties.PropertiesDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PropertiesAction extends ResourceLoaderAction {
  
  private Frame frame;
  
  public PropertiesAction(Frame frame) {
    this.frame = frame;
  }
  
  public void actionPerformed(ActionEvent e) {
    // A new dialog is created every time; this action keeps no reference to it.
    PropertiesDialog propertiesDialog = new PropertiesDialog(frame);
    propertiesDialog.show();
  }

  protected void languageChanged(ResourceLoader resourceLoader) {
    putValue(AbstractAction.NAME, resourceLoader.getString(Resources.ACTION_PROPS));
  } 
}
