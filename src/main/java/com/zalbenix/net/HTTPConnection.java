package com.zalbenix.net;

import com.zalbenix.ui.BasicAuthBox;
import com.zalbenix.utils.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Wrapper around an HttpURLConnection with support for authorization headers.
 */
public class HTTPConnection {

  URL url = null;
  BasicAuthBox authBox = null;
  HttpURLConnection urlConn = null;

  String realm = null;
  /**
   * The full header value including its scheme, kept so it can be reapplied after setResource
   * replaces the connection.
   */
  String authValue = null; // authorization header 

  /**
   * setBasicAuthBox 
   */
  public void setBasicAuthBox(BasicAuthBox authBox) {
  this.authBox = authBox;
  }

  /**
   * setHeader
   * @param header  the header name
   * @param value   the value of the header
   **/
  public void setHeader(String header, String value) {
    try {
      getHttpURLConnection().setRequestProperty(header, value);
    } catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * setResource
   * @param resource the partial url (ex:"/path/oFile.html")
   **/
  public void setResource(String resource) {
    try{
      if(url != null) {
        // A relative resource keeps the protocol, host and port of the current URL. Only the first
        // call, with no URL yet, needs an absolute URL.
        url  = new URL(url.getProtocol(), url.getHost(), url.getPort(), resource);
      } else {
        url  = new URL(resource);
      }
      // Request properties belong to one HttpURLConnection, so the connection is dropped here and
      // the stored authorization header is set again on the new one.
      urlConn = null;
      if(authValue != null) { setHeader("Authorization", authValue); }
    } catch (Exception e) { throw new IllegalArgumentException(e); }
  }

  /**
   * setBasicAuthorization
   * @param realm   the realm that needs authorization
   * @param user    the user name
   * @param pass    the password
   **/
  public void setBasicAuthorization(String realm, String user, String pass) {
  String toEncode, encoded;

  this.realm = realm;
    toEncode  = new StringBuffer().append(user).append(":").append(pass).toString();
  // The Basic value is Base64 of "user:pass". For example, "a:b" encodes to "YWI6Yg==".
  encoded   = Base64.encode(toEncode);
    authValue  = new StringBuffer("Basic ").append(encoded).toString();
  // Headers can only be set before the connection is opened. Once opened, setHeader's exception is
  // only printed.
  setHeader("Authorization", authValue); // set new value
  }

  /**
   * setDigestAuthorization - sends the Base64 encoded credentials under the
   * Digest scheme, no real digest is computed
   * @param realm   the realm that needs authorization
   * @param user    the user name
   * @param pass    the password
   **/
  public void setDigestAuthorization(String realm, String user, String pass) {
  String toEncode, encoded;

  this.realm = realm;
    toEncode  = new StringBuffer().append(user).append(":").append(pass).toString();
  encoded   = Base64.encode(toEncode);
    authValue  = new StringBuffer("Digest ").append(encoded).toString();
  setHeader("Authorization", authValue); // set new value
  }

  /**
   * getInputStream
   * @return  an InputStream connected to the given url.
   **/
  public InputStream getInputStream() throws IOException {
    InputStream     is = null;
    HttpURLConnection connection = null;

    // getInputStream sends the request. A 401 then comes back as getResponseCode() on the same
    // connection object.
    connection = getHttpURLConnection();
    is = openStream(connection);

    // Retries happen only while interaction is allowed and an auth box is set. Otherwise the 401
    // result is returned to the caller as is.
    while( (getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) &&
       connection.getAllowUserInteraction() &&
       (authBox != null) ) {
      authBox.show();
      if(authBox.getStatus() != BasicAuthBox.OK) { return null; }
      // The retry opens a new connection with the same method, allowing interaction as the loop
      // requires, sets the header on it and reads from it. The loop ends only on a non-401 code
      // or when the dialog is not confirmed.
      String method = connection.getRequestMethod();
      urlConn = null;
      setBasicAuthorization(realm, authBox.getUser(), authBox.getPass());
      connection = getHttpURLConnection();
      connection.setRequestMethod(method);
      connection.setAllowUserInteraction(true);
      is = openStream(connection);
    } // while

    return is;
  }

  /**
   * HttpURLConnection throws for an error status (401, 404, ...); the error body is returned
   * instead, so that callers read the status with getResponseCode().
   */
  private static InputStream openStream(HttpURLConnection connection) throws IOException {
    try { return connection.getInputStream(); }
    catch (IOException e) {
      if (connection.getResponseCode() < 400) { throw e; }
      return connection.getErrorStream();
    }
  }

  /**
   * getPrintWriter
   * @return  a PrintWriter for posts to the given url.
   **/
  public PrintWriter getPrintWriter() throws IOException {
  PrintWriter     pout = null;
    HttpURLConnection connection = null;

    connection = getHttpURLConnection();
    // Output must be enabled before getOutputStream is called on the connection, or that call
    // fails.
    connection.setDoInput(true);
    connection.setDoOutput(true);

  pout = new PrintWriter(connection.getOutputStream());
  return pout;
  }


  /**
   * getHttpURLConnection
   * @return  the current http url connection
   **/
  protected HttpURLConnection getHttpURLConnection() throws IOException {
    if(urlConn == null) {
      urlConn = (HttpURLConnection) url.openConnection();
      // Caching is turned off so every request reaches the server.
      urlConn.setUseCaches(false);
    }
    return urlConn;
  }

  /**
   * dumpHeaders
   * output the headers of the current connection. NOTE: the order of the headers
   * may change.
   **/
  public void dumpHeaders() {
    // Numbering starts at 1 because for HTTP index 0 holds the status line and has no key.
    int i = 1;
    String header = null;

    // urlConn is used directly here, so this throws if no connection has been created yet.
    while( (header = urlConn.getHeaderFieldKey(i)) != null) {
      System.out.println(new StringBuffer().append("header[").append(i).append("] = ").append(header).append(":").append(urlConn.getHeaderField(i)).toString());
      i++;
    }
  }

  /**
   * getResponseCode
   * @return  the http response code
   **/
  public int getResponseCode() throws IOException {

    // These accessors return -1 or null until a connection exists, and they do not create one.
    if (urlConn != null) {
      return urlConn.getResponseCode();
    } else {
      return -1;
    }
  }

  /**
   * getResponseMessage
   * @return  the http response message (ex: not-authorized)
   **/
  public String getResponseMessage() throws IOException {

    if (urlConn != null) {
      return urlConn.getResponseMessage();
    } else {
      return null;
    }
  }

  /**
   * setRequestMethod
   * @set the request method for the next connection atempt (pass "GET" or
   * "POST")
   **/
  public void setRequestMethod(String method) throws ProtocolException {
    HttpURLConnection connection = null;
    try{
      connection = getHttpURLConnection();
      connection.setRequestMethod(method);
    } catch (ProtocolException e) { throw e;
    } catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * getPort
   * @return  the server port of the current connection
   **/
  public int getPort() {
    if (urlConn != null) {
      return urlConn.getURL().getPort();
    } else {
      return -1;
    }
  }

  /**
   * getProtocol
   * @return  the current protocol (ie: http)
   **/
  public String getProtocol() {
    if (urlConn != null) {
      return urlConn.getURL().getProtocol();
    } else {
      return null;
    }
  }

  /**
   * getHost
   * @return  the current host (ie: www.host.example)
   **/
  public String getHost() {
    if (urlConn != null) {
      return urlConn.getURL().getHost();
    } else {
      return null;
    }
  }

  /**
   * main - For testing only.
   **/
  public static void main(String[] argv) {
  InputStream  is;

  try {
    HTTPConnection con = new HTTPConnection(new URL("http://www.sample-repo.example/repo/dtd/"));
    con.setBasicAuthorization("sample-realm", "sample-user", "PASSWORD");
    con.setHeader("accept", "text/xml");

    // Called before connecting, so this prints nothing yet. The call after reading shows the
    // response headers.
    con.dumpHeaders();
    is = con.getInputStream();

    BufferedReader br = new BufferedReader(new InputStreamReader(is));

    String line;
    System.out.println("Start output:\n\n");
    while((line = br.readLine()) != null) {
        System.out.println(line);
    }
    System.out.println("\n\nEnd output");

    con.dumpHeaders();
    System.out.println(new StringBuffer("ResponseCode: ").append(con.getResponseCode()).toString());

  } catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * HTTPConnection.
   * @param URL the url to connect to
   **/
  public HTTPConnection(URL URL) {
    url = URL;
  }

}
