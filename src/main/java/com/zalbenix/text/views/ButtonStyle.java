package com.zalbenix.text.views;

import com.zalbenix.share.css.CSS2Properties;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * The view of a list item (display: list-item): a block with its list
 * marker (bullet or number, by list-style-type) painted left of its first
 * line.
 */
public class ButtonStyle extends ArrowStyle
{
  /** Paints the markers. */
  protected static ListMarkerPainter painter = new ListMarkerPainter();

  public ButtonStyle(Element elem)
  {
    super(elem);
  }

  /** The number of this item among the list items of its parent, from 1. */
  public int getItemNumber()
  {
    View parent = getParent();
    int number = 0;
    if (parent == null)
      return 1;
    for (int i = 0; i < parent.getViewCount(); i++) {
      View v = parent.getView(i);
      if (v instanceof ButtonStyle)
        number++;
      if (v == this)
        return number;
    }
    return Math.max(1, number);
  }

  public void paint(Graphics g, Shape allocation)
  {
    super.paint(g, allocation);
    if (isFolded())
      return;
    Rectangle a = allocation.getBounds();
    // the marker sits left of the content of the first line
    Rectangle content = new Rectangle(a.x + getLeftInset(), a.y + getTopInset(),
                                      a.width - getLeftInset() - getRightInset(), a.height - getTopInset() - getBottomInset());
    Rectangle first = content;
    for (View v = this; v instanceof ContainerView && v.getViewCount() > 0; v = v.getView(0)) {
      Shape child = v.getChildAllocation(0, first);
      if (child == null)
        break;
      first = child.getBounds();
    }
    g.setFont(LabelView.createFont(this));
    g.setColor(LabelView.toColor(getCSSAttribute(CSS2Properties.Color)));
    float height = getLineHeight();
    painter.paintMarker(g, content.x, first.y, content.width, height, this, getItemNumber());
  }
}
