package jfig.objects;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the jfig drawing library (no registry serves it): a group of text objects
 * that move and draw together.
 */
public class FigCompound {
    private final List<FigText> members = new ArrayList<FigText>();
    private FigTrafo2D trafo;
    private FigBbox bbox = new FigBbox(0, 0, 0, 0);

    public void add(FigText text) {
        members.add(text);
    }

    public List<FigText> getMembers() {
        return members;
    }

    public void setTrafo(FigTrafo2D trafo) {
        this.trafo = trafo;
    }

    public void move(int dx, int dy) {
        for (FigText t : members) t.move(dx, dy);
    }

    public void update_bbox() {
        FigBbox box = null;
        for (FigText t : members) box = t.getBbox().union(box);
        bbox = box == null ? new FigBbox(0, 0, 0, 0) : box;
    }

    public FigBbox getBbox() {
        return bbox;
    }

    /** Draws the members with the given transformation, or with its own if that is null. */
    public void draw(Graphics g, FigTrafo2D t) {
        for (FigText member : members) member.draw(g, t != null ? t : trafo);
    }
}
