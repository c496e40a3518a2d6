/*
 * Tests how the page host feeds applets. The applet tag supplies the parameters, the document base
 * and the code base. The applet context lists the page's applets and can load another document
 * into the same pane. Each test writes a page around ProbeApplet and waits until that applet
 * reports that it has started.
 */
package de.tordelio.informatik.tams.elearning.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.swing.JTextPane;

import org.junit.Test;

public class AppletHostingTest {

    /**
     * Left without its closing > so each test can add attributes such as codebase before closing
     * the tag.
     */
    private static final String APPLET = "<applet code=\"" + ProbeApplet.class.getName() + "\" width=\"20\" height=\"20\"";

    /**
     * Finds the probe in the pane and returns it once its started flag is true.
     */
    private static ProbeApplet started(JTextPane pane) throws Exception {
        final ProbeApplet applet = PageHost.find(pane, ProbeApplet.class);
        return PageHost.waitFor(new Callable<ProbeApplet>() {
            public ProbeApplet call() {
                return applet.started ? applet : null;
            }
        }, "applet start");
    }

    @Test
    public void parametersAndCodeBaseReachTheApplet() throws Exception {
        File page = PageHost.write("page.html", "<html><body><p>Test</p>" + APPLET
            + " codebase=\"lib/\"><param name=\"greeting\" value=\"Hallo Welt\"><param name=\"n\" value=\"3\"></applet></body></html>");
        ProbeApplet applet = started(PageHost.load(page));

        assertEquals("Hallo Welt", applet.getParameter("greeting"));
        assertEquals("3", applet.getParameter("n"));
        // A parameter that is not in the tag gives null.
        assertEquals(null, applet.getParameter("missing"));
        assertEquals(page.toURI().toURL(), applet.getDocumentBase());
        // A relative codebase is resolved against the page's folder, giving that folder's lib/.
        assertEquals(new URL(page.getParentFile().toURI().toURL(), "lib/"), applet.getCodeBase());
    }

    @Test
    public void withoutCodeBaseTheCodeBaseIsThePageFolder() throws Exception {
        File page = PageHost.write("page.html", "<html><body>" + APPLET + "></applet></body></html>");
        ProbeApplet applet = started(PageHost.load(page));

        assertEquals(page.getParentFile().toURI().toURL(), applet.getCodeBase());
    }

    @Test
    public void theAppletContextListsTheAppletsAndMakesTheBrowserShowADocument() throws Exception {
        File page = PageHost.write("page.html", "<html><body>" + APPLET + "></applet></body></html>");
        File other = new File(page.getParentFile(), "other.html");
        java.nio.file.Files.write(other.toPath(), "<html><body><p>Die andere Seite</p></body></html>".getBytes());
        final String path = page.getAbsolutePath();
        // The frame is built and pointed at the page on the event thread.
        HTMLFrame frame = PageHost.onEdt(new Callable<HTMLFrame>() {
            public HTMLFrame call() {
                HTMLFrame frame = new HTMLFrame();
                frame.setPage(path);
                return frame;
            }
        });
        final JTextPane pane = PageHost.find(frame.getContentPane(), JTextPane.class);
        ProbeApplet applet = started(pane);

        assertSame(applet, Collections.list(applet.getAppletContext().getApplets()).get(0));
        // _self loads the other page into the same pane; the checks that follow expect it there
        // without waiting.
        applet.getAppletContext().showDocument(other.toURI().toURL(), "_self");
        assertEquals(other.toURI().toURL(), pane.getPage());
        assertTrue(pane.getText().contains("Die andere Seite"));
        frame.dispose();
    }
}
