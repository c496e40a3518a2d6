package de.tordelio.informatik.tams.elearning.html;

import java.net.URL;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Im Prinzip wie ein HTMLDokument, allerdings mit einigen Erweiterungen. Zu diesen gehoert, das bestimmte
 * "StringContentTag" unterstuetzt werden. Dabei wird das Programm in einer bestimmten Sprache nicht interpretiert,
 * sondern so wie er ist angezeigt. Zudem sollte die Ausgabe oder etwaige Berechnungen davon nicht gewuenscht sein. Sie
 * anzuzeigen oder zu realisieren muss der Kern dieses Browsers tun.
 *
 */
public class ElearningDocument extends HTMLDocument {

    /** Attribut fuer ASCII-Text. Wird nicht weiter interpretiert. */
    public static final String TEXT_ATTRIBUTE = "text";

    ElearningDocument(StyleSheet styles) {
        super(styles);
    }

    public void lock() {
        writeLock();
    }

    public void unlock() {
        writeUnlock();
    }

    /**
     * Diese Methode wird aufgerufen, um einen String innerhalb dieses Dokuments zu parsen. Hier wird ein spezieller
     * Reader erzeugt, der das Parsen von StringContentTag, also Tags die String-Objekte zwischen ihrem Anfangs- und
     * End-Tag enthalten, ermoeglicht.
     *
     * @param pos Position in dem String, an der das parsen beginnen soll
     */
    public HTMLEditorKit.ParserCallback getReader(int pos) {
        Object desc = getProperty(Document.StreamDescriptionProperty);
        if (desc instanceof URL) {
            setBase((URL) desc);
        }
        return new ElearningReader(this, pos);
    }

    /**
     * Wie getReader(int), fuer das Einfuegen von HTML an der Position pos.
     *
     * @see javax.swing.text.html.HTMLDocument#getReader(int, int, int, HTML.Tag)
     */
    public HTMLEditorKit.ParserCallback getReader(int pos, int popDepth, int pushDepth, HTML.Tag insertTag) {
        Object desc = getProperty(Document.StreamDescriptionProperty);
        if (desc instanceof URL) {
            setBase((URL) desc);
        }
        return new ElearningReader(this, pos, popDepth, pushDepth, insertTag);
    }

    /**
     * Erzeugt ein neues BranchElement. Das angegebene Attribut wird vorher auf StringContentTags untersucht.
     *
     * @param parent Vaterelement
     * @param a neue Attribute
     * @return erzeugtes Element
     */
    protected Element createBranchElement(Element parent, AttributeSet a) {
        checkTag(a);
        return super.createBranchElement(parent, a);
    }

    /**
     * Erzeugt ein neues LeafElement. Das angegebene Attribut wird vorher auf StringContentTags untersucht.
     */
    protected Element createLeafElement(Element parent, AttributeSet a,
                                        int startOffset, int endOffset) {
        checkTag(a);
        return super.createLeafElement(parent, a, startOffset, endOffset);
    }

    /** Prueft das Attribut, ob es sich um ein StringContentTag handelt, und uebernimmt dann dessen Text. */
    private void checkTag(AttributeSet a) {
        Object o = a.getAttribute(StyleConstants.NameAttribute);
        if (o instanceof StringContentTag) {
            StringContentTag tag = (StringContentTag) o;
            ((MutableAttributeSet)a).addAttribute(TEXT_ATTRIBUTE, tag.getText());
        }
    }

    /**
     * Ein Reader, der das parsen von Elearning-HTML unterstuetzt. Die Aufgabe ist im Grunde nur, zusaetzliche
     * Tag-Actions registrieren zu lassen.
     */
    static class ElearningReader extends HTMLDocument.HTMLReader {

        /** Das Dokument, zu dem der Reader gehoert. */
        final ElearningDocument document;

        /** Das Tag, ab dem eingefuegt wird, oder null. */
        private HTML.Tag insertTag;

        /**
         * Erzeugt einen neuen ElearningReader.
         *
         * @param document Dokument, zu dem der Reader gehoert
         * @param offset Position, ab der geparst werden soll
         * @see javax.swing.text.html.HTMLDocument.HTMLReader#HTMLReader(int)
         */
        public ElearningReader(ElearningDocument document, int offset) {
            document.super(offset);
            this.document = document;
        }

        /**
         * Erzeugt einen neuen ElearningReader zum Einfuegen.
         *
         * @see javax.swing.text.html.HTMLDocument.HTMLReader#HTMLReader(int, int, int, HTML.Tag)
         */
        public ElearningReader(ElearningDocument document, int offset, int popDepth, int pushDepth,
                               HTML.Tag insertTag) {
            document.super(offset, popDepth, pushDepth, insertTag);
            this.document = document;
            this.insertTag = insertTag;
        }

        /**
         * Der Parser erzeugt fuer jedes StringContentTag ein neues Exemplar, der HTMLReader erkennt das einzufuegende Tag
         * aber nur am selben Exemplar. Daher steht ein gleichnamiges StringContentTag fuer das einzufuegende Tag.
         */
        private HTML.Tag insertable(HTML.Tag t) {
            if (t instanceof StringContentTag && insertTag instanceof StringContentTag
                && t.toString().equals(insertTag.toString())) {
                return insertTag;
            }
            return t;
        }

        public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
            super.handleStartTag(insertable(t), a, pos);
        }

        public void handleEndTag(HTML.Tag t, int pos) {
            super.handleEndTag(insertable(t), pos);
        }

        /**
         * Haengt eine neue TagAction an diesen Reader an. Die Methode ist hier oeffentlich, damit der Parser
         * zusaetzliche Tags registrieren kann.
         *
         * @param t das Tag, auf die die Aktion reagieren soll
         * @param a die TagAction, mit der das Tag behandelt wird
         */
        public void registerTag(HTML.Tag t, HTMLDocument.HTMLReader.TagAction a) {
            super.registerTag(insertable(t), a);
        }
    }
}
