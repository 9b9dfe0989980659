package com.zalbenix.text.views;

import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.share.event.XtendedMultipleEvent;
import com.zalbenix.share.plugin.XMLView;
import com.zalbenix.text.Element2;
import com.zalbenix.text.ElementTags;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.utils.CharArraySegment;
import com.zalbenix.utils.TextSegment;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.CompositeView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The view of an element that holds other nodes. An inline element lays its
 * content out in a row (X axis); a block (see {@link ArrowStyle}) stacks
 * its block children and puts each run of inline content into a
 * {@link LineView} that wraps it into lines.
 * <p>
 * With the document property "views.decoration" set to "views.deco.tags",
 * each element shows its start and end tags as labels around its content.
 */
public class ContainerView extends BoxView implements XMLView, ViewAttributes
{
  /** The document property that says how tags are shown. */
  public static final String DECORATION = "views.decoration";
  /** Tags shown as labels in the text. */
  public static final String DECORATION_TAGS = "views.deco.tags";
  /** Blocks shown as boxes with their element names. */
  public static final String DECORATION_NAMES = "views.deco.names";
  /** Only the CSS style. */
  public static final String DECORATION_NONE = "views.deco.none";

  /** The model children the child views were made for. */
  protected Vector loadedElements = new Vector();

  public ContainerView(Element elem, int axis)
  {
    super(elem, axis);
  }

  public Element2 getXMLElement()
  {
    return (Element2)getElement();
  }

  /**
   * True when the grammar finds the element invalid (its content or its
   * attributes): its tags and its name are drawn in red.
   */
  public static boolean isInvalid(Element elem)
  {
    return elem instanceof TextElement && elem.getDocument() instanceof XmlDocument
        && ((XmlDocument)elem.getDocument()).needsFix((TextElement)elem);
  }

  /** The decoration setting of the document (null: none). */
  public String getDecoration()
  {
    Document doc = getDocument();
    return doc == null ? null : (String)doc.getProperty(DECORATION);
  }

  //------------------------------------------------------------- children

  /**
   * Makes the views of the element's content: the tags when shown, and a
   * view of each child node made by the factory.
   */
  protected void loadChildren(ViewFactory f)
  {
    if (f == null)
      return;
    loadedElements.removeAllElements();
    Vector items = new Vector();
    createContentViews(f, items);
    if (getAxis() == Y_AXIS)
      items = groupLines(items);
    View[] added = new View[items.size()];
    items.copyInto(added);
    replace(0, getViewCount(), added);
  }

  /** Adds the views of the content (tags included) to the list. */
  protected void createContentViews(ViewFactory f, Vector items)
  {
    Element elem = getElement();
    boolean tags = DECORATION_TAGS.equals(getDecoration()) && isTagged();
    if (tags)
      items.addElement(new TagView(elem, false));
    for (int i = 0; i < elem.getElementCount(); i++) {
      Element child = elem.getElement(i);
      loadedElements.addElement(child);
      View v = f.create(child);
      if (v != null)
        items.addElement(v);
    }
    if (tags)
      items.addElement(new TagView(elem, true));
  }

  /** True for views of elements (they show tags); false for entity references. */
  protected boolean isTagged()
  {
    int type = getXMLElement().getNodeType();
    return type == Element2.ELEMENT || type == Element2.ROOT;
  }

  /**
   * Puts each run of inline views into a LineView; block views stay as
   * they are.
   */
  protected Vector groupLines(Vector items)
  {
    Vector grouped = new Vector();
    LineView line = null;
    for (int i = 0; i < items.size(); i++) {
      View v = (View)items.elementAt(i);
      if (isBlock(v)) {
        line = null;
        grouped.addElement(v);
      }
      else {
        if (line == null) {
          line = new LineView(getElement());
          grouped.addElement(line);
        }
        line.append(v);
      }
    }
    return grouped;
  }

  /** True for views that take their own lines. */
  public static boolean isBlock(View v)
  {
    return v instanceof ContainerView && ((ContainerView)v).getAxis() == Y_AXIS
      || v instanceof ViewLocator;
  }

