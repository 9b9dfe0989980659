package com.zalbenix.text;

/**
 * The helper a model asks when an edit needs a decision it cannot take
 * alone. It is bound to one model.
 */
public abstract class EditorSupport
{
  protected XmlDocument document;

  protected EditorSupport(XmlDocument document)
  {
    this.document = document;
  }

  public XmlDocument getDocument()
  {
    return document;
  }

  /** Lets go of the model. */
  public void release()
  {
    document = null;
  }
}
