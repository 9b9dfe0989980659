package com.zalbenix.xmleditor.dialogs.attributedialog;

/**
 * Interface implemented by classes that specialize in validating attribute
 * data.
 */
public interface AttributeValidator 
{

	/** get the error message for the error with code errorCode */
	String getErrorMessage( int errorCode );
	
	/**
	 * Tries to validate the value and gets the error code or zero.
	 *
	 * @return the error code or zero
	 */
	int validate( String value, String originalValue, String attributeTypeInfo,
	String attributeTypeInfoOptionalInfo );

}
