package com.zalbenix.xml;

/**
 * The answer of a grammar on whether an element's content is valid: status 0 is valid, 8 an
 * invalid value, any other value invalid content; message says why, or is null.
 */
public class ValidityResult {
  public int status;
  public String message;

  /**
   * A valid result with no message.
   */
  public ValidityResult() {
    this.status = 0;
    this.message = null;
  }
}
