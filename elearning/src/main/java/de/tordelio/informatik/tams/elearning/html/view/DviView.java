/*
 * Shows a DVI document inside the HTML view. The SRC attribute names a resource under
 * Browser.BASE_URL whose .dvi and .fonts files are looked up on the system class path and handed
 * to a JDviViewerPanel opened at page 0.
 */
package de.tordelio.informatik.tams.elearning.html.view;

import de.tordelio.informatik.tams.elearning.html.Browser;
import de.tordelio.informatik.tams.elearning.util.JDviWrapper;

import java.awt.Component;
import java.net.URL;

import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

import jdvi.JDviViewerPanel;

class DviView
	extends ComponentView {

	private JDviViewerPanel vPanel;

	DviView(Element elem) {
		super(elem);

		String   name = (String)elem.getAttributes().getAttribute(HTML.Attribute.SRC);

        JDviWrapper dvi = new JDviWrapper();
		try {
			URL texUrl = ClassLoader.getSystemResource(
				Browser.BASE_URL + name + ".dvi");
        	URL  url = ClassLoader.getSystemResource(
            	Browser.BASE_URL + name + ".fonts");

			// tell jdvi where the font cache is
        	if (url != null) {
        	    // The font cache location is set as a JVM-wide system property, so each DviView
        	    // built overwrites it.
        	    System.setProperty("jdvi.font.cache",url.toExternalForm());
        	    vPanel = new JDviViewerPanel(dvi,texUrl,null);
				vPanel.gotoPage(0);
        	}
        } catch (Exception ex) { 
			ex.printStackTrace(); 
		}
	}

	protected Component createComponent() {
		return vPanel;
	}
}
