/*
 * Embeds a figure viewer for a fig element. The constructor reads SRC, WIDTH and HEIGHT, then
 * sizes and configures a JFigViewerBean. It resolves SRC to a URL and loads it zoomed to fit, and
 * createComponent returns that bean. Failures are printed, not thrown.
 */
package de.tordelio.informatik.tams.elearning.html.view;

import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import jfig.gui.JFigViewerBean;

class FigView
	extends ComponentView
{
	private JFigViewerBean figViewerBean;

	FigView(Element elem) {
		super(elem);

		try {
			String src = (String)elem.getAttributes().getAttribute(HTML.Attribute.SRC);
			String width = (String)elem.getAttributes().getAttribute(HTML.Attribute.WIDTH);
			String height = (String)elem.getAttributes().getAttribute(HTML.Attribute.HEIGHT);

			System.out.println("<fig> attribs: "+src+" "+width+"x"+height);

			// Missing or non-numeric sizes fall back to 500 by 300; e.g. WIDTH "640" with no
			// HEIGHT gives 640x300.
			int w = convertToInteger(width,500);
			int h = convertToInteger(height,300);

			figViewerBean = new JFigViewerBean();
			figViewerBean.setPreferredSize(new Dimension(w,h));
			figViewerBean.setMinimumSize(new Dimension(w,h));
			figViewerBean.setGridMode(480);
			figViewerBean.setShowRulers(false);
			figViewerBean.getFigCanvas().changeRubberbandMode(0);
			figViewerBean.setAntiAlias(true);
			figViewerBean.createDefaultPopupMenu();
			figViewerBean.createDefaultKeyHandler();
			figViewerBean.createDefaultDragHandler();

			URL url = null;
			try {
				// A scheme separator after position 0 marks an absolute URL; anything else, such
				// as "figs/a.fig", is resolved against the document base.
				if (src.indexOf("://") > 0) {
					url = new URL(src);
				} else {
					URL base = ((HTMLDocument)elem.getDocument()).getBase();
					url = new URL(base,src);
				}
			} catch (Exception e) {
				System.err.println("-E- "+e);
				// Any failure to form the URL, including a missing SRC that throws at indexOf,
				// loads a fixed example figure instead.
				url = new URL("http://docs.example/applets/jfig/examples/house.fig");
			}
			figViewerBean.setURL(url);
			figViewerBean.doZoomFitAssumingDimension(new Dimension(w,h));
		} catch (Exception e) {
			System.err.println("-E- Internal in FigView.<init>: "+e);
			e.printStackTrace();
		}
	}

	private int convertToInteger(String s, int defaultValue) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	protected Component createComponent() {
		return figViewerBean;
	}
}
