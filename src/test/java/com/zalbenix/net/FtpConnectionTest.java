package com.zalbenix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * FtpConnection against a small FTP server on the loopback address.
 */
public class FtpConnectionTest {

  private FakeFtpServer server;

  @Before
  public void startServer() throws IOException {
    server = new FakeFtpServer();
    server.start();
  }

  @After
  public void stopServer() throws IOException {
    server.close();
  }

  private String host() {
    return InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
  }

  @Test
  public void retrievesAFileOverAPassiveConnection() throws IOException {
    FtpConnection connection = new FtpConnection(host(), "anna", "secret", true);
    connection.connect();

    assertTrue(connection.isConnected());
    assertEquals("<!ELEMENT letter (#PCDATA)>", connection.retrieve("/pub", "letter.dtd").toString());
    connection.close();
    assertFalse(connection.isConnected());
  }

  @Test
  public void retrievesAFileOverAnActiveConnection() throws IOException {
    FtpConnection connection = new FtpConnection(host(), "anna", "secret", false);
    connection.connect();

    assertEquals("<!ELEMENT letter (#PCDATA)>", connection.retrieve("/pub", "letter.dtd").toString());
    assertTrue(server.sawPort);
    connection.close();
  }

  @Test
  public void refusedLoginGivesTheServerReply() {
    FtpConnection connection = new FtpConnection(host(), "anna", "wrong", true);
    try {
      connection.connect();
      fail("login accepted");
    } catch (IOException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("530"));
    }
    assertFalse(connection.isConnected());
  }

  @Test
  public void tellsDirectoriesFromFilesAndKeepsTheWorkingDirectory() throws IOException {
    FtpConnection connection = new FtpConnection(host(), "anna", "secret", true);
    connection.connect();

    assertTrue(connection.isDirectory("/pub"));
    assertFalse(connection.isDirectory("/pub/letter.dtd"));
    assertEquals("/", connection.showDirectory());
    assertTrue(connection.exists("/pub/letter.dtd"));
    assertFalse(connection.exists("/pub/none.dtd"));
    connection.close();
  }

  /**
   * Serves one directory "/pub" holding "letter.dtd" to the user anna with password secret.
   */
  static class FakeFtpServer extends Thread {
    private final ServerSocket serverSocket;
    volatile boolean sawPort;
    volatile String greeting = "220-Test server\r\n220 Ready\r\n";

    FakeFtpServer() throws IOException {
      serverSocket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
      setDaemon(true);
    }

    int getPort() {
      return serverSocket.getLocalPort();
    }

    void close() throws IOException {
      serverSocket.close();
    }

    public void run() {
      try {
        while (true) {
          Socket client = serverSocket.accept();
          try {
            serve(client);
          } catch (IOException e) {
            // the client went away
          } finally {
            client.close();
          }
        }
      } catch (IOException e) {
        // closed
      }
    }

    private void serve(Socket client) throws IOException {
      BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
      PrintWriter out = new PrintWriter(client.getOutputStream(), true);
      out.print(greeting);
      out.flush();
      String user = null;
      String cwd = "/";
      ServerSocket passive = null;
      String activeHost = null;
      int activePort = -1;
      String line;
      while ((line = in.readLine()) != null) {
        String command = line.indexOf(' ') == -1 ? line : line.substring(0, line.indexOf(' '));
        String argument = line.indexOf(' ') == -1 ? "" : line.substring(line.indexOf(' ') + 1);
        if (command.equals("USER")) {
          user = argument;
          reply(out, "331 Password required");
        } else if (command.equals("PASS")) {
          reply(out, "anna".equals(user) && "secret".equals(argument)
            ? "230 Logged in" : "530 Login incorrect");
        } else if (command.equals("PWD")) {
          reply(out, "257 \"" + cwd + "\" is the current directory");
        } else if (command.equals("CWD")) {
          String target = argument.startsWith("/") ? argument : cwd + argument;
          if (target.equals("/") || target.equals("/pub")) {
            cwd = target;
            reply(out, "250 Directory changed");
          } else {
            reply(out, "550 No such directory");
          }
        } else if (command.equals("SIZE")) {
          reply(out, argument.equals("/pub/letter.dtd") ? "213 27" : "550 No such file");
        } else if (command.equals("TYPE")) {
          reply(out, "200 Type set");
        } else if (command.equals("PASV")) {
          passive = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
          byte[] a = InetAddress.getLoopbackAddress().getAddress();
          int port = passive.getLocalPort();
          reply(out, "227 Entering Passive Mode (" + (a[0] & 0xff) + "," + (a[1] & 0xff) + ","
            + (a[2] & 0xff) + "," + (a[3] & 0xff) + "," + (port >> 8) + "," + (port & 0xff) + ").");
        } else if (command.equals("PORT")) {
          String[] p = argument.split(",");
          activeHost = p[0] + "." + p[1] + "." + p[2] + "." + p[3];
          activePort = Integer.parseInt(p[4]) * 256 + Integer.parseInt(p[5]);
          sawPort = true;
          reply(out, "200 PORT command successful");
        } else if (command.equals("RETR")) {
          if (!cwd.equals("/pub") || !argument.equals("letter.dtd")) {
            reply(out, "550 No such file");
            continue;
          }
          reply(out, "150 Opening data connection");
          Socket data = passive != null ? passive.accept() : new Socket(activeHost, activePort);
          OutputStream dataOut = data.getOutputStream();
          dataOut.write("<!ELEMENT letter (#PCDATA)>".getBytes("US-ASCII"));
          data.close();
          if (passive != null) {
            passive.close();
            passive = null;
          }
          reply(out, "226 Transfer complete");
        } else if (command.equals("QUIT")) {
          reply(out, "221 Bye");
          return;
        } else {
          reply(out, "502 Not implemented");
        }
      }
    }

    private static void reply(PrintWriter out, String text) {
      out.print(text + "\r\n");
      out.flush();
    }
  }


  @Test
  public void connectsToAServerWhoseGreetingHasLinesWithoutACode() throws IOException {
    server.greeting = "220-Test server\r\nWelcome, anna\r\n220 Ready\r\n";
    FtpConnection connection = new FtpConnection(host(), "anna", "secret", true);
    connection.connect();

    assertTrue(connection.isConnected());
    assertEquals("<!ELEMENT letter (#PCDATA)>", connection.retrieve("/pub", "letter.dtd").toString());
    connection.close();
  }
}
