package com.zalbenix.utils;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.text.Segment;

/**
 * A run of text that the views draw and measure. It is a {@link Segment}, so it can be filled by
 * Document.getText and walked as a CharacterIterator; subclasses decide how the characters lie in
 * the array (one block, or split by a gap).
 */
public abstract class TextSegment extends Segment {

    /**
     * Creates an empty segment.
     */
    public TextSegment() {
        super();
    }

    /**
     * Creates a segment over count characters of array, starting at offset.
     */
    public TextSegment(char[] array, int offset, int count) {
        super(array, offset, count);
    }

    /**
     * Draws len characters starting at start (relative to the beginning of this segment), with the
     * first character at x on the baseline y.
     */
    public abstract void drawChars(Graphics g, int start, int len, float x, int y);

    /**
     * Returns the width of len characters starting at start (relative to the beginning of this
     * segment), measured with metrics.
     */
    public abstract float getCharsWidth(Graphics g, FontMetrics metrics, int start, int len);
}
