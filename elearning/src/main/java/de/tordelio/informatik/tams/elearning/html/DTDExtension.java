package de.tordelio.informatik.tams.elearning.html;

import java.util.BitSet;

import javax.swing.text.html.HTML;
import javax.swing.text.html.parser.AttributeList;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DTDConstants;
import javax.swing.text.html.parser.Element;

/**
 * Eine DTD, die um die Eigenschaften des Elearning erweitert ist. Zusaetzliche Tags sind z.B. "dvi", "matlab" und
 * "fig".
 *
 */
class DTDExtension extends DTD {

    /**
     * Die Methode wird aufgerufen, wenn ein neues Element definiert werden soll. Beim p-Element wird zusaetzlich
     * das tex-Element als Inhalt zugelassen.
     *
     * @see javax.swing.text.html.parser.DTD#defineElement
     */
    public Element defineElement(String name, int type, boolean omitStart,
                                 boolean omitEnd, ContentModel content,
                                 BitSet exclusions, BitSet inclusions,
                                 AttributeList atts) {
        if (name.equals(HTML.Tag.P.toString())) { //TeX in p-Elementen ermoeglichen
            BitSet include = new BitSet();
            include.set(getElement("tex").getIndex());
            return super.defineElement(name, type, omitStart, omitEnd, content,
                                       exclusions, include, atts);
        } else {
            return super.defineElement(name, type, omitStart, omitEnd, content,
                                       exclusions, inclusions, atts);
        }
    }

    /**
     * Erzeugt eine DTD-Erweiterung mit den definierten Elementen.
     *
     * @param name Name der DTD
     * @see javax.swing.text.html.parser.DTD#DTD
     */
    DTDExtension(String name) {
        super(name);
        defineElement(ElearningTag.JYTHON_ID, DTDConstants.CDATA, false, false,
                      null, null, null, null);
        defineElement(ElearningTag.DVI_ID, DTDConstants.CDATA, false, false,
                      null, null, null, null);
        defineElement(ElearningTag.TEX_ID, DTDConstants.CDATA, false, false,
                      null, null, null, null);
        defineElement(ElearningTag.MATLAB_ID, DTDConstants.CDATA, false, false,
                      null, null, null, null);
        AttributeList figAtts = new AttributeList("src");
        figAtts.next = new AttributeList("width");
        figAtts.next.next = new AttributeList("height");
        defineElement(ElearningTag.FIG_ID, DTDConstants.EMPTY, false, true, null,
                      null, null, figAtts);
    }
}
