/*
 * Action bound to Ctrl+Shift+S, disabled at first, that shows the HTML file dialog from
 * getInstance in save mode over a given component, after registering an optional listener with it.
 */
package de.tordelio.informatik.tams.elearning.actions;

import de.tordelio.informatik.tams.elearning.html.HTMLFileOpenDialog;
import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class SaveAsDialogAction extends ResourceLoaderAction {
  
  private Component comp;
  
  private ActionListener listener;
  
  public SaveAsDialogAction(Component comp, ActionListener listener) {
    this.comp = comp;
    this.listener = listener;
    
    putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl shift S"));
    
    setEnabled(false);
  }
  
  public void actionPerformed(ActionEvent e) {
    // Uses the same getInstance call as the open action, so any listeners added there are also
    // attached to the dialog this action shows.
    HTMLFileOpenDialog dialog = HTMLFileOpenDialog.getInstance();
    
    if(listener != null) {
      // The listener is added again on every activation, before the save dialog appears.
      dialog.addActionListener(listener);
    }
    
    dialog.showSaveDialog(comp);
  }
  
  protected void languageChanged(ResourceLoader resourceLoader) {
    putValue(AbstractAction.NAME, resourceLoader.getString(Resources.ACTION_SAVE_AS));
  }
}
