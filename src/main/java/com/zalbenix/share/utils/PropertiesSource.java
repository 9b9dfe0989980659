package com.zalbenix.share.utils;

/**
 * Access to the stored settings of the editor, as plug-ins and the shared dialogs see them:
 * typed reading with or without a default, writing and removing of values by key.
 */
public interface PropertiesSource
{
    /**
     * Returns the value of the key as text, or null when the key has no value.
     */
    public String getPropertyAsString(String key);

    /**
     * Returns the value of the key as text, or the given default when the key has no value.
     */
    public String getPropertyAsString(String key, String defaultValue);

    /**
     * Returns the value of the key as a number, or 0 when the key has no value or no number.
     */
    public int getPropertyAsInt(String key);

    /**
     * Returns the value of the key as a number, or the given default when the key has no value
     * or no number.
     */
    public int getPropertyAsInt(String key, int defaultValue);

    /**
     * Returns the value of the key as a flag; a key without a value is false.
     */
    public boolean getPropertyAsBoolean(String key);

    public void setProperty(String key, String value);

    public void setProperty(String key, Integer value);

    public void removeProperty(String key);
}
