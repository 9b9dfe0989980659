package com.zalbenix.xmleditor.views;

import com.zalbenix.xmleditor.model.XMLAbstractDocument;
import com.zalbenix.xmleditor.utils.XMLutils;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.TabableView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Paragraph view that wraps its logical child views into rows.
 */
public class XMLParagraphView extends XMLBoxView
    implements javax.swing.text.TabExpander
{
  // INSTANCE FIELDS:

  /**
   * Set once the text/image before and after insets have been added.
   */
  boolean insetFinished = false;

  /** To determine alignment, etc. */
  private int justification;

  /** The line spacing.  This is a scale factor of the line height. */
  private float lineSpacing;

  /** The indent for the first line of the paragraph. */
  protected int firstLineIndent;

  private int tabBase;

  private int layoutSpan = -1;

  /** Layout pool of the logical child views */
  private Vector layoutPool;

  static View[] EMPTY_VIEW_ARRAY = new View[0];

  /** used in nextTabStop */
  static char[] tabChars;
  static {
    tabChars = new char[1];
    tabChars[0] = '\t';
  }
  static char[] tabDecimalChars;
  static {
    tabDecimalChars = new char[2];
    tabDecimalChars[0] = '\t';
    tabDecimalChars[1] = '.';
  }

  static XMLListPainter listPainter = new XMLListPainter();

  /**
   * Sets the simple attributes on the View.
   */
  protected void setJustification(int j)
  {
    justification = j;
  }

  /**
   * Sets the line spacing attributes.
   */
  protected void setLineSpacing(float ls)
  {
    lineSpacing = ls;
  }

  /**
   * Sets the first line indent attribute.
   */
  protected void setFirstLineIndent(float fi)
  {
    firstLineIndent = (int) fi;
  }

  /**
   * Sets the simple attributes on the View.
   */
  protected void setPropertiesFromAttributes()
  {
      AttributeSet attr = getAttributes();
    if (attr != null)
      {
        setParagraphInsets(attr);
        setJustification(StyleConstants.getAlignment(attr));
        lineSpacing = StyleConstants.getLineSpacing(attr);
        firstLineIndent = (int) StyleConstants.getFirstLineIndent(attr);
      }
  }

  /**
   * Widens the left and right insets by the before/after text width, or if there is none, by the
   * image width, plus 5 pixels. Text takes precedence over images. It adds to the current insets,
   * so each call widens them again.
   */
  protected void setInsetAdded(AttributeSet attr)
    {
      //calculate the size of the fontmetrics needed
      int TextBeforeSize = 0;
      int TextAfterSize = 0;
      if ((!attr.isDefined(XMLutils.TextBefore)) && (!attr.isDefined(XMLutils.TextAfter)))
        if ((attr.isDefined(XMLutils.ImageBefore)) || (attr.isDefined(XMLutils.ImageAfter)))
          {
            ImageIcon before = null, after = null;
            if (attr.isDefined(XMLutils.ImageBefore))
              {
                before = (ImageIcon) attr.getAttribute(XMLutils.ImageBefore);
                TextBeforeSize = 5 + before.getIconWidth();
              }
            if (attr.isDefined(XMLutils.ImageAfter))
              {
                after = (ImageIcon) attr.getAttribute(XMLutils.ImageAfter);
                TextAfterSize = 5 + after.getIconWidth();
              }
          }
        else //no image, no text Before/After
          ;
      else
        {
           // Needs the container to be showing, since getGraphics() supplies the font metrics.
           Graphics graphics = getContainer().getGraphics();
           graphics.setFont(NameFont);
           FontMetrics fmetrics = graphics.getFontMetrics();
           if (attr.isDefined(XMLutils.TextBefore))
             TextBeforeSize = 5 + fmetrics.stringWidth(((String) attr.getAttribute(XMLutils.TextBefore)));
           if (attr.isDefined(XMLutils.TextAfter))
             TextAfterSize = 5 + fmetrics.stringWidth(((String) attr.getAttribute(XMLutils.TextAfter)));
           graphics.dispose();
        }

      setInsets(getTopInset(), (short) (getLeftInset() + TextBeforeSize),
                getBottomInset(), (short) (getRightInset() + TextAfterSize));

      //size = strlen +5 pixels
    }

  protected int getLayoutViewCount() {
    return layoutPool.size();
  }

  protected View getLayoutView(int i) {
    return (View) layoutPool.elementAt(i);
  }

  protected void loadChildren(ViewFactory f)
  {
    if (layoutPool != null) {
      return;
    }
    layoutPool = new Vector<>();
    Element e = getElement();
    int n = e.getElementCount();
    for (int i = 0;i < n;i++) {
      Element child = e.getElement(i);
      View v = f.create(child);
      v.setParent(this);
      layoutPool.addElement(v);
    }
  }

  protected View getViewAtPosition(int pos, Rectangle a) {
    int count = getViewCount ();
    for (int i=0; i < count; i++) {
      View v=getView (i);
      int p0=v.getStartOffset ();
      int p1=v.getEndOffset ();
      if (pos >= p0 && pos < p1) {
        if (a != null) {
          childAllocation(i, a);
        }
        return v;
      }
    }
    if (pos == getEndOffset()) {
      View v = getView(count - 1);
      if (a != null) {
        childAllocation(count-1, a);
      }
      return v;
    }
    return null;
  }

  protected int getViewIndexAtPosition(int pos) {
    if (pos < getStartOffset () || pos >= getEndOffset ())
      return -1;
    //finds the child row
    int count = getViewCount ();
    for (int i=count - 1; i >= 0; i--) {
      View v = getView(i);
      int p0 = v.getStartOffset ();
      int p1 = v.getEndOffset ();
      if (pos >= p0 && pos < p1) {
        return i;
      }
    }
    return -1;
  }

  protected void layout(int width, int height)
  {
    // rebuild the rows when the layout width has changed
    if (layoutSpan != width) {
      int oldHeight = height;
      try {
        rebuildRowsDown (width);
      } catch (Throwable t) {
        System.out.println("$$$$$$$$$$$$$$$$$$$$ HERE IT IS $$$$$$$$$$$$$$$$$$$$$$$");
        t.printStackTrace();
      }
      if(oldHeight != (int) getPreferredSpan (View.Y_AXIS)) {
        getParent().preferenceChanged (this, true, true);
      }
    }
    super.layout(width, height);
  }



  /**
   * Rebuilds the rows top-down from the logical children. It records the width in layoutSpan
   * first, so layout() skips the rebuild until the width changes or the span is reset to
   * Integer.MAX_VALUE.
   */
  private void rebuildRowsDown (int width) {
    layoutSpan = width;

    int n = getElement().getElementCount ();
    if (n <= 0) {
      return;
    }
    // cycle[0] is the index in layoutPool of the current logical view, starting at -1 so the first
    // advance lands on 0. cycle[1] is 1 when the next call must move to the next logical view, and
    // 0 when the rest of the current view must be fragmented from p0.
    int[] cycle = new int[2];
    cycle[0] = -1;    // label index
    cycle[1] = 1;     // offset index
    int p0=getStartOffset ();
    boolean firstTime = true;
    int remRows = -1;
    // empty the existing rows
    for (int i=0;i <getViewCount ();i++)
      if (getView (i) instanceof XMLRow)
        ((XMLRow) getView (i)).removeAll ();

    // Existing rows are recycled in order, and a new XMLRow is appended only when the paragraph
    // runs out of them.
    XMLRow[] rowsHolder = new XMLRow[1];
    do {
      remRows++;
      if (remRows >= getViewCount()) {
        rowsHolder[0] = new XMLRow (this, getElement ());
      } else {
        rowsHolder[0] = (XMLRow) getView (remRows);
      }
      if (firstTime) {
        // Only the first row gets the first-line indent. It is capped at layoutSpan - 5 so that at
        // least 5 pixels stay available to content. For example, with a width of 100 and an indent
        // of 120, the indent becomes 95.
        rowsHolder[0].setMyInsets((short) 0, (short)
            Math.min (layoutSpan - 5, firstLineIndent), (short) 0, (short) 0);
        firstTime = false;
      }
      // append the new row
      if (remRows >= getViewCount()) {
        append (rowsHolder[0]);
      }
      // lay out the row
      layoutRowDown (rowsHolder[0], p0, cycle);
      p0=rowsHolder[0].getEndOffset ();
      // Looping goes on while logical views remain, or while the last one was split (cycle[1] ==
      // 0) and its remainder still needs a row. Only the rows that will be followed by another row
      // get the line-spacing bottom inset.
      if (cycle[0] < n-1 || cycle[1] == 0) {
        // update the row insets = lineSpacing
        if (lineSpacing > 1)
          rowsHolder[0].setMyInsets (rowsHolder[0].getMyTopInset (),
                                     rowsHolder[0].getMyLeftInset (),
                                     (short) ((int) lineSpacing),
                                     rowsHolder[0].getMyRightInset ());
      }
    } while (cycle[0] < n-1 || cycle[1] == 0);
    if (layoutPool.lastElement () instanceof XMLLabelView)
        ((XMLLabelView) layoutPool.lastElement ()).forgetAllFragments ();
    // remove all unpaired rows
    if (getViewCount () > ++remRows)
      replace (remRows, getViewCount() - remRows, this.EMPTY_VIEW_ARRAY);
  }

  /**
   * Fills one row with whole logical views, or with fragments of them, until the width is used up.
   * It keeps going only while the current and next views allow sharing a row, via
   * allowRight/allowLeft.
   */
  private void layoutRowDown(XMLRow rowSprite, int p0, int[] cycle) {
    // current alignment (x axis)
    int xAlign = tabBase + getLeftInset();
    // the row content starts after the row's own left inset
    int rowXAlign = xAlign + rowSprite.getMyLeftInset();
    // availableWidth is the layout width minus the row's own left inset. That inset is non-zero
    // only on the first row, where it carries the first-line indent.
    int availableWidth = layoutSpan - (rowXAlign - xAlign);
    int availableWidthTrunk = availableWidth;
    int currentXAlign = rowXAlign;
    int layoutViewCount = ((Element) getElement()).getElementCount();
    if (availableWidth > 0) {
      View v = null;
      int viewSpan;
      do {
        v = createViewDown (p0, cycle);
        // Tabable views are measured at their actual x position, so tabs expand against this
        // paragraph's tab stops.
        viewSpan = v instanceof TabableView ? (int)
          ((TabableView)v).getTabbedSpan(currentXAlign, this) : (int)
          v.getPreferredSpan(View.X_AXIS);
        availableWidth -= viewSpan;
        currentXAlign += viewSpan;
        if (v != null) {
          rowSprite.append(v);
          p0 = v.getEndOffset();
        }
        // After a view or fragment is appended, the next pick moves on to the following logical
        // view. adjustRowDown may reset this to 0 if it splits a view.
        cycle[1] = 1;
      }
      // while there are still more views and the label allows other guests
      while (cycle[0] < layoutViewCount - 1 && availableWidth > 0 &&
          canPutOtherView(cycle));
    }
    // On overflow the row is broken at the best break point. A row that fits exactly, or is short,
    // is left as is.
    if (availableWidth < 0)
      adjustRowDown (rowSprite, availableWidthTrunk, rowXAlign, cycle);
    else if (rowSprite.getViewCount () == 0) {
        // the row should never be empty here
        System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        System.err.println("!!! assertion false in XMLParagraphView#layoutRowDOWN !!!");
        System.err.println("!!! code might break from there on                    !!!");
        System.err.println("!!! follows a stack dump to locate the line.          !!!");
        System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        Thread.currentThread ().dumpStack ();
        System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // Guarantees the row holds at least one view so the do/while in rebuildRowsDown can
        // advance.
        rowSprite.append (createViewDown (p0, cycle));
    }
  }

  /**
   * Finds the child with the highest break weight, where ties go to the later child, and breaks it
   * to the remaining width. Everything from that child to the end of the row is replaced by the
   * broken piece, and cycle[] is rewound to match.
   */
  private void adjustRowDown(XMLRow rowSprite, int availableWidth,
                           int xOffset, int[] cycle)
  {
    // first determine the best break position
    int count = rowSprite.getViewCount ();
    int newSpan=0;
    int bestWeight=0;
    int childAdjustment=0;
    int bestPosition = -1;
    int childSpan = 0;
    int j;
    for (int i=0; i < count; i++) {
      View v = rowSprite.getView (i);
      j = v.getBreakWeight (View.X_AXIS, xOffset + newSpan, availableWidth - newSpan);
      // ">=" lets a later child with an equal weight win, which puts the break as far right as
      // possible. A forced break stops the search at once.
      if (j >= bestWeight) {
        bestWeight = j;
        bestPosition = i;
        childAdjustment = newSpan;
        if (j >= View.ForcedBreakWeight)
          break;
      }
      // still not satisfied, try to determine another position
      newSpan = (int) (newSpan + v.getPreferredSpan (View.X_AXIS));
    }

    // No child offered a break weight of 0 or more, so the overflowing row is kept whole.
    if (bestPosition < 0)
      return;
    newSpan = availableWidth - childAdjustment;
    View v = rowSprite.getView (bestPosition);
    View[] splitChild = new View[1];
    splitChild[0] = v.breakView (View.X_AXIS, v.getStartOffset (),
        xOffset + childAdjustment, newSpan);
    // remove the old
    rowSprite.replace (bestPosition, count - bestPosition, splitChild);
    // takes care of adjusting the cycling information (cycle[])
    // because of the currentView/label splitting;
    // the original view stays owned by the paragraph
    if (splitChild[0] != v) {
      cycle[1] = 0;
      v.setParent (this);
    } else
      cycle[1] = 1;

    // When children after the break point were dropped, cycle[0] is walked back to the logical
    // view that was broken, so the dropped views are laid out again in the next row.
    if (count - bestPosition != 1) {
      for (int i = cycle[0]; i >= 0; i--) {
        if (((View) getLayoutView (i)).getElement () == v.getElement ()) {
          cycle[0] = i;
          break;
        }
      }
    }
  }

  /**
   * Returns the next view to lay out: either the next layout view,
   * or a fragment of the current one starting at p0.
   */
  private View createViewDown (int p0, int[] cycle) {
    // On advance, the fragments cached by the label being left are forgotten before moving on.
    if (cycle[1] == 1) { // means I should call the next guy in the layout list
      if (cycle[0] >= 0 && layoutPool.elementAt (cycle[0]) instanceof XMLLabelView)
        ((XMLLabelView) layoutPool.elementAt (cycle[0])).forgetAllFragments ();
      cycle[0] ++;
    }
    View v = getLayoutView (cycle[0]);
    if (cycle [1] == 1)
      {
        // A whole logical label view is used again from the start, so fragments left from an
        // earlier layout are disposed.
        if (v instanceof XMLLabelView)
          ((XMLLabelView) v).disposeAllFragments ();
        return v;
      }
    else {
      v = v.createFragment (p0, v.getEndOffset ());
    }
    return v;
  }

  /**
   * True only when the current logical view allows a neighbour on its right and the next view
   * allows one on its left. When cycle[1] is 0 the "next" view is the current one, whose remainder
   * is still pending.
   */
  private boolean canPutOtherView (int[] cycle) {
    int j = cycle[0];
    if (((XMLView) layoutPool.elementAt (cycle[0])).allowRight ()) {
      if (cycle[1] == 1) j++;
      if (((XMLView) layoutPool.elementAt (j)).allowLeft ()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Bottom-up counterpart of rebuildRowsDown. It walks groups of logical views that can share rows
   * from the last group back to the first, and inserts rows at the front. For cycle[] slots see
   * the table above.
   */
  private void rebuildRowsUp(int width) {
    layoutSpan = width;
    if(getLayoutViewCount() <= 0) return;

    // we navigate thru the logical view hierarchy
    // this one contains the start and end of the new layout
    int[] cycle = new int[6];
    /*
     * cycle array:
     * 0   newRow
     * 1   ll
     * 2     firstLabelInRow
     * 3     lastLabelInRow
     * 4   lrR
     * 5   ll_new
     */
    // the labels sequentially cycles
    cycle[1] = getLayoutViewCount()-1;
    cycle[4] = -1;
    // Finds the last run of mutually joinable logical views. That run is laid out first.
    firstLayoutCycleInfo(cycle);

    boolean firstTime = true;
    // p0 starts at the first view of that run. cycle[1] is one before it, because createViewUp
    // pre-increments.
    int p0 = getLayoutView(cycle[1]+1).getStartOffset();
    // stores the old Rows so that their space can be
    // recycled
    View[] oldRows = fastCopyChildren();
    int oldRowCount = 0;
    // removes all references to the actual rows in the ancestor's list
    // in order to prevent layout blocking
    for (int i = 0; i < oldRows.length; i++)
      if (oldRows[i] instanceof XMLRow)
        ((XMLRow) oldRows[i]).removeAll();
    // Rows are detached and then re-inserted one by one, so indices in cycle[4] always count from
    // the front of the current group.
    removeAll();

    XMLRow[] rowsHolder = new XMLRow[1];
    do {
      if (oldRowCount < oldRows.length) {
        rowsHolder[0] = (XMLRow) oldRows[oldRowCount++];
      } else {
        // no old row left to recycle, create a new one
        rowsHolder[0] = new XMLRow (this, getElement ());
      }

      // When cycle[0] is 0, a new group starts: its first row goes to index 0, above the rows of
      // the later groups already placed.
      if (cycle[0] == 0) {
        nextLayoutCycleInfo(cycle);
        insert(0, rowsHolder[0]);
        cycle[4] = 0;
      } else {
        insert(++cycle[4], rowsHolder[0]);
      }

      if (cycle[1] == -1 && cycle[4] == 0) {
        rowsHolder[0].setMyInsets ((short) 0, (short)
            Math.min(layoutSpan - 5, firstLineIndent), (short) 0, (short) 0);
      }

      // lay out the row
      layoutRowUp (rowsHolder[0], p0, cycle);
      // The group is finished once its last view (cycle[3]) has been placed whole (cycle[5] == 1).
      // The next row then starts the previous group.
      if (cycle[1] == cycle[3] && cycle[5] == 1) {
        cycle[0] = 0;
      }
      if (cycle[1] == cycle[3] && cycle[5] == 1) {
        // new paragraph
        if (! firstTime) {
          if (lineSpacing > 1)
            rowsHolder[0].setMyInsets (rowsHolder[0].getMyTopInset (),
                                       rowsHolder[0].getMyLeftInset (),
                                       (short) ((int) lineSpacing),
                                       rowsHolder[0].getMyRightInset ());
        }
        p0 = getLayoutView(cycle[2]).getStartOffset();
        firstTime = false;
      } else p0 = rowsHolder[0].getEndOffset();
    } while (cycle[2] != 0 || cycle [1] != cycle [3] || cycle[5] != 1);
    if (layoutPool.lastElement () instanceof XMLLabelView)
      ((XMLLabelView) layoutPool.lastElement ()).forgetAllFragments ();

  }

  /**
   * Steps back from cycle[1] while each view allows a left neighbour and its predecessor allows a
   * right one. This sets cycle[2] and cycle[3] to the first and last index of that run.
   */
  private void firstLayoutCycleInfo(int[] cycle)
  {
    int ll = cycle[1];
      while (ll > 0 &&
          (((XMLView) getLayoutView(ll)).allowLeft() &&
           ((XMLView) getLayoutView(ll-1)).allowRight()))
        ll--;
      cycle[3] = cycle[1];
      cycle[2] = ll;
      cycle[0] = 1;
      cycle[1] = ll-1;
      cycle[5] = 1;
  }

  /**
   * Moves to the run that ends just before the current one. It does nothing once the current run
   * already starts at index 0.
   */
  private void nextLayoutCycleInfo(int[] cycle) {
    int ll = cycle[2]-1;
    if (ll < 0)
      return;
    cycle[3] = ll;
    while (ll > 0 &&
           (((XMLView)getLayoutView(ll)).allowLeft() &&
       ((XMLView)getLayoutView(ll-1)).allowRight()))
      ll--;
    cycle[2] = ll;
    cycle[0] = 1;
    cycle[1] = ll-1;
    cycle[5] = 1;
  }

  private void layoutRowUp(XMLRow rowSprite, int p0, int[] cycle) {
    int xAlign = tabBase + getLeftInset();
    // the row content starts after the row's own left inset
    int rowXAlign = xAlign + rowSprite.getMyLeftInset();
    int availableWidth = layoutSpan-(rowXAlign-xAlign);
    int availableWidthTrunk = availableWidth;
    int currentXAlign = rowXAlign;

    if (availableWidth > 0) {
      View v = null;
      int viewSpan;
      do {
        v = createViewUp(p0, cycle);
        viewSpan = v instanceof TabableView ? (int) ((TabableView) v).
          getTabbedSpan(currentXAlign, this) : (int) v.getPreferredSpan(View.X_AXIS);
        availableWidth -= viewSpan;
        currentXAlign += viewSpan;
        if (v != null) {
          rowSprite.append (v);
          p0 = v.getEndOffset ();
        }
        cycle[5] = 1;
      } while (availableWidth > 0 && cycle[3] != cycle[1]);
    }

    if (availableWidth < 0) {
      adjustRowUp(rowSprite, availableWidthTrunk, rowXAlign, cycle);
    } else if (rowSprite.getViewCount () == 0) {
      // the row should never be empty here
      System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
      System.err.println("!!! assertion false in XMLParagraphView#layoutRowUP !!!");
      System.err.println("!!! code might break from there on                  !!!");
      System.err.println("!!! follows a stack dump to locate the line.        !!!");
      System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
      Thread.currentThread ().dumpStack ();
      System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
      rowSprite.append (createViewUp (p0, cycle));
    }
  }

  /**
   * Same break search as adjustRowDown. When a later view was dropped, cycle[1] is reset within
   * the current group [cycle[2], cycle[3]].
   */
  private void adjustRowUp(XMLRow rowSprite, int availableWidth, int xOffset,
                           int[] cycle)
  {

    int count = rowSprite.getViewCount();
    int newSpan = 0;
    int bestWeight = 0;
    int childAdjustment = 0;
    int bestPosition = -1;
    int childSpan = 0;
    int j;

    for (int i = 0; i < count; i++) {
      View v = rowSprite.getView (i);
      if ((j = v.getBreakWeight (View.X_AXIS, xOffset + newSpan, availableWidth - newSpan)) >= bestWeight) {
        bestWeight = j;
        bestPosition = i;
        childAdjustment = newSpan;
        if ( j >= View.ForcedBreakWeight) {
          break;
        }
      }
      newSpan = (int) (newSpan + v.getPreferredSpan (View.X_AXIS));
    }

    if (bestPosition < 0) {
      return;
    }

    newSpan = availableWidth - childAdjustment;
    View v = rowSprite.getView (bestPosition);
    View[] splitChild = new View[1];
    splitChild [0] = v.breakView(View.X_AXIS, v.getStartOffset(), xOffset + childAdjustment, newSpan);
    //removes the old
    rowSprite.replace (bestPosition, count-bestPosition, splitChild);
    // takes care of adjusting the cycling information (cycle[])
    // because of the currentView/label splitting;
    // the original view stays owned by the paragraph
    if (splitChild[0] != v) {
      cycle[5] = 0;
      v.setParent(this);
    } else
      cycle[5] = 1;

    if (count-bestPosition != 1) {
      for (int i=cycle[2];i<=cycle[3];i++) {
        if (((View) layoutPool.elementAt(i)).getElement() ==
            v.getElement ())
          {
            cycle[1] = i;
            break;
          }
      }
    }
  }

  /**
   * Returns the next view to lay out: either the next layout view,
   * or a fragment of the current one starting at p0.
   */
  private View createViewUp(int p0, int[] cycle) {
    if (cycle[5] == 1)
      {
        if (cycle[1] >= 0 && layoutPool.elementAt (cycle[1]) instanceof XMLLabelView)
          ((XMLLabelView) layoutPool.elementAt (cycle[1])).forgetAllFragments ();
        cycle[1] ++;
      }
    View v = getLayoutView(cycle[1]);
    if (cycle[5] == 1) {
      if (v instanceof XMLLabelView)
        ((XMLLabelView) v).disposeAllFragments ();
      return v;
    } else {
      v = v.createFragment(p0, v.getEndOffset());
    }
    return v;
  }

  // Tab expansion stuff

  /*
   * Returns the next tab stop position given a reference position.
   * Without a tab set, tabs are placed every 72 pixels.
   */
  public float nextTabStop(float x, int tabOffset) {
    // Non-left-justified text gets a fixed 10-pixel advance per tab.
    if (justification != StyleConstants.ALIGN_LEFT) {
      // tab doesn't have much meaning if the text isn't left justified,
      // just do something so tabs are consistent.
      return x + 10.0f;
    }
    // Positions are made relative to tabBase, the paragraph's left edge recorded in paint(), and
    // converted back on return.
    x -= tabBase;
    TabSet tabs = getTabSet();
    if (tabs == null) {
      // a tab every 72 pixels.
      return (float)(tabBase + (((int) x / 72 + 1) * 72));
    }
    // The 0.01 nudge keeps a position already sitting on a stop from matching that same stop.
    TabStop tab = tabs.getTabAfter(x + 0.01f);
    if (tab == null) {
      // There are no more tabs, default to X justification
      return tabBase + x + 5.0f;
    }
    int alignment = tab.getAlignment();
    int offset;
    switch(alignment) {
      default:
      case TabStop.ALIGN_LEFT:
        // When working with left tabs, we don't need the tab chars.
        return tabBase + tab.getPosition();
      case TabStop.ALIGN_BAR:
        return tabBase + tab.getPosition();
      case TabStop.ALIGN_RIGHT:
      case TabStop.ALIGN_CENTER:
        // Right and centre alignment measure the text up to the next tab. Decimal alignment stops
        // at a tab or a '.'.
        offset = findOffsetToCharactersInString(tabChars, tabOffset + 1);
        break;
      case TabStop.ALIGN_DECIMAL:
        offset = findOffsetToCharactersInString(tabDecimalChars, tabOffset + 1);
        break;
    }
    // With no terminator before the paragraph end, the measurement runs to the end of the
    // paragraph.
    if (offset == -1) {
      offset = getEndOffset();
    }
    float charsSize = getPartialSize(tabOffset + 1, offset);
    switch(alignment) {
      default:
      case TabStop.ALIGN_RIGHT:
      case TabStop.ALIGN_DECIMAL:
        // right and decimal are treated the same way, the
        // segment must fit to offset of the tab.
        return (float)tabBase + Math.max(x, (float)tab.getPosition() - charsSize);
      case TabStop.ALIGN_CENTER:
        // Similar to right, but only half the segment needs to fit
        // past the offset.
        return (float)tabBase + Math.max(x, (float)tab.getPosition() -
                                         charsSize / 2.0f);
      case TabStop.ALIGN_LEFT:
        break;// will never happen, but compiler doesn't realize this.
    }
    return x;
  }

  protected TabSet getTabSet() {
    return StyleConstants.getTabSet(getElement().getAttributes());
  }

  /**
   * Sums the widths of logical views over [p0, p1). Returns 0 if a view that is not tabable is
   * only partly covered.
   */
  protected float getPartialSize(int p0, int p1) {
    float size = 0.0f;
    int startViewIndex = getViewCount();
    int startElIndex = getElement().getElementIndex(p0);
    int n = layoutPool.size();
    for (int i = startElIndex; p0 < p1 && i < n; i++) {
      View v = (View) layoutPool.elementAt(i);
      int viewEnd = v.getEndOffset();
      int nextPos = Math.min(p1, viewEnd);
      if (v instanceof TabableView) {
        size += ((TabableView)v).getPartialSpan(p0, nextPos);
      } else if (p0 == v.getStartOffset() && nextPos == viewEnd) {
        // view doesn't support partial size, but model says we span it all.
        size += v.getPreferredSpan(View.X_AXIS);
      } else {
        // Don't know how to handle this, bail.
        return 0.0f;
      }

      p0 = viewEnd;
    }
    return size;
  }

  /**
   * Returns the document offset of the first character from start on that matches any char in
   * string, or -1 if there is none or the range is invalid.
   */
  protected int findOffsetToCharactersInString(char[] string, int start) {
    int stringLength = string.length;
    int pEnd = getEndOffset();
    Segment s = new Segment();

    try {
      getDocument().getText(start, pEnd - start, s);
    } catch (BadLocationException ble) {
      return -1;
    }

    for (int counter = s.offset, maxCounter = s.offset + s.count;
         counter < maxCounter; counter++){
      char sChar = s.array[counter];
      for (int subCounter = 0; subCounter < stringLength; subCounter++){
        if (sChar == string[subCounter])
          return counter - s.offset + start;
      }
    }
    return -1;
  }



  /**
   * Fetches the tab base point.  Will be the x coordinate that
   * the tabs are calculated from.
   */
  protected float getTabBase() {
    return tabBase;
  }

  /**
   * Returns true when the paragraph starts with right-to-left text.
   */
  public boolean flipEastAndWestAtEnds(int position, Position.Bias bias) {
    javax.swing.text.Document document = getDocument();

    if ((document instanceof XMLAbstractDocument) &&
        !((XMLAbstractDocument) document).isLeftToRight(getStartOffset(), getStartOffset()+1))
      return true;
    return false;
  }

  /**
   * Tells parent that child's preferences have changed
   */
  public void preferenceChanged(View child, boolean width, boolean height) {
    // Integer.MAX_VALUE never equals a real width, so the next layout() call rebuilds the rows.
    layoutSpan = Integer.MAX_VALUE;
    super.preferenceChanged(child, width, height);
  }

  public void paint(Graphics g, Shape a) {

    Rectangle alloc = a.getBounds();
    // tabBase must be set before the rows paint, because nextTabStop reads it during painting.
    tabBase = alloc.x;
    // The insets for the before/after text need a Graphics to measure, so they are added lazily on
    // the first paint or size request, and only once.
    if (! insetFinished) {
      setInsetAdded(getElement().getAttributes());
      insetFinished = true;
    }
    if (getAttributes().isDefined (XMLutils.ListValue)) {
      Integer listNumber = (Integer) getAttributes ().getAttribute("$elistnumber");
      if (listNumber != null)
        listPainter.paint (g, alloc.x, alloc.height <= 10 ? alloc.y : alloc.y + 10,
                           Math.min (alloc.width, 10), Math.min (10, alloc.height),
                           this, listNumber);
    }
    super.paint(g, a);

    String _before = (String) ((XMLAbstractDocument.XMLAbstractElement)
        getElement()).getAttribute(XMLutils.TextBefore);
    String _after = (String) ((XMLAbstractDocument.XMLAbstractElement)
        getElement()).getAttribute(XMLutils.TextAfter);
    if (_after != null || _before != null)
      {
        g.setFont(NameFont);
        g.setColor(getForeground());

        if (_before != null && ! _before.equals(""))
          g.drawString(_before,alloc.x + 5 ,alloc.y + alloc.height/2);
        if (_after != null && ! _after.equals(""))
          {
            int s = g.getFontMetrics().stringWidth(_after);
            g.drawString(_after, alloc.x + alloc.width - s - 5,
                         alloc.y + alloc.height/2);
          }
      }
  }

  protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
    if (! insetFinished) {
      setInsetAdded(getElement().getAttributes());
      insetFinished = true;
    }
    if (r == null) {
      r = new SizeRequirements();
    }
    // the preferred span is the sum of the logical children's spans
    float pref = 0.0f;
    int n = layoutPool.size();
    for (int i = 0; i < n; i++) {
      pref += ((View) layoutPool.elementAt(i)).getPreferredSpan(axis);
    }
    float insets = axis == View.X_AXIS ? getLeftInset() + getRightInset()
                                       : getTopInset() + getBottomInset();
    // Minimum is the insets plus 5. Preferred is the sum of the logical children's spans on one
    // line, but never below the minimum.
    r.minimum = (int) insets + 5;
    r.minimum = (int) insets + 5;
    r.preferred = Math.max(r.minimum, (int) pref);
    r.maximum = 32767;
    r.alignment = 0.5f;
    return r;
  }

  /**
   * A single line of the paragraph. It holds views lent by the paragraph's layoutPool, and it
   * derives its offsets from those children instead of from the element.
   */
  protected static class XMLRow extends XMLBoxView {

    private final XMLParagraphView paragraph;


    /**
     * Rows receive their children from the paragraph,
     * so nothing is loaded here.
     */
    protected void loadChildren(ViewFactory f) {
    }

    /**
     * This is reimplemented to borrow the attributes from the paragraph
     */
    public AttributeSet getAttributes() {
      return paragraph.getAttributes();
    }

    /**
     * Aligns the row along the x axis according to the
     * justification of the paragraph.
     */
    public float getAlignment(int axis)      {
      if (axis == X_AXIS) {
        // Justified rows are centred. A value outside these cases falls back to the box alignment.
        switch (paragraph.justification) {
          case StyleConstants.ALIGN_LEFT:
            return 0;
          case StyleConstants.ALIGN_CENTER:
              return (float) 0.5;
            case StyleConstants.ALIGN_RIGHT:
              return 1;
            case StyleConstants.ALIGN_JUSTIFIED:
              return 0.5f;
        }
      }
      return super.getAlignment (axis);
    }

    /**
     * Maps the model position to its bounds within the row.
     */
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
        View v = getViewAtPosition(pos, a.getBounds());
      if (v != null && ! v.getElement().isLeaf()) {
        return super.modelToView(pos, a, b);
      }
      return super.modelToView(pos, a, b).getBounds();
    }

    /**
     * Determines the starting offset into the range represented
     * by the view.  By this implementation, child views are asked
     * for their start offset.  The smallest offset found this way
     * is then returned.
     */
    public int getStartOffset() {
      // An empty row reports Integer.MAX_VALUE here and 0 as its end.
      int offset = Integer.MAX_VALUE;
      int count = getViewCount();
      for (int i = 0; i < count; i++) {
        View v = getView(i);
        offset = Math.min(offset, v.getStartOffset());
      }
      return offset;
    }

    /**
     * Determines the ending offset into the range represented
     * by the view.  By this implementation, child views are asked
     * for their end offset.  The largest offset found this way
     * is then returned.
     */
    public int getEndOffset() {
      int offset = 0;
      int count = getViewCount();
      for (int i = 0; i < count; i++) {
        View v = getView(i);
        offset = Math.max(offset, v.getEndOffset());
      }
      return offset;
    }

    protected void layoutMinorAxis (int targetSpan, int axis, int[] offsets, int[] spans)   {
      baselineLayout (targetSpan, axis, offsets, spans);
    }
    protected SizeRequirements calculateMinorAxisRequirements
      (int axis, SizeRequirements rowSizes)     {
      return baselineRequirements (axis, rowSizes);
    }


  /**
   * Fetches the child <code>View</code> at the given model
   * position.
   * If <code>a</code> is non-<code>null</code> it will be set
   * to the bounds of the View.
   *
   * @param pos       the position &gt;= 0
   * @param a         the bounds of the View
   */
  protected View getViewAtPosition(int pos, Rectangle a) {
    int count = getViewCount ();
    for (int i=0; i < count; i++) {
      View v=getView (i);
      int p0=v.getStartOffset ();
      int p1=v.getEndOffset ();
      if (pos >= p0 && pos < p1) {
        if (a != null) {
          childAllocation(i, a);
        }
        return v;
      }
    }
    if (pos == getEndOffset()) {
      View v = getView(count - 1);
      if (a != null) {
        childAllocation(count-1, a);
      }
      return v;
    }
    return null;
  }

  /**
   * Finds the index of the child <code>View</code> corresponding
   * to the specified model position.
   *
   * @param  pos  the position &gt;= 0
   * @return      the view index, or -1 if not found
   */
  protected int getViewIndexAtPosition(int pos) {
    if (pos < getStartOffset () || pos >= getEndOffset ())
      return -1;
    //finds the leaf child
    int count = getViewCount ();
    for (int i=count - 1; i >= 0; i--) {
      View v = getView(i);
      int p0 = v.getStartOffset ();
      int p1 = v.getEndOffset ();
      if (pos >= p0 && pos < p1) {
        return i;
      }
    }
    return -1;
  }


    /**
     * Sets the row insets
     */
    public void setMyInsets (short top, short left, short bottom, short right) {
      setInsets (top, left, bottom, right);
    }

    public short getMyRightInset() { return getRightInset();  }
    public short getMyTopInset() {   return getTopInset();    }
    public short getMyBottomInset() { return getBottomInset(); }
    public short getMyLeftInset() { return getLeftInset(); }


    /**
     * Fetches the child view at the given point, descending into
     * box views.  Returns null if no child contains the point.
     */
    public View getViewAtPoint2(int x, int y, Rectangle alloc) {
      allocation(alloc);
      int count = getViewCount();
      for (int i = 0; i < count; i++) {
        if (y >= alloc.y + yOffsets[i] && y < alloc.y + yOffsets[i] + ySpans[i]
            && x >= alloc.x + xOffsets[i] && x < alloc.x + xOffsets[i] + xSpans[i]) {
          childAllocation(i, alloc);
          View v = getView(i);
          if (v instanceof XMLBoxView) {
            return ((XMLBoxView) v).
              getViewAtPoint2(x, y, alloc);
          }
          return v;
        }
      }
      return null;
    }

    /**
     * Collects the elements of the children lying fully within the
     * given bounds, descending into the partially covered box views.
     */
    public void getElementsWithin(Rectangle within, Vector elements, Rectangle alloc)     {
      for (int i = 0; i < getViewCount (); i++) {
        View v = getView (i);
        if (within.contains (alloc.x + xOffsets[i],
                             alloc.y + yOffsets[i]) &&
            within.contains (alloc.x + xOffsets[i] + xSpans[i],
                             alloc.y + yOffsets[i] + ySpans[i])) {
          elements.addElement (v.getElement ());
        } else if (v instanceof XMLBoxView) {
          Rectangle alloc2 = new Rectangle (alloc);
          childAllocation (i, alloc2);
          if (within.intersects (alloc2))
            {
              ((XMLBoxView) v).getElementsWithin (within, elements, alloc2);
            }
        }
      }
     }


    /**
     * Returns true if this View can be used as a constituent when forming
     * composite-views. As this is an internal view, it can't.
     */
    public boolean allowLeft() {
      return false;
    }

    /**
     * Returns true if this View can be used as a constituent when forming
     * composite-views. As this is an internal view, it can't.
     */
    public boolean allowRight() {
      return false;
    }

    protected void layout(int width, int height) {
      super.layout(width,height);
    }

    /**
     * Moves the caret up or down. It delegates into composite children. Otherwise it picks, by the
     * caret's magic x position, the closest offset in this row.
     */
    protected int getNextNorthSouthVisualPositionFrom(int pos, Position.Bias b,
                                                      Shape a,
                                                      int direction,
                                                      Position.Bias[] biasRet) throws BadLocationException {
      if (getViewCount() <= 0) {
        return pos;
      }
      Rectangle alloc = getInsideAllocation(a);
      View v = null;
      int childIndex = getViewIndexAtPosition(pos);
      if (childIndex != -1) {
        v = getView(childIndex);
        if (v instanceof XMLCompositeView) {
          childAllocation(childIndex, alloc);
          return v.getNextVisualPositionFrom(pos, b, alloc, direction,
                                             biasRet);
        }
        // else, I'm here because pos lies in a pcdata
        return -1;
      } else if (pos == -1 && getEndOffset() == getStartOffset ()) {
        // nothing visual here
        return -1;
      }
      // use the magic caret position to find the adequate
      // position of insertion
      JTextComponent target = (JTextComponent) getContainer ();
      Caret c = target.getCaret ();
      Point magicPoint = c != null ? c.getMagicCaretPosition () : null;
      int mcx;
      if (magicPoint == null) {
        Shape ashape = target.getUI ().modelToView (target, pos, b);
        mcx = ashape == null ? 0 : ashape.getBounds ().x;
      } else {
        mcx = magicPoint.x;
      }
      View inCompView = getViewAtPoint(mcx,
                                       direction == NORTH ? getBottomInset() + 1 :
                                       getTopInset() - 1, alloc);
      if (inCompView instanceof XMLCompositeView) {
        int i = 0;
        for (;i < getViewCount();i++)
          if (getView(i) == inCompView) break;
        childAllocation(i, alloc);
        int ret = inCompView.getNextVisualPositionFrom(-1, b, alloc,
                                                       direction, biasRet);
        if (ret != -1) {
          return ret;
        }
        return inCompView.getStartOffset();
      }
      return getClosestPositionTo(b, a, biasRet, mcx);
      }


    /**
     * Scans each text child for the first offset whose x is at or past mcx. In right-to-left runs
     * it scans from the end. If none is found, it returns the child's last or first offset.
     */
    protected int getClosestPositionTo(Position.Bias b, Shape a, Position.Bias[] biasRet, int mcx) throws BadLocationException {
      int ret = -1;
      JTextComponent target = (JTextComponent) getContainer ();
      javax.swing.text.Document desc = getDocument ();
      boolean isAbstrDoc = desc instanceof AbstractDocument;
      XMLAbstractDocument _desc = isAbstrDoc ? (XMLAbstractDocument) desc : null;
      biasRet[0] = Position.Bias.Forward;
      boolean leftToRight = true;
      for (int i = 0; i < getViewCount (); i++) {
        View child = getView (i);
        if (child instanceof XMLIconView ||
            child instanceof XMLEntityView || child instanceof XMLPIView) {
          // nothing clever to be done here
          continue;
        }
        int p0 = child.getStartOffset ();
        leftToRight = isAbstrDoc ? _desc.isLeftToRight (p0, p0 + 1) : true;
        if (leftToRight) {
          for (ret = p0; ret < child.getEndOffset (); ret ++) {
            if (target.modelToView (ret).getBounds ().x >= mcx)
              return ret;
          }
          ret--; // all offsets are smaller
        } else {
          for (ret = child.getEndOffset () - 1; ret >= p0; ret--)
            if (target.modelToView (ret).getBounds ().x >= mcx)
              return ret;
          ret ++; // all offsets are bigger
        }
      }
      return ret;
    }



    XMLRow (XMLParagraphView par, Element elem) {
      super (elem, View.X_AXIS);
      paragraph = par;
    }


  }


    /**
     * Vertical alignment puts the paragraph's baseline at half the first row's height. Integer
     * division truncates, so a 15-pixel row in a 60-pixel paragraph gives 7 / 60.
     */
    public float getAlignment(int axis) {
      switch (axis) {
      case View.X_AXIS:
        return 0.5f;
      case View.Y_AXIS:
        float span = 0.5f;
        if (getViewCount() != 0) {
          int paintSpan = (int) getPreferredSpan(View.Y_AXIS);
          View v = getView(0);
          int rowSpan = (int) v.getPreferredSpan(View.Y_AXIS);
          if (paintSpan != 0) {
            span = (((float)(rowSpan / 2)) / paintSpan);
          } else {
            span = 0.0f;
          }
        }
        return span;
      default:
        throw new IllegalArgumentException("Invalid axis: " + axis);
      }
    }


  /**
   * A paragraph is never split: this always returns itself, only resizing for Y.
   */
  public View breakView(int axis, float len, Shape a) {
    if (axis == View.Y_AXIS) {
      if (a != null) {
        Rectangle r = a.getBounds();
        setSize(r.width, r.height);
      }
      return this;
    }
    return this;
  }


  public int getBreakWeight(int axis, float len)
  {
    if (axis == View.Y_AXIS) {
      return View.BadBreakWeight;
    }
    return View.BadBreakWeight;
  }

  /**
   * A structural change to this element rebuilds the logical children and relays out. Other edits
   * are forwarded to the single logical child on the event's tree path.
   */
  public void insertUpdate(DocumentEvent ev, Shape shape, ViewFactory vf) {
    DocumentEvent.ElementChange ec = ev.getChange(getElement());
    if (ec != null) { // APPLIES
      // update the logical children and lay out the rows again
      updateLogicalChildren (ec, vf);
      layoutSpan = Integer.MAX_VALUE;
      getParent().preferenceChanged(this, true, true);
      Rectangle alloc = getInsideAllocation(shape);
      if (alloc != null) {
        layout(alloc.width, alloc.height);
        getContainer().repaint();
      }
    } else if (layoutPool.size() > 0 && ev instanceof XMLAbstractDocument.BetterDocumentEvent) {
      Rectangle alloc = getInsideAllocation (shape);
      XMLAbstractDocument.BetterElementEdit fc;
      if ((fc =
           ((XMLAbstractDocument.BetterDocumentEvent) ev).getFirstChange ())
          != null)
        {
          javax.swing.tree.TreePath p = ((XMLAbstractDocument.BetterElementEdit) fc).getTreePath ();
          // The path component right after this element is the direct child that was edited. Its
          // index selects the layout view.
          int i = ((XMLAbstractDocument.XMLAbstractElement) p.getPathComponent (com.zalbenix.utils.Utilities.getElementIndex (p, getElement()) + 1)).
            getIndex ();
          realChildAllocation (i, alloc);
          ((View) layoutPool.elementAt (i)).insertUpdate (ev, alloc, vf);
        }
    }
  }

  /**
   * Mirrors the element change in layoutPool. Removed views are taken from the same index
   * repeatedly, and added views are created at index + i so they keep element order.
   */
  void updateLogicalChildren(DocumentEvent.ElementChange ec,
                             ViewFactory vf)
  {
    int index = ec.getIndex();
    Element[] removed = ec.getChildrenRemoved();
    for (int i = 0; i < removed.length; i++) {
      View v = (View) layoutPool.elementAt(index);
      v.setParent(null);
      layoutPool.removeElementAt(index);
    }
    Element[] added = ec.getChildrenAdded();
    for (int i = 0; i < added.length; i++) {
      View v = vf.create(added[i]);
      v.setParent(this);
      layoutPool.insertElementAt(v, index + i);
    }
  }


  public void removeUpdate(DocumentEvent ev, Shape shape, ViewFactory vf) {
    DocumentEvent.ElementChange ec = ev.getChange(getElement());
    if (ec != null) { // APPLIES
      // update the logical children and lay out the rows again
      updateLogicalChildren (ec, vf);
      layoutSpan = Integer.MAX_VALUE;
      getParent().preferenceChanged(this, true, true);
      Rectangle alloc = getInsideAllocation(shape);
      if (alloc != null) {
        layout(alloc.width, alloc.height);
        getContainer().repaint();
      }
    } else if (layoutPool.size() > 0 && ev instanceof XMLAbstractDocument.BetterDocumentEvent)
      {
        Rectangle alloc = getInsideAllocation (shape);
        XMLAbstractDocument.BetterElementEdit fc;
        if ((fc =
             ((XMLAbstractDocument.BetterDocumentEvent) ev).getFirstChange ())
            != null)
          {
            javax.swing.tree.TreePath p = ((XMLAbstractDocument.BetterElementEdit) fc).getTreePath ();
            int i = ((XMLAbstractDocument.XMLAbstractElement) p.getPathComponent (com.zalbenix.utils.Utilities.getElementIndex (p, getElement()) + 1)).
              getIndex ();
            realChildAllocation (i, alloc);
            ((View) layoutPool.elementAt (i)).removeUpdate (ev, alloc, vf);
          }
      }
  }

  public void changedUpdate(DocumentEvent ev, Shape shape, ViewFactory vf) {
    setPropertiesFromAttributes();
    setInsetAdded(getElement().getAttributes());
    insetFinished = true;

    // forward the change to every logical child
    Element e = getElement();
    for (int i = 0; i < layoutPool.size(); i++) {
      View v = (View) layoutPool.elementAt(i);
      v.changedUpdate (ev, null, vf);
    }
    // Attribute changes can alter insets, spacing and indent, so a full relayout is forced.
    layoutSpan = Integer.MAX_VALUE; // force a new layout
    preferenceChanged (null, true, true);
  }


    protected void finalize () throws Throwable {
      super.finalize ();
      if (layoutPool != null) {
        for (int i = 0; i < layoutPool.size (); i ++) {
          View child = (View) layoutPool.elementAt (i);
          if (child.getParent () == this)
            child.setParent (null);
        }
        layoutPool.removeAllElements ();
      }
    }



  /**
   * Returns true if this View can be used as a constituent when forming
   * composite-views. All block-views return false.
   */
  public boolean allowLeft()
  {
      return !isBlock();
  }

  /**
   * Returns true if this View can be used as a constituent when forming
   * composite-views. All block-views return false.
   */
  public boolean allowRight()
  {
      return !isBlock();
  }

  /**
   * p holds the element path with this element on top. The next element down names the child to
   * descend into. Only box children are followed, otherwise the result is null.
   */
  public Shape modelToView(java.util.Stack p, Shape a)
  {
    View child;
    Rectangle mutableShape, tShape = a.getBounds();

    XMLAbstractDocument.XMLAbstractElement child_name = (XMLAbstractDocument.XMLAbstractElement) p.pop();;
    if (!p.empty())
      {
        child_name = (XMLAbstractDocument.XMLAbstractElement) p.peek();
        mutableShape = getInsideAllocation(tShape);
        if (getLayoutView(child_name.getIndex()) instanceof XMLBoxView)
          {
            child = getLayoutView(child_name.getIndex());
            realChildAllocation(child_name.getIndex(), mutableShape);
            return ((XMLBoxView) child).modelToView(p, mutableShape);
          }
        else return null;
      }
    else return tShape;

  }


  /*
   * Determines the view at a certain X,Y point in the view
   * coordinate space, descending into box views.  Returns this
   * paragraph when no row contains the point.
   */
  public View getViewAtPoint2(int x, int y, Rectangle alloc)
  {
    allocation(alloc);
    int count = getViewCount ();

    // An empty paragraph, or a point outside every row, resolves to the paragraph itself.
    if (count == 0) {
      return this;
    }

    Rectangle fixAlloc = new Rectangle(alloc);
    for (int i = 0; i < count; i++)
      {
        if ((y >= (alloc.y + yOffsets[i])) &&
            (y <  (alloc.y + yOffsets[i] + ySpans[i])) &&
            (x >= (alloc.x + xOffsets[i])) &&
            (x <  (alloc.x + xOffsets[i] + xSpans[i])))
          {
            childAllocation(i, alloc);
            View childView = getView(i);

            if (childView instanceof XMLBoxView)
              {
                childView = ((XMLBoxView) childView).getViewAtPoint2 (x, y, alloc);
                if (childView == null) {
                  alloc.setBounds(fixAlloc);
                  return this;
                }
                return childView;
              }
            else
              {
                return childView;
              }
          }
      }

    alloc = fixAlloc;
    return this;
  }

  public void getElementsWithin(java.awt.Rectangle bounds, Vector accumulator, Rectangle alloc)
  {
    for (int i = 0; i < getViewCount(); i++)
      {
        View vv = getView(i);
        if (vv instanceof XMLBoxView)
          {
            Rectangle fixAlloc = getInsideAllocation(alloc);
            childAllocation(i, fixAlloc);
            // allocation contains the bounds of the x'th child
            if (bounds.intersects(fixAlloc))
              {
                XMLBoxView bxv = (XMLBoxView) vv;
                bxv.getElementsWithin(bounds, accumulator, fixAlloc);
              }
          }
      }
  }


/**
 * Sets alloc to the allocation of the layout view at label_index
 * inside the row holding it.
 */
protected void realChildAllocation(int label_index, Rectangle alloc) {
  View ch = null;
  View _v = null;
  for (int i = 0; i < getViewCount(); i ++) {
    ch = getView(i);
    for (int j =0; j < ch.getViewCount(); j ++) {
      _v = ch.getView (j);
      if (_v.getElement () == ((View) layoutPool.elementAt(label_index)).getElement ()) {
        childAllocation(i, alloc);
        ((XMLRow) ch).childAllocation(j, alloc);
        return;
      }
    }
  }
}


/**
 * Construct a <code>XMLParagraphView</code> for the element <code>elem</code>.
 */
public XMLParagraphView(Element elem)
{
    super(elem, View.Y_AXIS);
    setPropertiesFromAttributes();
}

}
