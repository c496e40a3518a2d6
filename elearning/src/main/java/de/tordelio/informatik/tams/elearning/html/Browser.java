package de.tordelio.informatik.tams.elearning.html;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Ein Browser basierend auf Java Swing. Unterstuetzt werden besondere Tags, die die ELearning-Modellbasis definiert hat.
 */
public class Browser {
    /** Der Basispfad der Anwendung. */
    public static String BASE_URL;

    /** Das Basispaket der Anwendung. */
    public static String BASE_CLASS;

    /** Der Titel des Fensters. */
    public static final String TITLE = "HTML Browser";

    /**
     * Startet den Browser. Ist keine Datei angegeben, wird ein Dateidialog geoeffnet.
     */
    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() { //Swing nur im Event-Thread: Fenster erzeugen, Seite laden, anzeigen
            public void run() {
                start(args);
            }
        });
    }

    private static void start(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        HTMLFrame frame = new HTMLFrame();

        String filename = null;
        if (args.length > 0) {
            filename = args[0];
            try {
                frame.setPage(filename);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        frame.show();
        if (filename == null) { //Es ist kein Dateiname uebergeben worden -> Dateidialog
            HTMLFileOpenDialog dialog = HTMLFileOpenDialog.getInstance();
            dialog.addActionListener(frame);
            dialog.showOpenDialog(frame);
        }
    }

    static {
        BASE_URL = "de/tordelio/informatik/tams/elearning";
        BASE_CLASS = "de.tordelio.informatik.tams.elearning";
    }
}
