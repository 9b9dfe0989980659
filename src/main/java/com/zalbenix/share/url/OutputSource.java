package com.zalbenix.share.url;

import java.io.OutputStream;

/**
 * Where an entity is written to when it is saved: the output counterpart of a SAX InputSource.
 */
public class OutputSource
{
    private String systemID;
    private OutputStream byteStream;

    /**
     * @param systemID the system id of the target
     * @param byteStream the stream the entity is written to
     */
    public OutputSource(String systemID, OutputStream byteStream)
    {
        this.systemID = systemID;
        this.byteStream = byteStream;
    }

    public String getSystemID()
    {
        return systemID;
    }

    public OutputStream getByteStream()
    {
        return byteStream;
    }
}
