/*
 * Action that confirms and closes a window. If the window is a properties dialog, it first checks
 * every change component, then commits them through the shared properties manager, then has each
 * one apply its properties. If any component reports an error, the action shows that component's
 * text and stops, leaving the dialog open and nothing committed.
 */
package de.tordelio.informatik.tams.elearning.actions;

import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;
import de.tordelio.informatik.tams.elearning.properties.PropertiesDialog;
import de.tordelio.informatik.tams.elearning.properties.PropertiesManager;
import de.tordelio.informatik.tams.elearning.properties.PropertyChangeComponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Action;

public class OKAction extends ResourceLoaderAction {
  
  private Window window;
  
  public OKAction(Window window) {
    this.window = window;
  }
  
  public void actionPerformed(ActionEvent e) {
    if(window instanceof PropertiesDialog) {
      PropertiesDialog dialog = (PropertiesDialog) window;
      Collection changeComponents = dialog.getChangeComponents();
      PropertyChangeComponent changeComponent;
      // This validation pass finishes before any commit, so a single bad component blocks every
      // change.
      for(Iterator iter = changeComponents.iterator(); iter.hasNext();) {
        changeComponent = (PropertyChangeComponent) iter.next();
        
        if(changeComponent.hasError()) {
          dialog.setErrorText(changeComponent.getErrorText());
          // Returning here skips dispose so the user can correct the input.
          return;
        }
      }
      
      PropertiesManager propertiesManager = PropertiesManager.getInstance();
      
      // The commit runs before applyProperties, so components apply their settings after the
      // manager already holds the new values.
      propertiesManager.commit(changeComponents);
      PropertyChangeComponent component;
      
      for(Iterator iter = changeComponents.iterator(); iter.hasNext();) {
        component = (PropertyChangeComponent) iter.next();
        
        component.applyProperties();
      }
    }
    
    // Any other kind of window goes straight here and is closed without saving anything.
    window.dispose();
  }
  
  protected void languageChanged(ResourceLoader resourceLoader) {
    putValue(Action.NAME, resourceLoader.getString(Resources.ACTION_OK));
  }
}
