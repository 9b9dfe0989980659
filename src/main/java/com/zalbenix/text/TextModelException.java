package com.zalbenix.text;

/**
 * A failure while building or changing the document model.
 */
public class TextModelException extends TextException
{
  public TextModelException(String message)
  {
    super(message);
  }
}
