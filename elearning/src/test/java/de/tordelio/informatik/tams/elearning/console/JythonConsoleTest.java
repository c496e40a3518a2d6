/*
 * Tests the standalone Jython console against a JythonApplet in a loaded page that reaches the
 * console over its socket. The console, its server socket, the page and the applet are built once
 * before all tests and shared. Session text therefore piles up across tests, and the checks look
 * for contained text rather than whole contents. awaitSession is public and is reused by other
 * test classes to poll a console's active buffer.
 */
package de.tordelio.informatik.tams.elearning.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.tordelio.informatik.tams.elearning.applets.JythonApplet;
import de.tordelio.informatik.tams.elearning.applets.gui.JythonPane;
import de.tordelio.informatik.tams.elearning.html.PageHost;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.swing.JTextField;
import javax.swing.text.Highlighter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.python.core.PyString;

/** The standalone console, reached over its socket by a JythonApplet in a page. */
public class JythonConsoleTest {

    /**
     * Shared by every test and set once in startConsoleAndPage.
     */
    private static JythonConsole console;
    private static ServerSocket server;
    private static File page;
    private static JythonApplet applet;

    @BeforeClass
    public static void startConsoleAndPage() throws Exception {
        console = new JythonConsole();
        // listen returns the server socket, which is kept so it can be closed after all tests.
        server = console.listen(JythonConsole.PORT);
        page = PageHost.write("jython.html", "<html><body><applet code=\"" + JythonApplet.class.getName()
            + "\" width=\"300\" height=\"60\"><param name=\"nlines\" value=\"1\">"
            + "<param name=\"line0\" value=\"print 'aus dem Applet', 6*7\"></applet></body></html>");
        applet = PageHost.find(PageHost.load(page), JythonApplet.class);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
        // The server is closed first, then the console's standard streams are restored.
        console.restoreOriginalSystemOutErr();
    }

    private static void awaitSession(String text) throws Exception {
        awaitSession(console, text);
    }

    /** Waits for the text in the console's session. */
    public static void awaitSession(final JythonConsole console, final String text) throws Exception {
        // Polls until the text occurs anywhere in the active buffer, so output left by earlier
        // tests can also satisfy it.
        PageHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return console.getActiveBuffer().getText().contains(text);
            }
        }, text);
    }

    @Test
    public void doubleClickOnTheAppletRunsItsCodeInTheConsole() throws Exception {
        JythonPane pane = PageHost.find(applet, JythonPane.class);
        PageHost.doubleClick(pane.getTextPane());

        // 6*7 gives the 42; the tmp buffer holds the code as it was sent, newline included.
        awaitSession("aus dem Applet 42");
        assertEquals("print 'aus dem Applet', 6*7\n", console.getTmpBuffer().getText());
        // The page's folder, with a trailing slash, must be on the interpreter's sys.path.
        assertTrue(console.getInterpreter().getSystemState().path.__contains__(
            new PyString(page.getParentFile().getAbsolutePath() + "/")));
    }

    @Test
    public void codeIsLoadedWithoutRunningOrRunWithoutTheBuffer() throws Exception {
        // loadInTempBuffer only fills the tmp buffer; the wait compares its exact text, which has
        // no newline.
        applet.loadInTempBuffer("print 'nur geladen'");
        PageHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return console.getTmpBuffer().getText().equals("print 'nur geladen'");
            }
        }, "tmp buffer");

        applet.noBufferExecute("print 'ohne Puffer'");
        // noBufferExecute leaves the tmp buffer as it was loaded, and the loaded code never ran,
        // so its output is absent.
        awaitSession("ohne Puffer\n");
        assertEquals("print 'nur geladen'", console.getTmpBuffer().getText());
        assertFalse(console.getActiveBuffer().getText().contains("nur geladen\n"));
    }

    @Test
    public void showConsoleAndClosePlotsReachTheConsole() throws Exception {
        // Both the show and the hide are awaited by polling isVisible.
        applet.setConsoleVisible(true);
        PageHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return console.isVisible();
            }
        }, "console shown");
        applet.setConsoleVisible(false);
        PageHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !console.isVisible();
            }
        }, "console hidden");

        // Closing the plot windows appears in the session as an mpsl.close("all") command.
        applet.closePlotWindows();
        awaitSession("mpsl.close(\"all\")");
    }

    @Test
    public void aPythonErrorLeavesTheConsoleWorking() throws Exception {
        // Runs through the console's runner directly; the division error is printed to the
        // session, and the next statement still runs.
        console.getRunner().execute("1/0");
        console.getRunner().execute("print 'weiter'");

        awaitSession("weiter\n");
        assertTrue(console.getActiveBuffer().getText().contains("ZeroDivisionError"));
    }

    @Test
    public void findFindsWhatTheConsoleWroteAfterTheFirstSearch() throws Exception {
        console.getRunner().execute("print 'ALPHA'");
        awaitSession("ALPHA\n");
        // The find dialog is opened on the event thread and located among the console's owned
        // windows.
        final FindDialog find = PageHost.onEdt(new Callable<FindDialog>() {
            public FindDialog call() {
                console.showFindDialog();
                for (Window w : console.getOwnedWindows()) if (w instanceof FindDialog) return (FindDialog) w;
                return null;
            }
        });
        search(find, "ALPHA");
        console.getRunner().execute("print 'GAMMA'");
        awaitSession("GAMMA\n");
        // The second search must see text printed after the first; exactly one highlight is
        // expected, starting at the first GAMMA.
        search(find, "GAMMA");

        Highlighter.Highlight[] found = console.getActiveBuffer().getHighlighter().getHighlights();
        assertEquals(1, found.length);
        assertEquals(console.getActiveBuffer().getText().indexOf("GAMMA"), found[0].getStartOffset());
        find.dispose();
    }

    /**
     * Sets the search text and clicks the Suchen button, both on the event thread.
     */
    private static void search(final FindDialog find, final String text) throws Exception {
        final JTextField field = PageHost.find(find, JTextField.class);
        PageHost.onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                field.setText(text);
                PageHost.button(find.getContentPane(), "Suchen").doClick();
                return null;
            }
        });
    }
}
