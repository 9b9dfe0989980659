/*
 * Selects the rule tree's rows from 0 to the last. Only rows currently shown count, so children of
 * collapsed nodes are not selected.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Selects every row of the rule tree.
 */
public class SelectAllAction extends AbstractAction
{
  private CSSEditor editor;

  public SelectAllAction(CSSEditor editor)
  {
    super("selectallaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    if (editor.getRulesTree() != null)
    {
      editor.getRulesTree().setSelectionInterval(0, editor.getRulesTree().getRowCount() - 1);
    }
  }
}
