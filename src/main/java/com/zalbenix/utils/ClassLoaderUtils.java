package com.zalbenix.utils;

import java.awt.Color;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Facts about the runtime the suite runs on (operating system, Java version, graphics), the
 * locale the user chose, and creating objects from class names.
 */
public class ClassLoaderUtils
{
    private static Locale locale = Locale.getDefault();

    private ClassLoaderUtils()
    {
    }

    /* ---------------------------------------------------------------- operating system */

    /**
     * Whether the program runs on Mac OS X (or a later macOS).
     */
    public static boolean isMacOSX()
    {
        String os = System.getProperty("os.name", "");
        return os.startsWith("Mac OS X") || os.startsWith("macOS");
    }

    /**
     * Whether the program runs on the classic Mac OS (before Mac OS X).
     */
    public static boolean isMacOS()
    {
        String os = System.getProperty("os.name", "");
        return os.startsWith("Mac OS") && !isMacOSX();
    }

    /**
     * Returns the modifier of menu shortcuts as KeyStroke.getKeyStroke reads it: "meta" (the
     * command key) on a Mac, "ctrl" elsewhere.
     */
    public static String getAcceleratorModifier()
    {
        return (isMacOSX() || isMacOS()) ? "meta" : "ctrl";
    }

    /* ---------------------------------------------------------------- runtime */

    /**
     * Whether the runtime is a Java 1.1 one. It never is on the runtimes the suite needs now.
     */
    public static boolean isLegacyRuntime()
    {
        return false;
    }

    /**
     * Whether text should be measured character by character rather than with the graphics' string
     * bounds; only old runtimes need that.
     */
    public static boolean prefersSimpleMetrics()
    {
        return isLegacyRuntime();
    }

    /**
     * Whether Java 2D is there for anti-aliasing, buffered drawing and the like.
     */
    public static boolean supportsAdvancedGraphics()
    {
        return !isLegacyRuntime();
    }

    /**
     * Whether scroll panes can use a backing store.
     */
    public static boolean hasBackingStoreSupport()
    {
        return supportsAdvancedGraphics();
    }

    /**
     * Whether work on the user interface that comes from another thread (for example a system
     * event) has to be passed to the event thread. Swing always asks for that.
     */
    public static boolean requiresInvokeLater()
    {
        return true;
    }

    /* ---------------------------------------------------------------- locale */

    /**
     * Sets the locale the user chose for the program.
     */
    public static void setLocale(Locale newLocale)
    {
        locale = newLocale;
    }

    /**
     * Returns the locale the user chose for the program (at first the JVM's default).
     */
    public static Locale getLocale()
    {
        return locale;
    }

    /**
     * Returns the language codes of the locales the runtime knows, sorted.
     */
    public static String[] getAvailableLanguages()
    {
        Locale[] locales = Locale.getAvailableLocales();
        TreeSet languages = new TreeSet();
        for (int i = 0; i < locales.length; i++) {
            String language = locales[i].getLanguage();
            if (language.length() > 0)
                languages.add(language);
        }
        return (String[]) languages.toArray(new String[languages.size()]);
    }

    /**
     * Returns the names of the character encodings the runtime supports, sorted.
     */
    public static String[] getCharsetNames()
    {
        return Charset.availableCharsets().keySet().toArray(new String[0]);
    }

    /* ---------------------------------------------------------------- values */

    /**
     * Compares two strings, either of which may be null.
     */
    public static boolean areEqual(String a, String b)
    {
        return (a == null) ? (b == null) : a.equals(b);
    }

    /**
     * Returns the color of a name: a number ("#ff0000", "0xff0000", "16711680") or the name of one
     * of java.awt.Color's colors ("red", "darkGray", "DARK_GRAY"). Returns null for any other
     * text.
     */
    public static Color getColor(String name)
    {
        if (name == null)
            return null;
        name = name.trim();
        try {
            return Color.decode(name);
        } catch (NumberFormatException e) {
        }
        try {
            Field field = Color.class.getField(name);
            if (field.getType() == Color.class)
                return (Color) field.get(null);
        } catch (Exception e) {
        }
        return null;
    }

    /* ---------------------------------------------------------------- objects */

    /**
     * Creates an object of the named class with its constructor without arguments. Returns null
     * when the class is missing or cannot be created that way.
     */
    public static Object newInstance(String className)
    {
        try {
            return Class.forName(className).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The same as {@link #newInstance(String)}.
     */
    public static Object createInstance(String className)
    {
        return newInstance(className);
    }
}
