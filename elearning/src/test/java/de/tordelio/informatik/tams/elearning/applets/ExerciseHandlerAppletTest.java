/*
 * Checks the exercise applet's two outputs: submit must deliver a mail to a local GreenMail
 * server, and check must open a Response window showing the values added before it.
 */
package de.tordelio.informatik.tams.elearning.applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.tordelio.informatik.tams.elearning.html.PageHost;

import java.awt.Frame;
import java.util.concurrent.Callable;

import javax.mail.internet.MimeMessage;
import javax.swing.JLabel;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class ExerciseHandlerAppletTest {

    /** Needs the JVM setting -Djdk.net.hosts.file=stubs/mail/hosts, which points the mail hosts at this machine. */
    @Test
    public void submitSendsTheMailThroughTheLocalServer() throws Exception {
        GreenMail mail = new GreenMail(new ServerSetup[] {
            new ServerSetup(110, "127.0.0.1", ServerSetup.PROTOCOL_POP3),
            new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)});
        mail.setUser("jane.doe@mail.example", "jane.doe", "PASSWORD");
        mail.start();
        try {
            new ExerciseHandlerApplet().submit();

            // Waits up to 5000 ms for one message; the body is trimmed before comparing, and the
            // sender is checked with its display name.
            assertTrue(mail.waitForIncomingEmail(5000, 1));
            MimeMessage received = mail.getReceivedMessages()[0];
            assertEquals("TEST!", String.valueOf(received.getContent()).trim());
            assertEquals("Jane Doe <jane.doe@mail.example>", received.getFrom()[0].toString());
        } finally {
            mail.stop();
        }
    }

    @Test
    public void checkShowsTheValuesInTheResponseWindow() throws Exception {
        ExerciseHandlerApplet applet = new ExerciseHandlerApplet();
        // init and reset come before addValue, so x1=42 is the only value the label is expected to
        // show.
        applet.init();
        applet.reset();
        applet.addValue("x1", "42");
        applet.check();

        // Polls all frames for a visible one titled Response.
        Frame response = PageHost.waitFor(new Callable<Frame>() {
            public Frame call() {
                for (Frame f : Frame.getFrames()) if ("Response".equals(f.getTitle()) && f.isVisible()) return f;
                return null;
            }
        }, "Response window");
        assertEquals("x1=42", PageHost.find(response, JLabel.class).getText());
    }
}
