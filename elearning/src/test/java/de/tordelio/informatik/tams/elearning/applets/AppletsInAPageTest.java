/*
 * Tests applets embedded in generated HTML pages. Each helper writes a page with an applet tag,
 * loads it through PageHost and finds the hosted component. The tests then drive that component
 * through clicks, key bindings and sockets. A form receiver applet is checked for freeing its port
 * when the page is left and for grading posted answers, including a body sent after a pause. The
 * Jython, Matlab and MCC panes are checked for undo, redo and syntax styles, and the Tex applet
 * for showing and replacing its formula. Waits go through PageHost.waitFor, with callables that
 * return null or false while the awaited state is absent.
 */
package de.tordelio.informatik.tams.elearning.applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.tordelio.informatik.tams.elearning.applets.gui.JythonPane;
import de.tordelio.informatik.tams.elearning.applets.gui.MatlabPane;
import de.tordelio.informatik.tams.elearning.html.PageHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import jfig.objects.FigCompound;
import matlab.MatlabConsole;

import org.junit.Test;

public class AppletsInAPageTest {

    /**
     * Builds a 300 by 60 applet tag whose code attribute is the class's binary name; params is
     * inserted verbatim between the tags, so it must already be param markup or empty.
     */
    private static String applet(Class<?> type, String params) {
        return "<applet code=\"" + type.getName() + "\" width=\"300\" height=\"60\">" + params + "</applet>";
    }

    /**
     * Wraps the applet as the sole content of a page body and loads it; every call passes the same
     * file name, page.html.
     */
    private static JTextPane page(Class<?> type, String params) throws Exception {
        return PageHost.load(PageHost.write("page.html", "<html><body>" + applet(type, params) + "</body></html>"));
    }

    /**
     * Loads a page holding an applet of the given class and returns the hosted instance of that
     * class.
     */
    private static <T> T host(Class<T> type, String params) throws Exception {
        return PageHost.find(page(type, params), type);
    }

    /**
     * Binding to port 0 makes the system choose an unused port; the socket is closed so the applet
     * can bind that number itself, and getLocalPort still reports the number after close.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        s.close();
        return s.getLocalPort();
    }

    /** Posts the exercise form with the values of a and b to a FormReceiverApplet of the same page. */
    private static String answer(String a, String b, String id) throws Exception {
        int port = freePort();
        // The page holds the receiver applet on the port and a form posting to that same port on
        // 127.0.0.1. In the form b comes before a, while the id scrambles a followed by b, so a
        // correct verdict depends on matching fields by name.
        final JTextPane page = PageHost.load(PageHost.write("exercise.html", "<html><body>"
            + applet(FormReceiverApplet.class, "<param name=\"port\" value=\"" + port + "\">")
            + "<form method=\"post\" action=\"http://127.0.0.1:" + port + "/\">"
            + "<input type=\"text\" name=\"b\" value=\"" + b + "\"><input type=\"text\" name=\"a\" value=\"" + a + "\">"
            + "<input type=\"hidden\" name=\"id\" value=\"" + id + "\"><input type=\"submit\" name=\"send\" value=\"Senden\">"
            + "</form></body></html>"));
        // The form is submitted only after the applet has bound the port, so the post cannot
        // arrive before anything listens.
        awaitListening(port);
        PageHost.find(page, JButton.class).doClick();
        // Polls the page text until the reply shown in the page holds both marker strings, then
        // returns the whole text for the assertions.
        return PageHost.waitFor(new Callable<String>() {
            public String call() throws Exception {
                String text = page.getDocument().getText(0, page.getDocument().getLength());
                return text.contains("Checking your answer") && text.contains("Value") ? text : null;
            }
        }, "answer");
    }

