/*
 * Gives static access to font family names through one FontUtilitiesBase delegate chosen when the
 * class loads. It uses the Java 2 variant if the platform reports support and that class can be
 * created, and falls back to the base class otherwise.
 */
package com.zalbenix.utils;

/**
 * FontUtilities.
 */
public class FontUtilities {
    
    static FontUtilitiesBase fontUtilitiesBase = null;
    
    static {
        // use the Java 2 implementation when the platform supports it
        if (Platform.isJava2()) {
            fontUtilitiesBase = (FontUtilitiesBase)ListUtils.createInstance("com.zalbenix.utils.FontUtilities1dot2");
        }
        if (fontUtilitiesBase == null) {
            fontUtilitiesBase = (FontUtilitiesBase)ListUtils.createInstance("com.zalbenix.utils.FontUtilitiesBase");
        }
        
        // Exits the process rather than leave the delegate null.
        if (fontUtilitiesBase == null) {
            System.err.println("Impossible to instanciate FontUtilities. Program halts");
            System.exit(0);
        }
    }
    
    private FontUtilities() {
    }
    
    public static String[] getFontFamilyName() {
        return fontUtilitiesBase.getFontFamilyName();
    }
    
}
