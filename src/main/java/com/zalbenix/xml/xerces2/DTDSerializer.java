/*
 * Serializes a document's DOCTYPE and writes its internal subset from a grammar document whose
 * children are entityDecl, notationDecl, elementDecl and attributeDecl elements. writeDoctype
 * writes the header and the external identifier, calls writeDeclarations, and then closes the
 * subset. Grammar entities and notations are written as the walk meets them. Element declarations
 * follow the walk, each with its attribute list, then attribute lists that have no element
 * declaration. Last come the document notations and entities the grammar did not name.
 * openInternalSubset writes the opening bracket lazily and sets internalSubsetOpen, which tells
 * writeDoctype whether a closing bracket is needed.
 */
package com.zalbenix.xml.xerces2;

import com.zalbenix.text.DTDSerializerBase;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.utils.NameSet;
import com.zalbenix.xml.EditableEntityDecl;
import com.zalbenix.xml.ExternalDecl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class
  DTDSerializer
extends
  DTDSerializerBase
{
  protected void
  writeDoctype(
    XmlDocument  document
  )
  throws IOException
  {
    AbstractContentModelValidator
    doctype = (AbstractContentModelValidator)document.getDoctype();

    // When shouldBeSerialized returns false, nothing is written at all, including the internal
    // subset.
    if( !doctype.shouldBeSerialized() )
      return;

    write( "<!DOCTYPE " );
    write( doctype.getName() );
    write( " " );

    if( doctype.getPublicId() != null || doctype.getSystemId() != null )
    {
      // The system identifier is resolved against the document before it is written; the external
      // ID is written when either identifier is present.
      String
      systemId = resolveSystemId(
        document,
        doctype.getSystemId()
      );

      writeExternalId( doctype.getPublicId(), systemId );
    }

    Document
    grammar = null;

    // Only a GrammarDeclaration doctype provides a grammar document; for any other doctype, no
    // internal subset is written.
    if( doctype instanceof GrammarDeclaration )
      grammar = ((GrammarDeclaration)doctype).getGrammarDocument();

    if( grammar != null )
    {
      NodeList
      declarations = grammar.getDocumentElement().getChildNodes();

      // The subset is attempted even when the grammar has no children, because the document's own
      // entities and notations are still written by writeDeclarations.
      if(    declarations.getLength() > 0
          || document.getEntities().getEntityCount() > 0
          || document.getNotations().getNotationCount() > 0 )
      {
        writeDeclarations( document, declarations );

        // The closing bracket is written only if some declaration actually made openInternalSubset
        // run, so an attempt that wrote nothing leaves no empty brackets.
        if( internalSubsetOpen )
          write( "]" );
      }
    }

    write( ">" );
    writeNewline();
  }

  /**
   * Writes one ATTLIST from the attribute declarations of an element, in grammar order.
   */
  private static void
  writeAttlist(
    DTDWriter  writer,
    String     name,
    Vector     value
  )
  {
    Element[]
    aDecls = new Element[value.size()];

    // copyInto fills the array in Vector order, so the attributes keep the order in which they
    // were collected from the grammar.
    value.copyInto( aDecls );

    writer.writeAttlist( name, aDecls );
  }


  //
  // Protected methods
  //


  /**
   * Whether the internal subset bracket has been written.
   */
  boolean
  internalSubsetOpen                  = false;


  /**
   * Writes the opening bracket of the internal subset once.
   */
  protected void
  openInternalSubset(
  )
  throws IOException
  {
    // The first call writes " [" and a newline and later calls do nothing, which lets every
    // declaration site call it without checking.
    if( !internalSubsetOpen )
    {
      internalSubsetOpen = true;

      write( " [" );
      writeNewline();
    }
  }


  /**
   * Writes the grammar declarations, followed by the notations and
   * entities of the document that the grammar did not mention.
   */
  protected void
  writeDeclarations(
    XmlDocument  document,
    NodeList     children
  )
  throws IOException
  {
    NameSet
    entities = new NameSet();

    NameSet
    notations = new NameSet();

    // Element and attribute declarations go through this writer on the same output, while entities
    // and notations go through writeDeclaration.
    DTDWriter
    writer = new DTDWriter( new PrintWriter( getOutput() ) );

    // Keyed by element name, so a repeated name keeps the last declaration; output follows the
    // Hashtable's enumeration order.
    Hashtable
    elementDeclarations = new Hashtable();

    // Attribute lists follow their element declaration, if there is one.
    Hashtable
    attributeDeclarations = new Hashtable();

    for( int i = 0; i < children.getLength(); i++ )
    {
      Element
      e = (Element)children.item( i );

      if( e.getTagName().equals( "entityDecl" ) )
      {
        String
        name = e.getAttribute( "name" );

        boolean
        isParam = e.getAttribute( "parameter" ).equals( "true" );

        // An entityDecl is followed by a companion element, which is consumed here; the tag checks
        // below then run on that companion instead of the entityDecl.
        i++;

        e = (Element)children.item( i );

        EditableEntityDecl
        decl = document.getEntities().getEntity( name );

        // Entities named by the grammar but missing from the document are skipped and not
        // recorded, so the final loop cannot match them either.
        if( decl != null )
        {
          openInternalSubset();

          writeDeclaration( document, decl );

          entities.add( name );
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
          openInternalSubset();

          writeDeclaration( document, decl );

          notations.add( name );
        }
      }

      if( e.getTagName().equals( "elementDecl" ) )
      {
        openInternalSubset();

        // Element declarations are held back so that each can be written together with its
        // attribute list after the walk.
        elementDeclarations.put(
          e.getAttribute( "name" ),
          e
        );
      }

      if( e.getTagName().equals( "attributeDecl" ) )
      {
        openInternalSubset();

        String
        element = e.getAttribute( "element" );

        // Attribute declarations are grouped per element name in grammar order; two attributeDecl
        // elements for "p" give one Vector of two, written as a single ATTLIST.
        Vector
        list = (Vector)attributeDeclarations.get( element );

        if( list == null )
        {
          list = new Vector();

          attributeDeclarations.put( element, list );
        }

        list.addElement( e );
      }
    }

    for(
      Enumeration
      names = elementDeclarations.keys();
      names.hasMoreElements(); )
    {
      String
      name = (String)names.nextElement();

      writer.writeElementDecl(
        (Element)elementDeclarations.get( name )
      );

      // remove takes each matched list out of the table, so the next loop sees only lists whose
      // element has no element declaration.
      Vector
      value = (Vector)attributeDeclarations.remove( name );

      if( value != null )
      {
        writeAttlist( writer, name, value );
      }
    }

    for(
      Enumeration
      names = attributeDeclarations.keys();
      names.hasMoreElements(); )
    {
      String
      name = (String)names.nextElement();

      writeAttlist( writer, name, (Vector)attributeDeclarations.get( name ) );
    }

    if( document.getNotations().getNotationCount() > 0 )
    {
      for(
        Enumeration
        elements = document.getNotations().elements();
        elements.hasMoreElements();
      )
      {
        ExternalDecl
        decl = (ExternalDecl)elements.nextElement();

        // Notations already written during the grammar walk are recognized by name and not written
        // again here.
        if( notations.indexOf( decl.getNodeName() ) == -1 )
        {
          openInternalSubset();

          writeDeclaration( document, decl );
        }
      }
    }

    if( document.getEntities().getEntityCount() > 0 )
    {
      for(
        Enumeration
        elements = document.getEntities().elements();
        elements.hasMoreElements();
      )
      {
        EditableEntityDecl
        decl = (EditableEntityDecl)elements.nextElement();

        // Entities already written during the grammar walk are recognized by name and not written
        // again here.
        if( entities.indexOf( decl.getNodeName() ) == -1 )
        {
          openInternalSubset();

          writeDeclaration( document, decl );
        }
      }
    }
  }
}
