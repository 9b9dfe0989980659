package com.zalbenix.ui;

/**
 * A popup menu with a title (its label), which can be worked with the keyboard.
 */
public class TitledMenu extends KeyboardPopupMenu {

    /**
     * Creates an empty menu titled title.
     */
    public TitledMenu(String title) {
        super(title);
    }
}
