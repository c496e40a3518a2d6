package de.tordelio.informatik.tams.elearning.applets.gui;

import java.net.URL;

/**
 * Must implement setSelected() and getDocumentBase().
 */
public interface Selectable {

    void setSelected(boolean selected);

    URL getDocumentBase();
}
