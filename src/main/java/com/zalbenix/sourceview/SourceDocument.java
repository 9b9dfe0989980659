package com.zalbenix.sourceview;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * The document of a source view: the text of a file being edited as text.
 */
public class SourceDocument extends DefaultStyledDocument
{
  public SourceDocument()
  {
  }

  /**
   * Replaces length characters from offset by the text, as one edit.
   * @throws BadLocationException when the range lies outside the document
   */
  public void replace(int offset, int length, String text) throws BadLocationException
  {
    replace(offset, length, text, null);
  }
}
