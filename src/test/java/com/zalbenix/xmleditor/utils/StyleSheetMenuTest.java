package com.zalbenix.xmleditor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.CSSEditor;
import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.junit.Test;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleRule;

/**
 * The style sheets of a document in the running editor (under Xvfb): it opens with the first sheet
 * its xml-stylesheet instructions name, Document > Style sheet lists them, choosing one restyles
 * the view, and a change
 * made in the embedded CSS editor restyles it when the CSS editor applies it.
 */
public class StyleSheetMenuTest {

  static final String DOCUMENT =
    "<?xml version=\"1.0\"?>\n"
    + "<?xml-stylesheet type=\"text/css\" href=\"plain.css\"?>\n"
    + "<?xml-stylesheet type=\"text/css\" href=\"large.css\" alternate=\"yes\"?>\n"
    + "<note><to>Tove</to><body>The cat sat on the mat.</body></note>\n";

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
  public void choosingAnotherSheetRestylesTheViewAndTheCssEditorAppliesItsChanges() throws Exception {
    RunningEditor.write("plain.css", "note, to, body { display: block; font-size: 10pt }\n");
    RunningEditor.write("large.css", "note, to, body { display: block }\nbody { font-size: 30pt }\n");
    final XmlDocument document = RunningEditor.open("styled.xml", DOCUMENT);
    assertTrue(document.getStyleSheet().getSystemID().endsWith("/plain.css"));
    XMLEditingPane pane = (XMLEditingPane)XMLEditor.getCurrentEditingPane();
    float before = height(pane);

    final JMenu menu = (JMenu)XMLEditor.getInstance().getMenuManager().getMenuItems().get("stylesheet");
    assertNotNull(menu);
    assertEquals(2, menu.getMenuComponentCount());
    assertEquals("large.css", ((JMenuItem)menu.getMenuComponent(1)).getText());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((JMenuItem)menu.getMenuComponent(1)).doClick();
      }
    });
    assertTrue(document.getStyleSheet().getSystemID().endsWith("/large.css"));
    float large = height(pane);
    assertTrue(before + " -> " + large, large > before);

    // Document > Edit style sheet opens the sheet in the CSS editor
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        XMLEditor.getInstance().getMenuManager().getMenuItem("editxsl").doClick();
      }
    });
    RunningEditor.waitForEvents();
    CSSEditor editor = (CSSEditor)CSSEditor.getInstance();
    CSSStyleSheet2 sheet = editor.getCSS();
    assertTrue(sheet.getSystemID().endsWith("/large.css"));
    for (int i = 0; i < sheet.rules.getLength(); i++) {
      CSSRule rule = sheet.rules.item(i);
      if (rule instanceof CSSStyleRule && "body".equals(((CSSStyleRule)rule).getSelectorText()))
        ((CSSStyleRule)rule).getStyle().setProperty("font-size", "60pt", "");
    }
    // what the CSS editor's File > Publish does: the edited sheet styles the document
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((CSSEditor)CSSEditor.getInstance()).updateStyle();
      }
    });
    float edited = height(pane);
    assertTrue(large + " -> " + edited, edited > large);
  }
}
