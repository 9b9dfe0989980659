package com.zalbenix.xmleditor.views;

import com.zalbenix.css.CssConstants;
import com.zalbenix.css.WebColors;
import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.share.event.XtendedMultipleEvent;
import com.zalbenix.share.plugin.XMLView;
import com.zalbenix.utils.ListUtils;
import com.zalbenix.utils.SizeRequirementUtils;
import com.zalbenix.xmleditor.model.XMLViewFactory;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel;
import com.zalbenix.xmleditor.utils.IniSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.tree.TreePath;

/**
 * Box view that lays out the views of XML elements along one axis.
 */
public class XMLBoxView extends CompositeViewBase implements XMLView, LineHeightProvider, ViewLocator {

  /** Font used to paint the element names. */
  static Font defaultFont = new Font("System" , Font.PLAIN, 8);

  static final boolean unusedFlag = false;
  static final boolean enabledFlag = true;

  static final int AXIS_X = 0;
  static final int AXIS_Y = 1;
  static int callCount = 0;

  protected static final int BORDER_NONE = 0x0000;
  protected static final int BORDER_TOP = 0x0001;
  protected static final int BORDER_LEFT = 0x0002;
  protected static final int BORDER_BOTTOM = 0x0004;
  protected static final int BORDER_RIGHT = 0x0008;

  protected static final int BORDER_INNER = 0x0010;
  protected static final int BORDER_OUTER = 0x0020;

  protected static final int BORDER_ALL = 0x0034;
  protected static final int NO_OFFSET = 0;

  /* Background style attributes */
  protected Color background = null;

  /** foreground color associated with the text */
  protected Color foreground = null;

  /** Icon to use (if set) */
  protected ImageIcon backgroundImage = null;

  /**
   * The document version the cached style belongs to.
   */
  protected int version = -1;

  protected String title;

  /** Draw a 3D border if set to true. */
  protected boolean use3DBorder = false;

  protected int axis;
  protected int width;
  protected int height;

  protected java.awt.Rectangle lastAllocation;

  /**
   * Are the specified x/y requirements valid?
   */
  protected boolean xValid;
  protected boolean yValid;

  /**
   * Requests that this view make to the parent view for its
   * major/minor axis space.  This is stored to avoid the need
   * to calculate it many times in a row.
   */
  protected SizeRequirements xRequest;
  protected SizeRequirements yRequest;

  /**
   * true if allocations for the children are valid.
   */
  protected boolean xAllocValid;
  protected boolean yAllocValid;

  /**
   * The starting location and size of each child view along
   * each axis.  The index of each offset/span corresponds
   * to the index of the child view in the parent View.  These
   * values are updated by layoutChildren().
   */
  private int[] xOffsets;
  private int[] xSpans;

  private int[] yOffsets;
  private int[] ySpans;

  public XMLBoxView(final Element elem, final int ax) {
    super(elem);
    axis = ax;

    xOffsets = new int[0];
    xSpans = new int[0];
    xValid = unusedFlag;
    xAllocValid = unusedFlag;

    yOffsets = new int[0];
    ySpans = new int[0];
    yValid = unusedFlag;
    yAllocValid = unusedFlag;

    final IniSettings settings = IniSettings.getInstance();
    use3DBorder = settings.getBoolean("xmleditor.ini.3delementborder");
  }

  /**
   * Translates an allocation given to this view in its
   * parent view to an allocation inside of the view.
   * These are effectively insets.
   */
  protected void applyInsets(final Rectangle alloc) {
    // The width and height are replaced by this view's stored size, not reduced from the given
    // allocation, so the result depends on the last setSize.
    alloc.x += getLeftInset();
    alloc.y += getTopInset();
    alloc.width = getWidth();
    alloc.height = getHeight();
  }

  public boolean allowLeft() {
    return false;
  }

  public boolean allowRight() {
    return false;
  }

  public boolean isShowNames() {
    final IniSettings settings = IniSettings.getInstance();
    return settings.getBoolean("show_names");
  }

  /**
   * Handles a change of attributes: the affected child view processes the
   * event, or the children are rebuilt if no child is affected.
   * @param ev the document event.
   * @param alloc the current allocation of this view.
   */
  public void attributesChangedUpdate(final XMLDocumentEvent ev, Shape alloc, ViewFactory f) {
    int i = getChildIndex(ev);
    if (i >= 0) {
      // update the current child
      Rectangle childAlloc = getInsideAllocation(alloc);
      setChildBounds(i, childAlloc);

      View v = getChildView(i);
      if (f instanceof XMLViewFactory) {
        if (!((XMLViewFactory) f).isViewOf(v.getElement(), v)) {
          // the view no longer fits its element: rebuild the children
          changedUpdate(null, alloc, f);
        }
      }

      // let the child process this update too
      ((XMLView) getChildView(getChildIndex(ev))).
          attributesChangedUpdate(ev, childAlloc, f);
    } else {
      // no affected child: rebuild the children
      changedUpdate(null, alloc, f);
    }

    // The requirements are marked invalid after the child handled the event, so they take its new
    // size into account.
    preferenceChanged(null, true, true);

    Component c;
    // Only the outermost box repaints the container; nested XML views leave that to their parent.
    if (!((getParent()) instanceof XMLView)) {
      c = getContainer();
      if (c != null) {
        c.repaint();
      }
    }
  }

  /**
   * Lays out the children along the given axis using their alignment.
   * Children whose span may vary are aligned using the alignment of
   * this view instead of their own.
   *
   * @param targetSpan the total span given to the view, which
   *  would be used to layout the children.
   * @param xAxis the axis being layed out.
   * @param offsets the offsets from the origin of the view for
   *  each of the child views.  This is a return value and
   *  is filled in by the implementation of this method.
   * @param spans the span of each child view.  This is a return
   *  value and is filled in by the implementation of this method.
   */
  protected void alignViews(final int targetSpan, final int xAxis,
                            final int[] offsets, final int[] spans) {
    final float alignment = getAlignment(xAxis);
    // span1 is the alignment point of this view inside targetSpan; e.g. targetSpan 100 and
    // alignment 0.5 give span1 50 and span2 50.
    final int span1 = (int)(targetSpan * alignment);
    final int span2 = targetSpan - span1;

    final int n = getViewCount();
    for (int i = 0; i < n; ++i) {
      final View v = getView(i);
      final float aligment = v.getAlignment(xAxis);
      final int m = (int) v.getPreferredSpan(xAxis);
      int max0 = (int)(m * aligment);
      int max1 = m - max0;
      // A child larger than the target that can shrink is given the full target split at this
      // view's alignment point instead of its own preferred span.
      if (m > targetSpan) {
        final int min = (int) v.getMinimumSpan(xAxis);
        if (min < m) {
          max0 = span1;
          max1 = span2;
        } else if ((v.getResizeWeight(xAxis) > 0) &&
               (v.getMaximumSpan(xAxis) != m)) {
          // A child that cannot shrink below its preferred span but claims a resize weight and a
          // different maximum is treated as an inconsistent state.
          throw new Error("should not happen: "+v.getClass());
        }
      } else if ((m < targetSpan) &&
                 ((int) v.getMaximumSpan(xAxis) > m)) {
        max0 = span1;
        max1 = span2;
      }

      // Places the child's own alignment point on span1; e.g. span1 50, child span 20 with
      // alignment 0.5 gives offset 40.
      offsets[i] = span1 - max0;
      spans[i] = max0 + max1;
    }
  }

