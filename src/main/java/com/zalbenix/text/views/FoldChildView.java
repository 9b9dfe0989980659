package com.zalbenix.text.views;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * Stands for the content of a folded block: an expansion sign and a
 * "..." label. A click on the sign unfolds the block (its fold parent).
 */
public class FoldChildView extends XMLBaseView
{
  protected View foldParent;

  protected static final String ELLIPSIS = "...";

  public FoldChildView(Element elem, View foldParent)
  {
    super(elem);
    this.foldParent = foldParent;
  }

  /** The folded view this view stands in, or null. */
  public View getFoldParent()
  {
    return foldParent;
  }

  protected FontMetrics getMetrics()
  {
    // The font is built on each call; metrics come from the view's Graphics, or from the default
    // toolkit when there is none.
    Font font = new Font("SansSerif", Font.BOLD, 12);
    Graphics g = getGraphics();
    return g != null ? g.getFontMetrics(font) : java.awt.Toolkit.getDefaultToolkit().getFontMetrics(font);
  }

  public float getPreferredSpan(int axis)
  {
    FontMetrics fm = getMetrics();
    // The 4-pixel gap between the sign and the label matches the gap used when painting the label.
    if (axis == X_AXIS)
      return ArrowStyle.SIGN_SIZE + 4 + fm.stringWidth(ELLIPSIS);
    return Math.max(ArrowStyle.SIGN_SIZE, fm.getHeight());
  }

  public float getMinimumSpan(int axis)
  {
    return getPreferredSpan(axis);
  }

  public float getMaximumSpan(int axis)
  {
    // Only the width may grow; the height stays at the preferred value.
    return axis == X_AXIS ? Integer.MAX_VALUE : getPreferredSpan(axis);
  }

  /** The sign in the view's allocation: at its left. */
  protected Rectangle getSign(Rectangle a)
  {
    // The sign is centred vertically: an allocation 20 high with a 10-high sign puts it 5 below
    // the top. Math.max keeps it at the top when the allocation is shorter than the sign.
    return new Rectangle(a.x, a.y + Math.max(0, (a.height - ArrowStyle.SIGN_SIZE) / 2),
                         ArrowStyle.SIGN_SIZE, ArrowStyle.SIGN_SIZE);
  }

  /**
   * True when the point lies on this view's expansion sign; the views are
   * laid out in the paint rectangle.
   */
  public boolean intersectsExpansionSign(Rectangle paintRectangle, Point p)
  {
    // Only a ContainerView parent can say where it lies in the paint rectangle; with any other
    // parent the point never hits.
    Rectangle a = foldParent instanceof ContainerView ? ((ContainerView)foldParent).getAllocationIn(paintRectangle) : null;
    if (a == null)
      return false;
    // The sign is looked for in the allocation of the fold parent's first child.
    Shape mine = foldParent.getChildAllocation(0, a);
    return mine != null && getSign(mine.getBounds()).contains(p);
  }

  public void paint(Graphics g, Shape allocation)
  {
    Rectangle a = allocation.getBounds();
    Rectangle sign = getSign(a);
    g.setColor(Color.white);
    g.fillRect(sign.x, sign.y, sign.width, sign.height);
    g.setColor(Color.gray);
    g.drawRect(sign.x, sign.y, sign.width - 1, sign.height - 1);
    g.setColor(Color.black);
    int mid = sign.y + sign.height / 2;
    // The two lines form a plus sign inset 2 pixels from the box's edges.
    g.drawLine(sign.x + 2, mid, sign.x + sign.width - 3, mid);
    g.drawLine(sign.x + sign.width / 2, sign.y + 2, sign.x + sign.width / 2, sign.y + sign.height - 3);
    FontMetrics fm = getMetrics();
    g.setFont(fm.getFont());
    g.setColor(Color.gray);
    // The label's baseline is chosen so that the text is centred vertically in the allocation.
    g.drawString(ELLIPSIS, sign.x + sign.width + 4, a.y + (a.height + fm.getAscent() - fm.getDescent()) / 2);
  }

  public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException
  {
    Rectangle r = a.getBounds();
    // The start offset maps to a zero-width rectangle at the left edge; any later offset maps to
    // the right edge.
    if (pos > getStartOffset())
      r.x += r.width;
    r.width = 0;
    return r;
  }

  public int viewToModel(float x, float y, Shape a, Position.Bias[] biasReturn)
  {
    biasReturn[0] = Position.Bias.Forward;
    return getStartOffset();
  }

  public String getToolTipText(float x, float y, Shape allocation)
  {
    return getElement().getName();
  }
}
