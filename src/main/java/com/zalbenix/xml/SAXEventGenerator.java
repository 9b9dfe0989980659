/*
 * Replays an in-memory XmlDocument tree as SAX events to registered handlers, so code written for
 * a SAX parser can consume the edited document. generateSAXEvents starts visitDocument, which
 * brackets everything in startDocument and endDocument and emits DTD events only for DTD grammars
 * through the subclass's deliverDTDEvents. It then walks the root element recursively through
 * visitXMLElement, which dispatches on node type. Handlers start as one shared no-op
 * DefaultHandler2, and feature and property queries answer a fixed set of SAX names before falling
 * back to override tables that the setters fill.
 */
package com.zalbenix.xml;

import com.zalbenix.share.xml.SAXDriver;
import com.zalbenix.text.CommentNode;
import com.zalbenix.text.Element2;
import com.zalbenix.text.ElementTags;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.TextNode;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.XmlElement;
import com.zalbenix.text.XmlEntity;
import com.zalbenix.utils.GapSegment;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.text.BadLocationException;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Code that simulates a SAX parser. It reads events from a syntax tree
 * rather than from a file.
 */
public abstract class SAXEventGenerator implements SAXDriver {
  /**
   * A single no-op handler fills all four handler roles, so visiting can call every handler
   * without checks and events with no registered receiver are simply dropped. setProperty restores
   * it when given null.
   */
  protected final DefaultHandler2 base = new DefaultHandler2();
  protected org.xml.sax.ContentHandler contentHandler = base;
  protected org.xml.sax.ext.LexicalHandler lexicalHandler = base;
  protected org.xml.sax.ext.DeclHandler declHandler = base;
  protected org.xml.sax.DTDHandler dtdHandler = base;

  /**
   * setFeature and setProperty create these on the first unrecognized name. Until then they stay
   * null, and the getters check for that before any lookup.
   */
  private Hashtable featureOverrides, propertyOverrides;

  /**
   * If this is null, generateSAXEvents returns without emitting any event.
   */
  XmlDocument document; // the document that we generate events for.

  public SAXEventGenerator (XmlDocument doc){
    document = doc;
  }

  public void setContentHandler(org.xml.sax.ContentHandler handler){ contentHandler = handler;}
  public void setDeclHandler(org.xml.sax.ext.DeclHandler handler){declHandler = handler; }
  public void setDTDHandler(org.xml.sax.DTDHandler handler){ dtdHandler = handler;}
  public void setLexicalHandler(org.xml.sax.ext.LexicalHandler handler){ lexicalHandler = handler;}

  public void generateSAXEvents() throws org.xml.sax.SAXException {
    if (document == null)
      return;

    visitDocument(document);
  }

  /**
   * The finally block makes endDocument follow startDocument even when a handler or the tree walk
   * throws. The DTD events come before the root element's content, as SAX requires.
   */
  protected void visitDocument(XmlDocument document)
    throws org.xml.sax.SAXException {
    try {
      contentHandler.startDocument();

      // DefaultGrammar reports XMLGRAMMAR_OTHER, so documents using it produce no startDTD or
      // endDTD.
      if (document.getGrammar().getGrammarType() == ElementGrammar.XMLGRAMMAR_DTD) {
        ElementGrammar dtd = document.getGrammar();
        lexicalHandler.startDTD(dtd.getName(),
                                dtd.getPublicId(),
                                dtd.getSystemId());
        deliverDTDEvents(document);
        lexicalHandler.endDTD();
      }

      visitXMLElement(document.getRootXMLElement());
    } finally {
      contentHandler.endDocument();
    }
  }

  protected void visitXMLElement(Element2 elem)
    throws org.xml.sax.SAXException {

    // Node types not listed produce no event. Entity and tag nodes call back into this method for
    // each child, so the walk is depth-first in document order.
    switch (elem.getNodeType()) {
      case Element2.ENTITY:
        visitXMLEntityElement((XmlEntity)elem);
        break;
      case Element2.PROCESSING_INSTRUCTION:
        visitXMLPIElement((XmlElement)elem);
        break;
      case Element2.TEXT:
        visitXMLTextElement((TextNode)elem);
        break;
      case Element2.COMMENT:
        visitXMLCommentElement((CommentNode)elem);
        break;
      case Element2.ELEMENT:
      case Element2.ROOT:
        visitXMLTagElement((TextElement)elem);
        break;
    }
  }

  protected void visitXMLEntityElement(XmlEntity entity)
    throws org.xml.sax.SAXException {
    // The children are replayed between startEntity and endEntity under the entity's name, so a
    // lexical handler sees the expanded content inside the entity boundary.
    this.lexicalHandler.startEntity(entity.getName());
    Enumeration e = entity.getChildren();
    while (e.hasMoreElements())
      visitXMLElement ((Element2)e.nextElement());
    this.lexicalHandler.endEntity(entity.getName());
  }

  protected void visitXMLPIElement(XmlElement e)
    throws org.xml.sax.SAXException {
    contentHandler.processingInstruction(e.getTarget(), e.getData());
  }

