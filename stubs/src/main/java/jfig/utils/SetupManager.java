package jfig.utils;

import java.util.Properties;

/**
 * Stand-in for jfig's settings holder (no registry serves it): one shared set of properties
 * for the whole program.
 */
public class SetupManager {
    private static final Properties PROPERTIES = new Properties();

    public static Properties getProperties() {
        return PROPERTIES;
    }
}
