package com.zalbenix.utils;

import java.util.Locale;

/**
 * A source of localized strings. The plug-in API's
 * {@link com.zalbenix.share.utils.ResourcesSource} is the same thing with more members and
 * extends this interface, so that every resources source can be used where this one is asked for.
 */
public interface ResourcesSource
{
    /**
     * Returns the string stored under the key for the given locale.
     */
    public String getResourceAsString(Locale locale, String key);
}
