package com.zalbenix.ui;

import com.zalbenix.utils.ListUtils;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class extends a regular JTree object by allowing it to set and retrieve
 * a set of tree nodes that are marked as 'expanded'.
 */
public class StyleTree extends JTree
{

  protected Icon expandedIcon = null;
  protected Icon collapsedIcon = null;
  protected Icon openIcon = null;
  protected Icon closedIcon = null;
  protected Icon leafIcon = null;

  /**
   * Class constructor
   */
  public StyleTree()
  {
    super();
  }

  /**
   * Class constructor
   * @param model The TreeModel to use as the data model
   */
  public StyleTree(DefaultTreeModel model)
  {
    super(model);
  }

  /**
   * Expands all nodes in the tree.
   */
  public void expandAll()
  {
      getRowCount();
      getModel();

      // getRowCount is read on every pass. Expanding row i inserts its children right after it, so
      // the loop reaches and expands them too. Example: a collapsed root with two children, each
      // with one child, grows from 1 row to 3, then 4, then 5, and every node ends up expanded.
      for(int i = 0; i < getRowCount(); i++) {
         expandRow(i);
      }
  }

  /**
   * Expands the paths in this object that are given in the Vector in its
   * argument.
   * @param expandedPaths a Vector, that holds a list of paths with TreeNodes
   * as objects
   */
  public void expandPaths(Vector expandedPaths) {
      int i;

      TreeNode[] path;
      for (i = 0; i < expandedPaths.size(); i++) {
          // Elements must be TreeNodes. A null element yields a null path and is skipped. A node
          // outside the model's root gets a path starting at its topmost ancestor.
          path = getNodePath((TreeNode)(expandedPaths.elementAt(i)));
          if (path != null) {
              if (path.length > 0) {
                // setExpandedState also expands every ancestor, so the deepest nodes collected by
                // getExpandedNodes are enough to restore the whole expanded state.
                setExpandedState(new TreePath(path), true);
              }
          }
      }
  }

  /**
   * A recursive method that collects the deepest expanded nodes below the
   * given node, i.e. expanded nodes none of whose children are expanded.
   * The nodes are added to a Vector of TreeNode objects.
   */
  protected void collectExpanded(TreeNode from, Vector results, TreePath path) {
      int i;
      boolean hasExpanded;
      TreeNode child;
      TreePath newPath;

      // First check whether any children are expanded; if any is, then
      // this node is NOT a top-level node
      hasExpanded = false;
      for (i = 0; i < from.getChildCount(); i++) {
          child = from.getChildAt(i);
          // Every child is visited whether or not an earlier one was expanded. Expanded nodes in
          // all branches are collected, in depth-first order.
          newPath = path.pathByAddingChild(child);
          if (!hasExpanded) {
              hasExpanded = isExpanded(newPath);
          }
          collectExpanded(child, results, newPath);
          // Resets path to the path of from, which the check below needs.
          path = newPath.getParentPath();
      }

      // Then, if we haven't found expanded children, we find out whether
      // THIS node was expanded; if it is, then we want to store it
      if ((!hasExpanded) && (isExpanded(path))) {
          results.addElement(from);
      }
  }

  /**
   * Returns an array of TreeNode objects, from the root of the tree down to
   * the given node.
   * @param node The node whose path from the root is to be built.
   * @see javax.swing.tree.DefaultMutableTreeNode#getPath
   */
  public TreeNode[] getNodePath(TreeNode node) {
      return buildNodePath(node, 0);
  }

  /**
   * Recursively builds the path to the given node; depth is the number of
   * nodes already placed below it.
   */
  protected TreeNode[] buildNodePath(TreeNode node, int depth) {
      TreeNode[] path;

      if (node == null) {
          // Ran past the top without meeting the root
          if (depth == 0) {
            return null;
          } else {
            path = new TreeNode[depth];
          }
      } else {
          depth++;
          if (node == getModel().getRoot()) {
              path = new TreeNode[depth];
          } else {
              path = buildNodePath(node.getParent(), depth);
          }
          // Example: for root R, child A and grandchild B, the innermost call sees depth 3 at R
          // and creates a 3-slot array. As the calls return, R goes to slot 0, A to slot 1 and B
          // to slot 2.
          path[path.length-depth] = node;
      }
      return path;
  }

  /**
   * Builds a list of the deepest expanded nodes below the given TreeNode.
   * The result is a Vector containing the expanded TreeNodes.
   */
  public Vector getExpandedNodes(TreeNode from) {
      Vector results;
      TreePath rootPath;

      results = new Vector();
      rootPath = ListUtils.getTreePath(from);
      collectExpanded(from, results, rootPath);
      return results;
  }

  /**
   * Shows or hides the tree's expand/collapse handle icons, according to the
   * boolean parameter. Hidden icons are remembered so they can be restored.
   *
   * @param b A boolean value indicating whether the icons should be
   * visible (returning them) or not.
   */
  public void setFolderIconsVisible(boolean b) {
      BasicTreeUI ui;

      // If we're trying to make icons visible but none were saved, get out
      if ((b) && (expandedIcon == null)) {
        // A null saved icon means nothing is hidden, so calls should alternate. Hiding twice saves
        // the already-null icons. If the expanded icon was null when hidden, showing has nothing
        // to restore.
        return;
      }

      // Requires a look and feel whose tree UI is a BasicTreeUI.
      ui = ((BasicTreeUI)(getUI()));

      if (b) {
        // Reset icons appropriately and set our references to null again
        ui.setExpandedIcon(expandedIcon);
        ui.setCollapsedIcon(collapsedIcon);
        expandedIcon = null;
        collapsedIcon = null;
      } else {
        // Remember current icons
        expandedIcon = ui.getExpandedIcon();
        collapsedIcon = ui.getCollapsedIcon();
        // Set Tree UI's icons to null
        ui.setExpandedIcon(null);
        ui.setCollapsedIcon(null);
      }

      repaint();
  }

  /**
   * Shows or hides the cell renderer's open, closed and leaf icons,
   * according to the boolean parameter. Hidden icons are remembered so they
   * can be restored.
   *
   * @param b A boolean value indicating whether the icons should be
   * visible (returning them) or not.
   */
  public void setCellIconsVisible(boolean b) {
      DefaultTreeCellRenderer render;

      // If we're trying to make icons visible but none were saved, get out
      if ((b) && (openIcon == null)) {
        return;
      }

      // Requires the default cell renderer type; a custom renderer of another class fails the
      // cast.
      render = ((DefaultTreeCellRenderer)(getCellRenderer()));
      if (b) {
        // Reset icons appropriately and set our references to null again
        render.setOpenIcon(openIcon);
        render.setClosedIcon(closedIcon);
        render.setLeafIcon(leafIcon);
        openIcon = null;
        closedIcon = null;
        leafIcon = null;
      } else {
        // Remember current icons
        openIcon = render.getOpenIcon();
        closedIcon = render.getClosedIcon();
        leafIcon = render.getLeafIcon();
        // Set renderer's icons to null
        render.setOpenIcon(null);
        render.setClosedIcon(null);
        render.setLeafIcon(null);
      }
      repaint();
  }

}
