package com.zalbenix.xmleditor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The applet form of the editor, run as a browser runs an applet (under Xvfb): a frame holds the
 * applet, which is initialized and started, and the editor then shows inside that frame with its
 * menu bar. Its main does the browser's part alone, to see the applet.
 */
public class XMLEditorAppletTest {

  /**
   * Does a browser's part: puts the applet in a frame, then initializes and starts it.
   */
  public static XMLEditorApplet showInFrame(final JFrame frame) throws Exception {
    final XMLEditorApplet applet = new XMLEditorApplet();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        frame.getContentPane().add(applet, BorderLayout.CENTER);
        frame.setSize(640, 480);
        frame.setVisible(true);
      }
    });
    applet.init();
    applet.start();
    return applet;
  }

  public static void main(String[] args) throws Exception {
    showInFrame(new JFrame("XMLEditorApplet"));
  }

  @Test
  public void theEditorShowsInsideTheFrameOfItsApplet() throws Exception {
    if (XMLEditor.getInstance().mainFrame == null) {
      RunningEditor.useTemporaryHome();
    }
    JFrame frame = new JFrame("XMLEditorApplet");
    XMLEditorApplet applet = showInFrame(frame);
    RunningEditor.waitForEvents();

    assertSame(frame, applet.getFrame());
    assertSame(frame, XMLEditor.getInstance().getFrame());
    assertNotNull(applet.getJMenuBar());
    assertTrue(applet.getJMenuBar().getMenuCount() > 0);
    assertTrue(SwingUtilities.isDescendingFrom(XMLEditor.getInstance(), frame));
  }
}
