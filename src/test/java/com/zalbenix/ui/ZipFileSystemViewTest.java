/*
 * Drives a real JFileChooser over a ZipFileSystemView of a two-entry jar the way a user would, by
 * dispatching mouse clicks to the chooser's list and by typing into its name field, then checks
 * the current directory and the listing. Every Swing step runs on the event dispatch thread
 * through invokeAndWait. The chooser lives in a field so those runnables and the helpers can reach
 * it. The helpers walk the chooser's component tree, so they rely on the look and feel showing one
 * JList, one JTextField and an Open button.
 */
package com.zalbenix.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A file chooser over the entries of a zip file (run under Xvfb): it opens a folder on a double
 * click and one whose name is typed, and lists the files inside.
 */
public class ZipFileSystemViewTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private JFileChooser chooser;

  @Test
  public void opensFoldersAndListsTheirFiles() throws Exception {
    // A JFrame cannot be shown in a headless environment, so there the test is skipped rather than
    // failed.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File zip = folder.newFile("test.jar");
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
    // No directory entries are written, so com, zalbenix and ui exist only as prefixes of these
    // two entry names.
    out.putNextEntry(new ZipEntry("com/zalbenix/ui/A.java"));
    out.putNextEntry(new ZipEntry("com/zalbenix/ui/B.java"));
    out.close();
    final ZipFileSystemView view = new ZipFileSystemView(new ZipFile(zip));
    final JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        chooser = new JFileChooser(view.getHomeDirectory(), view);
        frame.getContentPane().add(chooser);
        frame.pack();
        frame.setVisible(true);
      }
    });
    try {
      doubleClick("com");
      assertEquals("/com", chooser.getCurrentDirectory().getPath());
      doubleClick("zalbenix");
      // Typing a folder name and pressing Open makes the chooser change into that folder instead
      // of approving a selection, which the next assertion checks.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          ((JTextField) find(chooser, JTextField.class, null)).setText("ui");
          ((JButton) find(chooser, JButton.class, "Open")).doClick();
        }
      });
      assertEquals("/com/zalbenix/ui", chooser.getCurrentDirectory().getPath());
      assertEquals("[A.java, B.java]", names());
    }
    finally {
      // Disposed in finally so that a failed assertion does not leave the frame open.
      frame.dispose();
    }
  }

  /** Double-clicks the entry of the chooser's list with that name, as a user does. */
  private void doubleClick(final String name) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JList list = (JList) find(chooser, JList.class, null);
        for (int i = 0; i < list.getModel().getSize(); i++) {
          if (((File) list.getModel().getElementAt(i)).getName().equals(name)) {
            Rectangle cell = list.getCellBounds(i, i);
            // Two MOUSE_CLICKED events, with click counts 1 and 2, go straight to the list at 5
            // pixels inside the cell so that the point lands on that entry.
            for (int click = 1; click <= 2; click++)
              list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, cell.x + 5,
                cell.y + 5, click, false, MouseEvent.BUTTON1));
          }
        }
      }
    });
    // The empty runnable returns only after the events queued by the double click have been
    // handled, so the caller's assertions see the new directory.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }

  /** The names of the entries the chooser lists, sorted. */
  private String names() {
    // Asks the view directly rather than the list, whose contents may still be loading; false
    // turns file hiding off. Sorting makes the result independent of entry order.
    File[] files = chooser.getFileSystemView().getFiles(chooser.getCurrentDirectory(), false);
    java.util.List names = new java.util.ArrayList();
    for (int i = 0; i < files.length; i++)
      names.add(files[i].getName());
    java.util.Collections.sort(names);
    return names.toString();
  }

  /** The first showing component of the type (a button: with the text) in the container. */
  private static Component find(Container in, Class type, String text) {
    // Searches depth-first in component order and skips components that are not showing. A
    // non-null text is compared through a JButton cast, so text may only be given together with
    // JButton.
    Component[] children = in.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]) && children[i].isShowing()
          && (text == null || text.equals(((JButton) children[i]).getText())))
        return children[i];
      if (children[i] instanceof Container) {
        Component found = find((Container) children[i], type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}
