/*
 * Action that shows the HTML file dialog from getInstance in open mode over a given component,
 * after registering an optional listener with it. It carries the look and feel's open-folder icon
 * and a localized name and tooltip.
 */
package de.tordelio.informatik.tams.elearning.actions;

import de.tordelio.informatik.tams.elearning.html.HTMLFileOpenDialog;
import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.DefaultTreeCellRenderer;

public class OpenDialogAction extends ResourceLoaderAction {
  
  private static final Icon ICON;
  
  private Component comp;
  
  private ActionListener listener;
  
  static {
    // Takes the open-folder icon from a throwaway tree renderer once, when the class loads, and
    // shares it across all instances.
    ICON = new DefaultTreeCellRenderer().getDefaultOpenIcon();
  }
  
  public OpenDialogAction(Component comp, ActionListener listener) {
    this.comp = comp;
    this.listener = listener;
    
    putValue(AbstractAction.SMALL_ICON, ICON);
  }
  
  public void actionPerformed(ActionEvent e) {
    HTMLFileOpenDialog dialog = HTMLFileOpenDialog.getInstance();
    
    if(listener != null) {
      // The listener is added again on every activation, to the dialog object returned by
      // getInstance.
      dialog.addActionListener(listener);
    }
    
    dialog.showOpenDialog(comp);
  }
  
  protected void languageChanged(ResourceLoader resourceLoader) {
    putValue(AbstractAction.NAME, resourceLoader.getString(Resources.ACTION_OPEN_FILE));
    // Sets the tooltip, which is refreshed with the name on every language change.
    putValue(AbstractAction.SHORT_DESCRIPTION, resourceLoader.getString(Resources.DESC_ITEM_OPEN));
  }
}
