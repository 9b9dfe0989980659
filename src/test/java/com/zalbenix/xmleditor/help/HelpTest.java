/*
 * Drives the shared editor returned by RunningEditor.get(). Every Swing action runs through
 * RunningEditor.onEventThread or later, and the test thread checks results afterwards. The first
 * test clicks the "showhelp" menu item and inspects the editor's HelpBroker. The second opens a
 * document whose DTD is written beside it, finds the screen point of the tree's second row, feeds
 * that point to a ContextHelpTracker, and then reads the title label of the SelectionInfoDialog
 * that appears.
 */
package com.zalbenix.xmleditor.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.ui.ContextHelpManager;
import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.SelectionInfoDialog;

import java.awt.Point;
import java.awt.Rectangle;

import javax.help.HelpBroker;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Help in the running editor (under Xvfb): Help > Help contents opens the help window of the
 * editor's help set on its home page, and context help on an element of the tree tells what the
 * element is.
 */
public class HelpTest {

  @Test
  public void helpContentsOpensTheHelpWindowOnItsPage() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("showhelp").doClick();
      }
    });
    // Lets the click's queued events finish before the broker state is read.
    RunningEditor.waitForEvents();
    final HelpBroker broker = editor.getHelpBroker();
    assertNotNull(broker);
    assertEquals("XML Editor Help", broker.getHelpSet().getTitle());
    assertTrue(broker.isDisplayed());
    assertEquals("top", broker.getCurrentID().id);
    assertTrue(broker.getCurrentURL().toString().endsWith("help/editor.html"));
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        // Hides the help window again so it does not stay open after the test.
        broker.setDisplayed(false);
      }
    });
  }

  @Test
  public void contextHelpOnATreeElementTellsWhatItIs() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    RunningEditor.write("context.dtd", "<!ELEMENT note (to)>\n<!ELEMENT to (#PCDATA)>\n");
    RunningEditor.open("context.xml",
      "<?xml version=\"1.0\"?>\n<!DOCTYPE note SYSTEM \"context.dtd\">\n<note><to>Ann</to></note>");
    final JTree tree = ((XMLEditingPane) XMLEditor.getCurrentEditingPane()).getTreeView();
    // A one-slot array lets the anonymous Runnable hand the computed point back, since it can only
    // use final locals.
    final Point[] point = new Point[1];
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        // Expanding the root row makes row 1 the "to" element under "note". The point lies 5
        // pixels into that row at its vertical middle.
        tree.expandRow(0);
        Rectangle row = tree.getRowBounds(1);
        point[0] = new Point(row.x + 5, row.y + row.height / 2);
        // The point is moved to screen coordinates before the HelpTarget below receives it.
        SwingUtilities.convertPointToScreen(point[0], tree);
      }
    });
    // Queued with later instead of being waited for, so the test thread goes on to wait for the
    // dialog the tracking shows.
    RunningEditor.later(new Runnable() {
      public void run() {
        new ContextHelpTracker(editor.getHelpBroker()).trackHelpTarget(
          new ContextHelpManager.HelpTarget(tree, point[0].x, point[0].y));
      }
    });
    final SelectionInfoDialog dialog =
      (SelectionInfoDialog) RunningEditor.waitForWindow(SelectionInfoDialog.class);
    final JLabel[] title = new JLabel[1];
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        title[0] = (JLabel) RunningEditor.find(dialog.getContentPane(), JLabel.class);
      }
    });
    // The dialog title names the element under the point, here "to".
    assertEquals("Help on to", title[0].getText());
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        // Clicking OK closes the dialog so it does not block later tests.
        RunningEditor.findButton(dialog.getContentPane(), "OK").doClick();
      }
    });
  }
}
