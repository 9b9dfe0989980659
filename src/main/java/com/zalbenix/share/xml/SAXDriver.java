package com.zalbenix.share.xml;

/**
 * Sends the SAX events of a document that is already in memory to the handlers set on it, as
 * a SAX parser would while reading the document's text. Plug-ins get one from the editor pane.
 */
public interface SAXDriver {
  public void setContentHandler(org.xml.sax.ContentHandler handler);

  public void setDeclHandler(org.xml.sax.ext.DeclHandler handler);

  public void setDTDHandler(org.xml.sax.DTDHandler handler);

  public void setLexicalHandler(org.xml.sax.ext.LexicalHandler handler);

  /**
   * Walks the document and sends its events to the handlers.
   */
  public void generateSAXEvents() throws org.xml.sax.SAXException;

  public boolean getFeature(String name)
    throws org.xml.sax.SAXNotRecognizedException;

  public Object getProperty(String name)
    throws org.xml.sax.SAXNotRecognizedException;

  public void setFeature(String name, boolean value)
    throws org.xml.sax.SAXNotRecognizedException,
    org.xml.sax.SAXNotSupportedException;

  public void setProperty(String name, Object value)
    throws org.xml.sax.SAXNotRecognizedException,
    org.xml.sax.SAXNotSupportedException;
}
