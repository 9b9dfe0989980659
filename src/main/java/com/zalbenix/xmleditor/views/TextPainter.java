package com.zalbenix.xmleditor.views;

import com.zalbenix.css.CssConstants;
import com.zalbenix.xmleditor.model.XmlModel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MediaTracker;

import javax.swing.ImageIcon;
import javax.swing.text.View;

/**
 * This class paints list markers
 */
public class TextPainter
{

    TextPainter()
    {
    }

    /**
     * Relies on arrowIcon having been set by resolveListStyle, which paintListMarker does first.
     */
    void paintImageMarker(java.awt.Graphics g, int leftMargin, int y, int height,
              float alignment, java.awt.Component c)
    {
    	g.setColor(Color.black);
        int llx = leftMargin - arrowIcon.getIconWidth();
        // Centres the icon on height * alignment; with height 20, alignment 0.5 and a 12 pixel
        // icon, lly is y + 10 - 6 = y + 4.
        int lly = y + (int)(height * alignment) - arrowIcon.getIconHeight()/2;
        arrowIcon.paintIcon(c, g, llx, lly);

    }

    void paintNumberMarker(Graphics g, char mode, int leftMargin, int y, int height,
            int order) 
            {
    	g.setColor(Color.black);
        // order is zero based and startValue is 1, so order 0 is drawn as "1." for decimal or "a."
        // for alpha.
        String  s = formatNumbering(order + startValue, mode) + ".";
        FontMetrics fm = g.getFontMetrics();

        // Right-aligns the label so that it ends exactly at leftMargin.
        int sx = leftMargin - fm.stringWidth(s);
        // drawString takes a baseline, so ascent plus leading puts the top of the text at y.
        int sy = y + fm.getAscent()+ fm.getLeading();
        g.drawString(s, sx, sy);
    }

    void paintZeroPrefixedMarker(Graphics g, char mode, int leftMargin, int y, int height,
            int order) 
            {
    	g.setColor(Color.black);
        // The zero is prepended whatever the number of digits: order 0 gives "01." and order 9
        // gives "010.".
        String s = "0" + formatNumbering(order + startValue, mode) + ".";
        FontMetrics fm = g.getFontMetrics();

        int sx = leftMargin - fm.stringWidth(s);
        int sy = y + fm.getAscent() + fm.getLeading();
        g.drawString(s, sx, sy);
    }

    void paintShapeMarker(Graphics g, Integer v, int leftMargin, int y, int height,
              float alignment) {
    	g.setColor(Color.black);
        // The 7 pixel marker ends markerGap pixels before leftMargin; the 3 pixel lift centres it
        // on height * alignment.
        int llx = leftMargin - markerGap - 7;
        int lly = y + (int)(height * alignment) - 3;

        if(v.equals(CssConstants.SQUARE))
            g.drawRect(llx, lly, 7, 7);
        else if(v.equals(CssConstants.CIRCLE))
            g.drawOval(llx, lly, 7, 7);
        else
            g.fillOval(llx, lly, 7, 7); // Default to filled circle
    }

