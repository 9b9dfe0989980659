/*
 * Draws a label marking where an element starts or ends, using the text given at construction.
 * Styling comes from the element's start or end attribute set, chosen by isStart. The view covers
 * no characters: a start marker sits at the element's end offset, and an end marker sits at the
 * element's start offset. Before the label text is drawn, the bounds are filled with the
 * background unless that background is WEB_RED.
 */
package com.zalbenix.xmleditor.views;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.Position;

import com.zalbenix.css.WebColors;
import com.zalbenix.xmleditor.model.ModelElement;

public class TagMarkerView extends PseudoLabelView implements InlineDecoration {
    boolean isStart;
    String text2;
    boolean isBlockEnd;

    public TagMarkerView(Element element, boolean start, String text, boolean blockEnd) {
        super(element);
        isStart = start;
        text2 = text;
        isBlockEnd = blockEnd;
    }

    public boolean allowRight() {
        // An end marker for a block does not allow movement to the right; every other marker does.
        return !isBlockEnd;
    }

    public AttributeSet getAttributes() {
        return isStart ? ((ModelElement)getElement()).getStartAttributes() :
                      ((ModelElement)getElement()).getEndAttributes();
    }

    protected char[] getText() {
        return text2.toCharArray();
    }

    /**
     * Start and end offsets are the same value, so the marker takes up no characters of the
     * element.
     */
    public int getEndOffset() {
        if (isStart) {
            return getElement().getEndOffset();
        } else {
            return getElement().getStartOffset();
        }
    }

    public int getStartOffset() {
        if (isStart) {
            return getElement().getEndOffset();
        } else {
            return getElement().getStartOffset();
        }
    }

    public int getDirection() {
        return isStart ? 1 : 0;
    }

    void paintText(Component component, Graphics g, Shape shape, int p0, int p1, boolean unmap) {
        Rectangle bounds = null;
        if (shape instanceof Rectangle) {
            bounds = (Rectangle) shape;
        } else {
            bounds = shape.getBounds();
        }
        // The fill runs before the superclass draws the text, so the text is painted on top of it.
        if(background != WebColors.WEB_RED) {
            g.setColor(background);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        super.paintText(component, g, bounds, p0, p1, unmap);
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        // A start marker maps to the position just before the element's end offset. An end marker
        // maps to the element's start offset.
        return isStart ? getEndOffset() - 1 : getStartOffset();
    }
}
