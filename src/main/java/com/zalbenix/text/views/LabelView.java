package com.zalbenix.text.views;

import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.Value;
import com.zalbenix.utils.CharArraySegment;
import com.zalbenix.utils.TextSegment;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.TabExpander;
import javax.swing.text.View;

/**
 * Shows a run of text in the CSS font and colour of its element: the text
 * of a text node of the model, or (in subclasses) generated text held in
 * the view. The text between getUnderlyingStartOffset() and
 * getUnderlyingEndOffset() is loaded with loadText; a text node's
 * terminator is not shown. A label wider than the line can be broken into
 * fragments.
 */
public class LabelView extends XMLBaseView implements ViewAttributes
{
  /** The text shown, as last loaded. */
  protected TextSegment text;

  /** The x position the view was last painted or measured at, for tab stops. */
  protected int x;

  /** Expands tabs, or null (a tab is then as wide as a space). */
  protected TabExpander expander;

  /** The style, loaded by syncStyle: null font means not loaded yet. */
  protected Color fg;
  protected Font font;
  protected FontMetrics metrics;

  /** The background colour, or null. */
  protected Color bg;

  /** True when the text is underlined (text-decoration: underline). */
  protected boolean underline;

  /**
   * A view for an element, showing the given text (null: the text of the
   * element in the document, loaded when needed).
   */
  public LabelView(Element elem, TextSegment text)
  {
    super(elem);
    this.text = text;
  }

  //------------------------------------------------------------- text

  /**
   * Loads the text between the offsets; this view reads the document, so
   * each call returns a segment over the document's text.
   */
  protected TextSegment loadText(int start, int end)
  {
    if (text == null)
      text = new CharArraySegment(null, 0, 0);
    try {
      getDocument().getText(start, Math.max(0, end - start), text);
    }
    catch (BadLocationException e) {
      text.array = new char[0];
      text.offset = 0;
      text.count = 0;
    }
    return text;
  }

  /** The start of the shown text: the element's start. */
  protected int getUnderlyingStartOffset()
  {
    return getStartOffset();
  }

  /** The end of the shown text: before the terminator of the text node. */
  protected int getUnderlyingEndOffset()
  {
    return Math.max(getUnderlyingStartOffset(), getEndOffset() - 1);
  }

  /** The text shown, loaded again. */
  protected TextSegment getText()
  {
    return loadText(getUnderlyingStartOffset(), getUnderlyingEndOffset());
  }

  public boolean hasText()
  {
    return getUnderlyingEndOffset() > getUnderlyingStartOffset();
  }

  //------------------------------------------------------------- style

  /** The CSS properties an element takes from its parent when it sets none itself. */
  protected static final java.util.HashSet INHERITED = new java.util.HashSet(java.util.Arrays.asList(new String[] {
    "azimuth", "border-collapse", "border-spacing", "caption-side", "color", "cursor", "direction",
    "elevation", "empty-cells", "font", "font-family", "font-size", "font-size-adjust", "font-stretch",
    "font-style", "font-variant", "font-weight", "letter-spacing", "line-height", "list-style",
    "list-style-image", "list-style-position", "list-style-type", "orphans", "pitch", "pitch-range",
    "quotes", "richness", "speak", "speak-header", "speak-numeral", "speak-punctuation", "speech-rate",
    "stress", "text-align", "text-indent", "text-transform", "visibility", "voice-family", "volume",
    "white-space", "widows", "word-spacing"}));

  /**
   * A CSS attribute of the view: the element's own value, else for an
   * inherited property the value of the nearest ancestor that sets it.
   */
  public Object getAttribute(Object key)
  {
    Object value = super.getAttribute(key);
    if (value == null)
      // generated content inherits from its element, text from its parent
      value = getInheritedAttribute(getPseudoType() == PSEUDO_NORMAL ? getElement().getParentElement() : getElement(), key);
    return value;
  }

  /**
   * The value of an inherited property for the element: its own, else
   * its nearest ancestor's (null for properties that are not inherited).
   */
  public static Object getInheritedAttribute(Element element, Object key)
  {
    if (!(key instanceof com.zalbenix.share.css.CSS2Property)
        || !INHERITED.contains(((com.zalbenix.share.css.CSS2Property)key).getName()))
      return null;
    for (Element e = element; e instanceof com.zalbenix.text.Element2; e = e.getParentElement()) {
      Object value = ((com.zalbenix.text.Element2)e).getAttribute(key, 1);
      if (value != null)
        return value;
    }
    return null;
  }

