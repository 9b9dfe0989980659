package com.zalbenix.text;

import com.zalbenix.xml.Attribute;
import com.zalbenix.xml.EditableEntityDecl;
import com.zalbenix.xml.ExternalDecl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Writes the model back as XML: the XML declaration, the document type
 * declaration (with the notations and entities declared since the document
 * was read), and the nodes. Entity references are written as
 * references; attributes only when they were given (not from defaults).
 */
public class DocumentWriter
{
  /** The writer the document goes to while it is written. */
  protected Writer output;

  /** The data of the document being written. */
  protected DocumentData documentData;

  public DocumentWriter()
  {
  }

  /**
   * Writes the whole document.
   *
   * @param data the data of the document (where it is saved)
   * @param document the model
   * @param out where the XML goes; it is flushed, not closed
   */
  public void write(DocumentData data, XmlDocument document, Writer out) throws IOException
  {
    output = out;
    documentData = data;
    try {
      writeXmlDeclaration(document);
      writeDoctype(document);
      for (Enumeration e = document.getChildren().elements(); e.hasMoreElements();) {
        writeNode((Element2)e.nextElement());
        writeNewline();
      }
      output.flush();
    }
    finally {
      output = null;
      documentData = null;
    }
  }

  /**
   * Writes a node in the encoding of the document: the whole document when
   * the node is its root element, else the node's subtree.
   */
  public void serialize(Element2 node, XmlDocument document, OutputStream out) throws IOException
  {
    String encoding = document.getEncoding() == null ? "UTF-8" : document.getEncoding();
    Writer writer = new OutputStreamWriter(out, encoding);
    if (node == document.getRootElement()) {
      write(document.getDocumentData(), document, writer);
      return;
    }
    output = writer;
    try {
      writeNode(node);
      output.flush();
    }
    finally {
      output = null;
    }
  }

  //------------------------------------------------------------- output

  protected Writer getOutput()
  {
    return output;
  }

  protected void write(String text) throws IOException
  {
    output.write(text);
  }

  protected void writeNewline() throws IOException
  {
    output.write("\n");
  }

  //------------------------------------------------------------- prolog

  protected void writeXmlDeclaration(XmlDocument document) throws IOException
  {
    if (document.getXmlVersion() == null && document.getEncoding() == null)
      return;
    write("<?xml version=\"" + (document.getXmlVersion() == null ? "1.0" : document.getXmlVersion()) + "\"");
    if (document.getEncoding() != null)
      write(" encoding=\"" + document.getEncoding() + "\"");
    write("?>");
    writeNewline();
  }

  /**
   * Writes the document type declaration the document was read with: its
   * external id and its internal subset.
   */
  protected void writeDoctype(XmlDocument document) throws IOException
  {
    if (document.getDoctypeName() == null)
      return;
    write("<!DOCTYPE ");
    write(document.getDoctypeName());
    if (document.getDoctypePublicId() != null || document.getDoctypeSystemId() != null) {
      write(" ");
      writeExternalId(document.getDoctypePublicId(),
          resolveSystemId(document, document.getDoctypeSystemId()));
    }
    // the notations and entities declared since the document was read follow the subset it was read with
    Vector declared = new Vector();
    for (Enumeration e = document.getNotations().elements(); e.hasMoreElements();) {
      ExternalDecl notation = (ExternalDecl)e.nextElement();
      if (document.getInternalSubset() == null
          || document.getInternalSubset().indexOf("<!NOTATION " + notation.getNodeName() + " ") < 0)
        declared.addElement(notation);
    }
    for (Enumeration e = document.getEntities().elements(); e.hasMoreElements();) {
      EditableEntityDecl entity = (EditableEntityDecl)e.nextElement();
      if (entity.needsToBeSaved())
        declared.addElement(entity);
    }
    if ((document.getInternalSubset() != null && document.getInternalSubset().length() > 0) || declared.size() > 0) {
      write(" [");
      writeNewline();
      if (document.getInternalSubset() != null)
        write(document.getInternalSubset());
      for (int i = 0; i < declared.size(); i++)
        if (declared.elementAt(i) instanceof ExternalDecl)
          writeDeclaration(document, (ExternalDecl)declared.elementAt(i));
        else
          writeDeclaration(document, (EditableEntityDecl)declared.elementAt(i));
      write("]");
    }
    write(">");
    writeNewline();
  }

