package com.zalbenix.utils;

import gnu.regexp.SmartSegment;

import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A segment of a gap buffer. A gap content fills in the raw array, the logical offset and count
 * of the text, and the array positions gapStart and gapEnd of the gap; the characters before
 * gapStart sit at their own index, the ones after it gapLength further along. A content that
 * fills it as a plain Segment leaves the gap empty, and offset is then an array index.
 * <p>
 * Indexes given to charAt, drawGlyphs and measureText are relative to the start of the segment;
 * the CharacterIterator positions run from offset to offset + count.
 */
public class GapSegment extends TextSegment implements SmartSegment {

    /**
     * Array index of the first position of the gap.
     */
    public int gapStart;

    /**
     * Array index of the first position after the gap.
     */
    public int gapEnd;

    /**
     * gapEnd - gapStart. Brought up to date by every position lookup of this class, since the
     * contents set gapStart and gapEnd directly.
     */
    public int gapLength;

    /**
     * Creates an empty segment without a gap.
     */
    public GapSegment() {
        super();
    }

    /**
     * Maps a logical position (offset based) to its index in the array.
     */
    private int arrayIndex(int position) {
        gapLength = gapEnd - gapStart;
        return (position < gapStart) ? position : position + gapLength;
    }

    /**
     * Returns the character at index, relative to the start of the segment, or '\uffff' (DONE)
     * outside the segment, as SmartSegment asks.
     */
    public char charAt(int index) {
        if (array == null || index < 0 || index >= count) {
            return DONE;
        }
        return array[arrayIndex(offset + index)];
    }

    /**
     * Returns the length of the text, not counting the gap.
     */
    public int length() {
        return count;
    }

    public char first() {
        super.first();
        return current();
    }

    public char last() {
        super.last();
        return current();
    }

    public char current() {
        int index = getIndex();
        if (count != 0 && index >= offset && index < offset + count) {
            return charAt(index - offset);
        }
        return DONE;
    }

    public char setIndex(int position) {
        super.setIndex(position);
        return current();
    }

    /**
     * Returns the text of the segment with the gap left out.
     */
    public String toString() {
        if (array == null) {
            return "";
        }
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = charAt(i);
        }
        return new String(chars);
    }

    /**
     * Draws len characters from start (relative to the segment), in two runs when they span the
     * gap. Nothing is drawn without an array.
     */
    public void drawGlyphs(Graphics g, int start, int len, float x, int y) {
        if (array == null || len <= 0) {
            return;
        }
        int position = offset + start;
        int index = arrayIndex(position);
        if (position + len <= gapStart || position >= gapStart) {
            g.drawChars(array, index, len, (int) x, y);
        }
        else {
            int numPreGap = gapStart - position;
            g.drawChars(array, position, numPreGap, (int) x, y);
            int width = g.getFontMetrics().charsWidth(array, position, numPreGap);
            g.drawChars(array, gapEnd, len - numPreGap, (int) x + width, y);
        }
    }

    /**
     * Measures len characters from start (relative to the segment). A segment without an array
     * measures as zero width.
     */
    public float measureText(Graphics g, FontMetrics metrics, int start, int len) {
        if (array == null || len <= 0) {
            return 0.0f;
        }
        int position = offset + start;
        int index = arrayIndex(position);
        if (position + len <= gapStart || position >= gapStart) {
            return metrics.charsWidth(array, index, len);
        }
        int numPreGap = gapStart - position;
        return metrics.charsWidth(array, position, numPreGap)
            + metrics.charsWidth(array, gapEnd, len - numPreGap);
    }

    public void drawChars(Graphics g, int start, int len, float x, int y) {
        drawGlyphs(g, start, len, x, y);
    }

    public float getCharsWidth(Graphics g, FontMetrics metrics, int start, int len) {
        return measureText(g, metrics, start, len);
    }
}
