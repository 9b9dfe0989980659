package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds an :after rule for the selected rule.
 *
 * 
 */
public class AddAfterRuleAction extends AbstractAction {

	private CSSEditor editor;

	/**
	 * Creates the add after rule action for the specified CSS editor.
	 */
    public AddAfterRuleAction(CSSEditor editor) {
        super("addafterruleaction");
		this.editor = editor;
    }

	/**
	 * Adds a new :after rule for the currently selected rule.
	 */
    public void actionPerformed(ActionEvent e) {
        // Nothing is added when no rule is selected; for example "p" becomes "p:after".
        String ruleText = editor.getSelectedRuleName();
        if (ruleText == null) {
        	return;
        } else {
        	ruleText += ":after";
			editor.setNewRule(ruleText);
			StyleSheetEdit edit = new StyleSheetEdit(editor, (String)getValue(NAME));
            // Unlike AddRuleAction, the tree is rebuilt whether or not the rule was accepted.
            editor.getCSS().addRule(ruleText.concat("{ }"));
        	editor.initRuleList();
        	edit.end();
        }
    }

}
