package jfig.objects;

/**
 * Stand-in for the jfig drawing library (no registry serves it): maps FIG units to screen
 * pixels. At zoom 1:1 one pixel is 32 FIG units.
 */
public class FigTrafo2D {
    public static final double UNITS_PER_PIXEL = 32.0;

    private double zoom = 1.0 / UNITS_PER_PIXEL;
    private double originX;
    private double originY;

    /** Pixels per FIG unit, and the FIG point shown at pixel (0,0). */
    public void set(double zoom, double originX, double originY) {
        this.zoom = zoom;
        this.originX = originX;
        this.originY = originY;
    }

    public double getZoom() { return zoom; }

    public int screenX(int x) { return (int) Math.round((x - originX) * zoom); }

    public int screenY(int y) { return (int) Math.round((y - originY) * zoom); }
}
