package com.zalbenix.net;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader of plug-in code: one shared loader whose search path grows as plug-in URLs
 * are added.
 */
public class PluginLoader extends URLClassLoader {

    private static PluginLoader instance = new PluginLoader();

    private PluginLoader() {
        super(new URL[0], PluginLoader.class.getClassLoader());
    }

    /**
     * Adds a plug-in jar or directory URL to the search path.
     *
     * @throws IllegalArgumentException when url is not a valid URL
     */
    public static void addPluginURL(String url) {
        try {
            instance.addURL(new URL(url));
        }
        catch (MalformedURLException e) {
            throw new IllegalArgumentException(url + ": " + e.getMessage());
        }
    }
}
