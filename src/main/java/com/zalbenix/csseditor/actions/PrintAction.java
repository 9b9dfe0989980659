/*
 * Writes the current sheet as CSS text and prints it through a throwaway text area, whose print()
 * opens the print dialog.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Prints the text of the current style sheet.
 */
public class PrintAction extends AbstractAction
{
  private CSSEditor editor;

  public PrintAction(CSSEditor editor)
  {
    super("printaction");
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
      StringWriter text = new StringWriter();
      editor.getCSS().printIt(text);
      new JTextArea(text.toString()).print();
    }
    catch (Exception e)
    {
      // A failure while writing or printing is shown to the user as a message with the exception's
      // text.
      JOptionPane.showMessageDialog(editor.getFrame(), e.toString(), " OK ", JOptionPane.INFORMATION_MESSAGE);
    }
  }
}
