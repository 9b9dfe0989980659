/*
 * Draws the element's name centered in an outlined box, using a plain 10-point System font. The
 * name and its pixel width are measured once in the constructor with Toolkit font metrics. As a
 * result, minimum, preferred and maximum spans all return the same fixed size, and the bad break
 * weight keeps the box from being split across lines.
 */
package com.zalbenix.xmleditor.views;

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

/**
 * Paints the name of its element inside a rectangle.
 *
 */
public class TagNameView
    extends AbstractXmlView
{
  String label;
  int fontHeight;
  int labelWidth;
  final int PADDING = 10;

  /**
   * Constructs a new TagNameView.
   */
  public TagNameView(Element e)
  {
    super(e);
    // The name is read only here, so the label keeps the text it had when the view was
    // constructed.
    label = ( (AbstractDocument.AbstractElement)getElement()
             ).getName();
    FontMetrics m = Toolkit.getDefaultToolkit()
        .getFontMetrics(new Font("System", Font.PLAIN, 10));
    fontHeight = m.getHeight();
    labelWidth = m.stringWidth(label);
  }

  public boolean allowLeft()
  {
    return true;
  }

  public boolean allowRight()
  {
    return true;
  }

  /* (non-Javadoc)
   * @see javax.swing.text.View#getAlignment(int)
   */
  public float getAlignment(int axis)
  {
    if (axis == Y_AXIS)
      return 1.0f;
    else
      return super.getAlignment(axis);

  }

  /**
   * @see javax.swing.text.View#getBreakWeight
   */
  public int getBreakWeight(int axis, float pos, float len)
  {
    return BadBreakWeight;
  }

  /**
   * @see javax.swing.text.View#getMaximumSpan
   */
  public float getMaximumSpan(int axis)
  {
    if (axis == X_AXIS)
    {
      return labelWidth + 2 * PADDING;
    }
    return fontHeight + 5;
  }

  /**
   * @see javax.swing.text.View#getMinimumSpan
   */
  public float getMinimumSpan(int axis)
  {
    if (axis == X_AXIS)
    {
      return labelWidth + 2 * PADDING;
    }
    return fontHeight + 5;
  }

  /**
   * @see javax.swing.text.View#getPreferredSpan
   */
  public float getPreferredSpan(int axis)
  {
    // Pads the label by 10 on each side, so a 40-pixel label gives 60; the height is the font
    // height plus 5.
    if (axis == X_AXIS)
    {
      return labelWidth + 2 * PADDING;
    }
    return fontHeight + 5;
  }

  /**
   * Returns whether there is some actual text to be displayed by this view.
   */
  public boolean hasText()
  {
    return false;
  }

  public void paint(Graphics g, Shape allocation)
  {
    Rectangle clip = allocation.getBounds();
    setSize(clip.width, clip.height);
    // Draw a rectangle with a label
    g.setColor((Color) ( (AbstractDocument.AbstractElement)getElement()
                ).getAttribute(StyleConstants.Foreground)
               );
    // The box is inset 3 pixels left and right and 1 pixel top and bottom, and drawn in the
    // element's Foreground attribute color.
    g.drawRect(clip.x + 3, clip.y + 1, clip.width - 6, clip.height - 2);
    g.setFont(new Font("System", Font.PLAIN, 10));
    // The string is centered: y is the baseline, placed half the sum of height and font height
    // below the top, so height 20 and font height 13 give 16.
    g.drawString(label,
                 clip.x + (clip.width - labelWidth) / 2,
                 clip.y + (clip.height + fontHeight) / 2);
  }
}
