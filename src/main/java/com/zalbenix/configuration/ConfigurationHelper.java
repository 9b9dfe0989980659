package com.zalbenix.configuration;

/**
 * Builds the configuration page of a plug-in from its ConfigurationContext and adds it to a page
 * group. The context's Properties describe the page:
 * <pre>
 * configuration.page    = label of the page (a key of the plug-in's strings, or the text)
 * configuration.helpid  = help ID of the page (optional)
 * configuration.items   = names of the items, separated by white space
 * NAME.type    = checkbox, number, color or action
 * NAME.label   = label of the item (a key of the plug-in's strings, or the text)
 * NAME.key     = settings key of the value (NAME when missing)
 * NAME.default = value shown by a number item while the settings have none
 * NAME.columns = width of a number item (5 when missing)
 * NAME.action  = command of an action item; the Properties name the action's class under it
 * </pre>
 * Items of an unknown type are left out. A plug-in without items gets no page.
 */
public class ConfigurationHelper
{

    public static void addContext(com.zalbenix.configuration.PageGroup pageGroup, com.zalbenix.configuration.ConfigurationContext context) {
        java.util.Properties properties = context.properties;
        if (properties == null || properties.getProperty("configuration.items") == null)
            return;
        com.zalbenix.configuration.ItemSettings settings = new com.zalbenix.configuration.ItemSettings(context.propertiesSource);
        java.util.Hashtable defaults = new java.util.Hashtable();
        com.zalbenix.configuration.PreferenceValues values = new com.zalbenix.configuration.PreferenceValues(defaults, new java.util.Hashtable());
        java.lang.String pageLabel = getText(context, properties.getProperty("configuration.page"));
        com.zalbenix.configuration.ConfigurationPage page = new com.zalbenix.configuration.ConfigurationPage(pageLabel, properties.getProperty("configuration.helpid"), settings);
        java.util.StringTokenizer names = new java.util.StringTokenizer(properties.getProperty("configuration.items"));
        while (names.hasMoreTokens()) {
            java.lang.String name = names.nextToken();
            java.lang.String type = properties.getProperty(name + ".type", "");
            java.lang.String label = getText(context, properties.getProperty(name + ".label"));
            java.lang.String key = properties.getProperty(name + ".key", name);
            if (properties.getProperty(name + ".default") != null)
                defaults.put(key, properties.getProperty(name + ".default"));
            com.zalbenix.configuration.ConfigurationItem item = null;
            if ("checkbox".equals(type)) {
                item = new com.zalbenix.configuration.CheckBoxItem(label, key, settings, values);
            } else if ("number".equals(type)) {
                int columns = 5;
                try {
                    columns = java.lang.Integer.parseInt(properties.getProperty(name + ".columns", "5").trim());
                }
                catch (java.lang.NumberFormatException e) {
                }
                item = new com.zalbenix.configuration.NumberItem(key, label, columns, settings, values);
            } else if ("color".equals(type)) {
                item = new com.zalbenix.configuration.ColorItem(label, key, context, settings, values);
            } else if ("action".equals(type)) {
                // An action stores nothing, so it has no key and spans the row.
                item = new com.zalbenix.configuration.ActionItem(null, label, properties.getProperty(name + ".action"), context);
            }
            if (item != null)
                page.addItem(item);
        }
        pageGroup.addPage(pageLabel, page);
    }

    /**
     * The plug-in's string for the key, or the key itself when the plug-in has none.
     */
    static java.lang.String getText(com.zalbenix.configuration.ConfigurationContext context, java.lang.String key) {
        java.lang.String text = context.getString(key);
        return text != null ? text : key;
    }

}
