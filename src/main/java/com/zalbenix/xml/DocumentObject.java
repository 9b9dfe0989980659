package com.zalbenix.xml;

/**
 * The parser object a document in the editor keeps (XmlDocument.getDocumentObject()): for a
 * document created from a grammar it goes from the loading of the grammar to the building of the
 * model, whose parse options it is; a parsed document gets one when the parse succeeds.
 */
public class DocumentObject extends XmlParser {

  public DocumentObject() {
  }
}