  /**
   * Computes the requirements of the children aligned along the axis:
   * the span is split at the alignment point and the largest part on
   * each side is taken.  If any child may be resized, the box may be
   * resized without limit.
   *
   * @param axis the axis being layed out.
   */
  protected SizeRequirements getAlignedRequirements(final int axis,
                                                    SizeRequirements r) {
    int start = 0;
    int end = 0;
    int weight = 0;

    final int n = getViewCount();
    for (int i = 0; i < n; i++) {
      final View v = getView(i);
      final int pref = (int) v.getPreferredSpan(axis);
      final int s = (int) (pref * v.getAlignment(axis));
      final int e = pref - s;
      start = Math.max(s, start);
      end = Math.max(e, end);
      weight += v.getResizeWeight(axis);
    }
    if (r == null) {
      r = new SizeRequirements();
    }
    r.preferred = start + end;
    // Any resizable child makes the whole box stretch from 0 to Integer.MAX_VALUE; otherwise the
    // box is fixed at its preferred span.
    if (weight != 0) {
      r.maximum = Integer.MAX_VALUE;
      r.minimum = 0;
    } else {
      r.maximum = r.preferred;
      r.minimum = r.preferred;
    }
    if (r.preferred > 0) {
      // The alignment is where the shared alignment point lies, e.g. start 5 of preferred 25 gives
      // 0.2.
      r.alignment = start / (float)r.preferred;
    } else {
      r.alignment = 0.5f;
    }
    return r;
  }

  /**
   * Sums the minimum, preferred and maximum spans of the children along
   * the axis; the alignment is the average of the children's alignments.
   *
   * @param axis the axis being layed out.
   */
  protected SizeRequirements sumRequirements(final int axis,
                                             SizeRequirements r) {

    float minimum = 0f;
    float preferred = 0f;
    float maximum = 0f;
    float alignment = 0f;

    final int n = getViewCount();
    for (int i = 0; i < n; i++) {
      final View v = getView(i);
      minimum += v.getMinimumSpan(axis);
      preferred += v.getPreferredSpan(axis);
      // Summing floats avoids int overflow when children report Integer.MAX_VALUE as maximum; the
      // cast back to int saturates at Integer.MAX_VALUE.
      maximum += v.getMaximumSpan(axis);
      alignment += v.getAlignment(axis);
    }

    if (r == null) {
      r = new SizeRequirements();
    }

    // Use a reasonable default alignment if there are no children
    if (n == 0) {
      r.alignment = 0.5f;
    } else {
      r.alignment = alignment / n;
    }
    r.minimum = (int) minimum;
    r.preferred = (int) preferred;
    r.maximum = (int) maximum;
    return r;
  }

  /**
   * Takes the largest minimum and preferred spans of the children along
   * the axis; the alignment is the average of the children's alignments.
   *
   * @param axis the axis being layed out.
   */
  protected SizeRequirements maxRequirements(final int axis,
                                             SizeRequirements r) {

    int minimum = 0;
    long preferred = 0;
    // The maximum starts at Integer.MAX_VALUE, so the result is always Integer.MAX_VALUE whatever
    // the children report.
    int maximum = Integer.MAX_VALUE;
    float alignment = 0f;

    final int n = getViewCount();
    for (int i = 0; i < n; i++) {
      final View v = getView(i);
      minimum = Math.max((int) v.getMinimumSpan(axis), minimum);
      // preferred is a long only as a holder; each child value is already cast to int.
      preferred = Math.max((int) v.getPreferredSpan(axis), preferred);
      maximum = Math.max((int) v.getMaximumSpan(axis), maximum);
      alignment += v.getAlignment(axis);
    }

    if (r == null) {
      r = new SizeRequirements();
    }

    // Use a reasonable default alignment if there are no children
    if (n == 0) {
      r.alignment = 0.5f;
    } else {
      r.alignment = alignment / n;
    }
    r.preferred = (int)preferred;
    r.minimum = minimum;
    r.maximum = maximum;
    return r;
  }

  /**
   * Distribute spans (offsets and spans for axis).
   *
   * @param span the span to distribute.
   * @param children the children to be laid out.
   * @param offsets the offsets from the origin of the view for
   *  each of the child views.  This is a return value and
   *  is filled in by the implementation of this method.
   * @param spans the span of each child view.  This is a return
   *  value and is filled in by the implementation of this method.
   */
  private void distributeSpace(final int span, final SizeRequirements parent,
                               final SizeRequirements[] children,
                               final int[] offsets, final int[] spans) {
    // Compute the amount of spread of each demand range.
    long totalMin = 0;
    long totalPref = 0;
    long totalMax = 0;
    for (int i = 0; i < children.length; i++) {
      final SizeRequirements req = children[i];
      totalMin += req.minimum;
      totalPref += req.preferred;
      totalMax += req.maximum;
    }

    // expand from the preferred layout
    if (span >= totalPref) {
      layoutExpand(span, totalMin, totalPref, totalMax,
               children, offsets, spans);
    } else {
      layoutShrink(span, totalMin, totalPref, totalMax,
               children, offsets, spans);
    }
  }

  /**
   * Refreshes the cached style and rebuilds the child views that no
   * longer match their elements.
   *
   * @param ev the change information from the associated document
   * @param shape   the current allocation for the view
   * @param f the factory to use to rebuild if the view has mutated.
   */
  public void changedUpdate(final DocumentEvent ev, final Shape shape,
                            final ViewFactory f) {

    // update style change
    updateStyle();

    // Replace any view that doesn't match the element whose attribute
    // had been changed with a new view which matches the element.
    updateChildren(ev, f);

    xValid = unusedFlag;
    xAllocValid = unusedFlag;
    yValid = unusedFlag;
    yAllocValid = unusedFlag;

    Component c;
    if (!((getParent()) instanceof XMLView)) {
      c = getContainer();
      if (c != null) {
        c.repaint();
      }
    }
  }

  /**
   * Refreshes the cached style if the document version has advanced.
   *
   * @return true if the version was out of date and the style has
   *   been refreshed, false otherwise.
   */
  protected boolean checkVersion() {
    // The style is refreshed only when the document version moves past the cached one.
    final int current = ((XmlDocument) getDocument()).getCurrentVersion();
    if (version < current) {
      version = current;
      updateStyle();
      return true;
    }
    return false;
  }

  /**
   * Recomputes the size requirements that are not valid.
   */
  public void updateRequirements() {
    // Along the tiling axis the children add up; across it the largest child decides.
    if (axis == AXIS_X) {
      if (! xValid) {
        xRequest = sumRequirements(AXIS_X, xRequest);
      }
      if (! yValid) {
        yRequest = maxRequirements(AXIS_Y, yRequest);
      }
    } else {
      if (! xValid) {
        xRequest = maxRequirements(AXIS_X, xRequest);
      }
      if (! yValid) {
        yRequest = sumRequirements(AXIS_Y, yRequest);
      }
    }
    // Both flags are set even if neither was recomputed, so requirements are computed at most once
    // until the next invalidation.
    xValid = enabledFlag;
    yValid = enabledFlag;
  }