  /**
   * Loads font, colours and metrics from the CSS attributes, the first
   * time and after the style changed.
   */
  public void syncStyle()
  {
    if (font != null)
      return;
    font = createFont(this);
    Object color = getAttribute(CSS2Properties.Color);
    fg = toColor(color);
    if (fg == null)
      fg = Color.black;
    bg = toColor(getAttribute(CSS2Properties.BackgroundColor));
    Object decoration = getAttribute(CSS2Properties.TextDecoration);
    underline = decoration != null && String.valueOf(decoration instanceof Value
      ? ((Value)decoration).getValueAsString() : decoration).indexOf("underline") >= 0;
    Graphics g = getGraphics();
    metrics = g != null ? g.getFontMetrics(font)
      : java.awt.Toolkit.getDefaultToolkit().getFontMetrics(font);
  }

  /** Forgets the loaded style: it is loaded again when next needed. */
  public void resetStyle()
  {
    font = null;
    metrics = null;
  }

  public Font getFont()
  {
    syncStyle();
    return font;
  }

  public Color getForeground()
  {
    syncStyle();
    return fg;
  }

  /** The line height: the font's height. */
  public float getLineHeight()
  {
    syncStyle();
    return metrics.getHeight();
  }

  /**
   * A font made from the CSS font attributes (weight, style, size,
   * family).
   */
  public static Font createFont(ViewAttributes attributes)
  {
    int style = Font.PLAIN;
    Object weight = attributes.getAttribute(CSS2Properties.FontWeight);
    if (weight instanceof Value) {
      Value v = (Value)weight;
      if (v == CSS2Properties.FontWeightValues.Bold || v == CSS2Properties.FontWeightValues.Bolder
          || "bold".equals(v.getValueAsString()) || "bolder".equals(v.getValueAsString())
          || (v.getValue() instanceof Number && v.getValueAsInt() >= 500))
        style |= Font.BOLD;
    }
    Object fontStyle = attributes.getAttribute(CSS2Properties.FontStyle);
    if (fontStyle instanceof Value) {
      String s = ((Value)fontStyle).getValueAsString();
      if ("italic".equals(s) || "oblique".equals(s))
        style |= Font.ITALIC;
    }
    int size = toInt(attributes.getAttribute(CSS2Properties.FontSize));
    if (size <= 0)
      size = 12;
    String family = null;
    Object families = attributes.getAttribute(CSS2Properties.FontFamily);
    if (families instanceof Value)
      families = ((Value)families).getValue();
    if (families instanceof java.util.Vector && ((java.util.Vector)families).size() > 0)
      families = ((java.util.Vector)families).elementAt(0);
    if (families instanceof Value)
      families = ((Value)families).getValueAsString();
    if (families instanceof String)
      family = (String)families;
    if (family == null || family.length() == 0)
      family = "Serif";
    else if ("serif".equalsIgnoreCase(family))
      family = "Serif";
    else if ("sans-serif".equalsIgnoreCase(family))
      family = "SansSerif";
    else if ("monospace".equalsIgnoreCase(family))
      family = "Monospaced";
    return new Font(family, style, size);
  }

  /** An int from a CSS value (a Value or a number); 0 when there is none. */
  public static int toInt(Object value)
  {
    if (value instanceof Number)
      return ((Number)value).intValue();
    if (value instanceof Value && ((Value)value).getValue() != null) {
      Object v = ((Value)value).getValue();
      if (v instanceof Number)
        return ((Number)v).intValue();
      try {
        return ((Value)value).getValueAsInt();
      }
      catch (RuntimeException e) {
        return 0;
      }
    }
    return 0;
  }

  /** A colour from a CSS value, or null. */
  public static Color toColor(Object value)
  {
    if (value instanceof Color)
      return (Color)value;
    if (value instanceof Value && ((Value)value).getValue() instanceof Color)
      return (Color)((Value)value).getValue();
    return null;
  }

  //------------------------------------------------------------- measuring

  /** The width of the segment drawn at x, tabs expanded. */
  protected float getTabbedTextWidth(TextSegment s, Graphics g, FontMetrics fm, int x,
                                     TabExpander e, int p0)
  {
    float fx = x;
    int run = 0;
    for (int i = 0; i < s.count; i++) {
      char c = s.array[s.offset + i];
      if (c == '\t' || c == '\n' || c == '\r') {
        fx += fm.charsWidth(s.array, s.offset + run, i - run);
        run = i + 1;
        if (c == '\t')
          fx = e != null ? e.nextTabStop(fx, p0 + i) : fx + fm.charWidth(' ');
      }
    }
    fx += fm.charsWidth(s.array, s.offset + run, s.count - run);
    return fx - x;
  }

