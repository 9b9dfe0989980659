package com.zalbenix.ui;

import java.util.EventObject;

/**
 * Tells a MenuItemListener that a menu was activated; the source is the menu.
 */
public class MenuEvent extends EventObject {

    /**
     * @param source the menu
     */
    public MenuEvent(Object source) {
        super(source);
    }
}
