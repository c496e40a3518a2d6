/*
 * Tests the browser frame HTMLFrame and its page parts: custom tags such as dvi, jython, matlab,
 * tex and fig, the menus for saving, reloading, opening and help, the shared back and forward
 * boxes, form posting and the Matlab shell hook. Frames come from browse, which builds and shows
 * them on the event thread and records them. The After method then detaches those frames from the
 * shared NavigateComboBox boxes and disposes them. Menu items are found by their text across all
 * menus, and links are followed by firing hyperlink events. Saved pages are read back as
 * ISO-8859-1 for comparison.
 */
package de.tordelio.informatik.tams.elearning.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;

import jfig.utils.SetupManager;
import matlab.MatlabShell;

import org.junit.After;
import org.junit.Test;

public class BrowserPartsTest {

    /**
     * Reads the whole file as ISO-8859-1, so every byte maps to one char and two saves compare
     * byte for byte.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    /**
     * Searches every menu of the menu bar for an item with exactly this text; separators give null
     * from getItem and are skipped, and no match fails the test with an AssertionError.
     */
    private static JMenuItem menuItem(HTMLFrame frame, String text) {
        for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = frame.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /**
     * Adds the simple class names of the view and all its descendants to names, depth first.
     */
    private static void views(View view, List<String> names) {
        names.add(view.getClass().getSimpleName());
        for (int i = 0; i < view.getViewCount(); i++) views(view.getView(i), names);
    }

    /**
     * Frames opened by the current test; emptied after each test.
     */
    private static final List<HTMLFrame> FRAMES = new ArrayList<HTMLFrame>();

    /**
     * Builds, points and shows the frame on the event thread and registers it for closeBrowsers.
     */
    private static HTMLFrame browse(final File page) throws Exception {
        return PageHost.onEdt(new Callable<HTMLFrame>() {
            public HTMLFrame call() {
                HTMLFrame frame = new HTMLFrame();
                frame.setPage(page.getAbsolutePath());
                frame.setVisible(true);
                FRAMES.add(frame);
                return frame;
            }
        });
    }

    /** The back and forward boxes are shared: a browser of an earlier test must not follow them. */
    @After
    public void closeBrowsers() {
        for (HTMLFrame frame : FRAMES) {
            NavigateComboBox.BACK.removeNavigationListener(frame);
            NavigateComboBox.FORWARD.removeNavigationListener(frame);
            frame.dispose();
        }
        FRAMES.clear();
    }

    /**
     * Clicks the item on the event thread and returns only after its action has run.
     */
    private static void click(final JMenuItem item) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
    }

    /**
     * Returns the document's content text, which, unlike the pane's getText, holds no HTML markup.
     */
    private static String text(JTextComponent pane) throws Exception {
        return pane.getDocument().getText(0, pane.getDocument().getLength());
    }

    @Test
    public void textAfterAnEmptyDviOrJythonBlockIsShown() throws Exception {
        // Empty dvi and jython elements stand before text that must still be displayed.
        HTMLFrame frame = browse(PageHost.write("page.html", "<html><body><dvi src=\"/skript\"></dvi><p>Nach dem DVI</p>"
            + "<jython></jython><p>Nach Jython</p></body></html>"));
        String text = text(PageHost.find(frame.getContentPane(), JTextPane.class));
        assertTrue(text, text.contains("Nach dem DVI") && text.contains("Nach Jython"));
    }

    @Test
    public void aPageSavedReloadedAndSavedAgainStaysTheSame() throws Exception {
        File page = PageHost.write("page.html", "<html><body><p>Formel <tex>a^2</tex></p>"
            + "<jython>for i in range(3):\n    print i</jython><matlab>disp(1)</matlab></body></html>");
        HTMLFrame frame = browse(page);
        // The second save must equal the first exactly, so reloading the saved page loses and adds
        // nothing in its tex, jython and matlab blocks.
        click(menuItem(frame, "Save"));
        String saved = read(page);
        click(menuItem(frame, "Reload"));
        click(menuItem(frame, "Save"));
        assertEquals(saved, read(page));
    }

