package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.w3c.dom.css.CSSRule;

/**
 * Deletes the rule selected in the rule tree (a rule of any kind) from the style sheet.
 */
public class DeleteAction extends AbstractAction
{
  private CSSEditor editor;

  public DeleteAction(CSSEditor editor)
  {
    super("delaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    CSSRule rule = (editor.getRulesTree() == null) ? null : editor.getRulesTree().getSelectedRule();

    if (rule == null)
    {
      return;
    }

    StyleSheetEdit edit = new StyleSheetEdit(editor, (String)getValue(NAME));
    editor.getCSS().removeRule(rule);
    editor.resetCurrent();
    editor.initRuleList();
    editor.updatePanel();
    editor.updateExternalDialogs();
    edit.end();
  }
}
