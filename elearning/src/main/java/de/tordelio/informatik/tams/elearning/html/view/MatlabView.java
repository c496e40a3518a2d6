/*
 * Shows an editable MATLAB pane whose text is stored in the element and run on double-click. A
 * document listener writes every insert or removal back through updateText. A double-click sends
 * the whole pane text to the object stored under MATLABSHELL in the SetupManager properties.
 */
package de.tordelio.informatik.tams.elearning.html.view;

import de.tordelio.informatik.tams.elearning.applets.gui.MatlabPane;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

import jfig.utils.SetupManager;

class MatlabView
	extends AbstractTextInElementComponentView
{
	MatlabPane pane;
	
	MatlabView(Element elem) {
		super(elem);

		System.out.println("-#- MatlabView.init #1");
		URL documentBase = ((HTMLDocument)elem.getDocument()).getBase();
		pane = new MatlabPane(documentBase);
		pane.getTextPane().getDocument().addDocumentListener(new TextListener());
		// Set after the listener is attached, so filling the pane also triggers the write-back of
		// the initial text.
		pane.getTextPane().setText(getText());
		pane.getTextPane().addMouseListener(
			new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Every click from the second on passes this test, so a triple-click executes
					// the command twice.
					if (e.getClickCount() > 1) {
						String mname = "evalNoOutput";
						String command = pane.getTextPane().getText();
						System.out
							.println("-#- MatlabView: executing: "+command);

						try {
							Object jmi = 
								SetupManager.getProperties().get("MATLABSHELL");
							System.out.println("-#- jmi="+jmi);

							Class[] formals = new Class[1];
							formals[0] = String.class;
							// The shell is reached by reflection, so any object with a public
							// evalNoOutput(String) method works. A missing key leaves jmi null,
							// and the resulting NullPointerException lands in the Throwable
							// branch.
							Method method = 
								jmi.getClass().getMethod(mname, formals);

							System.out.println("-#- method="+method);

							Object[] args = new Object[1];
							args[0] = command;
							method.invoke(jmi,args);
						} catch (InvocationTargetException ite) {
							Throwable t = ite.getTargetException();
							System.out.println(
								"-E- invocation target exception: "+t);
							t.printStackTrace();
						} catch (NoSuchMethodException ee) {
							System.out.println(
								"-E- no such method: "+ee+":"+mname);
							ee.printStackTrace();
						} catch (Throwable t) {
							System.out.println("-E- MatlabView failed: "+t);
							t.printStackTrace();
						}
					}
				}
			}
		);
		System.out.println("-#- MatlabView.init #2");
	}

	protected Component createComponent() {
		System.out.println("-#- MatlabView.createComponent..."+pane);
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
