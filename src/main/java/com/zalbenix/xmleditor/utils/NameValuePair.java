package com.zalbenix.xmleditor.utils;

/**
 * "Container" class that holds one name-value pair.
 *
 */
public class NameValuePair
{
    /**
     * No setters, but classes in this package can assign these fields directly.
     */
    String name;
    String value;

    /**
     * Constructor.
     */
    public NameValuePair(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * Get value.
     *
     * @return Value of this instance
     */
    public String getValue() { return value; }

    /**
     * Get name.
     *
     * @return Name of this instance
     */
    public String getName() { return name; }
}
