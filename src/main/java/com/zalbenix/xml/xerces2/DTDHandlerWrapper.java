/*
 * Turns Xerces XNI DTD callbacks into SAX DTDHandler calls. Each forwarded event has its
 * XMLResourceIdentifier reduced to a public id and one system id. A SAXException thrown by the
 * handler is rethrown as an XNIException so it passes up through the parser pipeline. The DTD
 * source only needs to be stored and returned; nothing here reads it.
 */
package com.zalbenix.xml.xerces2;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.XMLDTDHandler;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLDTDSource;
import org.xml.sax.DTDHandler;
import org.xml.sax.SAXException;

/**
 * Hands the notation and unparsed entity declarations of a DTD that Xerces 2 parses on to a SAX
 * DTDHandler (such as the entity broker), as a SAX parser would. The other DTD events are
 * dropped.
 */
public class
  DTDHandlerWrapper
implements
  XMLDTDHandler
{
  /**
   * Receives the forwarded declarations. The constructor does not check for null, so a null
   * handler fails with a NullPointerException at the first notation or unparsed entity
   * declaration.
   */
  protected
  DTDHandler
  handler;

  /**
   * Null until the pipeline calls setDTDSource.
   */
  protected
  XMLDTDSource
  source;

  public
  DTDHandlerWrapper(
    DTDHandler  handler
  )
  {
    this.handler = handler;
  }


  /**
   * The system id as SAX reports it: resolved against the DTD when it could be.
   */
  protected static String
  systemId(
    XMLResourceIdentifier  identifier
  )
  {
    // Prefers the expanded id. When Xerces could not expand it, for example a relative "pic.gif"
    // with no base, the literal text goes to the handler as written.
    return identifier.getExpandedSystemId() != null
      ? identifier.getExpandedSystemId() : identifier.getLiteralSystemId();
  }


  public void
  notationDecl(
    String                 name,
    XMLResourceIdentifier  identifier,
    Augmentations          augs
  )
  throws XNIException
  {
    try
    {
      handler.notationDecl( name, identifier.getPublicId(), systemId( identifier ) );
    }
    catch( SAXException e )
    {
      // The XNIException keeps the SAXException as its cause, so code above the XNI layer can
      // unwrap the handler's original error.
      throw new XNIException( e );
    }
  }


  public void
  unparsedEntityDecl(
    String                 name,
    XMLResourceIdentifier  identifier,
    String                 notation,
    Augmentations          augs
  )
  throws XNIException
  {
    try
    {
      // The notation name passes through unchanged; only the identifier is split into public and
      // system id.
      handler.unparsedEntityDecl( name, identifier.getPublicId(), systemId( identifier ),
                                  notation );
    }
    catch( SAXException e )
    {
      throw new XNIException( e );
    }
  }


  /**
   * This and the empty callbacks below have no SAX DTDHandler counterpart, so the events are
   * ignored. Forwarding any of them would change what the handler receives.
   */
  public void startDTD( XMLLocator locator, Augmentations augs ) {}

  public void startParameterEntity( String name, XMLResourceIdentifier identifier,
                                    String encoding, Augmentations augs ) {}

  public void textDecl( String version, String encoding, Augmentations augs ) {}

  public void endParameterEntity( String name, Augmentations augs ) {}

  public void startExternalSubset( XMLResourceIdentifier identifier, Augmentations augs ) {}

  public void endExternalSubset( Augmentations augs ) {}

  public void comment( XMLString text, Augmentations augs ) {}

  public void processingInstruction( String target, XMLString data, Augmentations augs ) {}

  public void elementDecl( String name, String contentModel, Augmentations augs ) {}

  public void startAttlist( String elementName, Augmentations augs ) {}

  public void attributeDecl( String elementName, String attributeName, String type,
                             String[] enumeration, String defaultType, XMLString defaultValue,
                             XMLString nonNormalizedDefaultValue, Augmentations augs ) {}

  public void endAttlist( Augmentations augs ) {}

  public void internalEntityDecl( String name, XMLString text,
                                  XMLString nonNormalizedText, Augmentations augs ) {}

  public void externalEntityDecl( String name, XMLResourceIdentifier identifier,
                                  Augmentations augs ) {}

  public void startConditional( short type, Augmentations augs ) {}

  public void ignoredCharacters( XMLString text, Augmentations augs ) {}

  public void endConditional( Augmentations augs ) {}

  public void endDTD( Augmentations augs ) {}

  public void setDTDSource( XMLDTDSource source )
  {
    // Kept only so getDTDSource returns what the pipeline set.
    this.source = source;
  }

  public XMLDTDSource getDTDSource()
  {
    return source;
  }
}
