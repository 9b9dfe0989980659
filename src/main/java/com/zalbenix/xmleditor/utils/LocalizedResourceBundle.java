package com.zalbenix.xmleditor.utils;

import com.zalbenix.utils.MenuFactory;

import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Localized menus and actions.
 */
public class LocalizedResourceBundle extends MenuFactory {

    /**
     * Creates a new LocalizedResourceBundle for the default locale. For internal use only!
     *
     * @param actions the Hashtable for the resources' actions.
     * @param keyStrokes the Hashtable for the resources' keyStrokes.
     */

    public LocalizedResourceBundle (Hashtable actions, Hashtable keyStrokes) {

        // The default locale is read once here, so later changes to the default do not affect this
        // bundle.
        this (Locale.getDefault(), actions, keyStrokes);
    }

    /**
     * Creates a new LocalizedResourceBundle for the default locale. For internal use only!
     *
     * @param images the Hashtable for the resources' images.
     * @param actions the Hashtable for the resources' actions.
     * @param keyStrokes the Hashtable for the resources' keyStrokes.
     */

    public LocalizedResourceBundle (Hashtable images, Hashtable actions, Hashtable keyStrokes) {

        this (Locale.getDefault(), images, actions, keyStrokes);
    }

    /**
     * Creates a new LocalizedResourceBundle for the specified locale. For internal use only!
     *
     * @param locale the locale.
     * @param actions the Hashtable for the resources' actions.
     * @param keyStrokes the Hashtable for the resources' keyStrokes.
     */

    public LocalizedResourceBundle (Locale locale, Hashtable actions, Hashtable keyStrokes) {
        super (locale, actions, keyStrokes);
    }

    /**
     * Creates a new LocalizedResourceBundle for the specified locale. For internal use only!
     *
     * @param locale the locale.
     * @param images the Hashtable for the resources' images.
     * @param actions the Hashtable for the resources' actions.
     * @param keyStrokes the Hashtable for the resources' keyStrokes.
     */

    public LocalizedResourceBundle (Locale locale, Hashtable images, Hashtable actions, Hashtable keyStrokes) {
        super (locale, images, actions, keyStrokes);
    }

    /**
     * Returns the value of a localized image.
     *
     * @param key the key used to identify the image.
     * @return the image as an URL (null if no image is available for the specified key).
     */

    protected URL getImageURL (String key) {

        String value = getString (key);
        // A missing string gives null, and getResource also returns null when no resource with
        // that name exists.
        if (value != null) {
            // A relative name resolves against the package of the runtime class, which may be a
            // subclass in another package. A name starting with "/" resolves from the classpath
            // root.
            return this.getClass().getResource (value);
        }
        return null;
    }

    /**
     * Returns the value of a localized string.
     *
     * @param key the key used to identify the string.
     * @return the value of the string (null if no string is available for the specified key).
     */

    protected String getString (String key) {
        String value = null;

        // Only MissingResourceException is mapped to null. Any other exception from the lookup
        // propagates to the caller.
        try {
            // Uses the locale field inherited from MenuFactory, which was set by the constructor.
            value = Messages.getString (locale, key);
        } catch (MissingResourceException mre) {
            // a missing resource yields null
        }

        return value;
    }

}
