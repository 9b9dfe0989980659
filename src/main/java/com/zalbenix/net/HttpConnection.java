package com.zalbenix.net;

import com.zalbenix.ui.BasicAuthDialog;
import com.zalbenix.utils.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A connection to an HTTP server that sends requests for one path after another. A request the
 * server answers with 401 (unauthorized) is sent again with the user name and password the user
 * gives in the authentication dialog, when the connection is interactive and has one.
 */
public class HttpConnection {

  private String protocol;
  private String host;
  private int port;
  private String path;
  private String method = "GET";
  private Hashtable headers = new Hashtable();
  private String authorization;
  private BasicAuthDialog authenticator;
  private boolean interactive = false;
  private HttpURLConnection connection;

  /**
   * @param url the server and the path of the first request
   */
  public HttpConnection(URL url) {
    protocol = url.getProtocol();
    host = url.getHost();
    port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
    path = url.getFile();
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  /**
   * Returns the path (with its query) of the next request.
   */
  public String getPath() {
    return path;
  }

  /**
   * Sets the path (with its query) of the next request.
   */
  public void setPath(String path) {
    this.path = path;
  }

  /**
   * Sets the method of the requests, e.g. "GET".
   */
  public void setMethod(String method) {
    this.method = method;
  }

  /**
   * Same as setMethod.
   */
  public void setRequestMethod(String method) {
    setMethod(method);
  }

  /**
   * Sets a header sent with every request.
   */
  public void setRequestHeader(String name, String value) {
    headers.put(name, value);
  }

  /**
   * Sends the user name and password with every request (Basic authentication).
   * @param realm the realm the credentials are for; not sent
   */
  public void setCredentials(String realm, String user, String password) {
    authorization = "Basic " + Base64.encode(user + ":" + password);
  }

  /**
   * Sets the dialog that asks the user for a user name and password when the server asks for
   * them.
   */
  public void setAuthenticator(BasicAuthDialog authenticator) {
    this.authenticator = authenticator;
  }

  /**
   * Sets whether the user may be asked for a user name and password.
   */
  public void setInteractive(boolean interactive) {
    this.interactive = interactive;
  }

  /**
   * Same as setInteractive.
   */
  public void setAllowUserInteraction(boolean interactive) {
    setInteractive(interactive);
  }

  /**
   * Sends a request for the path and returns the body of the answer.
   * @exception java.io.FileNotFoundException if the server answers 404 or 410
   * @exception IOException if the server answers another error, or cannot be reached
   */
  public InputStream getInputStream() throws IOException {
    while (true) {
      connection = (HttpURLConnection) new URL(protocol, host, port, path).openConnection();
      connection.setRequestMethod(method);
      connection.setInstanceFollowRedirects(true);
      for (Enumeration e = headers.keys(); e.hasMoreElements();) {
        String name = (String) e.nextElement();
        connection.setRequestProperty(name, (String) headers.get(name));
      }
      if (authorization != null) {
        connection.setRequestProperty("Authorization", authorization);
      }
      if (connection.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED
        || !interactive || authenticator == null) {
        return connection.getInputStream();
      }
      connection.disconnect();
      authenticator.setLocationRelativeTo(null);
      authenticator.show();
      if (authenticator.getResult() != BasicAuthDialog.RESULT_OK) {
        connection = null;
        throw new IOException("HTTP 401: authorization cancelled");
      }
      setCredentials(null, authenticator.getUsername(), authenticator.getPassword());
    }
  }

  /**
   * Returns the status code of the last answer, or -1 before the first request.
   */
  public int getResponseCode() throws IOException {
    return connection != null ? connection.getResponseCode() : -1;
  }

  /**
   * Returns the status message of the last answer, or null before the first request.
   */
  public String getResponseMessage() throws IOException {
    return connection != null ? connection.getResponseMessage() : null;
  }
}
