/*
 * Static facade for drawing and layout of views. Most calls are forwarded unchanged to one shared
 * ViewsDrawingUtilitiesBase instance that the static initializer chooses once. Tab-aware measuring
 * and drawing go to static methods of the base class instead. Character-index and wrap-index
 * lookups are computed here by walking the text with font metrics and an optional tab expander. If
 * neither implementation class can be instantiated, the initializer ends the JVM before any method
 * can run.
 */
package com.zalbenix.xmleditor.views;

import com.zalbenix.utils.ListUtils;
import com.zalbenix.utils.Platform;
import com.zalbenix.utils.PrintableText;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.TabExpander;
import javax.swing.text.View;

/**
 * This class selects the appropriate implementation of ViewsDrawingUtilities
 */
public class ViewBuilder
{

    /**
     * Only static members exist, so the private constructor keeps the class from being
     * instantiated.
     */
    private ViewBuilder()
    {
    }

    public static void paintBackground(java.awt.Graphics _g,
            java.awt.Rectangle _r, javax.swing.text.AttributeSet _as,
            StyledBoxView _xbv)
    	{
        // Delegates to paintBorders of the selected implementation.
        implementation.paintBorders( _g,_r,  _as,_xbv);
    }

    public static void paintBorder(java.awt.Graphics _g,
            java.awt.Rectangle _r, javax.swing.text.AttributeSet _as,
            StyledBoxView _xbv)
        {
        implementation.paintLeftBorder( _g,_r,  _as,_xbv);
    }

    public static void paintDecoration(java.awt.Graphics _g,
            java.awt.Rectangle _r, javax.swing.text.AttributeSet _as,
            StyledBoxView _xbv)
        {
    	
        implementation.paintRightBorder( _g,_r,  _as,_xbv);
    }

    public final static int getTabbedTextWidth(PrintableText s,
            int x, int e, Graphics g, TabExpander _expander, int x0)
    	{
  	
        // Uses the static drawTabbedText of the base class directly, not the selected instance.
        return ViewsDrawingUtilitiesBase.drawTabbedText(s, x, e, g, _expander, x0);
    }

    public static void paintHighlight(java.awt.Graphics _g,
            java.awt.Rectangle _r, javax.swing.text.AttributeSet _as,
            StyledBoxView _xbv)
        {
        implementation.paintTopBorder( _g,_r,  _as,_xbv);
    }

    public static View[] createChildViews(AttributeSet _as, javax.swing.text.Element _e)
    	{
        return implementation.createChildViews( _as, _e);
    }

    public static View[] createViewsForElement(AttributeSet _as, Element _e)
    	{
    	
    	return implementation.createViews( _as, _e);
    }

    public final static int getWrapIndex(PrintableText s, FontMetrics m, int x,
            int p0, TabExpander e, int startOffset)
        {

        // With bias off, a character that straddles x is not counted, so p1 is the index of that
        // character, or the text length if everything fits.
        int p1 = getCharIndexAtWithBias(s, m, x, p0, e, startOffset, false);

        // Make sure we wrap at last space
        for(int i = Math.min(p1, s.getLength() - 1); i >= 0; i--)
        	{
            // Scans back from p1, capped at the last index, and moves the break just past the
            // nearest whitespace so that the whitespace stays on this line. Example: for "ab cd"
            // with p1 = 4, index 2 is a space and p1 becomes 3. If there is no whitespace, p1
            // stays put and the break falls mid-word.
            if(Character.isWhitespace(s.charAt(i)))
            	{
                p1 = i + 1;

                break;
            }
        }

        return p1;
    }

    public static float getViewSpan(View _v)
    {
        // Delegates to getBaseline of the implementation.
        return implementation.getBaseline( _v);
    }

    public static Font getViewFont(View _v, AttributeSet __as)
    	{
        return implementation.createFont( _v,__as);
    }

    public static float getFontHeight(Font _f)
    	{
    	
    	
        // Delegates to getItalicOffset of the implementation.
        return implementation.getItalicOffset( _f);
    }

    public static FontMetrics getFontMetrics(Font _f)
    	{
        return implementation.getCachedFontMetrics( _f);
    }

    public static View[] createChildViewsWithFlag(AttributeSet _as, javax.swing.text.Element _e, boolean _flag)
    {
        return implementation.createContentViews( _as, _e,  _flag);
    }
    
