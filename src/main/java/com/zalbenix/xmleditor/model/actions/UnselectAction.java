/*
 * Clears the selection in the current pane by setting the caret to the mark, so the dot returns to
 * where the selection was anchored.
 */
package com.zalbenix.xmleditor.model.actions;

import java.awt.event.ActionEvent;

import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class UnselectAction
  extends AbstractEditorAction
{
  public UnselectAction()
  {
    super("unselect");
  }

  public void actionPerformed(ActionEvent e)
  {
    JTextComponent target = getEditorPane();
    if (target != null)
    {
      Document doc = target.getDocument();
      Caret caret = target.getCaret();
      target.setCaretPosition(caret.getMark());
    }
  }
}
