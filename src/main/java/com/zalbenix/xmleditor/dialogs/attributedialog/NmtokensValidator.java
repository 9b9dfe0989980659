package com.zalbenix.xmleditor.dialogs.attributedialog;

import com.zalbenix.xmleditor.utils.Messages;

import java.util.StringTokenizer;

/**
 * Validator for nmtokens values.
 */
public class NmtokensValidator implements AttributeValidator {

  /** Tool for accessing the model */
  protected AttributeDialog owner;

  /** error codes */
  public static final int INVALID_CODE = 1, EMPTY_CODE = 2;

  /** may the value be empty? */
  public static final boolean ALLOW_EMPTY = false;

  /** remember last invalid token */
  protected String lastInvalidToken;

  public NmtokensValidator(AttributeDialog owner) {
    this.owner = owner;
  }

  /**
   * Gets the error message for error number @param errorCode
   */
  public String getErrorMessage(int errorCode) {
    String message = "";
    switch (errorCode) {
    case INVALID_CODE:
      // Reuses the nmtoken message keys and adds the stored token in brackets.
      message = Messages.getString("attributeframe.nmtoken.invalidmessage") + " [" + lastInvalidToken + "]";
      break;
    case EMPTY_CODE:
      message = Messages.getString("attributeframe.nmtoken.emptymessage");
      break;
    }
    return message;
  }

  /**
   * Tries to validate the value and gets the error code or zero.
   * 
   * @return the error code or zero
   */
  public int validate(String value, String originalValue,
      String attributeTypeInfo, String attributeTypeInfoOptionalInfo) {
    // Null, "" and a value of only whitespace give EMPTY_CODE, since they yield no tokens.
    if (value != null && !value.trim().equals("")) {
      // Splits on the default whitespace delimiters, so "a  b" gives the tokens "a" and "b".
      StringTokenizer tokenizer = new StringTokenizer(value);
      //for each segment of the value    
      while (tokenizer.hasMoreTokens()) {
        String token = tokenizer.nextToken();
        if (!org.apache.xerces.util.XMLChar.isValidNmtoken(token)) {
          // Only the first invalid token is kept; getErrorMessage appends it, e.g. "[a=b]", so it
          // must run after validate.
          lastInvalidToken = token;
          return INVALID_CODE;
        }
      }
      return 0;
    }
    return EMPTY_CODE;
  }
}