  /**
   * Sets the allocation for the given child to the
   * given allocation, using the offsets and spans
   * computed by <code>layoutChildren</code>.
   *
   * @param child  the child to be set.
   * @param alloc  the allocation to the child.
   */
  protected void setChildAllocation(final int child, final Rectangle alloc) {
    // The rectangle must already be the inside allocation of this view; the child's offset is
    // added to its origin.
    alloc.x += xOffsets[child];
    alloc.y += yOffsets[child];
    alloc.width = xSpans[child];
    alloc.height = ySpans[child];
  }

  /**
   * Lets the affected child view process a content change.
   */
  public void contentChangedUpdate(final XMLDocumentEvent ev, Shape alloc, final ViewFactory f) {
    final Rectangle oa = getInsideAllocation(alloc);
    int i = getChildIndex(ev);
    if (i >= 0) {
      setChildBounds(i, oa);
      ((XMLView) getChildView(i)).contentChangedUpdate(ev, oa, f);
    }
  }

  /**
   * This function creates a string representation of this class for debug.
   * @return The string representation.
   */
  public String debugPrint() {
    return "XMLBoxView for element: " + getElement().getName()
      + "[ left inset: " + getLeftInset() +
      ", right inset: " + getRightInset() +
      ", top inset: " + getTopInset() +
      ", bottom inset: " + getBottomInset() +
      ", width: " + width + ", height: " + height +
      ", axis: " + axis +
      ", lastAlloc: " + lastAllocation +
      ", bg: " + background +
      ", fg: " + foreground +
      ", backgroundImage: " + backgroundImage +
      ", currentVersion: " + version +
      ", xValid: " + xValid +
      ", yValid: " + yValid +
      ", xAllocValid: " + xAllocValid +
      ", yAllocValid: " + yAllocValid +
      ", xRequest: " + xRequest +
      ", yRequest: " + yRequest + "]";
  }

  /**
   * Writes a debug description of this view and its children.
   * @param level 1 writes the class and element name of each view, higher
   * levels the full description; 0 or less writes only the full description
   * of this view.
   */
  public void debugPrint(final Writer writer, final int level, int indent) throws IOException {
    if (level > 0) {
      for (int i = 0; i < indent; ++i) {
        writer.write(' ');
      }
      if (level == 1) {
        writer.write(getClass().getName() + "[" + getElement().getName() + "]\n");
      } else {
        writer.write(debugPrint() + "\n");
      }
      ++indent;
      for (int i = 0; i < getViewCount(); i++) {
        for (int j = 0; j < indent; ++j) {
          writer.write(' ');
        }
        writer.write("alloc: xOffsets[" + i + "]= " + xOffsets[i] +
                     " yOffsets[" + i + "]= " + yOffsets[i] +
                     " xSpans[" + i + "]= " + xSpans[i] +
                     " ySpans[" + i + "]= " + ySpans[i] + "\n");
        ((XMLView)getView(i)).debugPrint(writer, level, indent);
      }
    } else {
      writer.write(debugPrint() + "\n");
    }
  }

  /**
   * Applies the element changes of the event to the children and lets
   * the affected child views process the edit.
   * @param ev the edit event.
   * @param a The Shape used for allocating space for the View.
   */
  public void editUpdate(final XtendedMultipleEvent ev, final Shape a, final ViewFactory f) {
    final Rectangle oa = getInsideAllocation(a);
    final Element elem = getElement();

    DocumentEvent.ElementChange[] changes = ev.getChanges(elem);
    if (changes != null && changes.length > 0) {
      for (int i = 0; i < changes.length; i++) {
        updateChildrenFromChange(changes[i], f);
      }

      // invalidate requirements and (re)layout.
      preferenceChanged(null, true, true);
      if (oa != null) {
        layoutChildren(oa.width, oa.height);
        Component c = getContainer();
        if (c != null) {
          c.repaint();
        }
      }
    }

    // After the children have been replaced, each child on an edited path gets the event with its
    // own allocation.
    XmlModel.ModelElement[] paths = (XmlModel.ModelElement[]) ev.getPaths(elem);
    if (paths != null && paths.length > 0) {
      for (int i = 0; i < paths.length; i++) {
        int cIndex = getChildIndex(paths[i]);
        if (cIndex >= 0) {
          // setChildBounds changes the rectangle in place, so each path gets its own copy of the
          // inside allocation.
          final Rectangle ca = new Rectangle(oa);
          setChildBounds(cIndex, ca);
          // let the child process this edit too
          ((XMLView)getChildView(cIndex)).editUpdate(ev, ca, f);
        }
      }
    }
  }

  /**
   * Lays out the children when the span is at least the preferred total:
   * each child grows from its preferred span towards its maximum in
   * proportion to its range.
   */
  private void layoutExpand(final int span, final long totalMin, final long totalPref, final long totalMax,
                            final SizeRequirements[] children,
                            final int[] offsets, final int[] spans) {
    // the amount to expand, limited by the spread between totalPref and totalMax
    final float expandRatio = Math.min((span - totalPref), (totalMax - totalPref));
    // Fraction of each child's preferred-to-maximum range that is added; e.g. span 150, totalPref
    // 100, totalMax 200 gives 50 / 100 = 0.5. A zero range gives 0 so every child keeps its
    // preferred span.
    final float greedyFactor = (totalMax - totalPref) == 0 ? 0 : (expandRatio / (totalMax - totalPref));  // 0 - 1

    int totalOffset = 0;

    // extend each child in proportion to the interval between
    // its preferred and maximum span
    for (int i = 0; i < children.length ; i++) {
      offsets[i] = totalOffset;

      final SizeRequirements currReq = children[i];
      final int extraSpan = Math.round(greedyFactor * (currReq.maximum - currReq.preferred));
      // The sum is done in long and clamped because maximum spans may be Integer.MAX_VALUE.
      spans[i] = (int) Math.min((long) currReq.preferred + extraSpan,
                 (long) Integer.MAX_VALUE);

      // we need to use long types to catch overflow changes
      totalOffset = (int) Math.min((long) totalOffset + spans[i], (long) Integer.MAX_VALUE);
    }
  }

