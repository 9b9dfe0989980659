package com.zalbenix.net.protocol.http;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import sun.net.www.protocol.http.Handler;

public class ProxyHandler extends Handler {
    public ProxyHandler() {
        super();
    }

    public ProxyHandler(String proxyHost, int proxyPort) {
        super(proxyHost, proxyPort);
    }

    /**
     * finds the port of the proxy it is using
     *@return the port number of the proxy
     */
    public int getProxyPort(){
        // Holds whatever proxy port the superclass constructor stored, and may be unset when the
        // no-argument constructor was used.
        return this.proxyPort;
    }

    /**
     * finds the proxy it is using
     *@return the name of proxy
     */
    public String getProxy(){
        return this.proxy;
    }

    /**
     * open the connection with the given parameters
     *
     *@return the connection according to the parameters given
     */
    protected URLConnection openConnection(URL u) throws IOException {
        // Every connection opened by this handler is a ProxyHttpConnection, which relies on being
        // given this handler to reach the proxy settings.
        return new ProxyHttpConnection(u, this);
    }
}
