package com.zalbenix.xml.xerces2;

import java.util.Hashtable;

/**
 * Options of the Xerces 2 parse of a document: the grammars to fall back on when a document
 * names none (see FallbackGrammarsPanel: a DTD under "!*$FALLBACK_DTD$*!", else schemas by
 * namespace).
 */
public class
  ParserFeatures
{
  protected
  Hashtable
  fallbackGrammars = new Hashtable();

  public
  ParserFeatures(
  )
  {
  }

  public void
  setFallbackGrammars(
    Hashtable  grammars
  )
  {
    this.fallbackGrammars = grammars != null ? grammars : new Hashtable();
  }

  public Hashtable
  getFallbackGrammars(
  )
  {
    return fallbackGrammars;
  }
}
