package com.zalbenix.utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * One class loader for the classes of all plug-in files. Each file is added to the search path
 * the first time a class is asked for from it, so plug-in classes can see each other, and a class
 * is loaded only once.
 */
public class PlugInClassLoader extends URLClassLoader {

    /**
     * Creates a loader with an empty search path, on top of the loader of this class.
     */
    public PlugInClassLoader() {
        super(new URL[0], PlugInClassLoader.class.getClassLoader());
    }

    /**
     * Loads the named class, adding file (a jar or a class directory) to the search path first.
     * With resolve the class is also linked.
     *
     * @throws ClassNotFoundException when the class cannot be found
     * @throws IllegalArgumentException when file cannot be turned into a URL
     */
    public synchronized Class loadPluginClass(File file, String name, boolean resolve)
        throws ClassNotFoundException {
        URL url;
        try {
            url = file.toURI().toURL();
        }
        catch (MalformedURLException e) {
            throw new IllegalArgumentException(file + ": " + e.getMessage());
        }
        URL[] known = getURLs();
        boolean present = false;
        for (int i = 0; i < known.length; i++) {
            if (known[i].equals(url)) {
                present = true;
            }
        }
        if (!present) {
            addURL(url);
        }
        return loadClass(name, resolve);
    }
}
