package com.zalbenix.net.protocol.http;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;

import sun.net.www.http.HttpClient;
import sun.net.www.protocol.http.HttpURLConnection;

/**
 *
 * ProxyHttpConnection is an HttpURLConnection that obtains its
 * clients from <code>TimedHttpClient</code>, so that the socket
 * timeout property is applied to the actual communications.
 *
 * @see com.zalbenix.net.protocol.http.ProxyHandler
 * @see com.zalbenix.net.protocol.http.TimedHttpClient
 */
public class ProxyHttpConnection extends HttpURLConnection {

    protected ProxyHttpConnection(URL url, ProxyHandler handler) throws IOException {
	super(url, handler);
    }

    private String explicitProxy;
    private int explicitProxyPort;

    public ProxyHttpConnection(URL url, String proxy, int proxyPort) throws IOException {
	super(url, proxy, proxyPort);
	explicitProxy = proxy;
	explicitProxyPort = proxyPort;
    }

    public void connect() throws IOException {
	// A second call after a successful connect reuses the existing client instead of opening
	// another one.
	if(connected) {
	    return;
	}

	try {
	    /* use the explicitly given proxy if there is one, else the cached client
	       if this is an http client, otherwise create a new one through the handler's proxy. */
	    if (explicitProxy != null) {
		http = getProxiedClient(url, explicitProxy, explicitProxyPort);
	    } else if ("http".equals(url.getProtocol())) {
		// call normal caching method
		http =  TimedHttpClient.getCachedClient(url);
	    } else {
		// Any protocol other than plain http goes through the proxy host and port held by the
		// handler, so this cast requires the connection to have been built with a ProxyHandler.
		http = new TimedHttpClient(url, ((ProxyHandler) handler).getProxy(), ((ProxyHandler) handler).getProxyPort());
	    }
	    ps = (PrintStream) http.getOutputStream();
	} catch (IOException e) {
	    throw e;
	}
	// Set only after both the client and its print stream were obtained; if either step throws, a
	// later connect tries again.
	connected = true;
    }

    /** Creates a new client without a proxy.
     */
    protected HttpClient getNewClient (URL url)
    throws IOException
    {
        // A null proxy with port -1 makes the client connect directly to the URL's host.
        return new TimedHttpClient(url, (String)null, -1);
    }

    /** Creates a new client using the given proxy.
     */
    protected HttpClient getProxiedClient(URL url, String proxyHost, int proxyPort)
    throws IOException
    {
        return new TimedHttpClient(url,proxyHost,proxyPort);
    }
}
