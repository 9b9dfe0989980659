/*
 * Stand-in for com.ibm.dnd.DragEvent of IBM's drag-and-drop beans (not served by any registry).
 * Only the members the project calls are here.
 */
package com.ibm.dnd;

import java.awt.Point;
import java.util.EventObject;

/**
 * A step of a drag started by a DragBean. The point is in the coordinates of the bean's component.
 */
public class DragEvent extends EventObject {

    private Point point;

    DragEvent(DragBean source, Point point) {
        super(source);
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }
}
