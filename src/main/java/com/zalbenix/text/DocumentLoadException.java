package com.zalbenix.text;

/**
 * A failure while loading a document (or the grammar it needs) into the
 * model.
 */
public class DocumentLoadException extends TextModelException
{
  public DocumentLoadException(String message)
  {
    super(message);
  }
}
