package com.zalbenix.xml.xerces2;

import com.zalbenix.xml.AttributeDeclaration;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.xerces.impl.dtd.XMLAttributeDecl;
import org.apache.xerces.impl.dtd.XMLSimpleType;

/**
 * This implementation restricts the Xerces implementation to  a get-only
 * interface.
 */
public class
  Xerces2AttributeDecl
extends
  XMLAttributeDecl
implements
  AttributeDeclaration
{
  /**
   * Constructs an Xerces attribute declaration.
   *
   * @param impl The implementation to front.
   */
  public
  Xerces2AttributeDecl(
    XMLAttributeDecl  impl
  )
  {
    // Takes impl's name, simple type and optional flag.
    setValues( impl.name, impl.simpleType, impl.optional );
  }

  /**
   * The getters read name and simpleType, so these must be filled in before any getter is used.
   */
  public
  Xerces2AttributeDecl(
  )
  {
  }


  //
  // Public methods
  //

  /**
   * Returns the namespace-sensitive attribute name.
   */
  public String
  getName(
  )
  {
    return name.rawname;
  } // getName()


  public String
  getLocalName(
  )
  {
    return name.localpart;
  }
  
  
  public String
  getNamespaceURI(
  )
  {
    return name.uri;
  }
  
  
  public String
  getPrefix(
  )
  {
    return name.prefix;
  }
  
  
  public String
  toString(
  )
  {
    return getDumpString();
  }

  /** Returns a debugging description of this declaration. */
  public String
  getDumpString(
  )
  {
    StringBuffer
    buf = new StringBuffer();

    buf.append( "Xerces2AttributeDecl" );

    buf.append( ", name=" );
    buf.append( getName() );

    buf.append( ", type=" );
    buf.append( getTypeString() );

    buf.append( ", defaultType=" );

    // getDefaultValueType here only returns 11 to 14, so UNKNOWN appears only if that method is
    // overridden. Any other code appends nothing.
    switch( getDefaultValueType() )
    {
      case com.zalbenix.xml.XMLAttributeDecl.DECLAREDTYPE_UNKNOWN:
        buf.append( "UNKNOWN" );
        break;
      case com.zalbenix.xml.XMLAttributeDecl.DEFAULTTYPE_FIXED:
        buf.append( "FIXED" );
        break;
      case com.zalbenix.xml.XMLAttributeDecl.DEFAULTTYPE_NOTFIXED:
        buf.append( "NOTFIXED" );
        break;
      case com.zalbenix.xml.XMLAttributeDecl.DEFAULTTYPE_IMPLIED:
        buf.append( "IMPLIED" );
        break;
      case com.zalbenix.xml.XMLAttributeDecl.DEFAULTTYPE_REQUIRED:
        buf.append( "REQUIRED" );
        break;
    }

    return buf.toString();
  } // getDumpString():String


  /** Returns the attribute type. */
  public int
  getAttributeType(
  )
  {
    // Maps Xerces types to the codes used as indexes into XMLAttributeDecl.names.
    switch( simpleType.type )
    {
      case XMLSimpleType.TYPE_CDATA:
        return com.zalbenix.xml.XMLAttributeDecl.DECLAREDTYPE_CDATA;
      case XMLSimpleType.TYPE_ENTITY:
        return simpleType.list
                ? com.zalbenix.xml.XMLAttributeDecl.DECLAREDTYPE_ENTITIES
                : com.zalbenix.xml.XMLAttributeDecl.DECLAREDTYPE_ENTITY;
      case XMLSimpleType.TYPE_ENUMERATION:
        return com.zalbenix.xml.XMLAttributeDecl.DECLAREDTYPE_ENUMERATION;
      case XMLSimpleType.TYPE_ID:
        return com.zalbenix.xml.XMLAttributeDecl.DECLAREDTYPE_ID;
      case XMLSimpleType.TYPE_IDREF:
        return simpleType.list
                ? com.zalbenix.xml.XMLAttributeDecl.DECLAREDTYPE_IDREFS
                : com.zalbenix.xml.XMLAttributeDecl.DECLAREDTYPE_IDREF;
      case XMLSimpleType.TYPE_NMTOKEN:
        return simpleType.list
                ? com.zalbenix.xml.XMLAttributeDecl.DECLAREDTYPE_NMTOKENS
                : com.zalbenix.xml.XMLAttributeDecl.DECLAREDTYPE_NMTOKEN;
      case XMLSimpleType.TYPE_NOTATION:
        return com.zalbenix.xml.XMLAttributeDecl.DECLAREDTYPE_NOTATION;
    }

    return com.zalbenix.xml.XMLAttributeDecl.DECLAREDTYPE_UNKNOWN;
  } // getAttributeType():int


  /** Returns the attribute type as a string. */
  public String
  getTypeString(
  )
  {
    int
    type = getAttributeType();

    // A code outside the names table gives "" rather than an exception.
    return type >= 0 && type < com.zalbenix.xml.XMLAttributeDecl.names.length
            ? com.zalbenix.xml.XMLAttributeDecl.names[type] : "";
  } // getTypeString():String


  /**
   * Returns the attribute default value type: implied, fixed, required,
   * or not fixed for any other default type.
   */
  public int
  getDefaultValueType(
  )
  {
    // Any default type other than implied, fixed or required, such as a plain default value, maps
    // to 12.
    switch( simpleType.defaultType )
    {
      case XMLSimpleType.DEFAULT_TYPE_IMPLIED:
        return com.zalbenix.xml.XMLAttributeDecl.DEFAULTTYPE_IMPLIED;
      case XMLSimpleType.DEFAULT_TYPE_FIXED:
        return com.zalbenix.xml.XMLAttributeDecl.DEFAULTTYPE_FIXED;
      case XMLSimpleType.DEFAULT_TYPE_REQUIRED:
        return com.zalbenix.xml.XMLAttributeDecl.DEFAULTTYPE_REQUIRED;
    }

    return com.zalbenix.xml.XMLAttributeDecl.DEFAULTTYPE_NOTFIXED;
  } // getDefaultValueType():int


  /** Returns the default value. */
  public String
  getDefaultValue(
  )
  {
    return simpleType.defaultValue;
  } // getDefaultValue():String


  /**
   * Returns true if the attribute type is ENUMERATION or NOTATION and
   * enumeration values are present.
   */
  public boolean
  hasEnumeration(
  )
  {
    // NOTATION attributes count as enumerated as well, when values are present.
    if(    simpleType.type == XMLSimpleType.TYPE_ENUMERATION
        || simpleType.type == XMLSimpleType.TYPE_NOTATION )
    {
      return simpleType.enumeration != null;
    }

    return false;
  } // hasEnumeration():boolean


  /**
   * Returns the enumeration values. Values are only present if
   * the attribute type is either ENUMERATION or NOTATION. In any
   * other case, this method returns an empty enumeration.
   *
   * @see #getAttributeType
   */
  public Enumeration
  getEnumeration(
  )
  {
    // A fresh enumeration is always returned, never null. It is empty for other types or when no
    // values exist.
    Vector
    vector = new Vector();

    if( simpleType.type == XMLSimpleType.TYPE_ENUMERATION
        || simpleType.type == XMLSimpleType.TYPE_NOTATION )
    {
      if( simpleType.enumeration != null )
      {
        String[]
        values = simpleType.enumeration;

        for( int i = 0; i < values.length; i++ )
        {
          vector.addElement( values[i] );
        }
      }
    }

    return vector.elements();
  } // getEnumeration():Enumeration


  /**
   * Returns true if the attribute type is ID.
   */
  public boolean
  isTypeID(
  )
  {
    return simpleType.type == XMLSimpleType.TYPE_ID;
  } // isTypeID():boolean


  /**
   * Returns true if the attribute is fixed to the default value.
   */
  public boolean
  isFixed(
  )
  {
    return simpleType.defaultType == XMLSimpleType.DEFAULT_TYPE_FIXED;
  } // isFixed():boolean
}
