/*
 * Skipped on Windows by an assumption; elsewhere it clicks the menu item through
 * RunningEditor.later, then waits for a dialog. It reads the dialog's first label on the event
 * thread to check the message, clicks OK and lets pending events run. Only then does it assert
 * that the dialog is no longer showing.
 */
package com.zalbenix.xmleditor.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Assume;
import org.junit.Test;

/**
 * Tools > Associate .xml files in the running editor (under Xvfb): off Windows it says that this
 * platform does not support it.
 */
public class AssociateFilesActionTest {

  @Test
  public void offWindowsItSaysThePlatformDoesNotSupportIt() throws Exception {
    Assume.assumeFalse(System.getProperty("os.name").startsWith("Windows"));
    final XMLEditor editor = RunningEditor.get();
    RunningEditor.later(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("associatefilesaction").doClick();
      }
    });
    final JDialog dialog = (JDialog) RunningEditor.waitForWindow(JDialog.class);
    final JLabel[] message = new JLabel[1];
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        message[0] = (JLabel) RunningEditor.find(dialog.getContentPane(), JLabel.class);
      }
    });
    assertNotNull(message[0]);
    org.junit.Assert.assertEquals("This function is not supported on this platform", message[0].getText());
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        RunningEditor.findButton(dialog.getContentPane(), "OK").doClick();
      }
    });
    RunningEditor.waitForEvents();
    assertFalse(dialog.isShowing());
  }
}
