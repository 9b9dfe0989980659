/*
 * Stand-in for com.ibm.dnd.DropListener of IBM's drag-and-drop beans (not served by any registry).
 */
package com.ibm.dnd;

import java.util.EventListener;

/**
 * Told of the steps of a drag over a DropBean's component.
 */
public interface DropListener extends EventListener {

    void dragEnter(DropEvent event);

    void dragExit(DropEvent event);

    void dragOver(DropEvent event);

    /** The data has been dropped on the component. */
    void dropEnd(DropEvent event);
}
