package com.zalbenix.utils;

import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A text segment over one block of a char array: the characters array[offset] to
 * array[offset + count - 1].
 */
public class CharArraySegment extends TextSegment {

    /**
     * Creates a segment over count characters of array, starting at offset.
     */
    public CharArraySegment(char[] array, int offset, int count) {
        super(array, offset, count);
    }

    /**
     * Draws len characters from start (relative to the segment). Nothing is drawn without an
     * array.
     */
    public void drawRun(Graphics g, int start, int len, float x, int y) {
        if (array == null || len <= 0) {
            return;
        }
        g.drawChars(array, offset + start, len, (int) x, y);
    }

    /**
     * Measures len characters from start (relative to the segment).
     */
    public float measureWidth(Graphics g, FontMetrics metrics, int start, int len) {
        if (array == null || len <= 0) {
            return 0;
        }
        return metrics.charsWidth(array, offset + start, len);
    }

    public void drawChars(Graphics g, int start, int len, float x, int y) {
        drawRun(g, start, len, x, y);
    }

    public float getCharsWidth(Graphics g, FontMetrics metrics, int start, int len) {
        return measureWidth(g, metrics, start, len);
    }
}