  /**
   * The index in the segment of the character at x when the segment is
   * drawn at x0 (rounded to the nearer edge when round).
   */
  protected int getTabbedTextOffset(TextSegment s, FontMetrics fm, int x0, int x, TabExpander e, int p0,
                                    boolean round)
  {
    float left = x0;
    for (int i = 0; i < s.count; i++) {
      char c = s.array[s.offset + i];
      float right;
      if (c == '\t')
        right = e != null ? e.nextTabStop(left, p0 + i) : left + fm.charWidth(' ');
      else if (c == '\n' || c == '\r')
        right = left;
      else
        right = left + fm.charWidth(c);
      if (x < right) {
        if (round && x - left >= right - x)
          return i + 1;
        return i;
      }
      left = right;
    }
    return s.count;
  }

  /** The width of the text between the offsets (underlying offsets). */
  public float getPartialSpan(int p0, int p1)
  {
    syncStyle();
    return measure(loadText(p0, p1), p0);
  }

  /**
   * The width of the text starting at the offset. A container's own graphics are disposed after
   * measuring; a LayoutComponent's layout graphics are shared and stay.
   */
  protected float measure(TextSegment s, int p0)
  {
    Graphics g = getGraphics();
    float width = getTabbedTextWidth(s, g, metrics, x, expander, p0);
    if (g != null && !(getContainer() instanceof com.zalbenix.text.LayoutComponent))
      g.dispose();
    return width;
  }

  public float getPreferredSpan(int axis)
  {
    syncStyle();
    if (axis == X_AXIS)
      return getPartialSpan(getUnderlyingStartOffset(), getUnderlyingEndOffset());
    return metrics.getHeight();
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
    if (axis == Y_AXIS) {
      syncStyle();
      float height = metrics.getHeight();
      return height > 0 ? (height - metrics.getDescent()) / height : 0;
    }
    return 0;
  }

  //------------------------------------------------------------- painting

  public void paint(Graphics g, Shape allocation)
  {
    Rectangle alloc = allocation instanceof Rectangle ? (Rectangle)allocation : allocation.getBounds();
    x = alloc.x;
    syncStyle();
    if (bg != null) {
      g.setColor(bg);
      g.fillRect(alloc.x, alloc.y, alloc.width, alloc.height);
    }
    paintText(g, allocation, getUnderlyingStartOffset(), getUnderlyingEndOffset());
  }

  /** Paints the text between the underlying offsets at the allocation's baseline. */
  protected void paintText(Graphics g, Shape shape, int startOffset, int endOffset)
  {
    Rectangle alloc = (shape instanceof Rectangle) ? (Rectangle)shape : shape.getBounds();
    syncStyle();
    int y = alloc.y + alloc.height - metrics.getDescent();
    g.setFont(font);
    paintTextUsingColor(alloc.x, y, g, startOffset, endOffset, fg);
  }

  /** Paints the text between the offsets in the colour, at x and baseline y. */
  protected void paintTextUsingColor(int x, int y, Graphics g, int startOffset, int endOffset, Color color)
  {
    TextSegment s = loadText(startOffset, endOffset);
    g.setColor(color);
    // tabs go to the next tab stop, line breaks are not drawn
    float fx = x;
    int run = 0;
    FontMetrics fm = g.getFontMetrics();
    for (int i = 0; i <= s.count; i++) {
      char c = i < s.count ? s.array[s.offset + i] : '\n';
      if (c == '\t' || c == '\n' || c == '\r') {
        if (i > run) {
          g.drawChars(s.array, s.offset + run, i - run, (int)fx, y);
          fx += fm.charsWidth(s.array, s.offset + run, i - run);
        }
        run = i + 1;
        if (c == '\t' && i < s.count)
          fx = expander != null ? expander.nextTabStop(fx, startOffset + i) : fx + fm.charWidth(' ');
      }
    }
    int end = (int)fx;
    if (underline)
      g.drawLine(x, y + 1, end, y + 1);
  }

  //------------------------------------------------------------- model and view

  public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException
  {
    int p0 = getUnderlyingStartOffset();
    int p1 = getUnderlyingEndOffset();
    if (pos < getStartOffset() || pos > getEndOffset())
      throw new BadLocationException("Offset outside the view", pos);
    Rectangle alloc = a instanceof Rectangle ? new Rectangle((Rectangle)a) : a.getBounds();
    int clipped = Math.max(p0, Math.min(pos, p1));
    alloc.x += (int)getPartialSpan(p0, clipped);
    alloc.width = 0;
    return alloc;
  }

