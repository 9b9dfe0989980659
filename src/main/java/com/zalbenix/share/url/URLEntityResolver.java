package com.zalbenix.share.url;

import com.zalbenix.utils.PropertyNotifier;
import com.zalbenix.xml.entityresolvers.EntityRecord;

import java.awt.Frame;
import java.io.IOException;

import org.xml.sax.EntityResolver;

/**
 * The entity resolver of one method (file, ftp, http, catalog, ...) that the entity broker reads
 * entities with and writes them with.
 */
public interface URLEntityResolver extends EntityResolver
{
    /**
     * Called when the broker starts to use the resolver.
     * @param frame the frame the resolver's dialogs belong to
     * @param settings the broker's settings
     */
    public void install(Frame frame, PropertyNotifier settings);

    /**
     * Called when the broker stops using the resolver.
     */
    public void deinstall();

    /**
     * Returns the method name, e.g. "file".
     */
    public String getMethod();

    /**
     * Returns why the last output source could not be opened.
     */
    public String getReason();

    /**
     * Opens the output of an entity this resolver read or was given.
     * @return the output, or null (with a reason) if it cannot be opened
     */
    public OutputSource getOutputSource(EntityRecord record) throws IOException;

    /**
     * Keeps a copy of an entity before it is written over.
     * @param record the entity
     * @param suffix the suffix of the copy's name
     */
    public void backupEntity(EntityRecord record, String suffix) throws IOException;
}
