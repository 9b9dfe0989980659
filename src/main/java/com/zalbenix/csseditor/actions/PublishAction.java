package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Hands the current style sheet to the program the CSS editor is a plug-in of.
 */
public class PublishAction extends AbstractAction
{
  private CSSEditor editor;

  public PublishAction(CSSEditor editor)
  {
    super("publishaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    editor.updateStyle();
  }
}
