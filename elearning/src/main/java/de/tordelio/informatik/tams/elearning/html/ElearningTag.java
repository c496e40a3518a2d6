package de.tordelio.informatik.tams.elearning.html;

import javax.swing.text.html.HTML;

/**
 * Implementiert die besonderen Tags, die das Elearning-Modell definiert.
 *
 */
public class ElearningTag extends HTML.Tag {

    /** Identifikator fuer JythonStub */
    public static final String JYTHON_ID = "jython";

    /** Identifikator fuer XDVI */
    public static final String DVI_ID = "dvi";

    /** Identifikator fuer LaTeX-Quellcode */
    public static final String TEX_ID = "tex";

    /** Identifikator fuer Matlab-Quellcode */
    public static final String MATLAB_ID = "matlab";

    /** Identifikator fuer Iteraktion mit einer Figure eines Matlab-Skripts */
    public static final String FIG_ID = "fig";

    /** Der Name des Elements */
    private String name;

    /**
     * Erzeugt ein neues ElearningTag.
     *
     * @param id Identifikationsname des Tags
     * @see javax.swing.text.html.HTML.Tag#Tag
     */
    public ElearningTag(String id) {
        super(id);
        name = id;
    }

    /**
     * Holt den Identifikationsnamen dieses Tags.
     */
    public String getName() {
        return name;
    }
}
