package com.zalbenix.ui;

import javax.swing.BorderFactory;

/**
 * The content of a ComponentWrapper: an enabling panel set in from the wrapper's border, so
 * the wrapper's check box enables and disables everything inside it.
 */
public class BorderPanel extends EnablingPanel {

    public BorderPanel() {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
}
