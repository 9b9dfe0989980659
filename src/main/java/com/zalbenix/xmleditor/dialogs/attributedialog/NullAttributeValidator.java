package com.zalbenix.xmleditor.dialogs.attributedialog;

/**
 * Default non validator.
 */
public class NullAttributeValidator implements AttributeValidator {

  /** get the error message for the error with code errorCode */
  public String getErrorMessage(int errorCode) {
    // Returns an empty message for every code, since validate never reports an error.
    return "";
  }

  /**
   * Tries to validate the value and gets the error code or zero.
   * 
   * @return the error code or zero
   */
  public int validate(String value, String originalValue,
      String attributeTypeInfo, String attributeTypeInfoOptionalInfo) {
    // Always accepts the value, whatever it is, including null or empty.
    return 0;
  }
}
