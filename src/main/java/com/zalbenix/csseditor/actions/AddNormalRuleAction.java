/*
 * Adds a new empty rule whose selector is the name of the rule currently selected in the editor,
 * then rebuilds the rule list; nothing happens when no rule is selected.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to add a rule 
 */
public class AddNormalRuleAction extends AbstractAction {
  
  private CSSEditor editor;
  
  public AddNormalRuleAction(CSSEditor editor) {
    super("addnormalruleaction");
    
    this.editor = editor;
  }
  
  /**
   * Handle the action  
   * @param event the action event
   */
  public void actionPerformed(ActionEvent event) {
    String rule = editor.getSelectedRuleName();
    if (rule==null) {
      return;
    }
    
    editor.setNewRule(rule);
    StyleSheetEdit edit = new StyleSheetEdit(editor, (String)getValue(NAME));
    // For a selected rule named "h1" the text added to the stylesheet is "h1{ }".
    editor.getCSS().addRule(rule.concat("{ }"));
    editor.initRuleList();
    edit.end();
  }
}
