package com.zalbenix.text.views;

import com.zalbenix.css.CounterNode;
import com.zalbenix.share.plugin.XMLView;
import com.zalbenix.text.Element2;
import com.zalbenix.text.ElementTags;
import com.zalbenix.utils.TextSegment;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

import javax.swing.text.Segment;
import javax.swing.text.TabExpander;

/** An extension to {@link TextViewRenderer} that provides an implementation for
* the functionality needed for drawing {@link AttributedTextSegment}s. For each
* {@link LabelView} created, this renderer caches the glyph vectors generated
* for that view in the {@link LabelView}'s {@link AttributedTextSegment},
* so that text does not have to be re-rendered during layout or drawing
* operations.
*/

public class ViewsDrawingUtilities1dot2 extends TextViewRenderer {
    /** Creates a segment of text for this renderer that can be used to contain
     * gap text.
     */
    public TextSegment createGapSegment() { return new AttributedTextSegment(); }

    /** Creates a segment of text for this renderer that can be used
     * to contain stupid text.
     */
    public TextSegment createStupidSegment(char[] c, int off, int len) {
        return new FontRun(c, off, len);
    }

    /** Creates a segment of text for this renderer that can be used
     * to display a CounterNode.
     */
    public TextSegment createCounterSegment(CounterNode p) {
        return new StyledRun(p);
    }

    /** Delegates to the superclass's implementation, but makes sure the
     * {@link Font} of the graphics context is installed into the
     * {@link AttributedText}, if <var>p</var> is such a segment.
     */
    public float drawTabbedText(TextSegment p, float x, int y, Graphics g, TabExpander e, int startPos) {
        // The FONT attribute is set only for the superclass call. Afterwards the segment goes back
        // to the shared empty attribute map. Segments that are not AttributedText pass through
        // unchanged.
        AttributedText s = null;
        if (p instanceof AttributedText) {
            s = (AttributedText)p;
        }
        if (s != null) {
            s.setFont(g.getFont());
        }
        float adv = super.drawTabbedText(p,x,y,g,e,startPos);
        if (s != null) {
            s.setFont(null);
        }
        return adv;
    }

    /** Decorates the composed text using a thin dashed line on the
     * given row of pixels.
     */
    public void decorateComposedText(Graphics g, int x0, int x1, int y) {
        if (g instanceof Graphics2D) {
            Graphics2D gg = (Graphics2D)g;
            Stroke oldStroke = gg.getStroke();
            // The previous stroke is put back after the line, so later drawing with this context
            // is not dashed.
            gg.setStroke(composedTextStroke);
            gg.drawLine(x0, y, x1, y);
            gg.setStroke(oldStroke);
        } else {
            super.decorateComposedText(g, x0, x1, y);
        }
    }

