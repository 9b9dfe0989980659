package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.StyleRuleFindDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows or hides the dialog that finds a style rule by its selector or properties.
 */
public class FindAction extends AbstractAction
{
  private CSSEditor editor;
  private StyleRuleFindDialog dialog;

  public FindAction(CSSEditor editor)
  {
    super("findaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    getDialog().setVisible(!dialog.isVisible());
  }

  /**
   * Returns the dialog, created on first use.
   */
  public synchronized StyleRuleFindDialog getDialog()
  {
    if (dialog == null)
    {
      dialog = new StyleRuleFindDialog(editor);
    }
    return dialog;
  }
}
