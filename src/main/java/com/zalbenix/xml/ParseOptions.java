package com.zalbenix.xml;

/**
 * The options of a parse of a document into the editor: whether it is validated against its
 * grammar.
 */
public class ParseOptions {
  protected boolean validating;

  public boolean isValidating() {
    return validating;
  }

  public void setValidating(boolean validating) {
    this.validating = validating;
  }
}
