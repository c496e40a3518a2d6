package de.tordelio.informatik.tams.elearning.html;

import java.applet.Applet;

/** Test helper: an applet that notes that the browser started it. */
public class ProbeApplet extends Applet {
    public volatile boolean started;

    public void start() {
        started = true;
    }
}
