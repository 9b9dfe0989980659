/*
 * Shows the generated text of a before or after pseudo-element, taken from a CssNode rather than
 * the document. It covers no document range: both offsets are the element's start for before
 * content and its end for after content. The whole text is returned for any range and is painted
 * at the allocation's left edge, on a baseline one font descent above the bottom.
 */
package com.zalbenix.text.views;

import com.zalbenix.css.CssNode;
import com.zalbenix.share.plugin.XMLView;
import com.zalbenix.utils.TextSegment;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.Position;

public class PseudoElementView extends LabelView {

    private XMLView.PseudoType pseudoType;

    /**
     * Creates a new PseudoElementView object.
     */
    public PseudoElementView(Element elem, boolean after, CssNode node) {
        super(elem, DrawingUtilities.newSegmentFromCss(node));
        // The after flag picks PSEUDO_AFTER, otherwise PSEUDO_BEFORE; offsets and hit testing
        // depend on it.
        pseudoType = after ? XMLView.PSEUDO_AFTER : XMLView.PSEUDO_BEFORE;
    }

    /**
     *  CODE LOADING
     */
    protected final TextSegment loadText(int start, int end) {
        // Returns the whole text whatever the range.
        return text;
    }

    /**
     * DRAWING
     */
    protected void paintText(Graphics g, Shape shape, int startOffset,
            int endOffset) {
        Rectangle alloc = (shape instanceof Rectangle) ? (Rectangle)shape
                                                       : shape.getBounds();

        syncStyle();
        int y = alloc.y + alloc.height - metrics.getDescent();
        int x = alloc.x;
        g.setFont(font);
        paintTextUsingColor(x, y, g, startOffset, endOffset, fg);
    }

    protected LabelView.AbstractLabelFragment instanciateFragment(
            Element e, int st, int end) {
        return null;
    }

    int getSpanAdjustment(int p0, float min, float pref, int displaceX,
                          int displaceY) {
        return 0;
    }

    public float getPartialSpan(int p0, int p1) {
        syncStyle();
        return measure(text, p0);
    }

    public int getStartOffset() {
        return getPseudoType() == XMLView.PSEUDO_AFTER
                   ? getElement().getEndOffset()
                   : getElement().getStartOffset();
    }

    public int getEndOffset() {
        return getPseudoType() == XMLView.PSEUDO_AFTER
                   ? getElement().getEndOffset()
                   : getElement().getStartOffset();
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        // A click maps to one before the element's end for after content and to its start for
        // before content.
        return getPseudoType() == XMLView.PSEUDO_AFTER ? (getEndOffset() - 1)
                                                       : getStartOffset();
    }

    public XMLView.PseudoType getPseudoType() {
        return pseudoType;
    }
}
