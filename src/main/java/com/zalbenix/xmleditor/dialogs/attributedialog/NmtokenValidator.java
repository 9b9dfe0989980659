package com.zalbenix.xmleditor.dialogs.attributedialog;

import com.zalbenix.xmleditor.utils.Messages;

/**
 * Validator for nmtoken values.
 */
public class NmtokenValidator implements AttributeValidator {

  /** Tool for accessing the model */
  protected AttributeDialog owner;

  /** error codes */
  public static final int INVALID_CODE = 1, EMPTY_CODE = 2;

  /** may the value be empty? */
  public static final boolean ALLOW_EMPTY = false;

  public NmtokenValidator(AttributeDialog owner) {
    this.owner = owner;
  }

  /**
   * Gets the error message for error number @param errorCode
   */
  public String getErrorMessage(int errorCode) {
    String message = "";
    // Unknown codes, including zero, fall through to the empty message.
    switch (errorCode) {
    case INVALID_CODE:
      message = Messages.getString("attributeframe.nmtoken.invalidmessage");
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
    // Null and "" both count as empty and yield EMPTY_CODE; ALLOW_EMPTY is not consulted here.
    if (value != null && !value.equals("")) {
      // The whole value must be a single name token, so a value with embedded spaces fails with
      // INVALID_CODE.
      if (!org.apache.xerces.util.XMLChar.isValidNmtoken(value)) {
        return INVALID_CODE;
      }
      return 0;
    }
    return EMPTY_CODE;
  }
}
