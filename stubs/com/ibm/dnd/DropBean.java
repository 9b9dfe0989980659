/*
 * Stand-in for com.ibm.dnd.DropBean of IBM's drag-and-drop beans (not served by any registry).
 * Only the members the project calls are here; it hands on to java.awt.dnd.
 */
package com.ibm.dnd;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Vector;

/**
 * Takes drops on a component. The drop listeners are told of each step of a drag over the
 * component, with its point, and of the drop. Drags whose data lacks the flavor set with
 * setDataFlavor are refused.
 */
public class DropBean {

    private Vector listeners = new Vector();

    private DataFlavorDescriptor flavor;

    public void addDropListener(DropListener l) {
        listeners.addElement(l);
    }

    /**
     * Makes the component take drops.
     * @throws java.awt.HeadlessException when there is no display
     */
    public void setComponent(Component component) {
        new DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, new Listener(), true);
    }

    public void setDataFlavor(DataFlavorDescriptor flavor) {
        this.flavor = flavor;
    }

    private boolean accepts(DataFlavor[] offered) {
        DataFlavor wanted = flavor == null ? null : flavor.getDataFlavor();
        if (wanted == null)
            return true;
        for (int i = 0; i < offered.length; i++) {
            if (wanted.equals(offered[i]))
                return true;
        }
        return false;
    }

    private void fire(int kind, java.awt.Point point) {
        DropEvent event = new DropEvent(this, point);
        Vector targets = (Vector) listeners.clone();
        for (int i = 0; i < targets.size(); i++) {
            DropListener l = (DropListener) targets.elementAt(i);
            switch (kind) {
            case 0: l.dragEnter(event); break;
            case 1: l.dragOver(event); break;
            case 2: l.dragExit(event); break;
            default: l.dropEnd(event); break;
            }
        }
    }

    private class Listener implements DropTargetListener {

        public void dragEnter(DropTargetDragEvent e) {
            if (!accepts(e.getCurrentDataFlavors())) {
                e.rejectDrag();
                return;
            }
            fire(0, e.getLocation());
        }

        public void dragOver(DropTargetDragEvent e) {
            if (!accepts(e.getCurrentDataFlavors())) {
                e.rejectDrag();
                return;
            }
            fire(1, e.getLocation());
        }

        public void dropActionChanged(DropTargetDragEvent e) {
        }

        public void dragExit(DropTargetEvent e) {
            fire(2, null);
        }

        public void drop(DropTargetDropEvent e) {
            if (!accepts(e.getCurrentDataFlavors())) {
                e.rejectDrop();
                return;
            }
            e.acceptDrop(e.getDropAction());
            fire(3, e.getLocation());
            e.dropComplete(true);
        }
    }
}
