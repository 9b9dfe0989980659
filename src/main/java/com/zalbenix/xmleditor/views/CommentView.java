/*
 * Renders an XML comment element as a six-sided outline holding either the comment's lines or a
 * fixed placeholder, chosen by the comment_show setting. Font and show flag are read from
 * IniSettings at construction and reloaded in propertyChange, for which the view is registered
 * only while it has a parent. Width and height are cached, with -1 meaning stale. refresh and
 * propertyChange clear and recompute them, then ask the parent to re-layout and the container to
 * repaint. The view reports bad break weight, returns null from breakView and createFragment, and
 * says it has no text.
 */
package com.zalbenix.xmleditor.views;

import com.zalbenix.css.WebColors;
import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.xmleditor.model.CommentElement;
import com.zalbenix.xmleditor.utils.IniSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class CommentView extends AbstractXmlView implements PropertyChangeListener {
    /**
     * Gap added between consecutive lines, both in the height sum and in each paint step.
     */
    static final int LINE_SPACING = 5;
    /**
     * Space on every side between outline and text, and also the horizontal depth of the outline's
     * pointed ends.
     */
    static final int INSET = 10;
    static final boolean ENABLED = true;

    static final String PLACEHOLDER = "<!-- COMMENT -->";

    boolean showText;
    Font font;

    /**
     * Cached spans including 2*INSET; -1 forces recomputation and is restored by resetCache.
     */
    int cachedWidth = -1;
    int cachedHeight = -1;

    /**
     * Comment lines split on newlines, with tabs replaced by single spaces; rebuilt by splitLines.
     */
    Vector lines = new Vector();
    /**
     * Ensures setParent adds this listener to IniSettings once and removes it once.
     */
    boolean registered = false;
    
    /**
     * Creates a view for the given comment element.
     */ 
    public CommentView(Element element) {
        super(element);
        splitLines();
        String family = IniSettings.getInstance().getString("comment_fontfamily");
        int size = IniSettings.getInstance().getInt("comment_fontsize");
        font = new Font(family, Font.PLAIN, size);
        showText = IniSettings.getInstance().getBoolean("comment_show");
    }
    
    public boolean allowLeft() {
        return false;
    }
    
    public boolean allowRight() {
        return false;
    }
    
    public View breakView(int axis, int offset, float pos, float len) {
        return null;
    }

    /**
     * Re-reads the comment, then clears and recomputes the spans before notifying the parent, so
     * the parent's next span query sees the new size.
     */
    public void refresh() {
        splitLines();
        
        resetCache();
        updateMetrics();
        
        if (this.getParent() != null) {
            this.getParent().preferenceChanged(this, true, true);
        }
        
        if (this.getContainer() != null) {
            this.getContainer().repaint();
        }
    }
    
    /**
     * Hexagon with top and bottom edges inset by INSET and side points at mid-height;
     * r=(0,0,100,40) gives (10,0),(90,0),(100,20),(90,40),(10,40),(0,20).
     */
    private Polygon createCommentShape(Rectangle r) {
        Polygon p = new Polygon();
        
        int inset = INSET;
        
        p.addPoint(r.x + inset, r.y);
        p.addPoint(r.x + r.width - inset, r.y);
        p.addPoint(r.x + r.width, r.y + (r.height / 2));
        p.addPoint(r.x + r.width - inset, r.y + r.height);
        p.addPoint(r.x + inset, r.y + r.height);
        p.addPoint(r.x, r.y + (r.height / 2));
        
        return p;
    }
    
    void updateSpans() {
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
        
        computeWidthSpan(fm);
        computeHeightSpan(fm);
    }

    public void contentChangedUpdate(XMLDocumentEvent ev, Shape a, ViewFactory f) {
        refresh();
    }
    
    public View createFragment(int p0, int p1) {
        return null;
    }
    
    public String debugPrint() {
        return getClass().getName() + "[comment='" + ((CommentElement)getElement()).getComment() + "']";
    }
    
    public int getBreakWeight(int axis, float pos, float len) {
        return View.BadBreakWeight;
    }
    
    /**
     * Line heights plus LINE_SPACING between lines, not after the last: 3 lines of height 15 give
     * 45 + 2*5 = 55, and no lines give 0.
     */
    int multiLineHeight(FontMetrics fm) {
        int histightness = lines.size() * fm.getHeight();
        
        if (histightness > 0) {
            histightness += (lines.size() - 1) * LINE_SPACING;
        }
        
        return histightness;
    }
    
    int singleLineHeight(FontMetrics fm) {
        return fm.getHeight();
    }
    
    int placeholderWidth(FontMetrics fm) {
        return fm.stringWidth(PLACEHOLDER);
    }
    
    int maxLineWidth(FontMetrics fm) {
        int width = 0;
        
        for (int i = 0; i < lines.size(); i++) {
            width = Math.max(width, fm.stringWidth((String)lines.elementAt(i)));
        }
        
        return width;
    }
    
    public void setSize(float width, float height) {
    }
    
    public float getMaximumSpan(int axis) {
        return Integer.MAX_VALUE;
    }
    
    public float getMinimumSpan(int axis) {
        return (axis == X_AXIS) ? getWidthSpan() :
                                  getHeightSpan();
    }
    
    public float getPreferredSpan(int axis) {
        return getMinimumSpan(axis);
    }
    
    public int getResizeWeight(int axis) {
        return 0;
    }
    
    /**
     * Text block height (all lines, or one line for the placeholder) plus INSET above and below,
     * computed once after each reset. For example, placeholder mode with line height 15 gives 35.
     * computeHeightSpan applies the same rule with supplied metrics.
     */
    int getHeightSpan() {
        if (cachedHeight < 0) {
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
            
            if (showText) {
                cachedHeight = multiLineHeight(fm);
            } else {
                cachedHeight = singleLineHeight(fm);
            }
            
            cachedHeight += INSET*2;
        }
        return cachedHeight;
    }

    int computeHeightSpan(FontMetrics fm) {
        if (cachedHeight < 0) {
            if (showText) {
                cachedHeight = multiLineHeight(fm);
            } else {
                cachedHeight = singleLineHeight(fm);
            }
            
            cachedHeight += INSET*2;
        }
        return cachedHeight;
    }

    /**
     * Widest line, or the placeholder's width, plus INSET on both sides.
     */
    int getWidthSpan() {
        if (cachedWidth < 0) {
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
            
            if (showText) {
                cachedWidth = maxLineWidth(fm);
            } else {
                cachedWidth = placeholderWidth(fm);
            }
            
            cachedWidth += INSET*2;
        }
        return cachedWidth;
    }
    
    int computeWidthSpan(FontMetrics fm) {
        if (cachedWidth < 0) {
            if (showText) {
                cachedWidth = maxLineWidth(fm);
            } else {
                cachedWidth = placeholderWidth(fm);
            }
            
            cachedWidth += INSET*2;
        }
        return cachedWidth;
    }
        
    public boolean hasText() {
        return false;
    }
    
    void resetCache() {
        cachedWidth = -1;
        cachedHeight = -1;
    }
        
    public boolean isVisible() {
        return ENABLED;
    }
    
    /**
     * StringTokenizer merges consecutive newlines, so blank lines are dropped. A null comment
     * leaves lines empty, giving a text height of 0.
     */
    void splitLines() {
        String value = ((CommentElement)getElement()).getComment(); 
    
        lines.removeAllElements();
        
        if (value != null) {
            try {
                StringTokenizer tokenizer = new StringTokenizer(value, "\n");
                
                while (tokenizer.hasMoreTokens()) {
                    lines.addElement(tokenizer.nextToken().replace('\t', ' '));
                }
            } catch (NoSuchElementException e) {
            }
        }
    }
    
    /**
     * Order is background fill, outline in the foreground color, then text inside an area shrunk
     * by INSET per side. Colors default to white and black when the attributes give none. The fill
     * is skipped when the background is the WebColors.WEB_RED instance itself.
     */
    public void paint(Graphics g, Shape a) {
        Rectangle r = a.getBounds();
        
        AttributeSet attributes = getAttributes();
        
        updateMetrics();
        
        Color color = StyleConstants.getBackground(attributes);
        
        if (color == null) {
            color = Color.white;
        }
        
        g.setColor(color);
        
        if (color != WebColors.WEB_RED) {
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        
        color = StyleConstants.getForeground(attributes);
        
        if (color == null) {
            color = Color.black;
        }
        
        g.setColor(color);
        
        g.drawPolygon(createCommentShape(r));
        
        g.setFont(font);
        
        r.x += INSET;
        r.y += INSET;
        r.width -= INSET*2;
        r.height -= INSET*2;
        
        FontMetrics fm = g.getFontMetrics(font);
        int y = r.y + fm.getAscent();
        
        if (showText) {
            // The cache is already filled by updateMetrics, so the metrics argument is unused.
            // Example: inner x=10, width=180, cached width 100 gives 10 + 90 - 50 + 10 = 60.
            int x = r.x + (r.width / 2) - (computeWidthSpan(g.getFontMetrics()) / 2) + INSET;
            
            for (int i = 0; i < lines.size(); i++) {
                g.drawString((String)lines.elementAt(i), x, y);
                // Each baseline steps down by line height plus LINE_SPACING, matching
                // multiLineHeight.
                y += LINE_SPACING + fm.getHeight();
            }
        } else {
            int x = r.x + (r.width / 2) - (fm.stringWidth(PLACEHOLDER) / 2);
            
            g.drawString(PLACEHOLDER, x, y);
        }
    }
    
    /**
     * Reloads the font or the show flag for the matching setting, then recomputes spans. Unlike
     * refresh, the repaint is requested only when the view has a parent.
     */
    public void propertyChange(PropertyChangeEvent event) {
        String property = event.getPropertyName();
        
        boolean invalidate = false;
        
        if (property == "comment_fontfamily" || property == "comment_fontsize") {
            String family = IniSettings.getInstance().getString("comment_fontfamily");
            int size = IniSettings.getInstance().getInt("comment_fontsize");
            font = new Font(family, Font.PLAIN, size);
            invalidate = true;
        } else if (property == "comment_show") {
            showText = IniSettings.getInstance().getBoolean("comment_show");
            invalidate = true;
        }
        
        if (invalidate) {
            resetCache();
            
            updateMetrics();
            
            if (this.getParent() != null) {
                this.getParent().preferenceChanged(this, true, true);
            
                if (this.getContainer() != null) {
                    this.getContainer().repaint();
                }
            }
        }
    }
    
    void updateMetrics() {
        updateSpans();
    }
    
    /**
     * Gaining a parent registers with IniSettings; setting a null parent unregisters, so a
     * detached view stops receiving setting changes.
     */
    public void setParent(View parent) {
        super.setParent(parent);
        
        if (parent != null && !registered) {
            IniSettings.getInstance().addPropertyChangeListener(this);
            
            registered = true;
        } else if (parent == null && registered) {
            IniSettings.getInstance().removePropertyChangeListener(this);
            
            registered = false;
        }
    }
    
}
