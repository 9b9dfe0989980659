/*
 * Base Swing text view for XML elements. It gives subclasses empty update hooks, a one-line debug
 * dump, zero resize weight and visibility by default. It maps the element's offset range to a
 * caret as one unit. Subclasses decide allowLeft, allowRight and hasText.
 */
package com.zalbenix.xmleditor.views;

import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.share.event.XtendedMultipleEvent;
import com.zalbenix.share.plugin.XMLView;

import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.io.Writer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public abstract class AbstractXmlView extends View implements XMLView
{

	public AbstractXmlView( Element elem)
	{
		super( elem);
	}

	public abstract boolean allowLeft();

	public abstract boolean allowRight();

	public void attributesChangedUpdate( XMLDocumentEvent e, Shape a, ViewFactory f)
	{}

	public void contentChangedUpdate( XMLDocumentEvent e, Shape a, ViewFactory f)
	{}

	public String debugPrint()
	{
		return getClass().toString();
	}

	/**
	 * Writes the debugPrint() text on one line. The indent of indent spaces is applied only when
	 * level is 1 or more, so a level 0 call writes flush left.
	 */
	public void debugPrint( Writer output, int level, int indent)
		throws IOException
	{

		if( level >= 1)
		{
			for( int i = 0; i < indent; i++)
			{
				output.write( ' ');
			}
		}

		output.write( debugPrint() + "\n");
	}

	public void editUpdate( XtendedMultipleEvent e, Shape a, ViewFactory f)
	{}

	public int getResizeWeight( int axis)
	{
		return 0;
	}

	public abstract boolean hasText();

	public boolean isVisible()
	{
		return true;
	}

	public Shape modelToView( int pos, Shape a, Position.Bias b)
		throws BadLocationException
	{
		int len = getStartOffset();
		int sp = getEndOffset();

		// Only offsets in [start, end] are mapped, and the end offset places the caret at the
		// right edge. The result is a zero-width caret rectangle.
		if( pos >= len && pos <= sp)
		{
			Rectangle r = a.getBounds();

			if( pos == sp)
			{
				r.x += r.width;
			}

			r.width = 0;

			return r;
		}

		// Offsets outside the element's range give null rather than a BadLocationException.
		return null;
	}

	public void setSize( float width, float height)
	{}

	/**
	 * Splits the allocation at its horizontal midpoint. With x=10 and width=30, a click below 25
	 * returns the start offset with forward bias; any other click returns the end offset with
	 * backward bias. The allocation must be a Rectangle and bias needs at least one slot.
	 */
	public int viewToModel( float x, float y, Shape a, Position.Bias[] bias)
	{
		Rectangle r = (Rectangle) a;

		if( x < r.x + (r.width / 2))
		{
			bias[0] = Position.Bias.Forward;

			return getStartOffset();
		}
		else
		{
			bias[0] = Position.Bias.Backward;

			return getEndOffset();
		}
	}
}
