package com.zalbenix.csseditor.utils;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.panel.StyleTab;
import com.zalbenix.ui.ExtendedTree;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JPanel;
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
 * into the tree by updatePanelTree.
 */
public class TreePanelManager
{
  /**
   * Name of the empty card of the container.
   */
  private static final String EMPTY = "csseditor.panel.empty";

  private static JPanel panelContainer = null;
  private static CardLayout cards = new CardLayout();

  private CSSEditor editor;
  private ExtendedTree tree;

  public TreePanelManager(CSSEditor editor)
  {
    this.editor = editor;
  }

  /**
   * Returns the container that shows the selected panel.
   */
  public static Component getPanelContainer()
  {
    if (panelContainer == null)
    {
      panelContainer = new JPanel(cards);
      panelContainer.add(new JPanel(), EMPTY);
    }
    return panelContainer;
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
        show((path == null) ? null : ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject());
      }
    });
    updatePanelTree(tree);
    return tree;
  }

  /**
   * Puts the groups and panels of the editor's mode into the tree. No property panel of the
   * current version is in the build yet, so the tree has no groups.
   */
  public void updatePanelTree(ExtendedTree panelTree)
  {
    if (panelTree == null)
    {
      return;
    }

    DefaultMutableTreeNode root = (DefaultMutableTreeNode)panelTree.getModel().getRoot();
    root.removeAllChildren();
    ((DefaultTreeModel)panelTree.getModel()).reload();
    panelTree.expandAll();
  }

  /**
   * Selects the panel of "@font-face" rules.
   */
  public void showFontFacePanel()
  {
    selectPanel("font-face");
  }

  /**
   * Selects the panel of "@page" rules.
   */
  public void showPagePanel()
  {
    selectPanel("page");
  }

  /**
   * Selects the panel of the given name, if the tree holds it.
   */
  private void selectPanel(String name)
  {
    if (tree == null)
    {
      return;
    }

    Enumeration nodes = ((DefaultMutableTreeNode)tree.getModel().getRoot()).depthFirstEnumeration();

    while (nodes.hasMoreElements())
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();

      if ((node.getUserObject() instanceof StyleTab) &&
        name.equals(((Component)node.getUserObject()).getName()))
      {
        tree.setSelectionPath(new TreePath(node.getPath()));
        return;
      }
    }
  }

  /**
   * Shows the panel of the selected node, or the empty pane.
   */
  private void show(Object selected)
  {
    getPanelContainer();

    if (selected instanceof StyleTab)
    {
      Component panel = (Component)selected;
      String name = String.valueOf(System.identityHashCode(panel));

      if (panel.getParent() != panelContainer)
      {
        panelContainer.add(panel, name);
      }
      cards.show(panelContainer, name);
      editor.setCurrentPanel((StyleTab)selected);
      editor.updatePanel();
    }
    else
    {
      cards.show(panelContainer, EMPTY);
      editor.setCurrentPanel(null);
    }
  }
}
