/*
 * Undoes the newest edit in the current document's undo manager, such as a StyleSheetEdit.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

/**
 * Undoes the last edit of the current style sheet.
 */
public class UndoAction extends AbstractAction
{
  private CSSEditor editor;

  public UndoAction(CSSEditor editor)
  {
    super("undoaction");
    this.editor = editor;
    setEnabled(false);
  }

  public void actionPerformed(ActionEvent event)
  {
    try
    {
      editor.getCSSDocument().getUndoManager().undo();
    }
    catch (CannotUndoException e)
    {
      System.out.println("Unable to undo: " + e);
    }
    // The undo state is refreshed even when the undo failed, a failure that is only written to
    // standard output.
    editor.getCSSDocument().updateUndoState();
  }
}