  /**
   * Lays out the children when the span is below the preferred total:
   * each child shrinks from its preferred span towards its minimum in
   * proportion to its range.
   */
  private void layoutShrink(final int span, final long totalMin, final long totalPref, final long totalMax,
                            final SizeRequirements[] children,
                            final int[] offsets, final int[] spans) {
    // the amount to shrink, limited by the spread between totalMin and totalPref
    final float shrinkRatio = Math.min((totalPref - span), (totalPref - totalMin));
    // Fraction of each child's preferred-to-minimum range that is removed; e.g. span 80, totalPref
    // 100, totalMin 60 gives 20 / 40 = 0.5. If span is below totalMin the factor caps at 1 and the
    // children overflow the span.
    final float shrinkFactor = (totalPref - totalMin) == 0 ? 0 : (shrinkRatio / (totalPref - totalMin));  // 0 - 1

    int totalOffset = 0;

    for (int i = 0; i < children.length ; i++) {
      offsets[i] = totalOffset;

      final SizeRequirements currReq = children[i];
      // Rounding per child can make the spans add up to a few pixels more or less than the target
      // span.
      final int lessSpan = Math.round(shrinkFactor * (currReq.preferred - currReq.minimum));
      spans[i] = currReq.preferred - lessSpan;

      // we need to use long types to catch overflow changes
      totalOffset = (int) Math.min((long) totalOffset + spans[i], (long) Integer.MAX_VALUE);
    }
  }

  /**
   * Releases the cached requirements.
   */
  protected void finalize() throws Throwable {
    super.finalize();
    // The cached requirement objects are returned to SizeRequirementUtils when this view is
    // collected.
    SizeRequirementUtils.release(xRequest);
    SizeRequirementUtils.release(yRequest);
  }

  public boolean isVisualBoundary(final int offset, final Position.Bias bias) {
    if (axis == AXIS_Y) {
      final int index = getViewIndexForOffset(bias == Position.Bias.Backward ? Math.max(0, offset - 1) : offset);
      if (index != -1) {
        final View v = getView(index);
        if ((v != null) && (v instanceof XMLBoxView)) {
          return ((XMLBoxView) v).isVisualBoundary(offset, bias);
        }
      }
    }
    return false;
  }

    /**
     * Forwards a change to the child views; a child view that no longer
     * matches its element is replaced with a new one.
     */
    protected void updateChildren(final DocumentEvent ev, final ViewFactory f) {
        View v;
        int i;
        for (i = 0; i < getViewCount(); i++) {
            // Replace any view that doesn't match the element whose attribute
            // had been changed with a new view which matches the element.
            v = getView(i);
            boolean rejuvenate = false;

            if (f instanceof XMLViewFactory) {
                if (!((XMLViewFactory) f).isViewOf(v.getElement(), v)) {
                    rejuvenate = true;
                }
            } else {
                // Without an XMLViewFactory, whether a view still matches cannot be checked, so
                // every child is created again.
                rejuvenate = true;
            }

            if (!rejuvenate) {
                v.changedUpdate(ev, null, f);
            } else {
                // A view that no longer matches its element is replaced; replaceChildren also
                // grows the offset and span arrays, and invalidates the layout.
                View rejuvenated = f.create(v.getElement());
                replaceChildren(i, 1, new View[]{rejuvenated});
            }
        }
    }

  /**
   * Determines the alignment of the box for layout.
   *
   * @param axis the axis being layed out.
   */
  public float getAlignment(final int axis) {
    // recalculate the requirements if need
    updateRequirements();
    switch (axis) {
      case AXIS_X:
        return xRequest.alignment;
      case AXIS_Y:
        return yRequest.alignment;
      default:
        throw new IllegalArgumentException("Invalid axis: " + axis);
    }
  }

  int getAxis() {
    return axis;
  }

  /**
   * Retrieves the background color to be used for this view.
   * The background color is an attribute of the style attibutes.
   */
  public Color getBackground() {
    return background;
  }

  /**
   * Get the allocation for a child view.  Returns null if the layout is
   * not valid and the child has an empty allocation.
   */
  public Shape getChildAllocation(final int index, final Shape b) {
    if (b != null) {
      final Shape childAlloc =  super.getChildAllocation(index, b);
      // When the layout is not valid, an empty allocation is reported as null rather than as a
      // zero-sized rectangle.
      if ((childAlloc != null) && !isAllocationValid()) {
        final Rectangle r = (childAlloc instanceof Rectangle) ? (Rectangle)childAlloc : childAlloc.getBounds();
        if (r.width == 0 && r.height == 0) {
          return null;
        }
      }
      return childAlloc;
    }
    return null;
  }

  /**
   * Gathers the requirements of the children along the axis of interest.
   *
   * @param xAxis the axis being layed out.
   */
  SizeRequirements[] getChildRequirements(final int xAxis) {
    final int nChildren = getViewCount();
    final SizeRequirements[] childReqs = new SizeRequirements[nChildren];

    for (int i = 0; i < nChildren; i++) {
      final View v = getView(i);
      childReqs[i] = SizeRequirementUtils.create((int) v.getMinimumSpan(xAxis),
                              (int) v.getPreferredSpan(xAxis),
                              (int) v.getMaximumSpan(xAxis),
                              v.getAlignment(xAxis));
    }
    return childReqs;
  }

  /**
   * Collects the elements of the child views that lie wholly in the
   * given rectangle; child views that only intersect it are searched
   * in turn.
   */
  public void collectRows(final Rectangle rect, final Rectangle alloc, final Vector rows) {
    final Rectangle inside = getInsideAllocation(alloc);
    final int count = getViewCount();
    for (int i = 0; i < count; ++i) {
      final View view = getView(i);
      final Element el = view.getElement();
      // if the view is wholly in the rect, add it:
      if (rect.contains(inside.x + xOffsets[i], inside.y + yOffsets[i])
          && rect.contains(inside.x + xOffsets[i] + xSpans[i], inside.y + yOffsets[i] + ySpans[i])) {
        rows.addElement(el);
       /* otherwise, if the view is a ViewLocator, search its children */
      } else if (view instanceof ViewLocator) {
       final Rectangle childRect = new Rectangle(inside);
       setChildAllocation(i, childRect);
       // the view intersects the rect: collect from its children
       if (rect.intersects(childRect)) {
         final ViewLocator childLocator = (ViewLocator) view;
         childLocator.collectRows(rect, childRect, rows);
       }
    }
   }

  }

  public Color getForeground() {
    if (foreground == null) {
      return Color.black;
    } else {
      return foreground;
    }
  }

  public final int getHeight() {
      return height;
  }

  /**
   * Get the preferred span along the y axis.
   */
  public float getPreferredLength() {
    return getPreferredSpan(Y_AXIS);
  }

  /**
   * Get the index of the child, returns -1 if it is not there.
   * This is used if something has changed and child views need to
   * be updated.
   */
  protected int getChildIndex(final XMLDocumentEvent ev) {
    // The event's tree path is searched for this element; the next path component is the child
    // element, and its index in the parent is taken as the view index.
    TreePath path = ev.getTreePath();
    int pos = ListUtils.findPathIndex(path, getElement());
    // If this element is the last one on the path, no child is affected and -1 is returned.
    if (pos < path.getPathCount() - 1) {
      XmlModel.ModelElement next = (XmlModel.ModelElement)path.getPathComponent(pos + 1);
      return next.getIndexInParent();
    }
    return -1;
  }

  protected int getChildIndex(final XmlModel.ModelElement item) {
    return item.getIndexInParent();
  }

  /**
   * Fetch the child view at the given index.
   *
   * @param n the index of the desired child view.
   * @return the child view at the given index.
   */
  protected View getChildView(final int n) {
    return getView(n);
  }