    /**
    * Returns the index of the character that contains a given offset.
    */
    public final static int getCharIndexAt(PrintableText chars, FontMetrics
            fontMetrics, int startLocation, int offset, TabExpander tabExpander,
            int xOffset)
    {
        // Bias is on, so an x past the middle of a character rounds to the following index.
        return getCharIndexAtWithBias(chars, fontMetrics, startLocation, offset,
                tabExpander, xOffset, true);
    }

    public final static int getCharIndexAtWithBias(PrintableText chars, FontMetrics
            fontMetrics, int startLocation, int offset, TabExpander tabExpander,
            int xOffset, boolean withBias)
    	{

        // sp and ep are the left and right x of the current character, starting at startLocation.
        int sp = startLocation;
        int ep = sp;

        for(int i = 0; i < chars.getLength(); i++)
        {
        	
            if(chars.charAt(i) == '\t')
            {
                // A tab jumps to the expander's next stop, which is computed from the current x
                // and the tab's absolute index xOffset + i; without an expander it is as wide as
                // one space.
                if(tabExpander != null)
                    ep = (int)tabExpander.nextTabStop(ep, xOffset + i);
                else
                    ep += fontMetrics.charWidth(' ');
            }
            else
            	{
                ep += fontMetrics.charWidth(chars.charAt(i));
            }

            // offset is an x coordinate, and it falls in character i when sp <= offset < ep.
            if((offset >= sp) && (offset < ep))
            {
            	// With bias, the right half rounds up. Example: sp = 10 and ep = 20; offset 15
            	// gives 5 >= 5, so i + 1, while offset 14 gives i.
            	return withBias && (offset - sp >= ep - offset) ? i + 1 : i;
            }

            sp = ep;
        }

        // Reached when x lies at or past the end of the text, or before startLocation.
        return chars.getLength();
    }

    /**
     * Measures the width of the charactes starting at offset
     * @param s the PrintableText reference
     * @param fontMetrics the FontMetrics object corresponding to the font reference
     * @param x the starting location x coordinate
     *
     * @param e the TabbExpander reference
     * @param x0 the starting position of this PrintableText sequence.
     */
    public static int measureTabbedText(PrintableText s, FontMetrics
            fontMetrics, int x, TabExpander e, int x0)
    {

        // Forwards to the base class's static measurement, whichever implementation was selected.
        return ViewsDrawingUtilitiesBase.measureTabbedText(s, fontMetrics,
                x, e, x0);
    }

 //-------------------------------------------------------------------------

    public static void paintIcon(java.awt.Graphics _g,
            java.awt.Rectangle _r, ImageIcon _img)
        {
        
        implementation.tileIcon(_g,_r,  _img);
    }

    public static void paintText(java.awt.Graphics _g,
            java.awt.Rectangle _r, java.awt.Color _color, Font _font,
            String _value)
        {
        implementation.paintBadge( _g, _r, _color,  _font,
                _value);
    }

    public static void paintTextBlock(java.awt.Graphics _g,
            java.awt.Rectangle _r, java.awt.Color _color, Font _font,
            String _value)
        {
        
        implementation.paintTab(_g,_r, _color, _font,
                _value);
    }

    public static void paintTextRange(java.awt.Graphics _g,
            java.awt.Rectangle _r, javax.swing.text.AttributeSet _as,
            StyledBoxView _xbv)
        {
        
        implementation.paintTopBottomBorder( _g,_r,  _as,_xbv);
    }
    
    public static void paintView(java.awt.Graphics g,
            java.awt.Rectangle _r, XMLBoxView _view, int _idx)
    {
    	
        // Delegates to paintViewText with the view and the index.
        ViewBuilder.implementation.paintViewText(g, _r, _view,

                _idx);
    }
    
    /**
     * Assigned once in the static initializer and shared by every call; it is non-null once
     * initialization completes.
     */
    static ViewsDrawingUtilitiesBase implementation;

    static
    	{
    	
        // On a Java 2 platform the 1.2-specific class is tried first by name; the null checks that
        // follow let the base class be used when that attempt gives no instance.
        if(Platform.isJava2())
            implementation =  (ViewsDrawingUtilitiesBase)ListUtils.newInstance("com.zalbenix.xmleditor.views.ViewsDrawingUtilities1dot2");

        if(implementation == null)
            implementation = (ViewsDrawingUtilitiesBase)ListUtils.newInstance("com.zalbenix.xmleditor.views.ViewsDrawingUtilitiesBase");

        if(implementation == null)
        	{
            System.err.println(
                    "Impossible to instanciate ViewsDrawingUtilities. Program halts");
            // No drawing is possible without an implementation, so the program stops here, with
            // a non-zero exit status.
            System.exit(1);
        }
    }
    
}
