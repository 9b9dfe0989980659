package com.zalbenix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FTPSession and XFTPSession against a local FTP server: Debian's python3-pyftpdlib, started by the
 * test on the loopback address with a user made for the run. Skipped where pyftpdlib is missing.
 */
public class FTPSessionTest {

  private static final String PYTHON = "/usr/bin/python3";

  private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

  private static final String USER = "ftpuser";

  private static final String PASSWORD = "ftppass";

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private Process server;

  private int serverPort;

  private File root;

  @Before
  public void startServer() throws Exception {
    Assume.assumeTrue("python3-pyftpdlib is not installed", pyftpdlibInstalled());
    root = temp.newFolder("ftproot");
    ServerSocket free = new ServerSocket(0);
    serverPort = free.getLocalPort();
    free.close();
    server = new ProcessBuilder(PYTHON, "-m", "pyftpdlib", "-i", HOST, "-p", String.valueOf(serverPort),
        "-w", "-d", root.getPath(), "-u", USER, "-P", PASSWORD)
        .redirectErrorStream(true).redirectOutput(temp.newFile("ftp.log")).start();
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      try {
        new Socket(HOST, serverPort).close();
        break;
      } catch (IOException e) {
        if (System.currentTimeMillis() > end || !server.isAlive()) {
          throw e;
        }
        Thread.sleep(100);
      }
    }
  }

  @After
  public void stopServer() throws InterruptedException {
    if (server != null) {
      server.destroy();
      server.waitFor();
    }
  }

  private static boolean pyftpdlibInstalled() {
    if (!new File(PYTHON).canExecute()) {
      return false;
    }
    try {
      return new ProcessBuilder(PYTHON, "-c", "import pyftpdlib").start().waitFor() == 0;
    } catch (Exception e) {
      return false;
    }
  }

  /** The session's port is fixed at 21; this one connects to the test server's port instead. */
  private class LocalSession extends XFTPSession {
    LocalSession() {
      super(HOST, USER, PASSWORD);
    }

    protected void connect(String host, int port) throws IOException {
      super.connect(host, serverPort);
    }
  }

  @Test
  public void uploadsAFileAndReadsItBack() throws IOException {
    String data = "Hello over FTP\nsecond line\n";
    LocalSession session = new LocalSession();
    session.uploadFile("note.txt", data);

    assertEquals(data, new String(Files.readAllBytes(new File(root, "note.txt").toPath()), StandardCharsets.ISO_8859_1));
    // as the main does: up and back into the remembered directory, then download
    String oldDir = session.showDirectory();
    session.changeDirectory("..");
    session.changeDirectory(oldDir);
    assertEquals(data, session.downloadFile("note.txt").toString());
    session.logout();
  }

  @Test
  public void listsTheUploadedFile() throws IOException {
    LocalSession session = new LocalSession();
    session.uploadFile("a.txt", "a");
    session.uploadFile("b.txt", "b");

    String listing = session.listFiles().toString();
    assertTrue(listing, listing.contains("a.txt") && listing.contains("b.txt"));
    session.logout();
  }

  @Test(expected = IOException.class)
  public void refusesAWrongPassword() throws IOException {
    new LocalSession().login(USER, "wrong");
  }
}
