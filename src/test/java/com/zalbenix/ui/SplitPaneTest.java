/*
 * Checks that a frozen SplitPane ignores both a wider new right component and a divider move, so
 * after unfreeze the divider is still at 120.
 */
package com.zalbenix.ui;

import static org.junit.Assert.assertEquals;

import javax.swing.JLabel;
import javax.swing.JSplitPane;

import org.junit.Test;

/**
 * While a document is put into the window (LoaderThread), the split panes are frozen.
 */
public class SplitPaneTest {

    @Test
    public void aFrozenPaneKeepsItsDivider() {
        SplitPane split = new SplitPane(JSplitPane.HORIZONTAL_SPLIT, false, new JLabel("tree"), new JLabel("logo"));
        split.setSize(400, 300);
        split.setDividerLocation(120);
        // Laying out first makes the divider location of 120 take effect before the pane is
        // frozen.
        split.doLayout();

        split.freeze();
        split.setRightComponent(new JLabel("a much wider editing pane than the logo was"));
        split.setDividerLocation(300);
        split.unfreeze();

        assertEquals(120, split.getDividerLocation());
    }
}
