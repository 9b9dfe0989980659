/*
 * Paints a single-line label whose characters come from the subclass's getText rather than from
 * document content, and lets line layout split it into fragments. The text is fetched once and
 * cached. Font, colors, decoration, script offsets and line height are loaded lazily through
 * ensureFont, and they are reloaded after change events null the font. breakView and
 * createFragment cut the text into PseudoLabelFragment views that hold only an offset and a
 * length, and these call back into the owner's span, break-weight and paint helpers for their
 * range. Reused fragments are kept in usedFragments; startTracking moves them to freeFragments for
 * the next layout pass, and stopTracking drops that pool.
 */
package com.zalbenix.xmleditor.views;

import com.zalbenix.css.CssConstants;
import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.xmleditor.model.XmlModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabExpander;
import javax.swing.text.TabableView;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * A label-like view painting text supplied by subclasses. It can be
 * broken into fragments.
 *
 */
public abstract class PseudoLabelView
  extends AbstractXmlView
  implements TabableView, ViewHandler, LineHeightProvider
{

  /**
   * When true, breaking and fragment creation print trace lines to standard error.
   */
  private static boolean debugEnabled = false;

  // Used for underline/strikethrough/overline
  static int UNDERLINE = 1;
  static int OVERLINE = 2;
  static int STRIKETHROUGH = 4;
  /**
   * Fonts for drawing text
   */
  Font font;
  /**
   * Cached foreground color.
   */
  Color foreground;
  /**
   * Cached background color.
   */
  Color background;
  /**
   * Representation for this views text
   */
  Segment segment;
  /**
   * the text as a char array.
   */
  char[] text;
  /**
   * A cache of metrics for the font
   */
  FontMetrics fontMetrics;
  /*
   * The text can be decorated with under/strike/overline
   */
  int textDecoration;
  boolean superscript;
  boolean subscript;
  boolean dirty;
  /**
   * Set by loadAttributes, from LineSpacing or else the font height; it stays 0 until the
   * attributes have been loaded.
   */
  float lineHeight;
  /**
   * End of the range produced by the latest X-axis breakView; createFragment starts its fragment
   * here.
   */
  int breakEnd = 0;

  // Fragments handed out so far, and fragments available for reuse.
   Vector usedFragments = new Vector();
   /**
    * Fragments waiting for reuse; breakView and createFragment take the first one and move it to
    * usedFragments.
    */
   Vector freeFragments = new Vector();

  // stuff for TabableView
   TabExpander tabExpander;
   /**
    * Tab origin used when measuring the whole text; getTabbedSpan sets it.
    */
   int tabX;

  /**
   * Constructs a new view wrapped on an element.
   */
  public PseudoLabelView(Element elem)
  {
    super(elem);
  }

  static boolean isDebugEnabled()
  {
    return debugEnabled;
  }

  public boolean allowLeft()
  {
    ensureText();
    // The whole label, 0 to the text length, is checked through the same range hook that fragments
    // use for their part.
    return allowLeftAt(0, text.length);
  }

  /**
   * Returns whether this view provides a left editing point at
   * the given position.
   */
  protected boolean allowLeftAt(int start, int end)
  {
    return true;
  }

  public boolean allowRight()
  {
    ensureText();
    return allowRightAt(0, text.length);
  }

  /**
   * Returns whether this view provides a right editing point at
   * the given position.
   */
  protected boolean allowRightAt(int start, int end)
  {
    return true;
  }

  public void attributesChangedUpdate(XMLDocumentEvent e, Shape shape,
                                      ViewFactory vf)
  {
    // Nulling the font makes the next ensureFont reload all attribute-derived state before the new
    // preferences are measured.
    font = null;
    super.attributesChangedUpdate(e, shape, vf);
    preferenceChanged(null, true, true);
  }

  /**
   * @see View#breakView
   */
  public View breakView(int axis, int offset,
                        float pos, float len)
  {
    View v = this;
    int p0;
    // Only the X axis is broken; on any other axis the view itself is returned.
    if (axis == X_AXIS)
    {
      // A non-negative offset means the owner itself is being broken from its start; a fragment
      // passes its own start negated, so -12 breaks from character 12.
      if (offset >= 0)
      {
        p0 = 0;
      }
      else
      {
        p0 = -offset;
      }

      ensureText();
      if (debugEnabled)
      {
        System.err.println("pseudolabel " + debugPrint() +
            " asked to break at p0:" + p0 +
            ", pos:" + pos + ", len:" + len + " endOffset is " +
            text.length + ", prefspan is: " +
            preferredSpanAt(axis, p0, text.length,
                            tabX));
      }
      // A label that already fits within len is returned unbroken.
      if (p0 == 0 &&
          preferredSpanAt(axis, p0, text.length, tabX) <= len)
      {
        if (debugEnabled)
        {
          System.err.println("" + "WARNING!: PseudoLabelView asked to be broken, but fits!!");
        }
        return this;
      }
      ensureFont();
      ensureSegment(p0, text.length);
      // getBreakLocation returns a count relative to the segment start, so it is added to p0: from
      // p0 5 with 7 characters fitting, p1 is 12.
      int p1 = p0 +
                Utilities.getBreakLocation(segment, fontMetrics,
                                           (int) pos, (int) (pos + len),
                                           tabExpander, p0);
      if (debugEnabled)
      {
        System.err.println(
            "PseudoLabelView.breakView: p0: " + p0 + ", p1: " + p1);
      }
      PseudoLabelFragment frag = null;
      // A pooled fragment is reused when one is available and given the new range; offset and
      // length are stored as short, so positions must stay within 32767.
      if (freeFragments.size() > 0)
      {
        frag = (PseudoLabelFragment)freeFragments.firstElement();
        usedFragments.addElement(frag);
        freeFragments.removeElementAt(0);
        frag.offset = (short) p0;
        frag.length = (short) (p1 - p0);
      }
      else
      {
        frag = new PseudoLabelFragment(getElement(), p0, p1);
      }
      // The fragment keeps the x position it was broken at as its tab origin.
      frag.tabX = (int) pos;
      v = frag;
      // breakEnd records where this piece ends, so createFragment can build the rest of the text.
      breakEnd = p1;
    }
    return v;
  }

  /**
   * @see View#changedUpdate
   */
  public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f)
  {
    font = null;
    super.changedUpdate(e, a, f);
    preferenceChanged(null, true, true);
  }

  /**
   * @see View#createFragment
   */
  public View createFragment(int p0, int p1)
  {
    View v = null;
    ensureText();
    // The requested range is replaced: the fragment always runs from the last break end to the end
    // of the text, for example 12 to 20 after a break that ended at 12.
    p0 = breakEnd;
    p1 = text.length;
    if (debugEnabled)
    {
      System.err.println(
          "PseudoLabelView.createFragment: p0: " + p0 + ", p1: " + p1);
    }
    Element elem = getElement();
    PseudoLabelFragment frag = null;
    if (freeFragments.size() > 0)
    {
      frag = (PseudoLabelFragment)freeFragments.firstElement();
      usedFragments.addElement(frag);
      freeFragments.removeElementAt(0);
      frag.offset = (short) p0;
      frag.length = (short) (p1 - p0);
    }
    else
    {
      frag = new PseudoLabelFragment(elem, p0, p1);
    }
    v = frag;
    return frag;
  }

  public String debugPrint()
  {

    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName());
    buf.append("[");
    buf.append("data=");
    buf.append(new String(text));
    buf.append(", font: ");
    buf.append(font);
    buf.append(", metrics: ");
    buf.append(fontMetrics);
    buf.append(", fg: ");
    buf.append(foreground);
    buf.append(", bg: ");
    buf.append(background);
    buf.append(", textDecoration: ");
    buf.append(textDecoration);
    buf.append(", superscript: ");
    buf.append(superscript);
    buf.append(", subscript: ");
    buf.append(subscript);
    buf.append(", lineheight: ");
    buf.append(lineHeight);
    buf.append("]");
    return buf.toString();
  }

  /**
   * Makes all fragments handed out so far available for reuse.
   */
  public void startTracking()
  {
    // Every fragment handed out becomes free for reuse; the used list is then emptied so no
    // fragment is listed twice.
    for (int i = 0; i < usedFragments.size(); i++)
    {
      freeFragments.addElement(usedFragments.elementAt(i));
    }
    usedFragments.removeAllElements();
  }

  /**
   * Drops all fragments kept for reuse.
   */
  public void stopTracking()
  {
    freeFragments.removeAllElements();
  }

  /**
   * @see View#getAlignment
   */
  public float getAlignment(int axis)
  {
    if (axis == Y_AXIS)
    {
      // Places the baseline at the alignment point: height 16 and descent 4 give 0.75. It reads
      // fontMetrics directly, so the font must already have been loaded through ensureFont by an
      // earlier call.
      float h = fontMetrics.getHeight();
      float d = fontMetrics.getDescent();
      return (h - d) / h;
    }
    return super.getAlignment(axis);
  }

  /**
   * @see View#getBreakWeight
   */
  public int getBreakWeight(int axis, float pos, float len)
  {
    ensureText();
    return breakWeightAt(axis, pos, len, 0, text.length);
  }

  /**
   * Shared with fragments, which pass their own character range as p0 and p1.
   */
  int breakWeightAt(int axis, float pos, float len, int p0, int p1)
  {
    int weight = GoodBreakWeight;
    if (axis == View.X_AXIS)
    {
      ensureFont();
      ensureSegment(p0, p1);
      int pBreak =
          Utilities.getTabbedTextOffset(segment, fontMetrics,
                                        (int) pos, (int) (pos + len),
                                        tabExpander, p0, false);
      // A fit count of zero means not even one character fits, so 0 is returned as the weight.
      if (pBreak == 0)
      {
        // no character fits
        return 0;
      }
      // Scans backward for whitespace from the last fitting character, clamped to the segment end;
      // finding any makes the break excellent, otherwise it stays good. For "ab cd" with 4
      // characters fitting, the scan finds the space at index 2.
      for (int x =
           segment.offset + Math.min(pBreak, segment.count - 1);
           x >= segment.offset; x--)
      {
        if (Character.isWhitespace(segment.array[x]))
        {
          weight = ExcellentBreakWeight;
          break;
        }
      }

    }
    else
    {
      weight = super.getBreakWeight(axis, pos, len);
    }
    return weight;
  }

  /**
   * get the text for this view. Override this method.
   */
  abstract protected char[] getText();

  /**
   * Returns the font, loading the attributes first if needed.
   */
  protected Font getFont()
  {
    ensureFont();
    return font;
  }

  /**
   * Get the FontMetrics for the current font.
   */
  public FontMetrics getFontMetrics()
  {
    ensureFont();
    return fontMetrics;
  }

  public float getLineHeight()
  {
    return lineHeight;
  }

  /**
   * @see View#getMinimumSpan(int axis)
   */
  public float getMinimumSpan(int axis)
  {
    ensureText();
    return minimumSpanAt(axis, 0, text.length, tabX);
  }

  /**
   * The minimum width is the width of only the range's first character, at least 1 pixel, so a
   * label can shrink to one character per line; vertically the minimum equals the preferred span.
   */
  final float minimumSpanAt(int axis, int p0, int p1, int tabX)
  {
    float span = 0;
    ensureFont();
    switch (axis)
    {
      case View.X_AXIS:
        if (p0 == p1)
        {
          // no text, the span is 0.
          return 0;
        }
        ensureSegment(p0, p0 + 1);
        if (segment.array.length > 0)
        {
          span = Math.max(Utilities.getTabbedTextWidth(segment,
              fontMetrics, tabX, tabExpander, p0), 1);
        }

        break;
      case View.Y_AXIS:
        span = preferredSpanAt(axis, p0, p1, tabX);
        break;
      default:
        throw new IllegalArgumentException("Invalid axis: " + axis);
    }

    return span;
  }

  /**
   * @see View#getNextVisualPositionFrom
   */
  public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a,
                                       int direction, Position.Bias[] biasRet) throws BadLocationException
  {
    return -1;
  }

  /**
   * @see TabableView#getPartialSpan(int parthmin, int partmax)
   */
  public float getPartialSpan(int p0, int p1)
  {
    ensureFont();
    // Builds its own Segment on the cached text instead of using the shared buffer; the text must
    // already have been fetched.
    Segment currentText = new Segment(text, p0, p1 - p0);
    float w =
        Utilities.getTabbedTextWidth(currentText, fontMetrics, tabX,
                                     tabExpander, p0);
    return w;
  }

  /**
   * @see View#getPreferredSpan
   */
  public float getPreferredSpan(int axis)
  {
    ensureText();
    return preferredSpanAt(axis, 0, text.length, tabX);
  }

  final float preferredSpanAt(int axis, int p0, int p1, int tabX)
  {
    float span = 0;
    ensureFont();
    switch (axis)
    {
      case View.X_AXIS:

        ensureSegment(p0, p1);
        // Widths are at least 1, so an empty range still measures 1 pixel wide; the height is
        // always the full font height.
        span = Math.max(Utilities.getTabbedTextWidth(segment,
            fontMetrics, tabX, tabExpander, p0), 1);

        break;
      case View.Y_AXIS:
        span = fontMetrics.getHeight();
        break;
      default:
        throw new IllegalArgumentException("Invalid axis: " + axis);
    }

    return span;
  }

  /**
   * @see TabableView#getTabbedSpan
   */
  public float getTabbedSpan(float x, TabExpander e)
  {
    // The expander and x position are stored so that later measuring and painting of the whole
    // label use the same tab origin.
    tabExpander = e;
    tabX = (int) x;
    ensureText();
    float span = preferredSpanAt(View.X_AXIS, 0, text.length, tabX);
    return span;
  }

  /**
   * Returns whether there is some actual text to be displayed by this view.
   */
  public boolean hasText()
  {
    return false;
  }

  /**
   * @see ViewHandler#accepts
   */
  public boolean accepts(View v)
  {
    // Only fragments created by this view are accepted.
    if (v instanceof PseudoLabelFragment)
    {
      return ((PseudoLabelFragment)v).hasOwner(this);
    }
    return false;
  }

  /**
   * Ensure the text is fetched
   */
  protected void ensureText()
  {
    if (text == null)
    {
      text = getText();
    }
  }

  /**
   * Provides a Segment at a given offset and length
   * of the text. Reuses a single Segment as a buffer, so
   * users are requested not to permanently link
   * to its contents.
   */
  final void ensureSegment(int p0, int p1)
  {
    ensureText();
    if (segment == null)
    {
      segment = new Segment(text, p0, p1 - p0);
    }
    else
    {
      segment.array = text;
      segment.offset = p0;
      segment.count = p1 - p0;
    }
  }

  /**
   * @see View#modelToView
   */
  public Shape modelToView(int offset, Shape a, Position.Bias b) throws
      BadLocationException
  {
    return null;
  }

  /**
   * @see View#paint
   */
  public void paint(Graphics g, Shape a)
  {
    Component c = getContainer();
    ensureFont();
    ensureText();
    // The owner paints all of its text and keeps any trailing whitespace inside the decoration
    // line.
    paintText(c, g, a, 0, text.length, false);
  }

  void paintText(Component c, Graphics g, Shape a, int p0, int p1,
                 boolean force)
  {
    Rectangle alloc =
      (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
    int x = alloc.x;
    ensureFont();
    // The baseline sits one descent above the bottom of the allocation.
    int y = alloc.y + alloc.height - fontMetrics.getDescent();
    g.setFont(font);
    paintSegment(x, y, g, p0, p1, foreground, force);
  }

  final int paintSegment(int x, int y, Graphics g, int p0, int p1, Color col,
                         boolean force)
  {
    int x2 = x;
    int y2 = y;
    g.setColor(col);
    ensureSegment(p0, p1);
    if (superscript)
    {
      // Superscript raises the baseline by half the ascent and subscript lowers it by the descent;
      // an ascent of 12 raises it by 6.
      y2 -= fontMetrics.getAscent() / 2;
    }
    else if (subscript)
    {
      y2 += fontMetrics.getDescent();
    }
    x2 = Utilities.drawTabbedText(segment, x, y2, g, tabExpander, p0);
    if ((textDecoration & (UNDERLINE | OVERLINE | STRIKETHROUGH)) > 0)
    {
      // adjust starts as the drawn width and sets the length of the decoration line.
      int adjust = x2 - x;
      if (force)
      {
        // leave trailing whitespace undecorated
        while (segment.count > 0 && Character.isWhitespace(
            segment.array[segment.offset + segment.count - 1]))
        {
          // Each trailing whitespace character shortens the line by its own width and is then
          // dropped from the shared segment.
          adjust -=
            fontMetrics.charWidth(segment.array[segment.offset + segment.count - 1]);
          segment.count--;
        }
      }
      // Only one decoration is drawn, checked in the order underline, strikethrough, overline:
      // underline one pixel below the baseline, strikethrough half the ascent above it, overline
      // the ascent minus one above it.
      if ((textDecoration & UNDERLINE) > 0)
      {
        y2++;
      }
      else if ((textDecoration & STRIKETHROUGH) > 0)
      {
        y2 -= (fontMetrics.getAscent() / 2);
      }
      else if ((textDecoration & OVERLINE) > 0)
      {
        y2 -= (fontMetrics.getAscent() - 1);
      }
      g.drawLine(x, y2, x + adjust, y2);
    }
    return x2;
  }

  /**
   * Loads all of the attributes for use.  This can be
   * used to restore read-only local state if the associated
   * model is re-initialized.
   */
  protected void loadAttributes()
  {
    AttributeSet attr = getAttributes();
    if (attr != null)
    {
      Document d = getDocument();
      // Font and colors come from XmlModel, so any other document type raises an Error.
      if (d instanceof XmlModel)
      {
        XmlModel doc = (XmlModel)d;
        font = doc.getFont(attr);
        foreground = doc.getForeground(attr);
        background = doc.getBackground(attr);
        loadTextDecoration(attr);
        setSuperscript(StyleConstants.isSuperscript(attr));
        setSubscript(StyleConstants.isSubscript(attr));
        Toolkit kit = Toolkit.getDefaultToolkit();
        // Metrics come from the default Toolkit, not from the component's graphics.
        fontMetrics = kit.getFontMetrics(font);
        // When LineSpacing is defined, it replaces the font height as the line height reported to
        // layout.
        lineHeight = attr.isDefined(StyleConstants.LineSpacing) ?
            StyleConstants.getLineSpacing(attr) : (float)
            fontMetrics.getHeight();
      }
      else
      {
        throw new Error("PseudoLabelView needs XMLAbstractDocument");
      }
    }
  }


  /**
   * Update the subscript status
   */
  protected void setSubscript(boolean subscript)
  {
    this.subscript = subscript;
  }

  /**
   * Update the superscript status
   */
  protected void setSuperscript(boolean superscript)
  {
    this.superscript = superscript;
  }

  /**
   * Load the textDecoration from the attribute set. This method must
   * set an int variable called textDecoration which has the
   * appropriate UNDERLINE, STRIKETHROUGH, OVERLINE flags set.
   */

  protected void loadTextDecoration(AttributeSet attr)
  {
    Object value = attr.getAttribute(CssConstants.TEXT_DECORATION);
    // Values are matched by identity against the CssConstants objects; anything else, including no
    // value at all, clears the decoration.
    if (value == CssConstants.UNDERLINE)
    {
      textDecoration = UNDERLINE;
    }
    else if (value == CssConstants.OVERLINE)
    {
      textDecoration = OVERLINE;
    }
    else if (value == CssConstants.LINE_THROUGH)
    {
      textDecoration = STRIKETHROUGH;
    }
    else
    {
      textDecoration = 0;
    }
  }

  /**
   * Make sure we have a valid FontMetrics instance as well as
   * font.
   */
  final void ensureFont()
  {
    // font doubles as the loaded flag: a null font triggers loading of every attribute-derived
    // field.
    if (font == null)
    {
      loadAttributes();
    }
  }

  /**
   * @see View#viewToModel
   */
  public int viewToModel(float fx, float fy, Shape a, Position.Bias[] bias)
  {
    // Any point in the label maps to the element's start offset.
    return getStartOffset();
  }

  /**
   * A fragment of the owning view. It keeps only offset/length
   * information and delegates the rest to its owner.
   */
  class PseudoLabelFragment
    extends AbstractXmlView
    implements TabableView, LineHeightProvider
  {

    /**
     * Reference to the logical owner.
     */
    private final PseudoLabelView owner;
    /**
     * Start of the fragment within the owner's text and its character count, both stored as short.
     */
    short offset;
    short length;
    /**
     * Tab expansion information - these are filled
     * out by getTabbedSpan and by the owner's breakView.
     */
    int tabX;

    /**
     * New fragment.
     */
    public PseudoLabelFragment(Element e, int p0, int p1)
    {
      super(e);
      // Links to the enclosing view, which does all the measuring and painting for this fragment's
      // range.
      owner = PseudoLabelView.this;
      offset = (short) p0;
      length = (short) (p1 - p0);
    }

    public boolean allowLeft()
    {
      return owner.allowLeftAt(offset, offset + length);
    }

    public boolean allowRight()
    {
      return owner.allowRightAt(offset, offset + length);
    }

    public View breakView(int axis, int offset, float pos, float len)
    {
      if (axis == X_AXIS)
      {
        if (isDebugEnabled())
        {
          System.err.println("pseudolabelfragment " + debugPrint()
                             + " asked to break at offset:" + this.offset +
                             ", pos:" + pos + ", len:" + len
                             + " length is " + length + ", prefspan is: "
                             + owner.preferredSpanAt(axis,
              this.offset, this.offset + length, tabX));
        }

        // A fragment that already fits is returned as it is; otherwise the owner breaks again from
        // this fragment's offset, passed negated.
        if (owner.preferredSpanAt(axis, this.offset, this.offset + length,
                                  tabX) <= len)
        {
          if (isDebugEnabled())
          {
            System.err.println(
                "WARNING!: PseudoLabelViewFrag asked to be broken, but fits!!");
          }
          return this;
        }
      }
      return owner.breakView(axis, -this.offset, pos, len);
    }

    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f)
    {
      // Change events are ignored here; the owner reloads its state when it receives one.
      ;
    }

    public String debugPrint()
    {
      StringBuffer buf = new StringBuffer();
      buf.append(getClass().getName());
      buf.append("[");
      buf.append("offset:");
      buf.append(offset);
      buf.append(", length: ");
      buf.append(length);
      buf.append("]");
      return buf.toString();
    }

    public float getAlignment(int axis)
    {
      return owner.getAlignment(axis);
    }

    public int getBreakWeight(int axis, float pos, float len)
    {
      return owner.breakWeightAt(axis, pos, len,
                                 offset, offset + length);
    }

    /**
     * Fragments report the owner's whole element range rather than their own character range.
     */
    public int getEndOffset()
    {
      return owner.getEndOffset();
    }

    public float getLineHeight()
    {
      return owner.getLineHeight();
    }

    public float getMinimumSpan(int axis)
    {
      return owner.minimumSpanAt(axis, offset, offset + length, tabX);
    }

    public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a,
                                         int direction, Position.Bias[] biasRet) throws BadLocationException
    {
      return -1;
    }

    public float getPartialSpan(int parthmin, int partmax)
    {
      return owner.getPartialSpan(parthmin, partmax);
    }

    public float getPreferredSpan(int axis)
    {
      return owner.preferredSpanAt(axis,
                                   offset, offset + length, tabX);
    }

    public int getStartOffset()
    {
      return owner.getStartOffset();
    }

    public float getTabbedSpan(float x, TabExpander e)
    {
      // The expander is set on the owner, so the owner and all its fragments share it.
      owner.tabExpander = e;
      tabX = (int) x;
      return owner.preferredSpanAt(View.X_AXIS,
                                   offset, offset + length, tabX);
    }

    public boolean hasText()
    {
      return false;
    }

    /**
     * Returns whether the given view is the owner of this fragment.
     */
    boolean hasOwner(View v)
    {
      return v == owner;
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException
    {
      return null;
    }

    public void paint(Graphics g, Shape a)
    {
      Component c = getContainer();
      // Painting with force set keeps the decoration line off the fragment's trailing whitespace,
      // such as the space left at a wrap point.
      owner.paintText(c, g, a, offset, offset + length, true);
    }

    public int viewToModel(float fx, float fy, Shape a, Position.Bias[] bias)
    {
      return -1;
    }

  }
}
