package jfig.utils;

import java.awt.Color;
import java.awt.Font;

import jfig.objects.FigCompound;
import jfig.objects.FigText;

/**
 * Stand-in for jfig's TeX formula layout (no registry serves it): it does no TeX typesetting.
 * parse takes the formula line as it is (the $ signs dropped), and convertToFig turns it into
 * one text object in the chosen font, size and colour, whose box grows with both.
 */
public class LP2 {
    private static final String[] FONTS = {"Serif", "SansSerif", "Serif", "Monospaced"};
    private static final Color[] COLORS = {Color.black, Color.blue, Color.green, Color.cyan,
                                           Color.red, Color.magenta, Color.yellow, Color.white};

    private int fontIndex;
    private int fontPtSize = 12;
    private int colorIndex;
    private int fontMode;
    private boolean displayBoxes;
    private boolean dumpTokens;
    private String text = "";

    public void setFontIndex(int index) { fontIndex = index; }

    public void setFontPtSize(int size) { fontPtSize = size; }

    public void setColorIndex(int index) { colorIndex = index; }

    /** Mode 1 draws the text in italics, as formulas are set. */
    public void setFontMode(int mode) { fontMode = mode; }

    public void setEnableDisplayBoxes(boolean enable) { displayBoxes = enable; }

    public void setEnableDumpTokens(boolean enable) { dumpTokens = enable; }

    public void parse(String tex) {
        text = tex == null ? "" : tex.replace("$", "").trim();
        if (dumpTokens) System.out.println("LP2 tokens: " + text);
    }

    public void convertToFig(FigCompound compound) {
        int style = fontMode == 1 ? Font.ITALIC : Font.PLAIN;
        Font font = new Font(FONTS[Math.abs(fontIndex) % FONTS.length], style, fontPtSize);
        compound.add(new FigText(text, font, COLORS[Math.abs(colorIndex) % COLORS.length],
                                 displayBoxes));
    }
}
