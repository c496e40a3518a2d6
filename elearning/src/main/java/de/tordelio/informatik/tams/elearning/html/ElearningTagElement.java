package de.tordelio.informatik.tams.elearning.html;

import javax.swing.text.html.HTML;
import javax.swing.text.html.parser.Element;
import javax.swing.text.html.parser.TagElement;

/**
 * Ein doppelgaenger der Klasse <code>javax.swing.html.TagElement</code>, allerdings geeignet fuer die zusaetzlichen
 * Elearning-Modell-Tags. Im Prinzip wird hier ein extra HTML-Tag hereingemischt.
 *
 */
class ElearningTagElement extends TagElement {

    /** Das neue Tag */
    private HTML.Tag tag;

    /**
     * Erzeugt ein neue ElearningTagElement.
     *
     * @param elem Element als Vorlage
     * @see javax.swing.text.html.parser.TagElement
     */
    ElearningTagElement(Element elem) {
        super(elem);
        init(elem);
    }

    /**
     * Erzeugt ein neue ElearningTagElement.
     *
     * @param elem Element als Vorlage
     * @see javax.swing.text.html.parser.TagElement
     */
    ElearningTagElement(Element elem, boolean fictional) {
        super(elem, fictional);
        init(elem);
    }

    public HTML.Tag getHTMLTag() {
        if (tag != null) {
            return tag;
        } else {
            return super.getHTMLTag();
        }
    }

    /**
     * Je nachdem welches Elearning-Element initialisiert wird, wird das passende Tag erzeugt.
     */
    private void init(Element elem) {
        String name = elem.getName();
        if (ElearningTag.JYTHON_ID.equals(name)) { //jython-stub
            tag = new StringContentTag(ElearningTag.JYTHON_ID);
        } else if (ElearningTag.DVI_ID.equals(name)) { //XDVI
            tag = new StringContentTag(ElearningTag.DVI_ID);
        } else if (ElearningTag.TEX_ID.equals(name)) { //LaTeX-Quellcode
            tag = new StringContentTag(ElearningTag.TEX_ID);
        } else if (ElearningTag.MATLAB_ID.equals(name)) { //Matlab-Script
            tag = new StringContentTag(ElearningTag.MATLAB_ID);
        } else if (ElearningTag.FIG_ID.equals(name)) { //Matlab-Figure
            tag = new StringContentTag(ElearningTag.FIG_ID);
        }
    }
}
