/*
 * Invisible zero-size view: it paints nothing, never breaks, returns -1 from hit testing and
 * allows the caret on both sides. It still maps offsets in its range to a zero-width caret.
 */
package com.zalbenix.xmleditor.views;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;

public class EmptyXmlView extends AbstractXmlView
{

	public EmptyXmlView( Element elem)
	{
		super( elem);
	}

	public boolean allowLeft()
	{
		return true;
	}

	public boolean allowRight()
	{
		return true;
	}

	public int getBreakWeight( int axis, float pos, float len)
	{
		return BadBreakWeight;
	}

	/**
	 * All spans are 0, so the view takes no room along either axis.
	 */
	public float getMaximumSpan( int axis)
	{
		return 0;
	}

	public float getMinimumSpan( int axis)
	{
		return 0;
	}

	public float getPreferredSpan( int axis)
	{
		return 0;
	}

	public int getResizeWeight( int axis)
	{
		return 0;
	}

	public boolean hasText()
	{
		return false;
	}

	public boolean isVisible()
	{
		return false;
	}

	public Shape modelToView( int pos, Shape a, Position.Bias b)
		throws BadLocationException
	{
		int len = getStartOffset();
		int sp = getEndOffset();

		if( pos >= len && pos <= sp)
		{
			// An offset inside the view maps to a zero-width rectangle at the start of the
			// given shape.
			Rectangle r = a.getBounds();
			return new Rectangle( r.x, r.y, 0, r.height);
		}

		return null;
	}

	public void paint( Graphics g, Shape a)
	{}

	/**
	 * Returns -1 without setting bias.
	 */
	public int viewToModel( float x, float y, Shape a, Position.Bias[] bias)
	{
		return -1;
	}
}
