package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.RuleDialog;
import org.w3c.dom.css.CSSStyleRule;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Modifies an existing rule.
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
        // Nothing happens with no selection; the selected node is taken to be a rule whose parent
        // is a selector node.
        if (!ruleTree.isSelectionEmpty()) {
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
                editor.initRuleList();
        	}
        }
    }

}
