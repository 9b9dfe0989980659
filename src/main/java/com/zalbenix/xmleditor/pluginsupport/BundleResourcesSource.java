package com.zalbenix.xmleditor.pluginsupport;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class implements a <code>ResourcesSource</code> for a
 * resources bundle.
 */
public class BundleResourcesSource implements ResourcesSource {
    String baseName;
    ResourceBundle defaultBundle;
    PropertiesSource properties;
    /**
     * bundleCache is checked before asking ResourceBundle to load a bundle.
     */
    Hashtable bundleCache = new Hashtable();
    /**
     * Records locales already reported as missing, so the error is printed only once per locale.
     * The value stored is unused.
     */
    Hashtable missingLocales = new Hashtable();
    ClassLoader loader;

    /**
     * Creates the source of the resources. The bundles are loaded with
     * the given ClassLoader.
     * @param baseName The base name of the bundles making up the resources.
     * @param defLocale The default locale.
     * @param props The properties source.
     * @param loader The custom class loader to use for the resources.
     */
    BundleResourcesSource( String baseName,
                           Locale defLocale,
                           PropertiesSource props,
                           ClassLoader loader ) {
        this.properties = props;
        this.baseName = baseName;
        this.loader = loader;
        // defaultBundle stays null if no bundle exists for defLocale. The lookups below must
        // handle that case.
        defaultBundle = loadBundle( defLocale );
    }

    private ResourceBundle loadBundle( Locale locale ) {
        ResourceBundle ret = (ResourceBundle)bundleCache.get( locale );
        if ( ret != null ) {
            return ret;
        }
        else {
            try {
                ret = ResourceBundle.getBundle( baseName, locale, loader );
                return ret;
            }
            catch (MissingResourceException e ) {
                if ( ! missingLocales.containsKey( locale ) ) {
                    System.err.println("Loading of properties file " + baseName +
                                       " for lang_country: " + locale.getLanguage() +
                                       "_" + locale.getCountry() + " not found (cl:" + loader + ")" );
                    missingLocales.put( locale, "" );
                }
            }
        }
        return null;
    }


    /**
     * Looks up the resource denoted by the given key for the given locale.
     * @param loc The pre-chosen locale. If no bundle is available for it,
     * the default bundle is used.
     * @param key The key which locates the resource.
     * @return The requested resource. If not found, the key
     * passed in by the caller, or <code>null</code> if the lookup failed
     * and no default bundle was loaded.
     */
    public String getResourceAsString( Locale loc, String key ) {
        // Lookup order is the locale's bundle, then the default bundle, then the key itself.
        String      ret = key;
        ResourceBundle bundle = loadBundle( loc );
        // If neither bundle loaded, the key is returned unchanged, not null.
        if (bundle == null) {
            bundle = defaultBundle;
        }
        if ( bundle != null ) {
            try {
                ret = bundle.getString( key );
            } catch (MissingResourceException e) {
                if ( defaultBundle == null ) {
                    // Null is returned only when the locale's bundle exists but lacks the key and
                    // there is no default bundle.
                    return null;
                } else {
                    try {
                        ret = defaultBundle.getString( key );
                    } catch (MissingResourceException e2) {
                        // ret remains key
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Looks up the resource denoted by the given key for the default
     * locale.
     * @param key The key which locates the resource. If the requested
     * resource is not found the key will be returned.
     * @return The requested resource. If not found, the key
     * passed in by the caller or <code>null</code> if no default bundle
     * was loaded.
     */
    public String getResourceAsString( String key ) {
        return getResourceAsString( Locale.getDefault(), key );
    }

    /**
     * Retrieves the properties object for the resources.
     * @return The <code>PropertiesSource></code> object.
     */
    public PropertiesSource getProperties() {
        return properties;
    }
}
