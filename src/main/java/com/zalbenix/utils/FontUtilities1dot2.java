package com.zalbenix.utils;

import java.awt.GraphicsEnvironment;

/**
 * Font utilities based on the Java 2 GraphicsEnvironment.
 */
public class FontUtilities1dot2 extends FontUtilitiesBase {
    /**
     * Default constructor.
     */
    public FontUtilities1dot2() {
        super();
    }

    /**
     * Return all font family names available on this system
     *
     * @return  String array of unique font family names
     *
     */
    public String[] getFontFamilyName() {
        // Asks the local graphics environment for the names, so this needs AWT graphics support.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }
}
