package jdvi;

import java.applet.AudioClip;
import java.awt.Image;
import java.net.URL;

/**
 * Stand-in for the jdvi DVI viewer (no registry serves it): what the viewer asks of the
 * program that hosts it.
 */
public interface JDviContext {
    Image getImage(URL url);

    AudioClip getAudioClip(URL url);

    void showDocument(URL url);

    void showDocument(URL url, String target);

    URL getCodeBase();

    URL getDocumentBase();

    void inform(String message);

    String getProperty(String key);

    String getProperty(String key, String defRes);
}
