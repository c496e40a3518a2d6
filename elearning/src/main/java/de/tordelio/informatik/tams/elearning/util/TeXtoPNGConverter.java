package de.tordelio.informatik.tams.elearning.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;
import javax.swing.JWindow;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigSwingCanvas;
import jfig.gui.JFigViewerBean;
import jfig.objects.FigCompound;
import jfig.utils.LP2;

/**
 *  TeX to PNG converter.
 *  Parses a line of TeX-formatted input into Fig objects and
 *  writes the rendered drawing to a PNG file.
 */
public class TeXtoPNGConverter {

	String texFileName;
	String outFileName;

	/**
	 * dummy JWindow window - just needed as Container for the Fig Viewer
	 * bean.
	 */
	JWindow dummy;
	/** The viewer Bean where all drawing operations will be done.   */
	JFigViewerBean bean;

	// the figure canvas of the Bean.
	FigCanvas canvas;

	// the parser that parses the generated TeX stuff
	LP2 parser;

	/**
	 *  create a new object
	 */
	public TeXtoPNGConverter() {
	}

	/**
	 *  Use default parameters for bean setup.
	 */
	public void createBean() {
		// createBean must run before parse or writePNG, since both use bean and dummy. The window
		// is never shown; it only hosts the bean so that pack can lay it out.
		dummy = new JWindow();
		bean = new JFigViewerBean();
		bean.setGridMode(0);
		bean.setShowRulers(false);
		bean.getFigCanvas().changeRubberbandMode(0);
		bean.setAntiAlias(true);
		bean.setPreferredSize(new Dimension(200, 50));
		bean.doZoom11();
		dummy.getContentPane().add("Center", bean);
	}

	/**
	 *  read the first line of the TeX input file.
	 */
	public String readTeX() throws IOException {
		FileInputStream fis = new FileInputStream(texFileName);
		BufferedReader br =
				new BufferedReader(new InputStreamReader(fis));
		// Only the first line is used, and it is null for an empty file. An unreadable file
		// throws, so no image is written for it.
		String texString = br.readLine();
		br.close();
		return texString;
	}

	/**
	 *  parse the given TeX string to generate Fig elements.
	 *  @param t  the TeX input
	 */
	public void parse(String t) {
		// Defaults are font index 2, 17 pt, color index 0 and no boxes, the same as in
		// parseTeXandWritePNG(tex, filename).
		parse(t, 2, 17, 0, false);
	}
	public void parse(
			String t,
			int fontIdx,
			int fontSize,
			int colorIdx,
			boolean showBoxes) {
		parser = new LP2();
		parser.setFontIndex(fontIdx);
		parser.setFontPtSize(fontSize);
		parser.setColorIndex(colorIdx);
		parser.setEnableDisplayBoxes(showBoxes);
		parser.setEnableDumpTokens(false);

		parser.setFontMode(1);

		parser.parse(t);

		FigCompound r = new FigCompound();

		// convert the parsed input into a tree of compound objects
		parser.convertToFig(r);
		// The transform comes from the bean's canvas, so createBean must have run.
		r.setTrafo(bean.getFigCanvas().getTrafo());

		int x = 300, y = 900;
		r.move(x, y);
		r.update_bbox();

		int BORDER = 2;
		// Size is the bounding box extent divided by 32, plus BORDER. For example, a box 6400 wide
		// and 960 high gives 202 x 32.
		int w =
				BORDER
						+ (r.getBbox().getXr() - r.getBbox().getXl())
								/ 32;
		int h =
				BORDER
						+ (r.getBbox().getYb() - r.getBbox().getYt())
								/ 32;

		// Clearing first keeps repeated parse calls on one converter from drawing on top of each
		// other.
		bean.getObjectList().deleteAll();
		// remove all Fig objects from bean (just in case ...)

		bean.getObjectList().insert(r);
		bean.setPreferredSize(new Dimension(w, h));
		bean.setMinimumSize(new Dimension(w, h));

		// pack applies the new preferred size before the zoom fit, so the fit works on w x h.
		dummy.pack();
		(
				(FigSwingCanvas) bean.getFigCanvas())
						.setZoomFitBorderWidth(3);
		bean.doZoomFit();
		msg("...preferred size: " + w + "x" + h + ".");

		bean.doFullRedraw();
	}

	/**
	 *  write the current drawing to the PNG file.
	 *  @return false if the file could not be written
	 */
	public boolean writePNG() {
		try {
			canvas = bean.getFigCanvas();
			// The image size is the preferred size set in parse, so parse must run first.
			int xsize = bean.getPreferredSize().width;
			int ysize = bean.getPreferredSize().height;
			BufferedImage image =
					new BufferedImage(
							xsize,
							ysize,
							BufferedImage.TYPE_INT_RGB);
			msg("...drawing objects ...");

			Graphics g = image.getGraphics();
			// do this _after_ calling image.getGraphics

			g.setColor(Color.white);
			g.fillRect(0, 0, xsize, ysize);

			g.setColor(Color.black);
			// try to enforce anti aliased rendering
			try {
				// If setting the hints fails, this is only logged and drawing continues without
				// them.
				RenderingHints hints = new RenderingHints(null);
				hints.put(
						RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				hints.put(
						RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_QUALITY);
				((Graphics2D) g).setRenderingHints(hints);
			} catch (Exception e) {
				e.printStackTrace();
			}

			canvas.drawAllObjects(g);

			msg("...encoding image...");
			msg("...writing image to file...");
			FileOutputStream outFile =
					new FileOutputStream(outFileName);
			ImageIO.write(image, "PNG", outFile);
			outFile.close();
			msg("ok.");
			return true;

		} catch (Exception e) {
			msg("-E- Internal error in writePNG: " + e);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 *  first parse tex, then write out a PNG file.
	 */
	public void parseTeXandWritePNG(String tex, String filename) {
		parseTeXandWritePNG(tex, 2, 17, 0, false, filename);
	}
	/**
	 *  first parse tex, then write out a PNG file.
	 */
	public void parseTeXandWritePNG(
			String tex,
			int fontIdx,
			int fontSize,
			int colorIdx,
			boolean showBoxes,
			String filename) {
		// dummy window present?
		if (dummy == null) {
			createBean();
		}
		parse(tex, fontIdx, fontSize, colorIdx, showBoxes);
		outFileName = filename;
		writePNG();
	}

	public static void msg(String s) {
		System.out.println(s);
	}

	public static void usage() {
		System.out.println(
				"Usage: java de.tordelio.informatik.tams.elearning.util.TeXtoPNGConverter inputfile.tex outputfile.png\nwhere inputfile.tex contains TeX-formatted input \nand the generated PNG image is written to outputfile.png\n");
		System.exit(1);
	}

	public static void main(String argv[]) {
		// usage exits with status 1, so argv[0] and argv[1] exist below.
		if (argv.length < 2) {
			usage();
		}
		try {
			TeXtoPNGConverter converter = new TeXtoPNGConverter();
			converter.texFileName = argv[0];
			converter.outFileName = argv[1];
			converter.createBean();

			String tex = converter.readTeX();
			converter.parse(tex);
			if (!converter.writePNG()) System.exit(1);

			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
} // TeXToPNGConverter
