package jfig.objects;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the jfig drawing library (no registry serves it): the objects a viewer shows.
 */
public class FigObjectList {
    private final List<FigCompound> objects = new ArrayList<FigCompound>();

    public void insert(FigCompound object) {
        objects.add(object);
    }

    public void deleteAll() {
        objects.clear();
    }

    public List<FigCompound> getObjects() {
        return objects;
    }

    /** The box around all objects, or null when there are none. */
    public FigBbox getBbox() {
        FigBbox box = null;
        for (FigCompound c : objects) {
            c.update_bbox();
            box = c.getBbox().union(box);
        }
        return box;
    }

    public void draw(Graphics g, FigTrafo2D trafo) {
        for (FigCompound c : objects) c.draw(g, trafo);
    }
}
