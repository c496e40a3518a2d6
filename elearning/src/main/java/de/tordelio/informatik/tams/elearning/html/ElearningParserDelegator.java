package de.tordelio.informatik.tams.elearning.html;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Ein Wrapper, um den Parser der Swing-Lib mit den zusaetzlichen Elearning-Tags zu starten.
 *
 * @see ElearningParser
 */
class ElearningParserDelegator extends ParserDelegator {

    /** Die DTD, die dem Parser zugrundeliegt */
    private DTD dtd = new DTDExtension("hadesHTML");

    ElearningParserDelegator() {
        dtd = ParserDelegator.createDTD(dtd, "html32");
    }

    public void parse(Reader r, HTMLEditorKit.ParserCallback cb,
                      boolean ignoreCharSet) throws IOException {
        new ElearningParser(dtd).parse(r, cb, ignoreCharSet);
    }
}
