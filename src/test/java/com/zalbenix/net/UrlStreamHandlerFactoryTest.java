package com.zalbenix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The editors install this factory in bigInit: http: URLs go through the project's handler
 * (whose connections apply the socket time-out of the settings), every other protocol keeps the
 * runtime's handler.
 */
public class UrlStreamHandlerFactoryTest {

    @Test
    public void onlyHttpGetsTheProjectsHandler() {
        UrlStreamHandlerFactory factory = new UrlStreamHandlerFactory();
        assertEquals("com.zalbenix.net.protocol.http.ProxyHandler",
                     factory.createURLStreamHandler("http").getClass().getName());
        assertNull(factory.createURLStreamHandler("ftp"));
        assertNull(factory.createURLStreamHandler("file"));
        assertNull(factory.createURLStreamHandler("jar"));
    }
}
