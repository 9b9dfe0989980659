package com.zalbenix.xmleditor.views;

import com.zalbenix.xmleditor.model.XMLAbstractDocument;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;

/**
 * A class to represent the view of a PI element
 *
 */

public class XMLPIView extends View implements XMLView{
  int w,h;
  final int FONT_SIZE = 10;


  protected String getTextToShow(){
    return "PI:"+((XMLAbstractDocument.PIElement) getElement()).getTarget();
  }

  public XMLPIView(Element elem){
    super(elem);

    FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(new Font("System",Font.PLAIN,FONT_SIZE));

    h=fm.getHeight();
    w=fm.stringWidth(getTextToShow());
    
  }

  public void paint(Graphics g,Shape allocation) {
    String textToShow = getTextToShow();
    Rectangle r = allocation.getBounds();
    setSize(r.width, r.height);
    g.setColor((Color)((AbstractDocument.AbstractElement)getElement()).getAttribute(StyleConstants.Foreground));
    g.drawRect(r.x+3,r.y+1,r.width-6, r.height-2);
    g.setFont(new Font("System",Font.PLAIN,FONT_SIZE));
    g.drawString(textToShow,r.x+(r.width-w)/2,r.y+(r.height+h)/2);
  }

    /**
     * Aligns to the bottom on the vertical axis.
     */
    public float getAlignment(int axis) {
	if (axis==Y_AXIS)
	    return (float)1.0;
	else
	    return super.getAlignment(axis);
    }


    /**
     * This view does not take part in redistribution of extra space.
     */

    public int getResizeWeight(int axis)  {
	return 0;
    }

    public int getBreakWeight(int axis, float pos, float len) {
	return BadBreakWeight;
    }
    
    public boolean isVisible(){
	return true;
    }
  
    public boolean allowLeft(){
  	return true;
    }
    
    public boolean allowRight(){
  	return true;
    }
    
    public float getMaximumSpan(int axis) {
    	return (axis == X_AXIS) ? (float)(w+20) : (float) (h + 5);
    }

    public float getMinimumSpan(int axis) {
	return (axis == X_AXIS) ? (float)(w + 20) : (float) (h + 5);
    }

    public float getPreferredSpan(int axis) {
	return (axis == X_AXIS) ? (float)(w + 20) : (float) (h + 5);
    }

    public void setSize(float x, float y) {
    }

    /**
     * Maps a model position inside this view to a zero-width
     * rectangle at the left edge of the allocation, or at the
     * right edge for the end offset.
     *
     * @param pos the model position
     * @param a the allocated region to render into
     * @param b the bias
     * @return the bounding box of the given position, or null if the
     *   position lies outside this view
     */
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {

    int p0 = getStartOffset();
    int p1 = getEndOffset();
    if ((pos >= p0) && (pos <= p1)) {
      Rectangle r = a.getBounds();
      if (pos == p1) {
        r.x += r.width;
      }
      r.width = 0;
      return r;
    }
    return null;
  }

  /**
     * Provides a mapping from the view coordinate space to the logical
     * coordinate space of the model.
     *
     * @param x the X coordinate
     * @param y the y coordinate
     * @param a the allocated region to render into
     * @param bias receives the bias of the returned position
     * @return the location within the model that best represents the
     *  given point in the view
     */
  public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
    Rectangle alloc = (Rectangle) a;
    if (x < alloc.x + (alloc.width / 2)) {
      bias[0] = Position.Bias.Forward;
      return getStartOffset();
    } else {
      bias[0] = Position.Bias.Backward;
      return getEndOffset();
    }
  }

}
