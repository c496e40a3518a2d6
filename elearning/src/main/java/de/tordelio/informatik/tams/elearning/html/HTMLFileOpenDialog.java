package de.tordelio.informatik.tams.elearning.html;

import de.tordelio.informatik.tams.elearning.i18n.ResourceLoader;
import de.tordelio.informatik.tams.elearning.i18n.Resources;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Ein Dateiauswahldialog, gewidmet fuer die Auswahl von HTML-Dateien. Er ist als Singleton implementiert, es kann also
 * nur eine Instanz dieser Klasse geben.
 *
 */
public class HTMLFileOpenDialog extends JFileChooser {

    /** Das eine Exemplar, das erzeugt werden kann */
    private static HTMLFileOpenDialog dialog;

    /**
     * Der Pfad zum scripts-Verzeichnis, in dem der Dialog startet.
     */
    private static final URL base = ClassLoader.getSystemResource("scripts");

    /** Der ActionListener, der mit diesem Dateiauswahldialog verknuepft ist. */
    private ActionListener listener;

    /** Standard-Konstruktor. */
    private HTMLFileOpenDialog() {
        setCurrentDirectory(new File(base.getFile()));
        setAcceptAllFileFilterUsed(false);
        setFileFilter(new HTMLFileFilter(this));
    }

    /**
     * Liefert diesen Dateiauswahldialog zurueck. Verfuegt die Klasse ueber noch keine Instanz, wird sie erzeugt und dann
     * zurueckgeliefert.
     */
    public static HTMLFileOpenDialog getInstance() {
        if (dialog == null) dialog = new HTMLFileOpenDialog();
        return dialog;
    }

    /**
     * Ein Filter fuer den Dateiauswahldialog. Der Filter akzeptiert Verzeichnisse und auf html endende Dateien. Diese
     * Klasse lauscht auf die Uebersetzungsupdates, um beim Sprachwechsel die Beschreibung der Filter fuer die Dateitypen
     * anpassen zu koennen.
     */
    private static class HTMLFileFilter extends FileFilter implements PropertyChangeListener {

        /** Beschreibung des Filters. */
        private String description;

        /** Referenz auf den zugehoerigen Dateiauswahldialog. */
        final HTMLFileOpenDialog dialog;

        /**
         * Erzeugt einen neuen HTMLFileFilter. Da hier noch keine Beschreibung uebergeben wird, wird hier der
         * Ressourcenlader befragt.
         */
        HTMLFileFilter(HTMLFileOpenDialog dialog) {
            this.dialog = dialog;
            ResourceLoader resources = ResourceLoader.getInstance();
            resources.addPropertyChangeListener(this);
            languageChanged(resources);
        }

        public boolean accept(File f) {
            if (f.isDirectory()) return true;
            String filename = f.getName();
            if (filename.endsWith("html")) return true;
            return false;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Wird bei einem Umschalten der Sprache aufgerufen. Dann wird eine neue Beschreibung fuer den Filter
         * ausgelesen.
         *
         * @param loader der sich aendernde Ressourcenlader
         */
        public void languageChanged(ResourceLoader loader) {
            description = loader.getString(Resources.DESC_HTML_FILE);
        }

        /**
         * Wird aufgerufen, wenn sich die Uebersetzungen aendern. Aufgabe ist es, die Beschreibung neu auszulesen.
         *
         * @param evt das PropertyChangeEvent, an dem der veraenderte Ressourcenlader erkannt wird
         */
        public void propertyChange(PropertyChangeEvent evt) {
            ResourceLoader loader = (ResourceLoader)evt.getSource();
            languageChanged(loader);
        }
    }

    /**
     * Setzt einen neuen ActionListener, der auf das Auswaehlen einer Datei reagiert. Ist schon ein ActionListener
     * vorhanden, wird er durch den neuen ausgetauscht.
     *
     * @param l der neue Listener
     */
    public void addActionListener(ActionListener l) {
        if (listener != l) {
            super.removeActionListener(listener);
            super.addActionListener(l);
            listener = l;
        }
    }
}
