package com.zalbenix.text.views;

import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.share.event.XtendedMultipleEvent;
import com.zalbenix.share.plugin.XMLView;
import com.zalbenix.text.Element2;
import com.zalbenix.text.LayoutComponent;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.io.Writer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Base for views of Element2 elements: no size, no painting, and attribute lookup chosen by
 * pseudo-type.
 */
public abstract class XMLBaseView extends View implements XMLView {

    public XMLBaseView(Element e) {
        super(e);

    }


    /**
     * Throws ClassCastException if the element is not an Element2.
     */
    public Element2 getXMLElement() {
        return (Element2) getElement();

    }


    public String debugPrint() {
        return getClass().toString();

    }


    /**
     * Writes the debug description, indented when flags is at least 1.
     */
    public void debugPrint(Writer out, int flags, int indent) throws IOException {
        // When flags is below 1, the description is written with no indent.
        if (flags >= 1) {
            for (int i = 0; i < indent; i++)
                out.write(' ');

        }
        out.write(debugPrint() + "\n");

    }

    public void editUpdate(XtendedMultipleEvent evt, Shape allocation, ViewFactory viewf) {}

    public void attributesChangedUpdate(XMLDocumentEvent evt, Shape allocation, ViewFactory viewf) {}

    public void contentChangedUpdate(XMLDocumentEvent evt, Shape allocation, ViewFactory viewf) {}

    public Shape modelToView(int position, Shape allocation, Position.Bias bias) throws BadLocationException {
        // For start <= position <= end this returns a zero-width rectangle, at the right edge of
        // the allocation for end and at the left otherwise; a null allocation or any other
        // position gives null.
        if (allocation != null) {
            int start = getStartOffset();
            int end = getEndOffset();
            if ((position >= start) && (position <= end)) {
                Rectangle bounds = allocation.getBounds();
                if (position == end) bounds.x += bounds.width;
                bounds.width = 0;
                return bounds;
            }
        }
        return null;
    }

    
    /**
     * Provides a mapping from the view coordinate space to the logical
     * coordinate space of the model.
     * 
     * @param fx
     *            the X coordinate
     * @param fy
     *            the Y coordinate
     * @param a
     *            the allocated region to render into
     * @param biasReturn
     *            0th element is filled in with Bias
     * @return the location within the model that best represents the given
     *         point in the view
     */
    public int viewToModel(float fx, float fy, Shape a, Position.Bias[] biasReturn) {
        // Assumes a Rectangle allocation and a bias array with at least one slot. Example: x 0,
        // width 40 gives fx 19 the start with forward bias and fx 20 the end with backward bias.
        Rectangle alloc = (Rectangle) a;
        if (fx < alloc.x + alloc.width / 2) {
            biasReturn[0] = Position.Bias.Forward;
            return getStartOffset();
        } else {
            biasReturn[0] = Position.Bias.Backward;
            return getEndOffset();
        }
    }

    
    public int getResizeWeight(int axis) {
        return 0;
    }

    /**
     * The size is ignored; this view keeps no layout of its own.
     */
    public void setSize(float width, float height) {}

    
    /**
     * @return true, the view is visible
     */
    public boolean isVisible() {
        return true;
    }

    public float getPreferredSpan(int axis) {
        return 0.0F;
    }

    
    public void paint(Graphics g, Shape allocation) {}

    
    public boolean allowLeft() {
        return true;
    }

    public boolean allowRight() {
        return true;
    }

    public boolean hasText() {
        return false;
    }

      /**
       * Returns the tooltip of the child view at the given point, if that
       * child is an XMLView.
       *
       * @param x  the X coordinate
       * @param y  the Y coordinate
       * @param allocation  the region allocated for the View.
       * @return  the String to be used for the tooltip
       */
    public String getToolTipText(float x, float y, Shape allocation) {
        // Only a child whose allocation contains the point supplies the tooltip.
        int viewIndex = getViewIndex(x, y, allocation);
        if (viewIndex >= 0) {
            allocation = getChildAllocation(viewIndex, allocation);
            if (((allocation instanceof Rectangle) ? (Rectangle) allocation : allocation.getBounds()).contains(x, y)) {
                View v = getView(viewIndex);
                return (v instanceof XMLView) ? ((XMLView)v).getToolTipText(x, y, allocation) : null;
            }
        }
        return null;
    }

    
    public int getViewIndex(float x, float y, Shape allocation) {
        // The search runs from the last child back, so where allocations overlap the later child
        // wins; -1 means no child matched.
        for (int i = getViewCount() - 1; i >= 0; i--) {
            Shape childAllocation = getChildAllocation(i, allocation);
            // Children without an allocation are skipped.
            if (childAllocation != null) {
                Rectangle rect = (childAllocation instanceof Rectangle) ? (Rectangle) childAllocation : childAllocation.getBounds();
                if (rect.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Returns what pseudo-type this view represents.
     * 
     * @return The pseudo-type
     */
    public PseudoType getPseudoType() {
        return XMLView.PSEUDO_NORMAL;
    }


    public Object getAttribute(Object attr) {
        Element2 elem = getXMLElement();
        PseudoType pseudoType = getPseudoType();
        // 1 = normal, 2 = before, 4 = after
        int which = 
            pseudoType == XMLView.PSEUDO_NORMAL ? 1
                : pseudoType == XMLView.PSEUDO_BEFORE ? 2
                    : 4;
        return elem.getAttribute(attr, which);

    }


    /**
     * Fetches the attributes of the element for this view's pseudo-type.
     */
    public AttributeSet getAttributes() {
        Element2 elem = getXMLElement();
        PseudoType pseudoType = getPseudoType();
        // 1 = normal, 2 = before, 4 = after
        int which = 
            pseudoType == XMLView.PSEUDO_NORMAL ? 1
                : pseudoType == XMLView.PSEUDO_BEFORE ? 2
                    : 4;
        return elem.getAttributes(which);
    }


    public Graphics getGraphics() {
        // A LayoutComponent supplies its own layout graphics, any other container gives its
        // component graphics, and no container gives null.
        Component vc = getContainer();
        if (vc instanceof LayoutComponent) {
            return ((LayoutComponent)vc).getLayoutGraphics();
        } else return (vc != null ? vc.getGraphics() : null);
    }


    public void prepareBeforeSwitchingMode() {}
}
