package com.zalbenix.text;

import com.zalbenix.xml.ExternalDecl;

import java.io.IOException;

/**
 * Base of the writers that write the document type declaration from the
 * grammar (for example the Xerces 2 one): they write the doctype
 * themselves, and the entity (DocumentWriter) and notation declarations
 * with the helpers here.
 */
public abstract class DTDSerializerBase extends DocumentWriter
{
  protected DTDSerializerBase()
  {
  }

  /** Writes the document type declaration from the grammar of the document. */
  protected abstract void writeDoctype(XmlDocument document) throws IOException;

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
}
