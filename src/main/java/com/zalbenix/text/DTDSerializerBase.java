package com.zalbenix.text;

import java.io.IOException;

/**
 * Base of the writers that write the document type declaration from the
 * grammar (for example the Xerces 2 one): they write the doctype
 * themselves, and the entity and notation declarations with the helpers
 * of DocumentWriter.
 */
public abstract class DTDSerializerBase extends DocumentWriter
{
  protected DTDSerializerBase()
  {
  }

  /** Writes the document type declaration from the grammar of the document. */
  protected abstract void writeDoctype(XmlDocument document) throws IOException;
}
