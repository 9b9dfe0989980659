/*
 * Opens one document and its DTD in the editor once for the whole class, then drives the
 * structure-editing features on that shared document through the DialogDirector, ActionRegistry
 * actions and the dialogs' own fields. The @BeforeClass method either starts the editor with
 * bigInit under a temporary user.home, or, when another test already started it, loads the file
 * into the running editor. Either way it waits for the document whose root is library and keeps
 * it, its pane and the director in static fields. Every Swing call goes through invokeAndWait or
 * invokeLater: actions that open modal dialogs are queued with invokeLater and their dialogs are
 * found by polling Window.getWindows. The tests share and change the one document, and several
 * undo their inserts so that the child-index paths used by others keep pointing at the same
 * elements.
 */
package com.zalbenix.xmleditor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalbenix.text.Element2;
import com.zalbenix.text.EntityDeclaration;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.TextNode;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.XmlElement;
import com.zalbenix.text.dialogs.ChooseElementPanel;
import com.zalbenix.text.dialogs.FixElementWizard;
import com.zalbenix.text.dialogs.InsertEntityDialog;
import com.zalbenix.text.tree.FoldableTree;
import com.zalbenix.xmleditor.MainFrame;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.actions.ActionRegistry;
import com.zalbenix.xmleditor.model.DocumentManager;
import com.zalbenix.xmleditor.model.XMLEditorPane;
import com.zalbenix.xml.AttributeDeclaration;
import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xml.validators.attributes.AttributeValidatorFactory;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The structure editing of the running XML editor, through its DialogDirector, its actions and
 * the dialogs themselves (under Xvfb): a document with a DTD made for the purpose is opened in
 * the editor (started as its main does when no other test started it), and the attribute dialog
 * and panel, the insert menu and dialog, the entities, notations and prolog dialogs, the document
 * info, the invalid locations, the history, the layouts and the view decorations each do their
 * work on it.
 */
public class StructureEditingTest
{
  /**
   * A class rule, so the folder lives for all tests; it holds lib.dtd, lib.css, lib.xml, other.xml
   * and the home folder.
   */
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  /**
   * book needs an ID-typed id, limits lang to en or de, and has an IDREF ref and an IDREFS refs;
   * note is mixed content of text and em; the publisher entity and gif notation let the dialogs
   * show declarations that come from the DTD.
   */
  private static final String DTD =
    "<!ELEMENT library (title, book+, note?)>\n" +
    "<!ATTLIST library version CDATA #IMPLIED>\n" +
    "<!ELEMENT title (#PCDATA)>\n" +
    "<!ELEMENT book (title, author*, year?)>\n" +
    "<!ATTLIST book id ID #REQUIRED lang (en|de) \"en\" ref IDREF #IMPLIED refs IDREFS #IMPLIED>\n" +
    "<!ELEMENT author (#PCDATA)>\n" +
    "<!ELEMENT year (#PCDATA)>\n" +
    "<!ELEMENT note (#PCDATA|em)*>\n" +
    "<!ELEMENT em (#PCDATA)>\n" +
    "<!ENTITY publisher \"Acme Books\">\n" +
    "<!NOTATION gif SYSTEM \"image/gif\">\n";

  // the second book holds an element the DTD does not declare
  private static final String DOCUMENT =
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
    "<!DOCTYPE library SYSTEM \"lib.dtd\">\n" +
    "<?xml-stylesheet type=\"text/css\" href=\"lib.css\"?>\n" +
    "<library version=\"1\"><title>My books</title>" +
    "<book id=\"b1\"><title>First</title><author>Ann</author><year>2001</year></book>" +
    "<book id=\"b2\"><title>Second</title><bogus>x</bogus></book>" +
    "<note>Some text</note></library>\n";

  /**
   * Filled once by open and used by every test and helper.
   */
  private static XmlDocument document;
  private static XMLEditorPane pane;
  private static DialogDirector director;

  @BeforeClass
  public static void open() throws Exception
  {
    write("lib.dtd", DTD);
    // An empty lib.css is written so that the href of the document's xml-stylesheet instruction
    // names a file that exists.
    write("lib.css", "");
    File file = write("lib.xml", DOCUMENT);
    XMLEditor editor = XMLEditor.getInstance();
    if (!started())
    {
      // user.home is pointed at a fresh folder before bigInit, so whatever the editor keeps under
      // the user's home goes into the temporary folder.
      File home = folder.newFolder("home");
      System.setProperty("user.home", home.getAbsolutePath());
      XMLEditor.bigInit(new String[] { "-file", file.getAbsolutePath() }, new MainFrame());
    }
    else
    {
      // The frame is made visible again and the file is loaded with the loaded-state constant
      // passed as a string.
      editor.getFrame().setVisible(true);
      editor.loadDocument(editor.createHistoryInfo(file.getAbsolutePath(),
          String.valueOf(XMLEditor.DOCUMENT_LOADED_STATE)), null);
    }
    // Up to 300 polls of 100 ms, about 30 seconds, until the current document is the one rooted at
    // library, because loading does not finish before the call returns in either branch.
    for (int i = 0; i < 300 && !isOurs(XMLEditor.getCurrentDocument()); i++)
      Thread.sleep(100);
    document = XMLEditor.getCurrentDocument();
    assertTrue(isOurs(document));
    // the parser tells of the undeclared element
    Thread.sleep(1000);
    // Hides whatever dialogs loading left visible, so that waitForDialog later finds only the
    // dialogs the tests open.
    closeDialogs();
    onEventThread(new Runnable() {
      public void run() {
        // The pane and the director are read on the event thread.
        pane = XMLEditor.getCurrentEditorPane();
        director = XMLEditor.getInstance().getDialogDirector();
      }
    });
  }

  private static boolean started()
  {
    try {
      // A NullPointerException anywhere in this chain is taken to mean the editor has not been set
      // up yet.
      return XMLEditor.getInstance().getFrame() != null;
    }
    catch (NullPointerException e) {
      return false;
    }
  }

  private static boolean isOurs(XmlDocument doc)
  {
    // The root name tells this document apart from others the editor may already have open.
    return doc != null && doc.getRootXMLElement() != null
        && "library".equals(doc.getRootXMLElement().getElementName());
  }

  private static File write(String name, String content) throws IOException
  {
    File file = new File(folder.getRoot(), name);
    // FileWriter uses the platform's default encoding; every text written here is plain ASCII, so
    // the bytes are the same in any such encoding.
    Writer writer = new FileWriter(file);
    writer.write(content);
    writer.close();
    return file;
  }

  /** The document as the editor writes it. */
  private static String written() throws Exception
  {
    StringWriter out = new StringWriter();
    // The serializer writes the document's data into a StringWriter; tests search this string for
    // the markup an edit should produce.
    document.getSerializer().write(document.getDocumentData(), document, out);
    return out.toString();
  }

