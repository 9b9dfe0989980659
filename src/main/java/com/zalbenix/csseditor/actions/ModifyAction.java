package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.AtRuleDialog;
import com.zalbenix.csseditor.dialogs.CommentDialog;
import com.zalbenix.csseditor.dialogs.RuleDialog;
import com.zalbenix.dom.css.CSSCommentRule;
import com.zalbenix.dom.css.CSSNameSpaceRule;
import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.stylesheets.MediaList;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Modifies an existing rule: a style rule's selector in the rule dialog, a comment in the
 * comment dialog, an at-rule in the at-rule dialog, an "@import" rule through the dialog of the
 * import rules and a namespace rule through the namespace dialog.
 *
 * 
 */
public class ModifyAction extends AbstractAction {

	private CSSEditor editor;

	/**
	 * Creates the modify rule action for the specified CSS editor.
	 */
    public ModifyAction(CSSEditor editor) {
        super("modifyaction");
		this.editor = editor;
    }

	/**
	 * Modifies the currently selected rule.
	 */
    public void actionPerformed(ActionEvent e) {
        JTree ruleTree = editor.getRulesTree();
        // Nothing happens with no selection or when the selection is no rule (a selector node).
        if ((ruleTree == null) || ruleTree.isSelectionEmpty() || (editor.getRulesTree().getSelectedRule() == null)) {
            return;
        }
        CSSRule selected = editor.getRulesTree().getSelectedRule();
        if (selected instanceof CSSImportRule) {
            editor.getImportDialog().modifyRule(selected);
            return;
        }
        if (selected instanceof CSSNameSpaceRule) {
            editor.getNamespaceDialog().modifyNamespaceRule((CSSNameSpaceRule)selected);
            return;
        }
        StyleSheetEdit edit = new StyleSheetEdit(editor, (String)getValue(NAME));
        if (selected instanceof CSSCommentRule) {
            modifyComment((CSSCommentRule)selected);
        } else if (!(selected instanceof CSSStyleRule)) {
            modifyAtRule(selected);
        } else {
            TreePath p = ruleTree.getSelectionPath();
            DefaultMutableTreeNode ruleNode = (DefaultMutableTreeNode)
                p.getLastPathComponent();
            CSSStyleRule rule = (CSSStyleRule) ruleNode.getUserObject();
            RuleDialog ruleDialog = editor.getRuleDialog();
            ruleDialog.setRuleText(rule.getCssText());
            String ruleText = ruleDialog.getRuleText();
            // A null result means the user cancelled and the tree is left unchanged.
            if (ruleText == null) {
            	return;
            } else {
                DefaultMutableTreeNode selectorNode = (DefaultMutableTreeNode)
                    p.getParentPath().getLastPathComponent();
                // When the rule is the selector's only child, the whole selector node is removed
                // from its parent and the current selection is reset.
                if (selectorNode.getChildCount() == 1) {
                    ((DefaultMutableTreeNode)p.getParentPath().getParentPath().getLastPathComponent()).remove(selectorNode);
	            	editor.resetCurrent();
                } else {
                    selectorNode.remove(ruleNode);
                }
                // The new text becomes the rule's selector, so the rule is rebuilt into the tree
                // under its new selector.
                rule.setSelectorText(ruleText);
                editor.getCSS().setModified(true);
                editor.initRuleList();
                editor.getRulesTree().selectRule(rule);
        	}
        }
        edit.end();
    }

    /**
     * Lets the user edit the text of the comment.
     */
    private void modifyComment(CSSCommentRule rule) {
        CommentDialog dialog = new CommentDialog(editor);
        String text = rule.getCssText();
        dialog.setComment(text.substring(2, text.length() - 2));
        dialog.setVisible(true);
        String comment = dialog.getComment();
        if (comment != null) {
            rule.setCssText(comment);
            editor.getCSS().setModified(true);
            editor.initRuleList();
            editor.getRulesTree().selectRule(rule);
        }
    }

    /**
     * Lets the user change the media of a media rule, the selector of a page rule or the encoding
     * of the charset rule (the kind of an at-rule stays).
     */
    private void modifyAtRule(CSSRule rule) {
        AtRuleDialog dialog = new AtRuleDialog(editor);
        dialog.populateFromRule(rule);
        dialog.setVisible(true);
        String result = dialog.getResult();
        if (result == null) {
            return;
        }
        if (rule instanceof CSSMediaRule) {
            // setMediaText of the parser's media list adds to the media: the old ones go first
            MediaList media = ((CSSMediaRule)rule).getMedia();
            while (media.getLength() > 0) {
                media.deleteMedium(media.item(0));
            }
            media.setMediaText(result.substring("@media".length()).trim());
        } else if (rule instanceof CSSPageRule) {
            ((CSSPageRule)rule).setSelectorText(result.substring("@page".length()).trim());
        } else if (rule instanceof CSSCharsetRule) {
            String encoding = result.substring(result.indexOf('"') + 1, result.lastIndexOf('"'));
            ((CSSCharsetRule)rule).setEncoding(encoding);
        } else {
            return;
        }
        editor.getCSS().setModified(true);
        editor.getRootElement().removeAllChildren();
        editor.initRuleList();
        editor.getRulesTree().selectRule(rule);
    }

}
