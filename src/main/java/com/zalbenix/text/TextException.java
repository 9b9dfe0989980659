package com.zalbenix.text;

/**
 * Base of the exceptions of the text model and of the loading of
 * documents and grammars into it.
 */
public class TextException extends Exception
{
  public TextException(String message)
  {
    super(message);
  }
}