    /**
     * Fires an activated hyperlink event for the url on the event thread and returns the pane's
     * page afterwards, which is the url if the link was followed.
     */
    private static URL link(final JTextPane pane, final URL url) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url));
            }
        });
        return pane.getPage();
    }

    /** Links to nav2, nav3 and nav4, back to nav1 over two pages, forward, Reload. */
    @Test
    public void backAndForwardKeepThePagesInOrderAndReloadKeepsBothLists() throws Exception {
        // Index 0 stays unused, so nav[i] and url[i] both stand for page i.
        File[] nav = new File[5];
        for (int i = 1; i <= 4; i++) {
            nav[i] = PageHost.write("nav" + i + ".html", "<html><body><p>Seite " + i + "</p></body></html>");
        }
        HTMLFrame frame = browse(nav[1]);
        JTextPane pane = PageHost.find(frame.getContentPane(), JTextPane.class);
        // The array follows the visits: nav1 at the start, then links to nav2, nav3 and nav4.
        URL[] url = {null, pane.getPage(), link(pane, nav[2].toURI().toURL()), link(pane, nav[3].toURI().toURL()),
            link(pane, nav[4].toURI().toURL())};
        final NavigateComboBox back = NavigateComboBox.BACK;
        final NavigateComboBox forward = NavigateComboBox.FORWARD;

        // nav1's position in the back box's model; selecting it goes back over nav3 and nav2.
        final int first = ((DefaultComboBoxModel) back.getModel()).getIndexOf(url[1]);
        // Both steps run in one event-thread task: selecting nav1 in the back box, then clicking
        // the forward box's editor, a JButton, which is expected to move one page forward to nav2.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                back.setSelectedIndex(first);
                ((JButton) forward.getEditor().getEditorComponent()).doClick();
            }
        });
        assertEquals(url[2], pane.getPage());

        // nav2 is rewritten on disk before Reload, so the new text proves that the page was read
        // again.
        Files.write(nav[2].toPath(), "<html><body><p>Neu geladen</p></body></html>".getBytes());
        click(menuItem(frame, "Reload"));
        assertTrue(text(pane), text(pane).contains("Neu geladen"));
        // After Reload the newest back entry is still nav1, and the newest forward entry is nav3.
        assertEquals(url[1], back.getRecentEintrag());
        assertEquals(url[3], forward.getRecentEintrag());
    }

    /** a > b > a > c, then back to b: only the nearer a is jumped over, the first one stays in the back list. */
    @Test
    public void backPastAPageThatStandsTwiceKeepsItsEarlierEntry() throws Exception {
        File[] page = new File[3];
        for (int i = 0; i < 3; i++) {
            page[i] = PageHost.write("p" + i + ".html", "<html><body><p>Seite " + i + "</p></body></html>");
        }
        JTextPane pane = PageHost.find(browse(page[0]).getContentPane(), JTextPane.class);
        URL first = pane.getPage();
        URL second = link(pane, page[1].toURI().toURL());
        // Visiting a again puts it in the back list a second time.
        link(pane, page[0].toURI().toURL());
        link(pane, page[2].toURI().toURL());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                NavigateComboBox.BACK.setSelectedIndex(1); // the list shows a, b, a, newest first
            }
        });
        assertEquals(second, pane.getPage());
        assertEquals(first, NavigateComboBox.BACK.getRecentEintrag());
    }

    @Test
    public void htmlSetIntoAnElementOfThePageIsShown() throws Exception {
        final JTextPane pane = PageHost.load(PageHost.write("page.html", "<html><body><p id=\"absatz\">Alt</p></body></html>"));
        // setInnerHTML replaces the paragraph's content, and the text is read in the same
        // event-thread task.
        String text = PageHost.onEdt(new Callable<String>() {
            public String call() throws Exception {
                HTMLDocument doc = (HTMLDocument) pane.getDocument();
                doc.setInnerHTML(doc.getElement("absatz"), "<b>Neu</b>");
                return text(pane);
            }
        });
        assertTrue(text, text.contains("Neu") && !text.contains("Alt"));
    }

    @Test
    public void openUrlTakesAnAddressWithItsProtocol() throws Exception {
        File page = PageHost.write("page.html", "<html><body><p>Erste Seite</p></body></html>");
        File other = PageHost.write("other.html", "<html><body><p>Per URL</p></body></html>");
        HTMLFrame frame = browse(page);
        // The answering thread is started before the menu click so it can fill the URL prompt the
        // item opens; join waits until it has answered.
        Thread answer = PageHost.answer(other.toURI().toURL().toString());
        click(menuItem(frame, "Open URL..."));
        answer.join();

        JTextPane pane = PageHost.find(frame.getContentPane(), JTextPane.class);
        assertEquals(other.toURI().toURL(), pane.getPage());
    }

    @Test
    public void helpContentsShowsTheHelpPage() throws Exception {
        HTMLFrame frame = browse(PageHost.write("page.html", "<html><body><p>Text</p></body></html>"));
        click(menuItem(frame, "Help contents"));
        // Finds the visible help window by its title; its page text is awaited separately, since
        // the window can show before the page has loaded.
        Frame help = PageHost.waitFor(new Callable<Frame>() {
            public Frame call() {
                for (Frame f : Frame.getFrames()) if (f.isVisible() && f.getTitle().equals("Elearning Browser - Help")) return f;
                return null;
            }
        }, "the help window");
        final JEditorPane page = PageHost.find(help, JEditorPane.class);
        PageHost.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return text(page).contains("Using the browser");
            }
        }, "the help page");
        help.dispose();
    }

    @Test
    public void saveWritesTheEditedPage() throws Exception {
        File page = PageHost.write("page.html",
            "<html><body><p>Erster Absatz</p><jython>print 6*7</jython></body></html>");
        HTMLFrame frame = browse(page);
        JTextPane pane = PageHost.find(frame.getContentPane(), JTextPane.class);
        // Edit makes the pane editable; this click and the ones below run on the test thread, not
        // the event thread.
        menuItem(frame, "Edit").doClick();
        assertTrue(pane.isEditable());
        // Both inserts go to offset 1, so the second lands in front of the first, giving Zweiter
        // Text Neuer Text in the saved file.
        pane.getDocument().insertString(1, "Neuer Text ", null);

        menuItem(frame, "Save").doClick();
        pane.getDocument().insertString(1, "Zweiter Text ", null);
        // A later save must write the later edit too, with the jython block's code kept.
        menuItem(frame, "Save").doClick();

        String saved = read(page);
        assertTrue(saved, saved.contains("Zweiter Text Neuer Text"));
        assertTrue(saved, saved.contains("print 6*7"));
        frame.dispose();
    }

    @Test
    public void figAndDviElementsGetTheirViews() throws Exception {
        File page = PageHost.write("page.html",
            "<html><body><p>Bild</p><fig src=\"haus.fig\" width=\"120\" height=\"80\"><dvi src=\"/folien\"></dvi></body></html>");
        JTextPane pane = PageHost.load(page);
        List<String> names = new ArrayList<String>();
        // Walks the whole view tree, starting at the root view of the pane's UI.
        views(pane.getUI().getRootView(pane), names);

        assertTrue(names.toString(), names.contains("FigView"));
        assertTrue(names.toString(), names.contains("DviView"));
    }

    @Test
    public void pasteJythonTagInsertsABlockThatSaveWrites() throws Exception {
        File page = PageHost.write("page.html", "<html><body><p>Text</p></body></html>");
        final HTMLFrame frame = browse(page);
        final JTextPane pane = PageHost.find(frame.getContentPane(), JTextPane.class);
        menuItem(frame, "Edit").doClick();
        // The caret is placed, and focus is requested and awaited, before the menu item runs.
        pane.setCaretPosition(3);
        pane.requestFocus();
        PageHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pane.isFocusOwner();
            }
        }, "focus");
        // The item is picked by position, the second item of the third menu, not by its text.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JMenu) frame.getJMenuBar().getMenu(2)).getItem(1).doClick();
            }
        });
        menuItem(frame, "Save").doClick();

        assertTrue(read(page), read(page).contains("<jython>"));
        frame.dispose();
    }

    /** Submits the form with the given class to a local server and tells whether it arrived. */
    private static boolean posted(String formClass) throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(3000);
        File page = PageHost.write("form.html", "<html><body><form class=\"" + formClass
            + "\" method=\"post\" action=\"http://127.0.0.1:" + server.getLocalPort()
            + "/\"><input type=\"text\" name=\"a\" value=\"1\"><input type=\"submit\" value=\"Senden\"></form></body></html>");
        JTextPane pane = PageHost.load(page);
        PageHost.find(pane, JButton.class).doClick();
        // An accepted connection means the form was posted, and a timeout means it never came; the
        // server is closed in finally either way.
        try {
            Socket conn = server.accept();
            conn.close();
            return true;
        } catch (SocketTimeoutException e) {
            return false;
        } finally {
            server.close();
        }
    }

    @Test
    public void formsOfClassFileAreNotPostedAndOthersAre() throws Exception {
        // The two pages differ only in the form's class attribute.
        assertFalse(posted("file"));
        assertTrue(posted("exercise"));
    }

    @Test
    public void doubleClickOnAMatlabBlockSendsItsCodeToTheShell() throws Exception {
        MatlabShell shell = new MatlabShell();
        // The shell is registered in the setup properties under MATLABSHELL before the page is
        // loaded.
        SetupManager.getProperties().put("MATLABSHELL", shell);
        File page = PageHost.write("page.html", "<html><body><matlab>disp(42)</matlab></body></html>");
        JScrollPane block = PageHost.find(PageHost.load(page), JScrollPane.class);
        JTextPane code = PageHost.find(block, JTextPane.class);

        PageHost.doubleClick(code);

        // The command list prints as [disp(42)]: exactly one command, the block's code with no
        // newline.
        assertEquals("[disp(42)]", shell.getCommands().toString());
    }
}
