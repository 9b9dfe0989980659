/*
 * Stand-in for com.arbortext.catalog.CatalogEntry, an entry of an OASIS catalog of the Arbortext
 * catalog resolver, which no registry serves. It holds the members the project calls and reads
 * them from the xml-resolver 1.2 entry it wraps.
 */
package com.arbortext.catalog;

import org.apache.xml.resolver.Catalog;

/**
 * One entry of a catalog file, e.g. PUBLIC "-//X//DTD Y//EN" "y.dtd".
 */
public class CatalogEntry {

    private org.apache.xml.resolver.CatalogEntry entry;

    CatalogEntry(org.apache.xml.resolver.CatalogEntry entry) {
        this.entry = entry;
    }

    /**
     * Returns the public id of a PUBLIC entry, null for other entries.
     */
    public String publicId() {
        return entry.getEntryType() == Catalog.PUBLIC ? entry.getEntryArg(0) : null;
    }

    /**
     * Returns the system id the entry maps to, null for entries that map to none.
     */
    public String formalSystemIdentifier() {
        int type = entry.getEntryType();
        if (type == Catalog.PUBLIC || type == Catalog.SYSTEM || type == Catalog.DOCTYPE
            || type == Catalog.ENTITY || type == Catalog.NOTATION || type == Catalog.DTDDECL) {
            return entry.getEntryArg(1);
        }
        if (type == Catalog.DOCUMENT) {
            return entry.getEntryArg(0);
        }
        return null;
    }
}