  protected void visitXMLCommentElement(CommentNode e)
    throws org.xml.sax.SAXException {

    try {
      GapSegment stext = new GapSegment();
      int ost = e.getStartOffset();
      // The read stops one character before the end offset. For example, offsets 10 to 15 read 4
      // characters starting at 10.
      int oend = e.getEndOffset()-1;
      e.getDocument().getText(ost, oend-ost, stext);
      this.lexicalHandler.comment(stext.array, stext.offset, stext.count);
    }
    catch (BadLocationException ex){
      throw new org.xml.sax.SAXException(ex);
    }
  }

  protected void visitXMLTextElement(TextNode e)
    throws org.xml.sax.SAXException {

    // For a CDATA node, its characters event is wrapped in startCDATA and endCDATA.
    boolean cdataSection = e.isCDATA();
    if (cdataSection)
      lexicalHandler.startCDATA();
    try {
      GapSegment stext = new GapSegment();
      int ost = e.getStartOffset();
      int oend = e.getEndOffset()-1;
      e.getDocument().getText(ost, oend-ost, stext);
      contentHandler.characters(stext.array, stext.offset, stext.count);
    }
    catch (BadLocationException ex){
      throw new org.xml.sax.SAXException(ex);
    }
    if (cdataSection)
      lexicalHandler.endCDATA();
  }

  protected void visitXMLTagElement(TextElement e)
    throws org.xml.sax.SAXException {

    NamespaceMatcher matcher = e.getNamespaceMatcher();
    // Prefix mappings are started before startElement and ended after endElement, so they are in
    // scope for the element and all its children.
    if (matcher != null){ // push prefixes
      Enumeration namespaces = matcher.getNamespaces();
      while (namespaces.hasMoreElements()){
        NamespaceMatcher.NamespaceInfo ns = (NamespaceMatcher.NamespaceInfo)namespaces.nextElement();
        // A namespace without a prefix is reported with the empty string, the SAX convention for
        // the default namespace.
        String prefix = ns.hasPrefix()?ns.getPrefix():"";
        contentHandler.startPrefixMapping(prefix, ns.getNamespaceURI());
      }
    }

    String name = e.getNamespaceURI();
    String name2 = e.getLocalName();
    // For example, prefix "x" and local name "p" give the qName "x:p"; a null or empty prefix
    // gives just "p".
    String qName = ElementTags.getPrefix(e, name);
    if (qName != null && qName.length() > 0)
        qName += ":" + name2;
      else
        qName = name2;

    // The single attributes field is prepared for this element and handed to startElement. Each
    // child element prepares the same object again during the loop below.
    attributes.prepare(e);
    contentHandler.startElement (name, name2, qName, attributes);

    Enumeration allChildren = e.getChildren();
    while (allChildren.hasMoreElements())
      visitXMLElement ((Element2)allChildren.nextElement());

    contentHandler.endElement (name, name2, qName);

    if (matcher != null){ // pop prefixes
      Enumeration namespaces = matcher.getNamespaces();
      while (namespaces.hasMoreElements()){
        NamespaceMatcher.NamespaceInfo ns = (NamespaceMatcher.NamespaceInfo)namespaces.nextElement();
        String prefix = ns.hasPrefix()?ns.getPrefix():"";
        contentHandler.endPrefixMapping(prefix);
      }
    }
  }

  ElementAttributes attributes = new ElementAttributes();

  /**
   * Called only between startDTD and endDTD. Subclasses can use deliverNotationDeclEvent and
   * deliverEntityDeclEvent to emit the individual declarations.
   */
  protected abstract void deliverDTDEvents(XmlDocument document)
    throws org.xml.sax.SAXException;

  protected void deliverNotationDeclEvent(ExternalDecl notation)
    throws org.xml.sax.SAXException {


    dtdHandler.notationDecl(notation.getNodeName(),
                            notation.getPublicId(),
                            notation.getSystemId());
  }

  protected void deliverEntityDeclEvent(EditableEntityDecl ied)
    throws org.xml.sax.SAXException {

    // An unparsed entity goes to the DTDHandler; any other entity goes to the DeclHandler as
    // external if it has either identifier, otherwise as internal with its value. For example,
    // systemId "a.ent" with no notation gives externalEntityDecl.
    if (ied.isUnparsedEntity()){
      dtdHandler.unparsedEntityDecl(ied.getNodeName(),
                                    ied.getPublicId(),
                                    ied.getSystemId(),
                                    ied.getNotationName());
    }
    else {
      if (ied.isExternal())
        declHandler.externalEntityDecl(ied.getNodeName(),
                                       ied.getPublicId(),
                                       ied.getSystemId());
      else declHandler.internalEntityDecl(ied.getNodeName(),
                                          ied.getValue());
    }
  }

  // -------------- features and properties.

