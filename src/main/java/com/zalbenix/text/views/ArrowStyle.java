package com.zalbenix.text.views;

import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.Value;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The view of a block element: a CSS box (margins, borders, padding,
 * background) around its content, which can be folded. A folded block shows
 * a {@link FoldChildView} instead of its content. With the decoration
 * "views.deco.names" the box is outlined and shows the element's name.
 */
public class ArrowStyle extends ContainerView
{
  /** The CSS box widths, loaded by loadBox. */
  public int topMargin, leftMargin, bottomMargin, rightMargin;
  public int topBorder, leftBorder, bottomBorder, rightBorder;
  public int topPadding, leftPadding, bottomPadding, rightPadding;

  /** Extra room above the content for the element name (names decoration). */
  protected int nameHeight;

  protected boolean folded;

  /** Size of the expansion sign. */
  public static final int SIGN_SIZE = 9;

  public ArrowStyle(Element elem)
  {
    super(elem, Y_AXIS);
    loadBox();
  }

  /** A CSS attribute of the element. */
  public Object getCSSAttribute(Object key)
  {
    Object value = getAttribute(key);
    Color color = LabelView.toColor(value);
    if (color != null)
      return color;
    if (value == null && key instanceof com.zalbenix.share.css.CSS2Property) {
      String name = ((com.zalbenix.share.css.CSS2Property)key).getName();
      if (name.endsWith("-color"))
        return LabelView.toColor(getAttribute(CSS2Properties.Color)) != null
          ? LabelView.toColor(getAttribute(CSS2Properties.Color)) : Color.black;
    }
    return value;
  }

  /** Loads margins, borders and padding from the CSS attributes and sets the insets. */
  protected void loadBox()
  {
    topMargin = LabelView.toInt(getAttribute(CSS2Properties.MarginTop));
    leftMargin = LabelView.toInt(getAttribute(CSS2Properties.MarginLeft));
    bottomMargin = LabelView.toInt(getAttribute(CSS2Properties.MarginBottom));
    rightMargin = LabelView.toInt(getAttribute(CSS2Properties.MarginRight));
    topBorder = borderWidth(CSS2Properties.BorderTopStyle, CSS2Properties.BorderTopWidth);
    leftBorder = borderWidth(CSS2Properties.BorderLeftStyle, CSS2Properties.BorderLeftWidth);
    bottomBorder = borderWidth(CSS2Properties.BorderBottomStyle, CSS2Properties.BorderBottomWidth);
    rightBorder = borderWidth(CSS2Properties.BorderRightStyle, CSS2Properties.BorderRightWidth);
    topPadding = LabelView.toInt(getAttribute(CSS2Properties.PaddingTop));
    leftPadding = LabelView.toInt(getAttribute(CSS2Properties.PaddingLeft));
    bottomPadding = LabelView.toInt(getAttribute(CSS2Properties.PaddingBottom));
    rightPadding = LabelView.toInt(getAttribute(CSS2Properties.PaddingRight));
    nameHeight = 0;
    if (ContainerView.DECORATION_NAMES.equals(getDecoration())) {
      topBorder = Math.max(topBorder, 1);
      leftBorder = Math.max(leftBorder, 1);
      bottomBorder = Math.max(bottomBorder, 1);
      rightBorder = Math.max(rightBorder, 1);
      nameHeight = getNameMetrics().getHeight();
    }
    setInsets((short)(topMargin + topBorder + topPadding + nameHeight),
              (short)(leftMargin + leftBorder + leftPadding),
              (short)(bottomMargin + bottomBorder + bottomPadding),
              (short)(rightMargin + rightBorder + rightPadding));
  }

  /** The border width of a side: 0 when its style is none or hidden. */
  protected int borderWidth(Object styleKey, Object widthKey)
  {
    Object style = getAttribute(styleKey);
    String s = style instanceof Value ? ((Value)style).getValueAsString() : null;
    if (style == null || "none".equals(s) || "hidden".equals(s))
      return 0;
    return LabelView.toInt(getAttribute(widthKey));
  }

  protected void resetStyle()
  {
    loadBox();
  }

  protected FontMetrics getNameMetrics()
  {
    Font font = new Font("SansSerif", Font.PLAIN, 10);
    Graphics g = getGraphics();
    return g != null ? g.getFontMetrics(font) : java.awt.Toolkit.getDefaultToolkit().getFontMetrics(font);
  }

  //------------------------------------------------------------- folding

  public boolean isFolded()
  {
    return folded;
  }

  /** The document view above this view, or null. */
  protected DocumentView getDocumentView()
  {
    for (View v = getParent(); v != null; v = v.getParent())
      if (v instanceof DocumentView)
        return (DocumentView)v;
    return null;
  }

