package com.zalbenix.share.utils;

import java.util.Locale;

/**
 * The localized strings and the settings an editor hands to plug-ins and shared dialogs. It is
 * the one resources type of the suite: it extends {@link com.zalbenix.utils.ResourcesSource}, the
 * older name of the same thing.
 */
public interface ResourcesSource extends com.zalbenix.utils.ResourcesSource
{
    /**
     * Returns the string stored under the key for the given locale.
     */
    public String getResourceAsString(Locale locale, String key);

    /**
     * Returns the string stored under the key for the default locale.
     */
    public String getResourceAsString(String key);

    /**
     * Returns the settings that go with these resources.
     */
    public PropertiesSource getProperties();
}
