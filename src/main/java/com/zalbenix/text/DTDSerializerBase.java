package com.zalbenix.text;

import com.zalbenix.xml.ExternalDecl;
import com.zalbenix.xml.EditableEntityDecl;

import java.io.IOException;

/**
 * Base of the writers that write the document type declaration from the
 * grammar (for example the Xerces 2 one): they write the doctype
 * themselves, and the entity and notation declarations with the helpers
 * here.
 */
public abstract class DTDSerializerBase extends DocumentWriter
{
  protected DTDSerializerBase()
  {
  }

  /** Writes the document type declaration from the grammar of the document. */
  protected abstract void writeDoctype(XmlDocument document) throws IOException;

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
}
