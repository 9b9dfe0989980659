/*
 * Paints and measures text for text views and builds the extra views a CSS element gets before and
 * after its content. The tab methods share one walk over a segment: plain runs are measured or
 * drawn, a tab jumps to the next tab stop (or one space width without an expander), and a CR or LF
 * ends a run. createFont and the border painters turn CSS attribute values into AWT fonts and
 * drawing calls. The label, frame and padding helpers fill static int arrays that every caller
 * shares, and createGeneratedViews asks the delegate first before reading the element's content
 * property.
 */
package com.zalbenix.text.views;

import com.zalbenix.css.AttributeSelector;
import com.zalbenix.css.CssFontUtils;
import com.zalbenix.css.CssNode;
import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.Value;
import com.zalbenix.text.CssTextSegment;
import com.zalbenix.text.Element2;
import com.zalbenix.ui.Beeper;
import com.zalbenix.utils.CharArraySegment;
import com.zalbenix.utils.ClassLoaderUtils;
import com.zalbenix.utils.FontManager;
import com.zalbenix.utils.GapSegment;
import com.zalbenix.utils.Platform;
import com.zalbenix.utils.TextSegment;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.text.Element;
import javax.swing.text.TabExpander;
import javax.swing.text.View;

import org.w3c.dom.css.Counter;

/** 
 * Paints text, tabs, labels and CSS borders for text views.
 * Subclasses can override these methods to change how text is drawn.
 */
public class TextViewRenderer {

    // consulted first when creating generated content views
    protected ViewPartitioner delegate;

    /**
     * Pass null to turn the plugin off; createGeneratedViews then builds views only from CSS
     * content.
     */
    public void setDelegate(ViewPartitioner v)
    {
        delegate = v;
    }
    
    
    public TextSegment createGapSegment()
    {
        return new GapSegment();
    }
    
    public TextSegment createStupidSegment(char[] chars, int start, int end)
    {
        return new CharArraySegment(chars, start, end);
    }
    
    /** Our default render should use a segment that can be decorated through CSS */
    public TextSegment createSegment(CssNode node)
    {
        return new CssTextSegment(node);
    }
        
    /**
     * Paints an underline under composed text:
     * <P>
     * Graphics.drawLine(x1, y, x2, y)
     */
    public void decorateComposedText(Graphics g, int x1, int x2, int y)
    {
        g.drawLine(x1,y,x2,y);
    }

    // when set, short dashes are drawn instead of arcs
    static boolean NO_WAVY_UNDERLINE =
            ClassLoaderUtils.isLegacyRuntime() && Platform.isLegacyGraphics();

    /**
     * Paints a red wavy underline from x1 to x2 at y, using arcs such as:
     *<P>
     * Graphics.drawArc(x1, y, 4, 2, 0, -180);
     */
    public void drawWavyUnderline(Graphics g, int x1, int x2, int y)
    {
        // Draws alternating 4-pixel lower and upper half-arcs, one pair per 8 pixels. For x1=0 and
        // x2=10: i=0 draws a lower arc at 0, i=4 draws an upper arc at 4, i=8 draws a lower arc at
        // 8, and i=12 draws nothing because it is not below 10. The colour stays red on the
        // Graphics after the call.
        g.setColor(Color.red);

        int width = x2 - x1;
        for ( int i=0; i<width; i+=4 )
        {
            int ii = x1+i;
            // In the fallback mode each half-wave becomes a 2-pixel dash two pixels below y, so
            // the line looks dotted.
            if ( !NO_WAVY_UNDERLINE )
                g.drawArc(ii, y, 4, 2, 0, -180);
            else
                g.drawLine(ii, y+2, ii+2, y+2);
                    
            // The loop header adds another 4, so i moves by 8 per pass. Only the second half of
            // each pair is checked against width.
            i+=4;
            ii = x1+i;
            if ( i<width && !NO_WAVY_UNDERLINE )
                g.drawArc(ii, y, 4, 2, 0, 180);
            else if ( (i-2)<width && NO_WAVY_UNDERLINE )
                g.drawLine(ii, y+2, ii+2, y+2);
        }
    }


    
    
    /**
     * Draws the segment, expanding tabs and skipping line breaks.
     * Returns the x position after the last character drawn.
     */
    public float drawTabbedText(TextSegment s, float x, int y, Graphics g, 
                TabExpander e, int startOffset)
    {
        // fx is the running pen position and x is where the current run starts. Both jump together
        // after each tab or line break. Example with tab stops every 40, x=10, and "ab" 14 pixels
        // wide in "ab\tc": "ab" is drawn at 10, fx becomes 24, the tab moves fx and x to 40, "c"
        // is drawn at 40, and 40 plus the width of "c" is returned.
        FontMetrics fm = g.getFontMetrics();
        float fx = x;

        int n = s.length();
        int p0 = 0;
        int p = 0;
        for (; p < n; p++) 
        {
            char ch = s.charAt(p);
            if (ch == '\t') {
                if (p > p0) {
                    s.drawChars(g, p0, p-p0, x, y);
                    fx += s.getCharsWidth(g, fm, p0, p-p0);
                }
                p0 = p + 1;
                // The tab stop is looked up by document offset (startOffset plus the index in the
                // segment), so the expander sees where the tab sits in the model.
                if (e != null) {
                    fx = e.nextTabStop(fx, startOffset+p);
                } else {
                    fx += fm.charWidth(' ');
                }
                x = fx;
            } else if ((ch == '\n') || ch == '\r')
            {
                 // Line-break characters are neither drawn nor given any width. The text on either
                 // side of them is drawn on the same baseline.
                 if (p > p0) {
                    s.drawChars(g, p0, p-p0, x, y);
                    fx += s.getCharsWidth(g, fm, p0, p-p0);
                }
                 p0 = p + 1;
                 x = fx;
            }
        }
        
        // Flushes the run after the last tab or line break. When the segment holds no tab or line
        // break, this is the only draw call.
        if (p > p0) {
            s.drawChars(g, p0, p-p0, x, y);
            fx += s.getCharsWidth(g, fm, p0, p-p0);
        }
        return fx;
    }
    