  /** True when the model children are no longer those the views were made for. */
  protected boolean childrenChanged()
  {
    Element elem = getElement();
    if (elem.getElementCount() != loadedElements.size())
      return true;
    for (int i = 0; i < loadedElements.size(); i++)
      if (elem.getElement(i) != loadedElements.elementAt(i))
        return true;
    return false;
  }

  /** Makes the child views again. */
  public void rebuild(ViewFactory f)
  {
    loadChildren(f);
    preferenceChanged(null, true, true);
  }

  /** The child view holding the offset: the last one starting at or before it. */
  protected int getViewIndexAtPosition(int pos)
  {
    int n = getViewCount();
    int found = n > 0 ? 0 : -1;
    for (int i = 0; i < n; i++) {
      View v = getView(i);
      if (v.getStartOffset() <= pos)
        found = i;
      if (pos >= v.getStartOffset() && pos < v.getEndOffset())
        return i;
    }
    return found;
  }

  public int getViewIndex(int pos, Position.Bias b)
  {
    if (b == Position.Bias.Backward)
      pos -= 1;
    if (pos < getStartOffset() || pos >= getEndOffset())
      return -1;
    return getViewIndexAtPosition(pos);
  }

  //------------------------------------------------------------- updates

  public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f)
  {
    update(e, a, f);
  }

  public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f)
  {
    update(e, a, f);
  }

  public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f)
  {
    resetStyle();
    update(e, a, f);
  }

  /**
   * A structure change below this element makes the child views again;
   * otherwise the change goes to the child views it touches.
   */
  protected void update(DocumentEvent e, Shape a, ViewFactory f)
  {
    if (childrenChanged())
      rebuild(f);
    else {
      int p0 = e.getOffset();
      int p1 = p0 + e.getLength();
      for (int i = 0; i < getViewCount(); i++) {
        View v = getView(i);
        if (v.getEndOffset() >= p0 && v.getStartOffset() <= p1 || v.getStartOffset() == v.getEndOffset())
          updateChild(v, e, f);
      }
      preferenceChanged(null, true, true);
    }
    // the views after the change have moved: the pane paints them again
    if (a != null && getContainer() != null)
      getContainer().repaint();
  }

  /** Hands a change of the document to a child view, by the kind of the change. */
  protected static void updateChild(View v, DocumentEvent e, ViewFactory f)
  {
    if (e.getType() == DocumentEvent.EventType.INSERT)
      v.insertUpdate(e, null, f);
    else if (e.getType() == DocumentEvent.EventType.REMOVE)
      v.removeUpdate(e, null, f);
    else
      v.changedUpdate(e, null, f);
  }

  /** Forgets the loaded CSS values, of this view and its children. */
  protected void resetStyle()
  {
  }

  //------------------------------------------------------------- XMLView

  public boolean allowLeft()
  {
    return true;
  }

  public boolean allowRight()
  {
    return true;
  }

  public void attributesChangedUpdate(XMLDocumentEvent evnt, Shape alloc, ViewFactory vf)
  {
    resetStyle();
    rebuild(vf);
  }

  public void contentChangedUpdate(XMLDocumentEvent ev, Shape shape, ViewFactory vf)
  {
    preferenceChanged(null, true, true);
  }

  /** A structural edit: the views are made again. */
  public void editUpdate(XtendedMultipleEvent ev, Shape shape, ViewFactory vf)
  {
    rebuild(vf != null ? vf : getViewFactory());
  }

  public String debugPrint()
  {
    return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1)
      + " " + getElement().getName() + " [" + getStartOffset() + "," + getEndOffset() + "]";
  }

  public void debugPrint(Writer out, int level, int indentwidth) throws IOException
  {
    for (int i = 0; i < level * indentwidth; i++)
      out.write(' ');
    out.write(debugPrint() + "\n");
    for (int i = 0; i < getViewCount(); i++) {
      View v = getView(i);
      if (v instanceof XMLView)
        ((XMLView)v).debugPrint(out, level + 1, indentwidth);
      else {
        for (int j = 0; j < (level + 1) * indentwidth; j++)
          out.write(' ');
        out.write(v + "\n");
      }
    }
  }

  public boolean hasText()
  {
    for (int i = 0; i < getViewCount(); i++)
      if (getView(i) instanceof XMLView && ((XMLView)getView(i)).hasText())
        return true;
    return false;
  }

  public String getToolTipText(float x, float y, Shape allocation)
  {
    int index = getViewIndex(x, y, allocation);
    if (index >= 0) {
      Shape child = getChildAllocation(index, allocation);
      View v = getView(index);
      if (child != null && v instanceof XMLView)
        return ((XMLView)v).getToolTipText(x, y, child);
    }
    return null;
  }

  //------------------------------------------------------------- attributes

  /** A CSS attribute of the element (inherited properties from its ancestors). */
  public Object getAttribute(Object key)
  {
    Object value = getXMLElement().getAttribute(key, 1);
    if (value == null)
      value = LabelView.getInheritedAttribute(getElement().getParentElement(), key);
    return value;
  }

  /** The graphics to measure with: a LayoutComponent's layout graphics, else the container's. */
  public Graphics getGraphics()
  {
    java.awt.Container c = getContainer();
    if (c instanceof com.zalbenix.text.LayoutComponent)
      return ((com.zalbenix.text.LayoutComponent)c).getLayoutGraphics();
    return c != null ? c.getGraphics() : null;
  }

  public float getLineHeight()
  {
    Font font = LabelView.createFont(this);
    Graphics g = getGraphics();
    FontMetrics fm = g != null ? g.getFontMetrics(font) : java.awt.Toolkit.getDefaultToolkit().getFontMetrics(font);
    if (g != null && !(getContainer() instanceof com.zalbenix.text.LayoutComponent))
      g.dispose();
    return fm.getHeight();
  }

  /**
   * The allocation of this view inside the root view's allocation: the
   * child allocations from the root down to this view.
   */
  public Rectangle getAllocationIn(Rectangle rootAllocation)
  {
    Vector path = new Vector();
    View v = this;
    while (v.getParent() != null) {
      path.insertElementAt(v, 0);
      v = v.getParent();
    }
    Shape a = rootAllocation;
    for (int i = 0; i < path.size() && a != null; i++) {
      View child = (View)path.elementAt(i);
      View parent = child.getParent();
      int index = -1;
      for (int j = 0; j < parent.getViewCount(); j++)
        if (parent.getView(j) == child)
          index = j;
      if (index < 0)
        return null;
      a = parent.getChildAllocation(index, a);
    }
    return a == null ? null : a.getBounds();
  }

  //------------------------------------------------------------- tag labels

  /**
   * The label of a start tag (at the start of the element) or an end tag
   * (at its end), shown when the decoration shows tags.
   */
  public static class TagView extends LabelView
  {
    /** The colour of the tags of valid elements. */
    protected static final Color TAG_COLOR = new Color(0, 0, 160);

    protected boolean end;
    protected char[] tag;

    public TagView(Element elem, boolean end)
    {
      super(elem, null);
      this.end = end;
      tag = ((end ? "</" : "<") + elem.getName() + ">").toCharArray();
      text = new CharArraySegment(tag, 0, tag.length);
    }

    protected TextSegment loadText(int start, int stop)
    {
      text.array = tag;
      text.offset = Math.max(0, start);
      text.count = Math.min(tag.length, stop) - text.offset;
      return text;
    }

    public int getStartOffset()
    {
      return end ? getElement().getEndOffset() : getElement().getStartOffset();
    }

    public int getEndOffset()
    {
      return getStartOffset();
    }

    protected int getUnderlyingStartOffset()
    {
      return 0;
    }

    protected int getUnderlyingEndOffset()
    {
      return tag.length;
    }

    public boolean hasText()
    {
      return false;
    }

    public boolean isEndTag()
    {
      return end;
    }

    public void paint(Graphics g, Shape allocation)
    {
      syncStyle();
      fg = isInvalid(getElement()) ? Color.red : TAG_COLOR;
      super.paint(g, allocation);
    }

    public void syncStyle()
    {
      if (font != null)
        return;
      font = new Font("SansSerif", Font.PLAIN, 10);
      fg = TAG_COLOR;
      bg = new Color(230, 230, 245);
      Graphics g = getGraphics();
      metrics = g != null ? g.getFontMetrics(font) : java.awt.Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException
    {
      Rectangle alloc = a.getBounds();
      if (!end)
        alloc.x += alloc.width;
      alloc.width = 0;
      return alloc;
    }

    public int viewToModel(float fx, float fy, Shape a, Position.Bias[] biasReturn)
    {
      biasReturn[0] = Position.Bias.Forward;
      return getStartOffset();
    }

    public int getBreakWeight(int axis, float pos, float len)
    {
      return axis == X_AXIS ? ForcedBreakWeight - 1 : super.getBreakWeight(axis, pos, len);
    }

    public View breakView(int axis, int offset, float pos, float len)
    {
      return this;
    }

    public String getToolTipText(float x, float y, Shape allocation)
    {
      return new String(tag);
    }
  }

  //------------------------------------------------------------- lines

  /**
   * Lays a run of inline views out in lines: each view goes on the current
   * line when it fits, else on the next; text that is wider than a line is
   * broken at a whitespace.
   */
  public static class LineView extends CompositeView implements XMLView
  {
    /** The views of the run, before they are broken into lines. */
    protected Vector pool = new Vector();
    /** The views as laid out: pool views and fragments of them. */
    protected Vector laid = new Vector();
    /** The allocation of each laid-out view, relative to this view. */
    protected Vector boxes = new Vector();
    /** The width the lines were made for; -1 when they must be made again. */
    protected int width = -1;
    /** The width asked for by the last setSize. */
    protected int targetWidth = Integer.MAX_VALUE / 2;
    protected int height;

    public LineView(Element elem)
    {
      super(elem);
    }

    /** Adds a view to the run. */
    public void append(View v)
    {
      pool.addElement(v);
      v.setParent(this);
      width = -1;
    }

    protected void loadChildren(ViewFactory f)
    {
      // the children come from the block that made the line
    }

    public int getViewCount()
    {
      ensureLayout();
      return laid.size();
    }

    public View getView(int n)
    {
      ensureLayout();
      return n < 0 || n >= laid.size() ? null : (View)laid.elementAt(n);
    }

    public void replace(int offset, int length, View[] views)
    {
      for (int i = 0; i < length; i++)
        pool.removeElementAt(offset);
      for (int i = 0; views != null && i < views.length; i++) {
        pool.insertElementAt(views[i], offset + i);
        views[i].setParent(this);
      }
      width = -1;
    }

    public int getStartOffset()
    {
      int start = Integer.MAX_VALUE;
      for (int i = 0; i < pool.size(); i++)
        start = Math.min(start, ((View)pool.elementAt(i)).getStartOffset());
      return pool.size() == 0 ? getElement().getStartOffset() : start;
    }

    public int getEndOffset()
    {
      int end = 0;
      for (int i = 0; i < pool.size(); i++)
        end = Math.max(end, ((View)pool.elementAt(i)).getEndOffset());
      return pool.size() == 0 ? getElement().getStartOffset() : end;
    }

    /**
     * Once the line is in the view tree, the views of the run can make
     * their children (they need the factory of the tree).
     */
    public void setParent(View parent)
    {
      super.setParent(parent);
      if (parent != null)
        for (int i = 0; i < pool.size(); i++) {
          View v = (View)pool.elementAt(i);
          if (v.getViewCount() == 0)
            v.setParent(this);
        }
    }

    /**
     * True when the run holds only white space between blocks (not
     * preformatted): such a line takes no room.
     */
    protected boolean isCollapsible()
    {
      for (int i = 0; i < pool.size(); i++) {
        View v = (View)pool.elementAt(i);
        if (!(v instanceof LabelView) || v instanceof TagView || v instanceof LabelView.AbstractLabelFragment)
          return false;
        LabelView label = (LabelView)v;
        Object whiteSpace = label.getAttribute(com.zalbenix.share.css.CSS2Properties.WhiteSpace);
        if (whiteSpace instanceof com.zalbenix.share.css.Value
            && "pre".equals(((com.zalbenix.share.css.Value)whiteSpace).getValueAsString()))
          return false;
        TextSegment s = label.getText();
        for (int j = 0; j < s.count; j++)
          if (!Character.isWhitespace(s.array[s.offset + j]))
            return false;
      }
      return true;
    }

    protected int getViewIndexAtPosition(int pos)
    {
      int n = getViewCount();
      int found = n > 0 ? 0 : -1;
      for (int i = 0; i < n; i++) {
        View v = getView(i);
        if (v.getStartOffset() <= pos)
          found = i;
        if (pos >= v.getStartOffset() && pos < v.getEndOffset())
          return i;
      }
      return found;
    }

    public int getViewIndex(int pos, Position.Bias b)
    {
      if (b == Position.Bias.Backward)
        pos -= 1;
      if (pos < getStartOffset() || pos > getEndOffset())
        return -1;
      return getViewIndexAtPosition(pos);
    }

    public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f)
    {
      forward(e, f);
    }

    public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f)
    {
      forward(e, f);
    }

    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f)
    {
      forward(e, f);
    }

    /** Hands the change to the views of the run and lays the lines out again. */
    protected void forward(DocumentEvent e, ViewFactory f)
    {
      for (int i = 0; i < pool.size(); i++)
        updateChild((View)pool.elementAt(i), e, f);
      preferenceChanged(null, true, true);
    }

    public void preferenceChanged(View child, boolean w, boolean h)
    {
      width = -1;
      super.preferenceChanged(child, w, h);
    }

    /** The label whose text the label or fragment shows. */
    protected LabelView ownerOf(View v)
    {
      return v instanceof LabelView.AbstractLabelFragment ? ((LabelView.AbstractLabelFragment)v).getOwner() : (LabelView)v;
    }

    /**
     * The index (from the text's start) of the first newline at or after the
     * offset in the text of a label whose element keeps its text as written
     * (white-space: pre); -1 when there is none or the text is not kept so.
     */
    protected int preformattedNewline(View v, int offset)
    {
      if (!(v instanceof LabelView) || v instanceof TagView)
        return -1;
      LabelView owner = ownerOf(v);
      Element parent = owner.getElement().getParentElement();
      if (!(parent instanceof Element2) || !ElementTags.isPreformatted((Element2)parent))
        return -1;
      int start = owner.getUnderlyingStartOffset();
      TextSegment text = owner.loadText(start + offset, owner.getUnderlyingEndOffset());
      for (int i = 0; i < text.count; i++)
        if (text.array[text.offset + i] == '\n')
          return offset + i;
      return -1;
    }

    /**
     * Breaks the run into lines of the width: fills the laid-out views and
     * their boxes.
     */
    protected void layoutLines(int targetWidth)
    {
      Vector views = new Vector();
      boxes.removeAllElements();
      int x = 0;
      int y = 0;
      int lineHeight = 0;
      int lineStart = 0;
      for (int i = 0; i < pool.size(); i++) {
        View v = (View)pool.elementAt(i);
        int offset = 0;
        boolean broken = false;
        while (v != null) {
          int w = (int)Math.ceil(v.getPreferredSpan(X_AXIS));
          View part = v;
          View rest = null;
          int newline = preformattedNewline(v, offset);
          if (newline >= 0) {
            // white-space: pre text is not wrapped; its lines end after its newlines
            LabelView owner = ownerOf(v);
            int total = owner.getUnderlyingEndOffset() - owner.getUnderlyingStartOffset();
            if (newline + 1 < total) {
              part = owner.instanciateFragment(owner.getElement(), offset, newline + 1);
              rest = owner.instanciateFragment(owner.getElement(), newline + 1, total);
              offset = newline + 1;
              w = (int)Math.ceil(part.getPreferredSpan(X_AXIS));
              broken = true;
            }
          }
          else if (x + w > targetWidth && v instanceof LabelView
              && v.getBreakWeight(X_AXIS, x, targetWidth - x) >= GoodBreakWeight) {
            LabelView owner = ownerOf(v);
            part = owner.breakView(X_AXIS, offset, x, Math.max(1, targetWidth - x));
            if (part instanceof LabelView.AbstractLabelFragment) {
              LabelView.AbstractLabelFragment fragment = (LabelView.AbstractLabelFragment)part;
              int next = fragment.offset + fragment.length;
              if (next < owner.getUnderlyingEndOffset() - owner.getUnderlyingStartOffset()) {
                View r = owner.instanciateFragment(owner.getElement(), next,
                    owner.getUnderlyingEndOffset() - owner.getUnderlyingStartOffset());
                rest = r;
                offset = next;
              }
              w = (int)Math.ceil(part.getPreferredSpan(X_AXIS));
              broken = true;
            }
            else
              part = v;
          }
          if (x > 0 && x + w > targetWidth) {
            finishLine(lineStart, y, lineHeight);
            y += lineHeight;
            x = 0;
            lineHeight = 0;
            lineStart = boxes.size();
            if (part != v) {
              // break again on the new line, from the same place
              offset = ((LabelView.AbstractLabelFragment)part).offset;
              continue;
            }
          }
          int h = (int)Math.ceil(part.getPreferredSpan(Y_AXIS));
          if (part != v || broken)
            part.setParent(this);
          part.setSize(w, h);
          views.addElement(part);
          boxes.addElement(new Rectangle(x, 0, w, h));
          x += w;
          lineHeight = Math.max(lineHeight, h);
          v = rest;
          if (newline >= 0) {
            finishLine(lineStart, y, lineHeight);
            y += lineHeight;
            x = 0;
            lineHeight = 0;
            lineStart = boxes.size();
          }
        }
      }
      finishLine(lineStart, y, lineHeight);
      height = y + lineHeight;
      if (isCollapsible()) {
        height = 0;
        for (int i = 0; i < boxes.size(); i++)
          ((Rectangle)boxes.elementAt(i)).height = 0;
      }
      laid = views;
      width = targetWidth;
    }

    public boolean allowLeft()
    {
      return true;
    }

    public boolean allowRight()
    {
      return true;
    }

    public void attributesChangedUpdate(XMLDocumentEvent evnt, Shape alloc, ViewFactory vf)
    {
      preferenceChanged(null, true, true);
    }

    public void contentChangedUpdate(XMLDocumentEvent ev, Shape shape, ViewFactory vf)
    {
      preferenceChanged(null, true, true);
    }

    public void editUpdate(XtendedMultipleEvent ev, Shape shape, ViewFactory vf)
    {
      preferenceChanged(null, true, true);
    }

    public String debugPrint()
    {
      return "LineView [" + getStartOffset() + "," + getEndOffset() + "]";
    }

    public void debugPrint(Writer out, int level, int indentwidth) throws IOException
    {
      for (int i = 0; i < level * indentwidth; i++)
        out.write(' ');
      out.write(debugPrint() + "\n");
      for (int i = 0; i < getViewCount(); i++)
        if (getView(i) instanceof XMLView)
          ((XMLView)getView(i)).debugPrint(out, level + 1, indentwidth);
    }

    public boolean hasText()
    {
      for (int i = 0; i < pool.size(); i++)
        if (pool.elementAt(i) instanceof XMLView && ((XMLView)pool.elementAt(i)).hasText())
          return true;
      return false;
    }

    public String getToolTipText(float x, float y, Shape allocation)
    {
      Rectangle alloc = allocation.getBounds();
      for (int i = 0; i < getViewCount(); i++) {
        Rectangle r = getBox(i, alloc);
        if (r.contains((int)x, (int)y) && getView(i) instanceof XMLView)
          return ((XMLView)getView(i)).getToolTipText(x, y, r);
      }
      return null;
    }

    /** Puts the boxes of one line at its bottom. */
    private void finishLine(int from, int y, int lineHeight)
    {
      for (int i = from; i < boxes.size(); i++) {
        Rectangle r = (Rectangle)boxes.elementAt(i);
        r.y = y + lineHeight - r.height;
      }
    }

    public void setSize(float w, float h)
    {
      int target = Math.max(1, (int)w);
      if (target != targetWidth || width < 0) {
        int oldHeight = height;
        targetWidth = target;
        layoutLines(target);
        if (height != oldHeight && getParent() != null)
          getParent().preferenceChanged(this, false, true);
      }
    }

    protected void ensureLayout()
    {
      if (width < 0)
        layoutLines(targetWidth);
    }

    public float getPreferredSpan(int axis)
    {
      if (axis == X_AXIS) {
        int sum = 0;
        for (int i = 0; i < pool.size(); i++)
          sum += (int)Math.ceil(((View)pool.elementAt(i)).getPreferredSpan(X_AXIS));
        return sum;
      }
      ensureLayout();
      return height;
    }

    public float getMinimumSpan(int axis)
    {
      if (axis == X_AXIS)
        return 0;
      return getPreferredSpan(axis);
    }

    public float getMaximumSpan(int axis)
    {
      if (axis == X_AXIS)
        return Integer.MAX_VALUE;
      return getPreferredSpan(axis);
    }

    public void paint(Graphics g, Shape allocation)
    {
      Rectangle alloc = allocation.getBounds();
      ensureLayout();
      Rectangle clip = g.getClipBounds();
      for (int i = 0; i < getViewCount(); i++) {
        Rectangle r = getBox(i, alloc);
        if (clip == null || r.intersects(clip))
          getView(i).paint(g, r);
      }
    }

    protected Rectangle getBox(int index, Rectangle alloc)
    {
      Rectangle r = new Rectangle((Rectangle)boxes.elementAt(index));
      r.x += alloc.x;
      r.y += alloc.y;
      return r;
    }

    public Shape getChildAllocation(int index, Shape a)
    {
      if (a == null || index < 0 || index >= getViewCount())
        return null;
      ensureLayout();
      return getBox(index, a.getBounds());
    }

    protected void childAllocation(int index, Rectangle a)
    {
      ensureLayout();
      Rectangle r = (Rectangle)boxes.elementAt(index);
      a.x += r.x;
      a.y += r.y;
      a.width = r.width;
      a.height = r.height;
    }

    protected boolean isBefore(int x, int y, Rectangle alloc)
    {
      return y < alloc.y || (y < alloc.y + (getViewCount() > 0 ? ((Rectangle)boxes.elementAt(0)).height : 0) && x < alloc.x);
    }

    protected boolean isAfter(int x, int y, Rectangle alloc)
    {
      return y > alloc.y + height;
    }

    /** The child at the point: on the point's line, the nearest child. */
    protected View getViewAtPoint(int x, int y, Rectangle alloc)
    {
      ensureLayout();
      View best = null;
      int bestDistance = Integer.MAX_VALUE;
      // the boxes lie in the line's allocation; alloc takes the box of the best child found so far
      Rectangle area = new Rectangle(alloc);
      for (int i = 0; i < getViewCount(); i++) {
        Rectangle r = getBox(i, area);
        int lineTop = r.y;
        int lineBottom = r.y + r.height;
        for (int j = 0; j < getViewCount(); j++) {
          Rectangle s = getBox(j, area);
          if (s.y + s.height == lineBottom)
            lineTop = Math.min(lineTop, s.y);
        }
        if (y < lineTop || y >= lineBottom)
          continue;
        int distance = x < r.x ? r.x - x : x >= r.x + r.width ? x - (r.x + r.width) + 1 : 0;
        if (distance < bestDistance) {
          bestDistance = distance;
          best = getView(i);
          alloc.setBounds(r);
        }
      }
      if (best == null && getViewCount() > 0) {
        int last = y < alloc.y ? 0 : getViewCount() - 1;
        alloc.setBounds(getBox(last, new Rectangle(alloc)));
        best = getView(last);
      }
      return best;
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias)
    {
      Rectangle alloc = a.getBounds();
      ensureLayout();
      Rectangle r = new Rectangle(alloc);
      View v = getViewAtPoint((int)x, (int)y, r);
      if (v == null) {
        bias[0] = Position.Bias.Forward;
        return getStartOffset();
      }
      float fx = Math.max(r.x, Math.min(x, r.x + r.width - 1));
      return v.viewToModel(fx, r.y, r, bias);
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException
    {
      ensureLayout();
      Rectangle alloc = a.getBounds();
      for (int i = 0; i < getViewCount(); i++) {
        View v = getView(i);
        if (pos >= v.getStartOffset() && (pos < v.getEndOffset() || i == getViewCount() - 1
                                           || getView(i + 1).getStartOffset() > pos && pos == v.getEndOffset())) {
          if (v.getStartOffset() == v.getEndOffset() && i < getViewCount() - 1
              && getView(i + 1).getStartOffset() == pos)
            continue;
          return v.modelToView(Math.min(pos, v.getEndOffset()), getBox(i, alloc), b);
        }
      }
      return new Rectangle(alloc.x, alloc.y, 0, Math.max(1, height));
    }
  }
}
