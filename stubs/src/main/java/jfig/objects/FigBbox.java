package jfig.objects;

/**
 * Stand-in for the jfig drawing library (no registry serves it): the bounding box of a
 * drawing object in FIG units.
 */
public class FigBbox {
    private final int xl, yt, xr, yb;

    public FigBbox(int xl, int yt, int xr, int yb) {
        this.xl = xl;
        this.yt = yt;
        this.xr = xr;
        this.yb = yb;
    }

    public int getXl() { return xl; }
    public int getYt() { return yt; }
    public int getXr() { return xr; }
    public int getYb() { return yb; }

    /** The smallest box holding this one and the other; a null other gives this box. */
    public FigBbox union(FigBbox other) {
        if (other == null) return this;
        return new FigBbox(Math.min(xl, other.xl), Math.min(yt, other.yt),
                           Math.max(xr, other.xr), Math.max(yb, other.yb));
    }
}
