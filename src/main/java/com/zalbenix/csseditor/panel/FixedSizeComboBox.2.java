package com.zalbenix.csseditor.panel;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * Reports 300 by 25 as its minimum, preferred and maximum size, so layouts can neither stretch nor
 * shrink it.
 */
final class FixedSizeComboBox extends JComboBox {
    Dimension preferredSize = new Dimension(300, 25);

    FixedSizeComboBox(Object[] wItems) {
        super(wItems);
    }

    public Dimension getMaximumSize() {
        return preferredSize;
    }

    public Dimension getMinimumSize() {
        return preferredSize;
    }

    public Dimension getPreferredSize() {
        return preferredSize;
    }
}