    private static boolean bound(int port) {
        try {
            new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")).close();
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /** Waits until a FormReceiverApplet listens on the port. */
    private static void awaitListening(final int port) throws Exception {
        PageHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bound(port);
            }
        }, "the applet's port");
    }

    /** A page with a FormReceiverApplet on the port, once the applet listens there. */
    private static JTextPane listeningReceiver(int port) throws Exception {
        JTextPane page = page(FormReceiverApplet.class, "<param name=\"port\" value=\"" + port + "\">");
        awaitListening(port);
        return page;
    }

    @Test
    public void leavingThePageFreesTheFormReceiversPort() throws Exception {
        final int port = freePort();
        JTextPane page = listeningReceiver(port);
        // After leave, the wait below ends once bound reports the port free again.
        PageHost.leave(page);
        PageHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !bound(port); // a socket that a thread waits on is freed when that thread wakes
            }
        }, "the freed port");
    }

    @Test
    public void formReceiverAnswersRightWrongAndMissingInputs() throws Exception {
        // The id carries the scrambled concatenation of the expected a and b, here 1<2 then 7;
        // matching input yields CORRECT! and echoes the answer with its '<' intact.
        String right = answer("1<2", "7", StringScrambler.encode("1<27"));
        assertTrue(right, right.contains("CORRECT!"));
        assertTrue(right, right.contains("1<2"));

        // The id stands for 1 and 7, so posting b=8 gives a mismatch.
        String wrong = answer("1", "8", StringScrambler.encode("17"));
        assertTrue(wrong, wrong.contains("There is something wrong in the input!"));

        // An empty a is reported as missing, even though the id, for 7 alone, equals the
        // concatenation of "" and 7.
        String missing = answer("", "7", StringScrambler.encode("7"));
        assertTrue(missing, missing.contains("Some fields are missing!"));

        // Equal a and b are rejected as not unique, although 77 matches their concatenation.
        String duplicate = answer("7", "7", StringScrambler.encode("77"));
        assertTrue(duplicate, duplicate.contains("The inputs are not unique!"));

        // the body arrives after the headers, in a segment of its own
        final int port = freePort();
        listeningReceiver(port);
        Socket client = new Socket("127.0.0.1", port);
        // Content-Length is body.length(): after URL encoding the body is plain ASCII, so its char
        // count equals its ISO-8859-1 byte count.
        String body = "b=7&a=1&id=" + URLEncoder.encode(StringScrambler.encode("17"), "ISO-8859-1") + "&send=Senden";
        OutputStream out = client.getOutputStream();
        out.write(("POST / HTTP/1.1\r\nContent-Length: " + body.length() + "\r\n\r\n").getBytes("ISO-8859-1"));
        out.flush();
        // The 300 ms pause after the flushed headers makes the body arrive later; the receiver has
        // to read up to the Content-Length before it can grade.
        Thread.sleep(300);
        out.write(body.getBytes("ISO-8859-1"));
        // The \\A delimiter makes next() return everything up to end of stream, so this read ends
        // only when the receiver closes the connection.
        String split = new Scanner(client.getInputStream(), "ISO-8859-1").useDelimiter("\\A").next();
        client.close();
        assertTrue(split, split.contains("CORRECT!"));
    }

    /**
     * Invokes, on the event thread, the action that the text's keymap binds to the key stroke,
     * without a real key event; key uses KeyStroke.getKeyStroke syntax such as "ctrl Z".
     */
    private static void press(final JTextComponent text, final String key) throws Exception {
        PageHost.onEdt(new Callable<Object>() {
            public Object call() {
                text.getKeymap().getAction(KeyStroke.getKeyStroke(key)).actionPerformed(
                    new java.awt.event.ActionEvent(text, 0, key));
                return null;
            }
        });
    }

    /** Types the text at the end of the pane, one key after the other, and gives back each character's style. */
    private static String type(final JTextPane text, final String keys) throws Exception {
        // Runs on the event thread; the caret is moved to the end before every character, so each
        // key appends wherever earlier edits left the caret.
        return PageHost.onEdt(new Callable<String>() {
            public String call() throws Exception {
                for (char c : keys.toCharArray()) {
                    text.setCaretPosition(text.getDocument().getLength());
                    text.replaceSelection(String.valueOf(c));
                }
                return styles(text);
            }
        });
    }

    /** Each character's style: B a bold keyword, C a coloured comment or string, . plain. */
    private static String styles(JTextPane text) {
        StyledDocument doc = text.getStyledDocument();
        StringBuilder styles = new StringBuilder();
        for (int i = 0; i < doc.getLength(); i++) {
            AttributeSet a = doc.getCharacterElement(i).getAttributes();
            // Bold is tested first, so a character that is both bold and coloured counts as B; a
            // coloured character that is not bold counts as C.
            styles.append(StyleConstants.isBold(a) ? 'B' : a.isDefined(StyleConstants.Foreground) ? 'C' : '.');
        }
        return styles.toString();
    }

    @Test
    public void aPastedLastLineOfOneCharacterIsHighlighted() throws Exception {
        // The pane is built directly for a page URL, without any host page.
        final JTextPane text = new MatlabPane(new URL("file:/kurs/seite.html")).getTextPane();
        String styles = PageHost.onEdt(new Callable<String>() {
            public String call() {
                // One replaceSelection inserts both lines at once, as a paste would, leaving a
                // last line that is a single %.
                text.replaceSelection("a = 1\n%");
                return styles(text);
            }
        });
        // Seven characters: a = 1, the newline and %; only the % is styled, as a comment.
        assertEquals("......C", styles);
    }

    @Test
    public void jythonAppletPaneUndoesAndRedoesEdits() throws Exception {
        // line0 gives the pane its one line, which the pane holds followed by a newline, as the
        // undo assertion shows.
        JythonApplet applet = host(JythonApplet.class, "<param name=\"nlines\" value=\"1\"><param name=\"line0\" value=\"x = 1\">");
        JTextPane text = PageHost.find(applet, JythonPane.class).getTextPane();
        // One typed y is removed by ctrl Z and restored by ctrl Y.
        type(text, "y");
        press(text, "ctrl Z");
        assertEquals("x = 1\n", text.getText());
        press(text, "ctrl Y");
        assertEquals("x = 1\ny", text.getText());
    }

    @Test
    public void matlabAppletSendsItsCodeToTheConsoleAndUndoesEdits() throws Exception {
        // The console on its default port receives what the applet sends; closing it in finally
        // releases the port even when an assertion fails.
        MatlabConsole console = new MatlabConsole(MatlabConsole.PORT);
        try {
            MatlabApplet applet = host(MatlabApplet.class,
                "<param name=\"nlines\" value=\"1\"><param name=\"line0\" value=\"disp(magic(3))\">");
            JTextPane text = PageHost.find(applet, MatlabPane.class).getTextPane();
            // A double click sends the pane's code, with a trailing newline, to the console.
            PageHost.doubleClick(text);
            assertEquals("disp(magic(3))\n", console.receive());

            // typed holds the styles right after typing, for comparison after undo and redo.
            String typed = type(text, "x = sum(a);\nif x\nend % fertig");
            // 40 presses exceed the 29 typed characters, so all typing is undone even if each key
            // makes its own undo step.
            for (int i = 0; i < 40; i++) press(text, "ctrl Z");
            assertEquals("disp(magic(3))\n", text.getText());
            for (int i = 0; i < 40; i++) press(text, "ctrl Y");
            assertEquals("disp(magic(3))\nx = sum(a);\nif x\nend % fertig", text.getText());
            // Redone text must come back with the same highlighting it had when typed.
            assertEquals(typed, styles(text));

            press(new JTextPane(), "ctrl Z"); // a pane without undo manager, such as the page in edit mode
            press(new JTextPane(), "ctrl Y");
        } finally {
            console.close();
        }
    }

    @Test
    public void mccAppletRunsItsTextAsCommandAndUndoesEdits() throws Exception {
        // The command output is expected on System.err, which is swapped for a buffer while
        // execute runs.
        MCCApplet applet = host(MCCApplet.class, "<param name=\"nlines\" value=\"1\"><param name=\"line0\" value=\"echo Hallo MCC\">");
        final JTextPane text = PageHost.find(applet, MatlabPane.class).getTextPane();
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        // The original stream is kept and restored in finally, so later tests write to the real
        // System.err.
        PrintStream original = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            applet.execute(text.getText().trim());
            PageHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return err.toString().contains("Hallo MCC");
                }
            }, "command output");

            applet.execute("seq 1 100000"); // more output than the pipe holds
            PageHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The last number, framed by newlines, shows that the output was read to its
                    // end.
                    return err.toString().contains("\n100000\n");
                }
            }, "the whole output");
        } finally {
            System.setErr(original);
        }

        // The insert goes through the document rather than a key press, and ctrl Z is still
        // expected to remove it.
        text.getDocument().insertString(0, "ls; ", null);
        press(text, "ctrl Z");
        assertEquals("echo Hallo MCC\n", text.getText());
    }

    @Test
    public void texAppletShowsItsLineAndTakesTheEditedFormula() throws Exception {
        // Waits until comp is set before the formula is read from it.
        final TexApplet applet = host(TexApplet.class, "<param name=\"line\" value=\"a^2 + b^2\">");
        PageHost.waitFor(new Callable<Object>() {
            public Object call() {
                return applet.comp;
            }
        }, "formula");
        assertEquals("a^2 + b^2", formula(applet));

        // The answering thread is started before the double click so that it is ready for the
        // prompt the click opens; join waits until it has given c^2.
        Thread editor = PageHost.answer("c^2");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The double click is dispatched on the event thread through invokeAndWait.
                PageHost.doubleClick(applet.comp.getFigCanvas().getComponent());
            }
        });
        editor.join();

        assertEquals("c^2", formula(applet));
    }

    /**
     * Reads the text of the first member of the first compound in the canvas's object list, which
     * holds the shown formula; an empty list makes get throw.
     */
    private static String formula(TexApplet applet) {
        FigCompound shown = applet.comp.getObjectList().getObjects().get(0);
        return shown.getMembers().get(0).getText();
    }
}
