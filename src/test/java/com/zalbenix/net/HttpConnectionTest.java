package com.zalbenix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * HttpConnection against an HTTP server on the loopback address that serves "/doc.xml" to
 * anna:secret only.
 */
public class HttpConnectionTest {

  private HttpServer server;

  @Before
  public void startServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String accept = exchange.getRequestHeaders().getFirst("Accept");
        int status;
        String body;
        if (!"Basic YW5uYTpzZWNyZXQ=".equals(auth)) {
          exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"test\"");
          status = 401;
          body = "no";
        } else if (exchange.getRequestURI().getPath().equals("/doc.xml")) {
          status = 200;
          body = "<doc accept='" + accept + "'/>";
        } else {
          status = 404;
          body = "missing";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
      }
    });
    server.start();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  private URL url(String path) throws IOException {
    return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
      server.getAddress().getPort(), path);
  }

  @Test
  public void credentialsAndHeadersAreSentWithTheRequest() throws IOException {
    HttpConnection connection = new HttpConnection(url("/doc.xml"));
    assertEquals(-1, connection.getResponseCode());
    connection.setCredentials("", "anna", "secret");
    connection.setRequestHeader("Accept", "text/xml");
    connection.setMethod("GET");

    assertEquals("<doc accept='text/xml'/>", read(connection.getInputStream()));
    assertEquals(200, connection.getResponseCode());
    assertEquals(server.getAddress().getPort(), connection.getPort());
  }

  @Test
  public void unauthorizedRequestWithoutAuthenticatorFails() throws IOException {
    HttpConnection connection = new HttpConnection(url("/doc.xml"));
    connection.setInteractive(true);
    try {
      connection.getInputStream();
      fail("read without credentials");
    } catch (IOException e) {
      assertEquals(401, connection.getResponseCode());
    }
  }

  @Test
  public void nextRequestGoesToTheNewPath() throws IOException {
    HttpConnection connection = new HttpConnection(url("/doc.xml"));
    connection.setCredentials("", "anna", "secret");
    read(connection.getInputStream());

    connection.setPath("/other.xml");
    assertEquals("/other.xml", connection.getPath());
    try {
      connection.getInputStream();
      fail("missing file read");
    } catch (FileNotFoundException e) {
      assertEquals(404, connection.getResponseCode());
      assertEquals("Not Found", connection.getResponseMessage());
    }
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[256];
    int count;
    while ((count = in.read(buffer)) > 0) {
      out.write(buffer, 0, count);
    }
    in.close();
    return out.toString("UTF-8");
  }
}
