package com.zalbenix.xml.entityresolvers;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalbenix.share.event.CancelException;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.utils.Settings;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

/**
 * An entity the broker cannot find while it may ask the user: the user is told and asked for the
 * entity, and when the user cancels, the broker reports a SAXException caused by a
 * CancelException, which the loaders tell from a parse error. Needs a display (run under Xvfb).
 */
public class EntityBrokerPromptTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Resources that answer each key with the key itself. */
  static class KeyResources implements ResourcesSource {
    Settings settings = new Settings();

    public String getResourceAsString(Locale locale, String key) {
      return key;
    }

    public String getResourceAsString(String key) {
      return key;
    }

    public PropertiesSource getProperties() {
      return settings;
    }
  }

  @Test
  public void cancellingTheQuestionGivesSaxExceptionCausedByCancel() throws Exception {
    final boolean[] stop = { false };
    final int[] dialogs = { 0 };
    // plays the user: closes each dialog the broker shows
    Thread user = new Thread() {
      public void run() {
        while (!stop[0]) {
          Window[] windows = Window.getWindows();
          for (int i = 0; i < windows.length; i++) {
            final Window w = windows[i];
            if (w instanceof Dialog && w.isShowing()) {
              dialogs[0]++;
              try {
                SwingUtilities.invokeAndWait(new Runnable() {
                  public void run() {
                    w.setVisible(false);
                  }
                });
              }
              catch (Exception e) {
                // the next round tries again
              }
            }
          }
          try {
            Thread.sleep(100);
          }
          catch (InterruptedException e) {
            return;
          }
        }
      }
    };
    user.setDaemon(true);
    user.start();

    JFrame frame = new JFrame();
    KeyResources resources = new KeyResources();
    EntityBroker broker = EntityBroker.create(resources, frame, null, null, resources.settings);
    try {
      assertTrue(broker.isResolving());
      String missing = new File(folder.getRoot(), "missing.dtd").toURI().toString();
      broker.resolveEntity(null, missing);
      fail("an entity the user does not give cannot resolve");
    }
    catch (SAXException e) {
      assertTrue(String.valueOf(e.getException()), e.getException() instanceof CancelException);
      assertTrue(e.getMessage(), e.getMessage().indexOf("missing.dtd") >= 0);
    }
    finally {
      stop[0] = true;
      broker.release();
      frame.dispose();
    }
    assertTrue("the user was asked", dialogs[0] >= 1);
  }
}
