package com.zalbenix.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalbenix.xmleditor.utils.Messages;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The FTP login dialog (under Xvfb): closed with the window's close control it is not
 * confirmed, also when OK was pressed at an earlier showing of the same dialog.
 */
public class LoginDialogTest {

  @Test
  public void closingTheWindowAfterAnEarlierOkIsACancel() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    final LoginDialog dialog = new LoginDialog(null, Messages.getBundle(),
      LoginDialog.TITLE_LOGIN_KEY, "localhost");
    show(dialog);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog.userField.setText("ftpuser");
        dialog.okButton.doClick();
      }
    });
    assertTrue(dialog.isConfirmed());
    show(dialog);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
      }
    });
    assertFalse(dialog.isShowing());
    assertFalse(dialog.isConfirmed());
    dialog.dispose();
  }

  /** Shows the modal dialog without waiting for it to close, and waits until it shows. */
  private static void show(final LoginDialog dialog) throws Exception {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dialog.show();
      }
    });
    for (int i = 0; i < 100 && !dialog.isShowing(); i++)
      Thread.sleep(100);
  }
}
