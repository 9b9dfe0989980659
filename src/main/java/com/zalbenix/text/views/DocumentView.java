package com.zalbenix.text.views;

import com.zalbenix.text.Element2;
import com.zalbenix.text.ElementTags;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.event.TextEvent;
import com.zalbenix.utils.RangeList;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.tree.TreePath;

/**
 * The root of the editing view: the top-level nodes of the document
 * (processing instructions, comments and the root element's block) one
 * below the other. It finds views, elements and text ranges by position.
 */
public class DocumentView extends ContainerView implements ViewLocator, FoldingListener
{
  /** The folded elements: their blocks show a FoldChildView. */
  protected Hashtable folded = new Hashtable();

  /** @param root the root element of the document */
  public DocumentView(Element root)
  {
    super(root, Y_AXIS);
    setInsets((short)4, (short)4, (short)4, (short)4);
  }

  /** The nodes at the top level of the document. */
  protected Vector getTopLevel()
  {
    Vector nodes = new Vector();
    Document doc = getDocument();
    if (doc instanceof XmlDocument)
      nodes.addAll(((XmlDocument)doc).getChildren());
    if (getElement() != null && !nodes.contains(getElement()))
      nodes.addElement(getElement());
    return nodes;
  }

  protected void createContentViews(ViewFactory f, Vector items)
  {
    Vector nodes = getTopLevel();
    for (int i = 0; i < nodes.size(); i++) {
      Element node = (Element)nodes.elementAt(i);
      loadedElements.addElement(node);
      View v = node == getElement() ? createRootView(node) : f.create(node);
      if (v != null)
        items.addElement(v);
    }
  }

  /** The block of the root element. */
  protected View createRootView(Element root)
  {
    return new ArrowStyle(root);
  }

  protected boolean childrenChanged()
  {
    return !getTopLevel().equals(loadedElements);
  }

  public int getStartOffset()
  {
    return 0;
  }

  public int getEndOffset()
  {
    Document doc = getDocument();
    return doc == null ? 0 : doc.getLength() + 1;
  }

  protected int getViewIndexAtPosition(int pos)
  {
    return super.getViewIndexAtPosition(pos);
  }

  //------------------------------------------------------------- ViewLocator

  /** The innermost view at the point, or null. */
  public View getViewAtPoint(Point p, Rectangle allocation)
  {
    View found = null;
    View v = this;
    Shape a = allocation;
    while (v.getViewCount() > 0) {
      int index = -1;
      for (int i = v.getViewCount() - 1; i >= 0; i--) {
        Shape child = v.getChildAllocation(i, a);
        if (child != null && child.getBounds().contains(p)) {
          index = i;
          break;
        }
      }
      if (index < 0)
        break;
      a = v.getChildAllocation(index, a);
      v = v.getView(index);
      if (!(v instanceof LineView))
        found = v;
    }
    return found;
  }

  /** Adds the allocation of each view of the path's last element. */
  public void modelToView(TreePath p, Rectangle allocation, Vector rects)
  {
    collect(this, allocation, p.getLastPathComponent(), rects);
  }

  private static void collect(View v, Shape a, Object element, Vector rects)
  {
    if (v.getElement() == element && !(v instanceof LineView) && !(v instanceof TagView)) {
      rects.addElement(a.getBounds());
      return;
    }
    for (int i = 0; i < v.getViewCount(); i++) {
      Shape child = v.getChildAllocation(i, a);
      if (child != null)
        collect(v.getView(i), child, element, rects);
    }
  }

  /** Adds the elements whose views lie wholly inside the region. */
  public void getElementsWithin(Rectangle region, Rectangle allocation, Vector result)
  {
    within(this, allocation, region, result);
  }

  private static void within(View v, Shape a, Rectangle region, Vector result)
  {
    for (int i = 0; i < v.getViewCount(); i++) {
      Shape child = v.getChildAllocation(i, a);
      if (child == null)
        continue;
      View c = v.getView(i);
      Rectangle r = child.getBounds();
      if (region.contains(r) && !(c instanceof LineView) && !(c instanceof TagView)) {
        if (!result.contains(c.getElement()))
          result.addElement(c.getElement());
      }
      else if (region.intersects(r))
        within(c, child, region, result);
    }
  }

