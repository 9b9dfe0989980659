/*
 * Stand-in for com.arbortext.catalog.CatalogEntityResolver, the SAX entity resolver of the
 * Arbortext catalog resolver, which no registry serves. It holds the members the project calls
 * and looks the ids up with xml-resolver 1.2.
 */
package com.arbortext.catalog;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves entities through a catalog: the public id first, then the system id. An entity the
 * catalog does not map gives null, so that the parser or another resolver can go on.
 */
public class CatalogEntityResolver implements EntityResolver {

    private Catalog catalog;

    public CatalogEntityResolver() {
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    /**
     * Returns an input source reading the system id the catalog maps the entity to, or null.
     */
    public InputSource resolveEntity(String publicId, String systemId) throws IOException {
        if (catalog == null) {
            return null;
        }
        String resolved = null;
        if (publicId != null) {
            resolved = catalog.catalog.resolvePublic(publicId, systemId);
        }
        if (resolved == null && systemId != null) {
            resolved = catalog.catalog.resolveSystem(systemId);
        }
        if (resolved == null) {
            return null;
        }
        InputSource source = new InputSource(resolved);
        source.setPublicId(publicId);
        source.setByteStream(new URL(resolved).openStream());
        return source;
    }
}