  /** Folds or unfolds the block: its content views are made again. */
  public void setFolded(boolean folded)
  {
    if (this.folded == folded)
      return;
    this.folded = folded;
    DocumentView root = getDocumentView();
    if (root != null)
      root.setFolded(getElement(), folded);
    rebuild(getViewFactory());
  }

  protected void loadChildren(ViewFactory f)
  {
    DocumentView root = getDocumentView();
    if (root != null)
      folded = root.isFolded(getElement());
    if (folded) {
      loadedElements.removeAllElements();
      Element elem = getElement();
      for (int i = 0; i < elem.getElementCount(); i++)
        loadedElements.addElement(elem.getElement(i));
      replace(0, getViewCount(), new View[] {new FoldChildView(elem, this)});
    }
    else
      super.loadChildren(f);
  }

  /**
   * True when the point lies on the expansion sign of this block, whose
   * views are laid out in the paint rectangle.
   */
  public boolean intersectsExpansionSign(Rectangle paintRectangle, Point p)
  {
    Rectangle a = getAllocationIn(paintRectangle);
    return a != null && getExpansionSign(a).contains(p);
  }

  /** Where the expansion sign is drawn for the allocation: top left, in the margin. */
  public Rectangle getExpansionSign(Rectangle a)
  {
    return new Rectangle(a.x + Math.max(0, leftMargin - SIGN_SIZE - 1), a.y + topMargin, SIGN_SIZE, SIGN_SIZE);
  }

  //------------------------------------------------------------- painting

  public void paint(Graphics g, Shape allocation)
  {
    Rectangle a = allocation.getBounds();
    Rectangle box = new Rectangle(a.x + leftMargin, a.y + topMargin,
                                  a.width - leftMargin - rightMargin, a.height - topMargin - bottomMargin);
    Color background = LabelView.toColor(getAttribute(CSS2Properties.BackgroundColor));
    if (background != null) {
      g.setColor(background);
      g.fillRect(box.x, box.y, box.width, box.height);
    }
    paintBorders(g, box);
    if (nameHeight > 0) {
      FontMetrics fm = getNameMetrics();
      g.setFont(fm.getFont());
      g.setColor(isInvalid(getElement()) ? Color.red : Color.gray);
      // the name goes right of the expansion sign when that is drawn
      int signWidth = folded && leftMargin < SIGN_SIZE + 1 ? SIGN_SIZE + 2 : 0;
      g.drawString(getElement().getName(), box.x + leftBorder + 2 + signWidth, box.y + topBorder + fm.getAscent());
    }
    if (DECORATION_TAGS.equals(getDecoration()) || folded)
      paintExpansionSign(g, getExpansionSign(a));
    super.paint(g, allocation);
  }

  /** Paints the borders inside the box (solid lines of the border colours). */
  protected void paintBorders(Graphics g, Rectangle box)
  {
    if (topBorder > 0) {
      g.setColor((Color)getCSSAttribute(CSS2Properties.BorderTopColor));
      g.fillRect(box.x, box.y, box.width, topBorder);
    }
    if (bottomBorder > 0) {
      g.setColor((Color)getCSSAttribute(CSS2Properties.BorderBottomColor));
      g.fillRect(box.x, box.y + box.height - bottomBorder, box.width, bottomBorder);
    }
    if (leftBorder > 0) {
      g.setColor((Color)getCSSAttribute(CSS2Properties.BorderLeftColor));
      g.fillRect(box.x, box.y, leftBorder, box.height);
    }
    if (rightBorder > 0) {
      g.setColor((Color)getCSSAttribute(CSS2Properties.BorderRightColor));
      g.fillRect(box.x + box.width - rightBorder, box.y, rightBorder, box.height);
    }
  }

  /** A box with a minus (unfolded) or plus (folded). */
  protected void paintExpansionSign(Graphics g, Rectangle r)
  {
    g.setColor(Color.white);
    g.fillRect(r.x, r.y, r.width, r.height);
    g.setColor(Color.gray);
    g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    g.setColor(Color.black);
    int mid = r.y + r.height / 2;
    g.drawLine(r.x + 2, mid, r.x + r.width - 3, mid);
    if (folded)
      g.drawLine(r.x + r.width / 2, r.y + 2, r.x + r.width / 2, r.y + r.height - 3);
  }

  /** The folded blocks at and below this view. */
  public void collectFolded(Vector result)
  {
    if (folded)
      result.addElement(this);
    for (int i = 0; i < getViewCount(); i++)
      if (getView(i) instanceof ArrowStyle)
        ((ArrowStyle)getView(i)).collectFolded(result);
  }
}
