package com.zalbenix.utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * Loads classes from a list of jar files or class directories, and tells when a file has changed
 * since the loader was made. A loaded class cannot be replaced, so after a change reload() gives
 * a new loader over the same files.
 */
public class ReloadingClassLoader extends URLClassLoader {

    private Vector files;
    private long[] stamps;

    /**
     * @param files the File objects to load classes from, searched in order
     */
    public ReloadingClassLoader(Vector files) {
        super(toURLs(files), ReloadingClassLoader.class.getClassLoader());
        this.files = files;
        stamps = new long[files.size()];
        for (int i = 0; i < stamps.length; i++) {
            stamps[i] = ((File) files.elementAt(i)).lastModified();
        }
    }

    private static URL[] toURLs(Vector files) {
        URL[] urls = new URL[files.size()];
        for (int i = 0; i < urls.length; i++) {
            try {
                urls[i] = ((File) files.elementAt(i)).toURI().toURL();
            }
            catch (MalformedURLException e) {
                throw new IllegalArgumentException(files.elementAt(i) + ": " + e.getMessage());
            }
        }
        return urls;
    }

    /**
     * Tells whether the file that holds the named class has been modified since this loader was
     * made. When none of the files holds the class (any more), it tells whether any file has been
     * modified or removed.
     */
    public boolean hasChanged(String className) {
        String entry = className.replace('.', '/') + ".class";
        boolean anyChanged = false;
        for (int i = 0; i < files.size(); i++) {
            boolean changed = ((File) files.elementAt(i)).lastModified() != stamps[i];
            if (holds(getURLs()[i], entry)) {
                return changed;
            }
            anyChanged = anyChanged || changed;
        }
        return anyChanged;
    }

    /**
     * Tells whether the jar or directory at url holds the resource entry.
     */
    private static boolean holds(URL url, String entry) {
        URLClassLoader single = new URLClassLoader(new URL[] { url }, null);
        try {
            return single.findResource(entry) != null;
        }
        finally {
            try {
                single.close();
            }
            catch (java.io.IOException e) {
                // nothing more to release
            }
        }
    }

    /**
     * Returns a new loader over the same files.
     */
    public ReloadingClassLoader reload() {
        return new ReloadingClassLoader(files);
    }
}
