package com.zalbenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.util.Locale;

import org.junit.Test;

/**
 * The fonts the views draw with (TextViewRenderer picks the first family of a CSS font-family
 * list that isFontAvailable).
 */
public class FontManagerTest {

    @Test
    public void fontsAreMadeOnceAndMeasured() {
        Font font = FontManager.getFont("Serif", Font.BOLD, 14);
        assertSame(font, FontManager.getFont("Serif", Font.BOLD, 14));
        assertEquals(14, font.getSize());
        assertEquals(FontManager.getFontMetrics(font).getHeight(), FontManager.getFontHeight(font), 0.0f);
    }

    @Test
    public void logicalFamiliesAreAlwaysAvailable() {
        FontManager.loadFonts(Locale.ENGLISH);
        assertTrue(FontManager.isFontAvailable("monospaced", Locale.ENGLISH));
        assertFalse(FontManager.isFontAvailable("No Such Family 4711", Locale.ENGLISH));
        assertFalse(FontManager.isFontAvailable(null, Locale.ENGLISH));
        // the caller may change the list it gets
        FontManager.getFontNames(Locale.ENGLISH).clear();
        assertFalse(FontManager.getFontNames(Locale.ENGLISH).isEmpty());
    }
}
