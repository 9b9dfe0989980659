package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds a namespace rule through the dialog of the namespace rules.
 */
public class AddNamespaceAction extends AbstractAction
{
  private CSSEditor editor;

  public AddNamespaceAction(CSSEditor editor)
  {
    super("addnamespaceaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    editor.getNamespaceDialog().addNamespaceRule();
  }
}
