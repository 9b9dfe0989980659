/*
 * Stand-in for com.ibm.dnd.DragBean of IBM's drag-and-drop beans (not served by any registry).
 * Only the members the project calls are here; it hands on to java.awt.dnd.
 */
package com.ibm.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Starts drags from a component. A drag gesture on the component starts a drag carrying the input
 * object (as text); the drag listeners are told of its start and of each step until it ends.
 */
public class DragBean {

    private Vector listeners = new Vector();

    private PropertyChangeSupport changes = new PropertyChangeSupport(this);

    private Component component;

    private Object inputObject;

    private Listener dragSourceListener = new Listener();

    public void addDragListener(DragListener l) {
        listeners.addElement(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    /**
     * Makes drags start from the component.
     * @throws java.awt.HeadlessException when there is no display
     */
    public void setComponent(Component component) {
        this.component = component;
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
            component, DnDConstants.ACTION_COPY_OR_MOVE, dragSourceListener);
    }

    /**
     * Sets the object carried by the drags; fires the property "inputObject".
     */
    public void setInputObject(Object inputObject) {
        Object old = this.inputObject;
        this.inputObject = inputObject;
        changes.firePropertyChange("inputObject", old, inputObject);
    }

    private void fire(int kind, Point point) {
        DragEvent event = new DragEvent(this, point);
        Vector targets = (Vector) listeners.clone();
        for (int i = 0; i < targets.size(); i++) {
            DragListener l = (DragListener) targets.elementAt(i);
            switch (kind) {
            case 0: l.dragStart(event); break;
            case 1: l.dragEnter(event); break;
            case 2: l.dragOver(event); break;
            case 3: l.dragExit(event); break;
            default: l.dragDropEnd(event); break;
            }
        }
    }

    /** The point of a drag source event, in the component's coordinates. */
    private Point toComponent(DragSourceEvent e) {
        Point p = e.getLocation();
        if (p != null && component != null && component.isShowing())
            SwingUtilities.convertPointFromScreen(p, component);
        return p;
    }

    private class Listener implements DragGestureListener, DragSourceListener {

        public void dragGestureRecognized(DragGestureEvent e) {
            fire(0, e.getDragOrigin());
            String text = inputObject == null ? "" : inputObject.toString();
            e.startDrag(null, new StringSelection(text), this);
        }

        public void dragEnter(DragSourceDragEvent e) {
            fire(1, toComponent(e));
        }

        public void dragOver(DragSourceDragEvent e) {
            fire(2, toComponent(e));
        }

        public void dropActionChanged(DragSourceDragEvent e) {
        }

        public void dragExit(DragSourceEvent e) {
            fire(3, toComponent(e));
        }

        public void dragDropEnd(DragSourceDropEvent e) {
            fire(4, toComponent(e));
        }
    }
}
