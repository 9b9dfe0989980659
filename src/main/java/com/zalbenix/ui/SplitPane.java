package com.zalbenix.ui;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * The split pane of the editor windows. While a document is being put in, it can be frozen: it
 * then keeps its divider and lays out nothing until it is unfrozen.
 */
public class SplitPane extends JSplitPane
{
    private boolean frozen = false;
    private int frozenDividerLocation;

    public SplitPane(int orientation)
    {
        super(orientation);
    }

    public SplitPane(int orientation, boolean continuousLayout, Component left, Component right)
    {
        super(orientation, continuousLayout, left, right);
    }

    /**
     * Stops laying out the pane and keeps the divider where it is.
     */
    public void freeze()
    {
        if (!frozen) {
            frozenDividerLocation = getDividerLocation();
            frozen = true;
        }
    }

    /**
     * Lays out the pane again, with the divider where it was when the pane was frozen.
     */
    public void unfreeze()
    {
        if (frozen) {
            frozen = false;
            setDividerLocation(frozenDividerLocation);
            revalidate();
            repaint();
        }
    }

    public void doLayout()
    {
        if (!frozen)
            super.doLayout();
    }
}
