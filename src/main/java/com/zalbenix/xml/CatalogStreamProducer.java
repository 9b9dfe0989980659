/*
 * Supplies the parser with input for external entities. Each public and system identifier is
 * resolved through an optional catalog first, then through a fallback entity resolver. The
 * constructor fixes both resolvers, and getInputStream tries them in that order and wraps the
 * result as a parser Source. closeInputStream closes whatever streams that Source holds. Errors
 * are printed to standard error instead of being thrown.
 */
package com.zalbenix.xml;

import com.arbortext.catalog.Catalog;
import com.arbortext.catalog.CatalogEntityResolver;
import com.ibm.xml.parser.Source;
import com.ibm.xml.parser.StreamProducer;

import java.io.IOException;
import java.io.Reader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CatalogStreamProducer implements StreamProducer {
  protected CatalogEntityResolver catalogResolver = null;
  protected EntityResolver entityResolver = null;
  public static boolean debug = false;


  public CatalogStreamProducer(EntityResolver er, Catalog cat) {
    entityResolver = er;

    // A null catalog leaves catalogResolver null, so every lookup goes straight to the supplied
    // entity resolver.
    if (cat!=null) {
	    catalogResolver = new CatalogEntityResolver();
	    catalogResolver.setCatalog(cat);
    }
  }

  public void closeInputStream(Source input) {
    try {
      // The byte stream is closed first, then the character stream, each only if present; an
      // IOException from the first close skips the second.
      if (input.getInputStream() != null) input.getInputStream().close();
      if (input.getCharacterStream() != null) input.getCharacterStream().close();
    } catch (IOException e) {
      System.err.println("Exception in StreamProducer:"+e);
    }
  }

  public Source getInputStream(String uri,
			       String publicId,
			       String systemId)
    throws IOException
  {
    if (debug) System.err.println("StreamProducer:"+uri+":"+publicId+":"+systemId);
    InputSource inputSource = null;

    try {
      // Catalog lookups take priority; the entity resolver runs only when the catalog yields no
      // InputSource.
      if (catalogResolver!=null) {
	inputSource = catalogResolver.resolveEntity(publicId, systemId);
      }

      if (inputSource == null) {
	inputSource = entityResolver.resolveEntity(publicId, systemId);
      }
    } catch (Exception ohwell){
    // Any exception from either resolver is printed and turned into a null result, the same
    // outcome as no resolution at all.
    System.err.println("Exception in StreamProducer:"+ohwell);
    	return null;
    };

    // Returns null if neither resolver produced an input source.
    if (inputSource == null) {
      return null;
    }
    // A byte stream wins when both are present; the character stream is used only when there is no
    // byte stream.
    if (inputSource.getByteStream() == null && inputSource.getCharacterStream() != null) {
      return new Source(inputSource.getCharacterStream());
    }
    return new Source(inputSource.getByteStream());
  }

  public void loadCatalog(Reader input) throws IOException{ }
}
