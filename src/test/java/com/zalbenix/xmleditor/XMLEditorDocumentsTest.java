/*
 * Drives the running editor through RunningEditor, which writes files into a shared test folder,
 * opens documents and finds windows, and reaches the editor through XMLEditor's static accessors
 * and the named actions of ActionRegistry. Edits go through insert, which runs on the event thread
 * and adds text right after a marker. Results are read back from disk with read or from the
 * document with text. Loading, reloading and dialogs finish on their own time, so waitForOther
 * polls until a different document is current. Steps that open a window are started with
 * RunningEditor.later, leaving the test thread free to find and click that window.
 */
package com.zalbenix.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.OpenDialog;
import com.zalbenix.chooser.SaveDialog;
import com.zalbenix.text.Element2;
import com.zalbenix.text.ElementGroup;
import com.zalbenix.text.ElementInfoList;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xmleditor.actions.ActionRegistry;
import com.zalbenix.xmleditor.actions.CommitAction;
import com.zalbenix.xmleditor.actions.RecentDocumentAction;
import com.zalbenix.xmleditor.actions.SaveAction;
import com.zalbenix.xmleditor.actions.SaveAllAction;
import com.zalbenix.xmleditor.dialogs.RootElementDialog;
import com.zalbenix.xmleditor.model.LocalCopyStore;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The document jobs of the running XML editor (under Xvfb): an edit saved to the file and taken
 * back by undo, an autosaved document read back from its local copy and committed, a local copy
 * opened from the local copies dialog, the recently used list, a template opened as a new
 * document, Save all, a new document made from a grammar (File > New, or a grammar dropped on the
 * window), the parser's messages for a document with an error, and the grammar an opened document
 * is checked against: its DTD, white space between children being no text, or the XML Schema it
 * names.
 */
public class XMLEditorDocumentsTest {

  /**
   * Requires to and then body inside note; the white-space test relies on this, since dropping the
   * to element must give exactly one invalid location.
   */
  private static final String DTD =
    "<!ELEMENT note (to, body)>\n<!ELEMENT to (#PCDATA)>\n<!ELEMENT body (#PCDATA)>\n";

  /**
   * The name in the to element serves as the marker for insert: note("Ann") with "ie" inserted
   * after "Ann" reads <to>Annie</to>, which the tests then look for in the saved file or the
   * document.
   */
  private static String note(String to) {
    return "<?xml version=\"1.0\"?>\n<!DOCTYPE note SYSTEM \"note.dtd\">\n<note><to>" + to
      + "</to><body>Hi</body></note>\n";
  }

  /**
   * Written once before any test, so every document built by note can resolve the note.dtd its
   * DOCTYPE names in the test folder.
   */
  @BeforeClass
  public static void writeDtd() throws Exception {
    RunningEditor.write("note.dtd", DTD);
  }

  /**
   * The whole content, from offset 0 for the document's full length; used both for assertions and
   * to find insertion markers.
   */
  private static String text(XmlDocument document) throws Exception {
    return document.getText(0, document.getLength());
  }

