package com.zalbenix.ui;

/**
 * A context popup menu that can be worked with the keyboard.
 */
public class ExtendedPopupMenu extends KeyboardPopupMenu {

    /**
     * Creates an empty menu.
     */
    public ExtendedPopupMenu() {
        super();
    }
}
