package com.zalbenix.xmleditor.dialogs.attributedialog;

import com.zalbenix.xmleditor.model.IdTable;
import com.zalbenix.xmleditor.utils.Messages;

/**
 * Validator for id values.
 */
public class IdValidator implements AttributeValidator
{

	/** Tool for accessing the model */
	protected AttributeDialog owner;

	/** may the value be empty? */
	public static final boolean ALLOW_EMPTY = false;

	/** error codes */
	public static final int NO_VALUE = 1, NOT_VALID= 2, IN_USE = 3;

	public IdValidator( AttributeDialog owner ) {
		this.owner = owner;
	}

	/** gets the error message for error number @param errorCode */
	public String getErrorMessage( int errorCode ) {
		String error = "";
		switch ( errorCode ) {
		case NO_VALUE:
			error = Messages.getString( "attributeframe.id.noemptymessage" );
			break;
		case NOT_VALID:
			error = Messages.getString( "attributeframe.id.notvalidmessage" );
			break;
		case IN_USE:
			error = Messages.getString( "attributeframe.id.inusemessage" );
			break;
		}
		return error;
	}

	/**
	 * Tries to validate the value and gets the error code or zero.
	 */
	public int validate( String value, String originalValue,
			String attributeTypeInfo, String attributeTypeInfoOptionalInfo ) 
	{
		// Null and "" give NO_VALUE before the model is consulted.
		if ( value != null && !value.equals("") ) 
		{
			// The ID table is fetched before the name check, so the owner must be set even when
			// the value is invalid.
			IdTable idTable = owner.getDtdSchema();
			if ( !com.zalbenix.xml.XmlUtils.isXmlName( value ) )
				return NOT_VALID;
			else if ( !idTable.isIdAvailable( value ) && !value.equals(originalValue) )
				// unless we're editing the current value...
				return IN_USE;
			return 0;
		}
		return NO_VALUE;
	}
}
