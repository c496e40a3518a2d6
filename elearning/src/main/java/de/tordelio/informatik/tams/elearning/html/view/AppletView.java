/*
 * Hosts an applet inside the HTML view. The constructor loads the class named by the CODE
 * attribute, gives it an ElearningAppletStub and runs init, then start, on a separate thread;
 * setParent(null) calls stop and destroy when the view is removed.
 */
package de.tordelio.informatik.tams.elearning.html.view;

import java.applet.Applet;
import java.awt.Component;

import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTML;

class AppletView
	extends ComponentView {
	
	private Applet applet;

	AppletView(Element elem) {
		super(elem);
		
		String endTag = (String)elem.getAttributes().getAttribute(HTML.Attribute.ENDTAG);
		// A closing APPLET tag yields its own element; returning here keeps applet null, so no
		// second instance is created for it.
		if (endTag != null && endTag.equalsIgnoreCase("true")) {
			return;
		}

		String appletName = 
			(String)elem.getAttributes().getAttribute(HTML.Attribute.CODE);
		try {
			applet = (Applet) Class.forName(appletName).newInstance();
			ElearningAppletStub stub = new ElearningAppletStub(elem);
			applet.setStub(stub);
			new AppletThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected Component createComponent() {
		return applet;
	}

	/**
	 * Wird die View von der Seite genommen, etwa wenn der Browser die Seite verlaesst, werden
	 * stop und destroy des Applets aufgerufen, wie es ein Applet-Host tut.
	 */
	public void setParent(View parent) {
		super.setParent(parent);
		if (parent == null && applet != null) {
			applet.stop();
			applet.destroy();
		}
	}

	private static class AppletThread
		extends Thread {
		final AppletView view;

		AppletThread(AppletView view) {
			this.view = view;
		}

		public void run() {
			view.applet.init();
			view.applet.start();
		}
	}
}
