package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the current style sheet without asking; the close button of a tab asks first.
 */
public class CloseAction2 extends AbstractAction
{
  private CSSEditor editor;

  public CloseAction2(CSSEditor editor)
  {
    super("closetabaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    editor.close();
  }
}