  /** Writes an entity declaration. */
  protected void writeDeclaration(XmlDocument document, EditableEntityDecl entity) throws IOException
  {
    write("<!ENTITY ");
    if (entity.isParameter())
      write("% ");
    write(entity.getNodeName());
    write(" ");
    if (entity.isExternal()) {
      writeExternalId(entity.getPublicId(), resolveSystemId(document, entity.getSystemId()));
      if (entity.getNotationName() != null)
        write(" NDATA " + entity.getNotationName());
    }
    else {
      String value = entity.getValue() == null ? "" : entity.getValue();
      char quote = value.indexOf('"') < 0 ? '"' : '\'';
      if (quote == '\'' && value.indexOf('\'') >= 0) {
        // both quotes occur: the double quotes go as character references
        quote = '"';
        value = value.replace("\"", "&#34;");
      }
      write(quote + value + quote);
    }
    write(">");
    writeNewline();
  }

  /** Writes a notation declaration. */
  protected void writeDeclaration(XmlDocument document, ExternalDecl notation) throws IOException
  {
    write("<!NOTATION ");
    write(notation.getNodeName());
    write(" ");
    writeExternalId(notation.getPublicId(), resolveSystemId(document, notation.getSystemId()));
    write(">");
    writeNewline();
  }

  /** Writes PUBLIC "..." "..." or SYSTEM "...". */
  protected void writeExternalId(String publicId, String systemId) throws IOException
  {
    if (publicId != null) {
      write("PUBLIC \"" + publicId + "\"");
      if (systemId != null)
        write(" \"" + systemId + "\"");
    }
    else
      write("SYSTEM \"" + (systemId != null ? systemId : "") + "\"");
  }

  /**
   * The system id to write for a declaration: the id as the document gave
   * it.
   */
  protected String resolveSystemId(XmlDocument document, String systemId)
  {
    return systemId;
  }

  //------------------------------------------------------------- nodes

  /** Writes a node and its subtree. */
  protected void writeNode(Element2 node) throws IOException
  {
    switch (node.getNodeType()) {
      case Element2.ELEMENT:
      case Element2.ROOT:
        writeElement((TextElement)node);
        break;
      case Element2.TEXT:
        if (((TextNode)node).isCDATA())
          write("<![CDATA[" + node.getText() + "]]>");
        else
          write(escape(node.getText(), false));
        break;
      case Element2.COMMENT:
        write("<!--" + node.getText() + "-->");
        break;
      case Element2.PROCESSING_INSTRUCTION: {
        XmlElement pi = (XmlElement)node;
        write("<?" + pi.getTarget());
        if (pi.getData().length() > 0)
          write(" " + pi.getData());
        write("?>");
        break;
      }
      case Element2.ENTITY:
        write("&" + node.getName() + ";");
        break;
    }
  }

  protected void writeElement(TextElement element) throws IOException
  {
    write("<" + element.getName());
    for (Enumeration e = element.getAttributeSet().getAttributes(); e.hasMoreElements();) {
      Attribute attribute = (Attribute)e.nextElement();
      if (!attribute.isSpecified())
        continue;
      write(" " + attribute.getName() + "=\"" + escape(attribute.getValue(), true) + "\"");
    }
    if (element.getChildCount() == 0) {
      write("/>");
      return;
    }
    write(">");
    for (Enumeration e = element.children(); e.hasMoreElements();)
      writeNode((Element2)e.nextElement());
    write("</" + element.getName() + ">");
  }

  /** Escapes the markup characters of text or of an attribute value. */
  protected static String escape(String text, boolean attribute)
  {
    StringBuffer buffer = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': buffer.append("&amp;"); break;
        case '<': buffer.append("&lt;"); break;
        case '>': buffer.append(attribute ? ">" : "&gt;"); break;
        case '"': buffer.append(attribute ? "&quot;" : "\""); break;
        default: buffer.append(c);
      }
    }
    return buffer.toString();
  }
}
