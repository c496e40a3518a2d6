package de.tordelio.informatik.tams.elearning.applets.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.net.URL;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * A scroll pane around a text pane that is selected when its text pane gains the focus.
 * Selecting it deselects the other panes on the same document base.
 */
abstract class SelectableScrollPane extends JScrollPane implements Selectable {

    private final JTextPane textPane = new JTextPane();
    private final URL documentBase;

    SelectableScrollPane(URL documentBase) {
        this.documentBase = documentBase;
        setViewportView(textPane);
        PaneSelectionManager.getInstance().addPane(this);
        textPane.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                setSelected(true);
            }
        });
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public void setSelected(boolean selected) {
        paneSelected(selected);
        if (selected) {
            PaneSelectionManager.getInstance().paneSelected(this);
        }
    }

    /** Shows the new selection state. */
    abstract void paneSelected(boolean selected);
}