  private static void onEventThread(Runnable r) throws Exception
  {
    // Blocks until r has run on the event thread; an assertion error thrown inside r comes back
    // wrapped in InvocationTargetException and fails the test.
    SwingUtilities.invokeAndWait(r);
  }

  /** Lets the events queued so far (and those they queue at once) be handled. */
  private static void waitForEvents() throws Exception
  {
    // After the pause, the first empty invokeAndWait drains the events already queued, and the
    // second drains those that the first batch queued.
    Thread.sleep(300);
    onEventThread(new Runnable() {
      public void run() {
      }
    });
    onEventThread(new Runnable() {
      public void run() {
      }
    });
  }

  private static void closeDialogs() throws Exception
  {
    onEventThread(new Runnable() {
      public void run() {
        // Each visible JDialog is hidden, not disposed.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
          if (windows[i] instanceof JDialog && windows[i].isVisible())
            windows[i].setVisible(false);
      }
    });
  }

  /** Waits for the modal dialog of the class that an action opened later on the event thread. */
  private static JDialog waitForDialog(Class type) throws Exception
  {
    return waitForDialog(type, null);
  }

  /** Waits for the dialog of the class, owned by the window (when one is given). */
  private static JDialog waitForDialog(Class type, Window owner) throws Exception
  {
    // Polls 100 times at 100 ms, about ten seconds, then fails with the class name.
    for (int i = 0; i < 100; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (type.isInstance(windows[j]) && windows[j].isVisible()
            && (owner == null || windows[j].getOwner() == owner))
          return (JDialog)windows[j];
      Thread.sleep(100);
    }
    throw new AssertionError("no " + type.getName() + " shown");
  }

  private static void perform(final String action) throws Exception
  {
    onEventThread(new Runnable() {
      public void run() {
        // The event's source is the editor pane and its command is the action name.
        ActionRegistry.getAction(action).actionPerformed(new ActionEvent(pane, 0, action));
      }
    });
  }

