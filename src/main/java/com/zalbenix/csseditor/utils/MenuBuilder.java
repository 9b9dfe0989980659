package com.zalbenix.csseditor.utils;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.utils.MenuFactory;

import java.awt.Component;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JToolBar;

/**
 * Resource Bundle wrapper for the CSS editor.
 */
public class MenuBuilder extends MenuFactory
{
	private CSSEditor editor;
	
    /**
     * Constructor. 
     *
     * @param inLocale The default Locale.
     */
    public MenuBuilder (Locale inLocale,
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
    protected URL getImageURL (String inKey)
    {
        // A null name means no resource, so getResource is never called with null.
        String name = getString (inKey);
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
    protected String getString (String inKey)
    {
		String name = null;
		try
		{
	    	// A missing key is turned into null below rather than thrown to the caller.
	    	name = Resources.getResourceString (inKey);
		}
		catch (MissingResourceException e)
		{
	    	name = null;
		}
	
		// Empty strings count as missing, so callers need only test for null.
		return (name == null || name.length() == 0) ? null : name;
    }

    /**
     * Fills the toolbar with the buttons the "toolbar" key lists. A null toolbar gives a new one;
     * a toolbar built before (the menus are built again after a change of language) loses its
     * old buttons and gaps and gets the new ones in front of the components it keeps.
     *
     * @param inToolBar the toolbar to fill, or null
     * @return the filled toolbar
     */
    public JToolBar createToolBar (JToolBar inToolBar)
    {
        JToolBar built = createToolBar ();
        if (inToolBar == null)
        {
            return built;
        }
        Component[] old = inToolBar.getComponents ();
        for (int i = 0; i < old.length; i++)
        {
            if ((old[i] instanceof AbstractButton) || (old[i] instanceof Box.Filler))
            {
                inToolBar.remove (old[i]);
            }
        }
        Component[] fresh = built.getComponents ();
        for (int i = 0; i < fresh.length; i++)
        {
            inToolBar.add (fresh[i], i);
        }
        inToolBar.revalidate ();
        inToolBar.repaint ();
        return inToolBar;
    }
}
