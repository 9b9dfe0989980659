package com.zalbenix.xmleditor.dialogs;

import static org.junit.Assert.*;

import com.zalbenix.text.BaseEditorModel;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.dialogs.attributedialog.AttributeDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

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
  static final String XML =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
    + "<!DOCTYPE book [\n"
    + "<!ELEMENT book (title, para*)>\n"
    + "<!ATTLIST book lang (en|fr) #REQUIRED\n"
    + "               version CDATA #FIXED \"1\">\n"
    + "<!ELEMENT title (#PCDATA)>\n"
    + "<!ELEMENT para (#PCDATA)>\n"
    + "<!ATTLIST para id ID #IMPLIED\n"
    + "               role CDATA \"normal\">\n"
    + "]>\n"
    + "<book lang=\"en\"><title>Hello</title><para>Some text.</para></book>\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A document model that reads a file. */
  static class Model extends BaseEditorModel {
    Model(File file) throws Exception {
      super(null, null);
      parse(new InputSource(file.toURI().toString()));
    }
  }

  BaseEditorModel document;
  UndoManager undo = new UndoManager();
  XMLEditingPane pane;
  DialogDirector director;

  @Before
  public void setUp() throws Exception {
    File file = new File(folder.getRoot(), "book.xml");
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(XML);
    out.close();
    document = new Model(file);
    document.addUndoableEditListener(undo);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane = new XMLEditingPane(null, null, null);
        pane.setDocument(document);
        director = new DialogDirector();
        director.setActivePane(pane);
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        if (director.hasAttributeDialog())
          director.getAttributeDialog().dispose();
      }
    });
  }

  TextElement book() {
    return (TextElement)document.getRootElement();
  }

  TextElement para() {
    return (TextElement)book().getFirstChild().getNextSibling();
  }

  static JTable table(AttributeDialog panel) {
    return (JTable)((javax.swing.JScrollPane)panel.getComponent(0)).getViewport().getView();
  }

  /** The rows as name=value, with * for set ones. */
  static String rows(AttributeDialog panel) {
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
        table(panel).getModel().setValueAt("p1", 0, 2);
      }
    });
    assertEquals("p1", para().getAttributeNode(null, "id").getValue());
    assertEquals("id=p1* role=normal", rows(panel));
    undo.undo();
    assertNull(para().getAttributeNode(null, "id"));

    // ticking "set" gives the declared default
    table(panel).getModel().setValueAt(Boolean.TRUE, 1, 0);
    assertTrue(para().getAttributeNode(null, "role").isSpecified());
    assertEquals("id=null role=normal*", rows(panel));
    table(panel).getModel().setValueAt(Boolean.FALSE, 1, 0);
    assertFalse(rows(panel).endsWith("*"));

    caretIn(book().getFirstChild());
    // the caret in the title: the title has no attributes
    assertEquals("", rows(panel));
  }

  @Test
  public void attributeDialogEditsTheClickedElement() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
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
        t.editCellAt(0, 2);
        ((javax.swing.text.JTextComponent)t.getEditorComponent()).setText("fr");
        director.getAttributesDialog().checkForCommitValues();
      }
    });
    assertEquals("fr", book().getAttributeNode(null, "lang").getValue());

    table.setShowAll(true);
    assertEquals("lang=fr* version=1", rows(table));
  }

  @Test
  public void forgottenPaneEmptiesTheDialogs() throws Exception {
    AttributePanel panel = director.getAttributePanel();
    caretIn(para());
    assertNotNull(panel.getElement());
    director.forgetPane(pane);
    assertNull(panel.getElement());
    // the forgotten pane's caret no longer reaches the director
    caretIn(book().getFirstChild());
    assertNull(panel.getElement());
  }
}
