/*
 * Starts a pyftpdlib FTP server as a child process before each test, publishes the open document
 * to it through PublishDialog, and checks the uploaded file in the server's root folder. The
 * @Before method skips the test through Assume when python3 or the module is absent, takes a free
 * port, launches the server and polls until it accepts connections; @After ends the process. The
 * host, port and root folder set there are shared with the test through fields, and the user and
 * password given to the server are the ones the test puts in its URL.
 */
package com.zalbenix.xmleditor.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.net.Locations;
import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Publish of the running editor (under Xvfb) against a local FTP server: Debian's
 * python3-pyftpdlib, started by the test on the loopback name with a user made for the run.
 * The published copy is on the server, the document keeps its own location. Skipped where
 * pyftpdlib is missing.
 */
public class PublishDialogTest {

  private static final String PYTHON = "/usr/bin/python3";
  /**
   * The same name is the server's bind address (-i), the address polled for readiness and the host
   * in the upload URL, so all three always agree.
   */
  private static final String HOST = "localhost";

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Set by startServer; it stays null when the assumption skips the test before launch, which
   * stopServer checks for.
   */
  private Process server;
  private int port;
  private File root;

  @Before
  public void startServer() throws Exception {
    // A failed assumption marks the test skipped, not failed; && keeps the import check from
    // running when python3 is absent, and that check needs exit code 0.
    Assume.assumeTrue(new File(PYTHON).canExecute()
      && new ProcessBuilder(PYTHON, "-c", "import pyftpdlib").start().waitFor() == 0);
    root = temp.newFolder("ftproot");
    // Port 0 asks the system for any free port; the socket is closed at once so the server can
    // bind that port.
    ServerSocket free = new ServerSocket(0);
    port = free.getLocalPort();
    free.close();
    // -w gives the user write permission, -d makes root the FTP root, and -u/-P set the login that
    // the upload URL uses.
    server = new ProcessBuilder(PYTHON, "-m", "pyftpdlib", "-i", HOST, "-p", String.valueOf(port),
        "-w", "-d", root.getPath(), "-u", "publisher", "-P", "secret")
        .redirectErrorStream(true).redirectOutput(temp.newFile("ftp.log")).start();
    // The server gets 15 seconds to start listening.
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      try {
        // A connection that opens and closes means the server is listening.
        new Socket(HOST, port).close();
        break;
      } catch (IOException e) {
        // Rethrows the last connect failure once the deadline passes or the server process has
        // already exited, so a server that died fails at once instead of waiting the full 15
        // seconds.
        if (System.currentTimeMillis() > end || !server.isAlive())
          throw e;
        Thread.sleep(100);
      }
    }
  }

  @After
  public void stopServer() throws Exception {
    // JUnit still runs @After when @Before was skipped by the assumption, before any server was
    // started.
    if (server != null) {
      server.destroy();
      // Waits for the process to end so it does not outlive the test.
      server.waitFor();
    }
  }

  @Test
  public void thePublishedDocumentIsOnTheFtpServer() throws Exception {
    RunningEditor.open("published.xml", "<?xml version=\"1.0\"?>\n<note><to>Tove</to></note>\n");
    // The URL carries user, password, host, port and the target name copy.xml; the other
    // constructor arguments are passed as given.
    final ChosenResource target = new ChosenResource(null,
      "ftp://publisher:secret@" + HOST + ":" + port + "/copy.xml", Locations.FTP, "2");
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The dialog is built and publish is called on the event thread, with the target given
        // directly.
        PublishDialog dialog = new PublishDialog(XMLEditor.getInstance(),
                                                 XMLEditor.getInstance().getFrame(), false);
        dialog.publish(target);
      }
    });
    // copy.xml lands directly under root because -d made root the server's top folder.
    File copy = new File(root, "copy.xml");
    assertTrue(copy.isFile());
    // The upload is read as UTF-8 and searched for the document's element text.
    String published = new String(Files.readAllBytes(copy.toPath()), "UTF-8");
    assertTrue(published, published.indexOf("<note><to>Tove</to></note>") >= 0);
    // the document keeps its own location
    assertTrue(XMLEditor.getCurrentDocumentFileName().endsWith("/published.xml"));
    // The current document name must not have become the FTP URL.
    assertFalse(XMLEditor.getCurrentDocumentFileName().startsWith("ftp:"));
  }
}
