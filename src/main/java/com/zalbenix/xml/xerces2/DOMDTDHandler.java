/*
 * Builds a DOM document with a "dtd" root that gets one child element per element or attribute
 * declaration reported inside the internal subset, appended in the order the callbacks arrive.
 * startInternalSubset and endInternalSubset switch a flag on and off, and elementDecl and
 * attributeDecl check that flag, so declarations reported while it is off are dropped. getDocument
 * returns the same document instance that later callbacks keep extending.
 */
package com.zalbenix.xml.xerces2;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.XMLString;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DTD handler that records element and attribute declarations of the
 * internal subset as a DOM document, in document order.
 */
public class
  DOMDTDHandler
implements
  DTDHandler2
{
  //
  // Variables
  //

  /**
   * Debugging?
   */
  public
  static
  boolean
  DEBUG                               = false
  ;


  /**
   * True only between a startInternalSubset call and the next endInternalSubset call; both
   * declaration callbacks return early while it is false.
   */
  boolean
  inInternalSubset                    = false;

  /**
   * Created once in the constructor; getDocument hands out this same instance rather than a
   * snapshot.
   */
  Document
  document;

  /**
   * Every recorded declaration is appended here as a direct child, so children keep the order of
   * the callbacks.
   */
  Element
  rootElement;


  //
  // Constructors
  //

  /**
   * Create a DTD handler
   */
  public
  DOMDTDHandler(
  )
  {
    this.document = new DocumentImpl();

    Element
    rootElement = this.document.createElement( "dtd" );
    // The root is attached before any callback can run, so consumers can always reach the
    // declarations through getDocumentElement.
    this.document.appendChild( rootElement );

    this.rootElement = rootElement;
  }


  //
  // Public methods
  //

  public Document
  getDocument(
  )
  {
    return document;

  } // getDocument():Document


  /**
   * Start internal subset.
   */
  public void
  startInternalSubset(
  )
  {
    if( DEBUG )
    {
      System.err.println( "startInternalSubset" );
    }

    inInternalSubset = true;

  } // startInternalSubset()


  /**
   * End internal subset.
   */
  public void
  endInternalSubset(
  )
  {
    if( DEBUG )
    {
      System.err.println( "endInternalSubset" );
    }

    inInternalSubset = false;

  } // endInternalSubset()


  /**
   * Element declaration.
   */
  public void
  elementDecl(
    String        name,
    String        contentModel,
    Augmentations augs
  )
  {
    // Declarations reported while the flag is off leave no trace in the document.
    if( !inInternalSubset )
    {
      return;
    }

    if( DEBUG )
    {
      System.err.println(
"elementDecl elementName=" + name
+ "\n  contentModel = " + contentModel
      );
    }

    Element
    element = document.createElement( "elementDecl" );

    // The content model is stored unchanged; for example, name "p" with model "(#PCDATA|b)*" gives
    // <elementDecl name="p" spec="(#PCDATA|b)*"/>.
    element.setAttribute( "name", name );
    element.setAttribute( "spec", contentModel );

    rootElement.appendChild( element );

  } // elementDecl(String,String,Augmentations)


  /**
   * Attribute declaration.
   */
  public void
  attributeDecl(
    String          elementName,
    String          attrName,
    String          attrType,
    String[]        enumValues,
    String          defaultType,
    XMLString       dv1,
    XMLString       dv2,
    Augmentations   augs
  )
  {
    if( !inInternalSubset )
    {
      return;
    }

    if( DEBUG )
    {
      System.err.println(
"attributeDecl elementName=" + elementName
+ "\n  attributeName = " + attrName
+ "\n  type          = " + attrType
+ "\n  enumeration   = " + enumValues
+ "\n  defaultType   = " + defaultType
+ "\n  defaultValue  = " + dv1
      );
    }

    Element
    element = document.createElement( "attributeDecl" );

    element.setAttribute( "element", elementName );
    element.setAttribute( "name", attrName );
    element.setAttribute( "type", attrType );

    // The optional attributes are added only when a value is supplied, so a consumer must treat
    // their absence as "no value".
    if( defaultType != null )
    {
      element.setAttribute( "defaultType", defaultType );
    }

    if( dv2 != null )
    {
      element.setAttribute( "defaultValue", dv2.toString() );
    }

    // Only ENUMERATION types get an enumeration child, with one literal text element per value in
    // the given order; values {"a","b"} yield
    // <enumeration><literal>a</literal><literal>b</literal></enumeration>.
    if( "ENUMERATION".equals( attrType ) )
    {
      Element
      enumElement = document.createElement( "enumeration" );
      element.appendChild( enumElement );

      for( int i = 0; i < enumValues.length; i++ )
      {
        Element
        literal = document.createElement( "literal" );

        literal.appendChild(
                  document.createTextNode( enumValues[i] ) );

        enumElement.appendChild( literal );
      }
    }

    // The record is attached only after its enumeration children exist, so it enters the tree
    // complete.
    rootElement.appendChild( element );
  } // attributeDecl(String,String,String,String[],String,XMLString,XMLString,Augmentations)
}
