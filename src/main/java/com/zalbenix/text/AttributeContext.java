package com.zalbenix.text;

/**
 * What a grammar needs from the document when it makes the attributes an
 * element must have: values for new ID attributes.
 */
public interface AttributeContext
{
  /** A new ID, not used yet in the document. */
  public String nextId();
}
