package com.zalbenix.net;

import com.zalbenix.net.protocol.http.ProxyHandler;

import java.net.URLStreamHandler;

/**
 * The URL stream handler factory the editors install at start. http: URLs are opened through
 * {@link ProxyHandler}, whose connections apply the socket time-out of the settings
 * (com.zalbenix.net.http.SoTimeout); every other protocol keeps the runtime's own handler.
 */
public class UrlStreamHandlerFactory implements java.net.URLStreamHandlerFactory
{
    public UrlStreamHandlerFactory()
    {
    }

    /**
     * Returns the handler for http, null (the runtime's handler) for any other protocol.
     */
    public URLStreamHandler createURLStreamHandler(String protocol)
    {
        if ("http".equalsIgnoreCase(protocol))
            return new ProxyHandler();
        return null;
    }
}
