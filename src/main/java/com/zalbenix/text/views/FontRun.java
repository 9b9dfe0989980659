/*
 * Wraps a slice of a char array as a single attributed run whose only possible attribute is a
 * font. Every run-start and run-limit query returns the segment's begin and end index, whatever
 * attribute or set is asked about. Drawing on a Graphics2D passes the run itself to drawString
 * after narrowing offset and count to the requested part, and measuring asks the font metrics for
 * string bounds over absolute array indices. A glyph cache reference is kept for callers to store
 * and fetch.
 */
package com.zalbenix.text.views;

import com.zalbenix.utils.CharArraySegment;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.lang.ref.Reference;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FontRun extends CharArraySegment implements AttributedText {

    /**
     * Shared by every run without a font; setFont never writes into it and allocates a fresh map
     * instead, so it stays empty.
     */
    static private Map EMPTY_ATTRIBUTES = new HashMap();

    private Map attributes = EMPTY_ATTRIBUTES;

    /**
     * Only stored here; set and read through setGlyphCache and getGlyphCache.
     */
    Reference reference;


    public FontRun(char[] chars, int i, int j) {
        super(chars, i, j);

    }


    /**
     * Sets the font attribute; a null font clears the attributes.
     */
    public void setFont(Font font) {
        if (font == null) {
            attributes = EMPTY_ATTRIBUTES;
            return;

        }
        // The identity comparison tells a run still on the shared map from one with its own, so
        // the first font allocates a one-entry map and later fonts overwrite the same key.
        if (attributes == EMPTY_ATTRIBUTES) {
            attributes = new HashMap(1);

        }
        attributes.put(TextAttribute.FONT, font);
    }


    public Set getAllAttributeKeys() {
        return AttributedText.ALL_ATTRIBUTE_KEYS;

    }


    public Object getAttribute(AttributedCharacterIterator.Attribute attribute) {
        return attributes.get(attribute);

    }


    public Map getAttributes() {
        return attributes;

    }


    /**
     * The whole segment is one run, so every run limit is the end index and every run start below
     * is the begin index.
     */
    public int getRunLimit() {
        return getEndIndex();

    }


    public int getRunLimit(AttributedCharacterIterator.Attribute attribute) {
        return getEndIndex();

    }


    public int getRunLimit(Set set) {
        return getEndIndex();

    }


    public int getRunStart() {
        return getBeginIndex();

    }


    public int getRunStart(AttributedCharacterIterator.Attribute attribute) {
        return getBeginIndex();

    }


    public int getRunStart(Set set) {
        return getBeginIndex();

    }


    /**
     * Draws part of the run, temporarily narrowing the segment to it.
     */
    public void drawRun(Graphics g, int start, int len, float x, int y) {
        // A run without an array draws nothing, just as measureWidth returns 0 in that case.
        if (array == null) {
            return;

        }
        if (g instanceof Graphics2D) {
            Graphics2D graphics = (Graphics2D) g;
            // Example: offset 10, count 20, start 3, len 5 make drawString see positions 13 to 17;
            // afterwards offset 10 and count 20 are restored so later calls see the full run.
            int oldOffset = offset;
            int oldCount = count;
            offset += start;
            count = len;
            graphics.drawString(this, x, (float) y);
            offset = oldOffset;
            count = oldCount;

        } else {
            // Graphics that are not Graphics2D use the superclass drawing.
            super.drawRun(g, start, len, x, y);

        }
    }


    public float measureWidth(Graphics g, FontMetrics fm, int start, int len) {
        if (array == null) {
            return 0;

        }
        // Indices are absolute array positions, so start is shifted by offset: with offset 10,
        // start 3 and len 5 the bounds cover 13 up to 18 exclusive.
        return (float) fm.getStringBounds(this, offset + start, offset + start + len, g)
                .getWidth();

    }


    public Reference getGlyphCache() {
        return reference;

    }


    public void setGlyphCache(Reference ref) {
        reference = ref;

    }
}
