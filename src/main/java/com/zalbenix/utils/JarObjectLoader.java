package com.zalbenix.utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds plug-in classes in the jar files of a directory and makes instances of them. A class in
 * a jar is a plug-in when it is a concrete subtype of getPlugInClass() (or of getFallbackClass(),
 * when there is one) with a public constructor taking getParameterTypes(). Plug-ins are known by
 * their class names.
 */
public abstract class JarObjectLoader {

    /**
     * Jar file of each registered plug-in, by class name.
     */
    private Hashtable plugins = new Hashtable();

    private PlugInClassLoader loader = new PlugInClassLoader();

    /**
     * Returns the class every plug-in must extend or implement.
     */
    protected abstract Class getPlugInClass();

    /**
     * Returns a second class plug-ins may extend instead, or null.
     */
    protected abstract Class getFallbackClass();

    /**
     * Returns the parameter types of the plug-in constructor.
     */
    protected abstract Class[] getParameterTypes();

    /**
     * Registers the plug-ins of every jar file in directory. A directory that cannot be read
     * registers nothing.
     */
    public void registerFromDir(String directory) {
        File[] jars = new File(directory).listFiles();
        if (jars == null) {
            logMessage("Cannot read plugin directory " + directory);
            return;
        }
        for (int i = 0; i < jars.length; i++) {
            if (jars[i].isFile() && jars[i].getName().toLowerCase().endsWith(".jar")) {
                registerJar(jars[i]);
            }
        }
    }

    /**
     * Registers the plug-in classes of one jar file, checked through one class loader for the
     * whole jar.
     */
    private void registerJar(File jar) {
        JarFile jarFile = null;
        URLClassLoader checker = null;
        try {
            jarFile = new JarFile(jar);
            checker = new URLClassLoader(new URL[] { jar.toURI().toURL() },
                                         JarObjectLoader.class.getClassLoader());
            for (Enumeration e = jarFile.entries(); e.hasMoreElements();) {
                String entry = ((JarEntry) e.nextElement()).getName();
                if (entry.endsWith(".class") && entry.indexOf('$') < 0) {
                    String name = entry.substring(0, entry.length() - 6).replace('/', '.');
                    if (isPlugInClass(checker, name)) {
                        plugins.put(name, jar);
                    }
                }
            }
        }
        catch (IOException ex) {
            logMessage("Cannot read plugin file " + jar + ": " + ex);
        }
        finally {
            try {
                if (jarFile != null) {
                    jarFile.close();
                }
                if (checker != null) {
                    checker.close();
                }
            }
            catch (IOException ex) {
                // nothing more to release
            }
        }
    }

    /**
     * Tells whether the named class, as checker loads it, is a plug-in.
     */
    private boolean isPlugInClass(ClassLoader checker, String name) {
        try {
            Class c = Class.forName(name, false, checker);
            return isPlugInType(c) && c.getConstructor(getParameterTypes()) != null;
        }
        catch (Throwable ex) {
            return false;
        }
    }

    private boolean isPlugInType(Class c) {
        int modifiers = c.getModifiers();
        if (Modifier.isAbstract(modifiers) || Modifier.isInterface(modifiers)) {
            return false;
        }
        Class fallback = getFallbackClass();
        return getPlugInClass().isAssignableFrom(c)
            || (fallback != null && fallback.isAssignableFrom(c));
    }

    /**
     * Returns the class names of the registered plug-ins.
     */
    public Enumeration getPluginNames() {
        return plugins.keys();
    }

    /**
     * Forgets all registered plug-ins.
     */
    public void reset() {
        plugins.clear();
    }

    /**
     * Makes an instance of the registered plug-in name with no initialization parameters.
     * Returns null when name is not registered or cannot be made.
     */
    public Object loadByName(String name) {
        File file = (File) plugins.get(name);
        if (file == null) {
            logMessage("No plugin " + name);
            return null;
        }
        return loadPlugIn(file, name, new Object[0]);
    }

    /**
     * Makes an instance of class name from file, passing initParams to the constructor that
     * takes getParameterTypes(). Returns null when the class is no plug-in or fails.
     */
    protected synchronized Object loadPlugIn(File f, String name, Object[] initParams) {
        try {
            Class c = loader.loadPluginClass(f, name, true);
            if (!isPlugInType(c)) {
                logMessage("Class " + name + " is not a plugin");
                return null;
            }
            Constructor constructor = c.getConstructor(getParameterTypes());
            return constructor.newInstance(initParams);
        }
        catch (Throwable ex) {
            logMessage("Cannot load plugin " + name + " from " + f + ": " + ex);
            return null;
        }
    }

    /**
     * Reports a problem with a plug-in.
     */
    protected void logMessage(String message) {
        System.err.println(message);
    }
}
