/*
 * Parses a book document with an internal DTD, shows it in an XMLEditingPane inside a visible
 * frame and attaches a fresh DialogDirector before each test. Afterwards it removes the frame, any
 * attribute dialog and any showing insert menu. Tests move the caret or selection on the event
 * thread, read what the attribute panel, attribute dialog, insert popup and prolog dialog show,
 * and act through table models and menu items. The document's undoable edits feed an UndoManager,
 * so tests undo their changes and check the element tree again.
 */
package com.zalbenix.xmleditor.dialogs;

import static org.junit.Assert.*;

import com.zalbenix.text.BaseEditorModel;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.XmlElement;
import com.zalbenix.text.dialogs.attributedialog.AttributeDialog;
import com.zalbenix.text.dialogs.filter.ElementFilter;
import com.zalbenix.ui.InsertableMenu;
import com.zalbenix.utils.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.undo.UndoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * The attribute dialog and the docked attribute panel, as the dialog
 * director shows them for the element at the caret (run under Xvfb).
 */
public class DialogDirectorTest {
  /**
   * book requires lang from en|fr and fixes version at 1; para has an optional ID and a role
   * defaulting to normal. Only lang is set in the text, so para starts with no attributes
   * specified, and one stylesheet instruction precedes the root.
   */
  static final String XML =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
    + "<!DOCTYPE book [\n"
    + "<!ELEMENT book (title, (para|note)*)>\n"
    + "<!ATTLIST book lang (en|fr) #REQUIRED\n"
    + "               version CDATA #FIXED \"1\">\n"
    + "<!ELEMENT title (#PCDATA)>\n"
    + "<!ELEMENT para (#PCDATA)>\n"
    + "<!ELEMENT note (#PCDATA)>\n"
    + "<!ATTLIST para id ID #IMPLIED\n"
    + "               role CDATA \"normal\">\n"
    + "]>\n"
    + "<?xml-stylesheet href=\"book.css\" type=\"text/css\"?>\n"
    + "<book lang=\"en\"><title>Hello</title><para>Some text.</para></book>\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A document model that reads a file. */
  static class Model extends BaseEditorModel {
    /**
     * Parses the file through its file: URI once the superclass is built.
     */
    Model(File file) throws Exception {
      super(null, null);
      parse(new InputSource(file.toURI().toString()));
    }
  }

  BaseEditorModel document;
  /**
   * Registered on the document in setUp, so undo() reverts the last edit a test made through the
   * panel, dialog or menu.
   */
  UndoManager undo = new UndoManager();
  XMLEditingPane pane;
  JFrame frame;
  DialogDirector director;

  /** The model of a file of the name and text written to the test folder. */
  Model model(String name, String text) throws Exception {
    File file = new File(folder.getRoot(), name);
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(text);
    out.close();
    return new Model(file);
  }

