/*
 * Adapts a SAX EntityResolver to the parser's StreamProducer interface, optionally consulting a
 * catalog-based resolver first. The parser gets entity sources through getInputStream and releases
 * them through closeInputStream. getInputStream tries the catalog, then the given resolver. It
 * turns the resulting InputSource into a Source from its byte stream, its character stream or its
 * system-id URL, and returns null when none of these is usable.
 */
package com.zalbenix.xml.entityresolvers;

import com.arbortext.catalog.Catalog;
import com.arbortext.catalog.CatalogEntityResolver;
import com.ibm.xml.parser.Source;
import com.ibm.xml.parser.StreamProducer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CatalogStreamProducer
  implements StreamProducer
{


	/**
	 * Built only when a catalog reaches the constructor; while null, getInputStream goes straight
	 * to entityResolver.
	 */
	protected CatalogEntityResolver catalogResolver=null;
	protected  EntityResolver entityResolver=null;
  /**
   * Static, so it is shared by every instance; when true, each getInputStream call prints base,
   * public id and system id to standard error.
   */
  static public boolean debug=false;

	/**
	 * The resolver is stored without a null check; a null one makes every catalog miss end in the
	 * exception path, which returns null.
	 */
	public CatalogStreamProducer (EntityResolver resolver, Catalog catalog)
		{
        this.entityResolver=resolver;
        if (catalog != null)
        {
            catalogResolver = new CatalogEntityResolver();
            catalogResolver.setCatalog(catalog);
        }
		}
  /**
   * Both streams are closed because a Source may carry either; an IOException on the first close
   * skips the second and is only printed.
   */
  public void closeInputStream(Source entity) {
    try {
      if (entity.getInputStream() != null) entity.getInputStream().close();
      if (entity.getCharacterStream() != null) entity.getCharacterStream().close();
    } catch (IOException e) {
      System.err.println(new StringBuffer("Exception in StreamProducer:").append(e).toString());
    }
  }
	public Source getInputStream (String base, String pubid, String sysid)
		   throws IOException
  {
    if (debug) {
      System.err.println(new StringBuffer("StreamProducer:").append(base).append(":").append(pubid).append(":").append(sysid).toString());
    }
   	InputSource ispc=null;
		try {
			if (catalogResolver != null) {
				ispc=catalogResolver.resolveEntity(pubid,sysid);
			}
			if (ispc == null) ispc=entityResolver.resolveEntity(pubid,sysid);
		}catch(Exception e) {
			// Resolver failures are not rethrown, so the parser sees null just as for an
			// unresolved entity.
			System.err.println(new StringBuffer("Exception in StreamProducer:").append(e).toString());
			return null;
		}
		if (ispc == null) return null;

		// The byte stream is preferred, then the character stream, then the system id is opened.
		InputStream in = ispc.getByteStream();
		if (in != null) return new Source(in);
		Reader rd = ispc.getCharacterStream();
		if (rd != null) return new Source(rd);
		if (ispc.getSystemId() == null) return null;
		// A relative system id is no URL; the parser resolves it against its base.
		try {
			return new Source(new URL(ispc.getSystemId()).openStream());
		} catch (MalformedURLException e) {
			return null;
		}
	}


	/**
	 * The body is empty; a catalog can only be supplied through the constructor.
	 */
	public void loadCatalog (Reader reader) throws IOException
	{
	}
}
