/*
 * Inserts a comment rule next to the rule or media node selected in the rules tree. It asks for
 * the text, finds the enclosing media and the selected rule's index in the style sheet, adds the
 * comment there, then mirrors it in the tree and selects it, all inside one StyleSheetEdit.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.CommentDialog;
import com.zalbenix.csseditor.ui.MediaNode;
import com.zalbenix.csseditor.ui.RuleTree;
import com.zalbenix.dom.css.CSSCommentRule;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleRule;

public class AddCommentAction extends AbstractAction
{
    private CSSEditor editor;

    public AddCommentAction(CSSEditor _editor)
    {
        super("addcommentaction");
        this.editor = _editor;
    }

    public void actionPerformed(ActionEvent evt)
    {

       CommentDialog dlg = new CommentDialog(editor);
       dlg.show();
       String comment = dlg.getComment();
       // A null or empty comment, or no selected node, returns before any edit is opened.
       if ((comment != null) && (!comment.equals(""))) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)editor.getRulesTree().getLastSelectedPathComponent();
          // Nothing selected
          if (node == null)
            return;

          RuleTree tree = editor.getRulesTree();
          // Find which media is selected
          DefaultMutableTreeNode root = tree.getRootNode();
          DefaultMutableTreeNode mediaNode = node;
          // Climbs to the nearest node, starting with the selection itself, that holds a
          // MediaNode, stopping at the root.
          while ((mediaNode != root) && (!(mediaNode.getUserObject() instanceof MediaNode))) {
            mediaNode = (DefaultMutableTreeNode)mediaNode.getParent();
          }
          // Sentinel media name kept when the selection lies outside any media node.
          String mediaId= "ALL_IMPOSSIBLE_MEDIA_NAME_!@#$%^&&*()";
          // A selected media node (or the root itself) sends the comment to top level: mediaNode
          // becomes the root and mediaId keeps the sentinel.
          if (mediaNode == node)
            mediaNode = root;
          else
            if (mediaNode != root)
              mediaId = ((MediaNode)mediaNode.getUserObject()).getMediaName();
          // Get CssRule
          int ruleIndex = -1;
          CSSRule cssRule = null;
          // A selected media node is indexed among the top-level rules; any other rule inside its
          // media rule, or among the top-level rules when no media rule matches. An index of -1
          // falls back to getInsertPosition().
          if (node.getUserObject() instanceof MediaNode) {
            CSSMediaRule mediaRule = tree.findMediaRule(((MediaNode)node.getUserObject()).getMediaName());
            if (mediaRule != null)
              ruleIndex = tree.indexOfRule(editor.getCSS().rules,mediaRule);
          } else {
            cssRule = (CSSRule)node.getUserObject();
            CSSMediaRule mediaRule = tree.findMediaRule(mediaId);
            if (mediaRule != null)
              ruleIndex =  tree.indexOfRule(mediaRule.getCssRules(),cssRule);
            else
              ruleIndex = tree.indexOfRule(editor.getCSS().rules,cssRule);
          }

          StyleSheetEdit edit = new StyleSheetEdit(editor, (String)getValue(NAME));
          CSSCommentRule commentRule = editor.getCSS().addCommentRuleInMedia(comment, mediaId, (ruleIndex != -1) ? ruleIndex : editor.getCSS().getInsertPosition());

          // Update tree model
          if(node.getUserObject() instanceof CSSStyleRule)
            node = (DefaultMutableTreeNode)node.getParent();
          // Position of the selected node, or of a style rule's parent node, among mediaNode's
          // children; -1 for a non-child falls back to getInsertPosition().
          int index = mediaNode.getIndex(node);
          tree.insertRule(commentRule,mediaNode,(index != -1) ? index : editor.getCSS().getInsertPosition());
          tree.selectRule(commentRule);
          edit.end();

      }

    }



}
