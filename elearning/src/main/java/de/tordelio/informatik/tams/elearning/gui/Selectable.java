/*
 * Contract for panes that PaneSelectionManager groups and deselects.
 */
package de.tordelio.informatik.tams.elearning.gui;

import java.net.URL;

public interface Selectable {
  public void setSelected(boolean selected);
  public URL getDocumentBase();
}