    /** The stroke used to draw a line underlining composed text.
     */
    private static final Stroke composedTextStroke
        = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.5f,
                          new float[] { 1, 1 }, 0);

    /** Returns the tab-expanded width of the provided text segment.
     */
    public int getTabbedTextWidth(LabelView v, TextSegment s, Graphics g,
                                  FontMetrics metrics, int x, TabExpander e,
                                  int startPosition) {
        // An empty segment, or a lone '\n' or '\r', takes no horizontal space.
        if (s.length() == 0) return 0;
        if ((s.length() == 1) && ((s.charAt(0) == '\n') || (s.charAt(0) == '\r'))) {
            return 0;
        }

        boolean hasGlyphVector = (s instanceof AttributedText) && hasCachedGlyphs((AttributedText)s);
        // A single character is measured directly, unless it is a tab
        // and there is no cached glyph vector.
        if ((s.length() == 1) && (hasGlyphVector || (s.charAt(0) != '\t'))) {
            // A single character is measured with FontMetrics.charWidth, not with the glyph
            // vector, even when one is cached.
            return metrics.charWidth(s.charAt(0));
        }
        if (!hasGlyphVector) {
            // Delegate to the superclass' implementation.
            return super.getTabbedTextWidth(v,s,g,metrics,x,e,startPosition);
        }

        // The glyph vector covers the view's whole text, starting at getUnderlyingStartOffset().
        // Glyph indexes are therefore document offsets minus that start. For example, a view
        // starting at 100, startPosition 104 and a 3-character segment give glyphs 4 to 7.
        GlyphVector glyphVector = getGlyphVector(v, (AttributedText)s);
        int startGlyph = startPosition - v.getUnderlyingStartOffset();
        int endGlyph = startGlyph+s.length();
        // A trailing newline is left out, so it adds no width.
        if (s.charAt(s.length()-1) == '\n') {
            endGlyph--;
        }
        // Measure relative to the position of the first glyph.
        float startPos = getGlyphPosition(glyphVector, startGlyph);
        int width;
        // When there is no glyph at endGlyph, the logical bounds width marks the end of the text.
        // The float difference is truncated to int.
        if (endGlyph < glyphVector.getNumGlyphs()) {
            width = (int)(getGlyphPosition(glyphVector, endGlyph)-startPos);
        }
        else {
            width = (int)(glyphVector.getLogicalBounds().getWidth()-startPos);
        }
        return width;
    }

    /** Returns the character offset in a TextSegment corresponding to
     * a particular pixel coordinate.
     * The offset that is returned is the insertion point in the text
     * segment that the coordinate lies.
     * @param v the text element that is being rendered
     * @param s the TextSegment containing the text to be rendered
     * @param fm the metrics for <code>font</code>
     * @param p0 the starting pixel coordinate
     * @param x the pixel coordinate
     * @param startPos the starting offset
     * @return the corresponding offset in the segment at that pixel
     */
    public int getTabbedTextOffset(LabelView v, TextSegment s, FontMetrics fm, int p0, int x, TabExpander e, int startPos, boolean round) {
        // A coordinate left of the segment's start maps to the first offset.
        if (x < p0) return 0;

        boolean hasGlyphVector = (s instanceof AttributedText) && hasCachedGlyphs((AttributedText)s);
        if (!hasGlyphVector) {
            return super.getTabbedTextOffset(v, s, fm, p0, x, e, startPos, round);
        }

        GlyphVector glyphVector = getGlyphVector(v, (AttributedText)s);
        int startGlyph = startPos - v.getUnderlyingStartOffset();
        int lowerIndex = 0;
        int upperIndex = s.length();
        // Positions are measured from the segment's first glyph and shifted by p0. This puts them
        // in the caller's coordinate space.
        float baseX = getGlyphPosition(glyphVector, lowerIndex+startGlyph);
        int mid=-1;
        try {
            // Binary search for the glyph whose extent contains x.
            while (lowerIndex <= upperIndex) {
                mid = (lowerIndex+upperIndex)/2;
                int currentWidth = p0 + (int)
                    (getGlyphPosition(glyphVector, mid+startGlyph)-baseX);
                int nextGlyph = mid+1+startGlyph;
                if (nextGlyph == startGlyph+s.length() && s.charAt(nextGlyph-1-startGlyph) == '\n') {
                    nextGlyph--;
                }
                int lastWidth;
                if (nextGlyph >= glyphVector.getNumGlyphs()) {
                    lastWidth = p0 + (int)(glyphVector.getLogicalBounds().getWidth()-baseX);
                }
                else {
                    lastWidth = p0 + (int)(getGlyphPosition(glyphVector, nextGlyph)-baseX);
                }
                if (lastWidth < x) {
                    lowerIndex = mid+1;
                }
                else if (x < currentWidth) {
                    upperIndex = mid-1;
                }
                else {
                    // With rounding, a point at or past the middle of the glyph gives the
                    // following offset. For example, currentWidth 10, lastWidth 20 and x 15 give
                    // mid+1.
                    if (round && (x-currentWidth >= lastWidth-x)) {
                        return mid+1;
                    }
                    return mid;
                }
            }
        } catch (Exception e2) {
            // Any exception during the search is printed with its indexes, and the method then
            // returns s.length().
            System.err.println("TTO "+e2);
            System.err.println("  mid: "+mid);
            System.err.println("  lowerIndex: "+lowerIndex);
            System.err.println("  upperIndex: "+upperIndex);
            System.err.println("  baseIndex: "+startGlyph);
            System.err.println("  glyphVector.getNumGlyphs(): "+glyphVector.getNumGlyphs());
            System.err.println("  startOffset: "+startPos);
            System.err.println("  UnderlyingStartOffset: "+v.getUnderlyingStartOffset());
            System.err.println("  s.length(): "+s.length());
            e2.printStackTrace();
        }
        // Also reached when the search ends without a match, such as when x lies past the last
        // glyph.
        return s.length();
    }

    /** Determines the best location (in the given text
     * segment) to have a line break. This is implemented to try and break
     * on a whitespace position, but will return a poor location if there
     * is no whitespace to break on.
     *
     * @param v the text element that is being rendered
     * @param s the TextSegment containing the text fragment of interest
     * @param metrics the metrics for <code>font</code>
     * @param x0 the pixel coordinate corresponding to the start
     * @param x the pixel coordinate desired to break at
     * @param e how to expand TABs when encountered in the text
     * @param startPos the starting offset for tab expansion
     * @return the best offset to break at
     */
    public int getBreakLocation(LabelView v, TextSegment s, FontMetrics metrics, int x0, int x, TabExpander e, int startPos) {
        boolean hasGlyphVector = (s instanceof AttributedText) && hasCachedGlyphs((AttributedText)s);
        if (!hasGlyphVector) {
            return super.getBreakLocation(v,s,metrics,x0,x,e,startPos);
        }

        // No rounding is used here, so the break offset never moves past the glyph that contains
        // x.
        int offs = getTabbedTextOffset(v, s, metrics, x0, x, e, startPos, false);

        // In preformatted text and in non-normal pseudo views, the first newline at or before offs
        // wins.
        if (ElementTags.isPreformatted((Element2)v.getElement()) || (v.getPseudoType() != XMLView.PSEUDO_NORMAL)) {
            for (int i = 0; i <= Math.min(offs, s.length()-1); i++) {
                // break after the first newline
                if (s.charAt(i) == '\n') return i+1;
            }
        }

        // The method breaks just after the last whitespace at or before offs. For example, "ab cd"
        // with offs 4 finds the space at 2 and returns 3. Without whitespace it returns offs
        // itself.
        for (int i = Math.min(offs, s.length()-1); i >= 0; i--) {
            if (Character.isWhitespace(s.charAt(i))) return i+1;
        }
        return offs;
    }


    /** Initialises the caching of glyph vectors in the {@link AttributedText}
     * of <var>v</var>.
     */
    private static void cacheGlyphVector(LabelView v) {
        // One glyph vector is built for the whole text of the view, from its underlying start to
        // its end offset.
        int startOffset = v.getUnderlyingStartOffset();
        int endOffset = v.getUnderlyingEndOffset();
        TextSegment s = v.loadText(startOffset, endOffset);
        if (!(s instanceof AttributedText)) return;

        // Check whether the text contains a tab; such text is not cached.
        boolean hasTab = false;
        // Tabs are looked for only in preformatted text, and the last character is not checked. A
        // segment with a tab gets a null cache, so all its measuring goes through the superclass.
        if (ElementTags.isPreformatted(
                    (Element2)v.getElement())) {
            int end = s.length()-1;
            for (int i = 0; i < end; i++) {
                if (s.charAt(i) == '\t') {
                    hasTab = true;
                    break;
                }
            }
        }
        if (hasTab) {
            ((AttributedText)s).setGlyphCache(null);
            return;
        }

        Graphics g = v.getGraphics();
        Font f = v.getFont();
        FontRenderContext frc;
        if (g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D)g;
            frc = g2.getFontRenderContext();
        }
        else {
            // Without a Graphics2D, glyphs use an identity transform with no antialiasing and no
            // fractional metrics.
            frc = new FontRenderContext(null, false, false);
        }
        GlyphVector glyphVector = f.createGlyphVector(frc, s);

        // A SoftReference may be cleared by the VM under memory pressure; getGlyphVector rebuilds
        // the vector when that happens.
        if (glyphVector != null) {
            ((AttributedText)s).setGlyphCache(
                    new SoftReference(glyphVector));
        }
        else {
            ((AttributedText)s).setGlyphCache(null);
        }
    }

    public boolean needsCacheReset(TextSegment s, float wSpace, float wWidth, TabExpander tabExpander, TabExpander oldTabExpander) {
        boolean result;
        // A segment with a glyph cache never reports a reset here. The superclass decides for all
        // others.
        if (s instanceof AttributedText && hasCachedGlyphs((AttributedText)s)) {
            result = false;
        }
        else {
            result = super.needsCacheReset(s, wSpace, wWidth, tabExpander, oldTabExpander);
        }
        return result;
    }

    /** Helper method for getting the GlyphVector from an {@link AttributedText}.
     */
    protected static GlyphVector getGlyphVector(LabelView v, AttributedText s) {
        GlyphVector result = null;
        Reference glyphCache = s.getGlyphCache();
        // A null reference means the text is not cached, and null is returned.
        if (glyphCache == null) {
            result = null;
        }
        else if (glyphCache.get() != null) {
            result = (GlyphVector)glyphCache.get();
        }
        else {
            // The cached glyphs were cleared; rebuild them and reload this segment's text.
            int offset = ((Segment)s).offset;
            int count = ((Segment)s).count;
            cacheGlyphVector(v);
            v.loadText(offset, offset + count);
            Reference newGlyphCache = s.getGlyphCache();
            if (newGlyphCache.get() != null) {
                result = (GlyphVector)newGlyphCache.get();
            }
        }
        return result;
    }

    /** Helper method that returns the x position for a glyph in a given {@link GlyphVector}.
     */
    protected static float getGlyphPosition(GlyphVector glyphVector, int glyphIndex) {
        // Every call writes into the same static array, and the x value is read straight away.
        return glyphVector.getGlyphPositions(glyphIndex, 1, glyphPositions)[0];
    }

    /**
     * Holds the x and y position of one glyph.
     */
    private static float[] glyphPositions = new float[2];

    /** Returns true iff the {@link AttributedText} <var>s</var> has a
     * reference to a glyph cache.
     */
    protected static boolean hasCachedGlyphs(AttributedText s) {
        return s.getGlyphCache() != null;
    }

    /** Initialises the caching of glyph vectors in the {@link AttributedText}
     * used by <var>v</var>.
     */
    public void initForCaching(LabelView v) {
        cacheGlyphVector(v);
    }
}