  /**
   * Fetch the count of child views.
   *
   * @return the number of child views.
   */
  protected int getChildCount() {
    return getViewCount();
  }

  /**
   *
   * @param axis may have the values
   *     <ul>
   *     <li>X_AXIS</li>
   *     <li>Y_AXIS</li>
   *     </ul>
   *     @return the maximum span the view can be rendered, considering
   *     the requirements of the view.
   */
  public float getMaximumSpan(final int axis) {
    updateRequirements();
    switch (axis) {
      case X_AXIS:
        return (float) xRequest.maximum
               + getLeftInset() + getRightInset();
      case Y_AXIS:
        return (float) yRequest.maximum
               + getTopInset() + getBottomInset();
      default:
        throw new IllegalArgumentException("Invalid axis: " + axis);
    }
  }

  /**
   *
   * @param axis may have the values
   *     <ul>
   *     <li>X_AXIS</li>
   *     <li>Y_AXIS</li>
   *     </ul>
   *     @return the minimum span the view can be rendered, considering
   *     the requirements of the view.
   */
  public float getMinimumSpan(final int axis) {
    updateRequirements();
    switch (axis) {
      case X_AXIS:
        return (float) xRequest.minimum
               + getLeftInset() + getRightInset();
      case Y_AXIS:
        return (float) yRequest.minimum
               + getTopInset() + getBottomInset();
      default:
        throw new IllegalArgumentException("Invalid axis: " + axis);
    }
  }

  /**
   * Returns the next position east or west of the given one. An empty
   * view answers with its own bounds.
   * @param pos The current position.
   * @param b  The bias for the position.
   */
  protected int nextEastWestPosition(final int pos, final Position.Bias b, final Shape a, final int direction, final Position.Bias[] biasRet) throws BadLocationException {

      /* Flag to print debug messages */
      boolean debugFlag = false;
      if(debugFlag)System.err.println("next east west called");

      // An empty view has no child to ask, so the answer is built from its own offsets.
      if ((getViewCount() == 0) || (getStartOffset() == getEndOffset())) {
        // The View is empty so the position returned should be the position
        // given with the bias given.
        biasRet[0] = b;
        // At the end of the document the last valid offset is one less than the length, so EAST
        // stops at getEndOffset() - 1.
        if ((direction == EAST) && (getEndOffset() ==
              getDocument().getLength())) {
          if(debugFlag)System.err.println("  a:"+(getEndOffset() - 1));
          return (getEndOffset() - 1);
        }

        if (direction == EAST)
        {
            if(debugFlag)System.err.println("  b:"+ getEndOffset() );
          return getEndOffset();
        }

        if(debugFlag)System.err.println("  c:"+(getStartOffset() - 1));
        return (getStartOffset() - 1);
      } else {
        if(debugFlag)System.err.println("  "+ super.nextEastWestPosition(pos, b,a, direction, biasRet));
        return  super.nextEastWestPosition(pos, b,a, direction, biasRet);
      }
  }

  /**
   * Asks the child box views, starting at the given position, for the next
   * visual position; the children are searched backwards when moving north.
   */
  protected int nextVisualPosition(int position, final Position.Bias bias, final Shape alloc, final int direction, final Position.Bias[] biasRet) throws BadLocationException {
    callCount++;

    final int pos = position;

    if (getViewCount() > 0) {
      final boolean backward = direction == NORTH;

      // Get the child to start with.
      int vc;
      if (position == -1) {
        vc = backward ? getViewCount() - 1 : 0;
      } else {
        vc = getViewIndexForOffset(position);
      }

      final Rectangle boundsMargin = getInsideAllocation(alloc);

      // Continue the search from this point, until one of the views answers.
      while (vc >= 0 && vc < getViewCount()) {
        // get the child view
        final View vChild = getView(vc);
        final Rectangle childAlloc = new Rectangle(boundsMargin);
        setChildAllocation(vc, childAlloc);
        if (vChild instanceof XMLBoxView) {
          try {
            position = vChild.getNextVisualPositionFrom(position, bias, childAlloc, direction, biasRet);
          }
          catch (Exception ex)
          {
              ex.printStackTrace();
          }
        }

        // Moving forward past the last child that reaches the end of the document gives back the
        // starting position, so the caret stays put.
        if ((position == -1) && !backward && vChild.getEndOffset() == getDocument().getLength()) {
            return pos;
        }

        if (position != -1) {
           return position;
        }

        if (backward) {
          vc--;
        } else {
          vc++;
        }
      }
    }
    return position;
  }

  protected final int getOffset(final int axis, final int childIndex) {
    // The axis must be X_AXIS for the x arrays; any other value reads the y arrays.
    return ((axis == X_AXIS) ? xOffsets : yOffsets)[childIndex];
  }

  /**
   * Get the preferred span along an axis, including the insets.
   */
  public float getPreferredSpan(final int axis) {
    updateRequirements();
    switch (axis) {
      case X_AXIS:
        return (float) xRequest.preferred
               + getLeftInset() + getRightInset();
      case Y_AXIS:
        return (float) yRequest.preferred
               + getTopInset() + getBottomInset();
      default:
        throw new IllegalArgumentException("Invalid axis: " + axis);
    }
  }

  /**
   *
   * @param axis may have the values
   *
   * @return >0 if span should vary to fill in the allocated space of the parent, <= 0 if the view
   * span should not vary.
   */
  public int getResizeWeight(final int axis) {
    updateRequirements();
    switch (axis) {
      case View.X_AXIS:
        // A box counts as resizable only if its preferred span lies strictly between its minimum
        // and maximum.
        if (xRequest.preferred != xRequest.minimum
            && xRequest.preferred != xRequest.maximum) {
          return 1;
        } else {
          return 0;
        }
      case View.Y_AXIS:
        if (yRequest.preferred != yRequest.minimum
            && yRequest.preferred != yRequest.maximum) {
          return 1;
        } else {
          return 0;
        }
      default:
        throw new IllegalArgumentException("Invalid axis: " + axis);
    }
  }

  protected final int getSpan(final int axis, final int childIndex) {
    return ((axis == X_AXIS) ? xSpans : ySpans)[childIndex];
  }
  /**
   * Fetches the child view at the given relative location.
   * This is used for hit detection in order to
   * find out what view should receive a mouse event.
   *
   * @param x the x coordinate >= 0
   * @param y the y coordinate >= 0
   */
  public View getViewAtPosition(final int x, final int y, final Rectangle r) {
    final int n = getViewCount();
    if (n == 0) {
      return this;
    } else if (axis == X_AXIS) {
      if (x < r.x + xOffsets[0]) {
        setChildAllocation(0, r);
        return getView(0);
      }
      for (int i = 0; i < n; i++) {
        // The offsets grow along the axis, so the first child starting beyond x is one past the
        // hit; a point before child 0 was handled above, so i - 1 is never negative here.
        if (x < r.x + xOffsets[i]) {
          setChildAllocation(i - 1, r);
          return getView(i - 1);
        }
      }
      setChildAllocation(n - 1, r);
      return getView(n - 1);
    } else {
      if (y < r.y + yOffsets[0]) {
        setChildAllocation(0, r);
        return getView(0);
      }
      for (int i = 0; i < n; i++) {
        if (y < r.y + yOffsets[i]) {
          setChildAllocation(i - 1, r);
          return getView(i - 1);
        }
      }
      setChildAllocation(n - 1, r);
      return getView(n - 1);
    }
  }

