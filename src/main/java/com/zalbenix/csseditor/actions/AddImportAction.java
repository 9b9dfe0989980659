package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds an "@import" rule through the dialog of the import rules.
 */
public class AddImportAction extends AbstractAction
{
  private CSSEditor editor;

  public AddImportAction(CSSEditor editor)
  {
    super("addimportaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    editor.getImportDialog().addImportRule();
  }
}
