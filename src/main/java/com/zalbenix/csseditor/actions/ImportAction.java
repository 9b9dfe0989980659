/*
 * Toggles the dialog of the import rules and records in CSSEditor.displayImport whether it is now
 * shown.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.ImportRulesDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows or hides the dialog of the "@import" rules.
 */
public class ImportAction extends AbstractAction
{
  private CSSEditor editor;
  private ImportRulesDialog dialog;

  public ImportAction(CSSEditor editor)
  {
    super("toggleimportaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    // getDialog() must be called first, because it creates the dialog that the dialog field used
    // below depends on.
    if (getDialog().isVisible())
    {
      dialog.setVisible(false);
      CSSEditor.displayImport = false;
    }
    else
    {
      dialog.setVisible(true);
      CSSEditor.displayImport = true;
    }
  }

  /**
   * Returns the dialog, created on first use.
   */
  public synchronized ImportRulesDialog getDialog()
  {
    // The method is synchronized, so concurrent first calls create only one dialog.
    if (dialog == null)
    {
      dialog = new ImportRulesDialog(editor);
    }
    return dialog;
  }
}
