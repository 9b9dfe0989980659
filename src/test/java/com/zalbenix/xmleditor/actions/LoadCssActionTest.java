/*
 * Checks that loading a style sheet through the loadcss action changes the layout of the open
 * document. It measures the pane's root view at a fixed width, then runs the action from a later
 * event. It polls the window list until a HistoryDialog shows, feeds the CSS path to the dialog's
 * CatalogResolver, presses OK and measures again. The loaded sheet makes both elements 40pt
 * blocks, so the document's style sheet must end in loaded.css and the height must grow.
 */
package com.zalbenix.xmleditor.actions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.ui.CatalogResolver;
import com.zalbenix.ui.HistoryDialog;
import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.junit.Test;

/**
 * Document > Load style sheet in the running editor (under Xvfb): the style sheet chosen in the
 * dialog restyles the view of the document.
 */
public class LoadCssActionTest {

  /**
   * Depth-first search for the first component of the given type; when text is given, a match must
   * also be an AbstractButton whose label equals it, so callers pass null for any other type or
   * the cast throws.
   */
  static Component find(Container container, Class type, String text) {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i])
          && (text == null || text.equals(((AbstractButton)children[i]).getText())))
        return children[i];
      // A child that does not match is searched recursively; a null result from it moves on to the
      // next sibling.
      if (children[i] instanceof Container) {
        Component found = find((Container)children[i], type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /**
   * Lays out the root view at width 400 and an unbounded height of Short.MAX_VALUE, then returns
   * its preferred vertical span; invokeAndWait does this on the event thread and holds the caller
   * until the value is in the array.
   */
  static float height(final XMLEditingPane pane) throws Exception {
    final float[] height = new float[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        View root = pane.getRootView();
        root.setSize(400, Short.MAX_VALUE);
        height[0] = root.getPreferredSpan(View.Y_AXIS);
      }
    });
    return height[0];
  }

  @Test
  public void theChosenStyleSheetRestylesTheView() throws Exception {
    // 40pt block elements give each line a tall box of its own, so the layout after loading is
    // taller than before.
    final File css = RunningEditor.write("loaded.css", "memo, line { display: block; font-size: 40pt }\n");
    XmlDocument document = RunningEditor.open("memo.xml",
      "<?xml version=\"1.0\"?>\n<memo><line>One</line><line>Two</line></memo>\n");
    XMLEditingPane pane = (XMLEditingPane)XMLEditor.getCurrentEditingPane();
    float before = height(pane);

    // the dialog is modal: it is opened from a later event
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ActionRegistry.getAction("loadcss").actionPerformed(null);
      }
    });
    HistoryDialog dialog = null;
    // Polls every 100 ms, up to 100 times or about ten seconds, for a showing HistoryDialog;
    // assertNotNull fails the test if none appeared.
    for (int i = 0; i < 100 && dialog == null; i++) {
      Thread.sleep(100);
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (windows[j] instanceof HistoryDialog && windows[j].isShowing())
          dialog = (HistoryDialog)windows[j];
    }
    assertNotNull(dialog);
    final HistoryDialog shown = dialog;
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // what its File browse does with the chosen file, then OK
        CatalogResolver resolver = (CatalogResolver)find(shown.getContentPane(), CatalogResolver.class, null);
        resolver.setDefaults(null, css.getPath(), null, null);
        resolver.loadFile(css.getPath(), 1);
        ((AbstractButton)find(shown.getContentPane(), AbstractButton.class, "OK")).doClick();
      }
    });
    // The style sheet and height are read only after waitForEvents returns, so the OK click has
    // been handled first.
    RunningEditor.waitForEvents();
    assertTrue(document.getStyleSheet().getSystemID().endsWith("/loaded.css"));
    float after = height(pane);
    // The message gives both heights as "before -> after" when the layout did not grow.
    assertTrue(before + " -> " + after, after > before);
  }
}
