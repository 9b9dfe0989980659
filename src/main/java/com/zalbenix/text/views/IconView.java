/*
 * Shows a generated image before or after its element, at a fixed size equal to the icon's. It
 * covers no model text: its start and end offsets are both the element's start offset (before) or
 * end offset (after). It aligns its bottom with the line and paints the icon at the bottom of its
 * allocation.
 */
package com.zalbenix.text.views;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;

/**
 * An image of generated content (content: url(...)) before or after its
 * element. Like the other generated views it covers no text: it sits at
 * the element's start or end.
 */
public class IconView extends XMLBaseView
{
  protected ImageIcon icon;
  protected PseudoType pseudoType;

  public IconView(Element elem, boolean after, ImageIcon icon)
  {
    super(elem);
    this.icon = icon;
    pseudoType = after ? PSEUDO_AFTER : PSEUDO_BEFORE;
  }

  public PseudoType getPseudoType()
  {
    return pseudoType;
  }

  public ImageIcon getIcon()
  {
    return icon;
  }

  public int getStartOffset()
  {
    // Both offsets are this single point, so the view's model range is empty.
    return pseudoType == PSEUDO_AFTER ? getElement().getEndOffset() : getElement().getStartOffset();
  }

  public int getEndOffset()
  {
    return getStartOffset();
  }

  public float getPreferredSpan(int axis)
  {
    return axis == X_AXIS ? icon.getIconWidth() : icon.getIconHeight();
  }

  public float getMinimumSpan(int axis)
  {
    return getPreferredSpan(axis);
  }

  public float getMaximumSpan(int axis)
  {
    return getPreferredSpan(axis);
  }

  public float getAlignment(int axis)
  {
    // A Y alignment of 1 places the icon's bottom on the alignment line, so it sits on the text's
    // baseline.
    return axis == Y_AXIS ? 1 : 0;
  }

  public void paint(Graphics g, Shape allocation)
  {
    Rectangle a = allocation.getBounds();
    // The icon is drawn against the allocation's bottom, so a taller allocation leaves it on the
    // baseline.
    icon.paintIcon(getContainer(), g, a.x, a.y + a.height - icon.getIconHeight());
  }

  public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException
  {
    Rectangle r = a.getBounds();
    // For a before-icon the caret goes to its right edge, next to the element's text; for an
    // after-icon it goes to its left edge.
    if (pseudoType == PSEUDO_BEFORE)
      r.x += r.width;
    r.width = 0;
    return r;
  }

  public int viewToModel(float x, float y, Shape a, Position.Bias[] biasReturn)
  {
    biasReturn[0] = Position.Bias.Forward;
    return getStartOffset();
  }
}
