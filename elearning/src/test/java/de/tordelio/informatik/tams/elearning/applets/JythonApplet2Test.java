/*
 * Drives JythonApplet2 through two loads of the same page. After the page is left, the console
 * window is a new frame, but the first run's output and interpreter must carry over. shownConsole
 * polls for a visible console frame, and awaitSession, taken from JythonConsoleTest, polls the
 * session text.
 */
package de.tordelio.informatik.tams.elearning.applets;

import static de.tordelio.informatik.tams.elearning.console.JythonConsoleTest.awaitSession;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.tordelio.informatik.tams.elearning.applets.gui.JythonPane;
import de.tordelio.informatik.tams.elearning.console.JythonConsole;
import de.tordelio.informatik.tams.elearning.html.PageHost;

import java.awt.Frame;
import java.util.concurrent.Callable;

import javax.swing.JTextPane;

import org.junit.Test;

/** JythonApplet2: one console in the browser's process, its session kept when the page is left and another started. */
public class JythonApplet2Test {

    /**
     * Returns the first visible JythonConsole among all frames, or null while none is shown.
     */
    private static JythonConsole shownConsole() throws Exception {
        return PageHost.waitFor(new Callable<JythonConsole>() {
            public JythonConsole call() {
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof JythonConsole && f.isVisible()) return (JythonConsole) f;
                }
                return null;
            }
        }, "console");
    }

    /**
     * The applet's code prints x ist 42, since 6*7 is 42, and leaves x defined in the interpreter.
     */
    private static final String PAGE = "<html><body><applet code=\"" + JythonApplet2.class.getName() + "\" width=\"300\" height=\"60\">"
        + "<param name=\"nlines\" value=\"1\"><param name=\"line0\" value=\"x = 6*7; print 'x ist', x\">"
        + "</applet></body></html>";

    @Test
    public void thePaneRunsInTheSharedConsoleThatLeavingThePageHidesWithItsSession() throws Exception {
        JTextPane page = PageHost.load(PageHost.write("jython2.html", PAGE));
        JythonApplet2 applet = PageHost.find(page, JythonApplet2.class);
        JythonConsole console = shownConsole();
        PageHost.doubleClick(PageHost.find(applet, JythonPane.class).getTextPane());
        awaitSession(console, "x ist 42");

        PageHost.leave(page);
        // The console is checked as hidden right after leave, without any wait.
        assertFalse(console.isVisible());

        applet = PageHost.find(PageHost.load(PageHost.write("jython2.html", PAGE)), JythonApplet2.class);
        JythonConsole next = shownConsole();

        // A different frame but the same interpreter, and the earlier output is in the new frame's
        // buffer.
        assertTrue(next != console);
        assertTrue(next.getActiveBuffer().getText().contains("x ist 42"));
        assertSame(console.getInterpreter(), next.getInterpreter());
        // Running without the buffer prints wieder 42 only if x kept its value across the reload.
        applet.noBufferExecute("print 'wieder', x");
        awaitSession(next, "wieder 42");
    }
}
