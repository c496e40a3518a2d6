package de.tordelio.informatik.tams.elearning.util;

/**
 * Hilfsfunktionen fuer Signale als double-Felder.
 */
public class Array {

    /** Ein Feld aus n Nullen. */
    public static double[] zeros(int n) {
        return new double[n];
    }

    /** Haengt t an s an. */
    public static double[] concat(double[] s, double[] t) {
        double[] z = new double[s.length + t.length];
        System.arraycopy(s, 0, z, 0, s.length);
        System.arraycopy(t, 0, z, s.length, t.length);
        return z;
    }
}
