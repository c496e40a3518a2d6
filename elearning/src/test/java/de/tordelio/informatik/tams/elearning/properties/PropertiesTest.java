/*
 * Drives the properties dialog as a user does and checks that its settings reach the saved file,
 * the language, the user data and the browser title. The first test starts from the defaults and
 * opens the browser on a one-paragraph page. It then presses OK twice: with a number alone it
 * expects a refusal and no file, and with a name and a language it expects the dialog closed and
 * everything applied. A new manager made through the no-argument constructor rereads the file, and
 * the second test feeds that constructor a cut-off file. Both rely on the file being deleted after
 * each test.
 */
package de.tordelio.informatik.tams.elearning.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.tordelio.informatik.tams.elearning.actions.LogAction;
import de.tordelio.informatik.tams.elearning.html.Browser;
import de.tordelio.informatik.tams.elearning.html.PageHost;
import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.user.UserManager;

import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Extras > Properties...: defaults, the refusal of a number without a name, OK storing and applying, User mode. */
public class PropertiesTest {

    /**
     * Setting the text alone is not enough here: each focus listener is then sent a focus-lost
     * event, so a field that takes its value on focus loss sees the text as if the user had left
     * it.
     */
    private static void type(JTextField field, String text) {
        field.setText(text);
        for (FocusListener l : field.getFocusListeners()) l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
    }

    /**
     * The settings file lives under the home folder of whoever runs the tests, and the tests
     * write, read and delete it there.
     */
    private static final File SAVED = new File(System.getProperty("user.home"), ".elch/properties.xml");

    /** The other tests start from the defaults. */
    @After
    public void removeSavedSettings() {
        // File.delete returns false and throws nothing when the file is absent, so this also runs
        // after a test that saved nothing.
        SAVED.delete();
    }

    @Test
    public void theDialogRefusesANumberWithoutNameAndOkStoresAndAppliesTheSettings() throws Exception {
        File saved = SAVED;
        // Deleted here as well, so the defaults asserted below do not depend on a file left behind
        // by an earlier run.
        saved.delete();
        // These three checks hold only while no settings are saved: English as the language, the
        // key File giving the untranslated word, and no value from getMatrikelnr.
        assertEquals("English", PropertiesManager.getInstance().getProperty(ResourceLoader.PROP_LANGUAGE));
        assertEquals("File", ResourceLoader.getInstance().getString("File"));
        assertEquals(null, UserManager.getInstance().getMatrikelnr());

        final File page = PageHost.write("page.html", "<html><body><p>Text</p></body></html>");
        // Browser.main opens the page in a browser frame, which is then picked out as a visible
        // frame whose title starts with Browser.TITLE.
        Browser.main(new String[] {page.getPath()});
        JFrame browser = PageHost.onEdt(new Callable<JFrame>() {
            public JFrame call() {
                for (Frame f : Frame.getFrames()) if (f.isVisible() && f.getTitle().startsWith(Browser.TITLE)) return (JFrame) f;
                return null;
            }
        });

        PropertiesDialog dialog = new PropertiesDialog(null);
        // The first change component is taken as the general one; the cast fails if the dialog
        // lists a different component first.
        GeneralPropertyChangeComponent general = (GeneralPropertyChangeComponent) dialog.getChangeComponents().iterator().next();
        type(general.nrField, "4711");
        PageHost.button(dialog.getContentPane(), "OK").doClick();

        JLabel status = null; // die Statuszeile unter den Buttons
        // The status label is the last JLabel among the children of the content pane's second
        // component.
        for (java.awt.Component c : ((java.awt.Container) dialog.getContentPane().getComponent(1)).getComponents()) {
            if (c instanceof JLabel) status = (JLabel) c;
        }
        assertEquals("Bitte Namen eingeben!", status.getText());
        // The refused OK must not have written the file.
        assertFalse(saved.exists());

        type(general.nameField, "Erika Muster");
        PageHost.find(general, JComboBox.class).setSelectedItem("Deutsch");
        PageHost.button(dialog.getContentPane(), "OK").doClick();

        // The dialog is no longer displayable once OK has accepted the input and disposed it.
        assertFalse(dialog.isDisplayable());
        // The new language applies at once: the same key now gives the German word.
        assertEquals("Datei", ResourceLoader.getInstance().getString("File"));
        assertEquals("4711", UserManager.getInstance().getMatrikelnr());
        // The first item of the second menu must be bound to a LogAction; clicking it on the event
        // thread must put the name and, in parentheses, the number 4711 into the title after the
        // page name.
        final JMenuItem userMode = browser.getJMenuBar().getMenu(1).getItem(0);
        assertTrue(userMode.getAction() instanceof LogAction);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                userMode.doClick();
            }
        });
        assertEquals("HTML Browser - page.html - Erika Muster (4711)", browser.getTitle());
        browser.dispose();
        // The file is read as UTF-8 and must contain each entered value as element text.
        String xml = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
        assertTrue(xml, xml.contains(">Deutsch<") && xml.contains(">4711<") && xml.contains(">Erika Muster<"));

        // A second instance from the no-argument constructor, made accessible, shows what reading
        // the saved file yields, apart from the instance getInstance returns.
        Constructor<PropertiesManager> fresh = PropertiesManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        PropertiesManager reread = fresh.newInstance();
        assertEquals("Deutsch", reread.getProperty(ResourceLoader.PROP_LANGUAGE));
        assertEquals("Erika Muster", reread.getProperty(UserManager.PROP_USER_NAME));
    }

    @Test
    public void anUnreadableSettingsFileGivesTheDefaults() throws Exception {
        SAVED.getParentFile().mkdirs();
        // The XML breaks off after the first value, so it cannot be parsed; the manager must then
        // give the default English and must not throw.
        Files.write(SAVED.toPath(), "<properties><property name=\"Language\">Deutsch".getBytes("UTF-8"));
        Constructor<PropertiesManager> fresh = PropertiesManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        assertEquals("English", fresh.newInstance().getProperty(ResourceLoader.PROP_LANGUAGE));
    }
}
