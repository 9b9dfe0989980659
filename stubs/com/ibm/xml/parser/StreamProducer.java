/*
 * Stand-in for com.ibm.xml.parser.StreamProducer of IBM's XML4J 2 parser (not served by any
 * registry): the interface through which the parser gets external entities.
 */
package com.ibm.xml.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * Opens and closes the inputs of external entities, and reads catalogs.
 */
public interface StreamProducer {

    Source getInputStream(String base, String publicId, String systemId) throws IOException;

    void closeInputStream(Source source);

    void loadCatalog(Reader catalog) throws IOException;
}
