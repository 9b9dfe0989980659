package com.zalbenix.text.views;

import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.Value;
import com.zalbenix.text.Element2;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MediaTracker;

import javax.swing.ImageIcon;
import javax.swing.text.View;

/** Paints the markers of list items.
*/

public class ListMarkerPainter {

    /**
     * Only classes in this package can create a painter.
     */
    ListMarkerPainter() {}	

    /** Roman digits.
    */
    public final static char[][] ROMAN_DIGITS = { { 'i', 'v' }, { 'x', 'l' }, { 'c', 'd' }, { 'm', '?' } };

    /** Returns the list-style-type {@link Value} for this
    * View.  This uses the <i>list-style-type</i> of the first ancestor that
    * has one rather than using the <i>list-style-type</i> of this view.
    */
    protected Value getListMarker(View view) {
        Element2 element = (Element2)view.getElement();
        // This first read is replaced by the loop condition. If no element qualifies, marker keeps
        // the value read from the topmost element.
        Object marker = element.getAttribute(CSS2Properties.ListStyleType);
        // The walk climbs the ancestors until one has a listed list-style-type or any
        // list-style-image.
        while ((element != null) && (!isListStyleType(marker = element.getAttribute(CSS2Properties.ListStyleType))) && (element.getAttribute(CSS2Properties.ListStyleImage) == null)) {
            element = element.getParentElement();
        }
        bulletImage = null;
        if (element != null && element.getAttribute(CSS2Properties.ListStyleImage) != null) {
            Value v = (Value)element.getAttribute(CSS2Properties.ListStyleImage);
            if (v != null) {
                // The image is kept in the bulletImage field, which paintMarker and
                // paintImageMarker use later.
                bulletImage = v.getValueAsIcon();
            }
            if (bulletImage != null) {
                // Use the list-style-type while the image has not completely loaded.
                if (bulletImage.getImageLoadStatus() != MediaTracker.COMPLETE) {
                    // This element's own list-style-type is used instead; when it is null the
                    // result is None.
                    marker = element.getAttribute(CSS2Properties.ListStyleType);
                }
            }
        }
        if (marker != null) {
            return (Value)marker;
        }
        else {
            return CSS2Properties.ListStyleTypeValues.None;
        }
    }

    /** Predicate method for determining whether the given object is a
    * Value defining a list-style-type.
    */
    private boolean isListStyleType(Object o) {
        // Matches by identity, so only the shared constants of ListStyleTypeValues count.
        return (o == CSS2Properties.ListStyleTypeValues.Disc) ||
        (o == CSS2Properties.ListStyleTypeValues.Circle) ||
        (o == CSS2Properties.ListStyleTypeValues.Square) ||
        (o == CSS2Properties.ListStyleTypeValues.Decimal) ||
        (o == CSS2Properties.ListStyleTypeValues.DecimalLeadingZero) ||
        (o == CSS2Properties.ListStyleTypeValues.LowerRoman) ||
        (o == CSS2Properties.ListStyleTypeValues.UpperRoman) ||
        (o == CSS2Properties.ListStyleTypeValues.LowerGreek) ||
        (o == CSS2Properties.ListStyleTypeValues.LowerAlpha) ||
        (o == CSS2Properties.ListStyleTypeValues.LowerLatin) ||
        (o == CSS2Properties.ListStyleTypeValues.UpperAlpha) ||
        (o == CSS2Properties.ListStyleTypeValues.UpperLatin) ||
        (o == CSS2Properties.ListStyleTypeValues.Hebrew) ||
        (o == CSS2Properties.ListStyleTypeValues.Armenian) ||
        (o == CSS2Properties.ListStyleTypeValues.Georgian) ||
        (o == CSS2Properties.ListStyleTypeValues.CjkIdeographic) ||
        (o == CSS2Properties.ListStyleTypeValues.Hiragana) ||
        (o == CSS2Properties.ListStyleTypeValues.Katakana) ||
        (o == CSS2Properties.ListStyleTypeValues.HiraganaIroha) ||
        (o == CSS2Properties.ListStyleTypeValues.KatakanaIroha);
    }

