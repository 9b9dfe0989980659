/*
 * Drives the search and replace dialog and the editing pane's own search methods on a document
 * that holds "cat" three times. openDialog fires the registered searchandreplace action and picks
 * the dialog from the showing windows. collect walks the component tree so that replace can fill
 * the second HistoryComboBox and click buttons by their resource label, and searchUp sets the
 * direction combo. Each test does its Swing steps inside invokeAndWait and reads the document text
 * afterwards on the test thread. The tests cover replace all, undo, pane searches, element-name
 * search, replace-and-find, and an upward replace all whose replacement contains the searched
 * word.
 */
package com.zalbenix.xmleditor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.text.XmlDocument;
import com.zalbenix.ui.HistoryComboBox;
import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.actions.ActionRegistry;
import com.zalbenix.xmleditor.model.EditableTextComponent;
import com.zalbenix.xmleditor.utils.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Edit > Search and replace on a document of the running editor (under Xvfb): "Replace all"
 * changes every match in the text, Undo takes the replacements back, and a search for text the
 * document does not hold finds nothing.
 */
public class SearchAndReplaceDialogTest {

  /**
   * "cat" occurs once each in to, from and body, so the first, next and last matches are at
   * different offsets, and "dog" does not occur at all.
   */
  static final String DOCUMENT =
    "<?xml version=\"1.0\"?>\n"
    + "<note><to>Tove and cat</to><from>Jani the cat</from><body>The cat sat.</body></note>\n";

  static String text(XmlDocument document) throws Exception {
    return document.getText(0, document.getLength());
  }