  public boolean getFeature (String name)
    throws org.xml.sax.SAXNotRecognizedException {

    // Built-in names are answered here before the override table is consulted, so overrides can't
    // change them. namespaces and namespace-prefixes always answer opposite values: a schema
    // grammar gives false and true, and any other grammar or a null document gives true and false.
    if ("http://xml.org/sax/features/validation".equals(name))
      return false;
    else if ("http://xml.org/sax/features/external-general-entities"
             .equals(name))
      return true;
    else if ("http://xml.org/sax/features/external-parameter-entities"
             .equals(name))
      return false;
    else if ("http://xml.org/sax/features/string-interning"
             .equals(name))
      return true;
    else if ("http://xml.org/sax/features/is-standalone"
             .equals(name))
      return false;
    else if ("http://xml.org/sax/features/lexical-handler/parameter-entities"
             .equals(name))
      return false;
    else if ("http://xml.org/sax/features/resolve-dtd-uris"
             .equals(name))
      return false;

    else if ("http://xml.org/sax/features/use-attributes2"
             .equals(name))
      return false;

    else if ("http://xml.org/sax/features/use-locator2"
             .equals(name))
      return false;
    else if ("http://xml.org/sax/features/use-entity-resolver2"
             .equals(name))
      return false;

    else if ("http://xml.org/sax/features/namespace-prefixes"
             .equals(name))
      return document != null &&
        document.getGrammar().getGrammarType()
        == ElementGrammar.XMLGRAMMAR_SCHEMA;
    else if ("http://xml.org/sax/features/namespaces"
             .equals(name))
      return document == null
        || document.getGrammar().getGrammarType()
        != ElementGrammar.XMLGRAMMAR_SCHEMA;
    else if ("http://xml.org/sax/features/xmlns-uris"
             .equals(name))
      return true;

    // overridden features
    if (featureOverrides != null
        && featureOverrides.containsKey(name))
      return ((Boolean)featureOverrides.get(name)).booleanValue();
    else
      throw new org.xml.sax.SAXNotRecognizedException(name);
  }

  public Object getProperty (String name)
    throws org.xml.sax.SAXNotRecognizedException {

    // Known handler names return the current handler, which is never null unless set so through a
    // setter. Any other name must already be in the override table.
    if ("http://xml.org/sax/handlers/declaration-handler".equals(name))
      return declHandler;
    else if ("http://xml.org/sax/handlers/lexical-handler".equals(name)
             || "http://xml.org/sax/properties/lexical-handler".equals(name))
      return lexicalHandler;

    // overridden properties
    if (propertyOverrides != null && propertyOverrides.containsKey(name))
      return propertyOverrides.get(name);
    else throw new org.xml.sax.SAXNotRecognizedException(name);
  }

  public void setFeature (String name, boolean value)
    throws org.xml.sax.SAXNotRecognizedException,
    org.xml.sax.SAXNotSupportedException {


  // A value equal to the current one returns at once. A recognized name with a different value may
  // change only if it is already overridden, which is never true of the built-in names, so
  // setFeature(validation, true) throws SAXNotSupportedException. An unrecognized name, such as a
  // first setFeature("x", true), lands in the catch and becomes a new override; a later
  // setFeature("x", false) then finds it overridden and replaces it.
  try {
    if (value == this.getFeature(name))
      return;
    // check for overrides
    if (featureOverrides == null ||
        !featureOverrides.containsKey(name))
      throw new org.xml.sax.SAXNotSupportedException(name);
  }
  catch (SAXNotRecognizedException e){
    if (featureOverrides == null)
      featureOverrides = new Hashtable(5);
  }

    featureOverrides.put(name, value?Boolean.TRUE:Boolean.FALSE);
  }

  public void setProperty (String name, Object value)
    throws org.xml.sax.SAXNotRecognizedException,
    org.xml.sax.SAXNotSupportedException {

    // check that the property exists...
    try {
      // getProperty serves only as a recognition check here. Unrecognized names throw into the
      // catch and are stored as new overrides; recognized names are either one of the handler
      // names below or must already be overridden.
      this.getProperty(name);
      // Known properties.
      if ("http://xml.org/sax/handlers/declaration-handler".equals(name)){
        // null resets to the shared no-op handler, and a value of the wrong interface is rejected
        // rather than stored.
        if (value == null)
          this.declHandler = base;
        else if (value instanceof org.xml.sax.ext.DeclHandler)
          declHandler = (org.xml.sax.ext.DeclHandler)value;
        else throw new org.xml.sax.SAXNotSupportedException(name);
        return;
      }
      else if ("http://xml.org/sax/properties/lexical-handler".equals(name)
               || "http://xml.org/sax/handlers/LexicalHandler".equals(name)){
        if (value == null)
          this.lexicalHandler = base;
        else if (value instanceof org.xml.sax.ext.LexicalHandler)
          lexicalHandler = (org.xml.sax.ext.LexicalHandler)value;
        else throw new org.xml.sax.SAXNotSupportedException(name);
        return;
      }

      // not a known propery. Can it be overridden ?
      if (propertyOverrides == null ||
          !propertyOverrides.containsKey(name))
        // not allowed to override it.
        throw new org.xml.sax.SAXNotSupportedException(name);
    }
    catch (SAXNotRecognizedException e){
      // not recognized, fall through
      if (propertyOverrides == null)
        propertyOverrides = new Hashtable(5);
    }
    // Reached only for a name that was unrecognized or is already overridden. The value is stored
    // as given, including null.
    propertyOverrides.put(name, value);
  }
}
