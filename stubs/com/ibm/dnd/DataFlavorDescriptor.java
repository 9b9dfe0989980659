/*
 * Stand-in for com.ibm.dnd.DataFlavorDescriptor of IBM's drag-and-drop beans (not served by any
 * registry). Only the members the project calls are here; it hands on to java.awt.datatransfer.
 */
package com.ibm.dnd;

import java.awt.datatransfer.DataFlavor;

/**
 * Names the kind of data a DropBean accepts: 1 is text (the DragBean's input object as a string),
 * any other number accepts whatever is dropped.
 */
public class DataFlavorDescriptor {

    private int type;

    public DataFlavorDescriptor(int type) {
        this.type = type;
    }

    /**
     * The flavor a drop must offer, or null when any drop is accepted.
     */
    DataFlavor getDataFlavor() {
        return type == 1 ? DataFlavor.stringFlavor : null;
    }
}
