package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.PreviewDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows or hides the preview of the current style sheet.
 */
public class PreviewAction extends AbstractAction
{
  private CSSEditor editor;
  private PreviewDialog dialog;

  public PreviewAction(CSSEditor editor)
  {
    super("togglepreviewaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    if (getDialog().isVisible())
    {
      dialog.setVisible(false);
      CSSEditor.displayPreview = false;
    }
    else
    {
      // the sheet may have changed, or another sheet become the current one, while it was hidden
      dialog.refresh();
      dialog.setVisible(true);
      CSSEditor.displayPreview = true;
    }
  }

  /**
   * Returns the dialog, created on first use.
   */
  public synchronized PreviewDialog getDialog()
  {
    if (dialog == null)
    {
      dialog = new PreviewDialog(editor);
    }
    return dialog;
  }
}
