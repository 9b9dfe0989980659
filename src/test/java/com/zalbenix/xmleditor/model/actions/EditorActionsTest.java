package com.zalbenix.xmleditor.model.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalbenix.text.Element2;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.InsertElementDialog;
import com.zalbenix.xmleditor.model.XMLEditorPane;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoManager;

import org.junit.After;
import org.junit.Test;

/**
 * The element keys of the editor kit in the running editor (under Xvfb): each key is looked up in
 * the document pane's key and action maps, as the pane does when the key is typed.
 */
public class EditorActionsTest {

  private static final String DTD = "<!ELEMENT doc (section+, code?)>\n<!ELEMENT section (title, item*)>\n"
    + "<!ELEMENT title (#PCDATA)>\n<!ELEMENT item (#PCDATA)>\n<!ELEMENT code (#PCDATA)>\n";

  private static int count;

  private XMLEditorPane pane;
  private XmlDocument document;

  /** Opens a document of the test grammar with the root element given, its elements blocks. */
  private void open(String root) throws Exception {
    open(root, "");
  }

  /** Opens a document of the test grammar with the root element given and the style added. */
  private void open(String root, String style) throws Exception {
    RunningEditor.write("keys.dtd", DTD);
    document = RunningEditor.open("keys" + (++count) + ".xml",
      "<?xml version=\"1.0\"?>\n<!DOCTYPE doc SYSTEM \"keys.dtd\">\n" + root + "\n");
    pane = XMLEditor.getCurrentEditorPane();
    for (int i = 0; i < 100 && !(pane.getXmlModel() == document && pane.isShowing()); i++) {
      Thread.sleep(100);
      pane = XMLEditor.getCurrentEditorPane();
    }
    final CssStyleResolver css = new CssStyleResolver(new ByteArrayInputStream(
      ("doc, section, title, item, code { display: block }\n" + style).getBytes("UTF-8")), null);
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        XMLEditor.getInstance().changeStyle(css);
      }
    });
    RunningEditor.waitForEvents();
  }

  /** Closes the document of the test, changed or not. */
  @After
  public void close() throws Exception {
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        if (XMLEditor.getCurrentEditorPane() == pane)
          XMLEditor.getInstance().closeCurrentDocument(true);
      }
    });
  }

  private String text() throws Exception {
    return document.getText(0, document.getLength());
  }

  /** Puts the caret before the first occurrence of the text, plus the shift. */
  private void caretAt(final String at, final int shift) throws Exception {
    final int offset = text().indexOf(at) + shift;
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        pane.setCaretPosition(offset);
      }
    });
  }

  /** Types the key: the action the pane's input map binds it to runs from the pane's action map. */
  private void press(final int key, final int modifiers) throws Exception {
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        KeyStroke stroke = KeyStroke.getKeyStroke(key, modifiers);
        KeyEvent event = new KeyEvent(pane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, key,
                                      KeyEvent.CHAR_UNDEFINED);
        SwingUtilities.notifyAction(pane.getActionMap().get(pane.getInputMap().get(stroke)), stroke,
                                    event, pane, modifiers);
      }
    });
    RunningEditor.waitForEvents();
  }

  /** Types the character: it goes to the action the pane's input map gives typed characters. */
  private void type(final char character) throws Exception {
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        KeyStroke stroke = KeyStroke.getKeyStroke(character);
        KeyEvent event = new KeyEvent(pane, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                                      KeyEvent.VK_UNDEFINED, character);
        SwingUtilities.notifyAction(pane.getActionMap().get(pane.getInputMap().get(stroke)), stroke,
                                    event, pane, 0);
      }
    });
  }

  /** Runs the pane's action of the name, as a click or a menu does. */
  private void perform(final String name) throws Exception {
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        pane.getActionMap().get(name).actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, name));
      }
    });
  }

  private Element2 section() {
    return document.getRootElement().getFirstChild();
  }

  @Test
  public void theKitsActionsAreThePanesActions() throws Exception {
    open("<doc><section><title>T</title></section></doc>");
    javax.swing.Action[] actions = EditorActions.getActions();
    for (int i = 0; i < actions.length; i++)
      assertEquals(actions[i], pane.getActionMap().get(actions[i].getValue(javax.swing.Action.NAME)));
    assertTrue(pane.getActionMap().get("delete-previous") instanceof DeletePrevCharAction);
  }

  @Test
  public void typedCharactersButControlCharactersGoIn() throws Exception {
    open("<doc><section><title>T</title><item>one</item></section></doc>");
    assertTrue(pane.getKeymap().getDefaultAction() instanceof DefaultTypedAction);
    caretAt("one", 3);
    type('s');
    type('\u0007');
    assertEquals("ones", ((Element2)section().getElement(1)).getText());
  }

  @Test
  public void enterCopiesTheElementAtTheCaret() throws Exception {
    open("<doc><section><title>T</title><item>one</item></section></doc>");
    caretAt("one", 1);
    press(KeyEvent.VK_ENTER, 0);
    assertEquals(3, section().getChildCount());
    assertEquals("one", ((Element2)section().getElement(2)).getText());
    assertEquals(section().getElement(2).getStartOffset(), pane.getCaretPosition());
  }

  @Test
  public void enterCopiesNoElementTheGrammarForbidsTwice() throws Exception {
    open("<doc><section><title>T</title></section><code>a</code></doc>");
    caretAt("a", 0);
    press(KeyEvent.VK_ENTER, 0);
    assertEquals(2, document.getRootElement().getChildCount());
    assertTrue(text().indexOf("a\n") > 0);
  }

  @Test
  public void enterInAPreformattedElementTypesANewline() throws Exception {
    open("<doc><section><title>T</title></section><code>a b</code></doc>", "code { white-space: pre }");
    caretAt("a b", 1);
    press(KeyEvent.VK_ENTER, 0);
    assertEquals("a\n b", document.getRootElement().getLastChild().getText());
  }

  @Test
  public void enterMovesAnEmptiedLastElementOutOfItsParent() throws Exception {
    open("<doc><section><title>T</title><item>one</item><item>x</item></section></doc>");
    caretAt("x", 1);
    press(KeyEvent.VK_BACK_SPACE, 0);
    final UndoManager undo = new UndoManager();
    document.addUndoableEditListener(undo);
    press(KeyEvent.VK_ENTER, 0);
    assertEquals(2, section().getChildCount());
    Element2 moved = (Element2)document.getRootElement().getElement(1);
    assertEquals("item", moved.getElementName());
    assertEquals(moved.getStartOffset(), pane.getCaretPosition());
    // one undo puts it back
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        undo.undo();
      }
    });
    assertEquals(3, section().getChildCount());
    assertEquals(1, document.getRootElement().getChildCount());
  }

  @Test
  public void backspaceRemovesAnEmptiedElement() throws Exception {
    open("<doc><section><title>T</title><item>one</item><item>x</item></section></doc>");
    caretAt("x", 1);
    press(KeyEvent.VK_BACK_SPACE, 0);
    assertEquals(3, section().getChildCount());
    press(KeyEvent.VK_BACK_SPACE, 0);
    assertEquals(2, section().getChildCount());
    assertEquals(text().indexOf("one") + 3, pane.getCaretPosition());
  }

  @Test
  public void backspaceRemovesTheSelectionOnly() throws Exception {
    open("<doc><section><title>T</title><item>one two</item></section></doc>");
    caretAt("one", 0);
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        pane.moveCaretPosition(pane.getCaretPosition() + 4);
      }
    });
    press(KeyEvent.VK_BACK_SPACE, 0);
    assertEquals("two", ((Element2)section().getElement(1)).getText());
  }

  @Test
  public void homeAndEndGoToTheRowEnds() throws Exception {
    open("<doc><section><title>T</title><item>one two</item></section></doc>");
    caretAt("two", 0);
    press(KeyEvent.VK_HOME, 0);
    assertEquals(text().indexOf("one"), pane.getCaretPosition());
    press(KeyEvent.VK_END, KeyEvent.SHIFT_MASK);
    assertEquals("one two", pane.getSelectedText());
  }

  @Test
  public void controlEndGoesToTheLastCharacter() throws Exception {
    open("<doc><section><title>T</title><item>one</item></section></doc>");
    caretAt("T", 0);
    press(KeyEvent.VK_END, KeyEvent.CTRL_MASK);
    assertEquals(document.getLength() - 1, pane.getCaretPosition());
  }

  @Test
  public void selectLineSelectsTheRow() throws Exception {
    open("<doc><section><title>T</title><item>one two</item></section></doc>");
    caretAt("two", 1);
    perform("select-line");
    assertEquals("one two", pane.getSelectedText());
  }

  @Test
  public void beginWordGoesToTheWordStart() throws Exception {
    open("<doc><section><title>T</title><item>one two</item></section></doc>");
    caretAt("two", 2);
    perform("caret-begin-word");
    assertEquals(text().indexOf("two"), pane.getCaretPosition());
  }

  @Test
  public void escapeUnselects() throws Exception {
    open("<doc><section><title>T</title><item>one two</item></section></doc>");
    caretAt("one", 0);
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        pane.moveCaretPosition(pane.getCaretPosition() + 3);
      }
    });
    press(KeyEvent.VK_ESCAPE, 0);
    assertEquals(null, pane.getSelectedText());
    assertEquals(text().indexOf("one"), pane.getCaretPosition());
  }

  @Test
  public void controlUpScrollsUp() throws Exception {
    StringBuffer items = new StringBuffer();
    for (int i = 0; i < 80; i++)
      items.append("<item>line ").append(i).append("</item>");
    open("<doc><section><title>T</title>" + items + "</section></doc>");
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        pane.scrollRectToVisible(new Rectangle(0, pane.getHeight() - 10, 10, 10));
      }
    });
    RunningEditor.waitForEvents();
    int before = pane.getVisibleRect().y;
    assertTrue(before > 0);
    press(KeyEvent.VK_UP, KeyEvent.CTRL_MASK);
    RunningEditor.waitForEvents();
    assertTrue(pane.getVisibleRect().y < before);
  }

  @Test
  public void controlIShowsTheInsertDialog() throws Exception {
    open("<doc><section><title>T</title><item>one</item></section></doc>");
    InsertElementDialog dialog = XMLEditor.getInstance().getDialogDirector().getInsertDialog();
    caretAt("one", 1);
    press(KeyEvent.VK_I, KeyEvent.CTRL_MASK);
    assertTrue(dialog.isVisible());
    dialog.hide();
    press(KeyEvent.VK_I, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
    assertTrue(dialog.isVisible());
    dialog.hide();
  }
}
