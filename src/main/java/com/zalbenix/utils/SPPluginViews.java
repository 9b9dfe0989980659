package com.zalbenix.utils;

/**
 * The registry of selection process plug-ins. They are found and checked the same way as the
 * plug-in views, but kept in a registry of their own.
 */
public class SPPluginViews extends PluginViews {
}
