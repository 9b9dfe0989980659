/*
 * Stand-in for com.arbortext.catalog.Catalog, the OASIS catalog of the Arbortext catalog
 * resolver, which no registry serves. It holds the members the project calls and hands the work
 * on to xml-resolver 1.2 (org.apache.xml.resolver.Catalog), which reads the same catalog files.
 */
package com.arbortext.catalog;

import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.apache.xml.resolver.CatalogManager;
import org.apache.xml.resolver.readers.OASISXMLCatalogReader;
import org.apache.xml.resolver.readers.SAXCatalogReader;

/**
 * An OASIS catalog: maps public and system ids to the system ids of local copies. The catalog
 * files are named by the system property xml.catalog.files (separated by semicolons).
 */
public class Catalog {

    /** The xml-resolver catalog doing the work; it records the entries of its files. */
    final EntryCatalog catalog;

    public Catalog() {
        CatalogManager manager = new CatalogManager();
        manager.setIgnoreMissingProperties(true);
        manager.setUseStaticCatalog(false);
        catalog = new EntryCatalog(manager);
        catalog.setupReaders();
    }

    /**
     * Sets the SAX parser class that reads XML catalog files. xml-resolver drives a parser named
     * by its class through SAX 1, which drops the namespaces the OASIS catalog files are known by,
     * so the files are read by a namespace-aware SAX 2 parser of the JAXP factory instead.
     */
    public void setParserClass(String parserClass) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXCatalogReader reader = new SAXCatalogReader(factory);
        reader.setCatalogParser(null, "XMLCatalog",
            "org.apache.xml.resolver.readers.XCatalogReader");
        reader.setCatalogParser(OASISXMLCatalogReader.namespaceName, "catalog",
            "org.apache.xml.resolver.readers.OASISXMLCatalogReader");
        catalog.addReader("application/xml", reader);
    }

    /**
     * Sets whether public ids win over system ids (the OVERRIDE default).
     */
    public void setDefaultOverride(boolean override) {
        catalog.setDefaultOverride(override);
    }

    /**
     * Loads the catalog files named by the system property xml.catalog.files.
     */
    public void loadSystemCatalogs() throws IOException {
        catalog.loadSystemCatalogs();
    }

    /**
     * Returns the entries read from the catalog files, as CatalogEntry objects, in file order.
     */
    public Vector getCatalogEntries() {
        Vector entries = catalog.getEntries();
        Vector result = new Vector(entries.size());
        for (int i = 0; i < entries.size(); i++) {
            result.addElement(new CatalogEntry(
                (org.apache.xml.resolver.CatalogEntry) entries.elementAt(i)));
        }
        return result;
    }

    /**
     * The xml-resolver catalog, opened up for the entry list and the override default.
     */
    static class EntryCatalog extends org.apache.xml.resolver.Catalog {

        EntryCatalog(CatalogManager manager) {
            super(manager);
        }

        Vector getEntries() {
            return catalogEntries;
        }

        void setDefaultOverride(boolean override) {
            default_override = override;
        }
    }
}