  /** Opens the dialog as its menu item does and returns it. */
  static SearchAndReplaceDialog openDialog() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The action is fired with a null event, the same way its menu item would reach it.
        ActionRegistry.getAction("searchandreplace").actionPerformed(null);
      }
    });
    // Returns the first showing SearchAndReplaceDialog, or null when none is showing, which the
    // callers assert against.
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++)
      if (windows[i] instanceof SearchAndReplaceDialog && windows[i].isShowing())
        return (SearchAndReplaceDialog)windows[i];
    return null;
  }

  /**
   * Depth-first and in component order; a matching component is still descended into, so
   * components nested in a match are collected too.
   */
  static void collect(Container container, Class type, Vector found) {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]))
        found.addElement(children[i]);
      if (children[i] instanceof Container)
        collect((Container)children[i], type, found);
    }
  }

  /** Gives the replacement, the second history field, and clicks the button of the resource key. */
  static void replace(SearchAndReplaceDialog dialog, String replacement, String buttonKey) {
    // Which field counts as second depends on collect's depth-first order, so a change in the
    // dialog's layout order changes the field that gets filled.
    Vector combos = new Vector();
    collect(dialog.getContentPane(), HistoryComboBox.class, combos);
    ((HistoryComboBox)combos.elementAt(1)).setSelectedItem(replacement);
    Vector buttons = new Vector();
    collect(dialog.getContentPane(), AbstractButton.class, buttons);
    // Every button whose text equals the label is clicked, not only the first one.
    String label = Resources.getResourceString(buttonKey);
    for (int i = 0; i < buttons.size(); i++)
      if (label.equals(((AbstractButton)buttons.elementAt(i)).getText()))
        ((AbstractButton)buttons.elementAt(i)).doClick();
  }

  /** Picks the search direction: the "Up" item itself, as the dialog compares it by reference. */
  static void searchUp(SearchAndReplaceDialog dialog, boolean up) {
    Vector combos = new Vector();
    collect(dialog.getContentPane(), JComboBox.class, combos);
    // Only a combo with exactly two items whose second item is the bundle's own "Up" string
    // matches; index 1 searches up and index 0 down.
    String upItem = Resources.getResourceString("sandrframe.directionup");
    for (int i = 0; i < combos.size(); i++) {
      JComboBox combo = (JComboBox)combos.elementAt(i);
      if (combo.getItemCount() == 2 && combo.getItemAt(1) == upItem)
        combo.setSelectedIndex(up ? 1 : 0);
    }
  }

  @Test
  public void replaceAllChangesEveryMatchAndUndoTakesItBack() throws Exception {
    final XmlDocument document = RunningEditor.open("cats.xml", DOCUMENT);
    String before = text(document);
    final EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
    final SearchAndReplaceDialog dialog = openDialog();
    assertNotNull(dialog);

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // An empty selection at offset 0 makes the replacing start at the beginning of the
        // document.
        pane.setSelectionStart(0);
        pane.setSelectionEnd(0);
        dialog.setSearchedFor("cat");
        replace(dialog, "dog", "sandrframe.replaceallbutton");
      }
    });
    String replaced = text(document);
    // String.replace changes every literal "cat", so the dialog's result must match it exactly.
    assertEquals(before.replace("cat", "dog"), replaced);
    assertEquals(-1, replaced.indexOf("cat"));

    // Undo takes the replacements back, one edit after the other
    for (int i = 0; i < 20 && XMLEditor.getInstance().getUndoManager().canUndo(); i++) {
      // At most 20 Undo steps run, each on the event thread, and the loop stops as soon as canUndo
      // is false.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          ActionRegistry.getAction("Undo").actionPerformed(null);
        }
      });
    }
    assertEquals(before, text(document));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The dialog is hidden so it is not left showing for the next test.
        dialog.setVisible(false);
      }
    });
  }

  @Test
  public void aSearchFromTheSelectionFindsTheNextMatchOnly() throws Exception {
    final XmlDocument document = RunningEditor.open("cats2.xml", DOCUMENT);
    final EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
    final String text = text(document);
    final int[] found = new int[3];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.setSelectionStart(0);
        pane.setSelectionEnd(0);
        // The first call leaves its match selected, so the identical second call continues past
        // it; found[1] must be the second "cat".
        found[0] = pane.search("cat", -1, 1, true);
        found[1] = pane.search("cat", -1, 1, true);
        // "dog" does not occur, so the search returns -1.
        found[2] = pane.search("dog", -1, 1, true);
      }
    });
    assertEquals(text.indexOf("cat"), found[0]);
    assertEquals(text.indexOf("cat", found[0] + 1), found[1]);
    assertEquals(-1, found[2]);
    assertTrue(found[1] > found[0]);
  }

  @Test
  public void aSearchForAnElementNameSelectsTheElement() throws Exception {
    RunningEditor.open("cats3.xml", DOCUMENT);
    final EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
    final Object[] found = new Object[2];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // "FROM" in upper case still finds the from element when the last argument is false; with
        // true it finds nothing, as the assertions below show.
        found[0] = pane.findElementName("FROM", null, 1, false);
        found[1] = pane.findElementName("FROM", null, 1, true);
      }
    });
    assertNotNull(found[0]);
    assertEquals("from", ((com.zalbenix.text.TextElement)found[0]).getElementName());
    // Finding the element also selects it: the selection begins at the element's start offset.
    assertEquals(((com.zalbenix.text.TextElement)found[0]).getStartOffset(), pane.getSelectionStart());
    assertEquals(null, found[1]);
  }

  @Test
  public void replaceAndFindReplacesTheSelectedMatchThenSelectsTheNextOne() throws Exception {
    final XmlDocument document = RunningEditor.open("cats4.xml", DOCUMENT);
    final String before = text(document);
    final EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
    final SearchAndReplaceDialog dialog = openDialog();
    final int[] selected = new int[2];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog.setSearchedFor("cat");
        pane.setSelectionStart(0);
        pane.setSelectionEnd(0);
        // This search selects the first "cat", which "replace next" then replaces.
        pane.search("cat", -1, 1, true);
        replace(dialog, "dog", "sandrframe.replacenextbutton");
        // "dog" has the same length as "cat", so after the first replacement the next match is the
        // "cat" in from, at once.indexOf("cat").
        selected[0] = pane.getSelectionStart();
        // going up, a replacement holding the searched text is not found again
        searchUp(dialog, true);
        // Caret at the end with direction 0, so the search runs upward and selects the last "cat",
        // the one in body.
        pane.setSelectionStart(pane.getDocument().getLength());
        pane.setSelectionEnd(pane.getDocument().getLength());
        pane.search("cat", -1, 0, true);
        // That last "cat" becomes "cats"; the next match upward must be the one in from, not the
        // "cat" inside the new "cats".
        replace(dialog, "cats", "sandrframe.replacenextbutton");
        selected[1] = pane.getSelectionStart();
        // The direction goes back to down so the dialog does not keep up for later tests.
        searchUp(dialog, false);
        dialog.setVisible(false);
      }
    });
    String once = before.replaceFirst("cat", "dog");
    assertEquals(once.indexOf("cat"), selected[0]);
    int last = once.lastIndexOf("cat");
    // Builds the expected text from once: the last "cat" becomes "cats" and everything else stays.
    assertEquals(once.substring(0, last) + "cats" + once.substring(last + 3), text(document));
    // The from "cat" lies before the edit, so its offset is unchanged, and the selection after the
    // second replacement must start there.
    assertEquals(once.indexOf("cat"), selected[1]);
  }

  /**
   * The timeout stops the test if replacing upward keeps finding the "cat" inside each new "cats"
   * and never ends.
   */
  @Test(timeout = 60000)
  public void replaceAllUpwardsEndsWhenTheReplacementHoldsTheSearchedText() throws Exception {
    final XmlDocument document = RunningEditor.open("cats5.xml", DOCUMENT);
    String before = text(document);
    final EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
    final SearchAndReplaceDialog dialog = openDialog();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog.setSearchedFor("cat");
        searchUp(dialog, true);
        // Replace all starts at the end of the document and runs upward.
        pane.setSelectionStart(pane.getDocument().getLength());
        pane.setSelectionEnd(pane.getDocument().getLength());
        replace(dialog, "cats", "sandrframe.replaceallbutton");
        searchUp(dialog, false);
        dialog.setVisible(false);
      }
    });
    // Each of the three "cat"s becomes "cats" exactly once.
    assertEquals(before.replace("cat", "cats"), text(document));
  }
}
