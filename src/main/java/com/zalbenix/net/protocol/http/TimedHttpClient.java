/*
 * Subclass of the JDK's internal HttpClient that routes every socket it opens through a
 * read-timeout step driven by a system property. Callers get instances either directly through the
 * public constructor or through getCachedClient, which reuses a client from the inherited cache
 * kac when one exists for the URL. The string constants name system properties; in this class only
 * SO_TIMEOUT is read.
 */
package com.zalbenix.net.protocol.http;

import com.zalbenix.utils.debug.DebugLog;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import sun.net.www.http.HttpClient;

/*
 * handles socket creation for http connections.
 *
 * This implementation is for expediency.  It depends on knowing
 * how sun.net.www.http.HttpClient works internally.
 *
 * Provides fields naming the socket option properties.
 *  
*/

public class TimedHttpClient extends HttpClient {


    /**
     * Debug initialization, getting the <code>debugId</code> from 
     * com.zalbenix.utils.debug.DebugLog
     *
     * @see com.zalbenix.utils.debug.DebugLog
     */
    final static  int debugId = DebugLog.addEntry("HttpClient", 0);


    public TimedHttpClient(URL url, String proxy, int port) throws IOException {
	super(url, proxy, port);
    }


    protected TimedHttpClient(URL url, boolean useCache) throws IOException {
      super(url, useCache);
    }

    /**
     * Looks up the inherited cache kac for this URL; on a miss it builds a fresh client with no
     * proxy (null host, port -1), on a hit it repoints the reused client at the new URL.
     */
    public static HttpClient getCachedClient(URL url) throws IOException {
      TimedHttpClient ret = (TimedHttpClient)kac.get(url, null);
      if (ret == null) {
        ret = new TimedHttpClient(url, (String)null, -1);
      } else {
          ret.setUrl(url);
      }
      return ret;
    }

    /**
     * Creates a Socket with the proper settings.
     */
    protected Socket doConnect (String host, int port)
      throws IOException, UnknownHostException {
        // Overrides the superclass's socket creation, so each connection this client opens gets
        // the timeout applied before use.
        DebugLog.log(debugId, "created socket for http");
	return applySoTimeout(new Socket (host, port));
    }

    /**
     * Apply the so.timeout system properties.
     */
    private Socket applySoTimeout(Socket s) {
	try {
          // Integer.getInteger reads the SO_TIMEOUT property; if it is unset or not an integer,
          // the socket's current timeout is the default, so setSoTimeout leaves it unchanged. For
          // example, -Dcom.zalbenix.net.http.SoTimeout=5000 gives a 5000 ms read timeout, and 0
          // means wait forever.
          Integer timeout = Integer.getInteger(SO_TIMEOUT, new Integer(s.getSoTimeout()));
          DebugLog.log(debugId, " timeout: " + timeout);
          s.setSoTimeout(timeout.intValue());
        } catch (Exception e) {
          DebugLog.log(debugId, " cannot set timeout: using default.");
          DebugLog.logException(debugId, e);
        }
        return s; 
    }

    /**
     * Lets a reused client report the URL of the request it now serves, not the one it was created
     * for.
     */
    protected void setUrl(URL url) {
        super.url = url;
    }

    public final static String SO_BINDADDR = "com.zalbenix.net.http.SoBindaddr";
    public final static String SO_KEEPALIVE = "com.zalbenix.net.http.SoKeepalive";
    public final static String SO_LINGER = "com.zalbenix.net.http.SoLinger";
    public final static String SO_RCVBUF = "com.zalbenix.net.http.SoRcvbuf";
    public final static String SO_REUSEADDR = "com.zalbenix.net.http.SoReuseaddr";
    public final static String SO_SNDBUF = "com.zalbenix.net.http.SoSndbuf";
    public final static String SO_TIMEOUT = "com.zalbenix.net.http.SoTimeout";
    public final static String TCP_NODELAY = "com.zalbenix.net.http.TcpNodelay";
    public final static String IP_MULTICAST_IF = "com.zalbenix.net.http.IpMulticastIf";


}
