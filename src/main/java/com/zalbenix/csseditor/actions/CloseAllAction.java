/*
 * Closes every open sheet after the editor checks the modified ones; a false result from that
 * check cancels the whole close.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes every style sheet, after asking whether modified ones are to be saved.
 */
public class CloseAllAction extends AbstractAction
{
  private CSSEditor editor;

  public CloseAllAction(CSSEditor editor)
  {
    super("closeallaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    if (editor.checkAllModified() == false)
    {
      return;
    }

    // Each pass makes tab 0 current and closes it, so the loop ends when the document count
    // reaches zero.
    while (editor.getTabbedPane().getDocumentCount() > 0)
    {
      editor.setCurrentDocumentNumber(0);
      editor.getTabbedPane().selectTab(0);
      editor.close();
    }
  }
}
