package de.tordelio.informatik.tams.elearning.html.view;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Der Stub eines Applets in einer Seite des Browsers. Die Parameter liest er aus dem APPLET-Element, in dem
 * Swings HTML-Reader die PARAM-Werte unter ihrem Namen ablegt.
 */
class ElearningAppletStub implements AppletStub {

    private final Element elem;

    ElearningAppletStub(Element elem) {
        this.elem = elem;
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return ((HTMLDocument) elem.getDocument()).getBase();
    }

    /** Das CODEBASE-Attribut relativ zur Seite, sonst das Verzeichnis der Seite. */
    public URL getCodeBase() {
        String codeBase = (String) elem.getAttributes().getAttribute(HTML.Attribute.CODEBASE);
        try {
            return new URL(getDocumentBase(), codeBase != null ? codeBase : ".");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return getDocumentBase();
        }
    }

    public String getParameter(String name) {
        return (String) elem.getAttributes().getAttribute(name);
    }

    public AppletContext getAppletContext() {
        return new Context();
    }

    public void appletResize(int width, int height) {
    }

    /** Der Kontext der Seite: der Textbereich des Browsers, der das Dokument zeigt. */
    private class Context implements AppletContext {

        /** Sammelt die Komponenten der Art unterhalb des Containers. */
        private void collect(Container container, Class type, Vector found) {
            Component[] children = container.getComponents();
            for (int i = 0; i < children.length; i++) {
                if (type.isInstance(children[i])) found.add(children[i]);
                if (children[i] instanceof Container) collect((Container) children[i], type, found);
            }
        }

        /** Der Textbereich, der das Dokument dieses Applets zeigt, oder null. */
        private JEditorPane findPane() {
            Vector panes = new Vector();
            Frame[] frames = Frame.getFrames();
            for (int i = 0; i < frames.length; i++) collect(frames[i], JEditorPane.class, panes);
            for (int i = 0; i < panes.size(); i++) {
                JEditorPane pane = (JEditorPane) panes.get(i);
                if (pane.getDocument() == elem.getDocument()) return pane;
            }
            return null;
        }

        public Enumeration getApplets() {
            Vector applets = new Vector();
            JEditorPane pane = findPane();
            if (pane != null) collect(pane, Applet.class, applets);
            return applets.elements();
        }

        public Applet getApplet(String name) {
            return null;
        }

        /** Laesst den Browser die URL anzeigen, so wie beim Folgen eines Links. */
        public void showDocument(URL url, String target) {
            JEditorPane pane = findPane();
            if (pane != null) {
                pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url));
            }
        }

        public void showDocument(URL url) {
            showDocument(url, "_self");
        }

        public AudioClip getAudioClip(URL url) {
            return null;
        }

        public Image getImage(URL url) {
            return null;
        }

        public void showStatus(String status) {
        }

        public void setStream(String key, InputStream stream) {
        }

        public InputStream getStream(String key) {
            return null;
        }

        public Iterator getStreamKeys() {
            return null;
        }
    }
}
