package com.zalbenix.xmleditor.xsl;

import com.zalbenix.xml.catalog.CatalogRegistry;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xml.entityresolvers.FileResolver;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Base class for exporting XML, using an XSL filter.
 */

public abstract class ExportXSL {
    
    /** Entity resolver used by the transformations. */
    protected static EntityResolver er;
    
    /** General debugging tool. */
    protected boolean DEBUG = false;
    
    /** The dir in which the XML is situated. */
    protected File baseDir;

    /** Creates the entity broker for this export. */
    protected EntityResolver createEntityBroker() {
        return EntityBroker.create(
        	Resources.getInstance(),
            XMLEditor.getInstance().getFrame(),
            null,
            CatalogRegistry.getDefault(),
			XmlEditorSettings.instance());    
    }
    
    /**
     * The file a system ID names: a file: URL is reduced to its path; anything that is not a valid
     * URL is used directly as a file name.
     */
    private static String toFileName(String systemId) {
		try {
			URL url = new URL(systemId);
			return "file".equals(url.getProtocol()) ? FileResolver.toFile(systemId).getPath() : url.getFile();
		}
		catch (Exception ex) {
			return systemId;
		}
	}

    /**
     * Closes a stream or reader that createInputStream or createReader opened from the source's
     * system ID; a stream the caller gave in the source stays open.
     */
    protected static void closeOpened(InputSource source, Closeable opened) {
		if (opened != null && source.getByteStream() == null && source.getCharacterStream() == null) {
			try {
				opened.close();
			}
			catch (IOException e) {
			}
		}
	}

    /** Returns the inputstream of the inputsource. */
    protected InputStream createInputStream(InputSource source) {
    	InputStream in = source.getByteStream();
		if (in == null) {
			if (source.getCharacterStream() != null) {
				// A character stream cannot be turned back into bytes without knowing the
				// encoding, so null is returned instead.
				System.out.println("createInputStream: do not know how to turn this reader into an InputStream");
				return null;
			}
			try {
				in = new FileInputStream(toFileName(source.getSystemId()));
            }
			catch (Exception ex) {
				return null;
			}
		}
		return in;
	}

    
    /** Returns the reader of the inputsource. */
    protected Reader createReader(InputSource source) {
    	Reader reader = source.getCharacterStream();
		if (reader == null) {
			InputStream in = source.getByteStream();
			if (in != null) {
				// Uses the encoding given by the source, or UTF-8 (the XML default) when none is given.
				String encoding = source.getEncoding();
				try {
					reader = new InputStreamReader(in, encoding != null ? encoding : "UTF-8");
				}
				catch (UnsupportedEncodingException ex) {
					reader = new InputStreamReader(in);
				}
			}
			else {
				try {
					reader = new InputStreamReader(new FileInputStream(toFileName(source.getSystemId())));
	            }
				catch (Exception ex) {
					return null;
				}
			}
		}
		return reader;
	}

    /**
     * @param xmlDoc	XML to format
     * @param xslDoc	XSL to format with
     * @param out		the output.
     * @param baseDir	context
     * @return whether the transformation was successful.
     */
    public boolean transform(InputSource xmlDoc, InputSource xslDoc, OutputStream out, File baseDir) {
    	if (DEBUG) System.err.println("ExportXSL.transform: "+ baseDir);
   		this.baseDir = baseDir;
   		// er is static, so each transform replaces the resolver for every instance, and concurrent
   		// transforms share the latest one.
   		er = createEntityBroker();
    	return transformIt(xmlDoc, xslDoc, out);
    }
    
    /** Do the transformation step. Use er for resolving. */
    protected abstract boolean transformIt(InputSource xmlDoc, InputSource xslDoc, OutputStream out);

}
