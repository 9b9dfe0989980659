/*
 * Stand-in for com.ibm.dnd.DropEvent of IBM's drag-and-drop beans (not served by any registry).
 * Only the members the project calls are here.
 */
package com.ibm.dnd;

import java.awt.Point;
import java.util.EventObject;

/**
 * A step of a drag over a DropBean's component. The source is the DropBean, and the point is in
 * the coordinates of its component.
 */
public class DropEvent extends EventObject {

    private Point point;

    DropEvent(DropBean source, Point point) {
        super(source);
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }
}
