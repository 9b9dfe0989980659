/*
 * Switches the "showdebugmenu" setting on, builds the menu and tool bars again and expects a Debug
 * menu last, then opens the memory meters window, checks its graph thread and closes it, then
 * captures System.out while the threads are dumped. The finally block turns the setting off and
 * builds the bars again, so later tests on the shared editor get the usual menus.
 */
package com.zalbenix.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.ui.MemoryMonitor;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.Test;

/**
 * The debug menu of the running editor (under Xvfb), there when the "showdebugmenu" setting is
 * on: Memory meters shows the memory graph in a window and keeps drawing it, Dump threads prints
 * the threads.
 */
public class DebugMenuTest {

  @Test
  public void theDebugMenuShowsTheMemoryMetersAndDumpsTheThreads() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    XmlEditorSettings.instance().setProperty("showdebugmenu", "true");
    try {
      RunningEditor.onEventThread(new Runnable() {
        public void run() {
          editor.createMenubarAndToolbar();
        }
      });
      JMenuBar menuBar = ((JFrame) editor.getFrame()).getJMenuBar();
      JMenu debug = menuBar.getMenu(menuBar.getMenuCount() - 1);
      assertEquals("Debug", debug.getText());

      RunningEditor.onEventThread(new Runnable() {
        public void run() {
          // Run with invokeAndWait rather than later: the meters window is a JFrame, which cannot
          // be modal, so the click returns.
          editor.getMenuManager().getMenuItem("showmeters").doClick();
        }
      });
      final JFrame meters = (JFrame) RunningEditor.waitForWindow(JFrame.class, "Memory");
      MemoryMonitor monitor =
        (MemoryMonitor) RunningEditor.find(meters.getContentPane(), MemoryMonitor.class);
      // the graph's thread goes on drawing it once the window shows
      Thread.sleep(3000);
      assertNotNull(monitor.graph.thread);
      RunningEditor.onEventThread(new Runnable() {
        public void run() {
          RunningEditor.findButton(meters.getContentPane(), "Close").doClick();
        }
      });
      RunningEditor.waitForEvents();
      assertFalse(meters.isShowing());

      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // Auto-flush is on so each println reaches the buffer at once; System.out is put back in the
      // finally below even if the click throws.
      System.setOut(new PrintStream(printed, true));
      try {
        RunningEditor.onEventThread(new Runnable() {
          public void run() {
            editor.getMenuManager().getMenuItem("dumpthreadinfo").doClick();
          }
        });
      } finally {
        System.setOut(out);
      }
      // The dump runs on the event thread, whose name contains "AWT-EventQueue", so a listing of
      // the threads includes it.
      assertTrue(printed.toString().indexOf("AWT-EventQueue") >= 0);
    } finally {
      XmlEditorSettings.instance().setProperty("showdebugmenu", "false");
      RunningEditor.onEventThread(new Runnable() {
        public void run() {
          editor.createMenubarAndToolbar();
        }
      });
    }
  }
}
