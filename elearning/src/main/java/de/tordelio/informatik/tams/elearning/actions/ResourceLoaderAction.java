/*
 * Base for localized actions: on construction it subscribes to the shared resource loader and sets
 * its texts at once, and it resets them on every property change the loader fires.
 */
package de.tordelio.informatik.tams.elearning.actions;

import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

abstract class ResourceLoaderAction extends AbstractAction implements PropertyChangeListener {
  
  ResourceLoaderAction() {
    ResourceLoader resourceLoader = ResourceLoader.getInstance();
    resourceLoader.addPropertyChangeListener(this);
    // This runs inside the superclass constructor, before subclass fields are assigned, so
    // overrides may only use the loader passed in.
    languageChanged(resourceLoader);
  }

  protected abstract void languageChanged(ResourceLoader resourceLoader);
  
  public void propertyChange(PropertyChangeEvent evt) {
    // The cast assumes the event source is the ResourceLoader; any other source throws
    // ClassCastException.
    ResourceLoader resourceLoader = (ResourceLoader) evt.getSource();
    languageChanged(resourceLoader);
  }
}
