package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.CssSourceDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the current style sheet as CSS text in the source dialog, where it can be edited and
 * applied back to the sheet.
 */
public class SourceAction extends AbstractAction
{
  private CSSEditor editor;

  public SourceAction(CSSEditor editor)
  {
    super("sourceaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    if (editor.getCSS() == null)
    {
      return;
    }

    // a new dialog each time: closing one takes its listeners off its text pane
    editor.sourceCodeDialog = new CssSourceDialog(editor);
    editor.sourceCodeDialog.refreshSourceText();
    editor.sourceCodeDialog.setVisible(true);
  }
}
