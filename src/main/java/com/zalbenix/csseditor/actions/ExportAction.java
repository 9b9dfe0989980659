/*
 * Writes the current sheet to a target the user picks through SaveAsAction.chooseTarget with the
 * export title key. Without a sheet or a chosen target the action ends without a message.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Writes a copy of the current style sheet to a file; the sheet keeps its own location.
 */
public class ExportAction extends AbstractAction
{
  protected CSSEditor editor;

  private final static String EXPORT_TITLE_KEY = "export.title";

  public ExportAction(CSSEditor editor)
  {
    this(editor, "exportaction");
  }

  /**
   * Lets subclasses register the same export under another action name, as ExportAction2 does.
   */
  protected ExportAction(CSSEditor editor, String name)
  {
    super(name);
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    CSSStyleSheet2 css = editor.getCSS();

    if (css == null)
    {
      return;
    }

    ChosenResource target = SaveAsAction.chooseTarget(editor, EXPORT_TITLE_KEY);
    if (target == null)
    {
      return;
    }

    try
    {
      css.writeTo(target.getSystemID());
    }
    catch (Exception e)
    {
      // Any failure of the write is shown to the user as the exception's text in a message dialog.
      JOptionPane.showMessageDialog(editor.getFrame(), e.toString(), " OK ", JOptionPane.INFORMATION_MESSAGE);
    }
  }
}
