package com.zalbenix.share.url;

/**
 * Describes a file chosen in an open or save dialog: its system id, its public id and the
 * category (file type key) it was chosen as.
 */
public interface FileInfo
{
    /**
     * Returns the system id (a file name or URL), or null.
     */
    public String getSystemID();

    /**
     * Returns the public id, or null.
     */
    public String getPublicID();

    /**
     * Returns the category: the key of the file type, e.g. "2" for documents.
     */
    public String getCategory();
}
