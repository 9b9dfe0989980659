/*
 * Drives the licence dialogs through Swing against a licence home that is prepared fresh for each
 * test. Each dialog call runs on the event thread through invokeLater, which leaves the test
 * thread free. The test thread polls for the dialog window, clicks its buttons on the event thread
 * with invokeAndWait, and then waits for a flag that is set only after the dialog call returns.
 * Assertions on the resource bundle texts and on the licence file check what was shown and that
 * nothing was stored.
 */
package com.zalbenix.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalbenix.utils.Base64;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The licence dialog shows that no valid licence is stored; the
 * registration dialog refuses a made-up licence with its message and
 * stores nothing. Needs a display (run under Xvfb).
 */
public class LicenseDialogsTest
{
  /**
   * Limit in milliseconds for every poll loop; each loop checks every 50 ms.
   */
  private static final long TIMEOUT = 10000L;

  private File licenseFile;
  private ResourceBundle bundle;

  @Before
  public void setUp() throws IOException
  {
    // Each test starts from the licence home set up here, and the returned file is where a stored
    // licence would appear.
    licenseFile = LicenseTestHome.setUp();
    bundle = LicenseManager.getBundle();
  }

  @Test
  public void licenseDialogShowsNoValidLicense() throws Exception
  {
    // A one-element array lets the anonymous Runnable set the flag, since it can only capture
    // final locals.
    final boolean[] done = new boolean[1];
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        LicenseManager.showLicenseDialog(null);
        done[0] = true;
      }
    });

    final LicenseDialog dialog = (LicenseDialog) waitForWindow(LicenseDialog.class);
    // With no stored licence, the type field shows the bundle's "none" text, and serial and owner
    // show "-".
    assertEquals(bundle.getString("LICENSE_NONE"), dialog.typeField.getText());
    assertEquals("-", dialog.serialField.getText());
    assertEquals("-", dialog.ownerField.getText());

    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        dialog.okButton.doClick();
      }
    });
    waitFor(done);
    // Closing the information dialog with OK must not create a licence file.
    assertFalse(licenseFile.exists());
  }

  @Test
  public void registrationRefusesMadeUpLicense() throws Exception
  {
    final String madeUp =
      Base64.encode("ABCD-EFGH-JKLM-NPQR-STUV-WXYZ-abcd-efgh" + "John Smith");
    final boolean[] done = new boolean[1];
    // It starts as true, so a dialog call that never assigned a result would still fail the check
    // below.
    final boolean[] registered = { true };
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        registered[0] = LicenseManager.showRegistrationDialog(null);
        done[0] = true;
      }
    });

    final RegistrationDialog dialog =
      (RegistrationDialog) waitForWindow(RegistrationDialog.class);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        dialog.setLicenseKey(madeUp);
        dialog.registerButton.doClick();
      }
    });

    // This matches only a plain JDialog, so the registration dialog still on screen is not
    // returned here.
    final JDialog message = (JDialog) waitForWindow(JDialog.class);
    JOptionPane pane = (JOptionPane) find(message, JOptionPane.class);
    assertNotNull(pane);
    assertEquals(bundle.getString("REGISTER_INVALID"), pane.getMessage());
    // The first button found depth-first in the message pane is clicked to close the message.
    final JButton ok = (JButton) find(pane, JButton.class);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        ok.doClick();
      }
    });

    waitFor(done);
    assertFalse(registered[0]);
    assertFalse(licenseFile.exists());
    // The refused key must leave no readable licence and no licensed state behind.
    assertNull(LicenseManager.readLicense());
    assertFalse(LicenseManager.isLicensed());
  }

  /**
   * Waits for a showing window of the given class (not a licence dialog
   * when a plain JDialog is asked for).
   */
  private static Window waitForWindow(Class type) throws InterruptedException
  {
    // If the deadline passes, an AssertionError ends the test instead of letting it hang. When
    // several windows match, the first one in Window.getWindows order is returned.
    long end = System.currentTimeMillis() + TIMEOUT;
    while (System.currentTimeMillis() < end)
    {
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++)
      {
        Window window = windows[i];
        if (window.isShowing() && window.getClass() == type)
        {
          return window;
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no " + type.getName() + " shown");
  }

  private static void waitFor(boolean[] done) throws InterruptedException
  {
    long end = System.currentTimeMillis() + TIMEOUT;
    // Returns as soon as the flag is set, and otherwise gives up when TIMEOUT runs out.
    while (!done[0] && System.currentTimeMillis() < end)
    {
      Thread.sleep(50);
    }
    if (!done[0])
    {
      throw new AssertionError("dialog did not return");
    }
  }

  /**
   * Searches depth-first, testing each child before going into it, and returns the first match in
   * component order or null if there is none.
   */
  private static Component find(Container container, Class type)
  {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      if (type.isInstance(children[i]))
      {
        return children[i];
      }
      if (children[i] instanceof Container)
      {
        Component found = find((Container) children[i], type);
        if (found != null)
        {
          return found;
        }
      }
    }
    return null;
  }
}