  @Before
  public void setUp() throws Exception {
    document = model("book.xml", XML);
    document.addUndoableEditListener(undo);
    // Pane, frame and director are built on the event thread; the frame is made visible because
    // shownPopup only searches showing windows.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane = new XMLEditingPane(null, new Settings(), null);
        pane.setDocument(document);
        frame = new JFrame();
        frame.getContentPane().add(pane);
        frame.setSize(300, 200);
        frame.setVisible(true);
        director = new DialogDirector();
        director.setActivePane(pane);
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // An attribute dialog or insert menu left open by a test is closed here, before the frame
        // goes.
        if (director.hasAttributeDialog())
          director.getAttributeDialog().dispose();
        if (shownPopup() != null)
          shownPopup().setVisible(false);
        frame.dispose();
      }
    });
  }

  /**
   * The root element, which the tests expect the model to build as a TextElement.
   */
  TextElement book() {
    return (TextElement)document.getRootElement();
  }

  /**
   * The second child of book: title comes first, then para, as in the XML text.
   */
  TextElement para() {
    return (TextElement)book().getFirstChild().getNextSibling();
  }

  /**
   * The attribute table is the view of the JScrollPane that is the panel's first component.
   */
  static JTable table(AttributeDialog panel) {
    return (JTable)((javax.swing.JScrollPane)panel.getComponent(0)).getViewport().getView();
  }

  /** The rows as name=value, with * for set ones. */
  static String rows(AttributeDialog panel) {
    // Column 1 holds the name, column 2 the value and column 0 whether it is set; rows are joined
    // by single spaces, for example "id=null role=normal*".
    TableModel model = table(panel).getModel();
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < model.getRowCount(); i++) {
      if (i > 0)
        buf.append(' ');
      buf.append(model.getValueAt(i, 1)).append('=').append(model.getValueAt(i, 2));
      if (Boolean.TRUE.equals(model.getValueAt(i, 0)))
        buf.append('*');
    }
    return buf.toString();
  }

  void caretIn(final Element2 element) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The start of the element's first child plus 1 lands inside its text, e.g. after the S of
        // "Some text.", so the caret is inside the element and not on a tag.
        pane.setCaretPosition(element.getFirstChild().getStartOffset() + 1);
      }
    });
  }

  @Test
  public void attributePanelFollowsTheCaretAndChangesTheAttribute() throws Exception {
    final AttributePanel panel = director.getAttributePanel();
    caretIn(para());
    assertSame(para(), panel.getElement());
    // the default of role shows, but it is not set
    assertEquals("id=null role=normal", rows(panel));

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Row 0 column 2 is id's value; setting it through the table model changes para as an
        // undoable edit.
        table(panel).getModel().setValueAt("p1", 0, 2);
      }
    });
    assertEquals("p1", para().getAttributeNode(null, "id").getValue());
    assertEquals("id=p1* role=normal", rows(panel));
    // Undo removes the attribute node entirely, not just its value.
    undo.undo();
    assertNull(para().getAttributeNode(null, "id"));

    // ticking "set" gives the declared default
    table(panel).getModel().setValueAt(Boolean.TRUE, 1, 0);
    assertTrue(para().getAttributeNode(null, "role").isSpecified());
    assertEquals("id=null role=normal*", rows(panel));
    // Unticking row 1 clears the mark again; role is the last row, so the star would end the
    // string.
    table(panel).getModel().setValueAt(Boolean.FALSE, 1, 0);
    assertFalse(rows(panel).endsWith("*"));

    caretIn(book().getFirstChild());
    // the caret in the title: the title has no attributes
    assertEquals("", rows(panel));
  }

  /**
   * An element selected as a whole (as a click in the tree selects it) is the one the panel
   * shows, also when it is empty or its only child spans it, and when the panel is made after.
   */
  @Test
  public void attributePanelShowsTheSelectedElement() throws Exception {
    // In the first note the em child spans all of the content, and the second note has no content
    // at all.
    final BaseEditorModel notes = model("notes.xml",
        "<!DOCTYPE notes [\n<!ELEMENT notes (note*)>\n<!ELEMENT note (#PCDATA|em)*>\n"
        + "<!ATTLIST note kind CDATA #IMPLIED>\n<!ELEMENT em (#PCDATA)>\n]>\n"
        + "<notes><note kind=\"memo\"><em>only</em></note><note kind=\"empty\"/></notes>\n");
    final TextElement memo = (TextElement)notes.getRootElement().getFirstChild();
    final TextElement empty = (TextElement)memo.getNextSibling();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.setDocument(notes);
        // setDocument moves the pane to the notes model, and memo is selected as a whole.
        pane.setSelectedElements(new Element2[] { memo });
      }
    });
    assertSame(memo, director.getAttributePanel().getElement());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane.setSelectedElements(new Element2[] { empty });
      }
    });
    assertSame(empty, director.getAttributePanel().getElement());
  }

  @Test
  public void attributeDialogEditsTheClickedElement() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // editAttributes is called on the event thread for book with false; the dialog must be up
        // when the call returns.
        director.editAttributes(book(), false);
      }
    });
    assertTrue(director.isAttributesDialogShown());
    final AttributeDialog table = director.getAttributesDialog();
    // the fixed version is left out, the required lang can't be removed
    assertEquals("lang=en*", rows(table));
    assertFalse(table(table).getModel().isCellEditable(0, 0));
    assertTrue(table(table).getModel().isCellEditable(0, 2));

    // a value still being typed is set when the editor asks for pending values
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JTable t = table(table);
        // editCellAt opens the cell editor and "fr" is typed into it without committing; only
        // checkForCommitValues can carry it into the element.
        t.editCellAt(0, 2);
        ((javax.swing.text.JTextComponent)t.getEditorComponent()).setText("fr");
        director.getAttributesDialog().checkForCommitValues();
      }
    });
    assertEquals("fr", book().getAttributeNode(null, "lang").getValue());

    // With setShowAll(true) the #FIXED version row shows its value 1, unset, after lang.
    table.setShowAll(true);
    assertEquals("lang=fr* version=1", rows(table));
  }

  @Test
  public void forgottenPaneEmptiesTheDialogs() throws Exception {
    // The panel is fetched before forgetPane, and this same instance must show no element
    // afterwards.
    AttributePanel panel = director.getAttributePanel();
    caretIn(para());
    assertNotNull(panel.getElement());
    director.forgetPane(pane);
    assertNull(panel.getElement());
    // the forgotten pane's caret no longer reaches the director
    caretIn(book().getFirstChild());
    // Moving the caret in the forgotten pane leaves the panel empty.
    assertNull(panel.getElement());
  }

  /** The insert menu on the screen, or null. */
  static InsertableMenu shownPopup(java.awt.Container container) {
    // Depth-first over the children; an InsertableMenu that is not showing is not returned, but
    // its children are still searched.
    for (int i = 0; i < container.getComponentCount(); i++) {
      java.awt.Component c = container.getComponent(i);
      if (c instanceof InsertableMenu && c.isShowing())
        return (InsertableMenu)c;
      if (c instanceof java.awt.Container) {
        InsertableMenu found = shownPopup((java.awt.Container)c);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  static InsertableMenu shownPopup() {
    // Only showing windows are searched; the first showing insert menu found is returned.
    java.awt.Window[] windows = java.awt.Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      InsertableMenu found = windows[i].isShowing() ? shownPopup(windows[i]) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  @Test
  public void popupMenuInsertsWhatTheGrammarAllowsAndTheFilterLeaves() throws Exception {
    final TextElement title = (TextElement)book().getFirstChild();
    caretIn(title);
    // The filter excludes note by name, with null as the second argument, so para is the only
    // element left that the DTD allows after title.
    ElementFilter filter = new ElementFilter("no notes");
    filter.addExclusion("note", null);
    director.setFilter(filter);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The popup is built for the title element and placed at 10,10 in the pane's coordinates.
        director.showPopupMenu(title, pane, 10, 10);
      }
    });
    // the menu is built for the element: only a comment goes before the title, a para after it
    InsertableMenu popup = shownPopup();
    assertNotNull(popup);
    // Component 2 of the popup is the after menu and component 1 the before menu, and item 0 of
    // each is a group holding the choices; in the after group para is at index 1.
    JMenu after = (JMenu)popup.getComponent(2);
    JMenu group = (JMenu)after.getItem(0);
    assertEquals(2, group.getItemCount());
    final JMenuItem para = group.getItem(1);
    assertEquals("para", para.getText());
    JMenu before = (JMenu)popup.getComponent(1);
    assertEquals(1, ((JMenu)before.getItem(0)).getItemCount());

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        para.doClick();
      }
    });
    // Clicking para inserts one element right after title, so book goes from 2 children to 3, and
    // undo takes it back to 2.
    assertEquals(3, book().getChildCount());
    assertEquals("para", ((TextElement)title.getNextSibling()).getName());
    undo.undo();
    assertEquals(2, book().getChildCount());
  }

  /** The processing instructions before the root element, as target:data. */
  String prolog() {
    StringBuffer buf = new StringBuffer();
    java.util.Vector top = document.getChildren();
    // Only children before the root element's index form the prolog; those that are XmlElement are
    // read as target and data.
    for (int i = 0; i < top.indexOf(document.getRootElement()); i++)
      if (top.elementAt(i) instanceof XmlElement)
        buf.append('[').append(((XmlElement)top.elementAt(i)).getTarget()).append(':')
           .append(((XmlElement)top.elementAt(i)).getData()).append(']');
    return buf.toString();
  }

  @Test
  public void prologProcessingInstructionsAreEditedInTheirDialog() throws Exception {
    assertEquals("[xml-stylesheet:href=\"book.css\" type=\"text/css\"]", prolog());
    // the dialog is modal: it is opened later on the event thread and found on the screen
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        director.showEditPrologPIsDialog();
      }
    });
    PiEditorDialog dialog = null;
    // Polls every 50 ms, up to 100 tries or about five seconds, for a showing PiEditorDialog.
    for (int tries = 0; dialog == null && tries < 100; tries++) {
      Thread.sleep(50);
      java.awt.Window[] windows = java.awt.Window.getWindows();
      for (int i = 0; i < windows.length; i++)
        if (windows[i] instanceof PiEditorDialog && windows[i].isShowing())
          dialog = (PiEditorDialog)windows[i];
    }
    assertNotNull(dialog);
    final PiEditorDialog shown = dialog;
    // The dialog starts with the one stylesheet instruction of the prolog.
    assertEquals(1, shown.getPis().size());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        shown.addPi("keep-me", "a=\"1\"");
        // keep-me is added after the existing instruction, and OK must apply both to the document.
        shown.okButton.doClick();
      }
    });
    sync();
    assertFalse(shown.isShowing());
    assertEquals("[xml-stylesheet:href=\"book.css\" type=\"text/css\"][keep-me:a=\"1\"]", prolog());
    // Editing the prolog must leave the root element book in place.
    assertEquals("book", ((TextElement)document.getRootElement()).getName());
  }

  /**
   * Posts an empty Runnable and waits for it; the event queue runs in order, so everything queued
   * before it has run when this returns.
   */
  static void sync() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }
}