  private static void insert(final XmlDocument document, final String after, final String text)
      throws Exception {
    // invokeAndWait makes the edit happen on the event thread and be finished before the test goes
    // on to save or assert.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          // The offset is just past the first occurrence of the marker, so the marker must occur
          // in the text: for "Bob" in note("Bob") the insert lands right after it, giving Bobby.
          document.insertString(text(document).indexOf(after) + after.length(), text, null);
        } catch (Exception e) {
          // run cannot throw checked exceptions; the wrapped one reaches the caller inside the
          // InvocationTargetException that invokeAndWait throws.
          throw new RuntimeException(e);
        }
      }
    });
  }

  private static String read(String name) throws Exception {
    // Reads the file as saved on disk in the test folder, decoded as UTF-8, so an assertion sees
    // what a save actually wrote.
    return new String(Files.readAllBytes(new File(RunningEditor.getFolder(), name).toPath()), "UTF-8");
  }

  private static void click(final Container container, final String button) {
    // Goes through RunningEditor.later, as do the other steps here that may open a window; the
    // caller then waits for the window or document that follows.
    RunningEditor.later(new Runnable() {
      public void run() {
        RunningEditor.findButton(container, button).doClick();
      }
    });
  }

  /**
   * Polls up to 300 times at 100 ms (about 30 s) for a current document that differs by identity
   * from previous and has a file name that ends with "/" + name. A null name accepts any file
   * name, as for untitled or template-made documents. Pending events are let through before
   * returning so the new tab is set up; on timeout an IllegalStateException fails the test.
   */
  private static XmlDocument waitForOther(XmlDocument previous, String name) throws Exception {
    for (int i = 0; i < 300; i++) {
      XmlDocument current = XMLEditor.getCurrentDocument();
      String file = XMLEditor.getCurrentDocumentFileName();
      if (current != null && current != previous && file != null
          && (name == null || file.endsWith("/" + name))) {
        RunningEditor.waitForEvents();
        return current;
      }
      Thread.sleep(100);
    }
    throw new IllegalStateException("no other document came to the front");
  }

  @Test
  public void anEditIsSavedToTheFileAndUndone() throws Exception {
    XmlDocument document = RunningEditor.open("saved.xml", note("Ann"));
    insert(document, "Ann", "ie");

    ((SaveAction) ActionRegistry.get("save")).save();
    // The save must have written the inserted text to the file itself, not just kept it in the
    // document.
    String saved = read("saved.xml");
    assertTrue(saved, saved.contains("<to>Annie</to>"));

    // Undo runs on the event thread, where the document and its undo manager are changed;
    // afterwards "Annie" is gone but "Ann" remains, so only the insertion was taken back.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        XMLEditor.getInstance().getUndoManager().undo();
      }
    });
    assertFalse(text(document).contains("Annie"));
    assertTrue(text(document).contains("Ann"));
  }

  @Test
  public void anAutosavedDocumentIsReadBackFromItsLocalCopyAndCommitted() throws Exception {
    XmlDocument document = RunningEditor.open("recovered.xml", note("Bob"));
    insert(document, "Bob", "by");
    // The autosave has to give the resource a local ID that the store holds a copy for; the
    // reopening below depends on that copy.
    assertTrue(LocalCopyStore.autosave());
    ChosenResource resource = document.getDocumentData().getChosenResource();
    assertNotNull(resource.getLocalID());
    assertTrue(LocalCopyStore.hasLocalCopy(resource.getLocalID()));

    // opened again (as from the history after a crash), it comes from the copy, not the file
    XMLEditor.getInstance().loadDocument(resource, null);
    // The reopened document is a new object carrying the same file name, hence the wait for one
    // other than the original.
    XmlDocument recovered = waitForOther(document, "recovered.xml");
    assertTrue(text(recovered).contains("Bobby"));
    assertTrue(XMLEditor.isCurrentDocumentRecovery());

    // committed, it is the document itself again
    ((CommitAction) ActionRegistry.get("commit")).commit();
    // Commit writes the recovered text into the document's own file and ends recovery mode, which
    // the next checks show in the state and the title.
    assertTrue(read("recovered.xml").contains("<to>Bobby</to>"));
    assertFalse(XMLEditor.isCurrentDocumentRecovery());
    String title = XMLEditor.getInstance().getTitle();
    assertFalse(title, title.contains("(recovered)"));
  }

  @Test
  public void aLocalCopyOpensAsTheRecoveryOfItsDocument() throws Exception {
    XmlDocument document = RunningEditor.open("copied.xml", note("Gus"));
    insert(document, "Gus", "tav");
    assertTrue(LocalCopyStore.autosave());
    String localId = document.getDocumentData().getChosenResource().getLocalID();

    RunningEditor.later(new Runnable() {
      public void run() {
        ActionRegistry.get("viewlocalcopies").actionPerformed(null);
      }
    });
    JDialog dialog = (JDialog) RunningEditor.waitForWindow(JDialog.class, "Local copies");
    JList copies = (JList) RunningEditor.find(dialog, JList.class);
    // Picks the row whose text starts with this document's local ID; the loop does not stop, so
    // with several matches the last one is selected.
    for (int i = 0; i < copies.getModel().getSize(); i++) {
      if (copies.getModel().getElementAt(i).toString().startsWith(localId)) {
        copies.setSelectedIndex(i);
      }
    }
    click(dialog, "Open");
    // the document (its DTD found beside it), read back from its copy
    XmlDocument recovered = waitForOther(document, "copied.xml");
    assertTrue(text(recovered).contains("Gustav"));
    assertTrue(XMLEditor.isCurrentDocumentRecovery());
  }

  @Test
  public void anOpenedDocumentIsFirstInTheRecentlyUsedList() throws Exception {
    // The plus sign in the file name checks that the name survives unchanged in the recent list
    // and the title.
    RunningEditor.open("recent+1.xml", note("Cy"));
    String first = null;
    // Entry 0 of mruActions is the newest; it is polled for up to about 10 s until it names the
    // file just opened.
    for (int i = 0; i < 100; i++) {
      first = ((RecentDocumentAction) XMLEditor.getInstance().mruActions.elementAt(0)).getUrlString();
      if (first.endsWith("/recent+1.xml")) {
        break;
      }
      Thread.sleep(100);
    }
    assertTrue(first, first.endsWith("/recent+1.xml"));
    // the plus sign of its name stays one in the title
    String title = XMLEditor.getInstance().getTitle();
    assertTrue(title, title.endsWith(" recent+1.xml"));
  }

  @Test
  public void aTemplateOpensAsANewDocument() throws Exception {
    RunningEditor.get();
    File template = RunningEditor.write("template.xml", note("Dee"));
    XmlDocument before = XMLEditor.getCurrentDocument();
    // A template load makes a new document from the file's content instead of opening the file
    // itself, which the checks below tell apart by the current file name.
    XMLEditor.getInstance().loadDocumentAsTemplate(
      new ChosenResource(template.toURI().toString(), "2"), null, false);
    // No name is given because the created document does not carry the template's file name.
    XmlDocument created = waitForOther(before, null);
    assertNotSame(before, created);
    assertTrue(text(created).contains("Dee"));
    assertFalse(XMLEditor.getCurrentDocumentFileName().endsWith("template.xml"));
    assertEquals("note", created.getRootXMLElement().getElementName());
  }

  @Test
  public void saveAllPassesOverAnUntitledDocument() throws Exception {
    XmlDocument titled = RunningEditor.open("all.xml", note("Eve"));
    insert(titled, "Eve", "lyn");
    File template = RunningEditor.write("untitled.xml", note("Fay"));
    XMLEditor.getInstance().loadDocumentAsTemplate(
      new ChosenResource(template.toURI().toString(), "2"), null, false);
    // The untitled document gets a change too, so Save all has both a titled and an untitled
    // document to handle.
    insert(waitForOther(titled, null), "Fay", "e");

    ((SaveAllAction) ActionRegistry.get("saveall")).saveAll();
    // Only the titled document is checked: its edit must reach all.xml even with the untitled
    // document among those saved.
    assertTrue(read("all.xml").contains("<to>Evelyn</to>"));
  }

  @Test
  public void anUntitledDocumentSavedAsIsSavedThereWithSave() throws Exception {
    RunningEditor.get();
    XmlDocument before = XMLEditor.getCurrentDocument();
    File template = RunningEditor.write("unnamed.xml", note("Gil"));
    XMLEditor.getInstance().loadDocumentAsTemplate(
      new ChosenResource(template.toURI().toString(), "2"), null, false);
    XmlDocument created = waitForOther(before, null);
    // After Save as the created document belongs to named.xml, so the plain save below must write
    // there.
    saveAs("named.xml");
    assertTrue(read("named.xml").contains("<to>Gil</to>"));
    insert(created, "Gil", "es");
    // The edit after Save as must make Save available again for the newly named file.
    assertTrue(ActionRegistry.get("save").isEnabled());
    ((SaveAction) ActionRegistry.get("save")).save();
    assertTrue(read("named.xml"), read("named.xml").contains("<to>Giles</to>"));
  }

  /** File > Save as, the file of the name in the test folder typed into its dialog. */
  private static void saveAs(String name) throws Exception {
    RunningEditor.later(new Runnable() {
      public void run() {
        ActionRegistry.get("saveas").actionPerformed(null);
      }
    });
    final OpenDialog dialog = (OpenDialog) RunningEditor.waitForWindow(SaveDialog.class);
    final String named = new File(RunningEditor.getFolder(), name).getPath();
    // The file name is set and Save clicked in one event-thread task, so the dialog cannot close
    // between the two steps.
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        dialog.setSystemID(named);
        RunningEditor.findButton(dialog, "Save").doClick();
      }
    });
    // Waits up to about 5 s for the file to appear; it does not fail on timeout, leaving that to
    // the caller's read of the file.
    for (int i = 0; i < 50 && !new File(named).exists(); i++) {
      Thread.sleep(100);
    }
    RunningEditor.waitForEvents();
  }

  @Test
  public void aDocumentSavedAsIsReloadedWithItsStyleSheet() throws Exception {
    String css = RunningEditor.write("red.css", "to { color: red }\n").toURI().toString();
    File file = RunningEditor.write("styled.xml", note("Hal"));
    // The document is opened with an explicit style sheet URL, which must survive the Save as and
    // the reload that follow.
    RunningEditor.get().loadDocument(file.toURI().toString(), css);
    XmlDocument saved = RunningEditor.waitForDocument("/styled.xml");
    saveAs("restyled.xml");
    RunningEditor.later(new Runnable() {
      public void run() {
        XMLEditor.getInstance().getMenuManager().getMenuItem("reloaddocument").doClick();
      }
    });
    XmlDocument reloaded = waitForOther(saved, "restyled.xml");
    // The reloaded document under its new name still uses the style sheet it was opened with.
    assertEquals(css, reloaded.getStyleSheet().getSystemID());
  }

  /**
   * Collects the text fields depth-first in component order without looking inside a text field
   * itself; newDocument depends on this order to tell the document field (first) from the grammar
   * field (second).
   */
  private static void textFields(Container container, Vector fields) {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof JTextField) {
        fields.addElement(children[i]);
      } else if (children[i] instanceof Container) {
        textFields((Container) children[i], fields);
      }
    }
  }

  /**
   * Makes a new document as File > New does, with the file name given (none when empty), the
   * agenda grammar and its root element, and returns it.
   */
  private static XmlDocument newDocument(String file) throws Exception {
    // Rewritten on each call, so both tests that use it start from the same grammar: agenda holds
    // a title and then any number of para.
    RunningEditor.write("agenda.dtd",
      "<!ELEMENT agenda (title, para*)>\n<!ELEMENT title (#PCDATA)>\n<!ELEMENT para (#PCDATA)>\n");
    XmlDocument before = XMLEditor.getCurrentDocument();
    RunningEditor.later(new Runnable() {
      public void run() {
        ActionRegistry.get("new").actionPerformed(null);
      }
    });
    Window chooser = RunningEditor.waitForWindow(OpenDialog.class);
    // the chooser's fields: the document's, the grammar's, the style sheet's
    Vector fields = new Vector();
    textFields(chooser, fields);
    ((JTextField) fields.elementAt(0)).setText(file);
    ((JTextField) fields.elementAt(1)).setText(
      new File(RunningEditor.getFolder(), "agenda.dtd").getPath());
    // The root element dialog only follows the chooser's OK, so the chooser must be filled in
    // first.
    click(chooser, "OK");

    Window roots = RunningEditor.waitForWindow(RootElementDialog.class);
    JList elements = (JList) RunningEditor.find(roots, JList.class);
    for (int i = 0; i < elements.getModel().getSize(); i++) {
      // The list holds ElementInfo entries; the one named agenda is chosen as the root.
      if ("agenda".equals(((ElementInfo) elements.getModel().getElementAt(i)).getName())) {
        elements.setSelectedIndex(i);
      }
    }
    click(roots, "OK");
    // No file name is passed because the file field may be left empty for an untitled document.
    return waitForOther(before, null);
  }

  @Test
  public void aNewDocumentFromAGrammarIsTypedIntoAndSaved() throws Exception {
    XmlDocument created = newDocument(new File(RunningEditor.getFolder(), "minutes.xml").getPath());
    final XMLEditingPane pane = (XMLEditingPane) XMLEditor.getCurrentEditingPane();
    // Agenda's content model starts with title, so the first child of the new root is the title
    // element.
    final Element2 title = created.getRootXMLElement().getFirstChild();
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        // the title chosen in the tree, typing fills it
        pane.selectElement(title);
        // The keymap's default action inserts the command string as typed text, so "Hi" goes into
        // the selected title as if it were typed.
        pane.getKeymap().getDefaultAction().actionPerformed(
          new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, "Hi"));
      }
    });
    ((SaveAction) ActionRegistry.get("save")).save();
    assertTrue(read("minutes.xml"), read("minutes.xml").contains("<title>Hi</title>"));
    // After the save the frame title no longer ends with an asterisk, which the editor shows while
    // there are unsaved changes.
    assertFalse(XMLEditor.getInstance().getTitle().endsWith("*"));
  }

  @Test
  public void aNewDocumentLeftUnnamedIsUntitled() throws Exception {
    // An empty file name leaves the document without a file, which the editor reports as created
    // rather than opened.
    XmlDocument created = newDocument("");
    assertNotNull(created.getDocumentData());
    assertTrue(XMLEditor.isCurrentDocumentCreated());
  }

  /**
   * Returns the component itself if it is a text area, otherwise the first text area found
   * depth-first among its children, or null.
   */
  private static JTextArea findText(Component component) {
    if (component instanceof JTextArea) {
      return (JTextArea) component;
    }
    if (component instanceof Container) {
      Component[] children = ((Container) component).getComponents();
      for (int i = 0; i < children.length; i++) {
        JTextArea found = findText(children[i]);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void aDocumentWithAnErrorReportsTheParsersMessages() throws Exception {
    RunningEditor.get();
    // The item element is never closed, so the parser reports an error naming the file and that
    // element.
    File broken = RunningEditor.write("broken.xml", "<?xml version=\"1.0\"?>\n<list><item>one</list>\n");
    XMLEditor.getInstance().loadDocument(broken.toURI().toString(), null);
    JTextArea messages = null;
    JDialog dialog = null;
    // Polls up to about 30 s over all windows for a showing dialog with a text area; if several
    // match, the last in window order is kept.
    for (int i = 0; i < 300 && messages == null; i++) {
      Thread.sleep(100);
      Window[] windows = Window.getWindows();
      for (int w = 0; w < windows.length; w++) {
        if (windows[w] instanceof JDialog && windows[w].isShowing()
            && findText(windows[w]) != null) {
          dialog = (JDialog) windows[w];
          messages = findText(dialog);
        }
      }
    }
    assertNotNull(messages);
    assertTrue(messages.getText(), messages.getText().contains("broken.xml"));
    assertTrue(messages.getText(), messages.getText().contains("\"item\""));
    final JDialog shown = dialog;
    // The message dialog is disposed on the event thread so it cannot be mistaken for the dialog a
    // later test waits for.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        shown.dispose();
      }
    });
  }

  @Test
  public void whiteSpaceBetweenChildrenIsNoText() throws Exception {
    String indented = note("Eve").replace("<to>", "\n  <to>").replace("<body>", "\n  <body>")
      .replace("</note>", "\n</note>");
    // The indentation puts white space between to and body; no invalid location means it is not
    // treated as text breaking the (to, body) model.
    assertEquals(0, RunningEditor.open("indented.xml", indented).getInvalidLocations().size());
    XmlDocument invalid = RunningEditor.open("invalid.xml", indented.replace("<to>Eve</to>", ""));
    assertEquals(1, invalid.getInvalidLocations().size());
  }

  @Test
  public void aDocumentIsCheckedAgainstTheSchemaItNames() throws Exception {
    // The schema requires list to hold one head followed by one or more item (maxOccurs unbounded,
    // minOccurs left at one).
    RunningEditor.write("list.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
      + "<xs:element name=\"list\"><xs:complexType><xs:sequence>"
      + "<xs:element name=\"head\" type=\"xs:string\"/>"
      + "<xs:element name=\"item\" type=\"xs:string\" maxOccurs=\"unbounded\"/>"
      + "</xs:sequence></xs:complexType></xs:element></xs:schema>\n");
    // The schema is named without a namespace and relative to the document, so it is found as
    // list.xsd in the same folder.
    String list = "<list xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
      + " xsi:noNamespaceSchemaLocation=\"list.xsd\">\n  <head>H</head>\n  <item>I</item>\n</list>\n";
    XmlDocument document = RunningEditor.open("list.xml", list);
    assertEquals(0, document.getInvalidLocations().size());
    // after the head only an item (and a comment) may come
    Element2 head = (Element2) document.getRootXMLElement().getElement(1);
    ElementInfoList after = ((ElementGroup) document.getInsertableElements(head)[2].firstElement())
      .getInfoList();
    assertEquals(2, after.size());
    assertEquals("item", after.getInfo(0).getName());

    XmlDocument swapped = RunningEditor.open("swapped-list.xml",
      list.replace("<head>H</head>\n  <item>I</item>", "<item>I</item>\n  <head>H</head>"));
    // With item before head the sequence is broken, and the invalid location reported is the list
    // root itself.
    assertTrue(swapped.getInvalidLocations().contains(swapped.getRootXMLElement()));
  }

  @Test
  public void aDroppedGrammarMakesANewDocument() throws Exception {
    RunningEditor.get();
    File dtd = RunningEditor.write("memo.dtd", "<!ELEMENT memo (#PCDATA)>\n");
    XmlDocument before = XMLEditor.getCurrentDocument();
    // A dropped DTD URL makes a new document rather than opening the grammar file; memo, its only
    // declared element, becomes the root.
    XMLEditor.getInstance().draggedURL(dtd.toURI().toString());
    XmlDocument created = waitForOther(before, null);
    assertEquals("memo", created.getRootXMLElement().getElementName());
  }


  @Test
  public void aSaveThatFailsIsReportedToTheUser() throws Exception {
    RunningEditor.open("unsaved.xml", note("Eve"));
    // the writing fails (as on a full disk): a save listener throws
    LocalCopyStore.DocumentSaveListener failing = new LocalCopyStore.DocumentSaveListener() {
      public void documentWillBeSaved(javax.swing.text.Document doc) {
        throw new IllegalStateException("No space left on device");
      }
    };
    // The listener is registered on the store for all saves, so the finally block removes it and
    // later tests can save normally.
    LocalCopyStore.addDocumentSaveListener(failing);
    try {
      RunningEditor.later(new Runnable() {
        public void run() {
          ActionRegistry.get("save").actionPerformed(new ActionEvent(this, 0, "save"));
        }
      });
      // The failed save must surface as an Error dialog; clicking its OK closes it so no modal
      // window is left behind.
      Window error = RunningEditor.waitForWindow(JDialog.class, "Error");
      click(((JDialog) error).getContentPane(), "OK");
    } finally {
      LocalCopyStore.removeDocumentSaveListener(failing);
    }
  }
}
