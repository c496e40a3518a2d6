package jfig.canvas;

import java.awt.Component;
import java.awt.Graphics;

import jfig.objects.FigTrafo2D;

/**
 * Stand-in for the jfig drawing library (no registry serves it): the surface a viewer bean
 * draws its objects on.
 */
public interface FigCanvas {

    /** The component that is shown and takes the mouse clicks. */
    Component getComponent();

    FigTrafo2D getTrafo();

    /** Only mode 0 (no rubber band) is known to this stand-in. */
    void changeRubberbandMode(int mode);

    void drawAllObjects(Graphics g);
}
