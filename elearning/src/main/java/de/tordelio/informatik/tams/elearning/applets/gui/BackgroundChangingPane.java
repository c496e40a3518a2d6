package de.tordelio.informatik.tams.elearning.applets.gui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JTextPane;

/**
 * Superclass for panes that change it's background according to it's selection
 * state.
 */
abstract class BackgroundChangingPane extends SelectableScrollPane {

    private Color backgroundUnselected = new Color(230, 230, 255);
    private Color backgroundSelected = new Color(255, 225, 170);
    private boolean isSelected = false;
    JTextPane textPane;

    BackgroundChangingPane(URL documentBase) {
        super(documentBase);
        textPane = getTextPane();
        //remove highlights (such as error marks) when this pane is double-clicked
        textPane.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() > 1) {
                    textPane.getHighlighter().removeAllHighlights();
                    e.consume();
                }
            }
        });
    }

    /**
     * Sets whether this pane is currently selected or not and updates the
     * background accordingly.
     */
    void paneSelected(boolean selected) {
        isSelected = selected;
        if (selected) {
            textPane.setBackground(backgroundSelected);
        } else {
            //change back and remove highlights
            textPane.setBackground(backgroundUnselected);
            textPane.getHighlighter().removeAllHighlights();
        }
    }

    public void setBackgroundUnselected(Color color) {
        backgroundUnselected = color;
        paneSelected(isSelected); //reset background
    }

    public void setBackgroundSelected(Color color) {
        backgroundSelected = color;
        paneSelected(isSelected); //reset background
    }
}
