package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action to add a :before rule to the selected rule
 */
public class AddBeforeRuleAction extends AbstractAction {
  
  private CSSEditor editor;
  
  public AddBeforeRuleAction(CSSEditor editor) {
    super("addbeforeruleaction");
    this.editor = editor;
  }
  
  /**
   * Add a :before pseudo-element rule of the selected rule to the stylesheet.
   * @param event the action event
   */
  public void actionPerformed(ActionEvent event) {
    String rule=editor.getSelectedRuleName();
    // With no selected rule there is nothing to derive a pseudo-element from, so the stylesheet
    // stays untouched.
    if (rule==null) {
      return;
    }
    
    // A selected rule "p.note" becomes "p.note:before", which is then added with an empty body as
    // "p.note:before{ }".
    rule=new StringBuffer(rule)
                                   .append(":before").toString();
    
    editor.setNewRule(rule);
    StyleSheetEdit edit = new StyleSheetEdit(editor, (String)getValue(NAME));
    editor.getCSS().addRule(rule.concat("{ }"));
    // The rule list is rebuilt only after the rule is in the stylesheet, so the new entry shows
    // up.
    editor.initRuleList();
    edit.end();
  }
}
