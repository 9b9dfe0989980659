package com.zalbenix.text;

/**
 * The comment node the model is built of: a comment whose text lies in the
 * document content, so it is read through its offsets.
 */
public class CommentNode extends CommentElement
{
  public CommentNode(XmlDocument document, String text)
  {
    super(document, text);
  }
}