  public int viewToModel(float fx, float fy, Shape a, Position.Bias[] biasReturn)
  {
    syncStyle();
    Rectangle alloc = a instanceof Rectangle ? (Rectangle)a : a.getBounds();
    int p0 = getUnderlyingStartOffset();
    TextSegment s = loadText(p0, getUnderlyingEndOffset());
    int offset = getTabbedTextOffset(s, metrics, alloc.x, (int)fx, expander, p0, true);
    biasReturn[0] = Position.Bias.Forward;
    return p0 + offset;
  }

  //------------------------------------------------------------- breaking

  public int getBreakWeight(int axis, float pos, float len)
  {
    if (axis == X_AXIS && getPreferredSpan(X_AXIS) > len)
      return GoodBreakWeight;
    return super.getBreakWeight(axis, pos, len);
  }

  /**
   * Breaks the text at a whitespace so that it fits into len: the first
   * part as a fragment, or this view when it fits.
   */
  public View breakView(int axis, int offset, float pos, float len)
  {
    if (axis != X_AXIS)
      return this;
    syncStyle();
    int p0 = getUnderlyingStartOffset() + offset;
    int p1 = getUnderlyingEndOffset();
    TextSegment s = loadText(p0, p1);
    int fit = getTabbedTextOffset(s, metrics, (int)pos, (int)(pos + len), expander, p0, false);
    if (offset == 0 && fit >= s.count)
      return this;
    int end = fit;
    for (int i = fit < s.count ? fit : 0; i > 0; i--)
      if (Character.isWhitespace(s.array[s.offset + i])) {
        end = i + 1;
        break;
      }
    if (end <= 0)
      end = Math.max(1, fit);
    int off = p0 - getUnderlyingStartOffset();
    AbstractLabelFragment fragment = instanciateFragment(getElement(), off, off + end);
    return fragment != null ? fragment : this;
  }

  /** A fragment showing the underlying text between the offsets. */
  public View createFragment(int p0, int p1)
  {
    AbstractLabelFragment fragment = instanciateFragment(getElement(), p0 - getUnderlyingStartOffset(),
                                                         p1 - getUnderlyingStartOffset());
    return fragment != null ? fragment : this;
  }

  /**
   * Makes a fragment of this view's text from off to end (relative to the
   * underlying start).
   */
  protected AbstractLabelFragment instanciateFragment(Element e, int off, int end)
  {
    return new LabelFragment(e, off, end);
  }

  /** How much a span request is to be adjusted; none here. */
  int getSpanAdjustment(int p0, float min, float pref, int displaceX, int displaceY)
  {
    return 0;
  }

  public String toString()
  {
    return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1)
      + "[" + getStartOffset() + "," + getEndOffset() + "]";
  }

  /**
   * A part of the owning label's text: offset and length are relative to
   * the owner's underlying start. It loads its text and style through the
   * owner.
   */
  public abstract class AbstractLabelFragment extends LabelView
  {
    protected int offset;
    protected int length;

    public AbstractLabelFragment(Element elem, int off, int end)
    {
      super(elem, null);
      offset = off;
      length = end - off;
    }

    protected LabelView getOwner()
    {
      return LabelView.this;
    }

    protected TextSegment loadText(int start, int end)
    {
      return LabelView.this.loadText(start, end);
    }

    protected int getUnderlyingStartOffset()
    {
      return LabelView.this.getUnderlyingStartOffset() + offset;
    }

    protected int getUnderlyingEndOffset()
    {
      return LabelView.this.getUnderlyingStartOffset() + offset + length;
    }

    public PseudoType getPseudoType()
    {
      return LabelView.this.getPseudoType();
    }

    public void syncStyle()
    {
      LabelView.this.syncStyle();
      font = LabelView.this.font;
      fg = LabelView.this.fg;
      bg = LabelView.this.bg;
      metrics = LabelView.this.metrics;
      underline = LabelView.this.underline;
      expander = LabelView.this.expander;
    }

    public View breakView(int axis, int offset, float pos, float len)
    {
      return LabelView.this.breakView(axis, this.offset + offset, pos, len);
    }

    public View createFragment(int p0, int p1)
    {
      return LabelView.this.createFragment(p0, p1);
    }
  }

  /**
   * The fragment of a text node's label: its model range is its part of
   * the text.
   */
  class LabelFragment extends AbstractLabelFragment
  {
    LabelFragment(Element elem, int off, int end)
    {
      super(elem, off, end);
    }

    public int getStartOffset()
    {
      return getUnderlyingStartOffset();
    }

    public int getEndOffset()
    {
      return getUnderlyingEndOffset() == LabelView.this.getUnderlyingEndOffset()
        ? LabelView.this.getEndOffset() : getUnderlyingEndOffset();
    }

    protected int getUnderlyingEndOffset()
    {
      return LabelView.this.getUnderlyingStartOffset() + offset + length;
    }
  }
}
