package com.zalbenix.utils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Keeps the fonts the editors draw with: the font families of the system (per locale, found once,
 * which takes a while; the editors start that in a background thread), and the fonts and their
 * metrics as they are made.
 */
public class FontManager
{
    /**
     * The font families Java always has.
     */
    private static final String[] LOGICAL_FAMILIES = {
        "Serif", "SansSerif", "Monospaced", "Dialog", "DialogInput"
    };

    private static Locale locale = Locale.getDefault();
    /** Locale to Vector of family names. */
    private static Hashtable familyNames = new Hashtable();
    /** Font key (name, style, size) to Font. */
    private static Hashtable fonts = new Hashtable();
    /** Font to FontMetrics. */
    private static Hashtable metrics = new Hashtable();
    private static Graphics2D measuringGraphics;

    private FontManager()
    {
    }

    /**
     * Sets the locale of the font names and finds the font families for it.
     */
    public static void setLocale(Locale newLocale)
    {
        locale = newLocale;
        loadFonts(newLocale);
    }

    /**
     * Finds the font families of the system for the locale, if not done yet.
     */
    public static void loadFonts(Locale forLocale)
    {
        familyNamesFor(forLocale);
    }

    /**
     * Returns the names of the font families for the locale, sorted (a copy the caller may keep).
     */
    public static Vector getFontNames(Locale forLocale)
    {
        return (Vector) familyNamesFor(forLocale).clone();
    }

    private static synchronized Vector familyNamesFor(Locale forLocale)
    {
        if (forLocale == null)
            forLocale = locale;
        Vector names = (Vector) familyNames.get(forLocale);
        if (names == null) {
            String[] found;
            try {
                found = GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getAvailableFontFamilyNames(forLocale);
            } catch (Throwable t) {
                found = LOGICAL_FAMILIES.clone();
            }
            Arrays.sort(found);
            names = new Vector(Arrays.asList(found));
            familyNames.put(forLocale, names);
        }
        return names;
    }

    /**
     * Whether the font family is there for the locale (the logical families always are). Case
     * does not matter.
     */
    public static boolean isFontAvailable(String family, Locale forLocale)
    {
        if (family == null)
            return false;
        for (int i = 0; i < LOGICAL_FAMILIES.length; i++) {
            if (LOGICAL_FAMILIES[i].equalsIgnoreCase(family))
                return true;
        }
        Vector names = familyNamesFor(forLocale);
        for (int i = 0; i < names.size(); i++) {
            if (((String) names.elementAt(i)).equalsIgnoreCase(family))
                return true;
        }
        return false;
    }

    /**
     * Returns the font of the family, style and size; each one is made once.
     */
    public static synchronized Font getFont(String family, int style, int size)
    {
        String key = family + "-" + style + "-" + size;
        Font font = (Font) fonts.get(key);
        if (font == null) {
            font = new Font(family, style, size);
            fonts.put(key, font);
        }
        return font;
    }

    /**
     * Returns the metrics of the font.
     */
    public static synchronized FontMetrics getFontMetrics(Font font)
    {
        FontMetrics fm = (FontMetrics) metrics.get(font);
        if (fm == null) {
            if (measuringGraphics == null)
                measuringGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
            fm = measuringGraphics.getFontMetrics(font);
            metrics.put(font, fm);
        }
        return fm;
    }

    /**
     * Returns the height of a line of the font (ascent, descent and leading).
     */
    public static float getFontHeight(Font font)
    {
        return getFontMetrics(font).getHeight();
    }
}
