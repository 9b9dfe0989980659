package com.zalbenix.xml;

import java.util.Hashtable;

/**
 * The entity declarations of a document type declaration, general and parameter entities
 * apart, each table keyed by entity name.
 */
public class DTDDeclarations {
  protected Hashtable generalEntities = new Hashtable();
  protected Hashtable parameterEntities = new Hashtable();

  /**
   * While set, new declarations are not recorded.
   */
  protected boolean disabled = false;
}
