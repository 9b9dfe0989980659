/*
 * Subclasses SAXEventGenerator for a document, overriding DTD event delivery so that it does
 * nothing.
 */
package com.zalbenix.xml;

import com.zalbenix.text.XmlDocument;

import org.xml.sax.SAXException;

public class NoDtdParser extends SAXEventGenerator {
 public NoDtdParser(XmlDocument doc)
 {
  super(doc);
 }
 protected void deliverDTDEvents(XmlDocument doc) throws SAXException {
  // no DTD events are delivered
 }
}
