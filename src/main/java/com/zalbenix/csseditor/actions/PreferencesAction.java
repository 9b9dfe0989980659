package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the preferences of the CSS editor. The preferences dialog of the current version is not
 * in the build yet, so the action stays disabled.
 */
public class PreferencesAction extends AbstractAction
{
  private CSSEditor editor;

  public PreferencesAction(CSSEditor editor)
  {
    super("preferencesaction");
    this.editor = editor;
    setEnabled(false);
  }

  public void actionPerformed(ActionEvent event)
  {
  }
}
