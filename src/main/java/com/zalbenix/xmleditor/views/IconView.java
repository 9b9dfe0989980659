/*
 * Shows an icon that stands for an element's before or after decoration, chosen by isAfter, and
 * takes its attributes from that before or after attribute set rather than from the element's own.
 * Its size is exactly the icon's size, and it occupies a single model offset at the element's
 * start or end, so it carries no text. Its line height comes from a LineSpacing attribute when one
 * is set, otherwise from the icon height, and layout reads it through LineHeightProvider.
 */
package com.zalbenix.xmleditor.views;

import com.zalbenix.css.WebColors;
import com.zalbenix.xmleditor.model.XmlModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;

/**
 * Paints an icon before or after its element.
 *
 */
public class IconView
  extends AbstractXmlView
  implements LineHeightProvider, InlineDecoration
{

  private Icon icon;
  private boolean isAfter;
  private float lineHeight;

  public IconView(Element elem, boolean isAfter, ImageIcon i)
  {

    super(elem);
    // isAfter has to be set before getAttributes is called below, since the override reads it to
    // pick the before or after set.
    this.isAfter = isAfter;
    this.icon = i;
    AttributeSet aset = getAttributes();
    if (aset.isDefined(StyleConstants.LineSpacing))
    {
      lineHeight = StyleConstants.getLineSpacing(getAttributes());
    }
    else
    {
      // Without LineSpacing the line is exactly as tall as the icon.
      lineHeight = i.getIconHeight();
    }
  }

  public boolean allowLeft()
  {
    return true;
  }

  public boolean allowRight()
  {
    return true;
  }

  public String debugPrint()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName());
    buf.append(" [");
    buf.append("lineheight: ");
    buf.append(lineHeight);
    buf.append(", isafter: ");
    buf.append(isAfter);
    buf.append(", icon: ");
    buf.append(icon);
    buf.append(" ]");
    return buf.toString();
  }

  public float getAlignment(int axis)
  {
    switch (axis)
    {
      case View.Y_AXIS:
        return 1;
      default:
        return super.getAlignment(axis);
    }
  }

  public AttributeSet getAttributes()
  {
    AttributeSet aset;
    if (isAfter)
    {
      aset =
          ( (XmlModel.ModelElement)getElement()).getAfterAttributes();
    }
    else
    {
      aset =
          ( (XmlModel.ModelElement)getElement()).getBeforeAttributes();
    }
    return aset;

  }

  public int getBreakWeight(int axis, float pos, float len)
  {
    // Breaking here only pays when the remaining length is wider than the icon: with a 16-pixel
    // icon, len 20 gives ExcellentBreakWeight and len 16 gives BadBreakWeight.
    if (len > getPreferredSpan(axis))
    {
      return ExcellentBreakWeight;
    }
    return BadBreakWeight;
  }

  public int getEndOffset()
  {
    // Start and end offsets are the same position, the element's end for an after icon and its
    // start for a before icon, so the view spans no characters.
    return isAfter ?
        getElement().getEndOffset()
        : getElement().getStartOffset();
  }

  public float getLineHeight()
  {
    return lineHeight;
  }

  public float getPreferredSpan(int axis)
  {
    switch (axis)
    {
      case View.X_AXIS:
        return Math.max(0, (float)icon.getIconWidth());
      case View.Y_AXIS:
        return Math.max(0, (float)icon.getIconHeight());
      default:
        throw new IllegalArgumentException("Invalid axis: " + axis);
    }
  }

  public int getStartOffset()
  {
    return isAfter ?
        getElement().getEndOffset()
        : getElement().getStartOffset();
  }

  /**
   * Returns the side the icon is positioned: 1 after the element,
   * 0 before it.
   */
  public int getSide()
  {
    return isAfter ? 1 : 0;
  }

  /**
   * Returns whether there is some actual text to be displayed by this view.
   */
  public boolean hasText()
  {
    return false;
  }

  public void paint(Graphics g, Shape a)
  {
    Rectangle alloc =
        (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
    Color back =
        StyleConstants.getBackground(getAttributes());
    // The background is filled only when the color object is not WebColors.WEB_RED by reference;
    // the icon is painted on top either way.
    if (
        back != WebColors.WEB_RED)
    {
      g.setColor(back);
      g.fillRect(alloc.x, alloc.y,
                 alloc.width, alloc.height);
    }
    icon.paintIcon(getContainer(), g, alloc.x, alloc.y);
  }

  public void setSize(float width, float height)
  {
    // The size offered by layout is ignored, because the spans come straight from the icon.
    ;
  }

  public int viewToModel(float fx, float fy, Shape a, Position.Bias[] bias)
  {
    // A click maps to one offset: for an element spanning 10 to 15, an after icon returns 14 and a
    // before icon returns 10.
    return isAfter ? getEndOffset() - 1 : getStartOffset();
  }
}
