package jfig.objects;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the jfig drawing library (no registry serves it): one line of text, anchored
 * at the left end of its baseline, in FIG units. Its box grows with the text and the font.
 */
public class FigText {
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    private final String text;
    private final Font font;
    private final Color color;
    private final boolean showBox;
    private int x, y;

    public FigText(String text, Font font, Color color, boolean showBox) {
        this.text = text;
        this.font = font;
        this.color = color;
        this.showBox = showBox;
    }

    public String getText() { return text; }

    public void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public FigBbox getBbox() {
        Rectangle2D r = font.getStringBounds(text, FRC);
        double u = FigTrafo2D.UNITS_PER_PIXEL;
        return new FigBbox(x, (int) Math.floor(y + r.getY() * u),
                           (int) Math.ceil(x + r.getWidth() * u),
                           (int) Math.ceil(y + (r.getY() + r.getHeight()) * u));
    }

    public void draw(Graphics g, FigTrafo2D trafo) {
        float size = (float) (font.getSize2D() * trafo.getZoom() * FigTrafo2D.UNITS_PER_PIXEL);
        g.setFont(font.deriveFont(size));
        g.setColor(color);
        g.drawString(text, trafo.screenX(x), trafo.screenY(y));
        if (showBox) {
            FigBbox b = getBbox();
            ((Graphics2D) g).setStroke(new BasicStroke(1));
            g.drawRect(trafo.screenX(b.getXl()), trafo.screenY(b.getYt()),
                       trafo.screenX(b.getXr()) - trafo.screenX(b.getXl()),
                       trafo.screenY(b.getYb()) - trafo.screenY(b.getYt()));
        }
    }
}
