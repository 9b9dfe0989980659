package com.zalbenix.ui;

import java.awt.Component;

/**
 * The drop target the editors put on their panes (they create it by this name, through
 * reflection): a DropFlavorTarget that hands every URL dropped on the component to the listener.
 */
public class DropTarget extends DropFlavorTarget
{
    public DropTarget(Component component, DraggedURLListener listener)
    {
        super(component, listener);
    }
}
