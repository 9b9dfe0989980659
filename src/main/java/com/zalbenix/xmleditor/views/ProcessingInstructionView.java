/*
 * Draws a processing instruction element as a fixed-size outlined box labeled "PI:" plus the
 * element's target. updateMetrics measures that label with the view's font and stores the pixel
 * size in width and height. Every span method reports that size, so layout neither stretches nor
 * splits the view. When the content changes, the size is recomputed, the parent is told about the
 * new preference, and the container is repainted.
 */
package com.zalbenix.xmleditor.views;

import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.xmleditor.model.elements.ProcessingInstructionElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.ViewFactory;

public class ProcessingInstructionView extends AbstractXmlView {

   /**
    * Written only by updateMetrics; read by getMinimumSpan and paint.
    */
   int height; // height (in pixels)
   int width;  // width (in pixels)
   int fontSize = 10;

   Font font = new Font("System", Font.PLAIN, fontSize);
   static final int INSET = 5;

	//------------------------------------------------------------------------
   public ProcessingInstructionView(Element elem) {
      super(elem);
      // Must come after super(elem), because getLabel reads getElement().
      updateMetrics();
   }

	//------------------------------------------------------------------------
	public boolean allowLeft(){
		return true;
	}


	//------------------------------------------------------------------------
	public boolean allowRight(){
		return true;
	}

	//------------------------------------------------------------------------
	public void contentChangedUpdate(XMLDocumentEvent e, Shape a, ViewFactory f)
	{
	   // Metrics are refreshed before preferenceChanged so the parent reads the new spans when it
	   // lays out again.
	   updateMetrics();
	   preferenceChanged(null, true, true);
	   if(getContainer()!=null){
	   	getContainer().repaint();
	   }
	}

	//------------------------------------------------------------------------
	/**
	* X axis is 0, Y axis is 1
	*/
	public float getAlignment(int axis)
	{
		if (axis == Y_AXIS)
		{
		// An alignment of 1 lines the box up by its bottom edge on the Y axis.
		return 1;
		}
		return super.getAlignment(axis);
	}
	//------------------------------------------------------------------------
	/**
	* Gets a type of weight defined in SwingConstants as
	* the value to be used for the weight argument in
	* calls to the getBreakSpan and getBreakView methods
	* on View.
	*/
	public int getBreakWeight(int axis, float pos, float len)
	{
		// BadBreakWeight tells layout never to break this view across lines.
		return BadBreakWeight;
	}
	//------------------------------------------------------------------------
	public float getMaximumSpan(int axis)
	{
		// Maximum, minimum and preferred spans are equal, and the resize weight is 0, so the box
		// keeps its measured size.
		return getMinimumSpan(axis);
	}
	//------------------------------------------------------------------------
	public float getMinimumSpan(int axis)
	{
		return (axis == X_AXIS) ? (float)width : (float)height;
	}
	//------------------------------------------------------------------------
	public float getPreferredSpan(int axis)
	{
		return getMinimumSpan(axis);
	}
	//------------------------------------------------------------------------
	public int getResizeWeight(int axis)
	{
		return 0;
	}


	//------------------------------------------------------------------------
	protected String getLabel() {
			// A target "php" gives the label "PI:php".
			return ("PI:"+((ProcessingInstructionElement)getElement())
													.getTarget() );
	}

	//------------------------------------------------------------------------
	public boolean hasText(){
		return false;

	}

	//------------------------------------------------------------------------
	/**
	* Recomputes the view size from the label text and the font.
	*/
	protected void updateMetrics() {
	   FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
	   // A font height of 12 pixels gives a height of 12 + 5 + 5 = 22.
	   height = fm.getHeight() + INSET + INSET;
	   width = fm.stringWidth(getLabel()) + INSET + INSET;
	}


	//------------------------------------------------------------------------
	/**
		Paint the view.
	*/
	public void paint(Graphics g, Shape allocation)
	{
		String label = getLabel();

		// paint textpicture
		Rectangle r = allocation.getBounds();

		Color color = (Color)((AbstractDocument.AbstractElement)getElement()).getAttribute(
						StyleConstants.Foreground);
		g.setColor(color);

		// Inset by one pixel on each side so the outline stays inside the allocation, since
		// drawRect covers width + 1 pixels.
		g.drawRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);

		g.setFont(font);
		// The baseline comes from the measured height, not the allocation height, so the text
		// stays near the top if the allocation is taller.
		g.drawString(label, r.x + INSET, r.y + height - INSET);

	}

}
