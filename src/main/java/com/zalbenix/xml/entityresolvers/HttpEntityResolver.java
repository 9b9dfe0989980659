/*
 * Resolves entities over HTTP, keeping one connection between calls. An absolute URL opens a new
 * connection set up with credentials and authentication from the dialog. A link that is not a URL
 * is taken as relative to the previous request's path on that same connection. The response comes
 * back as a byte-stream InputSource, or as null for status 300 and above or for an empty body.
 */
package com.zalbenix.xml.entityresolvers;

import com.zalbenix.net.HttpConnection;
import com.zalbenix.ui.BasicAuthDialog;
import com.zalbenix.utils.debug.DebugLog;
import com.zalbenix.xml.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.EmptyStackException;
import java.util.NoSuchElementException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HttpEntityResolver implements EntityResolver
	{
		protected HttpConnection connection;
		protected boolean debug = false;
		/**
		 * Supplies the credentials and acts as the authenticator for each new connection.
		 */
		protected BasicAuthDialog context;
		public HttpEntityResolver(BasicAuthDialog context) {
			this.context=context;
		}
	  /**
	   * Any call that needs a new connection reads context, so resolveEntity cannot open one after
	   * close.
	   */
	  public void close() {
			connection=null;
			context=null;
    }
		/**
		 * True exactly when java.net.URL accepts the string, so a link with no known scheme counts
		 * as relative.
		 */
		private boolean isValidUrl(String url) { // prevents from confusing c:blah with a scheme.
			try {
			  try {
			    new URL(url);
			    return true;
			  } catch (MalformedURLException e) {
			    return false;
				}
			}catch(EmptyStackException ise) { throw ise; }
			catch (NoSuchElementException nse) { throw nse; }
		}
		/**
		 * Context "/a/b.xml" with "c.dtd" gives "/a/c.dtd"; context "b.xml" has no slash and gives
		 * "/c.dtd"; "/x.dtd" and "~u/x.dtd" come back unchanged.
		 */
		private String resolveRelative(String context,String user) {
			if (user.startsWith("/")
					||user.startsWith("~")) return user;
			return context.substring(0,
					Math.max(0, context.lastIndexOf("/")))
				+"/"+user;
		}
    private static void log(String s) {
      DebugLog.log(s);
    }
    private static void closeQuietly(InputStream in) {
      if (in == null) return;
      try {
        in.close();
      } catch (IOException e) {
        DebugLog.logException(e);
      }
    }
		public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException, IOException {
			String method="GET";
			String media="text/xml";
			URL url;
			String link=(systemId != null) ? systemId : publicId;
			/* do not create new connection if already there is one
			 * or may be if same host
			 */
			String file="";
			// A relative link reuses the host and credentials and changes only the path. A first
			// call with a relative link has no connection, so it reaches new URL, which throws
			// MalformedURLException.
			if (connection!=null && !isValidUrl(link)) {
				file=resolveRelative(connection.getPath(), link);
				connection.setPath(file);
			} else {
			  url=new URL(link);
			  file=url.getFile();
        connection=new HttpConnection(url);
				String user=context.getUsername();
	  		String pwd=context.getPassword();
			  // Credentials are set only when both are non-null and not both blank; otherwise none
			  // are set before the request.
			  if (pwd!=null &&
						user!=null &&
						!(pwd.trim().equals("") && user.trim().equals("")))
			  	connection.setCredentials("",context.getUsername(),context.getPassword());
			  connection.setInteractive(true);
			  connection.setAuthenticator(context);
			  connection.setMethod(method);
			  connection.setPath(file);
			  connection.setRequestHeader("Accept",media);
		  	if (debug) log(new StringBuffer("URL: ").append(url).toString());
			}
			if (debug) log(new StringBuffer("HTTPEntityResolver going for: ")
					.append(file).toString());
			if (debug) log(new StringBuffer("connexion ").append(connection).toString());
			InputStream st=null;
			try {
				// A failed read is swallowed so the status check still runs, with st left null.
				st=connection.getInputStream();
			}catch(Exception e) {
				if (debug) { log("-->");DebugLog.logException(e); }
			}
			// Any status of 300 or more, redirects included, is logged whatever the debug flag is
			// and ends in null.
			if (connection.getResponseCode()>=300) {
				log(new StringBuffer("RESPONSE ->").append(connection.getResponseCode()).toString());
				log(new StringBuffer("Error in resolveEntity\n")
						.append(connection.getResponseMessage())
						.append("|")
						.append(connection.getHost())
						.append(":")
						.append(connection.getPort())
						.append("|")
						.append(method)
						.append(" ")
						.append(file).toString());
				closeQuietly(st);
				return null;
			}
			// No body, or a body whose first read reaches end of stream, is taken as empty.
			InputStream body = EntityUtils.nonEmpty(st);
			if (body == null) {
				// The original stream is closed here because no wrapper was returned to take it
				// over.
				closeQuietly(st);
				log("Error in HTTPEntityResolver.resolveEntity: server returned empty body");
				return null;
			}
			return new InputSource(body);
		}


	}
