package com.zalbenix.csseditor.listeners;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.model.CSSDocument;
import com.zalbenix.csseditor.ui.MediaNode;
import com.zalbenix.csseditor.ui.RuleTree;
import com.zalbenix.dom.css.CSSCommentRule;
import com.zalbenix.dom.css.CSSNameSpaceRule;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;

/**
 * Follows the selection of the rule tree: the edits of the current property panel are put into
 * the declaration of the rule left, then the declaration of the selected rule becomes the
 * current one, the document gets the kind of the selected rule, and the panels and actions are
 * set for it. When the panel refuses its edits, the selection goes back to the rule left and the
 * tree may not expand or collapse.
 */
public class RuleSelectionListener implements TreeSelectionListener
{
  private RuleTree tree;
  private boolean allowsChange = true;
  private boolean reverting = false;

  public RuleSelectionListener(RuleTree tree)
  {
    this.tree = tree;
  }

  /**
   * Tells whether the tree may change its expansion: false while the current panel refuses its
   * edits.
   */
  public boolean allowsTreeChange()
  {
    return allowsChange;
  }

  public void valueChanged(TreeSelectionEvent e)
  {
    if (reverting)
    {
      return;
    }

    CSSEditor editor = CSSEditor.getInstance();
    CSSDocument document = editor.getCSSDocument();

    if (document == null)
    {
      return;
    }

    if ((editor.getCurrentPanel() != null) && (e.getOldLeadSelectionPath() != null) &&
      (editor.getCurrentPanel().unload() == false))
    {
      allowsChange = false;
      reverting = true;
      tree.setSelectionPath(e.getOldLeadSelectionPath());
      reverting = false;
      return;
    }
    allowsChange = true;

    TreePath path = e.getNewLeadSelectionPath();
    Object user = (path == null) ? null : ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();

    // a selector group stands for its plain rule (the first style rule in it)
    if ((user instanceof String) && (path != null))
    {
      DefaultMutableTreeNode group = (DefaultMutableTreeNode)path.getLastPathComponent();

      for (int i = 0; i < group.getChildCount(); i++)
      {
        Object child = ((DefaultMutableTreeNode)group.getChildAt(i)).getUserObject();

        if (child instanceof CSSStyleRule)
        {
          user = child;
          break;
        }
      }
    }

    CSSStyleDeclaration declaration = null;
    short kind = CSSEditor.KIND_MEDIA_RULE_ALL;

    if (user instanceof CSSStyleRule)
    {
      declaration = ((CSSStyleRule)user).getStyle();
      kind = ((CSSEditor.getMode() == 256) && editor.isMorphonRule((CSSStyleRule)user)) ?
        CSSEditor.KIND_STYLE_RULE_MORPHON : CSSEditor.KIND_STYLE_RULE;
    }
    else if (user instanceof MediaNode)
    {
      MediaNode media = (MediaNode)user;

      if (media.isAllMedia())
      {
        kind = CSSEditor.KIND_MEDIA_RULE_ALL;
      }
      else if (media.getGroupName().equals("morphon"))
      {
        kind = CSSEditor.KIND_MEDIA_RULE_MORPHON;
      }
      else
      {
        kind = CSSEditor.KIND_MEDIA_RULE;
      }
    }
    else if (user instanceof CSSFontFaceRule)
    {
      declaration = ((CSSFontFaceRule)user).getStyle();
      kind = CSSEditor.KIND_FONT_RULE;
    }
    else if (user instanceof CSSPageRule)
    {
      declaration = ((CSSPageRule)user).getStyle();
      kind = CSSEditor.KIND_PAGE_RULE;
    }
    else if (user instanceof CSSCharsetRule)
    {
      kind = CSSEditor.KIND_CHARSET_RULE;
    }
    else if (user instanceof CSSCommentRule)
    {
      kind = CSSEditor.KIND_COMMENT_RULE;
    }
    else if (user instanceof CSSNameSpaceRule)
    {
      kind = CSSEditor.KIND_NAMESPACE_RULE;
    }
    else if (user instanceof CSSImportRule)
    {
      kind = CSSEditor.KIND_IMPORT_RULE;
    }

    document.setCurrentDeclaration(declaration);
    document.setKind(kind);

    if (kind == CSSEditor.KIND_FONT_RULE)
    {
      editor.showFontFacePanel();
    }
    else if (kind == CSSEditor.KIND_PAGE_RULE)
    {
      editor.showPagePanel();
    }
    editor.updatePanel();
    editor.updateGuiForKind(kind);
  }
}
