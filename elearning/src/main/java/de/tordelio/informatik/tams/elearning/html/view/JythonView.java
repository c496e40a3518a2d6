/*
 * Shows an editable Jython pane whose text is kept in the element. The constructor fills the pane
 * from getText, and a document listener copies the whole pane text back through updateText on
 * every insert or removal.
 */
package de.tordelio.informatik.tams.elearning.html.view;

import de.tordelio.informatik.tams.elearning.applets.gui.JythonPane;

import java.awt.Component;
import java.net.URL;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

class JythonView
	extends AbstractTextInElementComponentView {

	private JythonPane pane;
	
	JythonView(Element elem) {
		super(elem);
		
        URL documentBase = ((HTMLDocument)elem.getDocument()).getBase();
		pane = new JythonPane(documentBase);
		pane.getTextPane().getDocument().addDocumentListener(new TextListener());
		// The listener is attached before setText, so the initial fill also writes back the same
		// text.
		pane.getTextPane().setText(getText());
	}

	protected Component createComponent() {
		return pane;
	}

	private class TextListener
		implements DocumentListener
	{
		TextListener() {}

		public void changedUpdate(DocumentEvent e) {}
		public void insertUpdate(DocumentEvent e) {
			updateText(pane.getTextPane().getText());
		}
		public void removeUpdate(DocumentEvent e) {
			updateText(pane.getTextPane().getText());
		}
	}
}
