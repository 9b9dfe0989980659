/*
 * Starts the editor once before all tests, redirecting user.home to a folder inside the class-rule
 * temporary folder before bigInit runs, and writing the DTD and the document that the "-file"
 * argument names. Each test first waits for the current document, because the command-line
 * document is loaded after bigInit returns. The tests then check the frame, the tab's tree and the
 * pane's view tree. After all tests the frame is disposed on the event thread and the old
 * user.home restored.
 */
package com.zalbenix.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.tree.FoldableTree;
import com.zalbenix.text.views.DocumentView;
import com.zalbenix.text.views.LabelView;
import com.zalbenix.xmleditor.model.XMLEditorPane;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the XML editor as its main does (XMLEditor.bigInit with a MainFrame, under Xvfb), with
 * "-file" and a small document with a DTD made by the test, and finds its window: the frame is
 * shown with the menu bar built from the "XMLEditor" bundle, and the document is opened in a tab
 * with its element tree. The editor keeps its settings in a temporary home; it is started once
 * (the program is a singleton).
 */
public class XMLEditorStartTest {

  /**
   * As a class rule the folder exists before start runs and is deleted only after stop, so the
   * home, DTD and document last for the whole class.
   */
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  private static final String DTD =
    "<!ELEMENT note (to, body)>\n" +
    "<!ELEMENT to (#PCDATA)>\n" +
    "<!ELEMENT body (#PCDATA)>\n";

  private static final String DOCUMENT =
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
    "<!DOCTYPE note SYSTEM \"note.dtd\">\n" +
    "<note><to>Tove</to><body>Don't forget me this weekend!</body></note>\n";

  /**
   * Kept so stop can restore the real home for anything that runs after this class.
   */
  private static String oldHome;

  @BeforeClass
  public static void start() throws Exception {
    File home = folder.newFolder("home");
    oldHome = System.getProperty("user.home");
    System.setProperty("user.home", home.getAbsolutePath());
    // The DTD is written before the document that refers to it, so the document can be checked
    // against it once it loads.
    write("note.dtd", DTD);
    File document = write("note.xml", DOCUMENT);
    XMLEditor.bigInit(new String[] { "-file", document.getAbsolutePath() }, new MainFrame());
  }

  @AfterClass
  public static void stop() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        XMLEditor.getInstance().getFrame().dispose();
      }
    });
    System.setProperty("user.home", oldHome);
  }

  private static File write(String name, String content) throws IOException {
    File file = new File(folder.getRoot(), name);
    Writer writer = new FileWriter(file);
    writer.write(content);
    writer.close();
    return file;
  }

  private static XmlDocument waitForDocument() throws Exception {
    for (int i = 0; i < 300 && XMLEditor.getCurrentDocument() == null; i++) {
      Thread.sleep(100);
    }
    // the pane is added on the event thread after the document is set
    SwingUtilities.invokeAndWait(new Runnable() {
      // An empty task: invokeAndWait returns only once every event queued before it has run.
      public void run() {
      }
    });
    return XMLEditor.getCurrentDocument();
  }

  @Test
  public void theWindowShowsWithItsMenuBar() throws Exception {
    waitForDocument();
    Frame frame = XMLEditor.getInstance().getFrame();
    assertTrue(frame.isShowing());
    assertTrue(frame instanceof JFrame);

    JMenuBar menuBar = ((JFrame) frame).getJMenuBar();
    assertNotNull(menuBar);
    assertTrue(menuBar.getMenuCount() > 0);
    assertEquals("File", menuBar.getMenu(0).getText());
    assertNotNull(XMLEditor.getInstance().getStatusBar());
  }

  @Test
  public void theDocumentOfTheCommandLineOpensInATabWithItsTree() throws Exception {
    XmlDocument document = waitForDocument();
    assertNotNull(document);
    assertEquals("note", document.getRootXMLElement().getElementName());
    assertNotNull(document.getGrammar());
    assertTrue(XMLEditor.getCurrentDocumentFileName().endsWith("/note.xml"));

    XMLEditingPane pane = (XMLEditingPane) XMLEditor.getCurrentEditingPane();
    FoldableTree tree = pane.getTreeView();
    assertNotNull(tree);
    // The tree's root is the document's default root element, not the note element, which sits
    // below it.
    assertSame(document.getDefaultRootElement(), tree.getModel().getRoot());
    // Note has the two children to and body in the tree.
    assertEquals(2, tree.getModel().getChildCount(document.getRootXMLElement()));
  }

  @Test
  public void theDocumentIsDrawnInAnEditorPaneByTheStyledViews() throws Exception {
    waitForDocument();
    final XMLEditorPane pane = (XMLEditorPane) XMLEditor.getCurrentEditingPane();
    final View[] root = new View[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      // The root view is read on the event thread and handed out through a one-element array,
      // since the anonymous class can only reach final locals.
      public void run() {
        root[0] = pane.getRootView();
      }
    });
    assertTrue(root[0] instanceof DocumentView);
    assertTrue(countLabels(root[0]) >= 2);
    // A non-negative y for the last offset shows the text has been laid out.
    assertTrue(pane.modelToView(pane.getDocument().getLength() - 1).y >= 0);
  }

  /**
   * Counts this view if it is a LabelView and adds the counts of all its descendants, recursively.
   */
  private static int countLabels(View view) {
    int count = view instanceof LabelView ? 1 : 0;
    for (int i = 0; i < view.getViewCount(); i++) {
      count += countLabels(view.getView(i));
    }
    return count;
  }
}
