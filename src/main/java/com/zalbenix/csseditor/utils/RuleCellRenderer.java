package com.zalbenix.csseditor.utils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the nodes of the CSS editor's panel tree: a group by its name, a panel by its title
 * (the resource string of its name, else its name).
 */
public class RuleCellRenderer extends DefaultTreeCellRenderer
{
  public RuleCellRenderer()
  {
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
    boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    Object user = value;

    if (value instanceof DefaultMutableTreeNode)
    {
      user = ((DefaultMutableTreeNode)value).getUserObject();
    }

    String text = "";

    if (user instanceof Component)
    {
      String name = ((Component)user).getName();
      text = Resources.getResourceString(name);

      if (text == null)
      {
        text = name;
      }
    }
    else if (user != null)
    {
      text = user.toString();
    }
    return super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, hasFocus);
  }
}
