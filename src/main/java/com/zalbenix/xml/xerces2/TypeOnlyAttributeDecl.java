package com.zalbenix.xml.xerces2;

import com.zalbenix.xml.XMLAttributeDecl;
import com.zalbenix.xml.AttributeDeclaration;

import java.util.Enumeration;

/**
 * Attribute declaration that only carries an attribute type.
 */
public class
  TypeOnlyAttributeDecl
implements
  AttributeDeclaration
{
  //
  // Constructors
  //

  public
  TypeOnlyAttributeDecl(
    int  attributeType
  )
  {
    // The code is stored as given. getTypeString turns codes outside the names table into "".
    this.attributeType = attributeType;
  }

  //
  // Public methods
  //
  

  /*
   * Returns the namespace-sensitive attribute name.
   */
  public String
  getName(
  )
  {
    // This declaration has no name, so all name getters return null.
    return null;
  } // getName()


  public int
  getAttributeType(
  )
  {
    return attributeType;
  }
  

  /** Returns the attribute type as a string. */
  public String
  getTypeString(
  )
  {
    int
    type = getAttributeType();

    return type >= 0 && type < XMLAttributeDecl.names.length
            ? XMLAttributeDecl.names[type] : "";
  } // getTypeString():String


  public int
  getDefaultValueType(
  )
  {
    // The same code that Xerces2AttributeDecl uses for any other default type.
    return XMLAttributeDecl.DEFAULTTYPE_NOTFIXED;
  } // getDefaultValueType():int


  /** Returns the default value. */
  public String
  getDefaultValue(
  )
  {
    return null;
  } // getDefaultValue():String


  public boolean
  hasEnumeration(
  )
  {
    return false;
  } // hasEnumeration():boolean


  /**
   * @see #getAttributeType
   */
  public Enumeration
  getEnumeration(
  )
  {
    // Returns null rather than an empty enumeration, so check hasEnumeration first. It is always
    // false here.
    return null;
  } // getEnumeration():Enumeration


  public boolean
  isTypeID(
  )
  {
    return false;
  } // isTypeID():boolean


  public boolean
  isFixed()
  {
    return false;
  } // isFixed():boolean


  public String
  getNamespaceURI(
  )
  {
    return null;
  } // getNamespaceURI()
  
  
  public String
  getLocalName(
  )
  {
    return null;
  }

  public String
  getPrefix(
  )
  {
    return null;
  }
  
  
  //
  // Variables
  //
  
  
  int
  attributeType;
}
