package de.tordelio.informatik.tams.elearning.html.view;

import de.tordelio.informatik.tams.elearning.html.ElearningTag;
import de.tordelio.informatik.tams.elearning.html.StringContentTag;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Custom views for APPLET, the form controls (FormToFileView) and the StringContentTag names
 * jython, dvi, tex, matlab and fig; all else uses the standard HTML factory.
 */
public class ElearningViewFactory
	extends HTMLEditorKit.HTMLFactory {

	public View create(Element elem) {
		Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
		if (o instanceof HTML.Tag) {
			HTML.Tag tag = (HTML.Tag) o;
			if (tag == HTML.Tag.APPLET) {
				return new AppletView(elem);
			} else if (tag == HTML.Tag.INPUT || tag == HTML.Tag.SELECT || tag == HTML.Tag.TEXTAREA) {
				return new FormToFileView(elem);
			} else  if (tag instanceof StringContentTag) {
				StringContentTag contentTag = (StringContentTag)tag;
				// Names are compared by reference, so getName must return the same String instance
				// as these ids.
				if (contentTag.getName() == ElearningTag.JYTHON_ID) {
					return new JythonView(elem);
				} else if (contentTag.getName() == ElearningTag.DVI_ID) {
					return new DviView(elem);
				} else if (contentTag.getName() == ElearningTag.TEX_ID) {
					return new TexView(elem);
				} else if (contentTag.getName() == ElearningTag.MATLAB_ID) {
					return new MatlabView(elem);
				} else if (contentTag.getName() == ElearningTag.FIG_ID) {
					return new FigView(elem);
				}
			} 
		}
		// Unmatched StringContentTag names also end up here.
		return super.create(elem);
	}
}
