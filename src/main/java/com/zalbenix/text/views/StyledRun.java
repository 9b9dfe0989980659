/*
 * A text segment tied to a CSS node that acts as a single attributed run whose only possible
 * attribute is a font, so every run start and limit is the segment's begin and end index. Drawing
 * and measuring first call verify, then either pass the run itself to drawString over a
 * temporarily narrowed range on a Graphics2D, or ask the font metrics for string bounds. A glyph
 * cache reference is kept for callers to store and fetch.
 */
package com.zalbenix.text.views;

import com.zalbenix.css.CssNode;
import com.zalbenix.text.CssTextSegment;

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

/**
 * A Segment with a CSS Node.
 */
public class StyledRun extends CssTextSegment implements AttributedText {

    private static Map EMPTY_ATTRIBUTES = new HashMap();

    /**
     * Each run starts with its own empty map; only a null font switches it to the shared empty
     * map, after which the next font allocates a fresh one-entry map.
     */
    private Map attributes = new HashMap();

    Reference reference;


    public StyledRun(CssNode node) {
        super(node);

    }


    /**
     * Sets the font attribute; a null font clears the attributes.
     */
    public void setFont(Font font) {
        if (font == null) {
            attributes = EMPTY_ATTRIBUTES;
            return;

        }
        // The identity comparison keeps fonts from being written into the shared empty map.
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
        // verify runs before array, offset and count are read, and measureWidth follows the same
        // order.
        verify();
        if (array == null) {
            return;

        }
        if (g instanceof Graphics2D) {
            Graphics2D graphics = (Graphics2D) g;
            int oldOffset = offset;
            int oldCount = count;
            // Example: offset 10, count 20, start 3, len 5 make drawString see positions 13 to 17;
            // then offset 10 and count 20 are restored so later calls see the full run.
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
        verify();
        if (array == null) {
            return 0;

        }
        // Indices are absolute array positions, so with offset 10, start 3 and len 5 the bounds
        // cover 13 up to 18 exclusive.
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
