package de.tordelio.informatik.tams.elearning.html;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.ChangedCharSetException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;
import javax.swing.text.html.parser.Element;
import javax.swing.text.html.parser.TagElement;

/**
 * Dieser Parser ist ein HTML-Parser, der zusaetzlich noch Elearning-Tags unterstuetzt.
 *
 */
class ElearningParser extends DocumentParser {

    /** Das zuletzt empfangene Tag. Ist es ein StringContentTag, wird ihm in der Methode handleText Text zugewiesen.
     * Dann, spaetestens aber an seinem Endtag, wird der Referenzwert wieder auf null gesetzt.
     */
    private StringContentTag last = null;

    /** Gibt an, ob der Parser gerade in einem Applet ist. */
    private boolean applet = false;


    /**
     * Erzeugt einen neuen ElearningParser.
     *
     * @see javax.swing.text.html.parser.DocumentParser#DocumentParser
     */
    ElearningParser(DTD dtd) {
        super(dtd);
    }

    protected TagElement makeTag(Element elem, boolean fictional) {
        return new ElearningTagElement(elem, fictional);
    }

    protected void handleError(int ln, String errorMsg) {
        System.out.println("**** ");
        System.out.println("line "+ln+": error: "+errorMsg);
        System.out.println();
    }

    /** Einige Tags benoetigen den mitgelieferten Text, daher muss er gepuffert werden. */
    protected void handleText(char[] data) {
        String text = new String(data);
        System.out.println("Text: "+text);
        if (applet) return;
        if (last != null) {
            // der Leerraum, den der ElearningHTMLWriter vor das Endtag schreibt, gehoert nicht zum Text
            last.setText(text.replaceFirst("\\s+$", ""));
            last = null;
        } else {
            super.handleText(data);
        }
    }

    protected void handleEmptyTag(TagElement tag) throws ChangedCharSetException {
        System.out.println("Empty: "+tag.getHTMLTag());
        super.handleEmptyTag(tag);
    }

    protected void handleEndTag(TagElement tag) {
        System.out.println("Ende: "+tag.getHTMLTag());
        last = null;
        if (tag.getHTMLTag() == HTML.Tag.APPLET) applet = false;
        if (applet) return;
        super.handleEndTag(tag);
    }

    protected void handleStartTag(TagElement tag) {
        if (applet) return;
        if (tag.getHTMLTag() == HTML.Tag.APPLET) {
            applet = true;
        } else if (reader != null && tag.getHTMLTag() instanceof StringContentTag) {
            StringContentTag contentTag = (StringContentTag)tag.getHTMLTag();
            if (contentTag.getName() == ElearningTag.JYTHON_ID ||
                contentTag.getName() == ElearningTag.MATLAB_ID) {
                reader.registerTag(contentTag, reader.new PreAction());
            } else if (contentTag.getName() == ElearningTag.DVI_ID ||
                       contentTag.getName() == ElearningTag.TEX_ID ||
                       contentTag.getName() == ElearningTag.FIG_ID) {
                reader.registerTag(contentTag, reader.new SpecialAction());
            }
            last = contentTag;
        }
        System.out.println("Start: "+tag.getHTMLTag());
        super.handleStartTag(tag);
    }

    /**
     * Der speziellere Reader der den Parse-Vorgang begleitet, oder null bei einem einfachen HTMLReader, wie ihn
     * HTMLDocument beim Einfuegen mit setInnerHTML und aehnlichen Methoden erzeugt.
     */
    private ElearningDocument.ElearningReader reader;

    public void parse(Reader in, HTMLEditorKit.ParserCallback callback,
                      boolean ignoreCharSet) throws IOException {
        reader = callback instanceof ElearningDocument.ElearningReader
            ? (ElearningDocument.ElearningReader)callback : null;
        super.parse(in, callback, true);
    }
}