    /** Paints the marker.
    * @param g The graphics context in which to paint the marker.
    * @param x The distance from the left of the context to the point at which to draw the marker.
    * @param y The distance from the top of the context to the top of the
    *      bounding rectangle of the paragraph with which the marker is
    *      associated.
    * @param w The width of the bounding rectangle of the paragraph with
    *      which the marker is associated.
    * @param height The height of the bounding rectangle of the paragraph with
    *      which the marker is associated.
    * @param v The list item view that is to have its marker painted.
    * @param counter The value of the counter of the list item.
    */
    public void paintMarker(Graphics g, float x, float y, float w, float height, View v, int counter) {
        Value markerType = getListMarker(v);
        // Shape and image markers are centred at half the given height.
        float ascentDivDefaultHeight = 0.5f;

        if (markerType == CSS2Properties.ListStyleTypeValues.Square) {
            paintShapeMarker(g, markerType, (int)x, (int)y, (int)height, ascentDivDefaultHeight);
        }
        else if (markerType == CSS2Properties.ListStyleTypeValues.Circle) {
            paintShapeMarker(g, markerType, (int)x, (int)y, (int)height, ascentDivDefaultHeight);
        }
        else if (markerType == CSS2Properties.ListStyleTypeValues.Decimal) {
            paintNumeral(g, '1', (int)x, (int)y, (int)height, counter);
        }
        else if (markerType == CSS2Properties.ListStyleTypeValues.DecimalLeadingZero) {
            paintZeroPaddedNumeral(g, '0', (int)x, (int)y, (int)height, counter);
        }
        else if (markerType.equals("a") || (markerType == CSS2Properties.ListStyleTypeValues.LowerAlpha)) {
            paintNumeral(g, 'a', (int)x, (int)y, (int)height, counter);
        }
        else if (markerType.equals("A") || (markerType == CSS2Properties.ListStyleTypeValues.UpperAlpha)) {
            paintNumeral(g, 'A', (int)x, (int)y, (int)height, counter);
        }
        else if (markerType.equals("i") || (markerType == CSS2Properties.ListStyleTypeValues.LowerRoman)) {
            paintNumeral(g, 'i', (int)x, (int)y, (int)height, counter);
        }
        else if (markerType.equals("I") || (markerType == CSS2Properties.ListStyleTypeValues.UpperRoman)) {
            paintNumeral(g, 'I', (int)x, (int)y, (int)height, counter);
        }
        else {
            // Paint the list-style-image if one was found, otherwise the default shape.
            if (bulletImage != null) {
                paintImageMarker(g, (int)x, (int)y, (int)height, ascentDivDefaultHeight, v.getContainer());
            }
            else {
                if (markerType == CSS2Properties.ListStyleTypeValues.None) {
                    // do nothing
                }
                else {
                    paintShapeMarker(g, markerType, (int)x, (int)y, (int)height, ascentDivDefaultHeight);
                }
            }
        }
    }

    /** Paints the {@link #bulletImage} for this Renderer.
    * @param g The {@link Graphics} to which to paint. 
    * @param x The x pixel position of the document position for which
    *      to paint the bullet. 
    * @param y The y pixel position of the document position
    *      for which to paint the bullet. 
    * @param h The height of the document position for which to paint
    *      the bullet.
    * @param ascentDivDefaultHeight The ascent to height ratio.
    * @param c The component that is being represented. 
    */
    void paintImageMarker(Graphics g, int x, int y, int h, float ascentDivDefaultHeight, Component c) {
        g.setColor(Color.black);
        // The icon's right edge sits at x, and it is centred vertically on h times the ratio. For
        // example, h 20 and an icon 8 pixels high give a top of y + 10 - 4.
        int shapeLeft = x - bulletImage.getIconWidth();
        int shapeTop = y + (int)(h * ascentDivDefaultHeight) - (bulletImage.getIconHeight() / 2);
        bulletImage.paintIcon(c, g, shapeLeft, shapeTop);
    }

    /** Paints a bullet whose shape is defined by the
    * <var>listMarkerType</var> parameter.
    * @param g the Graphics context in which to paint the marker. 
    * @param listMarkerType one of the bullet types defined in
    *      CSS2Properties.ListStyleTypeValues. 
    * @param x The x pixel position of the document position for which
    *      to paint the bullet. 
    * @param y The y pixel position of the document position for which
    *      to paint the bullet. 
    * @param h The height of the document position for which to paint
    *      the bullet. 
    * @param ascentDivDefaultHeight The ascent to height ratio. 
    */
    void paintShapeMarker(Graphics g, Value listMarkerType, int x, int y, int h, float ascentDivDefaultHeight) {
        g.setColor(Color.black);
        // The shape ends markerIndent pixels left of x. For example, x 40 gives a 7-pixel shape
        // starting at 28.
        int shapeLeft = x - markerIndent - 7;
        if(listMarkerType.equals(CSS2Properties.ListStyleTypeValues.Square)) {
            int shapeTop = y + (int)(h * ascentDivDefaultHeight) - 3;
            g.drawRect(shapeLeft, shapeTop, 7, 7);
        }
        else if(listMarkerType.equals(CSS2Properties.ListStyleTypeValues.Circle)) {
            int shapeTop = y + (int)(h * ascentDivDefaultHeight) - 3;
            g.drawOval(shapeLeft, shapeTop, 7, 7);
        }
        else { // default is a Disc
            int shapeTop = y + (int)(h * ascentDivDefaultHeight) - 3;
            g.fillOval(shapeLeft, shapeTop, 7, 7);
        }
    }

    /** Paints a numeric, Roman or alphabetic bullet type. 
    * @param g the Graphics context in which to paint the marker. 
    * @param numberStyle The numberStyle to paint: alphabetic, capitalised
    *      alphabetic, lower Roman, upper Roman or decimal. 
    * @param x The x pixel position of the document position for which
    *      to paint the bullet. 
    * @param y The y pixel position of the document position
    *      for which to paint the bullet. 
    * @param h The height of the document position for which to paint the bullet. 
    * @param counter The number of the counter to use by the formatter. 
    */
    void paintNumeral(Graphics g, char numberStyle, int x, int y, int h, int counter) {
        g.setColor(Color.black);
        // The text is right-aligned to x, with its baseline one ascent plus leading below y. For
        // example, counter 3 with style 'i' draws "iii.".
        String markerString = formatCounter(counter,numberStyle)+".";
        FontMetrics fm = g.getFontMetrics();
        g.drawString(markerString, x - fm.stringWidth(markerString), y+fm.getAscent()+fm.getLeading());
    }

