/*
 * A view that paints nothing, has zero spans and zero resize and break weights on both axes, and
 * reports itself as not visible and holding no text. A click on it maps to the offset just before
 * its element, or to the position after the element when the element starts the document, and it
 * answers a request for the next visual position with -1. Caret movement is allowed into it from
 * either side.
 */
package com.zalbenix.text.views;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;

/**
 * A invisible view. This can be used to hide model elements. 
 * 
 *  
 */
public class InvisibleView extends XMLBaseView {

    public InvisibleView(Element elem) {
        super(elem);
    }

    /**
     * Invisible paint method.
     */
    public void paint(Graphics g, Shape allocation) {}

    public float getMaximumSpan(int axis) {
        return 0;
    }

    public float getMinimumSpan(int axis) {
        return 0;
    }

    public float getPreferredSpan(int axis) {
        return 0;
    }

    public int getResizeWeight(int axis) {
        return 0;
    }

    /**
     * An invisible view never offers a break.
     */
    public int getBreakWeight(int axis, float pos, float len) {
        return 0;
    }

    /**
     * Returns false.
     * 
     * @return false
     */
    public boolean isVisible() {
        return false;
    }

    public int viewToModel(float x, float y, Shape allocation, Position.Bias[] bias) {
        return getLeftPos();

    }

    /**
     * Example: an element starting at offset 5 maps to 4; one starting at 0 has no position before
     * it and defers to getRightPos.
     */
    protected int getLeftPos() {
        if (getStartOffset() > 0) {
            return getStartOffset() - 1;
        } else {
            return getRightPos();

        }
    }

    protected int getRightPos() {
        // The end offset is used only when it lies before the last document position; otherwise
        // the start minus one, clamped at 0, is used. Example: a document of length 20 and an
        // element from 0 to 19 give 19 < 19 false, so max(-1, 0) = 0.
        if (getEndOffset() < (getDocument().getLength() - 1)) {
            return getEndOffset();
        } else {
            return Math.max(getStartOffset() - 1, 0);

        }
    }

    public boolean allowLeft() {
        return true;
    }

    public boolean allowRight() {
        return true;
    }

    public boolean hasText() {
        return false;
    }

    // An invisible view offers no visual position to move to.
    public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet) throws BadLocationException {
        System.err.println("InvisibleView returning -1");
        return -1;
    }
}
