/*
 * Stand-in for com.ibm.dnd.DragListener of IBM's drag-and-drop beans (not served by any registry).
 */
package com.ibm.dnd;

import java.util.EventListener;

/**
 * Told of the steps of a drag started by a DragBean.
 */
public interface DragListener extends EventListener {

    /** The drag has started; the point is where it started. */
    void dragStart(DragEvent event);

    void dragEnter(DragEvent event);

    void dragExit(DragEvent event);

    void dragOver(DragEvent event);

    /** The drag has ended, dropped or not. */
    void dragDropEnd(DragEvent event);
}