    /**
     * Measures like drawTabbedText but does not draw. Each CR or LF closes a line, and the result
     * is the widest line. Example with 7-pixel characters: "abc\nde" records 21 for the first
     * line, measures 14 for the last, and returns 21. Each run width is cut to an int before it is
     * added.
     */
    public int getTabbedTextWidth(LabelView v, TextSegment s, Graphics g, 
                FontMetrics fm, int x, TabExpander e, int startOffset)
    {
        int n = s.length();
        int x0 = x;
        int p0 = 0;
        int p = 0;
        int w = 0;    // widest line ended by a cr or lf
        
        for (; p < n; p++) {
            char ch = s.charAt(p);
            if (ch == '\t') {
                if (p > p0) {
                    x += (int) s.getCharsWidth(g, fm, p0, p-p0);
                }
                p0 = p + 1;
                if (e != null) {
                    x = (int) e.nextTabStop((float) x, startOffset+p);
                } else {
                    x += fm.charWidth(' ');
                }
            }
            else if ((ch == '\n')||(ch == '\r'))
            {
                if (p > p0) {
                    x += (int)s.getCharsWidth(g, fm, p0, p-p0);
                }
                p0 = p+1;
                // Records the width of the line just closed, then starts the next line at x0
                // again. A CR LF pair therefore closes an empty second line, which cannot raise
                // the maximum.
                w = Math.max(( x - x0), w);
                x=x0;
            }
        }
        if (p > p0) {
            x += (int) s.getCharsWidth(g, fm, p0, p-p0);
        }
        
        // the widest of the earlier lines and the last line
        return Math.max((x - x0),w);
    }
    
    
    public static boolean debugEnabled = false;

    /**
     * Returns the offset in the segment of the character at position x,
     * measured from x0.
     */
    public int getTabbedTextOffset(LabelView v, TextSegment s, FontMetrics fm,
        int x0, int x, TabExpander e, int startOffset, boolean round)
    {
        // The diagnostic output casts the segment to GapSegment, so turn debugEnabled on only for
        // segments of that type.
        if ( debugEnabled )
        {
            System.err.println("getTabbedTextOffset " + s.toString());
            System.err.println("  gap offset  = " + ((GapSegment) s).offset);
            System.err.println("  startOffset = " + startOffset);
            System.err.println("  x0          = " + x0);
            System.err.println("  x           = " + x);
        }
        // Walks the characters and widens [currX, nextX) one character at a time, using
        // FontMetrics character widths rather than the segment's own width measure.
        int currX = x0;
        int nextX = currX;
        // A point left of x0 maps to offset 0.
        if (x < currX) {
            return 0;
        }
        int n = s.length();
        for (int i = 0; i < n; i++) {
            if (s.charAt(i) == '\t') {
                if (e != null) {
                    nextX = (int) e.nextTabStop(nextX, startOffset + i);
                } else {
                    nextX += fm.charWidth(' ');
                }
            } else {
                nextX += fm.charWidth(s.charAt(i));
            }
            if ( debugEnabled )
            {
                System.err.println("  nextX = " + nextX + ":" + s.charAt(i));
            }
            // Returns the character whose span holds x. With round set, it returns the following
            // offset once x is at or past the span's midpoint. Example: x0=0, 10-pixel characters
            // and x=16 give the span [10,20) for index 1. With round, 16-10=6 is at least 20-16=4,
            // so it returns 2; without round it returns 1.
            if (x >= currX && x < nextX) {
                // round to the nearer edge of the character
                if (round && x - currX >= nextX - x) {
                    if ( debugEnabled )
                    {
                        System.err.println("  returning[2] = " + (i + 1) + ":" + s.charAt(i));
                    }
                    return i + 1;
                }
                if ( debugEnabled )
                {
                    System.err.println("  returning[1] = " + i + ":" + s.charAt(i));
                }
                return i;
            }
            currX = nextX;
        }
        if ( debugEnabled )
        {
            System.err.println("  returning[3] = " + s.length());
        }
        // A point at or past the end of all characters maps to the segment length.
        return s.length();
    }

    /**
     * Determines where to break this chunk of text: after the first newline,
     * else after the last whitespace up to the offset at endX.
     */
    public int getBreakLocation(LabelView v, TextSegment s, FontMetrics fMetrics,
        int startX, int endX, javax.swing.text.TabExpander e, int startOffset)
    {
        // Takes the unrounded offset of endX, which is the first character that does not fully
        // fit. That offset is both the upper scan bound and the fallback break.
        int location = getTabbedTextOffset(v, s, fMetrics, startX, endX, e, startOffset, false);
        int lineBreak = location;
        
        // The scan includes the character at location, so whitespace right at the edge still
        // counts. For "ab cd" with location 2, the space at index 2 gives a break at 3.
        for ( int lp=0; lp <= Math.min(location, s.length()-1 ); lp++ ) 
        {
            char ch = s.charAt(lp);
            
            // found a newline in the string?
            if ( ch == '\n' )
            {                
                // The first newline in range wins over any later whitespace, and the break falls
                // just after it.
                return lp + 1;
            }
            
            // remember the last break opportunity
            else if ( Character.isWhitespace(ch) )
            {
                lineBreak = lp + 1;
            }
        }

        // Without whitespace or a newline in range, the break is the fit offset itself, so a word
        // may be split.
        return lineBreak;
    }
    
