package com.zalbenix.utils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarFile;

/**
 * The registry of plug-in views of an editor, filled from plug-in jar files. A class of a jar is
 * offered as a view when the jar also holds its "Info" class (see share.plugin.PluginViews), and
 * registered when it passes the view check.
 */
public class PluginViews extends com.zalbenix.share.plugin.PluginViews {

    /**
     * Entries "jarpath:classname" of everything registered so far.
     */
    private Vector entries = new Vector();

    /**
     * Registers the views of every jar file in directory.
     */
    public void registerFromDir(String directory) {
        File[] jars = new File(directory).listFiles();
        if (jars != null) {
            for (int i = 0; i < jars.length; i++) {
                if (jars[i].isFile() && jars[i].getName().toLowerCase().endsWith(".jar")) {
                    addJar(jars[i]);
                }
            }
        }
        update();
    }

    /**
     * Registers the views found at url: a directory of jar files, or one jar file. Plain paths are
     * taken as file names.
     *
     * @throws IllegalArgumentException when url is not a valid file URL
     */
    public void registerPlugins(String url) {
        File file;
        if (url.startsWith("file:")) {
            try {
                file = new File(new URI(url));
            }
            catch (URISyntaxException e) {
                // an unescaped file URL, e.g. with blanks in the path
                try {
                    file = new File(new URL(url).getPath());
                }
                catch (MalformedURLException ex) {
                    throw new IllegalArgumentException(url + ": " + ex.getMessage());
                }
            }
        }
        else {
            file = new File(url);
        }
        if (file.isDirectory()) {
            registerFromDir(file.getPath());
        }
        else {
            addJar(file);
            update();
        }
    }

    /**
     * Adds the view candidates of one jar file to the entries.
     */
    private void addJar(File jar) {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(jar);
            for (Enumeration e = jarFile.entries(); e.hasMoreElements();) {
                String entry = e.nextElement().toString();
                if (entry.endsWith(".class") && entry.indexOf('$') < 0) {
                    String base = entry.substring(0, entry.length() - 6);
                    if (jarFile.getEntry(base + "Info.class") != null) {
                        String candidate = jar.getPath() + ":" + base.replace('/', '.');
                        if (!entries.contains(candidate)) {
                            entries.addElement(candidate);
                        }
                    }
                }
            }
        }
        catch (IOException ex) {
            System.err.println("Cannot read plugin file " + jar + ": " + ex);
        }
        finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                }
                catch (IOException ex) {
                    // nothing more to release
                }
            }
        }
    }

    /**
     * Loads the registry from the entries.
     */
    private void update() {
        String[] list = new String[entries.size()];
        entries.copyInto(list);
        loadPluginViews(list);
    }

    /**
     * Tells whether a view of that class name is registered.
     */
    public boolean isInstalled(String name) {
        return isPluginViewInstalled(name);
    }

    /**
     * Forgets every registered view.
     */
    public void reset() {
        entries.removeAllElements();
        loadPluginViews(null);
    }

    /**
     * Returns the class names of the registered views.
     */
    public Enumeration getPluginNames() {
        String[] list = getPluginList();
        Hashtable names = new Hashtable();
        for (int i = 0; i < list.length; i++) {
            names.put(list[i], list[i]);
        }
        return names.keys();
    }

    /**
     * Returns the jar file the view name was registered from, or null.
     */
    public File getPluginFile(String name) {
        return getPluginViewOrigin(name);
    }
}
