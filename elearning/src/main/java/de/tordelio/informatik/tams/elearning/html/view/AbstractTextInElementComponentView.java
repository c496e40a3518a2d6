/*
 * Base for component views whose content is kept as a string in the element's TEXT_ATTRIBUTE;
 * subclasses read it once with getText and write each edit back with updateText.
 */
package de.tordelio.informatik.tams.elearning.html.view;

import de.tordelio.informatik.tams.elearning.html.ElearningDocument;
import de.tordelio.informatik.tams.elearning.html.StringContentTag;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

abstract class AbstractTextInElementComponentView
	extends ComponentView
{
	AbstractTextInElementComponentView(Element elem) {
		super(elem);
	}

	String getText() {
		return (String) getElement().getAttributes().getAttribute(ElearningDocument.TEXT_ATTRIBUTE);
	}

	void updateText(String newText) {
		Element e = getElement();
		Object o = e.getAttributes().getAttribute(StyleConstants.NameAttribute);

		// Only StringContentTag elements take the write; for any other tag the new text is dropped
		// without notice.
		if (o instanceof StringContentTag) {
			ElearningDocument doc = (ElearningDocument)e.getDocument();
			doc.lock();
			((AbstractDocument.AbstractElement) e)
				.addAttribute(ElearningDocument.TEXT_ATTRIBUTE,newText);
			doc.unlock();
		}
	}
}
