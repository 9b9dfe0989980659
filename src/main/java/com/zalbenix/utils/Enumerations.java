package com.zalbenix.utils;

import java.util.Enumeration;

/**
 * Shared enumerations.
 */
public class Enumerations
{
    /**
     * An enumeration without elements, shared by everyone who needs one.
     */
    public static final Enumeration EMPTY = new EmptyEnumeration();

    private Enumerations()
    {
    }

    /**
     * The enumeration without elements (the same as com.zalbenix.utils.EmptyEnumeration).
     */
    public static class EmptyEnumeration extends com.zalbenix.utils.EmptyEnumeration
    {
        public EmptyEnumeration()
        {
            super();
        }
    }
}
