package com.zalbenix.csseditor.utils;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.panel.StyleTab;
import com.zalbenix.csseditor.panel.simplepanel.ClipPanel;
import com.zalbenix.csseditor.panel.simplepanel.ContentSimplePanel;
import com.zalbenix.csseditor.panel.simplepanel.ContentTab;
import com.zalbenix.csseditor.panel.simplepanel.CounterSimplePanel;
import com.zalbenix.csseditor.panel.simplepanel.GroupSimplePanel;
import com.zalbenix.csseditor.panel.simplepanel.PropertySimplePanel;
import com.zalbenix.ui.ExtendedTree;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Keeps the tree of the property panels of the CSS editor and the container that shows the panel
 * selected in it. A node of the tree holds a group name (a String) or a panel (a StyleTab, which
 * is a Component); selecting a panel shows it in the container and makes it the editor's current
 * panel, selecting anything else shows an empty pane. The groups and panels of a mode are put
 * into the tree by updatePanelTree: a group for each part of CSS (its label the resource string
 * of the group key), with a panel for each property the mode knows (PropertyHelper), and in the
 * Morphon mode the group of the Morphon properties, labelled "morphonspecificLabel". The
 * "@font-face" and "@page" panels are not in the tree: they are shown while such a rule is
 * selected, when the editor disables the tree.
 */
public class TreePanelManager
{
  /**
   * Name of the empty card of the container.
   */
  private static final String EMPTY = "csseditor.panel.empty";

  private static JPanel panelContainer = null;
  private static JScrollPane panelScroller = null;
  private static CardLayout cards = new CardLayout();

  /**
   * The groups of the tree: the resource key of the group label, then its properties.
   */
  private static final String[][] GROUPS = {
    { "PANELGROUP_FONT", "font-family", "font-size", "font-style", "font-variant", "font-weight",
      "font-stretch", "font-size-adjust" },
    { "PANELGROUP_TEXT", "text-align", "text-decoration", "text-indent", "text-transform",
      "letter-spacing", "word-spacing", "line-height", "vertical-align", "white-space", "direction",
      "unicode-bidi" },
    { "PANELGROUP_COLOR", "color", "background-color", "background-image", "background-repeat",
      "background-attachment", "background-position" },
    { "PANELGROUP_BOX", "margin-top", "margin-right", "margin-bottom", "margin-left", "padding-top",
      "padding-right", "padding-bottom", "padding-left", "border-top-width", "border-right-width",
      "border-bottom-width", "border-left-width", "border-top-style", "border-right-style",
      "border-bottom-style", "border-left-style", "border-top-color", "border-right-color",
      "border-bottom-color", "border-left-color", "width", "height", "min-width", "max-width",
      "min-height", "max-height" },
    { "PANELGROUP_DISPLAY", "display", "position", "top", "right", "bottom", "left", "float", "clear",
      "z-index", "visibility", "overflow", "clip" },
    { "PANELGROUP_LIST", "list-style-type", "list-style-image", "list-style-position", "marker-offset" },
    { "PANELGROUP_CONTENT", "content", "quotes", "counter-reset", "counter-increment" },
    { "PANELGROUP_TABLE", "table-layout", "border-collapse", "border-spacing", "empty-cells", "caption-side" },
    { "PANELGROUP_UI", "cursor", "outline-color", "outline-style", "outline-width" },
    { "PANELGROUP_PAGED", "page-break-before", "page-break-after", "page-break-inside", "orphans",
      "widows", "page" },
    { "PANELGROUP_AURAL", "volume", "speak", "pause-before", "pause-after", "azimuth", "elevation",
      "pitch", "speech-rate" }
  };

  /**
   * The properties of the Morphon group (the Morphon mode only).
   */
  private static final String[] MORPHON_PROPERTIES = { "tree-content", "tree-content-interprete",
    "tree-content-interprete-border", "simple-editor-pane" };

  /** The properties of the "@font-face" panel. */
  private static final String[] FONT_FACE_PROPERTIES = { "font-family", "font-style", "font-variant",
    "font-weight", "font-stretch", "font-size" };

  /** The properties of the "@page" panel. */
  private static final String[] PAGE_PROPERTIES = { "size", "marks", "margin-top", "margin-right",
    "margin-bottom", "margin-left" };

  /** The Morphon mode. */
  private static final int MORPHON = 256;

  private CSSEditor editor;
  private ExtendedTree tree;

  /**
   * The panels made for a mode, by property name; made again when the mode changes.
   */
  private Hashtable panels = new Hashtable();
  private int panelsMode = -1;

