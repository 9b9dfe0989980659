package com.zalbenix.csseditor.panel;

import javax.swing.JComboBox;

/**
 * Special ComboBox that always returns zero as selectionIndex.
 * 
 * If only one entry is shown, getSelectedIndex() should always return zero.
 * this class ensures this behavior.
 */
final class ZeroIndexComboBox extends JComboBox {
    ZeroIndexComboBox(Object[] wItems) {
        super(wItems);
    }

    /**
     * Always 0, whatever item is shown or chosen, even when the box is empty.
     */
    public int getSelectedIndex() {
        return 0;
    }
}
