/*
 * Renders a TeX string from the element as a figure and lets the user edit it. A double-click
 * opens a TexDialog whose action command carries the new string. That string is reparsed into the
 * same bean and written back with updateText.
 */
package de.tordelio.informatik.tams.elearning.html.view;

import de.tordelio.informatik.tams.elearning.applets.gui.TexDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.Element;

import jfig.gui.JFigViewerBean;
import jfig.objects.FigCompound;
import jfig.utils.LP2;

class TexView
	extends AbstractTextInElementComponentView
	implements ActionListener
{
	private JFigViewerBean comp;
	TexDialog dialog;
	/**
	 * One parser serves every parse of this view; its font, size and colour are set once in
	 * createComponentForTexString and kept for later reparses.
	 */
	private LP2 parser = new LP2();

	TexView(Element elem) {
		super(elem);
		final String text = getText();
		comp = createComponentForTexString(text);
		comp.getFigCanvas().getComponent().addMouseListener(
			new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() > 1) {
						// The dialog is built once and reused, starting from the text read at
						// construction.
						if (dialog == null) {
							dialog = new TexDialog(text);
							dialog.addActionListener(TexView.this);
						}
						dialog.show(null);
					}
				}
			}
		);
	}

	private JFigViewerBean createComponentForTexString(String s) {
		JFigViewerBean bean = new JFigViewerBean();
		bean.setGridMode(0);
		bean.setShowRulers(false);
		bean.getFigCanvas().changeRubberbandMode(0);
		bean.setAntiAlias(true);
		bean.setPreferredSize(new Dimension(200, 50));
		bean.doZoom11();

		parser.setFontIndex(2);
		parser.setFontPtSize(17);
		parser.setColorIndex(0);
		parser.setEnableDisplayBoxes(false);
		parser.setEnableDumpTokens(false);
		parse(bean, s);
		return bean;
	}

	private void reparse(Component comp, String s) {
		if (comp instanceof JFigViewerBean) {
			parse((JFigViewerBean) comp, s);
			comp.invalidate();
		} else {
			throw new IllegalArgumentException("Comp must be a JFigViewerBean!");
		}
	}

	private void parse(JFigViewerBean bean, String s) {
		parser.parse(s);

		FigCompound compound = new FigCompound();
		parser.convertToFig(compound);
		compound.setTrafo(bean.getFigCanvas().getTrafo());
		compound.move(300, 900);
		compound.update_bbox();
		// The preferred size is the bounding box extent divided by 32 plus 20; e.g. a box 3200
		// units wide gives 20 + 100 = 120.
		int w = 20 + (compound.getBbox().getXr() - compound.getBbox().getXl()) / 32;
		int h = 20 + (compound.getBbox().getYb() - compound.getBbox().getYt()) / 32;
		bean.setPreferredSize(new Dimension(w, h));
		bean.setMinimumSize(new Dimension(w, h));
		// Old objects are cleared first so a reparse replaces the formula instead of drawing over
		// it.
		bean.getObjectList().deleteAll();
		bean.getObjectList().insert(compound);
		bean.doFullRedraw();
	}

	protected Component createComponent() {
		return comp;
	}

	public void actionPerformed(ActionEvent e) {
		String text = e.getActionCommand();
		reparse(comp, text);
		updateText(text);
	}
}