  /**
   * Finds the innermost view under the given point; the allocation is
   * updated to the allocation of the view found.
   */
  public View findViewAt(final Point point, final Rectangle alloc) {
    // Layout is brought up to date first because the hit test reads the offset and span arrays.
    if (!isAllocationValid()) {
      layoutChildren(alloc.width, alloc.height);
    }
    applyInsets(alloc);
    final int n = getViewCount();
    for (int i = 0; i < n; i++) {
      if (point.y >= alloc.y + yOffsets[i] && point.y < alloc.y + yOffsets[i] + ySpans[i]
          && point.x >= alloc.x + xOffsets[i] && point.x < alloc.x + xOffsets[i] + xSpans[i]) {
        setChildAllocation(i, alloc);
        final View v = getView(i);
        // The same rectangle, now the child's allocation, is passed down so the caller receives
        // the allocation of the innermost view.
        return (v instanceof ViewLocator) ? ((ViewLocator) v).findViewAt(point, alloc) : v;
      }
    }
    // Points between children and points elsewhere both return this view.
    if (n != 0 && point.y >= alloc.y + yOffsets[0]
        && point.y < alloc.y + yOffsets[n - 1] + ySpans[n - 1] && point.x >= alloc.x + xOffsets[0]
        && point.x < alloc.x + xOffsets[n - 1] + xSpans[n - 1]) {
      return this;
    }
    return this;
  }

  public final int getWidth() {
    return width;
  }

  public boolean hasText() {
    return ((XmlModel.ModelElement) getElement()).hasTextContent();
  }

  /**
   * Applies an insertion: the children are rebuilt from the element change,
   * or the affected child view processes the event.
   */
  public void insertUpdate(final DocumentEvent ev, final Shape a, final ViewFactory f) {
    DocumentEvent.ElementChange change = ev.getChange(getElement());
    final Rectangle oa = getInsideAllocation(a);
    if (change != null) {
      updateChildrenFromChange(change, f);
      // invalidate requirements and (re)layout.
      preferenceChanged(null, true, true);
      if (oa != null) {
        layoutChildren(oa.width, oa.height);
        Component c = getContainer();
        if (c != null) {
          c.repaint();
        }
      }
    } else if (ev instanceof XMLDocumentEvent) {
      // let the affected child handle the insertion
      int cIndex = getChildIndex((XMLDocumentEvent) ev);
      if (cIndex >= 0) {
        // The inside allocation is turned into the child's allocation before it is passed on.
        setChildBounds(cIndex, oa);
        getChildView(cIndex).insertUpdate(ev, oa, f);
      }
    }
  }

  /**
   * Is the given position beyond this element? The
   * position here is in coordinates relative to the view.
   */
  protected boolean isBeyondEnd(final int x, final int y, final Rectangle allocation) {
    if (axis == X_AXIS) {
      return (x > (allocation.width + allocation.x));
    } else {
      return (y > (allocation.height + allocation.y));
    }
  }

  /**
   * Is the allocation for the children valid.
   */
  protected boolean isAllocationValid() {
    return (xAllocValid && yAllocValid);
  }

  /**
   * Is the given position before this element? The
   * position here is in coordinates relative to the view.
   */
  protected boolean isBeforeStart(final int x, final int y, final Rectangle allocation) {
    if (axis == X_AXIS) {
      return (x < allocation.x);
    } else {
      return (y < allocation.y);
    }
  }

  /**
   * Checks the CSS flag attribute of this view's element.
   */
  protected boolean hasCssFlag() {
    final Object css = getAttributes().getAttribute(CssConstants.CSS_FLAG_KEY);
    // Constant values are compared by identity, so the attribute must hold the same instances.
    return (css == CssConstants.CSS_FLAG_VALUE_A || css == CssConstants.CSS_FLAG_VALUE_B);
  }

  /**
   * Lays out the children along both axes where the allocation is not
   * valid and sets the sizes of the child views.
   */
  protected void layoutChildren(final int width, final int height) {
    updateRequirements();

    // The tiling axis distributes space among the children; the cross axis sizes each child
    // independently to the full span.
    if (axis == AXIS_X) {
      if (! xAllocValid) {
        layoutAxis(width, AXIS_X, xOffsets, xSpans);
      }
      if (! yAllocValid) {
        layoutLeading(height, AXIS_Y, yOffsets, ySpans);
      }
    } else { // tiling y axis
      if (! xAllocValid) {
        layoutLeading(width, AXIS_X, xOffsets, xSpans);
      }
      if (! yAllocValid) {
        layoutAxis(height, AXIS_Y, yOffsets, ySpans);
      }
    }
    // The flags are set before the children are resized because setSize on a child can call back
    // into preferenceChanged on this view.
    xAllocValid = enabledFlag;
    yAllocValid = enabledFlag;

    // set the view sizes accordingly
    final int n = getViewCount();
    for (int i = 0; i < n; i++) {
      // Sizing the children lets nested box views lay out their own children with the new spans.
      getView(i).setSize(xSpans[i], ySpans[i]);
    }
  }

  /**
   * Resets the cache of layout values.
   */
  void invalidateAxis(final int axis) {
    if (axis == AXIS_X) {
      xAllocValid = unusedFlag;
    } else {
      yAllocValid = unusedFlag;
    }
  }

  protected void layoutAxis(final int span, final int axis,
                            final int[] offsets, final int[] spans) {
    final SizeRequirements[] cChildReqs = getChildRequirements(axis);
    distributeSpace(span, null, cChildReqs, offsets, spans);
    for (int i = 0; i < cChildReqs.length; i++) {
      // The requirement objects from getChildRequirements are handed back to SizeRequirementUtils
      // after use; they must not be kept past this call.
      SizeRequirementUtils.release(cChildReqs[i]);
    }
  }

  /**
   * Perform layout for the minor axis of the box (i.e. the
   * axis orthoginal to the axis that it represents).  The results
   * of the layout are placed in the given arrays which represent
   * the allocations to the children along the minor axis.
   *
   * @param targetSpan the total span given to the view, which
   *  would be used to layout the children.
   * @param axis the axis being layed out.
   * @param offsets the offsets from the origin of the view for
   *  each of the child views.  This is a return value and
   *  is filled in by the implementation of this method.
   * @param spans the span of each child view.  This is a return
   *  value and is filled in by the implementation of this method.
   */
  protected void layoutLeading(final int targetSpan, final int axis,
                               final int[] offsets, final int[] spans) {

    final int n = getViewCount();
    for (int i = 0; i < n; i++) {
      final View v = getView(i);
      final int max = (int) v.getMaximumSpan(axis);
      int min = (int) v.getMinimumSpan(axis);
      // A child whose maximum is below the target keeps its maximum and is placed by its
      // alignment; e.g. target 100, max 60, alignment 0.5 gives offset 20.
      if (max < targetSpan) {
        // can't make the child this wide, align it
        offsets[i] = (int) ((targetSpan - max) * v.getAlignment(axis));
        spans[i] = max;
      } else {
        // make it the target width, or as small as it can get.
        offsets[i] = 0;
        // A child whose minimum exceeds the target gets its minimum and overflows the span.
        spans[i] = Math.max(min, targetSpan);
      }
    }
  }

