package com.zalbenix.xmleditor.model;

/**
 * Thrown when the document store does not know a document id, or cannot read or write the state
 * it keeps for a document (modified, committed, validated, autosaved).
 */
public class DocumentStoreException extends Exception {

  public DocumentStoreException(String message) {
    super(message);
  }
}
