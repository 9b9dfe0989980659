package com.zalbenix.ui;

/**
 * It is convenient to have methods executed before and/or after an LAF change.
 * This interface facilitates the easy addition of action listeners for LAF stuff.
 *
 */
public interface LAFActionListener
{
    /**
     * Called just before the look and feel is switched.
     */
    public void beforeLAFAction();

    /**
     * Called right after the switch and the tree refresh. It still runs if setPLAF failed, because
     * setPLAF catches its own errors.
     */
    public void afterLAFAction();
}
