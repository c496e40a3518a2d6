package jfig.canvas;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import jfig.objects.FigBbox;
import jfig.objects.FigObjectList;
import jfig.objects.FigTrafo2D;

/**
 * Stand-in for the jfig drawing library (no registry serves it): a Swing panel that paints
 * an object list through its transformation.
 */
public class FigSwingCanvas extends JPanel implements FigCanvas {
    private final FigObjectList objects;
    private final FigTrafo2D trafo = new FigTrafo2D();
    private int zoomFitBorderWidth = 10;
    private int rubberbandMode;
    private boolean antiAlias;

    public FigSwingCanvas(FigObjectList objects) {
        this.objects = objects;
        setOpaque(true);
        setBackground(java.awt.Color.white);
    }

    public Component getComponent() {
        return this;
    }

    public FigTrafo2D getTrafo() {
        return trafo;
    }

    public void changeRubberbandMode(int mode) {
        rubberbandMode = mode;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public void setZoomFitBorderWidth(int width) {
        zoomFitBorderWidth = width;
    }

    /** Zoom 1:1 with FIG point (0,0) at the upper left corner. */
    public void doZoom11() {
        trafo.set(1.0 / FigTrafo2D.UNITS_PER_PIXEL, 0, 0);
    }

    /** Scales and moves the drawing so that it fills the given size less the border. */
    public void doZoomFit(Dimension size) {
        FigBbox box = objects.getBbox();
        if (box == null || size.width <= 0 || size.height <= 0) return;
        int b = zoomFitBorderWidth;
        double w = Math.max(1, box.getXr() - box.getXl());
        double h = Math.max(1, box.getYb() - box.getYt());
        double zoom = Math.min((size.width - 2 * b) / w, (size.height - 2 * b) / h);
        if (zoom <= 0) zoom = 1.0 / FigTrafo2D.UNITS_PER_PIXEL;
        trafo.set(zoom, box.getXl() - b / zoom, box.getYt() - b / zoom);
    }

    public void drawAllObjects(Graphics g) {
        if (antiAlias && g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                              RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        objects.draw(g, trafo);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        drawAllObjects(g);
    }
}
