/*
 * Draws an XML element by handing almost every View call to one child view, which the view factory
 * builds from the element's first child element. The child view is built only in setParent with a
 * non-null parent, so calls made before then find no child view. In that case the view paints
 * nothing, reports a 2-point span, maps positions to null or -1, and otherwise uses the base View
 * behavior. When a line is broken, the child's pieces are wrapped in InlineFragment views that
 * forward calls to the piece they hold.
 */
package com.zalbenix.xmleditor.views;

import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position.Bias;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class XMLInlineView extends View implements XMLView {

	private static final boolean DEBUG = false;
	/**
	 * Stays null until setParent runs with a non-null parent and the first child element is
	 * non-null.
	 */
	private View labelview;
	
	public void setParent(View parent)
	{
		super.setParent(parent);
		if ( parent != null )
		{
			// Assumes the element has at least one child. Each non-null setParent builds a new
			// child view and drops the old one.
			Element element = getElement().getElement(0);
			if ( element != null )
			{
				labelview = getViewFactory().create(element);
				// Makes this view the child's parent, so the child looks up its container and
				// factory through this view.
				labelview.setParent(this);
			}
		}
	}
	public int getNextVisualPositionFrom(int pos, Bias bias, Shape allocation,
			int direction, Bias[] biasRet) throws BadLocationException {
		if ( labelview != null )
		{
			return labelview.getNextVisualPositionFrom(pos, bias, allocation,
					direction, biasRet);
		}
		return super.getNextVisualPositionFrom(pos, bias, allocation, direction,
				biasRet);
	}
	  public void paint(java.awt.Graphics g, Shape allocation)
	  {

	    if (labelview!=null)
	    {
	      labelview.paint(g, allocation);
	    }
	  }
	public float getPreferredSpan(int axis)
	{

		if ( labelview != null )
		{
			float pfwidth=labelview.getPreferredSpan(axis);
			if ( DEBUG ) System.out.println("-"+getAttributes().getAttribute("tagname")+"-inline view pfwidth= "+pfwidth+" labelview="+labelview);
			return pfwidth;
		}
		// With no child view, both axes report a small fixed span of 2.
		return 2.0F;
	}
	public float getAlignment(int axis)
	{
		if ( labelview != null )
		{
			return labelview.getAlignment(axis);
		}
		return super.getAlignment(axis);
	}
  public Shape modelToView(int pos, Shape allocation, Bias bias)
    throws BadLocationException
  {
    if ( labelview != null )
    {
      return labelview.modelToView(pos, allocation, bias);
    }

    // With no child view there is no shape for any position.
    return null;
  }
  public int viewToModel(float x, float y, Shape allocation, Bias[] biasReturn)
  {
	  if ( labelview != null )
      {
	      return labelview.viewToModel(x, y, allocation, biasReturn);
      }
	  // A result of -1 means no model position could be found.
	  return -1 ;
  }


  public void changedUpdate(DocumentEvent changes, Shape a, ViewFactory f)
  {

    if (labelview!=null)
    {
      labelview.changedUpdate(changes, a, f);
    }
    else
    {
      super.changedUpdate(changes, a, f);
    }
  }

  public int getBreakWeight(int axis, float len, float pos) {
		if ( labelview != null )
		{
			return labelview.getBreakWeight(axis, len, pos);
		}
		return super.getBreakWeight(axis, len, pos);
	}
	public View breakView(int axis, int offset, float pos, float len)
	{
		// Only horizontal breaks are passed to the child view. A vertical break, or no child view,
		// leaves this view whole.
		if ( labelview != null && axis == X_AXIS )
		{
			return new InlineFragment(this,labelview.breakView(axis, offset,
					pos, len));
		}
			return this;
	}
  public View createFragment(int p0, int p1) {
		if ( labelview != null )
		{
			return new InlineFragment(this,labelview.createFragment(p0, p1));
		}
		return super.createFragment(p0, p1);
	}
	public void insertUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
		if ( labelview != null )
		{
			labelview.insertUpdate(changes, a, f);			
		}
		else
		{
			super.insertUpdate(changes, a, f);
		}		
	}
	public void removeUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
		if ( labelview != null )
		{
			labelview.removeUpdate(changes, a, f);
		}
		else
		{
			super.removeUpdate(changes, a, f);
		}
		
	}
	@Override
	public boolean allowLeft() {
		return true;
	}
	@Override
	public boolean allowRight() {
		if ( labelview != null )
		{
			// The child view must implement XMLView, or this cast throws ClassCastException.
			return ((XMLView)labelview).allowRight();
		}
		return true;
	}
	/**
	 * Holds one piece of a broken child view, so layout can place each piece on its own line.
	 */
	static class InlineFragment extends View implements XMLView
	{
		  private final XMLInlineView inlineView;
		  View labelview;
		  /**
		   * The offsets come from the wrapped piece and not from the element, so a fragment covers
		   * only its own part of the text.
		   */
		  public int getStartOffset()
		  {
		    return labelview.getStartOffset();
		  }
		  public int getEndOffset()
		  {
		    return labelview.getEndOffset();
		  }
		  public void paint(java.awt.Graphics g, Shape allocation)
		  {
		    labelview.paint(g, allocation);
		  }
		  public float getPreferredSpan(int axis)
		  {
		    return labelview.getPreferredSpan(axis);
		  }
		  public float getAlignment(int axis)
		  {
			  return labelview.getAlignment(axis);
		  }
		  public Shape modelToView(int pos, Shape allocation, Bias bias)
		    throws BadLocationException
		  {
		    return labelview.modelToView(pos, allocation, bias);
		  }
		  public int viewToModel(float x, float y, Shape allocation, Bias[] biasReturn)
		  {
		      return labelview.viewToModel(x, y, allocation, biasReturn);
		    }
		  public int getNextVisualPositionFrom(int pos, Bias bias, Shape allocation,
					int direction, Bias[] biasRet) throws BadLocationException {
				return labelview.getNextVisualPositionFrom(pos, bias, allocation,
						direction, biasRet);
			}
		  public void changedUpdate(DocumentEvent changes, Shape a, ViewFactory f)
		  {
		      labelview.changedUpdate(changes, a, f);
		    }
		public int getBreakWeight(int axis, float len, float pos) {
				return labelview.getBreakWeight(axis, len, pos);
			}
		public View breakView(int axis, int offset, float pos, float len)
		{
				// A further break wraps the new piece again and keeps the same owning inline view.
				return new InlineFragment(inlineView, labelview.breakView(axis, offset, pos, len));
	
		}
		@Override
		public boolean allowLeft() {
			return true;
		}
		@Override
		public boolean allowRight() {
			return ((XMLView)labelview).allowRight();
		}
	/**
	 * Takes its element from the wrapped piece and makes that piece its own child.
	 */
	public InlineFragment(XMLInlineView inlineview, View labelview) {
			super(labelview.getElement());
			this.inlineView=inlineview;
			this.labelview = labelview;
			labelview.setParent(this);
		}

	}
	/**
	 * The child view is not built here but later, in setParent.
	 */
	public XMLInlineView(Element element) {
		super(element);
	}
}
