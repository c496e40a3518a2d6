package de.tordelio.informatik.tams.elearning.html;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;

/**
 * Der HTML-Schreiber schreibt das Dokument wieder als String.
 *
 */
class ElearningHTMLWriter extends HTMLWriter {

    /** Der Inhalt des zuletzt untersuchten StringContentTags, der noch geschrieben werden muss */
    private String text;

    /** Gibt an, ob beim Schreiben des Inhalts Zeilen umgebrochen werden duerfen. */
    private boolean wrap;

    /**
     * Erzeugt einen neuen ElearningHTMLWriter.
     *
     * @param w Schreiber, in den geschrieben werden soll
     * @param doc zu schreibendes Dokument
     *
     * @see javax.swing.text.html.HTMLWriter#HTMLWriter
     */
    public ElearningHTMLWriter(Writer w, HTMLDocument doc) {
        // bis hinter das letzte Zeichen, sonst fehlt ein Codeblock am Ende der Seite
        super(w, doc, 0, doc.getLength() + 1);
    }

    /**
     * Diese Methode wird aufgerufen, wenn bei normalen HTML-Tags ein Anfangstag geschrieben wird. Danach wird im Fall
     * eines StringContentTags der zugeorndete Inhalt in das Dokument geschrieben.
     *
     * @param elem Element, dessen Anfangstag geschrieben werden soll
     *
     * @see javax.swing.text.html.HTMLWriter#startTag
     */
    protected void startTag(Element elem) throws BadLocationException, IOException {
        checkTag(elem);
        super.startTag(elem);
        writeText(elem, false);
    }

    /**
     * Diese Methode wird aufgerufen, wenn ein leeres Tag geschrieben wird. Danach wird im Fall eines StringContentTags
     * der zugeorndete Inhalt und das Abschlusstag in das Dokument geschrieben.
     *
     * @param elem Element, zu dem der Tag gehoert
     *
     * @see javax.swing.text.html.HTMLWriter#emptyTag
     */
    protected void emptyTag(Element elem) throws BadLocationException, IOException {
        checkTag(elem);
        super.emptyTag(elem);
        writeText(elem, true);
    }

    /** Dieser Methode untersucht, ob das Attribut einen StringContentTag beinhaltet. Ist das der Fall, wird sein Inhalt
     * gespeichert und das Text-Attribut fuer das Schreiben des Tags aus dem Element entfernt; writeText setzt es wieder.
     */
    private void checkTag(Element elem) {
        Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
        if (o instanceof StringContentTag) {
            StringContentTag tag = (StringContentTag) o;
            if (tag.getName() == ElearningTag.TEX_ID) {
                wrap = true;
            }
            text = (String) elem.getAttributes().getAttribute(ElearningDocument.TEXT_ATTRIBUTE);
            ElearningDocument doc = (ElearningDocument) elem.getDocument();
            doc.lock();
            ((AbstractDocument.AbstractElement) elem).
                removeAttribute(ElearningDocument.TEXT_ATTRIBUTE);
            doc.unlock();
        }
    }

    /**
     * Schreibt den Text, der bei einem StringContentTag vorhanden war in das Ausgabedokumente. Wurde der Tag leer
     * geschrieben, wird gleich noch das Abschlusstag geschrieben.
     *
     * @param elem Das Element, das gerade behandelt wird
     * @param inLine Gibt an, ob das Element direkt im Text eingebunden ist
     */
    private void writeText(Element elem, boolean inLine) throws IOException {
        if (text != null) {
            setCanWrapLines(wrap);
            try {
                write(text);
                setCanWrapLines(false);
                if (inLine) {
                    super.endTag(elem);
                }
            } finally {
                // das Element behaelt seinen Text, auch wenn das Schreiben scheitert
                ElearningDocument doc = (ElearningDocument) elem.getDocument();
                doc.lock();
                ((AbstractDocument.AbstractElement) elem).addAttribute(ElearningDocument.TEXT_ATTRIBUTE, text);
                doc.unlock();
                text = null;
                wrap = false;
            }
        }
    }

    /**
     * Ein HTMLWriter-endTag, das keine IOException ans System weiterschlaegt. Auf das Endtag wird dann verzichtet.
     *
     * @see javax.swing.text.html.HTMLWriter#endTag
     */
    protected void endTag(Element elem) {
        try {
            super.endTag(elem);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
