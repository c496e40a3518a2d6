package de.tordelio.informatik.tams.elearning.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import jfig.utils.SetupManager;
import matlab.MatlabShell;

import org.junit.Test;

public class BrowserPartsTest {

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    private static JMenuItem menuItem(HTMLFrame frame, String text) {
        for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = frame.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static void views(View view, List<String> names) {
        names.add(view.getClass().getSimpleName());
        for (int i = 0; i < view.getViewCount(); i++) views(view.getView(i), names);
    }

    private static HTMLFrame browse(final File page) throws Exception {
        return PageHost.onEdt(new Callable<HTMLFrame>() {
            public HTMLFrame call() {
                HTMLFrame frame = new HTMLFrame();
                frame.setPage(page.getAbsolutePath());
                frame.setVisible(true);
                return frame;
            }
        });
    }

    @Test
    public void saveWritesTheEditedPage() throws Exception {
        File page = PageHost.write("page.html",
            "<html><body><p>Erster Absatz</p><jython>print 6*7</jython></body></html>");
        HTMLFrame frame = browse(page);
        JTextPane pane = PageHost.find(frame.getContentPane(), JTextPane.class);
        menuItem(frame, "Edit").doClick();
        assertTrue(pane.isEditable());
        pane.getDocument().insertString(1, "Neuer Text ", null);

        menuItem(frame, "Save").doClick();
        pane.getDocument().insertString(1, "Zweiter Text ", null);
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
        pane.setCaretPosition(3);
        pane.requestFocus();
        PageHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pane.isFocusOwner();
            }
        }, "focus");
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
        assertFalse(posted("file"));
        assertTrue(posted("exercise"));
    }

    @Test
    public void doubleClickOnAMatlabBlockSendsItsCodeToTheShell() throws Exception {
        MatlabShell shell = new MatlabShell();
        SetupManager.getProperties().put("MATLABSHELL", shell);
        File page = PageHost.write("page.html", "<html><body><matlab>disp(42)</matlab></body></html>");
        JScrollPane block = PageHost.find(PageHost.load(page), JScrollPane.class);
        JTextPane code = PageHost.find(block, JTextPane.class);

        PageHost.doubleClick(code);

        assertEquals("[disp(42)]", shell.getCommands().toString());
    }
}
