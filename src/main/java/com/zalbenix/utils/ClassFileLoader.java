package com.zalbenix.utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads single classes from a jar file or a class directory, each time through a new class
 * loader, so that a class can be checked without keeping it.
 */
public class ClassFileLoader {

    /**
     * Loads the named class from file (a jar or a directory of classes). Classes the file does
     * not hold come from the loader of this class.
     *
     * @throws ClassNotFoundException when neither holds the class
     * @throws IllegalArgumentException when file cannot be turned into a URL
     */
    public static Class loadClass(File file, String name) throws ClassNotFoundException {
        URL url;
        try {
            url = file.toURI().toURL();
        }
        catch (MalformedURLException e) {
            throw new IllegalArgumentException(file + ": " + e.getMessage());
        }
        ClassLoader loader = new URLClassLoader(new URL[] { url }, ClassFileLoader.class.getClassLoader());
        return Class.forName(name, false, loader);
    }
}
