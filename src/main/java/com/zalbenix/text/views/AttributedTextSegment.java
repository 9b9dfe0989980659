package com.zalbenix.text.views;

import com.zalbenix.utils.ClassLoaderUtils;
import com.zalbenix.utils.GapSegment;
import com.zalbenix.utils.Platform;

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

/** An extension of a {@link GapSegment} that includes the
* functionality of an {@link AttributedText}.
*/

public class AttributedTextSegment extends GapSegment implements AttributedText {

    /** Adds the {@link TextAttribute#FONT} key to the given <var>Set</var>
    * and returns that set.
    */
    static final Set addFontAttributeKey(Set s) {
        // The set passed in is changed in place and returned.
        s.add(TextAttribute.FONT);
        return s;
    }

    /**
     * Shared by every segment that has no font. setFont never writes into it, because it always
     * swaps in a new map before the first put.
     */
    private static Map emptyAttributes = new HashMap();

    private Map attributes = emptyAttributes;

    /** Sets the value of the {@link TextAttribute#FONT} attribute.
    */
    public void setFont(Font font) {
        if (font == null) {
            attributes = emptyAttributes;
        }
        else {
            // Identity, not equality, tells whether this segment still uses the shared empty map.
            if (attributes == emptyAttributes) {
                attributes = new HashMap(1);
            }
            attributes.put(TextAttribute.FONT, font);
        }
    }
    
    /**@see AttributedText#getAllAttributeKeys*/
    public Set getAllAttributeKeys() {
        return ALL_ATTRIBUTE_KEYS;
    }
    
    /**@see AttributedText#getAttribute*/
    public Object getAttribute(AttributedCharacterIterator.Attribute attribute) {
        return attributes.get(attribute);
    }
    
    /**@see AttributedText#getAttributes()*/
    public Map getAttributes() {
        return attributes;
    }
    
    /**@see AttributedText#getRunLimit()*/
    public int getRunLimit() {
        // The whole segment is a single run, since every character has the same attributes.
        return getEndIndex();
    }
    
    /**@see AttributedText#getRunLimit(AttributedCharacterIterator.Attribute)*/
    public int getRunLimit(AttributedCharacterIterator.Attribute attribute) {
        return getEndIndex();
    }
    
    /**@see AttributedText#getRunLimit(Set)*/
    public int getRunLimit(Set attributes) {
        return getEndIndex();
    }
    
    /**@see AttributedText#getRunStart()*/
    public int getRunStart() {
        return getBeginIndex();
    }

    /**@see AttributedText#getRunStart(AttributedCharacterIterator.Attribute)*/
    public int getRunStart(AttributedCharacterIterator.Attribute attribute) {
        return getBeginIndex();
    }

    /**@see AttributedText#getRunStart(Set)*/
    public int getRunStart(Set attributes) {
        return getBeginIndex();
    }
    
    /** Draws a string that this segment may contain, using the current color and
     * font.
     * @param g The graphics context to use for drawing.
     * @param start The index of the first character to draw, relative to the
     *      beginning of this segment.
     * @param len The number of characters to draw.
     * @param x The <i>x</i> coordinate at which to draw the first
     *      character.
     * @param y The <i>y</i> baseline on which to draw the first
     *      character.
     */
    public void drawGlyphs(Graphics g, int start, int len, float x, int y) {
        // Without a backing array nothing is drawn.
        if (array != null) {
            if (g instanceof Graphics2D) {
                float fy = y;
                // Offset and count are narrowed for the drawString call, so the segment presents
                // only the requested characters, and are then restored. For example, offset 10,
                // start 3 and len 4 draw from offset 13 with count 4.
                int saved_offset = offset;
                int saved_count = count;
                offset += start;
                count = len;
                ((Graphics2D)g).drawString(this, x, fy);
                offset = saved_offset;
                count = saved_count;
            }
            else {
                super.drawGlyphs(g, start, len, x, y);
            }
        }
    }
    
    /** Whether text is measured by the superclass instead of through string bounds.
    */
    static boolean useSimpleMetrics = ClassLoaderUtils.prefersSimpleMetrics() && !Platform.supportsStringBounds();

    /** Measures a substring of this segment.
    * @param g The graphics context to use for measuring.
    * @param metrics The font metric object for the font that you are using.
    * @param start The index of the first character in the substring to measure,
    *    relative to the beginning of this segment.
    * @param len The number of characters in the substring to measure.
    */
    public float measureText(Graphics g, FontMetrics metrics, int start, int len) {
        if (useSimpleMetrics) {
            return super.measureText(g, metrics, start, len);
        }
        if (array != null) {
            // From here on, start is an index into the array, and the substring is placed relative
            // to the gap.
            start += offset;
            if (start + len <= gapStart) {
                return (float)(metrics.getStringBounds(array, start, start + len, g)).getWidth();
            }
            else if (start >= gapStart) {
                // Text after the gap sits gapLength further along in the array.
                return (float)(metrics.getStringBounds(array, start + gapLength, start + gapLength + len, g)).getWidth();
            }
            else {
                // The substring spans the gap: join both parts before measuring.
                char[] joined = new char[len];
                // For example, gapStart 8, start 6 and len 5 take 2 characters before the gap and
                // 3 from gapEnd onward.
                int numPreGap = gapStart - start;
                int numPostGap = len - numPreGap;
                System.arraycopy(array, start, joined, 0, numPreGap);
                System.arraycopy(array, gapEnd, joined, numPreGap, numPostGap);
                return (float)(metrics.getStringBounds(joined, 0, joined.length, g)).getWidth();
            }
        }
        else {
            // A segment with no array measures as zero width.
            return 0.0f;
        }
    }
    
    /**@see #getGlyphCache*/
    Reference glyphCache;

    /** Returns a reference to a cache used for storing a {@link java.awt.font.GlyphVector}
    * used for the text in this segment, for use during measurement and drawing.
    */
    public Reference getGlyphCache() {
        return glyphCache;
    }

    /** Sets the reference to the segment's glyph cache.
    * @see #getGlyphCache
    */
    public void setGlyphCache(Reference reference) {
        glyphCache = reference;
    }
}
