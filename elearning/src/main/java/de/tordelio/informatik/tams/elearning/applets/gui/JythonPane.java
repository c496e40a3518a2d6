/*
 * Turns a selectable text pane that changes its background into a Jython code editor whose text
 * can be sent to a console through a JythonConsoleCom. The constructor installs a highlighting
 * document filter, a double-click listener and a function-key listener. Each of these routes ends
 * in one of the final helper methods, which pass the pane's current text or a command on to the
 * communicator. Without a communicator, as with the one-argument constructor, those helpers do
 * nothing, and the pane stays a plain highlighting editor. The help and settings dialogs do not
 * use the communicator.
 */
package de.tordelio.informatik.tams.elearning.applets.gui;

import de.tordelio.informatik.tams.elearning.applets.JythonConsoleCom;
import de.tordelio.informatik.tams.elearning.util.gui.JythonHighlightFilter;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * Jython output panes as well as input panes are instances of this class. It
 * changes it's background when selected.
 */
public class JythonPane extends BackgroundChangingPane {

    /**
     * Set to the same text pane the superclass keeps in its own field; the helpers read the text
     * from here when they are called, so they send whatever has been typed up to that moment.
     */
    private JTextPane textPane;
    /**
     * May be null; every console helper checks it before use.
     */
    private JythonConsoleCom communicator;

    public JythonPane(URL documentBase) {
        // Passes a null communicator, so double-click, Escape and F2, F3, F4, F7 and F8 have no
        // effect on this pane.
        this(documentBase, null);
    }

    public JythonPane(URL documentBase, JythonConsoleCom communicator) {
        super(documentBase);
        this.communicator = communicator;

        textPane = getTextPane();
        Document doc = textPane.getDocument();
        // The filter can only be set on an AbstractDocument; other document types stay
        // unhighlighted.
        if (doc instanceof AbstractDocument) {
            ((AbstractDocument) doc).setDocumentFilter(new JythonHighlightFilter(true));
        }

        //set tooltip
        textPane.setToolTipText("Press <F1> for help.");

        //mouse listener
        textPane.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                // The superclass adds its own double-click listener that clears all highlights, so
                // a double-click both removes marks and runs the content.
                if (e.getClickCount() > 1) {
                    //double click -> execute the content of this pane in the console
                    executeContent();
                }
            }
        });

        //keyboard listener
        textPane.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                int code = evt.getKeyCode();
                // Keys not listed fall through with no effect, and the event is not consumed, so
                // ordinary typing still reaches the pane.
                switch (code) {
                    // Escape and F4 both lead to the same action.
                    case KeyEvent.VK_ESCAPE:
                        closeAllPlotWindows();
                        break;
                    case KeyEvent.VK_F1:
                        showHelpDialog();
                        break;
                    case KeyEvent.VK_F2:
                        copyAppletContentsToConsole();
                        break;
                    case KeyEvent.VK_F3:
                        executeContent();
                        break;
                    case KeyEvent.VK_F4:
                        closeAllPlotWindows();
                        break;
                    case KeyEvent.VK_F7:
                        hideConsole();
                        break;
                    case KeyEvent.VK_F8:
                        showConsole();
                        break;
                    case KeyEvent.VK_F12:
                        showSettingsDialog();
                        break;
                }
            }
        });
    }

    /**
     * Sends the content of the applet pane via private buffer to the console and
     * runs it.
     */
    final void executeContent() {
        if (communicator != null) {
            // Loads the whole current text into the console's temporary buffer and runs it there.
            communicator.loadInTempBufferAndExecute(textPane.getText());
        }
    }

    /**
     * Sends the content of this pane to the console via private buffer.
     */
    final void copyAppletContentsToConsole() {
        if (communicator != null) {
            // Makes the same transfer as executeContent but does not run the text.
            communicator.loadInTempBuffer(textPane.getText());
        }
    }

    /**
     * Closes all plot windows.
     */
    final void closeAllPlotWindows() {
        if (communicator != null) {
            communicator.closePlotWindows();
        }
    }

    final void showConsole() {
        if (communicator != null) {
            communicator.setConsoleVisible(true);
        }
    }

    final void hideConsole() {
        if (communicator != null) {
            communicator.setConsoleVisible(false);
        }
    }

    final void showSettingsDialog() {
        JOptionPane.showMessageDialog(this, "configuration settings NOT YET");
    }

    final void showHelpDialog() {
        String msg = "Applet Function Keys:" + "\n"
                + "ESC      close all plot windows" + "\n"
                + "F1       show this help message" + "\n"
                + "F2       copy applet text to console (tmp buffer)" + "\n"
                + "F3       copy applet text to console and execute it" + "\n"
                + "         (same as double-clicking the applet)" + "\n"
                + "F4       close all plot windows" + "\n"
                + "\n"
                + "F7       hide console window" + "\n"
                + "F8       show console window" + "\n"
                + "\n"
                + "F12      show configuration dialog (user name, fonts, etc.)" + "\n"
                + "\n"
                + "Ctrl+Z   Undo last edit" + "\n"
                + "Ctrl+Y   Redo last edit" + "\n"
                ;

        // With a null parent, Swing places the dialog by its default frame instead of over this
        // pane, unlike the settings dialog, which uses this pane.
        JOptionPane.showMessageDialog(null, msg);
    }
}