  private static void performLater(final String action)
  {
    // For actions that open a modal dialog: run through invokeAndWait, the call would not return
    // until the dialog closed.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ActionRegistry.getAction(action).actionPerformed(new ActionEvent(pane, 0, action));
      }
    });
  }

  /** The element by its path of child element indexes from the root element. */
  private static TextElement element(int[] path)
  {
    // Each index counts element children only; for example {2, 1} is the second book's second
    // element, the undeclared bogus.
    TextElement element = (TextElement)document.getRootXMLElement();
    for (int i = 0; i < path.length; i++)
      element = (TextElement)elements(element).elementAt(path[i]);
    return element;
  }

  private static Vector elements(TextElement parent)
  {
    Vector v = new Vector();
    // Children that are not TextElements, such as text or comments, are skipped, so indexes count
    // elements only.
    for (int i = 0; i < parent.getChildCount(); i++)
      if (parent.getChildAt(i) instanceof TextElement)
        v.addElement(parent.getChildAt(i));
    return v;
  }

  private static String names(TextElement parent)
  {
    StringBuffer sb = new StringBuffer();
    Vector v = elements(parent);
    for (int i = 0; i < v.size(); i++)
      sb.append(((TextElement)v.elementAt(i)).getElementName()).append(' ');
    return sb.toString().trim();
  }

  private static void caretAt(final int offset) throws Exception
  {
    onEventThread(new Runnable() {
      public void run() {
        // The second, empty invokeAndWait lets the work the caret move queues run before the test
        // reads the panels.
        pane.setCaretPosition(offset);
      }
    });
    onEventThread(new Runnable() {
      public void run() {
      }
    });
  }

  private static Component find(Container parent, Class type)
  {
    // Returns the first match in depth-first order, or null when nothing in the tree matches.
    for (int i = 0; i < parent.getComponentCount(); i++) {
      Component c = parent.getComponent(i);
      if (type.isInstance(c))
        return c;
      if (c instanceof Container && find((Container)c, type) != null)
        return find((Container)c, type);
    }
    return null;
  }

  private static AbstractButton button(Container parent, String text)
  {
    // Matches the button text exactly, so callers use the English labels such as "Insert" and
    // "OK".
    for (int i = 0; i < parent.getComponentCount(); i++) {
      Component c = parent.getComponent(i);
      if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))
        return (AbstractButton)c;
      if (c instanceof Container && button((Container)c, text) != null)
        return button((Container)c, text);
    }
    return null;
  }

  private static JMenuItem item(MenuElement menu, String text)
  {
    // A JMenu's only sub-element is its popup, so the search goes down into it; in a popup the
    // items themselves are compared by text.
    MenuElement[] items = menu.getSubElements();
    for (int i = 0; i < items.length; i++) {
      if (items[i] instanceof JPopupMenu)
        return item(items[i], text);
      if (items[i] instanceof JMenuItem && text.equals(((JMenuItem)items[i]).getText()))
        return (JMenuItem)items[i];
    }
    // An item that is missing fails the test here, so a plain lookup also asserts that the item is
    // offered.
    throw new AssertionError("no menu item " + text);
  }

  @Test
  public void theAttributeDialogSetsAnAttributeOfTheElement() throws Exception
  {
    // {1} is the first book, whose id is b1.
    final TextElement book = element(new int[] { 1 });
    assertEquals("book", book.getElementName());
    onEventThread(new Runnable() {
      public void run() {
        // Column 1 of the attributes table holds the name and column 2 the value; setting the
        // value through the model changes the element's attribute, as asserted below.
        director.editAttributes(book, false);
        TableModel table = ((JTable)find(director.getAttributesDialog(), JTable.class)).getModel();
        for (int row = 0; row < table.getRowCount(); row++)
          if ("lang".equals(table.getValueAt(row, 1)))
            table.setValueAt("de", row, 2);
      }
    });
    assertTrue(director.isAttributesDialogShown());
    assertSame(book, director.getAttributesDialog().getElement());
    assertEquals("de", book.getAttributeNode("lang").getValue());
    // a value the declaration allows
    assertFalse(document.hasAttributeError(book));
    onEventThread(new Runnable() {
      public void run() {
        // one outside the enumeration is shown in red
        JTable table = (JTable)find(director.getAttributesDialog(), JTable.class);
        for (int row = 0; row < table.getRowCount(); row++)
          if ("lang".equals(table.getValueAt(row, 1))) {
            // The selection is cleared so the renderer paints the row's plain colours and not the
            // selection colours.
            table.clearSelection();
            // "fr" is outside the en|de enumeration, so the name cell turns red; "de" is put back
            // so the element is valid again for later tests.
            table.getModel().setValueAt("fr", row, 2);
            assertEquals(java.awt.Color.red, table.prepareRenderer(table.getCellRenderer(row, 1), row, 1).getForeground());
            table.getModel().setValueAt("de", row, 2);
            assertFalse(java.awt.Color.red.equals(table.prepareRenderer(table.getCellRenderer(row, 1), row, 1).getForeground()));
          }
        director.getAttributeDialog().setVisible(false);
      }
    });
  }

  @Test
  public void anIdrefsValueIsCheckedAmongTheDocumentsIds() throws Exception
  {
    // {2} is the second book, b2, whose refs attribute starts unset.
    final TextElement book = element(new int[] { 2 });
    final JTable[] table = new JTable[1];
    onEventThread(new Runnable() {
      public void run() {
        director.editAttributes(book, false);
        table[0] = (JTable)find(director.getAttributesDialog(), JTable.class);
        for (int row = 0; row < table[0].getRowCount(); row++)
          if ("refs".equals(table[0].getValueAt(row, 1)))
            table[0].editCellAt(row, 2);
      }
    });
    // the cell is a button that opens the list of the IDs
    SwingUtilities.invokeLater(new Runnable() {
      // The click opens the modal SetIdRefsDialog, so it is queued and the test waits for the
      // dialog.
      public void run() {
        ((JButton)table[0].getEditorComponent()).doClick();
      }
    });
    final SetIdRefsDialog dialog = (SetIdRefsDialog)waitForDialog(SetIdRefsDialog.class);
    onEventThread(new Runnable() {
      public void run() {
        JList ids = (JList)find(dialog.getContentPane(), JList.class);
        // The document's IDs are b1 and b2, so the list has two entries and b1 comes first.
        assertEquals(2, ids.getModel().getSize());
        SetIdRefsDialog.CheckItem first = (SetIdRefsDialog.CheckItem)ids.getModel().getElementAt(0);
        assertEquals("b1", first.getId());
        // Checking b1 and pressing OK makes refs exactly "b1".
        first.setChecked(true);
        ids.setSelectedIndex(0);
        dialog.okButton.doClick();
      }
    });
    // The new value is read only after the events the OK queued have run.
    waitForEvents();
    assertEquals("b1", book.getAttributeNode("refs").getValue());
    onEventThread(new Runnable() {
      public void run() {
        director.getAttributeDialog().setVisible(false);
      }
    });
  }

  @Test
  public void theLayoutsShowTheirPanelsAndTheDockedPanelFollowsTheCaret() throws Exception
  {
    final XMLEditor editor = XMLEditor.getInstance();
    onEventThread(new Runnable() {
      public void run() {
        // Menu item "2" stores 2 in xmleditor.display.configuration and shows the frames dialog,
        // as the assertions check.
        editor.getMenuManager().getMenuItem("2").doClick();
      }
    });
    assertTrue(director.isFramesDialogShown());
    assertEquals(2, XmlEditorSettings.getInstance().getPropertyAsInt("xmleditor.display.configuration"));
    // the caret in the text of the note: the panel shows the note
    caretAt(element(new int[] { 3 }).getStartOffset() + 1);
    assertEquals("note", director.getAttributePanel().getElement().getElementName());
    // the book selected (as a click in the tree selects it): the panel shows and changes it
    final TextElement book = element(new int[] { 2 });
    onEventThread(new Runnable() {
      public void run() {
        // The book is selected the way a tree click selects it; the attribute panel then shows it,
        // and setting ref to the existing ID b1 changes the element.
        pane.setSelectedElements(new Element2[] { book });
        TableModel table = ((JTable)find(director.getAttributePanel(), JTable.class)).getModel();
        for (int row = 0; row < table.getRowCount(); row++)
          if ("ref".equals(table.getValueAt(row, 1)))
            table.setValueAt("b1", row, 2);
      }
    });
    assertSame(book, director.getAttributePanel().getElement());
    assertEquals("b1", book.getAttributeNode("ref").getValue());

    onEventThread(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("3").doClick();
      }
    });
    assertTrue(director.isFramesDialogShown());
    // Item "3" moves the same attribute panel to the left of the inner split, and item "4" below
    // to the top of the outer split.
    assertSame(director.getAttributePanel(), editor.getInnerSplit().getLeftComponent());
    onEventThread(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("4").doClick();
      }
    });
    assertTrue(director.isFramesDialogShown());
    assertSame(director.getAttributePanel(), editor.getOuterSplit().getTopComponent());
    onEventThread(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("1").doClick();
      }
    });
    // Item "1" hides the frames dialog and stores 1, leaving the editor in the same layout the
    // other tests expect.
    assertFalse(director.isFramesDialogShown());
    assertEquals(1, XmlEditorSettings.getInstance().getPropertyAsInt("xmleditor.display.configuration"));
  }

  @Test
  public void theInsertPanelOfLayoutsThreeAndFourInsertsWhatTheGrammarAllowsWhereChosen() throws Exception
  {
    final XMLEditor editor = XMLEditor.getInstance();
    // The panel is fetched once; the assertSame calls show that the same instance moves between
    // the splits of layouts 4 and 3.
    final ChooseElementPanel panel = director.getInsertPanel();
    onEventThread(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("4").doClick();
      }
    });
    assertSame(panel, editor.getOuterSplit().getBottomComponent());
    onEventThread(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("3").doClick();
      }
    });
    assertSame(panel, editor.getInnerSplit().getRightComponent());
    assertTrue(panel.isShowing());

    // the caret in the library's title: a book may follow it, nothing may go before it
    int title = element(new int[] { 0 }).getStartOffset() + 1;
    // In the library's title only a book (or a comment) may come next; inserting book gives
    // "</title><book/>", and Undo takes it out again.
    assertEquals("book #comment", insertFromPanel(panel, title, title, "After", "book"));
    assertTrue(written(), written().indexOf("</title><book/>") > 0);
    perform(ActionRegistry.UNDO);
    // Nothing may go before the title except a comment; with a null element nothing is inserted.
    assertEquals("#comment", insertFromPanel(panel, title, title, "Before", null));
    // the caret in the note: the note takes an em, a book may go before it
    int note = element(new int[] { 3 }).getStartOffset() + 1;
    // The note's mixed content takes an em, and a book may stand before the note.
    insertFromPanel(panel, note, note, "In", "em");
    assertTrue(written(), written().indexOf("<em/></note>") > 0);
    perform(ActionRegistry.UNDO);
    insertFromPanel(panel, note, note, "Before", "book");
    assertTrue(written(), written().indexOf("<book/><note>") > 0);
    perform(ActionRegistry.UNDO);
    // a word selected in the note: inline, the em goes around it
    int word = document.getText(0, document.getLength()).lastIndexOf("text");
    insertFromPanel(panel, word, word + 4, "Inline", "em");
    assertTrue(written(), written().indexOf("<em>text</em>") > 0);
    perform(ActionRegistry.UNDO);
    // inline at the caret: the empty em takes the text typed next, key by key
    insertFromPanel(panel, word, word, "Inline", "em");
    onEventThread(new Runnable() {
      public void run() {
        pane.replaceSelection("n");
        pane.replaceSelection("ew");
      }
    });
    assertTrue(written(), written().indexOf("<em>new</em>text") > 0);
    // Up to five Undo steps, stopping once no em is left in the written document.
    for (int i = 0; i < 5 && written().indexOf("<em") > 0; i++)
      perform(ActionRegistry.UNDO);
    // The title text and the order of the root's elements show the document is back as loaded.
    assertEquals("My books", element(new int[] { 0 }).getText());
    assertEquals("title book book note", names((TextElement)document.getRootXMLElement()));
  }

  @Test
  public void anElementClickedInTheTreeIsTheOneThePanelsShowAndInsertAt() throws Exception
  {
    final XMLEditor editor = XMLEditor.getInstance();
    final ChooseElementPanel panel = director.getInsertPanel();
    final TextElement book = element(new int[] { 1 });
    onEventThread(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("3").doClick();
        // Selecting the book's path in the tree is what a click on it does; the panels then follow
        // that selection.
        pane.getTreeView().setSelectionPath(pane.getTreeView().getPath(book));
      }
    });
    assertSame(book, director.getAttributePanel().getElement());
    // With a whole element selected in the tree, Inline is disabled and Before is enabled.
    assertFalse(button(panel, "Inline").isEnabled());
    assertTrue(button(panel, "Before").isEnabled());
    assertEquals("book #comment", insertFromPanel(panel, "After", "book"));
    // The new book goes between the first book and b2, as the written markup shows.
    assertTrue(written(), written().indexOf("<year>2001</year></book><book/><book id=\"b2\">") > 0);
    perform(ActionRegistry.UNDO);
    assertEquals("title book book note", names((TextElement)document.getRootXMLElement()));
  }

  /**
   * Selects [start, end), clicks the mode in the insert panel, and the element of its list and
   * Insert (none when null); returns the elements the panel listed.
   */
  private static String insertFromPanel(final ChooseElementPanel panel, final int start, final int end,
      final String mode, final String element) throws Exception
  {
    onEventThread(new Runnable() {
      public void run() {
        // Selects [start, end) on the event thread before the mode is clicked.
        pane.select(start, end);
      }
    });
    return insertFromPanel(panel, mode, element);
  }

  /**
   * Clicks the mode in the insert panel, and the element of its list and Insert (none when
   * null); returns the elements the panel listed.
   */
  private static String insertFromPanel(final ChooseElementPanel panel, final String mode,
      final String element) throws Exception
  {
    final StringBuffer listed = new StringBuffer();
    onEventThread(new Runnable() {
      public void run() {
        // The mode is clicked first so the list holds that mode's choices before it is read.
        button(panel, mode).doClick();
        JList list = elementList(panel);
        for (int i = 0; i < list.getModel().getSize(); i++) {
          // Every listed entry is recorded even when element is null; the one whose text equals
          // element is selected, and Insert is clicked only when element is not null.
          listed.append(i > 0 ? " " : "").append(list.getModel().getElementAt(i));
          if (list.getModel().getElementAt(i).toString().equals(element))
            list.setSelectedIndex(i);
        }
        if (element != null)
          button(panel, "Insert").doClick();
      }
    });
    return listed.toString();
  }

  /** The last list in the container: the element list of the insert panel. */
  private static JList elementList(Container parent)
  {
    // Keeps the last JList found in depth-first order; a later container that holds no list leaves
    // the earlier find in place.
    JList last = null;
    for (int i = 0; i < parent.getComponentCount(); i++) {
      Component c = parent.getComponent(i);
      JList found = c instanceof JList ? (JList)c : c instanceof Container ? elementList((Container)c) : null;
      last = found != null ? found : last;
    }
    return last;
  }

  @Test
  public void theInsertMenuOffersWhatTheGrammarAllowsAndInsertsIt() throws Exception
  {
    // {1, 0} is the first book's title; the count covers all the book's child elements, not only
    // authors.
    final TextElement title = element(new int[] { 1, 0 });
    final int authors = elements(element(new int[] { 1 })).size();
    onEventThread(new Runnable() {
      public void run() {
        pane.setCaretPosition(title.getStartOffset() + 1);
        // Opens the insert popup for the title at (10, 10) in the pane.
        director.showPopupMenu(title, pane, 10, 10);
      }
    });
    onEventThread(new Runnable() {
      public void run() {
        // The popup is read in a separate invokeAndWait so it is already on MenuSelectionManager's
        // selected path; entry 0 of that path is the popup itself.
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        JPopupMenu popup = (JPopupMenu)path[0];
        JMenu after = (JMenu)item(popup, "After");
        JMenu afterTitle = (JMenu)item(after, "title");
        // after the title of a book only an author (or a comment) may follow its title (the year
        // comes after them)
        assertEquals(2, afterTitle.getItemCount());
        // Clicking author inserts it directly after the title.
        item(afterTitle, "author").doClick();
        popup.setVisible(false);
      }
    });
    assertEquals(authors + 1, elements(element(new int[] { 1 })).size());
    assertEquals("title author author year", names(element(new int[] { 1 })));
    // the tree shows it at once
    onEventThread(new Runnable() {
      public void run() {
        FoldableTree tree = pane.getTreeView();
        TextElement author = (TextElement)elements(element(new int[] { 1 })).elementAt(1);
        // An author with no row in the tree gives row -1, and this chain then fails, so the
        // assertion shows the tree has the new element.
        assertSame(author, tree.getPathForRow(tree.getRowForPath(tree.getPath(author))).getLastPathComponent());
      }
    });
  }

  @Test
  public void theInsertMenuOfASelectedElementOffersWhatTheGrammarAllows() throws Exception
  {
    final TextElement title = element(new int[] { 1, 0 });
    onEventThread(new Runnable() {
      public void run() {
        // as a right click on its tag selects it
        pane.selectElement(title);
        director.showPopupMenu(title, pane, 10, 10);
      }
    });
    onEventThread(new Runnable() {
      public void run() {
        JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
        assertTrue(item(popup, "After").isEnabled());
        // item() throws when a step is missing, so this lookup alone asserts that After > title >
        // author is offered for a selected element.
        item(item(item(popup, "After"), "title"), "author");
        popup.setVisible(false);
      }
    });
  }

  @Test
  public void theInsertMenuAsksForAnEntityWhereTextMayGoAndInsertsItsReference() throws Exception
  {
    EntityDeclaration entity = new EntityDeclaration("pub", false);
    entity.setValue("Acme");
    // The entity is declared in the document itself before the menu is built, so the entity dialog
    // can offer it.
    document.getEntities().addEntity(entity, true);
    final TextElement note = element(new int[] { 3 });
    // The child count is taken first; the reference must be added as the last child, at that
    // index.
    final int children = note.getChildCount();
    onEventThread(new Runnable() {
      public void run() {
        // The caret goes inside the note so the In menu applies to it.
        pane.setCaretPosition(note.getStartOffset() + 1);
        director.showPopupMenu(note, pane, 10, 10);
      }
    });
    final JMenuItem[] entityItem = new JMenuItem[1];
    onEventThread(new Runnable() {
      public void run() {
        JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
        // the note takes text, the library after it takes no text
        entityItem[0] = item(item(item(popup, "In"), "note"), "#entity");
        JMenu afterNote = (JMenu)item(item(popup, "After"), "note");
        // No After > note entry may be #entity, since the library that holds the note takes no
        // text.
        for (int i = 0; i < afterNote.getItemCount(); i++)
          assertFalse("#entity".equals(afterNote.getItem(i).getText()));
        popup.setVisible(false);
      }
    });
    // The click opens the modal InsertEntityDialog, so it is queued and the test waits for the
    // dialog.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        entityItem[0].doClick();
      }
    });
    final JDialog dialog = waitForDialog(InsertEntityDialog.class);
    onEventThread(new Runnable() {
      public void run() {
        ((JList)find(dialog.getContentPane(), JList.class)).setSelectedValue("pub", false);
        button(dialog.getContentPane(), "OK").doClick();
      }
    });
    assertEquals(children + 1, note.getChildCount());
    Element2 reference = (Element2)note.getChildAt(children);
    assertEquals(Element2.ENTITY, reference.getNodeType());
    // The new child is an entity reference named pub, written as "&pub;" at the end of the note.
    assertEquals("pub", reference.getName());
    String out = written();
    assertTrue(out, out.indexOf("&pub;</note>") > 0);
  }

  @Test
  public void anEntityOfTheExternalDtdIsOfferedAndInsertedWithoutADeclaration() throws Exception
  {
    final TextElement note = element(new int[] { 3 });
    final int children = note.getChildCount();
    // The caret is at the note's start offset; In > note > #entity opens the entity dialog again.
    clickInPopup(note, note.getStartOffset(), note.getStartOffset(), new String[] { "In", "note", "#entity" });
    final JDialog dialog = waitForDialog(InsertEntityDialog.class);
    onEventThread(new Runnable() {
      public void run() {
        // the entities of the DTD are listed with the document's
        ((JList)find(dialog.getContentPane(), JList.class)).setSelectedValue("publisher", false);
        button(dialog.getContentPane(), "OK").doClick();
      }
    });
    assertEquals(children + 1, note.getChildCount());
    assertEquals("publisher", ((Element2)note.getChildAt(children)).getName());
    String out = written();
    assertTrue(out, out.indexOf("&publisher;</note>") > 0);
    // Inserting the DTD's entity adds no declaration to the document.
    assertTrue(out, out.indexOf("<!ENTITY publisher") < 0);
  }

  @Test
  public void theInsertMenuAsksForACommentAndInsertsIt() throws Exception
  {
    final TextElement book = element(new int[] { 1 });
    final int children = book.getChildCount();
    clickInPopup(book, book.getStartOffset(), book.getStartOffset(), new String[] { "In", "book", "#comment" });
    // The comment text keeps its spaces verbatim, giving "<!-- checked -->" after the year, at the
    // end of the book.
    answerComment(" checked ");
    assertEquals(children + 1, book.getChildCount());
    Element2 comment = (Element2)book.getChildAt(children);
    assertEquals(Element2.COMMENT, comment.getNodeType());
    String out = written();
    assertTrue(out, out.indexOf("<year>2001</year><!-- checked --></book>") > 0);
  }

  @Test
  public void anInlineCommentSplitsTheTextAtTheSelection() throws Exception
  {
    final TextElement title = element(new int[] { 0 });
    int start = title.getStartOffset();
    // With characters of the title selected, the inline comment goes into the text, and the
    // title's characters all stay, with " books" after the comment.
    clickInPopup(title, start + 2, start + 4, new String[] { "Inline", "#comment" });
    answerComment("c");
    String out = written();
    assertTrue(out, out.indexOf("<title>My<!--c--> books</title>") > 0);
  }

  /** Selects [start, end), opens the insert menu on the element and clicks the item at the path. */
  private static void clickInPopup(final Element2 element, final int start, final int end, final String[] path)
      throws Exception
  {
    final JMenuItem[] found = new JMenuItem[1];
    onEventThread(new Runnable() {
      public void run() {
        // The selection is made before the popup opens, because the menu offers what fits that
        // selection.
        pane.select(start, end);
        director.showPopupMenu(element, pane, 10, 10);
      }
    });
    onEventThread(new Runnable() {
      public void run() {
        // Each found item becomes the next menu to search, so found[0] ends as the last item on
        // the path.
        MenuElement menu = MenuSelectionManager.defaultManager().getSelectedPath()[0];
        for (int i = 0; i < path.length; i++)
          menu = found[0] = item(menu, path[i]);
        ((JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0]).setVisible(false);
      }
    });
    // The popup is already hidden; the click is queued because it may open a modal dialog that
    // would hold invokeAndWait.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        found[0].doClick();
      }
    });
  }

  /** Types the text into the comment dialog and presses its OK. */
  private static void answerComment(final String text) throws Exception
  {
    // The dialog is waited for because the menu click that opens it was queued.
    final CommentDialog dialog = (CommentDialog)waitForDialog(CommentDialog.class);
    onEventThread(new Runnable() {
      public void run() {
        dialog.textArea.setText(text);
        button(dialog.getContentPane(), "OK").doClick();
      }
    });
    waitForEvents();
    // After OK and the queued events, the comment dialog must be hidden.
    assertFalse(dialog.isVisible());
  }

  @Test
  public void theInsertDialogFollowsTheCaretAndInserts() throws Exception
  {
    final TextElement note = element(new int[] { 3 });
    // an element with text after the note's text
    onEventThread(new Runnable() {
      public void run() {
        // The em holding "fair" becomes the note's child at index 1, after its first child, so
        // that there is an element after the note's text.
        TextElement em = new TextElement(document, "em");
        em.appendChild(new TextNode(document, "fair", false));
        document.insertNode(note, 1, em);
      }
    });
    // The action shows the insert dialog; the same action at the end hides it.
    perform("toggleinsertdiag");
    final InsertElementDialog dialog = director.getInsertDialog();
    assertTrue(dialog.isVisible());
    // Caret two characters into the note: the written output shows the text split after "So".
    caretAt(note.getStartOffset() + 2);
    onEventThread(new Runnable() {
      public void run() {
        assertEquals("note", dialog.elementLabel.getText());
        // At that caret only em is offered.
        assertEquals(1, dialog.choices.getModel().getSize());
        assertEquals("em", dialog.choices.getModel().getElementAt(0).toString());
        dialog.choices.setSelectedIndex(0);
        // as a double click on the list
        InsertElementDialog.invokeInsert(dialog);
      }
    });
    // The note now holds the new empty em and then the "fair" em.
    assertEquals("em em", names(note));
    // the text split at the caret, the new element between its pieces
    String out = written();
    assertTrue(out, out.indexOf("<note>So<em/>me text<em>fair</em>") > 0);
    perform("toggleinsertdiag");
    assertFalse(dialog.isVisible());
  }

  @Test
  public void anEntityAddedInTheEntitiesDialogIsDeclaredInTheDocument() throws Exception
  {
    final EntitiesDialog dialog = showEntitiesDialog();
    // the entity of the DTD is offered
    assertNotNull(dialog.findDtdEntity("publisher"));
    // Adds an entity named isbn through the dialog's Add menu and its name question.
    addEntity(dialog, "isbn");
    onEventThread(new Runnable() {
      public void run() {
        assertNotNull(dialog.findEntity("isbn"));
        // Internal entity with value "978-3"; OK writes it to the document, and it is serialized
        // as an internal declaration.
        dialog.internalButton.doClick();
        dialog.valueArea.setText("978-3");
        dialog.okButton.doClick();
      }
    });
    assertFalse(dialog.isVisible());
    assertEquals("978-3", document.getEntities().getEntity("isbn").getValue());
    String out = written();
    assertTrue(out, out.indexOf("<!ENTITY isbn \"978-3\">") > 0);
  }

  @Test
  public void anEntityValueWithBothQuotesIsSavedWellFormed() throws Exception
  {
    final EntitiesDialog dialog = showEntitiesDialog();
    addEntity(dialog, "quote");
    onEventThread(new Runnable() {
      public void run() {
        dialog.internalButton.doClick();
        // The value holds both quote characters.
        dialog.valueArea.setText("he said \"no\" and it's");
        dialog.okButton.doClick();
      }
    });
    String out = written();
    // The value is written in double quotes, with each double quote as &#34;, so the literal stays
    // well-formed.
    assertTrue(out, out.indexOf("<!ENTITY quote \"he said &#34;no&#34; and it's\">") > 0);
  }

  @Test
  public void anExternalEntityWithTheBlankNotationIsSavedAsAParsedEntity() throws Exception
  {
    final EntitiesDialog dialog = showEntitiesDialog();
    addEntity(dialog, "chapter");
    onEventThread(new Runnable() {
      public void run() {
        // An external entity with system id chapter.xml and the blank notation at index 0.
        dialog.externalButton.doClick();
        dialog.systemIdField.setText("chapter.xml");
        dialog.notationCombo.setSelectedIndex(0);
        dialog.okButton.doClick();
      }
    });
    String out = written();
    // With no notation, the entity is written with SYSTEM only and no NDATA.
    assertTrue(out, out.indexOf("<!ENTITY chapter SYSTEM \"chapter.xml\">") > 0);
  }

  @Test
  public void showingTheDtdEntitiesKeepsTheSelectedEntitysValue() throws Exception
  {
    final EntitiesDialog first = showEntitiesDialog();
    // The first session declares edition with the value "second"; the second session checks that
    // this value survives.
    addEntity(first, "edition");
    onEventThread(new Runnable() {
      public void run() {
        first.internalButton.doClick();
        first.valueArea.setText("second");
        first.okButton.doClick();
      }
    });
    final EntitiesDialog dialog = showEntitiesDialog();
    onEventThread(new Runnable() {
      public void run() {
        // The entity is selected before the DTD entities are hidden and shown again.
        dialog.entityList.setSelectedValue(dialog.findEntity("edition"), true);
        // View > Show DTD entities, off and on again
        dialog.showDtdItem.doClick();
        dialog.showDtdItem.doClick();
        assertEquals("second", dialog.findEntity("edition").getValue());
        dialog.okButton.doClick();
      }
    });
    assertEquals("second", document.getEntities().getEntity("edition").getValue());
  }

  private static EntitiesDialog showEntitiesDialog() throws Exception
  {
    // The entities dialog is modal, so it is opened through invokeLater and waited for.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        director.showEntitiesDialog();
      }
    });
    return (EntitiesDialog)waitForDialog(EntitiesDialog.class);
  }

  /** Edit > Add entity... asks for the name; the add goes on once the question is closed. */
  private static void addEntity(final EntitiesDialog dialog, final String name) throws Exception
  {
    // The first item of the first menu is Add entity; it opens a modal question owned by the
    // entities dialog.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ((JMenuBar)find(dialog.getRootPane(), JMenuBar.class)).getMenu(0).getItem(0).doClick();
      }
    });
    // The owner argument picks the question, not the entities dialog, which is also a visible
    // JDialog.
    final JDialog question = waitForDialog(JDialog.class, dialog);
    onEventThread(new Runnable() {
      public void run() {
        ((JTextField)find(question.getContentPane(), JTextField.class)).setText(name);
        JOptionPane option = (JOptionPane)find(question.getContentPane(), JOptionPane.class);
        // The text field and the input value are both set; setting the option value to OK then
        // closes the question as its OK button would.
        option.setInputValue(name);
        option.setValue(new Integer(JOptionPane.OK_OPTION));
      }
    });
    // The add goes on only after the question closes, so the queued events are let run before
    // returning.
    waitForEvents();
  }

  @Test
  public void theNotationsDialogListsTheNotationsOfTheGrammar() throws Exception
  {
    final NotationsDialog dialog = showNotationsDialog();
    onEventThread(new Runnable() {
      public void run() {
        // The gif notation is known from the DTD.
        assertNotNull(dialog.document.getNotation("gif"));
        // (with those added in the dialog before)
        assertNotNull(dialog.findEntry("gif", false));
        // Cancel closes the dialog without keeping changes.
        dialog.cancelButton.doClick();
      }
    });
    assertFalse(dialog.isVisible());
  }

  @Test
  public void aNotationAddedInTheNotationsDialogIsWrittenWithTheDocument() throws Exception
  {
    addNotation("png", "image/png");
    String out = written();
    // The added notation is written into the document's internal declarations with its system id.
    assertTrue(out, out.indexOf("<!NOTATION png SYSTEM \"image/png\">") > 0);
    // the notation of the DTD stays there
    assertTrue(out, out.indexOf("<!NOTATION gif") < 0);
  }

  @Test
  public void aNotationEditedInTheNotationsDialogIsDeclaredAgainAsANotation() throws Exception
  {
    addNotation("svg", "image/svg");
    final NotationsDialog dialog = showNotationsDialog();
    onEventThread(new Runnable() {
      public void run() {
        // The svg row is found by name in column 0; column 3, edited through the text area, holds
        // the system id.
        for (int row = 0; row < dialog.tableModel.getRowCount(); row++)
          if ("svg".equals(dialog.tableModel.getValueAt(row, 0))) {
            dialog.table.editCellAt(row, 3);
            dialog.textArea.setText("image/svg+xml");
          }
        dialog.okButton.doClick();
      }
    });
    String out = written();
    // The edited notation is written again as a NOTATION declaration with the new system id.
    assertTrue(out, out.indexOf("<!NOTATION svg SYSTEM \"image/svg+xml\">") > 0);
  }

  private static NotationsDialog showNotationsDialog() throws Exception
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        director.showNotationsDialog();
      }
    });
    return (NotationsDialog)waitForDialog(NotationsDialog.class);
  }

  /** Edit > Add notation... asks for the name; its id is typed into the cell's text, then OK. */
  private static void addNotation(final String name, final String systemId) throws Exception
  {
    final NotationsDialog dialog = showNotationsDialog();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ((JMenuBar)find(dialog.getRootPane(), JMenuBar.class)).getMenu(0).getItem(0).doClick();
      }
    });
    final JDialog question = waitForDialog(JDialog.class, dialog);
    onEventThread(new Runnable() {
      public void run() {
        JOptionPane option = (JOptionPane)find(question.getContentPane(), JOptionPane.class);
        option.setInputValue(name);
        option.setValue(new Integer(JOptionPane.OK_OPTION));
      }
    });
    waitForEvents();
    onEventThread(new Runnable() {
      public void run() {
        // The notation just added is the last row; its system id is typed into column 3.
        dialog.table.editCellAt(dialog.tableModel.getRowCount() - 1, 3);
        dialog.textArea.setText(systemId);
        dialog.okButton.doClick();
      }
    });
    assertFalse(dialog.isVisible());
  }

  @Test
  public void thePrologDialogReplacesTheProcessingInstructions() throws Exception
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // The menu item opens the modal PI editor, so the click is queued.
        XMLEditor.getInstance().getMenuManager().getMenuItem("editprologpi").doClick();
      }
    });
    final PiEditorDialog dialog = (PiEditorDialog)waitForDialog(PiEditorDialog.class);
    onEventThread(new Runnable() {
      public void run() {
        // The first instruction listed is xml-stylesheet; the XML declaration is not among them.
        assertEquals("xml-stylesheet", ((PiEditorDialog.ProcessingInstance)dialog.getPis().elementAt(0)).getTarget());
        dialog.piList.setSelectedIndex(0);
        dialog.dataArea.setText("type=\"text/css\" href=\"other.css\"");
        dialog.okButton.doClick();
      }
    });
    // The document's first child is the changed instruction, with the new data string.
    XmlElement pi = (XmlElement)document.getChildren().elementAt(0);
    assertEquals("xml-stylesheet", pi.getTarget());
    assertEquals("type=\"text/css\" href=\"other.css\"", pi.getData());
  }

  @Test
  public void theDocumentInfoShowsWhereTheDocumentComesFrom() throws Exception
  {
    // Queued, since the info dialog is modal.
    performLater(ActionRegistry.DOCUMENT_INFO);
    final DocumentInfoDialog dialog = (DocumentInfoDialog)waitForDialog(DocumentInfoDialog.class);
    onEventThread(new Runnable() {
      public void run() {
        assertEquals("Document info", dialog.getTitle());
        assertTrue(dialog.fileNameField.getText().endsWith("lib.xml"));
        // The system id appears as written in the DOCTYPE, "lib.dtd", not as a resolved path.
        assertEquals("lib.dtd", dialog.systemIdField.getText());
        dialog.closeButton.doClick();
      }
    });
    assertFalse(dialog.isVisible());
  }

  @Test
  public void theInvalidLocationsAreListedAndSelectedInTheEditor() throws Exception
  {
    performLater(ActionRegistry.SHOW_INVALID_LOCATIONS);
    final InvalidLocationDialog dialog = (InvalidLocationDialog)waitForDialog(InvalidLocationDialog.class);
    // {2, 1} is the undeclared bogus element inside the second book.
    final TextElement bogus = element(new int[] { 2, 1 });
    onEventThread(new Runnable() {
      public void run() {
        assertEquals("Invalid locations", dialog.getTitle());
        // the book that holds it and the undeclared element
        assertEquals(2, dialog.elementList.getModel().getSize());
        // Entry 1 is the bogus element; selecting it and inserting the location selects it in the
        // editor.
        assertSame(bogus, dialog.elementList.getModel().getElementAt(1));
        dialog.elementList.setSelectedIndex(1);
        dialog.insertSelectedLocation();
        dialog.closeButton.doClick();
      }
    });
    // The selection starts at bogus and bogus is the selected element.
    assertEquals(bogus.getStartOffset(), pane.getSelectionStart());
    assertSame(bogus, pane.getSelectedElements()[0]);
  }

  @Test
  public void theTreeMarksTheInvalidElements() throws Exception
  {
    final String[] icons = new String[3];
    onEventThread(new Runnable() {
      public void run() {
        JTree tree = pane.getTreeView();
        TextElement[] nodes = { element(new int[] { 1 }), element(new int[] { 2 }), element(new int[] { 2, 1 }) };
        for (int i = 0; i < nodes.length; i++) {
          // Renders each node as the tree would, treated as a leaf when it has no children; the
          // ImageIcon's description is compared by its resource path.
          JLabel cell = (JLabel)tree.getCellRenderer().getTreeCellRendererComponent(
              tree, nodes[i], false, false, nodes[i].getChildCount() == 0, 0, false);
          icons[i] = cell.getIcon() instanceof ImageIcon ? ((ImageIcon)cell.getIcon()).getDescription() : null;
        }
      }
    });
    // the first book is valid; the second holds the undeclared element, which is invalid too
    assertFalse(String.valueOf(icons[0]).endsWith("/images/invalid-element.gif"));
    assertTrue(icons[1], icons[1].endsWith("/images/invalid-element.gif"));
    assertTrue(icons[2], icons[2].endsWith("/images/invalid-element.gif"));
  }

  @Test
  public void theFixWizardTakesOutAChildTheContentModelDoesNotAllow() throws Exception
  {
    final TextElement note = element(new int[] { 3 });
    String before = names(note);
    onEventThread(new Runnable() {
      public void run() {
        // a title in the note, where the DTD allows only text and em
        document.insertInfo(note, 0, new GrammarElementInfo("title"));
        assertTrue(document.needsFix(note));
        pane.selectElement(note);
      }
    });
    // The fix wizard is modal, so the action is queued and the test waits for the wizard.
    performLater("fixelement");
    final FixElementWizard wizard = (FixElementWizard)waitForDialog(FixElementWizard.class);
    onEventThread(new Runnable() {
      public void run() {
        // it opens on its main page; Next goes to the first flagged aspect, the content
        button(wizard.getContentPane(), "Next >").doClick();
        JList children = (JList)find(wizard.getContentPane(), JList.class);
        assertEquals("title", children.getModel().getElementAt(0).toString());
        // Proceed removes the listed title and Quit closes the wizard, which leaves the note's
        // elements as they were.
        button(wizard.getContentPane(), "Proceed").doClick();
        button(wizard.getContentPane(), "Quit").doClick();
      }
    });
    assertEquals(before, names(note));
    assertFalse(document.needsFix(note));
  }

  @Test
  public void theWizardsAttributeRulesFollowTheDeclaredTypes() throws Exception
  {
    TextElement book = element(new int[] { 1 });
    // The same rule object checks each value against its own declaration.
    AttributeValidatorFactory.AttributeValidator rules = AttributeValidatorFactory.getValidator(null);
    // b2 belongs to the other book, so as id of the first book it is a duplicate; "b 3" has a
    // space and is not a valid name; b3 is free.
    assertEquals(AttributeValidatorFactory.DUPLICATE_ID, rules.validate(document, "b2", book, declaration(book, "id")));
    assertEquals(AttributeValidatorFactory.BAD_SYNTAX, rules.validate(document, "b 3", book, declaration(book, "id")));
    assertEquals(AttributeValidatorFactory.VALID, rules.validate(document, "b3", book, declaration(book, "id")));
    // An IDREF must name an existing ID: b9 does not exist and b2 does; "fr" is outside lang's
    // enumeration.
    assertEquals(AttributeValidatorFactory.UNKNOWN_ID, rules.validate(document, "b9", book, declaration(book, "ref")));
    assertEquals(AttributeValidatorFactory.VALID, rules.validate(document, "b2", book, declaration(book, "ref")));
    assertEquals(AttributeValidatorFactory.NOT_ALLOWED, rules.validate(document, "fr", book, declaration(book, "lang")));
  }

  private static AttributeDeclaration declaration(TextElement element, String name)
  {
    // Walks the grammar's attribute declarations for the element; a missing name fails the test.
    for (java.util.Enumeration e = document.getGrammar().getXMLAttributeDeclarations(element); e.hasMoreElements();) {
      AttributeDeclaration declaration = (AttributeDeclaration)e.nextElement();
      if (declaration.getName().equals(name))
        return declaration;
    }
    throw new AssertionError("no declaration of " + name);
  }

  @Test
  public void theHistoryDialogListsTheEdits() throws Exception
  {
    onEventThread(new Runnable() {
      public void run() {
        // Appending a PI gives the history at least one edit to list.
        document.appendPI("keep", "going");
      }
    });
    // The action shows the history dialog and marks itself dialog_active; running it again hides
    // the dialog.
    perform("showhistoryaction");
    waitForEvents();
    HistoryDialog dialog = director.getHistoryDialog();
    assertTrue(dialog.isVisible());
    javax.swing.JList list = (javax.swing.JList)find(dialog.getContentPane(), javax.swing.JList.class);
    assertTrue(list.getModel().getSize() > 0);
    assertEquals(Boolean.TRUE, ActionRegistry.getAction("showhistoryaction").getValue("dialog_active"));
    perform("showhistoryaction");
    waitForEvents();
    assertFalse(dialog.isVisible());
  }

  @Test
  public void theDialogsFollowThePaneInFront() throws Exception
  {
    // The other document has the same library root, so the wait below compares against the kept
    // document by identity, not with isOurs.
    File other = write("other.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE library SYSTEM \"lib.dtd\">\n"
        + "<library><title>Other</title><book id=\"o1\"><title>Third</title></book></library>\n");
    final XMLEditor editor = XMLEditor.getInstance();
    editor.loadDocument(editor.createHistoryInfo(other.getAbsolutePath(),
        String.valueOf(XMLEditor.DOCUMENT_LOADED_STATE)), null);
    for (int i = 0; i < 300 && XMLEditor.getCurrentDocument() == document; i++)
      Thread.sleep(100);
    waitForEvents();
    // activePane follows the newly current pane, which is not the kept pane.
    assertSame(XMLEditor.getCurrentEditorPane(), director.activePane);
    assertFalse(pane == director.activePane);
    // the first document's tab to the front again
    onEventThread(new Runnable() {
      public void run() {
        // Bringing the first document's panel to the front makes its pane active again.
        XMLEditor.getCurrentEditorPanel().selectPanel(DocumentManager.getDocumentID(document));
      }
    });
    waitForEvents();
    assertSame(document, XMLEditor.getCurrentDocument());
    assertSame(pane, director.activePane);
  }

  @Test
  public void theTagsOfInvalidElementsAreDrawnInRed() throws Exception
  {
    // Switches to the inline tags view so that tags are drawn.
    perform("inlinetagsview");
    waitForEvents();
    final boolean[] red = new boolean[1];
    onEventThread(new Runnable() {
      public void run() {
        // the second book holds an undeclared element
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(
            pane.getWidth(), pane.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        // The pane is painted into an image the size of the pane, and every pixel is tested for a
        // strong red: R above 200, G and B below 80.
        java.awt.Graphics g = image.getGraphics();
        pane.paint(g);
        g.dispose();
        for (int x = 0; x < image.getWidth(); x++)
          for (int y = 0; y < image.getHeight(); y++) {
            java.awt.Color c = new java.awt.Color(image.getRGB(x, y));
            red[0] |= c.getRed() > 200 && c.getGreen() < 80 && c.getBlue() < 80;
          }
      }
    });
    // The view is turned back to no tags before the assertion, so a failure does not leave tags on
    // for other tests.
    perform("notagsview");
    assertTrue(red[0]);
  }

  @Test
  public void theViewDecorationsAreSetOnTheDocument() throws Exception
  {
    // Each view action stores its decoration key in the document's views.decoration property:
    // inline tags, boxed names, or none.
    perform("inlinetagsview");
    assertEquals("views.deco.tags", document.getProperty("views.decoration"));
    perform("boxedtagsview");
    assertEquals("views.deco.names", document.getProperty("views.decoration"));
    perform("notagsview");
    assertEquals("views.deco.none", document.getProperty("views.decoration"));
  }
}
