/*
 * Draws a processing-instruction element as one line of text, its target between "<?" and "
 * ...?>", sized and coloured from the CSS font, color, line-height and margin properties.
 * loadStyle fills a cache of these values and does nothing while font is set. changedUpdate and
 * editUpdate clear font so the next paint, span or alignment call reloads it, and editUpdate also
 * asks the parent for a new layout. Minimum, preferred and maximum spans are equal, and as a
 * ViewLocator the view reports its element or allocation only as a whole.
 */
package com.zalbenix.text.views;

import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.Value;
import com.zalbenix.share.event.XtendedMultipleEvent;
import com.zalbenix.text.XmlElement;
import com.zalbenix.utils.RangeList;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.tree.TreePath;

public class ProcessingInstructionView extends XMLBaseView
                                       implements ViewLocator, ViewAttributes {

    /**
     * Style cache; a null font marks it stale, and loadStyle refills every field together.
     */
    Font font;
    FontMetrics metrics;
    String text;
    Color foreground;
    float lineHeight;

    int marginLeft, marginRight, marginTop, marginBottom;

    /**
     * Creates a new ProcessingInstructionView object.
     */
    public ProcessingInstructionView(Element elem) {
        super(elem);
        // Filling the cache here means spans are available before the first paint.
        loadStyle();
    }

    protected String getTextToShow() {
        StringBuffer b = new StringBuffer();
        b.append("<?");
        // The element must be an XmlElement; getTarget supplies the instruction target.
        b.append(((XmlElement)getElement()).getTarget());
        b.append(" ...?>");
        return b.toString();
    }

    public void paint(Graphics g, Shape s) {
        Rectangle alloc = s.getBounds();
        loadStyle();
        g.setColor(foreground);
        // Baseline is placed marginBottom plus the font descent above the bottom edge.
        int y = alloc.y + alloc.height - marginBottom - metrics.getDescent();
        // Example: an allocation at (10, 10) of height 30 with marginLeft 3, marginBottom 2 and
        // descent 4 draws from x 13 on baseline 34.
        int x = alloc.x + marginLeft;
        g.setFont(font);
        g.drawString(text, x, y);
    }

    public float getMaximumSpan(int axis) {
        return getMinimumSpan(axis);
    }

    public float getMinimumSpan(int axis) {
        loadStyle();
        // Height is lineHeight truncated to int plus the top and bottom margins, and width is the
        // text width plus the left and right margins; lineHeight 15.5 with margins 2 and 3 gives a
        // height of 20.
        int lineSpan = (int)lineHeight + marginTop + marginBottom;
        int textSpan = metrics.stringWidth(text) + marginLeft + marginRight;

        return axis == View.X_AXIS ? textSpan : lineSpan;
    }

    public float getPreferredSpan(int axis) {
        return getMinimumSpan(axis);
    }

    /**
     * A zero resize weight keeps the view at its preferred size in box layouts.
     */
    public int getResizeWeight(int arg) {
        return 0;
    }

    public int getBreakWeight(int an, float ac, float arg) {
        // 0 equals View.BadBreakWeight, so the view is never a break point.
        return 0;
    }

    public boolean allowLeft() {
        return true;
    }

    public boolean allowRight() {
        return true;
    }

    public boolean hasText() {
        return false;
    }

    public void editUpdate(XtendedMultipleEvent event, Shape shape,
                           ViewFactory vf) {
        font = null;
        loadStyle();
        // Unlike changedUpdate, this reloads at once and calls preferenceChanged on both axes so
        // the parent lays out again.
        preferenceChanged(null, true, true);
    }

    public float getAlignment(int axis) {
        if (axis == View.Y_AXIS) {
            // loadStyle reloads metrics if changedUpdate cleared the cached style. For example,
            // height 16 and descent 4 give 0.75.
            loadStyle();
            float fontHeight = metrics.getHeight();
            float below = fontHeight - metrics.getDescent();
            return below / fontHeight;
        }
        return super.getAlignment(axis);
    }

    public Shape modelToView(int p0, Shape s, Position.Bias b)
            throws BadLocationException {
        // Every position maps to the whole allocation.
        return s;
    }

    /**
     * Only the cache is dropped; no preferenceChanged is sent from here.
     */
    public void changedUpdate(DocumentEvent event, Shape shape, ViewFactory vf) {
        // Invalidate the cached style; it is reloaded on next use.
        font = null;
    }

    /**
     *  State measuring.
     *
     *  To always measure the specification from css.Only a simply heurstic to check the validity.
     */
    private void loadStyle() {
        // All fields are reloaded together, and only when font is null. Colour and margins are
        // cast and read without null checks, so those attributes must resolve to Values.
        if (font == null) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();

            // Heuristic
            font = DrawingUtilities.createFont(this);
            metrics = toolkit.getFontMetrics(font);

            // Text
            text = getTextToShow();

            // Color
            foreground = ((Value)getAttribute(CSS2Properties.Color))
                .getValueAsColor();

            // Line height
            Value lh = (Value)getAttribute(CSS2Properties.LineHeight);
            // Line height falls back to the font's metrics height when the attribute is absent or
            // has no float value.
            if ((lh != null) && (lh.getValueAsFloat() != null)) {
                lineHeight = lh.getValueAsFloat().floatValue();
            } else {
                lineHeight = metrics.getHeight();
            }

            // Margins
            marginLeft = ((Value)getAttribute(CSS2Properties.MarginLeft))
                .getValueAsInt();
            marginRight = ((Value)getAttribute(CSS2Properties.MarginRight))
                .getValueAsInt();
            marginTop = ((Value)getAttribute(CSS2Properties.MarginTop))
                .getValueAsInt();
            marginBottom = ((Value)getAttribute(CSS2Properties.MarginBottom))
                .getValueAsInt();
        }
    }

    public View getViewAtPoint(Point pt, Rectangle r) {
        // Any point maps to this view.
        return this;
    }

    // ViewLocator implementation
    //
    public void modelToView(TreePath path, Rectangle a, Vector paths) {
        // Matches by identity with the path's last component and adds a copy of the allocation.
        if (getElement() == path.getLastPathComponent()) {
            paths.addElement(a.getBounds());
        }
    }

    public void getElementsWithin(Rectangle queriedRegion, Rectangle a,
                                  Vector elements) {
        // The element counts only when its whole allocation lies inside the queried region.
        if (queriedRegion.contains(a))
            elements.addElement(getElement());
    }

    public void getRangesWithin(Rectangle queriedRegion, Rectangle a,
                                RangeList r) {}

    public int getYWithin(Rectangle queriedRegion, Rectangle a, int y) {
        loadStyle();
        // Advances y by one line span, the same height getMinimumSpan reports for the Y axis.
        return y + ((int)lineHeight + marginTop + marginBottom);
    }

    public int containsBreak(View child, Rectangle a, int y) {
        return -1;
    }

    public float getLineHeight() {
        // Returns the cached value without calling loadStyle.
        return lineHeight;
    }
}
