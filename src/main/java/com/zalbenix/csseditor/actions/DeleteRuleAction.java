/*
 * Removes the rule selected in the rules tree from both the style sheet and the tree, where each
 * rule node sits under a selector node below the root. It then refreshes the rule list and the
 * property panel.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.css.CSSStyleRule;

/**
 * Deletes an existing rule.
 *
 * 
 */
public class DeleteRuleAction extends AbstractAction {

	private CSSEditor editor;

	/**
	 * Creates the delete rule action for the specified CSS editor.
	 */
    public DeleteRuleAction(CSSEditor editor) {
        super("delaction");
		this.editor = editor;
    }

	/**
	 * Deletes the currently selected rule.
	 */
    public void actionPerformed(ActionEvent e) {
        // The selected node must hold a CSSStyleRule and lie at least two levels below the root,
        // because the cast and the parent and grandparent lookups depend on it.
        JTree ruleTree = editor.getRulesTree();
        if (!ruleTree.isSelectionEmpty()) {
            TreePath p = ruleTree.getSelectionPath();
            DefaultMutableTreeNode ruleNode = (DefaultMutableTreeNode) p.getLastPathComponent();
            editor.getCSS().removeRule( (CSSStyleRule)ruleNode.getUserObject());
            DefaultMutableTreeNode selectorNode = (DefaultMutableTreeNode)
                p.getParentPath().getLastPathComponent();
            // A count of 1 means the deleted rule was the selector's last one, so the empty
            // selector node is removed from its parent and the current selection is reset.
            if (selectorNode.getChildCount() == 1) {
                ( (DefaultMutableTreeNode)p.getParentPath().getParentPath().
                    getLastPathComponent()).remove(selectorNode);
            	editor.resetCurrent();
            } else {
                // Otherwise only the rule node goes, and the first remaining rule under the same
                // selector becomes the selection.
                selectorNode.remove(ruleNode);
                editor.getRulesTree().setSelectionPath(
					new TreePath(((DefaultMutableTreeNode)selectorNode.getFirstChild()).getPath()));
            }
            editor.initRuleList();
            editor.updatePanel();
        }
    }

}
