package com.zalbenix.utils;

/**
 * Fallback font helper whose lookup returns null.
 */
public class FontUtilitiesBase {
    
    public FontUtilitiesBase() {
        super();
    }
    
    /**
     * Callers must handle a null result from this implementation.
     */
    public String[] getFontFamilyName() {
        // no implementation, dependant on version of JRE
        return null;
    }
}