    /**
     * Paints the marker of a list item according to the list style of the view.
     */
    public void paintListMarker(Graphics g, float leftMargin, float y, float width,
        float height, javax.swing.text.View paragraphView, int viewOrder) 
        {
        
        // Also sets arrowIcon when the style resolves to an image, so it must run before any
        // marker is painted.
        Integer listStyle = resolveListStyle(paragraphView);
        float alignment = (float)0.5;

        if(listStyle.equals(CssConstants.SQUARE))
            paintShapeMarker(g, listStyle, (int)leftMargin, (int)y, (int)height, alignment);
        else if(listStyle.equals(CssConstants.CIRCLE))
            paintShapeMarker(g, listStyle, (int)leftMargin, (int)y, (int)height, alignment);
        else if(listStyle.equals(CssConstants.DECIMAL))
            paintNumberMarker(g, '1', (int)leftMargin, (int)y, (int)height, viewOrder);
        else if(listStyle.equals(CssConstants.DECIMAL_LEADING_ZERO))
            paintZeroPrefixedMarker(g, '0', (int)leftMargin, (int)y, (int)height, viewOrder);
        else if(listStyle.equals("a") || listStyle.equals(CssConstants.LOWER_ALPHA))
            paintNumberMarker(g, 'a', (int)leftMargin, (int)y, (int)height, viewOrder);
        else if(listStyle.equals("A") || listStyle.equals(CssConstants.UPPER_ALPHA))
            paintNumberMarker(g, 'A', (int)leftMargin, (int)y, (int)height, viewOrder);
        else if(listStyle.equals("i") || listStyle.equals(CssConstants.LOWER_ROMAN))
            paintNumberMarker(g, 'i', (int)leftMargin, (int)y, (int)height, viewOrder);
        else if(listStyle.equals("I") || listStyle.equals(CssConstants.UPPER_ROMAN))
            paintNumberMarker(g, 'I', (int)leftMargin, (int)y, (int)height, viewOrder);
        else if(listStyle.equals(CssConstants.LIST_STYLE_IMAGE))
            paintImageMarker(g, (int)leftMargin, (int)y, (int)height, alignment, paragraphView.getContainer());
        else if(listStyle.equals(CssConstants.DEFAULT_STYLE))
            ;   // Do nothing
        else    // Default to circle
            paintShapeMarker(g, listStyle, (int)leftMargin, (int)y, (int)height, alignment);
    }

    /**
     * Convert an integer to an alphabetic index (1 = a, 26 = z, 27 = aa).
     *
     * @param n positive integer to be converted
     */
    String toAlphabetic(int n)
    	{
        // Bijective base 26 with no zero digit: 27 gives "a" + "a", 52 gives "a" + "z" and 703
        // gives "aaa". n must be at least 1.
        String r = "";
        int i = n;

        if(i > 26)
            r += toAlphabetic((i - 1) / 26) + toAlphabetic((i - 1) % 26 + 1);
        else
            r += (char)('a' + i - 1);

        return r;
    }

    /**
     * The list style type can be decimal, leadingZero, lowerRoman, upperRoman,
     * loweralpha, lowerRoman, upperRoman, lowerGreek, lowerLatin, upperLatin, hebrew,
     * armenian, georgian, cjkIdeographic, hiragana, katakana, hiraganairoha, katakanairoha,
     * none.  This function may not account for all of these options.
     *
     * @param n <code>int</code>, the order number to be rendered as a string.
     * @param token char specifying how to render n.  Valid values are 1, A, a, I, i.
     */
    String formatNumbering(int n, char token)
    	{
        String result = null;
        boolean needsUpperConversion = false;

        // Any token other than i, I, a or A, including '0' and '1', gives plain decimal.
        switch(token)
            {
            case 'i':
            	{
            	result = toRoman(n);
            	break;
            }

            case 'I':
            	{
            	result = toRoman(n);
            	needsUpperConversion = true;
            	break;
            }

            case 'a':
            	{
            	result = toAlphabetic(n);
            	break;
            }

            case 'A':
            	{
            	result = toAlphabetic(n);
            	needsUpperConversion = true;
            	break;
            }

            default:
            	{
            	result = String.valueOf(n);
            }
        }

        // Case is applied after conversion, so "xiv" becomes "XIV" and "aa" becomes "AA".
        if(needsUpperConversion)
            result = result.toUpperCase();

        return result;
    }

    // Used in toRoman() below
    public static final char digits[][] = {{'i', 'v'}, {'x', 'l'}, {'c', 'd'}, {'m', '?'}};

    /**
     * Generate roman numeral for a single digit.
     *
     * @param pos 0 = ones, 1 = tens, 2 = hundreds, 3 = thousands.  Assumes the Arabic
     * number n has been reduced to these ranges.
     * @param n <code>int</code> A single digit of an a Arabic number; that is from
     * zero to 9.  The position - ones, tens, hundreds ... - is specified by pos.
     */
    String toRomanDigit(int pos, int n)
    	{
        String r = "";
        int i = n;

        // With pos 0, 9 gives "ix", 4 gives "iv" and 7 gives "v" followed by "ii"; 0 gives an
        // empty string.
        if(i == 9)
            return r + digits[pos][0] + digits[pos + 1][0];
        else if(i == 4)
            return r + digits[pos][0] + digits[pos][1];
        else if(i >= 5)
        	{
            i -= 5;
            r += digits[pos][1];
        }

        for(int j = 0; j < i; j++)
            r += digits[pos][0];

        return r;
    }

