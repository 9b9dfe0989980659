/*
 * Reads plain text from the system clipboard and hands it to the sheet's addRule. When the sheet
 * accepts it, the rule tree is rebuilt and the change is recorded for undo.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds the rule text on the clipboard to the current style sheet.
 */
public class PasteAction extends AbstractAction
{
  private CSSEditor editor;

  public PasteAction(CSSEditor editor)
  {
    super("pasteaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    if (editor.getCSS() == null)
    {
      return;
    }

    try
    {
      Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);

      if ((contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor))
      {
        String text = (String)contents.getTransferData(DataFlavor.stringFlavor);

        StyleSheetEdit edit = new StyleSheetEdit(editor, (String)getValue(NAME));

        // The edit enters the undo history only when addRule succeeds; a rejected text leaves no
        // entry.
        if (editor.getCSS().addRule(text))
        {
          editor.initRuleList();
          edit.end();
        }
      }
    }
    catch (Exception e)
    {
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
