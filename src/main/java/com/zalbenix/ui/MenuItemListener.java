package com.zalbenix.ui;

import java.util.EventListener;

/**
 * Told when an InsertableMenuItem opens, so it can fill its items just in time.
 */
public interface MenuItemListener extends EventListener {

    /**
     * Called when the menu is about to show its items.
     */
    void menuActivated(MenuEvent e);
}
