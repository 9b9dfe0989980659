package com.zalbenix.utils;

import java.util.Locale;

/**
    Access to the strings of a resource, by key.
 */
public interface Messages
{
    /**
        Get the string for the key
     */
    String getString( String key );

    /**
        Get a string for the specified key and locale
     */
    String getLocalizedString( Locale locale, String key );
}
