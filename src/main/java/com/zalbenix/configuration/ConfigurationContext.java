package com.zalbenix.configuration;

/**
 * What the configuration pages of a plug-in are built from: the plug-in's description of its
 * pages (Properties), the settings the values are stored in, the plug-in's strings in a locale,
 * and the frame dialogs are shown over. Classes the description names, such as the actions of
 * action items, are loaded through the class loader set here, which is the plug-in's own.
 */
public class ConfigurationContext
{

    java.util.Properties properties;
    com.zalbenix.share.utils.PropertiesSource propertiesSource;
    com.zalbenix.share.utils.ResourcesSource resourcesSource;
    java.util.Locale locale;
    java.awt.Frame frame;
    java.lang.ClassLoader classLoader;

    public ConfigurationContext(java.util.Properties properties, com.zalbenix.share.utils.PropertiesSource propertiesSource, com.zalbenix.share.utils.ResourcesSource resourcesSource, java.util.Locale locale, java.awt.Frame frame) {
        this.properties = properties;
        this.propertiesSource = propertiesSource;
        this.resourcesSource = resourcesSource;
        this.locale = locale;
        this.frame = frame;
    }

    public void setClassLoader(java.lang.ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public java.awt.Frame getFrame() {
        return frame;
    }

    /**
     * The plug-in's string for the key in the context's locale; null when there is none.
     */
    public java.lang.String getString(java.lang.String key) {
        if (resourcesSource == null || key == null)
            return null;
        try {
            return resourcesSource.getResourceAsString(locale, key);
        }
        catch (java.util.MissingResourceException e) {
            return null;
        }
    }

    /**
     * The action for a command: the description names the action's class under the command, and
     * the class is made with its constructor without arguments. Null when the description names
     * no class, or the class cannot be loaded or made, or is no Action.
     */
    public javax.swing.Action getAction(java.lang.String actionCommand) {
        java.lang.String className = properties == null ? null : properties.getProperty(actionCommand);
        if (className == null)
            return null;
        try {
            java.lang.ClassLoader loader = classLoader != null ? classLoader : getClass().getClassLoader();
            java.lang.Object action = java.lang.Class.forName(className.trim(), true, loader).getDeclaredConstructor().newInstance();
            if (action instanceof javax.swing.Action)
                return (javax.swing.Action) action;
        }
        catch (java.lang.Exception e) {
            java.lang.System.err.println("Cannot make action " + className + ": " + e);
        }
        return null;
    }

}
