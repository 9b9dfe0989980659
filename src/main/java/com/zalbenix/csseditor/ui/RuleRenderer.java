package com.zalbenix.csseditor.ui;

import com.zalbenix.css.CssFontUtils;
import com.zalbenix.csseditor.utils.Resources;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleRule;

/**
 * Draws the nodes of the rule tree: a media group as "@media" and its media, a selector group by
 * its selector, a style rule of the group by its pseudo-element (or the label of the plain rule)
 * and every other rule by its CSS text.
 */
public class RuleRenderer extends DefaultTreeCellRenderer
{
  public RuleRenderer()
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
    return super.getTreeCellRendererComponent(tree, textOf(user), selected, expanded, leaf, row,
      hasFocus);
  }

  /**
   * Returns the text of the node's user object.
   */
  protected String textOf(Object user)
  {
    if (user instanceof CSSStyleRule)
    {
      String selector = CssFontUtils.withoutEscape(((CSSStyleRule)user).getSelectorText());

      if ((selector.indexOf(',') == -1) && ((selector.endsWith(":before")) ||
        (selector.endsWith(":after")) || (selector.endsWith(":first-letter")) ||
        (selector.endsWith(":first-line"))))
      {
        return selector.substring(selector.lastIndexOf(":"));
      }
      return Resources.getResourceString("NORMAL");
    }
    else if (user instanceof CSSRule)
    {
      return ((CSSRule)user).getCssText();
    }
    return (user == null) ? "" : user.toString();
  }
}