  /**
   * Lays out the children at their preferred spans, centered on the
   * alignment point of this view.
   *
   * @param targetSpan the total span given to the view, which
   *  would be used to layout the children.
   * @param axis the axis being layed out.
   * @param offsets the offsets from the origin of the view for
   *  each of the child views.  This is a return value and
   *  is filled in by the implementation of this method.
   * @param spans the span of each child view.  This is a return
   *  value and is filled in by the implementation of this method.
   */
  protected void layoutCentered(final int targetSpan, final int axis,
                                final int[] offsets, final int[] spans) {
    final float alignment = getAlignment(axis);
    final int span1 = (int) (targetSpan * alignment);
    final int span2 = targetSpan - span1;

    final int n = getViewCount();
    for (int i = 0; i < n; i++) {
      final View v = getView(i);
      final float aligment = v.getAlignment(axis);
      final int m = (int) v.getPreferredSpan(axis);
      final int max0 = (int)(m * aligment);
      final int max1 = m - max0;
      // Every child keeps its preferred span, with its alignment point on this view's alignment
      // point, even if it overflows the target.
      offsets[i] = span1 - max0;
      spans[i] = max0 + max1;
    }
  }

  /**
   * Computes fixed requirements from the children's preferred lengths
   * split at their alignment points.
   */
  protected SizeRequirements getDistributedRequirements(final int axis, SizeRequirements r) {

    // The preferred length of this view along Y is read here but is not used in the computation
    // below.
    final float targetSpan = getPreferredLength();
    float start = 0f, end = 0f;

    final int n = getViewCount();
    for (int i = 0; i < n; i++) {
      final View v = getView(i);
      final float pref = v.getPreferredSpan(axis);
      // Children that provide a line height use their preferred length in place of the span along
      // the axis.
      final float pref2 = (v instanceof LineHeightProvider) ?
                          ((LineHeightProvider)v).getPreferredLength() : pref;
      final float s = (pref2 * v.getAlignment(axis));
      final float e = pref2 - s;
      start = Math.max(s, start);
      end = Math.max(e, end);
    }

    if (r == null) {
      r = new SizeRequirements();
    }
    // The result is fixed: minimum, preferred and maximum are all the same.
    r.preferred = (int)(start + end);
    r.maximum = r.preferred;
    r.minimum = r.preferred;
    if ((start + end) > 0) {
      r.alignment = start / (start + end);
    } else {
      r.alignment = 0.5f;
    }
    return r;
  }

  /**
   * Sets the given allocation to the allocation of the child view. */
  protected void setChildBounds(final int cIndex, final Rectangle oa) {
    setChildAllocation(cIndex, oa);
  }

