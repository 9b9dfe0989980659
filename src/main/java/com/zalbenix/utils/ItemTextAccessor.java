/*
 * Reads item text and activates items by integer index.
 */
package com.zalbenix.utils;

public interface ItemTextAccessor {
    public String getText(int index);
    public void activate(int index);
}
