package de.tordelio.informatik.tams.elearning.html.view;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;

/**
 * Faengt Requests von HTML-Formularen ab, wenn das Formular die Klasse "file" hat
 */
class FormToFileView extends FormView {
    /**
     * Standard-Konstruktor
     *
     * @param elem Das betroffene Html-Element
     */
    FormToFileView(Element elem) {
        super(elem);
    };
    
    /**
     * Ueberprueft, ob das Formular die Klasse "file" hat. 
     * Andernfalls wird die uebergebene Methode ausgefuehrt
     *
     * @param data Params
     */
    protected void submitData(String data) {
        // The class is read from the enclosing FORM element, not from this input element.
        String file=(String)getFormElement().getAttributes()
                                                .getAttribute(HTML.Attribute.CLASS);
        
        // Forms whose class is "file" in any case are never submitted. A missing class or any
        // other class uses the normal FormView submission.
        if(file==null || !file.equalsIgnoreCase("file")) super.submitData(data);
    };
    
    /**
     * Fuer einen Html-Form-Tag das zugehoerige Html-Element ermitteln
     * 
     * @return Das <FORM...>-Element
     */
      private Element getFormElement() {
        // Walks up from this view's element and returns the nearest FORM ancestor, or null if
        // there is none.
        for(Element elem=this.getElement();
               elem!=null;
               elem=elem.getParentElement()) {
           Object o=elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
           
           if(o==HTML.Tag.FORM) {
               return elem;
           };
        }
        
        return null;
    };
}
