package com.zalbenix.ui;

/**
 * The popup menu of the elements that can be inserted, holding one InsertableMenuItem per
 * insert position.
 */
public class InsertableMenu extends TitledMenu {

    /**
     * Creates an empty menu titled title.
     */
    public InsertableMenu(String title) {
        super(title);
    }
}
