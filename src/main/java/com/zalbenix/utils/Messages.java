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

    /**
        Get the message for the key
     */
    String getMessage( String key );

    /**
        Get the string for the key in the specified locale
     */
    String getString( Locale locale, String key );
}
