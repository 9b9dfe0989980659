package com.zalbenix.xmleditor.pluginsupport;

import com.zalbenix.utils.JarObjectLoader;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;

import java.io.File;
import java.util.Hashtable;

/**
 * Loads plugins and caches the loaded instances.
 */
public class PlugInLoader extends JarObjectLoader {
    /**
     * Static, so it is shared by every loader instance. A reset on any loader clears it for all of
     * them.
     */
    private static Hashtable pluginCache = new Hashtable();
    static final Class[] noParameterTypes = new Class[0];

    /**
     * Returns the "raw" class for which we're looking.
     * @return The "raw", unloaded class object for which we're looking.
     */
    protected Class getPlugInClass() {
        return XMLEditorPlugIn.class;
    }

    /**
     * Returns the "raw" class for which we're looking in the fallback
     * jar file.
     * @return Always <code>null</code>.
     */
    protected Class getFallbackClass() {
        return null;
    }


    /**
     * Returns the array of parameter types for the constructor to be used.
     * We have no parameter types.
     * @return The array of parameter types for the constructor.
     */
    protected Class[] getParameterTypes() {
        return noParameterTypes;
    }


    /**
     * Free up our cache.
     */
    public void reset() {
        super.reset();
        pluginCache.clear();
        return;
    }


   /**
     * Loads the plugin denoted by <code>f</code> as a
     * instance of class <code>XMLEditorPlugIn</code>.
     * @param f The  file with the plugin.
     * @param name The name of the class to instantiate.
     * @param initParams The initialization parameters for the plugin.
     * @return The requested <code>XMLEditorPlugIn</code>, or <code>null</code>
     * if something was wrong with it.
     * @see XMLEditorPlugIn
     */
    protected synchronized Object loadPlugIn( File f, String name,
                                              Object[] initParams ) {
        try {
            // Key combines file and class, for example "/plugins/a.jar:com.example.Foo", so one
            // jar can supply several cached plugins.
            String key = f.getAbsolutePath() + ":" + name;
            if ( pluginCache.containsKey( key ) ) {
                // A cached object that is not an XMLEditorPlugIn fails this cast. The catch below
                // then turns the failure into null.
                return (XMLEditorPlugIn)pluginCache.get(key);
            }
            else {
                Object ret = super.loadPlugIn( f, name, initParams );
                // Failed loads are not cached, so the next call tries the file again.
                if ( ret != null ) {
                    pluginCache.put( key, ret );
                }
                return ret;
            }
        }
        catch ( Throwable ex ) {
            logMessage( "An exception occured while checking the plugin.");
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the plugin denoted by <code>s</code> as a
     * instance of class <code>XMLEditorPlugIn</code>.
     * @param s The name of the plugin to load.
     * @return The requested <code>XMLEditorPlugIn</code>.
     * @see XMLEditorPlugIn
     */
    public synchronized XMLEditorPlugIn getPlugIn( String s ) {
        return (XMLEditorPlugIn)loadByName( s );
    }
}
