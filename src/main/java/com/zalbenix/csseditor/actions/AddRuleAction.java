package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.RuleDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds a new rule to the currently loaded style sheet.
 *
 * 
 */
public class AddRuleAction extends AbstractAction {

	private CSSEditor editor;

	/**
	 * Creates the Add rule action for the specified CSS editor.
	 */
    public AddRuleAction(CSSEditor editor) {
        super("addaction");
		this.editor = editor;
    }

	/**
	 * Adds a new rule and reloads the style sheet.
	 */
    public void actionPerformed(ActionEvent e) {
        RuleDialog ruleDialog = editor.getRuleDialog();
        // Passing null clears the dialog; a null result means the user cancelled.
        ruleDialog.setRuleText(null);
        String ruleText = ruleDialog.getRuleText();
        if (ruleText == null) {
        	return;
        } else {
            // The rule is added with an empty body; the tree is rebuilt only if the style sheet
            // accepted it.
            if (editor.getCSS().addRule(ruleText.concat("{ }"))) {
				editor.setNewRule(ruleText);
            	editor.initRuleList();
        	}
    	}
	}
}
