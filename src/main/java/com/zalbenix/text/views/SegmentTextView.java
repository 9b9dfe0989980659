/*
 * Abstract label view that draws a fixed char array rather than document text and stays out of
 * caret handling: its position methods return -1, null or the start offset. A single
 * CharArraySegment covers the array, and loadText moves it over the requested range. Breaking goes
 * through the outer view: a fragment passes its own offset negated, and breakView turns it back
 * into a start offset. The end of a returned fragment is kept in underlyingOffset, where the next
 * createFragment begins, running to the array's end.
 */
package com.zalbenix.text.views;

import com.zalbenix.utils.CharArraySegment;
import com.zalbenix.utils.TextSegment;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.View;

public abstract class SegmentTextView extends LabelView {

    /**
     * Creates a new SegmentTextView object.
     */
    public SegmentTextView(Element elem, char [] text) {
        // The segment starts over the whole array, with offset 0 and count text.length.
        super(elem, DrawingUtilities.newSegment(text, 0, text.length));
    }

    /**
     *  CODE LOADING
     */
    protected final TextSegment loadText(int start, int end) {
        CharArraySegment seg = (CharArraySegment)text;
        // The same segment object is moved on each call, so a segment returned earlier changes
        // too; start 2 and end 5 give offset 2 and count 3.
        seg.offset = start;
        seg.count = end - start;
        return seg;
    }

    /**
     * DRAWING
     */
    protected int getUnderlyingEndOffset() {
        // The underlying range is the whole array, from 0 up to its length.
        return ((CharArraySegment)text).array.length;
    }

    protected int getUnderlyingStartOffset() {
        return 0;
    }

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

    public float getPartialSpan(int p0, int p1) {
        syncStyle();
        // Measures array characters p0 to p1 with tab expansion starting from offset p0.
        float width =
            getTabbedTextWidth(DrawingUtilities
                .newSegment(((Segment)text).array, p0, p1 - p0), getGraphics(),
                               metrics, x, expander, p0);
        return width;
    }

    /**
     * To not interact with the View Layout
     *
     * @param pos The position to convert.
     * @param a The allocated region to render into
     * @param b The bias toward the next character or the
     *  previous character.
     */
    public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a,
            int direction, Position.Bias[] biasRet)
            throws BadLocationException {
        return -1;
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b)
            throws BadLocationException {
        return null;
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        return getStartOffset();
    }

    public View breakView(int axis, int offset, float x, float y) {
        // A non-negative offset from layout becomes 0, while a fragment at offset 4 passes -4,
        // which becomes 4.
        View v = super.breakView(axis, offset >= 0 ? 0 : -offset, x, y);
        if (v != this)
            underlyingOffset =
                ((LabelView.AbstractLabelFragment)v).getUnderlyingEndOffset();
        return v;
    }

    public View createFragment(int off, int length) {
        // The range runs from underlyingOffset to the array's end, for example 4 to 10 for a
        // ten-character array after a break at 4.
        return super.createFragment(underlyingOffset, getUnderlyingEndOffset());
    }

    protected LabelView.AbstractLabelFragment instanciateFragment(
            Element elem, int off, int end) {
        return new PseudoLabelFragment(elem, off, end);
    }

    /**
     * Start of the next fragment in the array; breakView sets it to the end of each fragment it
     * gets back.
     */
    int underlyingOffset = 0;

    /**
     * Nested fragments
     */
    class PseudoLabelFragment extends LabelView.AbstractLabelFragment {

        private final SegmentTextView owner;

        public PseudoLabelFragment(Element elem, int off, int end) {
            super(elem, off, end);
            // Fragments report the outer view's document offsets, and owner anchors their array
            // positions.
            owner = SegmentTextView.this;
        }

        public int getStartOffset() {
            return owner.getStartOffset();
        }

        public int getEndOffset() {
            return owner.getEndOffset();
        }

        protected int getUnderlyingEndOffset() {
            // Array positions are relative to the owner's start, which is 0 here; offset 4 and
            // length 3 give the range 4 to 7.
            return owner.getUnderlyingStartOffset() + offset + length;
        }

        protected int getUnderlyingStartOffset() {
            return owner.getUnderlyingStartOffset() + offset;
        }

        public Shape modelToView(int pos, Shape a, Position.Bias b)
                throws BadLocationException {
            return null;
        }

        public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
            return -1;
        }

        public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a,
                int direction, Position.Bias[] biasRet)
                throws BadLocationException {
            return -1;
        }

        public View breakView(int axis, int offset, float x, float y) {
            // The fragment's own offset, not the parameter
            return owner.breakView(axis, -this.offset, x, y);
        }

        public boolean hasText() {
            return false;
        }
    }
}