  private StyleTab fontFacePanel = null;
  private StyleTab pagePanel = null;

  public TreePanelManager(CSSEditor editor)
  {
    this.editor = editor;
  }

  /**
   * Returns the container that shows the selected panel: it scrolls a panel that needs more room
   * than it has, and stretches a panel that needs less.
   */
  public static Component getPanelContainer()
  {
    if (panelContainer == null)
    {
      panelContainer = new CardPanel();
      panelContainer.add(new JPanel(), EMPTY);
      panelScroller = new JScrollPane(panelContainer);
      panelScroller.setBorder(null);
    }
    return panelScroller;
  }

  /**
   * The panel of the cards, as wide and high as the view of the scroll pane while that is
   * larger than the panel's preferred size.
   */
  private static class CardPanel extends JPanel implements Scrollable
  {
    CardPanel()
    {
      super(cards);
    }

    /**
     * The preferred size of the card shown (the card layout would give the largest of all).
     */
    public Dimension getPreferredSize()
    {
      for (int i = 0; i < getComponentCount(); i++)
      {
        if (getComponent(i).isVisible())
        {
          return getComponent(i).getPreferredSize();
        }
      }
      return super.getPreferredSize();
    }

    public Dimension getPreferredScrollableViewportSize()
    {
      return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction)
    {
      return 10;
    }

    public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction)
    {
      return (orientation == SwingConstants.VERTICAL) ? visible.height : visible.width;
    }

    public boolean getScrollableTracksViewportWidth()
    {
      return (getParent() != null) && (getParent().getWidth() > getPreferredSize().width);
    }

