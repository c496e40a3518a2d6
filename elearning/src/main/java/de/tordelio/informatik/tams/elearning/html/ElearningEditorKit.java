package de.tordelio.informatik.tams.elearning.html;

import de.tordelio.informatik.tams.elearning.html.view.ElearningViewFactory;

import javax.swing.text.Document;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Ein Editor-Kit, der immer einen Parser verwendet, der die mit dem ELearning-System hinzugekommenen Tags
 * beruecksichtigt. Die Veraenderungen gegenueber dem HTMLEditorKit sind also die Verwendung des ElearningParser und
 * eine neue ViewFactory.
 *
 */
class ElearningEditorKit extends HTMLEditorKit {

    /** Der Parser, der anstatt des HTML-Parser verwendet wird */
    private HTMLEditorKit.Parser parser = new ElearningParserDelegator();

    /** Die ViewFactory fuer die Views. */
    private ViewFactory viewFactory = new ElearningViewFactory();

    /**
     * Gibt den Parser zurueck, der verwendet werden soll.
     *
     * @see javax.swing.text.html.HTMLEditorKit#getParser()
     */
    protected HTMLEditorKit.Parser getParser() {
        return parser;
    }

    /**
     * Holt eine ViewFactory fuer die ELearning-Tags.
     *
     * @see javax.swing.text.html.HTMLEditorKit#getViewFactory()
     */
    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    /**
     * Erzeugt einen Standard-Dokument vom passenden Typ.
     *
     * @see javax.swing.text.html.HTMLEditorKit#createDefaultDocument
     */
    public Document createDefaultDocument() {
        StyleSheet styles = getStyleSheet();
        StyleSheet ss = new StyleSheet();

        ss.addStyleSheet(styles);

        ElearningDocument doc = new ElearningDocument(ss);
        doc.setParser(getParser());
        return doc;
    }
}