    /**
     * Convert an integer to a roman numeral.
     *
     * @param n <code>integer</code>,  positive number to be converted
     */
    String toRoman(int n)
    {
        return toRomanPositional(0, n);
    }

    /**
     * Generate roman numeral for an Arabic number of arbitrary
     * size.
     *
     * @param pos position of the lowest digit of n: 0 = ones, 1 = tens, 2 = hundreds,
     * 3 = thousands.
     * @param n <code>int</code> positive number to be converted.
     *
     */
    String toRomanPositional(int pos, int n)
    	{
        String r = "";

        // Recurses on the higher digits first: 1994 gives "m", "cm", "xc", "iv", that is
        // "mcmxciv". Inputs are expected below 4000, since the table has no letters above
        // thousands.
        if(n < 10)
            r = toRomanDigit(pos, n);
        else
            r = toRomanPositional(pos + 1, n / 10) + toRomanDigit(pos, n % 10);

        return r;
    }

    /**
     * Finds the list style of the view's element, looking through its ancestors
     * until one defines a list style type or a list style image.
     */
    private Integer resolveListStyle(View _view)
    	{
    	
       // Walks up from the view's element until an ancestor has a recognised list style type or
       // any list style image.
       XmlModel.ModelElement me = (XmlModel.ModelElement) _view.getElement();
        Object property = me.getAttribute(CssConstants.LIST_STYLE_TYPE);
        while ((me != null) && ((!isListStyle(property = me.getAttribute(CssConstants.LIST_STYLE_TYPE)))
                && (me.getAttribute(CssConstants.LIST_STYLE_IMAGE)==null))) {
            me = (XmlModel.ModelElement) me.getParentElement();
        }
        
        if ((me != null) && (me.getAttribute(CssConstants.LIST_STYLE_IMAGE) != null)) 
        	{
            property = CssConstants.LIST_STYLE_IMAGE;
            arrowIcon = (ImageIcon)me.getAttribute(CssConstants.LIST_STYLE_IMAGE);
	            // An image that has not fully loaded falls back to the list style type of the same
	            // element.
	            if(arrowIcon.getImageLoadStatus()!=MediaTracker.COMPLETE)
	            	{
	            	property = me.getAttribute(CssConstants.LIST_STYLE_TYPE);
	            }
        }
 
        // With no style found, DEFAULT_STYLE is returned, which paints no marker.
        if(property != null)
            return (Integer)property;
        else
            return CssConstants.DEFAULT_STYLE;
    }
    
    private boolean isListStyle(Object property)
    {
    	// Compares by identity, so the model must store these same constant instances.
    	return ( property == CssConstants.DISC) || (property == CssConstants.CIRCLE) ||
    		(property == CssConstants.SQUARE) || (property == CssConstants.DECIMAL) ||
    		(property == CssConstants.DECIMAL_LEADING_ZERO) || (property == CssConstants.LOWER_ROMAN) ||
    		(property == CssConstants.UPPER_ROMAN) || (property == CssConstants.LOWER_GREEK) ||
    		(property == CssConstants.LOWER_ALPHA) || (property == CssConstants.LOWER_LATIN) ||
    		(property == CssConstants.UPPER_ALPHA) || (property == CssConstants.UPPER_LATIN) ||
    		(property == CssConstants.ARMENIAN) || (property == CssConstants.GEORGIAN) ||
    		(property == CssConstants.CJK_IDEOGRAPHIC) || (property == CssConstants.HIRAGANA) ||
    		(property == CssConstants.KATAKANA) || (property == CssConstants.HIRAGANA_IROHA) ||
    		(property == CssConstants.KATAKANA_IROHA) || (property == CssConstants.NONE);
    	
    }

    /**
     * Added to the zero based view order, so numbering starts at 1.
     */
    private int startValue = 1;

    // Icon of the last resolved list-style-image
    ImageIcon arrowIcon = null;

	private int markerGap = 5;

		
}