    /**
     * Returns whether cached layout must be reset because the start
     * position or the tab expander changed.
     */
    public boolean needsCacheReset(TextSegment s, float oldStartX, float newStartX,
                        javax.swing.text.TabExpander oldExpander, javax.swing.text.TabExpander newExpander)
    {
        // The expanders are compared by reference, so a different expander object forces a reset
        // even if it places tabs the same way.
        return oldStartX != newStartX || (oldExpander != newExpander);
    }
    
    /** Does nothing by default. */
    public void initForCaching(LabelView v)
    {
    }
    
    /**
     * Tiles the icon over the part of itemRect inside the clip.
     */
    public void tileIcon(Graphics g, Rectangle itemRect, ImageIcon icon)
    {
        // Only the part of itemRect inside the clip is painted, but tiles stay aligned to
        // itemRect's origin. Example: itemRect.y=10, icon height 16 and clip.y=50 give
        // (50-10)/16*16+10 = 42, so the first row starts at 42, above the clip top, and keeps the
        // grid.
        int iconHeight = icon.getIconHeight();
        int iconWidth = icon.getIconWidth();

        int clientRenderingIconAreaStartingY = itemRect.y;

        if (g.getClipBounds().y > itemRect.y) {
            clientRenderingIconAreaStartingY = (g.getClipBounds().y - itemRect.y) / iconHeight * iconHeight + itemRect.y;
        }
        int clientRenderingIconAreaStartingX = itemRect.x;

        if (g.getClipBounds().x > itemRect.x) {
            clientRenderingIconAreaStartingX = (g.getClipBounds().x -itemRect.x) / iconWidth * iconWidth + itemRect.x;
        }
        // Painting stops at whichever ends first, the clip or itemRect, on the bottom and right.
        int clientRenderingIconAreaEndingY = Math.min(g.getClipBounds().height + g.getClipBounds().y, itemRect.height + itemRect.y);
        int clientRenderingIconAreaEndingX = Math.min(g.getClipBounds().width + g.getClipBounds().x, itemRect.width + itemRect.x);

        // The counts round up, so a partial last row or column is drawn and cut off by the clip
        // below.
        int vDotNum = (int) Math.ceil((float) (clientRenderingIconAreaEndingY - clientRenderingIconAreaStartingY) / iconHeight);
        int hDotNum = (int) Math.ceil((float) (clientRenderingIconAreaEndingX - clientRenderingIconAreaStartingX) / iconWidth);
        Rectangle oldClip = g.getClipBounds();
        // A copy is narrowed at the bottom and right to itemRect's edges, so the rounded-up tiles
        // do not spill past the item.
        Rectangle tempClip = new Rectangle(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
        if (oldClip.y + oldClip.height > itemRect.y + itemRect.height) {
            tempClip.height = (itemRect.y + itemRect.height) - oldClip.y;
        }
        if (oldClip.x + oldClip.width > itemRect.x + itemRect.width) {
            tempClip.width = (itemRect.x + itemRect.width) - oldClip.x;
        }
        // The narrowed clip is set before drawing and the saved one is set back after the loops,
        // so the caller's clip is the same on return.
        g.setClip(tempClip);

        Image iconImg = icon.getImage();
        for (int i = 0; i < vDotNum; ++i) {
            int clientRenderingIconStartingX = clientRenderingIconAreaStartingX;

            for (int j = 0; j < hDotNum; ++j) {
                g.drawImage(iconImg, clientRenderingIconStartingX, clientRenderingIconAreaStartingY, null);
                clientRenderingIconStartingX = clientRenderingIconStartingX + iconWidth;
            }
            clientRenderingIconAreaStartingY = clientRenderingIconAreaStartingY + iconHeight;
        }
        g.setClip(oldClip);
    }

    
    /**
     * Draws a frame with the label in its bottom right corner, if it fits.
     */
    public void drawTrailingLabel(Graphics g, Rectangle bounds, Color fg, Font font, String label)
    {
        // The frame sits one pixel inside bounds, and its width and height are 3 pixels smaller.
        FontMetrics fm = g.getFontMetrics(font);
        int labelWidth = fm.stringWidth(label);

        int x = bounds.x + 1;
        int y = bounds.y + 1;
        int width = bounds.width - 3;
        int height = bounds.height - 3;
        int labelHeight = fm.getHeight();
        // verticalPosition is one label height plus one pixel above the frame's bottom edge.
        // maxLabelX leaves 6 pixels between the label and the right edge.
        int verticalPosition = y + height - labelHeight - 1;
        int maxLabelX = x + width - labelWidth - 6;

        g.setColor(fg);
        g.drawRect(x, y, width, height);
        // If the label is wider than bounds minus 6, only the frame is drawn. Otherwise a line
        // runs left from the right edge, then slants 4 pixels left down to the bottom, so the
        // label sits in a notch.
        if (bounds.width - 6 >= labelWidth) {
            g.setFont(font);
            g.drawLine(x + width, verticalPosition, maxLabelX, verticalPosition);
            g.drawLine(maxLabelX, verticalPosition, maxLabelX - 4, y + height);
            // The label is right-aligned 6 pixels from the right edge, with its baseline 3 pixels
            // plus the descent above the bottom.
            g.drawString(label, bounds.x + bounds.width - 6 - labelWidth,
                        bounds.y + bounds.height - fm.getDescent() - 3);
        }
    }

    /**
     * These arrays are static and shared, and their getters overwrite them in place and return
     * them. Read the values before the next call, and do not keep or change the returned array.
     */
    static final int[] paddedHeights = {3, 3, 3, 0};
    static final int[] paddedSpacing = {3, 3, 3, 0};
    static final int[] heights = new int[] {0, 0, 0, 0};
    static final int[] zeroInsets = new int[] {0, 0, 0, 0};

    /**
     * Returns the space reserved around a trailing label; the last entry
     * holds the label height.
     */
    public int[] getPaddedHeights(Graphics g, Font font, String label)
    {
        FontMetrics fontMetrics = g.getFontMetrics(font);
        int textHeight = fontMetrics.getHeight();
        // Index 3 is the font's line height plus 3. Indexes 0 to 2 stay at 3.
        paddedHeights[3] = textHeight + 3;
        return paddedHeights;
    }

    /**
     * Draws a beveled tab frame, with the label near the bottom right if it fits.
     */
    public void drawBeveledTab(Graphics g, Rectangle bounds, Color fg, Font font, String label)
    {
        // With tabBorderWidth and cornerRatio set to 0, the width and room arithmetic below
        // depends only on labelPadding, comboWidth and the label width.
        final int tabBorderWidth = 0;
        final int cornerRatio = 0;
        final int labelPadding = 4;
        final int comboWidth = 20;
        g.setFont(font);
        FontMetrics fontMetrics = g.getFontMetrics();
        int textWidth = fontMetrics.stringWidth(label);
        g.setColor(fg);
        int descent = fontMetrics.getDescent();
        // The caller's Rectangle is shrunk by the descent on every side and the origin is moved to
        // its corner. Both changes are undone at the end in reverse order, so any early exit added
        // between them would leave bounds and the Graphics origin shifted.
        bounds.x += descent;
        bounds.y += descent;
        bounds.width -= (2 * descent);
        bounds.height -= (2 * descent);

        // After this, all coordinates are relative to the inset rectangle's top-left corner.
        g.translate(bounds.x,bounds.y);

        // top pixel running across
        Rectangle borderFill = new Rectangle(1,1,bounds.width-2,tabBorderWidth);
        g.fillRect(borderFill.x,borderFill.y,borderFill.width,borderFill.height);
        // left pixel
        borderFill.setBounds(1,1,tabBorderWidth,bounds.height-2);
        g.fillRect(borderFill.x,borderFill.y,borderFill.width,borderFill.height);
        // right pixel
        borderFill.setBounds(bounds.width-1-tabBorderWidth,1,tabBorderWidth,
            bounds.height-2);
        g.fillRect(borderFill.x,borderFill.y,borderFill.width,borderFill.height);

        // Room means the label still fits after 2 pixels of edge, the 20-pixel trailing piece and
        // 4 pixels of padding on each side.
        boolean hasEnoughRoom = (bounds.width-2-comboWidth-(2*labelPadding)-(2*cornerRatio)) >= textWidth;
        int endLeft=0, labelStart=0;

        if (!hasEnoughRoom) {
            // a line running across the bottom
            borderFill.setBounds(1,bounds.height-1-tabBorderWidth,bounds.width-1,tabBorderWidth);
            g.fillRect(borderFill.x,borderFill.y,borderFill.width,borderFill.height);
        } else {
            // a line running across the bottom, broken by the label
            endLeft = bounds.width-2-textWidth-comboWidth-(2*labelPadding)-(2*cornerRatio);
            // Example: a width of 100 and a 40-pixel label give endLeft = 100-2-40-20-8 = 30 and
            // labelStart = 30+8+40+1 = 79. The bottom line breaks between those two points, and
            // the text is drawn at x = 34.
            borderFill.setBounds(1,bounds.height-1-tabBorderWidth,endLeft-1,tabBorderWidth);
            g.fillRect(borderFill.x,borderFill.y,borderFill.width,borderFill.height);
            labelStart = endLeft+(2*labelPadding)+(2*cornerRatio)+textWidth+1;
            borderFill.setBounds(labelStart,bounds.height-1-tabBorderWidth,comboWidth,tabBorderWidth);
            g.fillRect(borderFill.x,borderFill.y,borderFill.width,borderFill.height);
            // corner fills
            Polygon cornerFill = new Polygon();
            cornerFill.addPoint(endLeft,bounds.height-1);
            cornerFill.addPoint(endLeft,bounds.height-1-tabBorderWidth);
            cornerFill.addPoint(endLeft+cornerRatio,bounds.height-1);
            g.fillPolygon(cornerFill);
            Polygon cornerFill2 = new Polygon();
            cornerFill2.addPoint(labelStart,bounds.height-1);
            cornerFill2.addPoint(labelStart,bounds.height-1-tabBorderWidth);
            cornerFill2.addPoint(labelStart-cornerRatio,bounds.height-1-tabBorderWidth);
            g.fillPolygon(cornerFill2);
        }

        // do highlight
        g.setColor(fg.brighter().brighter());

        // top pixel
        g.drawLine(0,0, bounds.width-1, 0);
        // left pixel
        g.drawLine(0,0, 0, bounds.height-1);

        // right pixel, inset by one
        g.drawLine(bounds.width-tabBorderWidth-2,tabBorderWidth+2,bounds.width-tabBorderWidth-2,bounds.height-tabBorderWidth-2);

        // bottom pixel, around label if exists
        if (hasEnoughRoom) {
            g.drawLine(1+tabBorderWidth,
                    bounds.height-tabBorderWidth-2, endLeft-2,
                    bounds.height-tabBorderWidth-2);
            g.drawLine(labelStart-cornerRatio-1,
                    bounds.height-tabBorderWidth-2, bounds.width-tabBorderWidth-2,
                    bounds.height-tabBorderWidth-2);
        } else {
            g.drawLine(1+tabBorderWidth,
                    bounds.height-tabBorderWidth-2, bounds.width-tabBorderWidth-2,
                    bounds.height-tabBorderWidth-2);
        }

        // do shadow
        g.setColor(fg.darker().darker());

        // right border
        g.drawLine(bounds.width-1,1,bounds.width-1,bounds.height-1);

        // bottom
        if (hasEnoughRoom) {
            g.drawLine(1,bounds.height-1, endLeft+cornerRatio-1,bounds.height-1);
            g.drawLine(labelStart,bounds.height-1, bounds.width-1,bounds.height-1);
        } else {
            g.drawLine(1,bounds.height-1, bounds.width-1,bounds.height-1);
        }

        // inner line along the top
        g.drawLine(tabBorderWidth+1,tabBorderWidth+1, bounds.width-
            tabBorderWidth-2,tabBorderWidth+1);
        // inner line along the left
        g.drawLine(tabBorderWidth+1,tabBorderWidth+1, tabBorderWidth+1,
            bounds.height-tabBorderWidth-2);


        // The label baseline is the inset rectangle's bottom, so descenders reach into the descent
        // margin taken off at the start.
        if (hasEnoughRoom) {
            g.drawString(label,endLeft+labelPadding+cornerRatio,bounds.height);
        }
        // Reverses the translate and the inset from the top of the method.
        g.translate(-bounds.x,-bounds.y);
        bounds.x -= descent;
        bounds.y -= descent;
        bounds.width += (2 * descent);
        bounds.height += (2 * descent);
    }

    /**
     * Indexes 0 to 2 get 4 plus the descent and index 3 gets the line height. The array is shared,
     * as noted for the static arrays above.
     */
    public int[] getPaddedSpacing(Graphics g, Font font, String label)
    {
        FontMetrics fontMetrics = g.getFontMetrics(font);
        int textHeight = fontMetrics.getHeight();
        paddedSpacing[0] = paddedSpacing[1] = paddedSpacing[2] = 4 + fontMetrics.getDescent();
        paddedSpacing[3] = textHeight;
                
        return paddedSpacing;
    }
    
    /**
     * Only index 3 is ever written. It gets the font's line height and the other indexes stay 0.
     * The returned array is shared by all callers.
     */
    public static int[] getLabelHeights(Graphics g, Font font, String v) 
    {
        FontMetrics fm = g.getFontMetrics(font); 
        heights[3] = fm.getHeight();
        return heights;
    }


    /**
     * Draws a horizontal rule with tick marks at both ends, with the
     * label centered in it if it fits.
     */
    public static void drawLabelWithRules(Graphics g, Rectangle bounds, Color fg, Font font, String v)
    {   
        FontMetrics fm = g.getFontMetrics(font);
        int textWidth = fm.stringWidth(v);

        final int labelBuffer = 3;
        final int tickLength = 5;
        
        int centerY;
        
        g.setColor(fg);
        // The label needs its width plus 3 pixels of gap on each side plus 2. When bounds is
        // narrower, one plain rule is drawn across at half the ascent above the usual baseline,
        // with no text.
        if (bounds.width < (textWidth+(labelBuffer*2)+2)) {
            centerY = bounds.y + bounds.height - fm.getDescent() -fm.getAscent()/2;
            g.drawLine(bounds.x,centerY,bounds.x+bounds.width,centerY);
        } else {
            g.setFont(font);
            
            // The text is centered horizontally with its baseline one pixel plus the descent above
            // the bottom. The rules stop 3 pixels short of it on both sides. Example: x=0, width
            // 100 and a 30-pixel label give the text at 35 and rules 0–32 and 68–100.
            int x = bounds.x+bounds.width/2-(textWidth/2);
            int y = bounds.y+bounds.height- fm.getDescent()-1;
            g.drawString(v,x,y);
            
            centerY = y - fm.getAscent()/2;
            g.drawLine(bounds.x,centerY,x-labelBuffer,centerY);
            g.drawLine(x+textWidth+labelBuffer,centerY,bounds.x+bounds.width,centerY);
        }

        // draw the tick marks on the ends of the rule
        g.drawLine(bounds.x,centerY,bounds.x,centerY-tickLength);
        // Each end tick rises 5 pixels from the rule at the left and right edges.
        g.drawLine(bounds.x+bounds.width,centerY,bounds.x+bounds.width,centerY-tickLength);
    }

    /** 
     * Get the metrics for a font.
     */
    public FontMetrics getFontMetrics( Font f )
    {
        return FontManager.getFontMetrics(f);
    }


    /**
     * Resolved once when the class loads, from the CSS default font-family value. createFont falls
     * back to it whenever no listed family is available.
     */
    public static Value defaultFontFamily = CssFontUtils.getJavaFontName( CSS2Properties.FontFamily.getDefaultValue() );
    
    /**
     * Create a font based on the font attributes of this element's attribute set.
     */
    public Font createFont(ViewAttributes attr) 
    {
        // The size stays 0 only if the CSS default size itself gives 0.
        int size = 0;
        int style = Font.PLAIN;

        // set the weight
        Value v = (Value) attr.getAttribute(CSS2Properties.FontWeight);
        if (v != null) 
        {
            // The weight counts as bold for the Bold or Bolder constants, compared by reference,
            // or for any value that reads as 500 or more. For example, 600 gives bold and 400
            // gives plain.
            if ((v == CSS2Properties.FontWeightValues.Bold) ||
                (v == CSS2Properties.FontWeightValues.Bolder) || (v.getValueAsInt() >= 500)) 
            {
                style |= Font.BOLD;
            }
        }
        // set the style.
        v = (Value) attr.getAttribute(CSS2Properties.FontStyle);
        // Italic and oblique both map to Font.ITALIC. A missing style leaves the font upright.
        if ((v == CSS2Properties.FontStyleValues.Italic) ||
            (v == CSS2Properties.FontStyleValues.Oblique)) 
        {
            style |= Font.ITALIC;
        }
        // set the size.
        v = (Value) attr.getAttribute(CSS2Properties.FontSize);
        // A missing font-size falls back to the CSS default size.
        if (v != null) 
        {
            size = v.getValueAsInt();
        } else {
            size = CSS2Properties.FontSize.getDefaultValue().getValueAsInt();
        }


        // The family value may be a list, a single string or a single Value. hasLocalFamily and
        // selectLocalFamily both accept all three forms.
        v = (Value) attr.getAttribute(CSS2Properties.FontFamily);

        // fall back to the default family when no listed family is available
        if(v == null || !hasLocalFamily(v))
        {
            // Checking hasLocalFamily first means selectLocalFamily gets a value with at least one
            // available family, unless the default is used here.
            v = defaultFontFamily;
        }
        
        if ( v != null )
        {
          // selectLocalFamily picks the first listed family available for the current locale.
          return FontManager.getFont( selectLocalFamily(v), style, size);
        }
        else
        {
          // Reached only when defaultFontFamily is null, and then no Font is returned.
          System.err.println( "we have a problem with font family here"  );
          return null;
        }
    }
    
    /*
     * Returns the first family in the value that is available for the
     * current locale, or null.
     */   
    public String selectLocalFamily(Value v)
    {
      // The list order gives the preference: the first available family wins. Each list element is
      // read as a string, either directly or through its Value.
      Object vals = v.getValue();
      Locale currentLocale = ClassLoaderUtils.getLocale();
	
      // For a list with no available family, null is returned from inside this branch.
      if (vals instanceof Vector) 
      {
        Vector families = (Vector) vals;
        for(int i=0; i<families.size(); i++)
        {
          String value = null;
          if ( families.elementAt(i) instanceof Value )
            value = ( (Value)families.elementAt(i) ).getValueAsString();
          else
            value = (String) families.elementAt(i);
          if( FontManager.isFontAvailable(value, currentLocale) )
	  {
            return value;
          }
        }
        return null;
      }
      else if ( vals instanceof String )
      {
        if( FontManager.isFontAvailable( (String)vals, currentLocale))
        {
          return (String)vals;
        }
      }
      else
      {
        if( vals instanceof Value && FontManager.isFontAvailable(((Value)vals).getValueAsString(), currentLocale) )
          return ((Value)vals).getValueAsString();
      }
      // Also reached when a single family is not available, or when the value holds some other
      // type.
      return null;
    }

    /*
     * Checks if any of the families in the value is available for the
     * current locale.
     */   
    public boolean hasLocalFamily(Value v)
    {
      // Uses the same availability test and locale as selectLocalFamily, so a true result here
      // means that method finds a family for the same value.
      Locale currentLocale = ClassLoaderUtils.getLocale();

      Object vals = v.getValue();
      if (vals instanceof Vector) 
      {
        Vector families = (Vector) vals;
        for(int i=0; i<families.size(); i++)
        {
          String value = null;
          if ( families.elementAt(i) instanceof Value )
            value = ( (Value)families.elementAt(i) ).getValueAsString();
          else
            value = (String) families.elementAt(i);
          if( FontManager.isFontAvailable(value, currentLocale) )
          {
            return true;
          }
        }
        return false;
      }
      else if ( vals instanceof String )
      {
        return FontManager.isFontAvailable( (String)vals, currentLocale);
      }
      else if ( vals instanceof Value)
      {
        return FontManager.isFontAvailable( ((Value)vals).getValueAsString(), currentLocale);
      }
      else
        return false;
    }

    
    /**
     * oStyle is used both as a View to descend through and as the attribute source for the font.
     */
    public void paintView(Graphics g, Rectangle allocation, ButtonStyle oStyle, int depth)
    {
        // descend to the allocation of the innermost first child
        Rectangle a = new Rectangle( allocation );
        // Follows the first child down through nested ContainerViews and narrows the allocation at
        // each level. The marker is then placed in the innermost first child's box.
        for ( View vis = oStyle; 
              ( vis instanceof ContainerView ) && vis.getViewCount() > 0;
              vis = vis.getView(0) )
        {
            a = (Rectangle) vis.getChildAllocation( 0, a );
        }
        
        // The font is set on the Graphics before the marker painter runs, so text in the marker
        // uses the style's CSS font.
        g.setFont( createFont(oStyle) );
        
        // The shared static painter draws the marker. depth is passed through unchanged.
        if ( a != null )
            painter.paintMarker(g, a.x, a.y, a.width, a.height, oStyle, depth);
    }
    
    
    // -------- Borders, etc --------
    
    public void paintBorderStyle( Object borderStyle, Graphics g, Color borderColor,
          Rectangle r, int where)
    {
        // The last argument says which side is painted: the border methods below pass 0 for left,
        // 1 for right, 2 for bottom and 3 for top. Solid ignores it. Any style not listed,
        // including double and null, paints nothing here.
        if (borderStyle == CSS2Properties.BorderStyleValues.Solid) {
            Beeper.paintSolid(g, borderColor, r);
        } else if (borderStyle == CSS2Properties.BorderStyleValues.Dashed) {
           Beeper.paintDashed(g,borderColor, r, where);
        } else if (borderStyle == CSS2Properties.BorderStyleValues.Groove) {
            Beeper.paintEtched(g,borderColor, r, where, false);
        } else if (borderStyle == CSS2Properties.BorderStyleValues.Ridge) {
            Beeper.paintEtched(g,borderColor, r, where, true);
        } else if (borderStyle == CSS2Properties.BorderStyleValues.Dotted) {
            Beeper.paintDotted(g, borderColor, r, where);
        } else if (borderStyle == CSS2Properties.BorderStyleValues.Inset) {
            Beeper.paintInset(g, borderColor, r, where);
        } else if (borderStyle == CSS2Properties.BorderStyleValues.Outset) {
            Beeper.paintOutset(g, borderColor, r, where);
        }
    }

    /**
     * Paints the right border according to the style.
     * Supported border styles are: solid,dashed,groove,ridge,outset,dotted,
     * inset,double
     */
    public void paintRightBorder(Graphics g, Rectangle a, ArrowStyle s)
    {
        // The strip lies inside the right margin and spans the height between the top and bottom
        // margins. Example: a=(0,0,100,50), margins of 5 and borders of 2 give (93,5,2,40).
        Rectangle r = new Rectangle( a.x + a.width - s.rightBorder - s.rightMargin,
            a.y + s.topMargin,
            s.rightBorder,
            a.height - s.bottomMargin - s.topMargin );

        // Borders outside the clip are skipped before any attribute lookup or colour change.
        if (!Beeper.intersectsClip(g,r.x,r.y,r.width,r.height)) {
            return;
        }
        Color fg = (Color)s.getCSSAttribute(CSS2Properties.BorderRightColor);
        g.setColor(fg);
        Object borderStyle = s.getCSSAttribute(CSS2Properties.BorderRightStyle);

        // Double draws two 1-pixel lines: the outer one at r.x+r.width and the inner one at r.x.
        // The inner line is shortened by the top and bottom border widths so it meets the inner
        // lines of those borders.
        if (borderStyle == CSS2Properties.BorderStyleValues.Double) {
            g.drawLine(r.x+r.width,r.y,r.x+r.width,r.y+r.height);
            r.y += s.topBorder;
            r.height = r.height - (s.topBorder + s.bottomBorder);
            g.drawLine(r.x,r.y,r.x,r.y+r.height);
        } else {
            paintBorderStyle(borderStyle,g,fg,r,1);
        }
    }
 
    /**
     * Paints the left border according to the style.
     * Supported border styles are: solid,dashed,groove,ridge,outset,dotted,
     * inset,double
     */
    public void paintLeftBorder(Graphics g, Rectangle a, ArrowStyle s)
    {
        // The strip starts after the left margin and is as wide as the left border.
        Rectangle r = new Rectangle( a.x + s.leftMargin,
                a.y + s.topMargin,
                s.leftBorder,
                a.height - s.topMargin - s.bottomMargin );

        if (!Beeper.intersectsClip(g,r.x,r.y,r.width,r.height)) {
            return;
        }
        Color fg = (Color) s.getCSSAttribute(CSS2Properties.BorderLeftColor);
        g.setColor(fg);
        Object borderStyle = s.getCSSAttribute(CSS2Properties.BorderLeftStyle);

        // Double puts the outer line on the margin edge and the inner line leftBorder pixels
        // further in, shortened by the top and bottom border widths.
        if (borderStyle == CSS2Properties.BorderStyleValues.Double) {
            g.drawLine(r.x,r.y,r.x,r.y+r.height);
            r.x += s.leftBorder;
            r.y += s.topBorder;
            r.height = r.height - (s.topBorder + s.bottomBorder);
            g.drawLine(r.x,r.y,r.x,r.y+r.height);
        } else {
            paintBorderStyle(borderStyle,g,fg,r,0);
        }
    }
 
    /**
     * Paints the top border according to the style.
     * Supported border styles are: solid,dashed,groove,ridge,outset,dotted,
     * inset,double
     */
    public void paintTopBorder(Graphics g, Rectangle a, ArrowStyle s)
    {
        // The strip spans the width between the left and right margins and is as tall as the top
        // border.
        Rectangle r = new Rectangle( a.x + s.leftMargin,
                a.y + s.topMargin,
                a.width - s.leftMargin - s.rightMargin, 
                s.topBorder );

        if (!Beeper.intersectsClip(g,r.x,r.y,r.width,r.height)) {
            return;
        }
        Color fg = (Color)s.getCSSAttribute(CSS2Properties.BorderTopColor);
        g.setColor(fg);
        Object borderStyle = s.getCSSAttribute(CSS2Properties.BorderTopStyle);

        // Double puts the outer line at the strip's top and the inner line topBorder pixels lower,
        // shortened by the left and right border widths.
        if (borderStyle == CSS2Properties.BorderStyleValues.Double) {
            g.drawLine(r.x,r.y,r.x+r.width,r.y);
            r.x += s.leftBorder;
            r.y += s.topBorder;
            r.width = r.width - (s.leftBorder + s.rightBorder);
            g.drawLine(r.x,r.y,r.x+r.width,r.y);
        } else {
            paintBorderStyle(borderStyle,g,fg,r,3);
        }
    }

    /**
     * Paints the bottom border according to the style.
     * Supported border styles are: solid,dashed,groove,ridge,outset,dotted,
     * inset,double
     */
    public void paintBottomBorder(Graphics g, Rectangle a, ArrowStyle s)
    {
        // The strip's bottom edge sits on the bottom margin, so its top is bottomBorder pixels
        // higher.
        Rectangle r = new Rectangle( a.x + s.leftMargin,
                a.y + a.height - s.bottomMargin - s.bottomBorder,
                a.width - s.leftMargin - s.rightMargin, 
                s.bottomBorder );

        if (!Beeper.intersectsClip(g,r.x,r.y,r.width,r.height)) {
            return;
        }
        Color fg = (Color) s.getCSSAttribute(CSS2Properties.BorderBottomColor);
        g.setColor(fg);
        Object borderStyle = s.getCSSAttribute(CSS2Properties.BorderBottomStyle);

        // Double puts the outer line one pixel below the strip and the inner line on the strip's
        // top, shortened by the left and right border widths.
        if (borderStyle == CSS2Properties.BorderStyleValues.Double) {
            g.drawLine(r.x,r.y+r.height,r.x+r.width,r.y+r.height);
            r.x += s.leftBorder;
            r.width = r.width - (s.leftBorder + s.rightBorder);
            g.drawLine(r.x,r.y,r.x+r.width,r.y);
        } else {
            paintBorderStyle(borderStyle,g,fg,r,2);
        }
    }
    
    
    // ---------- Generated content views ---------------
    
    public View[] createBeforeViews( Element2 e)
    {
        return createGeneratedViews( e, false );
    }
    
    public View[] createAfterViews( Element2 e )
    {
        return createGeneratedViews( e, true );
    }
    
    /**
     * Builds one view per content run, in content order.
     */
    public View[] createGeneratedViews( Element2 e, boolean after )
    {
        // plugin first
        if ( delegate != null )
        {
            // Any non-null array from the delegate is used as it is, even an empty one. The CSS
            // content is then never read.
            View[] views = delegate.getFragments(e, after );
            if ( views != null )
                return views;
        }
        
        // The pseudo-attribute is looked up with one selector number for after content and another
        // for before content.
        Value content = (Value) e.getPseudoAttribute(CSS2Properties.Content, after ? 4 : 2);
        if (content != null) {
            Vector contentArray = content.getValueAsVector();
            if (contentArray != null) {
                Vector aViews = new Vector(contentArray.size());
                // Strings, attribute values and plain Values collect in this buffer. Icons and
                // counters each get their own view, so the buffer is flushed before them to keep
                // the order. Example: content "a" attr(x) counter image "b" gives a text view for
                // "a" plus the attribute's value, then a counter view, an icon view, and a text
                // view for "b".
                StringBuffer uncommittedData = new StringBuffer();
                for (int i=0; i< contentArray.size(); i++) {
                    Object element = contentArray.elementAt(i);
                    if (element instanceof String) {
                        uncommittedData.append(element.toString());
                    } else if (element instanceof ImageIcon) {
                        flushText( e, uncommittedData, after, aViews );
                        aViews.addElement(new IconView( e, after, (ImageIcon) element ));
                    } else if (element instanceof AttributeSelector) {
                        // An attribute that evaluates to null adds nothing. It does not split the
                        // current text run.
                        String newData = e.getStyleContext().getEvaluator().evaluate((AttributeSelector)element, e);
                        if (newData != null) {
                            uncommittedData.append( newData );
                        }
                    } else if (element instanceof Counter) {
                        Counter counter = (Counter) element;
                        flushText( e, uncommittedData, after, aViews );
                        aViews.addElement( 
                            new PseudoElementView( e, after, e.getCounterValue(counter) ) );
                    } else if (element instanceof Value) {
                        // A Value that resolves to an icon becomes an icon view. Any other Value
                        // is added to the text as a string.
                        ImageIcon icon = ((Value)element).getValueAsIcon();
                        if ( icon != null )
                        {
                            flushText( e, uncommittedData, after, aViews );
                            aViews.addElement(new IconView(e, after, icon));
                        }
                        else
                            uncommittedData.append( ((Value)element).getValueAsString() ); 
                    } else {
                        // Unsupported items are reported and skipped, and the views for the other
                        // items are still built.
                        System.err.println("WARNING!! content element " + element + " unsupported: skipping.");
                    }
                }
                // The last flush turns text after the final icon or counter into a view. Without
                // it, trailing text would be lost.
                flushText( e, uncommittedData, after, aViews );
                View[] ret = new View[aViews.size()];
                aViews.copyInto( ret );
                return ret;
            }
        } 
        // The shared empty array is returned when there is no content or it is not a list. Callers
        // must not store into it.
        return NO_VIEWS;
    }
    
    protected void flushText( Element e, StringBuffer uncommitted, boolean after, Vector views )
    {
        // Does nothing for an empty buffer, so back-to-back icons do not create empty text views.
        // The buffer is cleared afterwards so the next run starts fresh.
        if (uncommitted.length() > 0) {
            addTextView( e, after, 
                uncommitted.substring(0,uncommitted.length()), views );
            uncommitted.setLength(0);
        }
    }
    
    /**
     * Every text run from createGeneratedViews is created here, so a subclass can override this
     * method to use another view type.
     */
    protected void addTextView( Element e, boolean after, String s, Vector views )
    {
        views.addElement(new PseudoView( e, after, s ));
    }


    /** Delegates to the font utility. */
    public float getFontHeight(Font f)
    {
        return FontManager.getFontHeight(f);
    }

    // for creating views
    static final View[] NO_VIEWS = new View[0];
    
    /**
     * One marker painter is shared by every instance and used by paintView.
     */
    static ListMarkerPainter painter = new ListMarkerPainter();
    
}
