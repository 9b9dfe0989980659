package com.zalbenix.utils;

/**
    Interface for objects that can compare themselves with one another.
*/
public interface ElementComparable
{
    public int compareWith(ElementComparable obj);
} // end ElementComparable
