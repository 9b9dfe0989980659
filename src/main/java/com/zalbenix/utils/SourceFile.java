package com.zalbenix.utils;

/**
 * The identity of a source (a document, style sheet or entity) as the entity broker records it.
 * Two SourceFiles are equal when they carry the same stamp.
 */
public class SourceFile extends UniqueStamp {

    /**
     * Creates a new, unique identity.
     */
    public SourceFile() {
        super();
    }

    /**
     * Consistent with equals, so a SourceFile can be a hash key.
     */
    public int hashCode() {
        return (int) (low ^ (low >>> 32) ^ high ^ (high >>> 32));
    }
}