  public Shape modelToView(final int pos, final Shape a, final Position.Bias b) throws BadLocationException {
    if (!isAllocationValid()) {
      Rectangle alloc = (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
      setSize(alloc.width, alloc.height);
    }
    return super.modelToView(pos, a, b);
  }

  /**
   * collectPathRows collects rectangles for all rows of the
   * treepath under the allocation rectangle.
   */
  public void collectPathRows(final TreePath tr, final Rectangle r, final Vector v) {
    int ind = ListUtils.findPathIndex(tr, getElement());

    // The path goes on below this element, so the rows are collected from the child views of the
    // next element.
    if (ind < tr.getPathCount() - 1) {
      // the path continues below this element: descend into the matching child views
      final XmlModel.ModelElement ref = (XmlModel.ModelElement)tr.getPathComponent(ind + 1);

      boolean found = false;
      for (int i = 0; i < getViewCount(); i++) {
        final View v1 = getView(i);
        if (v1.getElement() == ref) {
          found = enabledFlag;
          if (v1 instanceof ViewLocator) {
            Rectangle r1 = (Rectangle) getChildAllocation(i, r);
            ViewLocator vl = (ViewLocator)v1;
            vl.collectPathRows(tr, r1, v);
          }
        } else if (found) { // past the matching views
          return;
        }
      }
      return;
    }
    // end of the path reached
    Rectangle ea = r.getBounds();
    // One pixel is taken off each side so that the rectangle fits inside the drawn bounds of the
    // row.
    ea.setSize(ea.width-1, ea.height-1);
    v.addElement(ea);
  }

  /**
   * Paints the <code>BoxView</code> using the given
   * <code>Graphics</code> object and <code>Shape</code>.
   *
   */
  public void paint(final Graphics g, final Shape alloc) {
    Rectangle a = (alloc instanceof Rectangle) ? (Rectangle)alloc : alloc.getBounds();
    if (lastAllocation == null) {
      lastAllocation = new Rectangle();
    }
    // lastAllocation is kept for repaintLast and for restoring the rectangle after paintChildren
    // reuses it.
    lastAllocation.setBounds(a); // save in the last allocation
    // Setting the size here makes sure the children are laid out for this allocation before
    // painting.
    setSize(a.width, a.height);  // this should have been done by a parent, but we do it here to make sure it is done

    // painting background
    paintBackground(g, a);

    // paint children
    paintChildren(g, a);

    // painting title
    paintName(g, a);
  }

  /**
   * Paints the background image if set, otherwise fills with the
   * background color.
   */
  protected void paintBackground(final Graphics g, final Rectangle a) {
    if (backgroundImage != null) {
      PaintUtils.drawBackgroundImage(g, a, backgroundImage);
    } else if(background != null && background != WebColors.WEB_RED) {
      g.setColor(background);
      g.fillRect(a.x, a.y, a.width, a.height);
    }
  }

  /**
   * Paints the name of the view if showing names is enabled.
   */
  protected void paintName(final Graphics g, final Rectangle a) {
    if (isShowNames()) {
      if (use3DBorder) {
          PaintUtils.drawBorderedName(g, a, getForeground(), defaultFont, title);
      }
      else // it is a FlatBorder
      {
          PaintUtils.drawPlainName(g, a, getForeground(), defaultFont, title);
      }
    }
  }

  /**
   * Paint one of the children.
   */
  protected void paintChild(final Graphics g, final Rectangle a, final int ind) {
    View v = getView(ind);
    v.paint(g, a);
  }

  /**
   * Paints the children that intersect the clip, each through paintChild.
   */
  protected void paintChildren(final Graphics graphics, final Rectangle a) {
    final int cCount = getViewCount();
    // The children are placed from the inside origin, after the left and top insets.
    int pox = a.x + getLeftInset();
    int poy = a.y + getTopInset();
    final Rectangle clip = graphics.getClipBounds();

    for (int cId = 0; cId < cCount; cId++) {
      a.x = pox + xOffsets[cId];
      a.y = poy + yOffsets[cId];
      a.width = xSpans[cId];
      a.height = ySpans[cId];

      // Children outside the clip are skipped; the rectangle is reused for each child and reset
      // afterwards.
      if (a.intersects(clip)) {
        paintChild(graphics, a, cId);
      }
    }
    // The caller's rectangle is restored, so paintName gets the view's full bounds again.
    a.setBounds(lastAllocation);
  }

  /**
   * Invalidates the layout along an axis so that the next request will
   * cause completely recalculation.
   */
  public void preferenceChanged(final View child, final boolean width, final boolean height) {
    // Each flag pair is cleared only for the axes named, and the change is passed on to the
    // parent.
    if (width) {
      xValid = unusedFlag;
      xAllocValid = unusedFlag;
    }
    if (height) {
      yValid = unusedFlag;
      yAllocValid = unusedFlag;
    }
    super.preferenceChanged(child, width, height);
  }

  /**
   * Applies a removal: the children are rebuilt from the element change,
   * or the affected child view processes the event.
   */
  public void removeUpdate(final DocumentEvent ev, final Shape a, final ViewFactory f) {
    DocumentEvent.ElementChange change = ev.getChange(getElement());
    // The inside allocation is null when the view has no allocation, and the relayout is then
    // skipped.
    final Rectangle oa = getInsideAllocation(a); // could be null
    if (change != null) {
      updateChildrenFromChange(change, f);
      // invalidate requirements and (re)layout.
      preferenceChanged(null, true, true);
      if (oa != null) {
        layoutChildren(oa.width, oa.height);
        Component c = getContainer();
        if (c != null) {
          c.repaint();
        }
      }
    } else if (ev instanceof XMLDocumentEvent) {
      // let the affected child handle the removal
      final int cIndex = getChildIndex((XMLDocumentEvent) ev);
      if (cIndex >= 0) {
        // adjust the size bounds of the child allocation
        if (oa != null) {
          setChildBounds(cIndex, oa);
        }
        getChildView(cIndex).removeUpdate(ev, oa, f);
      }
    }
  }

  public void repaintLast() {
    if (lastAllocation != null) {
      // The container must still be present; a view with a last allocation is assumed to be shown.
      final Graphics g = getContainer().getGraphics();
      try {
        paint(g, new Rectangle(lastAllocation));
      } finally {
        g.dispose();
      }
    }
  }

  /**
   * Replaces child views and resizes the offset and span arrays.
   * @param index Where to start removal
   * @param removeCount Number of views to remove
   * @param views The views to add
   */
  public void replaceChildren(final int index, final int removeCount, final View[] views) {
    // The offset and span arrays are resized before super.replaceChildren so that resizeArray
    // still sees the old child count.
    final int offCount = views.length;
    xOffsets = resizeArray(xOffsets, index, removeCount, offCount);
    xSpans = resizeArray(xSpans, index, removeCount, offCount);
    xValid = unusedFlag;
    xAllocValid = unusedFlag;
    yOffsets = resizeArray(yOffsets, index, removeCount, offCount);
    ySpans = resizeArray(ySpans, index, removeCount, offCount);
    yValid = unusedFlag;
    yAllocValid = unusedFlag;
    // All cached requirements and allocations are marked invalid above because the child set
    // changes.
    super.replaceChildren(index, removeCount, views);
  }

  void setAxis(final int value) {
    axis = value;
    preferenceChanged(null, true, true);
  }

  protected void updateTitle() {
    title = (String)((XmlDocument)getElement().getDocument()).getAttributeManager().getAttributeValue((XmlModel.ModelElement)getElement(), CssConstants.TITLE_KEY);
    // Without a title attribute the element name is used.
    if (title==null) {
      title = getElement().getName();
    }
  }

   public static void setDefaultFont(final Font font) {
       defaultFont = font;
   }

  public void setSize(float width, float height) {
    int w = (int) width;
    int h = (int) height;
    // Only an axis whose integer size changed is invalidated; a call with the same size and valid
    // allocations does no layout.
    if (w != this.width) {
      xAllocValid = unusedFlag;
    }
    if (h != this.height) {
      yAllocValid = unusedFlag;
    }
    // width and height are stored only when a layout is due; when both allocations are already
    // valid, the fields keep their old values.
    if (! xAllocValid || ! yAllocValid) {
      this.width = w;
      this.height = h;
      // The children are laid out inside the insets, so their spans exclude the border area.
      layoutChildren(this.width - getLeftInset() - getRightInset(),
                     this.height - getTopInset() - getBottomInset());
    }
  }


  /**  Resize the array of offsets to the new size. */
  int[] resizeArray(final int[] oldArray, final int start, final int rmCount, final int addCount) {
    final int nChilds = getViewCount();
    final int diff = addCount - rmCount;

    // stBloc is the first index after the removed block; the entries from there to the end move by
    // diff, e.g. start 2, rmCount 1, addCount 3 moves the tail from index 3 to index 5.
    final int stBloc = (start + rmCount);
    // Uses getViewCount() before super.replaceChildren runs, so this is the child count before the
    // change.
    final int notMovedCount = nChilds - stBloc;
    final int newStart = stBloc + diff;

    int[] newArray;

    // Grows to twice the old length or the new count, whichever is larger, so repeated single
    // inserts do not copy on every call; e.g. length 4, 4 children, adding 1 gives length 8.
    if ((nChilds + diff) >= oldArray.length) { // new object will be created?
     newArray = new int[Math.max(2 * oldArray.length, nChilds + diff)];
     System.arraycopy(oldArray, 0, newArray, 0, start);
     System.arraycopy(oldArray, stBloc, newArray, newStart, notMovedCount);
    } else {
     newArray = oldArray;
     // Shifting within the same array: System.arraycopy copies as if through a temporary, so
     // overlapping source and destination are handled in both directions.
     System.arraycopy(newArray, stBloc, newArray, newStart, notMovedCount);
    }

    return newArray;
  }

  /** Replaces the child views as described by the element change.
   * @param ec the element change.
   * @param f The factory to create the views. */
  protected void updateChildrenFromChange(final DocumentEvent.ElementChange ec, final ViewFactory f) {
    final Element[] removed = ec.getChildrenRemoved();
    final Element[] added = ec.getChildrenAdded();
    final View[] newChilds = new View[added.length];
    for (int index = 0; index < added.length; index++) {
        newChilds[index] = f.create(added[index]);
    }
    replaceChildren(ec.getIndex(), removed.length, newChilds);
  }

  /**
   * Updates the cached background, foreground, background image and
   * title from the element attributes.
   */
  protected void updateStyle() {
    final AttributeSet attrs = getAttributes();

    background = StyleConstants.getBackground(attrs);

    foreground  = StyleConstants.getForeground(attrs);

    backgroundImage = (ImageIcon) attrs.getAttribute(CssConstants.BACKGROUND_IMAGE_KEY);

    updateTitle();
  }

  public int viewToModel(final float x, final float y, final Shape a, final Position.Bias[] biasReturn) {
    if (! isAllocationValid()) {
      final Rectangle alloc = (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
      setSize(alloc.width, alloc.height);
    }

    return super.viewToModel(x, y, a, biasReturn);
  }

}
