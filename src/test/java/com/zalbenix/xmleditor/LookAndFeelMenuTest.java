/*
 * Picks the Nimbus and Metal items out of the "lookandfeel" menu, clicks Nimbus and checks both
 * UIManager and the frame's menu bar, then clicks Metal in the finally block so later tests run
 * under Metal again.
 */
package com.zalbenix.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * View > Look and feel in the running editor (under Xvfb): it lists the installed looks and
 * feels, and choosing one switches the editor's window to it.
 */
public class LookAndFeelMenuTest {

  @Test
  public void choosingALookAndFeelSwitchesTheWindowToIt() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    final JMenu menu = (JMenu) editor.getMenuManager().getMenuItems().get("lookandfeel");
    final JMenuItem nimbus = item(menu, "Nimbus");
    final JMenuItem metal = item(menu, "Metal");
    assertNotNull(nimbus);
    assertNotNull(metal);
    try {
      RunningEditor.onEventThread(new Runnable() {
        public void run() {
          nimbus.doClick();
        }
      });
      RunningEditor.waitForEvents();
      assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
      JFrame frame = (JFrame) editor.getFrame();
      // Nimbus is built on Synth, so this UI class shows the open frame's components were updated,
      // not only UIManager's setting.
      assertEquals("javax.swing.plaf.synth.SynthMenuBarUI",
                   frame.getJMenuBar().getUI().getClass().getName());
    } finally {
      RunningEditor.onEventThread(new Runnable() {
        public void run() {
          metal.doClick();
        }
      });
    }
    assertEquals("Metal", UIManager.getLookAndFeel().getName());
  }

  static JMenuItem item(JMenu menu, String text) {
    for (int i = 0; i < menu.getItemCount(); i++) {
      // getItem gives null for a separator, hence the check; the first item whose text matches is
      // returned, else null.
      if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
        return menu.getItem(i);
    }
    return null;
  }
}
