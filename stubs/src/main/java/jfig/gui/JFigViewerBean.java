package jfig.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;

import javax.swing.JPanel;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigSwingCanvas;
import jfig.objects.FigCompound;
import jfig.objects.FigObjectList;
import jfig.objects.FigText;

/**
 * Stand-in for the jfig drawing viewer (no registry serves it): a plain panel that draws the
 * objects it holds on its canvas. It reads no FIG files: a drawing given by URL is shown as
 * its address. Grid, rulers, popup menu and key or drag handlers are not offered.
 */
public class JFigViewerBean extends JPanel {
    private final FigObjectList objectList = new FigObjectList();
    private final FigSwingCanvas canvas = new FigSwingCanvas(objectList);
    private URL url;

    public JFigViewerBean() {
        super(new BorderLayout());
        add(canvas, BorderLayout.CENTER);
        canvas.doZoom11();
    }

    public FigCanvas getFigCanvas() {
        return canvas;
    }

    public FigObjectList getObjectList() {
        return objectList;
    }

    public void setGridMode(int mode) { }

    public void setShowRulers(boolean show) { }

    public void setAntiAlias(boolean antiAlias) {
        canvas.setAntiAlias(antiAlias);
    }

    public void createDefaultPopupMenu() { }

    public void createDefaultKeyHandler() { }

    public void createDefaultDragHandler() { }

    /** Shows which drawing was given: its address as a text object. */
    public void setURL(URL url) {
        this.url = url;
        FigCompound label = new FigCompound();
        label.add(new FigText(String.valueOf(url), new Font("SansSerif", Font.PLAIN, 12),
                              Color.darkGray, false));
        objectList.deleteAll();
        objectList.insert(label);
        doFullRedraw();
    }

    public URL getURL() {
        return url;
    }

    public void doZoom11() {
        canvas.doZoom11();
    }

    public void doZoomFit() {
        Dimension size = canvas.getSize();
        canvas.doZoomFit(size.width > 0 ? size : getPreferredSize());
    }

    public void doZoomFitAssumingDimension(Dimension size) {
        canvas.doZoomFit(size);
    }

    public void doFullRedraw() {
        revalidate();
        repaint();
    }
}
