/*
 * Cuts by running the editor's copy action and then its delete action on the same event, only when
 * a rule is selected in the rule tree.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Moves the rule selected in the rule tree to the clipboard.
 */
public class CutAction extends AbstractAction
{
  private CSSEditor editor;

  public CutAction(CSSEditor editor)
  {
    super("cutaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    if ((editor.getRulesTree() != null) && (editor.getRulesTree().getSelectedRule() != null))
    {
      // Copy runs first, while the rule is still in the sheet and selected.
      editor.getActionForName("copyaction").actionPerformed(event);
      editor.delAction.actionPerformed(event);
    }
  }
}
