package com.zalbenix.csseditor.utils;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.utils.MenuFactory;

import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Resource Bundle wrapper for the CSS editor.
 */
public class CssEditorResourceBundle extends MenuFactory
{
	private CSSEditor editor;
	
    /**
     * Constructor. 
     *
     * @param inLocale The default Locale.
     */
    public CssEditorResourceBundle (Locale inLocale,
    	Hashtable inActionHash, Hashtable inMenuIdHash, CSSEditor inEditor)
    {		
      super (inLocale, inActionHash, inMenuIdHash);
      editor = inEditor;
    }

       
    /**
     * Loads the URL for a certain key by looking up the resource name and
     * resolving it relative to this class.
     *
     * @param inKey The resource key to use in looking up the URL.
     * @return The lookup URL, or null if the key has no resource name.
     */
    protected URL loadResourceUrl (String inKey)
    {
        // A null name means no resource, so getResource is never called with null.
        String name = lookupResourceName (inKey);
        if (name != null)
        {
            // A relative name resolves against this class's package; a name starting with a slash
            // resolves from the classpath root.
            return getClass().getResource(name);
        }
        return null;
    }
    

    /**
     * Looks up the resource name for a certain key.
     *
     * @param inKey The resource key to look up.
     * @return The resource name, or null if it is missing or empty.
     */
    protected String lookupResourceName (String inKey)
    {
		String name = null;
		try
		{
	    	// A missing key is turned into null below rather than thrown to the caller.
	    	name = Messages.getString (inKey);
		}
		catch (MissingResourceException e)
		{
	    	name = null;
		}
	
		// Empty strings count as missing, so callers need only test for null.
		return (name == null || name.length() == 0) ? null : name;
    }
}
