/*
 * Draws one element as a fixed-size box: a background fill, a border, a filled shape in the
 * top-right corner, the element name in small type at the bottom right, and one centred "name =
 * value" line for each attribute listed under ATTRIBUTE_NAMES. The box size is kept in cachedWidth
 * and cachedHeight, where -1 means stale. invalidateSizes clears both, and reload then reloads the
 * name and measures again. refresh and changedUpdate do those steps in that order and then tell
 * the parent the preference changed. Minimum, preferred and maximum spans are equal and the view
 * never breaks or fragments, so layout can neither stretch it nor split it.
 */
package com.zalbenix.xmleditor.views;

import com.zalbenix.css.CssConstants;
import com.zalbenix.css.WebColors;
import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.ElementNode;
import com.zalbenix.xmleditor.model.ModelElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class TagBoxView extends AbstractXmlView {
    static final int PADDING = 5;
    static final int MAX_VALUE_CHARS = 40;
    static final int TRIANGLE_OFFSET = 10;
    static final String SEPARATOR = " = ";
    static final String ELLIPSIS = "...";
    static final String UNDEFINED_TEXT = "<NOT DEFINED>";
    static final Font TITLE_FONT = new Font("System", Font.PLAIN, 12);
    static final Font NAME_FONT = new Font("System", Font.PLAIN, 8);
    protected String elementName;
    /**
     * -1 marks the width as not yet measured; the measure methods fill it on first use.
     */
    int cachedWidth = -1;
    int cachedHeight = -1;

    public TagBoxView(Element elem) {
        super(elem);
        loadName();
    }

    public boolean allowLeft() {
        return true;
    }

    public boolean allowRight() {
        return true;
    }

    /**
     * Sizes must be cleared before reload, since measuring only recomputes while the caches are
     * -1; the parent is told after that, so it reads the new spans.
     */
    public void refresh() {
        invalidateSizes();
        reload();

        // Calls getParent() without a null check, so this must only run while the view is
        // attached.
        getParent().preferenceChanged(this, true, true);
        getContainer().repaint();
    }
    
    public void attributesChangedUpdate(XMLDocumentEvent e, Shape a, ViewFactory f) {
        refresh();
    }

    public View breakView(int axis, int p0, float pos, float len) {
        return null;
    }

    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        invalidateSizes();
        reload();

        getParent().preferenceChanged(this, true, true);
    }

    /**
     * Four points mark a band along the top-right corner. For x=0, y=0 and width=100 they are
     * (85,0), (90,0), (100,10) and (100,15).
     */
    private Polygon createArrow(Rectangle shapeRect) {
        Polygon triangle = new Polygon();
        int arrowOffset = TRIANGLE_OFFSET;
        int arrowSize = PADDING;
        triangle.addPoint(shapeRect.x + shapeRect.width - arrowOffset - arrowSize, shapeRect.y);
        triangle.addPoint(shapeRect.x + shapeRect.width - arrowOffset, shapeRect.y);
        triangle.addPoint(shapeRect.x + shapeRect.width, shapeRect.y + arrowOffset);
        triangle.addPoint(shapeRect.x + shapeRect.width, shapeRect.y + arrowOffset + arrowSize);
        return triangle;
    }

    void measure() {
        FontMetrics fmNorm = Toolkit.getDefaultToolkit().getFontMetrics(TITLE_FONT);
        computeWidth(fmNorm);
        computeHeight(fmNorm);
    }

    public View createFragment(int p0, int p1) {
        return null;
    }

    /**
     * Each listed attribute takes one text line plus PADDING. With two attributes and a font
     * height of 15 this gives 2*15 + 2*5 = 40, and measureHeight adds 20 for a total height of 60.
     */
    int attributeBlockHeight(FontMetrics normFm) {
        int height = 0;
        ElementNode elem = (ElementNode) getElement();
        String[] visibleAttributes = (String[]) elem.getAttribute(CssConstants.ATTRIBUTE_NAMES);
        if (visibleAttributes != null) {
            height = normFm.getHeight() * visibleAttributes.length +
                     PADDING * visibleAttributes.length;
        }
        return height;
    }

    /**
     * Values over MAX_VALUE_CHARS are measured cut to that length with the ELLIPSIS that paint
     * appends, so the measured width matches the painted text.
     */
    int maxAttributeWidth(FontMetrics normFm) {
        int longestValueIndent = 0;
        ElementNode elem = (ElementNode) getElement();
        String[] visibleAttributes = (String[]) elem.getAttribute(CssConstants.ATTRIBUTE_NAMES);
        if (visibleAttributes != null) {
            for (int i = 0; i < visibleAttributes.length; i++) {
                // The line paint draws, so the width measured is the width drawn.
                longestValueIndent = Math.max(longestValueIndent,
                                              normFm.stringWidth(attributeLine(elem, visibleAttributes[i])));
            }
        }
        return longestValueIndent;
    }

    public int getBreakWeight(int axis, float pos, float len) {
        return 0;
    }

    public float getMaximumSpan(int axis) {
        return getMinimumSpan(axis);
    }

    public float getMinimumSpan(int axis) {
        return axis == View.X_AXIS ? measureWidth() : measureHeight();
    }

    public float getPreferredSpan(int axis) {
        return getMinimumSpan(axis);
    }

    public int getResizeWeight(int axis) {
        return 0;
    }

    /**
     * Gives the same cached value as computeHeight but gets the title font metrics itself;
     * whichever of the two runs first fills the cache.
     */
    int measureHeight() {
        if (cachedHeight < 0) {
            FontMetrics fmNorm = Toolkit.getDefaultToolkit().getFontMetrics(TITLE_FONT);
            int height = 0;
            height = attributeBlockHeight(fmNorm);
            // PADDING*4 matches the 2*PADDING inset that paint takes from each edge.
            cachedHeight = height + PADDING * 4;
        }
        return cachedHeight;
    }

    int computeHeight(FontMetrics fmNorm) {
        if (cachedHeight < 0) {
            int height = 0;
            height = attributeBlockHeight(fmNorm);
            cachedHeight = height + PADDING * 4;
        }
        return cachedHeight;
    }

    /**
     * The width is the widest attribute line or the element name in NAME_FONT, whichever is
     * larger, plus PADDING*4 for the side insets. elementName must already be loaded, which the
     * constructor ensures.
     */
    int measureWidth() {
        if (cachedWidth < 0) {
            Toolkit tk = Toolkit.getDefaultToolkit();
            FontMetrics fmNorm = tk.getFontMetrics(TITLE_FONT);
            int width = 0;
            width = maxAttributeWidth(fmNorm);
            width = Math.max(width, 
                               tk.getFontMetrics(NAME_FONT).stringWidth(elementName));
            cachedWidth = width + PADDING * 4;
        }
        return cachedWidth;
    }

    int computeWidth(FontMetrics fmNorm) {
        if (cachedWidth < 0) {
            int width = 0;
            width = maxAttributeWidth(fmNorm);
            width = Math.max(width, 
                               Toolkit.getDefaultToolkit().getFontMetrics(NAME_FONT).stringWidth(elementName));
            cachedWidth = width + PADDING * 4;
        }
        return cachedWidth;
    }

    public boolean hasText() {
        return false;
    }

    void invalidateSizes() {
        cachedWidth = -1;
        cachedHeight = -1;
    }

    public boolean isVisible() {
        return true;
    }

    public void paint(Graphics g, Shape allocation) {
        Rectangle a = allocation.getBounds();

        // Reloads the name and re-measures on each paint; while the caches are valid, measuring
        // returns the stored sizes.
        reload();

        Color backColor = (Color) ((ElementNode)getElement()).getAttribute(StyleConstants.Background);
        if (backColor == null) {
            backColor = Color.white;
        }
        g.setColor(backColor);

        // no fill for a WEB_RED background
        if(backColor != WebColors.WEB_RED ) {
            g.fillRect(a.x, a.y, a.width, a.height);
        }

        Color foregroundColor = (Color) ((ElementNode)getElement()).getAttribute(StyleConstants.Foreground);
        if (foregroundColor == null) {
            foregroundColor = Color.black;
        }
        g.setColor(foregroundColor);

        // The border is inset by one pixel so that it lies inside the allocation, and the corner
        // shape is built from this inset rectangle.
        Rectangle r = new Rectangle(a.x + 1, a.y + 1, a.width - 2, a.height - 2);
        g.drawRect(r.x, r.y, r.width, r.height);

        g.fillPolygon(createArrow(r));

        g.setFont(NAME_FONT);
        FontMetrics smallFontMetrics = g.getFontMetrics();
        int sw = smallFontMetrics.stringWidth(elementName);
        // The name is right-aligned 3 pixels from the right edge, with its baseline 3 pixels above
        // the bottom.
        g.drawString(elementName.toLowerCase(), a.x + a.width - 3 - sw, a.y + a.height - 3);
        g.setFont(TITLE_FONT);

        // Shrinks the area by 2*PADDING on every side, matching the PADDING*4 added to each
        // measured span.
        a.x += PADDING * 2;
        a.y += PADDING * 2;
        a.width -= PADDING * 4;
        a.height -= PADDING * 4;

        FontMetrics fm = g.getFontMetrics(TITLE_FONT);
        ElementNode elem = (ElementNode) getElement();
        String[] visibleAttributes = (String[]) elem.getAttribute(CssConstants.ATTRIBUTE_NAMES);
        // The first baseline is one font height below the inset top, and each later line moves
        // down by one font height plus PADDING, as attributeBlockHeight counts it.
        int y = a.y + fm.getHeight();
        if (visibleAttributes != null) {
            for (int i = 0; i < visibleAttributes.length; i++) {
                String line = attributeLine(elem, visibleAttributes[i]);
                int stringWidth = fm.stringWidth(line);
                // Centres each line in the inset width; a line wider than that area starts left of
                // it.
                int x = a.x + (a.width - stringWidth) / 2;
                g.drawString(line, x, y);
                y += PADDING + fm.getHeight();
            }
        }
    }

    /**
     * "name = value" for the attribute, its value UNDEFINED_TEXT when it has none and cut to
     * MAX_VALUE_CHARS with the ELLIPSIS when longer.
     */
    private String attributeLine(ElementNode elem, String name) {
        String value = elem.lookupValue(name);
        if (value == null) {
            value = UNDEFINED_TEXT;
        }
        if (value.length() > MAX_VALUE_CHARS) {
            value = value.substring(0, MAX_VALUE_CHARS) + ELLIPSIS;
        }
        return name + SEPARATOR + value;
    }

    void reload() {
        loadName();
        measure();
    }

    /**
     * Uses the model's NAME_ATTRIBUTE value when present, otherwise the element's own name.
     */
    protected void loadName() {
        elementName = (String) 
            ((XmlDocument)getElement().getDocument()).getModel()
                .getAttributeValue((ModelElement)getElement(), CssConstants.NAME_ATTRIBUTE);
        if (elementName == null) {
            elementName = getElement().getName();
        }
    }

    /**
     * Left empty: the size comes only from the measured content.
     */
    public void setSize(float width, float height) {
    }

    /**
     * Returns -1 for every point, so clicks inside the box map to no document position.
     */
    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        return -1;
    }
}
