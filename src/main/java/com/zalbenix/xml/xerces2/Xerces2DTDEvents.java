/*
 * Replays a document's DTD declarations as SAX declaration events, driven by the grammar document
 * that a GrammarDeclaration doctype provides. deliverDTDEvents walks the grammar's children in
 * order. It sends entity and notation declarations looked up in the document, and element and
 * attribute declarations built from the grammar elements themselves. It then sends each document
 * notation and entity that the walk did not deliver. deliverElementDeclEvent and
 * deliverAttributeDeclEvent turn grammar elements into the strings declHandler expects, rendering
 * through a DTDWriter into a string buffer where needed.
 */
package com.zalbenix.xml.xerces2;

import com.zalbenix.text.XmlDocument;
import com.zalbenix.utils.NameSet;
import com.zalbenix.utils.Writers;
import com.zalbenix.xml.EditableEntityDecl;
import com.zalbenix.xml.ExternalDecl;
import com.zalbenix.xml.SAXEventGenerator;

import java.io.PrintWriter;
import java.util.Enumeration;

import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class
  Xerces2DTDEvents
extends
  SAXEventGenerator
{
  public
  Xerces2DTDEvents(
    XmlDocument  document
  )
  {
    super( document );
  }

  protected void
  deliverDTDEvents(
    XmlDocument  document
  )
  throws SAXException
  {
    // Without a GrammarDeclaration doctype, nothing is delivered, not even the document's own
    // entities and notations.
    if( ! (document.getDoctype() instanceof GrammarDeclaration) )
      return;

    // Records the names delivered during the grammar walk, so the final loops do not send those
    // declarations twice.
    NameSet
    entities_delivered = new NameSet();

    NameSet
    notations_delivered = new NameSet();

    Document
    grammar = ((GrammarDeclaration)document.getDoctype()).getGrammarDocument();

    if( grammar != null )
    {
      NodeList
      children = grammar.getDocumentElement().getChildNodes();

      for( int i = 0; i < children.getLength(); i++ )
      {
        Element
        e = (Element)children.item( i );

        if( e.getTagName().equals( "entityDecl" ) )
        {
          String
          name = e.getAttribute( "name" );

          // An entity declaration is followed by a companion element.
          i++;

          e = (Element)children.item( i );

          EditableEntityDecl
          decl = document.getEntities().getEntity( name );

          // Only entities the document actually holds are delivered and recorded; grammar names
          // with no matching entity are skipped.
          if( decl != null )
          {
            deliverEntityDeclEvent(
              decl
            );

            entities_delivered.add( name );
          }
        }

        if( e.getTagName().equals( "notationDecl" ) )
        {
          String
          name = e.getAttribute( "name" );

          ExternalDecl
          decl = document.getNotations().getNotation( name );

          if( decl != null )
          {
            deliverNotationDeclEvent(
              decl
            );

            notations_delivered.add( name );
          }
        }

        if( e.getTagName().equals( "elementDecl" ) )
        {
          deliverElementDeclEvent(
            e
          );
        }

        if( e.getTagName().equals( "attributeDecl" ) )
        {
          deliverAttributeDeclEvent(
            e
          );
        }
      }
    }

    // Deliver the remaining notations and entities not found in the grammar.
    for(
      Enumeration
      notations = document.getNotations().elements();
      notations.hasMoreElements();
    )
    {
      ExternalDecl
      decl = (ExternalDecl)notations.nextElement();

      if( notations_delivered.indexOf( decl.getNodeName() ) != -1 )
        continue;

      deliverNotationDeclEvent(
        decl
      );
    }

    for(
      Enumeration
      entities = document.getEntities().elements();
      entities.hasMoreElements();
    )
    {
      EditableEntityDecl
      decl = (EditableEntityDecl)entities.nextElement();

      if( entities_delivered.indexOf( decl.getNodeName() ) != -1 )
        continue;

      deliverEntityDeclEvent(
        decl
      );
    }
  }

  protected void
  deliverElementDeclEvent(
    Element  e
  )
  throws SAXException
  {
    String
    name = e.getAttribute( "name" );

    String
    decl;

    // An archetype child takes precedence, and its DTDWriter rendering becomes the content model;
    // otherwise the spec attribute text is used.
    Element
    archetype = DOMUtil.getFirstChildElement( e, "archetype" );

    if( archetype == null )
      decl = e.getAttribute( "spec" );
    else
    {
      StringBuffer
      buf = new StringBuffer();

      PrintWriter
      out = Writers.createWriter( buf );

      new DTDWriter( out )
      .write( archetype );

      decl = buf.toString();
    }

    if( decl != null )
      declHandler.elementDecl(
        name,
        decl
      );
  }

  protected void
  deliverAttributeDeclEvent(
    Element  e
  )
  throws SAXException
  {
    // This buffer receives the DTDWriter output through out, and enumeration literals are also
    // appended to it directly.
    StringBuffer
    buf = new StringBuffer();

    PrintWriter
    out = Writers.createWriter( buf );

    DTDWriter
    writer = new DTDWriter( out );

    String
    eName = e.getAttribute( "element" );

    String
    aName = e.getAttribute( "name" );

    String
    aType = e.getAttribute( "type" );

    Node
    dv = e.getAttributeNode( "defaultValue" );

    String
    type = null;

    // type stays null unless needsType reports that the declared type must be written out.
    if( writer.needsType( aType ) )
    {
      Element
      eEnum = DOMUtil.getFirstChildElement( e, "enumeration" );

      // Enumeration literals are joined with '|', so literals a, b and c give "a|b|c"; a literal
      // with no text child contributes an empty string.
      if( aType.equals( "ENUMERATION" ) && eEnum != null )
      {
        Element
        literal = DOMUtil.getFirstChildElement( eEnum, "literal" );

        while( literal != null )
        {
          // normalize merges adjacent text nodes, so findChildNode sees the literal's whole text
          // in one node.
          literal.normalize();

          Node
          child = writer.findChildNode( literal, Node.TEXT_NODE );

          buf.append( child != null ? child.getNodeValue() : "" );

          literal = DOMUtil.getNextSiblingElement( literal, "literal" );

          if( literal != null )
            buf.append( '|' );
        }

        type = buf.toString();
      }
      else
        type = aType;
    }

    String
    defaultType = null;

    String
    defaultValue = null;

    // minOccurs "1" gives #REQUIRED. Otherwise a non-empty fixed attribute gives "#FIXED " plus
    // the quoted fixed value. Otherwise #IMPLIED applies only when there is no defaultValue
    // attribute, and a plain default leaves defaultType null.
    if( e.getAttribute( "minOccurs" ).equals( "1" ) )
      defaultType = "#REQUIRED";
    else if( e.getAttribute( "fixed" ).length() > 0 )
    {
      defaultType = "#FIXED ";

      defaultValue = writer.quote( e.getAttribute( "fixed" ) );
    }
    else if( dv == null )
      defaultType = "#IMPLIED";

    // A present defaultValue attribute is quoted and replaces any fixed value set above.
    if( dv != null )
      defaultValue = writer.quote( dv.getNodeValue() );

    declHandler.attributeDecl(
      eName,
      aName,
      type,
      defaultType,
      defaultValue
    );
  }
}
