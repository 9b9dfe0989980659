/*
 * Abstract descriptor of a plugin view: about and usage text, property names, and an optional
 * customization panel.
 */
package com.zalbenix.share.plugin;

public abstract class PluginViewInfo {
    public abstract String getAboutString();
    public abstract String getUsage();
    public abstract String[] getPropertiesNames();
    public abstract boolean supportsCustomization();
    public abstract PluginViewCustomizePanel getCustomizePanel();
}
