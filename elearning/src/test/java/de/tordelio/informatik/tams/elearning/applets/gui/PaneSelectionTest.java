/*
 * Checks the selection colours of JythonPane: focus marks a pane as selected and clears the other
 * panes of the same page URL, leaving panes of other pages as they were.
 */
package de.tordelio.informatik.tams.elearning.applets.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;

import org.junit.Test;

public class PaneSelectionTest {

    /**
     * Expected backgrounds, compared for equality with what the panes set.
     */
    private static final Color SELECTED = new Color(255, 225, 170);
    private static final Color UNSELECTED = new Color(230, 230, 255);

    /**
     * Calls every focus listener of the text pane with a synthetic FOCUS_GAINED event, so no
     * window or real focus is needed.
     */
    private static void focus(JythonPane pane) {
        FocusEvent e = new FocusEvent(pane.getTextPane(), FocusEvent.FOCUS_GAINED);
        for (FocusListener l : pane.getTextPane().getFocusListeners()) l.focusGained(e);
    }

    @Test
    public void focusSelectsAPaneAndDeselectsTheOthersOfThePageOnly() throws Exception {
        URL page = new URL("file:/kurs/seite1.html");
        JythonPane first = new JythonPane(page);
        JythonPane second = new JythonPane(page);
        JythonPane elsewhere = new JythonPane(new URL("file:/kurs/seite2.html"));

        focus(first);
        // A pane of another page gaining focus leaves first selected.
        focus(elsewhere);
        assertEquals(SELECTED, first.getTextPane().getBackground());

        focus(second);
        assertEquals(UNSELECTED, first.getTextPane().getBackground());
        assertEquals(SELECTED, second.getTextPane().getBackground());
        assertEquals(SELECTED, elsewhere.getTextPane().getBackground());
    }
}