    public boolean getScrollableTracksViewportHeight()
    {
      return (getParent() != null) && (getParent().getHeight() > getPreferredSize().height);
    }
  }

  /**
   * Builds the panel tree for the editor's mode.
   */
  public ExtendedTree createPanelTree()
  {
    tree = new ExtendedTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setCellRenderer(new RuleCellRenderer());
    tree.addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        TreePath path = e.getNewLeadSelectionPath();

        // the editor clears the selection of the tree it disables for a "@font-face" or "@page"
        // rule: the panel of that rule stays
        if ((path == null) && isAtRulePanel(editor.getCurrentPanel()))
        {
          return;
        }
        show((path == null) ? null : ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject());
      }
    });
    // when the tree is enabled again after an at-rule panel, the first panel of the tree comes
    tree.addPropertyChangeListener("enabled", new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        if (tree.isEnabled() && isAtRulePanel(editor.getCurrentPanel()))
        {
          show(null);
          selectPanel(null);
        }
      }
    });
    updatePanelTree(tree);
    return tree;
  }

  /**
   * Puts the groups and panels of the editor's mode into the tree: the properties the mode does
   * not know are left out, and so is a group left empty.
   */
  public void updatePanelTree(ExtendedTree panelTree)
  {
    if (panelTree == null)
    {
      return;
    }

    DefaultMutableTreeNode root = (DefaultMutableTreeNode)panelTree.getModel().getRoot();
    TreePath selection = panelTree.getSelectionPath();
    String selected = null;

    if ((selection != null) &&
      (((DefaultMutableTreeNode)selection.getLastPathComponent()).getUserObject() instanceof StyleTab))
    {
      selected = ((Component)((DefaultMutableTreeNode)selection.getLastPathComponent()).getUserObject()).getName();
    }
    root.removeAllChildren();

    int mode = CSSEditor.getMode();

    if (mode != panelsMode)
    {
      // the panels made for the mode left go (they offer that mode's values)
      getPanelContainer();
      StyleTab current = editor.getCurrentPanel();
      boolean fontFaceShown = (current != null) && (current == fontFacePanel);
      boolean pageShown = (current != null) && (current == pagePanel);
      Vector old = new Vector(panels.values());
      old.addElement(fontFacePanel);
      old.addElement(pagePanel);

      for (int i = 0; i < old.size(); i++)
      {
        if (old.elementAt(i) != null)
        {
          panelContainer.remove((Component)old.elementAt(i));
        }
      }
      panels.clear();
      fontFacePanel = null;
      pagePanel = null;
      panelsMode = mode;

      // the at-rule panel shown is made again for the new mode
      if (fontFaceShown)
      {
        showFontFacePanel();
      }
      else if (pageShown)
      {
        showPagePanel();
      }
    }

    PropertyHelper helper = PropertyHelper.getInstance();

    for (int i = 0; i < GROUPS.length; i++)
    {
      DefaultMutableTreeNode group = new DefaultMutableTreeNode(groupLabel(GROUPS[i][0]));

      for (int j = 1; j < GROUPS[i].length; j++)
      {
        if (helper.isSupported(GROUPS[i][j], mode))
        {
          group.add(new DefaultMutableTreeNode(getPanel(GROUPS[i][j])));
        }
      }

      if (group.getChildCount() > 0)
      {
        root.add(group);
      }
    }

    if (mode == MORPHON)
    {
      DefaultMutableTreeNode group = new DefaultMutableTreeNode(groupLabel("morphonspecificLabel"));

      for (int j = 0; j < MORPHON_PROPERTIES.length; j++)
      {
        group.add(new DefaultMutableTreeNode(getPanel(MORPHON_PROPERTIES[j])));
      }
      root.add(group);
    }
    ((DefaultTreeModel)panelTree.getModel()).reload();
    panelTree.expandAll();

    // the panel of the property shown before stays, else the first panel comes (not while the
    // editor builds its window)
    if (editor.getPanelTree() == panelTree)
    {
      selectPanel(selected);
    }
  }

  /**
   * Selects the panel of the property in the tree, or the first panel of the tree when the
   * property is null or not in it.
   */
  private void selectPanel(String property)
  {
    if ((tree == null) || !tree.isEnabled())
    {
      return;
    }

    DefaultMutableTreeNode first = null;
    Enumeration nodes = ((DefaultMutableTreeNode)tree.getModel().getRoot()).preorderEnumeration();

    while (nodes.hasMoreElements())
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();

      if (!(node.getUserObject() instanceof StyleTab))
      {
        continue;
      }

      if (first == null)
      {
        first = node;
      }

      if ((property != null) && property.equals(((Component)node.getUserObject()).getName()))
      {
        first = node;
        break;
      }
    }

    if (first != null)
    {
      tree.setSelectionPath(new TreePath(first.getPath()));
    }
  }

  /**
   * Selects the panel of "@font-face" rules.
   */
  public void showFontFacePanel()
  {
    if (fontFacePanel == null)
    {
      fontFacePanel = new GroupSimplePanel(editor, "font-face", FONT_FACE_PROPERTIES);
    }
    show(fontFacePanel);
  }

  /**
   * Selects the panel of "@page" rules.
   */
  public void showPagePanel()
  {
    if (pagePanel == null)
    {
      pagePanel = new GroupSimplePanel(editor, "page", PAGE_PROPERTIES);
    }
    show(pagePanel);
  }

  /**
   * Whether the panel is the "@font-face" or the "@page" panel.
   */
  private boolean isAtRulePanel(StyleTab panel)
  {
    return (panel != null) && ((panel == fontFacePanel) || (panel == pagePanel));
  }

  /**
   * The label of a group: the resource string of its key, else the key.
   */
  private static String groupLabel(String key)
  {
    String label = Resources.getResourceString(key);
    return (label == null) ? key : label;
  }

  /**
   * The panel of a property, made the first time: "clip", "content" and the counters have panels
   * of their own, "tree-content" the content panel without quotes and counters, every other
   * property the panel of one value.
   */
  private StyleTab getPanel(String property)
  {
    StyleTab panel = (StyleTab)panels.get(property);

    if (panel == null)
    {
      if (property.equals("clip"))
      {
        panel = new ClipPanel(editor, property);
      }
      else if (property.equals("content"))
      {
        panel = new ContentTab(editor, property);
      }
      else if (property.equals("tree-content"))
      {
        panel = new ContentSimplePanel(editor, property);
      }
      else if (property.equals("counter-reset") || property.equals("counter-increment"))
      {
        panel = new CounterSimplePanel(editor, property);
      }
      else
      {
        panel = new PropertySimplePanel(editor, property);
      }
      panels.put(property, panel);
    }
    return panel;
  }

  /**
   * Shows the panel of the selected node, or the empty pane.
   */
  private void show(Object selected)
  {
    getPanelContainer();

    // the panel left puts its edits into the declaration first
    if ((editor.getCurrentPanel() != null) && (editor.getCurrentPanel() != selected))
    {
      editor.getCurrentPanel().unload();
    }

    if (selected instanceof StyleTab)
    {
      Component panel = (Component)selected;
      String name = String.valueOf(System.identityHashCode(panel));

      if (panel.getParent() != panelContainer)
      {
        panelContainer.add(panel, name);
      }
      cards.show(panelContainer, name);
      panelContainer.revalidate();
      editor.setCurrentPanel((StyleTab)selected);
      editor.updatePanel();
    }
    else
    {
      cards.show(panelContainer, EMPTY);
      panelContainer.revalidate();
      editor.setCurrentPanel(null);
    }
  }
}