    /** Paints a bullet type prefixed with a zero. 
    * @param g the Graphics context in which to paint the marker. 
    * @param numberStyle The numberStyle to paint: alphabetic, capitalised
    *      alphabetic, lower Roman, upper Roman or decimal. 
    * @param x The x pixel position of the document position for which
    *      to paint the bullet. 
    * @param y The y pixel position of the document position
    *      for which to paint the bullet. 
    * @param h The height of the document position for which to paint the bullet. 
    * @param counter The number of the counter to use by the formatter. 
    */
    void paintZeroPaddedNumeral(Graphics g, char numberStyle, int x, int y, int h, int counter) {
        g.setColor(Color.black);
        // A single "0" is always prefixed whatever the counter's length, so 12 becomes "012.".
        String markerString = "0"+formatCounter(counter, numberStyle)+".";
        FontMetrics fm = g.getFontMetrics();
        g.drawString(markerString, x - fm.stringWidth(markerString), y+fm.getAscent()+fm.getLeading());
    }

    /** Returns a text representation of the given int counter.
    * The returned string depends upon the numbering scheme defined by the
    * <var>numberStyle</var> parameter:
    * <ul><li><b>'a'</b>: <i>alphabetic</i> lower-case
    * <li><b>'A'</b>: <i>alphabetic</i> upper-case
    * <li><b>'i'</b>: <i>roman numerals</i> lower-case
    * <li><b>'I'</b>: <i>roman numerals</i> upper-case
    * <li><b>default</b>: <i>arabic numerals</i></ul>
    */
    public static String formatCounter(int counter, char numberStyle) {
        boolean makeUpperCase = false;
        String fmtCounter = "1";
        switch (numberStyle) {
            case 'A':
                makeUpperCase = true;
            // 'A' and 'I' set the flag and fall through to the lower-case conversion. The result
            // is upper-cased below.
            case 'a':
                fmtCounter = toAlphabetic(counter);
                break;
            case 'I':
                makeUpperCase = true;
            case 'i':
                fmtCounter = toRoman(counter);
                break;
            case '1':
            default:
                fmtCounter = String.valueOf(counter);
                break;
        }
        if (makeUpperCase) {
            fmtCounter = fmtCounter.toUpperCase();
        }
        return fmtCounter;
    }

    /** Converts a counter to an alphabetic ordinal string.
    */
    public static String toAlphabetic(int i) {
        String alphaNo = "";
        if (i > 26) {
            // Bijective base 26: a..z, aa..az, ba..
            alphaNo = toAlphabetic((i - 1) / 26) + toAlphabetic((i - 1) % 26 + 1);
        }
        else {
            // 1 maps to 'a' and 26 to 'z'. Counters below 1 do not give a letter.
            char lastchar = (char)(96+i);
            alphaNo = String.valueOf(lastchar);
        }
        return alphaNo;
    }
    
    /** Converts a counter to a roman numeral
    */
    public static String toRoman(int i) {
        // Counters from 1 to 3999 use only the letters i, v, x, l, c, d and m. A counter of 0
        // gives an empty string.
        return toRomanNumeral(0, i);
    }
    
    /** Converts a counter to a roman numeral
    */
    public static String toRomanNumeral(int depth, int i) {
        String result = null;
        if (i < 10) {
            result = romanDigitGroup(depth, i);
        }
        else {
            // Each decimal digit is converted at the depth of its power of ten. For example, 1994
            // gives "m" + "cm" + "xc" + "iv".
            result = toRomanNumeral(depth+1, i/10)+romanDigitGroup(depth, i%10);
        }
        return result;
    }

    /** Returns a roman numeral group corresponding to a given digit within
     * a digit group.
     */
    public static String romanDigitGroup(int depth, int digit) {
        String result = "";
        if (digit == 9) {
            // A 9 pairs this group's one with the next group's one; at depth 0 it gives "ix".
            result = result+ROMAN_DIGITS[depth][0];
            result = result+ROMAN_DIGITS[depth+1][0];
        }
        else if (digit == 4) {
            result = result+ROMAN_DIGITS[depth][0];
            result = result+ROMAN_DIGITS[depth][1];
        }
        else {
            if (digit >= 5) {
                result = result+ROMAN_DIGITS[depth][1];
                digit = digit - 5;
            }
            for (int i = 0; i < digit; i++) {
                result = result+ROMAN_DIGITS[depth][0];
            }
        }
        return result;
    }

    /** The image to display as the list marker.
    */
    ImageIcon bulletImage = null;

    /** The number of pixels between the list marker and the list item text.
    */
    private int markerIndent = 5;

}
