package com.zalbenix.text;

import com.zalbenix.chooser.ChosenResource;

/**
 * Where a document comes from and where it goes: the resource it was
 * chosen from (opened) and the resource it is saved to.
 */
public class SourceHolder
{
  /** The resource the document was chosen from, or null. */
  protected ChosenResource source;

  /** The resource the document is saved to, or null. */
  protected ChosenResource savingResource;

  /** The resource the document was chosen from, or null. */
  public ChosenResource getChosenResource()
  {
    return source;
  }

  public void setSource(ChosenResource source)
  {
    this.source = source;
  }

  /** Sets the resource the document is saved to. */
  public void setSavingResource(ChosenResource savingResource)
  {
    this.savingResource = savingResource;
  }
}
