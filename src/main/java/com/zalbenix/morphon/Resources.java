/*
 * Keeps one ResourceBundle per Locale in a static table and looks up strings in it. The instance
 * methods delegate to the static ones so that the single instance can serve as a ResourcesSource.
 */
package com.zalbenix.morphon;

import com.zalbenix.utils.ResourcesSource;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.help.HelpBroker;

/**
 * This class manages the resources for the Morphon application
 *
 */
public class Resources implements ResourcesSource{
    
    private static Resources instance = new Resources();
    private static Hashtable resourceBundles;

    static {
	resourceBundles = new Hashtable();
    }
    
    public static ResourcesSource getInstance() {
	return instance;
    }
    
    /**
     * Replaces any bundle stored earlier for this locale. ResourceBundle.getBundle may return a
     * fallback bundle for a nearby locale rather than failing.
     */
    public static boolean addResources(Locale l, String resourcebundle) {
	ResourceBundle rb = null;
	try {
	    rb =  ResourceBundle.getBundle(resourcebundle,
					   l);
	} catch (MissingResourceException mre) {
	    System.err.println(resourcebundle+" for lang:"+l.getLanguage()+" not found");
	    return false;
	}
	resourceBundles.put(l, rb);
	return true;
    }
    
    public static boolean removeResources(Locale l) {
	resourceBundles.remove(l);
	return true;
    }
    
    public static String getResourceString(Locale l, String key)
    {
	// Looks the bundle up by exact Locale equality, so strings for en_US are not found if only en
	// was added.
	ResourceBundle rb =  (ResourceBundle)resourceBundles.get(l);
	String value;
	if (rb == null) {
	    System.err.println("resource: "+key+
			       " for locale "+l+" not found");
	    // Returns null in both failure cases, but only a missing bundle is logged, not a missing
	    // key.
	    value = null;
	} else {
	    try {
		value = rb.getString(key);
	    } catch (MissingResourceException mre) {
		value = null;
	    }
	}

	return value;
    }

    public String getResourceAsString(Locale l, String key) {
	return getResourceString(l, key);
    }
     

    
    public static String getString(Locale l, String key) {
	return getResourceString(l, key);
    }

    /**
     *
     * No help broker is available; always returns null
     *
     */

    public HelpBroker getHelpBroker(Locale l) {
	return null;
    }

}
