package com.zalbenix.text.tree;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TreeViewClient;
import com.zalbenix.text.event.TextEvent;
import com.zalbenix.text.tree.actions.TreeActions;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Element;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The element tree of a document beside its editing pane. Collapsing an
 * element's node folds the element in the pane, expanding it unfolds it;
 * choosing a node selects the element in the pane. The tree shows the
 * elements (and entity references) of the document, not its text.
 */
public class FoldableTree extends JTree
{
  /** The tree that was last created or focused. */
  protected static FoldableTree currentTree;

  /** The pane the tree belongs to, or null. */
  protected TreeViewClient client;

  protected PropertiesSource properties;
  protected ResourcesSource resources;

  /** The HTML renderings of the nodes (for the cell renderer). */
  protected Hashtable htmlCache = new Hashtable();

  /** True while the tree follows the pane: its expansion events then don't fold. */
  protected boolean following;

  /** The property that turns the content preview of the nodes on. */
  public static final String CONTENT_PREVIEW = "xmleditor.tree.contentpreview";

  public FoldableTree(TreeNode root, PropertiesSource properties, ResourcesSource resources)
  {
    super(new ElementTreeModel(root));
    this.properties = properties;
    this.resources = resources;
    setShowsRootHandles(true);
    // the tree a pane makes for its first, empty document while it is constructed has no resources
    if (resources != null)
      setCellRenderer(new XmlTreeCellRenderer(resources));
    addTreeExpansionListener(new TreeExpansionListener() {
      public void treeExpanded(TreeExpansionEvent e)
      {
        fold(e.getPath(), TextEvent.FoldingOption.EXPAND);
      }
      public void treeCollapsed(TreeExpansionEvent e)
      {
        fold(e.getPath(), TextEvent.FoldingOption.COLLAPSE);
      }
    });
    addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e)
      {
        TreePath path = e.getNewLeadSelectionPath();
        if (!following && client != null && path != null && path.getLastPathComponent() instanceof Element2)
          client.selectElement((Element2)path.getLastPathComponent());
      }
    });
    addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e)
      {
        currentTree = FoldableTree.this;
      }
    });
    currentTree = this;
  }

  /** The actions of the tree (fold, unfold, fold all, unfold all, folded view navigation, copy, cut). */
  public static Action[] getActions()
  {
    return TreeActions.getActions();
  }

  /** The tree last created or focused, or null. */
  public static FoldableTree getCurrentTree()
  {
    return currentTree;
  }

  /** Sets the pane whose elements the tree folds and selects. */
  public void attach(TreeViewClient client)
  {
    this.client = client;
    currentTree = this;
  }

  /** Lets go of the pane (when the pane is closed). */
  public void detach(TreeViewClient client)
  {
    if (this.client == client)
      this.client = null;
    htmlCache.clear();
    if (currentTree == this)
      currentTree = null;
  }

  public TreeViewClient getClient()
  {
    return client;
  }

  /** Folds or unfolds the element of the path in the pane. */
  protected void fold(TreePath path, TextEvent.FoldingOption option)
  {
    if (following || client == null || !(path.getLastPathComponent() instanceof Element))
      return;
    client.processFoldingEvent(new TextEvent((Element)path.getLastPathComponent(), option));
  }

  /**
   * Folds every element: the pane folds them all and the tree collapses
   * its nodes; the root stays open unless includeRoot.
   */
  public void foldAll(boolean includeRoot)
  {
    if (client != null)
      client.processFoldingEvent(new TextEvent(TextEvent.FoldingOption.COLLAPSE_ALL));
    following = true;
    try {
      for (int row = getRowCount() - 1; row >= (includeRoot ? 0 : 1); row--)
        collapseRow(row);
    }
    finally {
      following = false;
    }
  }

  /** Unfolds every element, in the pane and in the tree. */
  public void unfoldAll()
  {
    if (client != null)
      client.processFoldingEvent(new TextEvent(TextEvent.FoldingOption.EXPAND_ALL));
    following = true;
    try {
      for (int row = 0; row < getRowCount(); row++)
        expandRow(row);
    }
    finally {
      following = false;
    }
  }

  /**
   * Shows the fold state of an element of the pane: collapses or expands
   * its node without folding again.
   */
  public void showFolded(Element element, boolean folded)
  {
    TreePath path = getPath(element);
    if (path == null)
      return;
    following = true;
    try {
      if (folded)
        collapsePath(path);
      else
        expandPath(path);
    }
    finally {
      following = false;
    }
  }

  /** Selects the element's node (when the pane selected it) and shows it. */
  public void showSelected(Element element)
  {
    TreePath path = getPath(element);
    following = true;
    try {
      if (path == null)
        clearSelection();
      else {
        setSelectionPath(path);
        scrollPathToVisible(path);
      }
    }
    finally {
      following = false;
    }
  }

  /** The path from the root to the element, or null when the tree doesn't show it. */
  public TreePath getPath(Element element)
  {
    Object root = getModel().getRoot();
    Vector nodes = new Vector();
    for (Element e = element; e != null; e = e.getParentElement()) {
      nodes.insertElementAt(e, 0);
      if (e == root)
        return new TreePath(nodes.toArray());
    }
    return null;
  }

  /** The text of a node: the element's name. */
  public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf,
                                   int row, boolean hasFocus)
  {
    if (value instanceof Element)
      return ((Element)value).getName();
    return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
  }

  /** The HTML renderings of the nodes, kept by the cell renderer. */
  public Hashtable getHtmlCache()
  {
    return htmlCache;
  }

  /** True when the nodes show a preview of their content. */
  public boolean isContentPreviewEnabled()
  {
    return properties != null && properties.getPropertyAsBoolean(CONTENT_PREVIEW);
  }

  /** The model changed: the tree shows it again. */
  public void reload()
  {
    htmlCache.clear();
    ((DefaultTreeModel)getModel()).reload();
  }

  /**
   * A node was inserted into or taken out of an element (the document
   * event tells that element's change): the tree shows it at once, an
   * inserted element opened up to.
   */
  public void showChange(DocumentEvent e)
  {
    Object root = getModel().getRoot();
    Element parent = root instanceof Element ? changedElement(e, (Element)root) : null;
    if (parent == null)
      return;
    DocumentEvent.ElementChange change = e.getChange(parent);
    boolean inserted = change.getChildrenAdded().length > 0;
    Element node = inserted ? change.getChildrenAdded()[0] : change.getChildrenRemoved()[0];
    if (!ElementTreeModel.isShown(node))
      return;
    // the node's index among the children the tree shows
    int index = 0;
    for (int i = 0; i < change.getIndex(); i++)
      if (ElementTreeModel.isShown(parent.getElement(i)))
        index++;
    htmlCache.clear();
    ((ElementTreeModel)getModel()).childChanged(getPath(parent), index, node, inserted);
    if (inserted)
      makeVisible(getPath(node));
  }

  /** The element (the given one or one below it, at the event's offset) whose children the event changed, or null. */
  protected static Element changedElement(DocumentEvent e, Element element)
  {
    if (e.getChange(element) != null)
      return element;
    for (int i = 0; i < element.getElementCount(); i++) {
      Element child = element.getElement(i);
      Element changed = child.getStartOffset() <= e.getOffset() && e.getOffset() <= child.getEndOffset()
        ? changedElement(e, child) : null;
      if (changed != null)
        return changed;
    }
    return null;
  }

  /**
   * The tree model over the model's elements: the children of a node are
   * its element and entity reference children.
   */
  protected static class ElementTreeModel extends DefaultTreeModel
  {
    public ElementTreeModel(TreeNode root)
    {
      super(root);
    }

    protected static boolean isShown(Element e)
    {
      if (!(e instanceof Element2))
        return true;
      int type = ((Element2)e).getNodeType();
      return type == Element2.ELEMENT || type == Element2.ROOT || type == Element2.ENTITY;
    }

    public int getChildCount(Object parent)
    {
      Element e = (Element)parent;
      int count = 0;
      for (int i = 0; i < e.getElementCount(); i++)
        if (isShown(e.getElement(i)))
          count++;
      return count;
    }

    public Object getChild(Object parent, int index)
    {
      Element e = (Element)parent;
      for (int i = 0; i < e.getElementCount(); i++)
        if (isShown(e.getElement(i)) && index-- == 0)
          return e.getElement(i);
      return null;
    }

    public int getIndexOfChild(Object parent, Object child)
    {
      Element e = (Element)parent;
      int index = 0;
      for (int i = 0; i < e.getElementCount(); i++) {
        if (e.getElement(i) == child)
          return index;
        if (isShown(e.getElement(i)))
          index++;
      }
      return -1;
    }

    public boolean isLeaf(Object node)
    {
      return getChildCount(node) == 0;
    }

    /** Tells the tree of a child inserted at or removed from the index of the parent's path. */
    protected void childChanged(TreePath parent, int index, Object child, boolean inserted)
    {
      if (inserted)
        fireTreeNodesInserted(this, parent.getPath(), new int[] {index}, new Object[] {child});
      else
        fireTreeNodesRemoved(this, parent.getPath(), new int[] {index}, new Object[] {child});
    }
  }
}
