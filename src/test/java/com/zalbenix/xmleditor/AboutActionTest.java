/*
 * Drives Help > About through the running editor: the "showabout" item is clicked, the About
 * dialog is awaited, its tab titles and OK button are checked, and OK must hide it.
 */
package com.zalbenix.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalbenix.ui.AboutDialog;

import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * Help > About in the running editor (under Xvfb): the about box shows the editor's version on
 * its logo page, beside the information, libraries and changes pages, and OK closes it.
 */
public class AboutActionTest {

  @Test
  public void theAboutBoxShowsItsPagesAndCloses() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    // Queued without waiting, since a modal dialog's show would keep invokeAndWait from returning
    // until the dialog closed.
    RunningEditor.later(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("showabout").doClick();
      }
    });
    final AboutDialog dialog = (AboutDialog) RunningEditor.waitForWindow(AboutDialog.class);
    // A one-element array carries the found pane out of the anonymous Runnable, whose captured
    // locals must be final.
    final JTabbedPane[] tabs = new JTabbedPane[1];
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        tabs[0] = (JTabbedPane) RunningEditor.find(dialog.getContentPane(), JTabbedPane.class);
      }
    });
    assertEquals(4, tabs[0].getTabCount());
    assertEquals("Logo", tabs[0].getTitleAt(0));
    assertEquals("Info", tabs[0].getTitleAt(1));
    assertEquals("Libraries", tabs[0].getTitleAt(2));
    assertEquals("Changes", tabs[0].getTitleAt(3));
    assertTrue(RunningEditor.findButton(dialog.getContentPane(), "OK") != null);

    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        RunningEditor.findButton(dialog.getContentPane(), "OK").doClick();
      }
    });
    // Lets the events queued by the OK click be handled before isShowing is read.
    RunningEditor.waitForEvents();
    assertFalse(dialog.isShowing());
  }
}