  /** Adds the text ranges of the text views the region touches. */
  public void getRangesWithin(Rectangle region, Rectangle allocation, RangeList result)
  {
    ranges(this, allocation, region, result);
  }

  private static void ranges(View v, Shape a, Rectangle region, RangeList result)
  {
    for (int i = 0; i < v.getViewCount(); i++) {
      Shape child = v.getChildAllocation(i, a);
      if (child == null || !region.intersects(child.getBounds()))
        continue;
      View c = v.getView(i);
      if (c.getViewCount() > 0)
        ranges(c, child, region, result);
      else if (c.getStartOffset() < c.getEndOffset() && !(c instanceof TagView)) {
        Rectangle r = child.getBounds();
        Position.Bias[] bias = new Position.Bias[1];
        int start = r.x >= region.x ? c.getStartOffset()
          : c.viewToModel(region.x, r.y, r, bias);
        int end = r.x + r.width <= region.x + region.width ? c.getEndOffset()
          : c.viewToModel(region.x + region.width, r.y, r, bias);
        if (end > start)
          result.add(start, end);
      }
    }
  }

  /** The bottom of the line holding y (inside the region), or y when no line holds it. */
  public int getYWithin(Rectangle region, Rectangle allocation, int y)
  {
    View v = this;
    Shape a = allocation;
    int bottom = y;
    while (v.getViewCount() > 0) {
      int index = -1;
      for (int i = 0; i < v.getViewCount(); i++) {
        Shape child = v.getChildAllocation(i, a);
        if (child != null && child.getBounds().y <= y && y < child.getBounds().y + child.getBounds().height) {
          index = i;
          break;
        }
      }
      if (index < 0)
        break;
      a = v.getChildAllocation(index, a);
      v = v.getView(index);
      bottom = a.getBounds().y + a.getBounds().height;
    }
    return Math.min(bottom, region.y + region.height);
  }

  /** The editing view has no page breaks: -1. */
  public int containsBreak(View v, Rectangle a, int offset)
  {
    return -1;
  }

  //------------------------------------------------------------- folding

  /** True when the element is folded. */
  public boolean isFolded(Element element)
  {
    return element != null && folded.get(element) != null;
  }

  /** Marks the element folded or not (its block shows the state when next made or folded). */
  public void setFolded(Element element, boolean fold)
  {
    if (fold)
      folded.put(element, Boolean.TRUE);
    else
      folded.remove(element);
  }

  /**
   * Folds, unfolds or toggles the event's element, or folds or unfolds
   * every element below the root element.
   */
  public void foldingUpdate(TextEvent e, Shape allocation)
  {
    TextEvent.FoldingOption option = e.getOption();
    Element element = e.getElement();
    if (option == TextEvent.FoldingOption.COLLAPSE_ALL) {
      final Element root = getElement();
      folded.clear();
      if (root instanceof Element2)
        ElementTags.traverse(new ElementTags.Executer() {
          public void execute(Element2 node) {
            if (node != root && !node.isLeaf())
              folded.put(node, Boolean.TRUE);
          }
        }, (Element2)root);
      rebuild(getViewFactory());
    }
    else if (option == TextEvent.FoldingOption.EXPAND_ALL) {
      folded.clear();
      rebuild(getViewFactory());
    }
    else if (element != null) {
      boolean fold = option == TextEvent.FoldingOption.COLLAPSE
        || option == TextEvent.FoldingOption.TOGGLE && !isFolded(element);
      setFolded(element, fold);
      View v = findBlock(this, element);
      if (v instanceof ArrowStyle)
        ((ArrowStyle)v).setFolded(fold);
    }
    preferenceChanged(null, true, true);
  }

  /** The block view of the element, or null. */
  protected static View findBlock(View v, Element element)
  {
    if (v.getElement() == element && v instanceof ArrowStyle)
      return v;
    for (int i = 0; i < v.getViewCount(); i++) {
      View found = findBlock(v.getView(i), element);
      if (found != null)
        return found;
    }
    return null;
  }

  /** The folded blocks of the document. */
  public Vector getFoldedViews()
  {
    Vector result = new Vector();
    for (int i = 0; i < getViewCount(); i++)
      if (getView(i) instanceof ArrowStyle)
        ((ArrowStyle)getView(i)).collectFolded(result);
    return result;
  }
}
