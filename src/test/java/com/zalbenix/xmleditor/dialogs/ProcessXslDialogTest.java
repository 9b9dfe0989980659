/*
 * Checks the XSL processing dialog in three ways. The first test has the dialog write a document
 * to disk and runs ExportXSL_XALAN directly on that file. The second runs Process on a document
 * open in the editor, then reads the preview and tries a Save that cannot succeed. The third gives
 * a style sheet whose xsl:value-of has no select attribute and reads the error dialog. Each test
 * builds ProcessXslDialog on the event thread with invokeAndWait and ends with
 * cleanUpTemporaryFilesPool, and the first test shows that this call deletes the file the dialog
 * wrote.
 */
package com.zalbenix.xmleditor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalbenix.utils.UserDirectories;
import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.sourceview.SourceViewDocument;
import com.zalbenix.xmleditor.utils.Messages;
import com.zalbenix.xmleditor.xsl.ExportXSL_XALAN;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * Processing a document with an XSL style sheet: the dialog writes the document to a temporary
 * file, the JDK's XSLT transforms it, and the temporary files go when the editor cleans up
 * (run under Xvfb).
 */
public class ProcessXslDialogTest {
  /**
   * Matches a book root element and copies its title child into an h1 of HTML output, which is the
   * text the tests look for: "<h1>Hello</h1>" in the first test and "Processed" in the preview.
   */
  static final String XSL =
      "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
    + "<xsl:output method=\"html\"/>\n"
    + "<xsl:template match=\"/book\"><html><head><title>Book</title></head><body><h1><xsl:value-of select=\"title\"/></h1>"
    + "</body></html></xsl:template>\n"
    + "</xsl:stylesheet>\n";

  /**
   * JUnit makes a fresh folder for each test and deletes it afterwards; it holds the style sheet
   * and is also the last argument given to transform.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void documentIsTransformedWithTheStyleSheet() throws Exception {
    // Called only for its effect before XMLEditor.getInstance() is used below; the value it
    // returns is not kept.
    RunningEditor.get();
    File stylesheet = new File(folder.getRoot(), "book.xsl");
    // The style sheet is written as UTF-8 by name rather than in the platform's default encoding.
    Writer out = new OutputStreamWriter(new FileOutputStream(stylesheet), "UTF-8");
    out.write(XSL);
    out.close();
    // The document is built in memory and never opened in the editor; writeDocument gets its text
    // from this object alone.
    SourceViewDocument document = new SourceViewDocument();
    document.insertString(0, "<?xml version=\"1.0\"?><book><title>Hello</title></book>", null);

    // A one-element array lets the anonymous Runnable hand the dialog back to the test thread,
    // since a local captured by an inner class must be final.
    final ProcessXslDialog[] dialog = new ProcessXslDialog[1];
    // The dialog is a Swing component, so it is built on the event dispatch thread; invokeAndWait
    // returns only once it exists.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog[0] = new ProcessXslDialog(XMLEditor.getInstance(), false);
      }
    });
    // writeDocument is called on the test thread and returns the file it wrote, which must exist
    // as a regular file.
    File xml = dialog[0].writeDocument(document);
    assertTrue(xml.isFile());

    ByteArrayOutputStream result = new ByteArrayOutputStream();
    // The written file and the style sheet are both read as InputSources, and the output bytes
    // collect in result; transform's boolean return is asserted true next.
    boolean done = new ExportXSL_XALAN().transform(new InputSource(new FileInputStream(xml)),
      UserDirectories.toInputSource(stylesheet), result, folder.getRoot());
    assertTrue(done);
    // The bytes are decoded as UTF-8; passing html as the assertion message shows the whole output
    // when the heading is missing.
    String html = result.toString("UTF-8");
    assertTrue(html, html.indexOf("<h1>Hello</h1>") >= 0);

    // After the pool is cleaned, the file from writeDocument must be gone, which shows the dialog
    // kept track of it.
    dialog[0].cleanUpTemporaryFilesPool();
    assertFalse(xml.exists());
  }

  /** The text the preview shows once the transformation's result is loaded, or null. */
  static String waitForPreview(PreviewDialog preview, String expected) throws Exception {
    // Polls 100 times with 100 ms sleeps, about ten seconds in all, because the preview fills in
    // later; the pane's document is fetched again on each pass instead of being held.
    for (int i = 0; i < 100; i++) {
      Document shown = preview.previewPane.getDocument();
      String text = shown.getText(0, shown.getLength());
      if (text.indexOf(expected) >= 0)
        return text;
      Thread.sleep(100);
    }
    // Null after the time runs out lets the caller's assertion report that the text never
    // appeared.
    return null;
  }

  @Test
  public void theCurrentDocumentIsProcessedBesideItsDtdAndThePreviewShowsTheResult() throws Exception {
    // The DTD is written beside the document so that the relative system id "book.dtd" in its
    // DOCTYPE resolves.
    RunningEditor.write("book.dtd", "<!ELEMENT book (title)>\n<!ELEMENT title (#PCDATA)>\n");
    RunningEditor.open("book.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE book SYSTEM \"book.dtd\">\n"
      + "<book><title>Processed</title></book>\n");
    final File stylesheet = RunningEditor.write("book.xsl", XSL);

    final ProcessXslDialog[] dialog = new ProcessXslDialog[1];
    // A one-element array carries process()'s result out of the Runnable, for the same reason as
    // the dialog array.
    final boolean[] processed = new boolean[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Document > Process XSL: the style sheet is typed (as a file: URL), then Process
        dialog[0] = new ProcessXslDialog(XMLEditor.getInstance(), false);
        // The field gets a file: URL from toURI here, while the failing-style-sheet test below
        // types a plain path, so both forms are used.
        dialog[0].stylesheetField.setText(stylesheet.toURI().toString());
        // process runs on the event thread; its result is asserted only after invokeAndWait
        // returns.
        processed[0] = dialog[0].process();
      }
    });
    assertTrue(processed[0]);
    String shown = waitForPreview(dialog[0].previewDialog, "Processed");
    // String.valueOf turns a null result into the message "null", so the failure is readable.
    assertTrue(String.valueOf(shown), shown != null);

    // Save... into a folder that is not there: the failure is shown
    RunningEditor.later(new Runnable() {
      public void run() {
        RunningEditor.findButton(dialog[0].previewDialog, Messages.getString("previewframe.savebutton")).doClick();
      }
    });
    // The chooser is found by its title from the message bundle, the same title the preview uses
    // for its save dialog.
    final JDialog chooser = (JDialog) RunningEditor.waitForWindow(JDialog.class, Messages.getString("previewframe.savetitle"));
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        JFileChooser fc = (JFileChooser) RunningEditor.find(chooser.getContentPane(), JFileChooser.class);
        // The "missing" subfolder is never created, so writing the HTML there fails;
        // approveSelection closes the chooser as the Save button would.
        fc.setSelectedFile(new File(stylesheet.getParentFile(), "missing/book.html"));
        fc.approveSelection();
      }
    });
    // Only the appearance of a dialog titled "Error" is checked; it is disposed at once so later
    // steps are not blocked.
    final JDialog error = (JDialog) RunningEditor.waitForWindow(JDialog.class, "Error");
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        error.dispose();
      }
    });
    // The preview is hidden and the temporary files removed on the event thread, so nothing from
    // this test stays on screen or on disk.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog[0].previewDialog.setVisible(false);
        dialog[0].cleanUpTemporaryFilesPool();
      }
    });
  }

  @Test
  public void aStyleSheetThatFailsShowsTheErrorMessage() throws Exception {
    RunningEditor.open("failing.xml", "<?xml version=\"1.0\"?>\n<book><title>Failing</title></book>\n");
    // xsl:value-of without its select attribute
    final File stylesheet = RunningEditor.write("failing.xsl",
      "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
      + "<xsl:template match=\"/\"><html><xsl:value-of/></html></xsl:template>\n"
      + "</xsl:stylesheet>\n");
    final ProcessXslDialog[] dialog = new ProcessXslDialog[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog[0] = new ProcessXslDialog(XMLEditor.getInstance(), false);
        // Here the field takes a plain file path, not a URL.
        dialog[0].stylesheetField.setText(stylesheet.getPath());
        // process()'s result is not checked; the failure is seen through the error dialog it
        // shows.
        dialog[0].process();
      }
    });
    final JDialog shown = (JDialog) RunningEditor.waitForWindow(JDialog.class, "Error");
    JOptionPane message = (JOptionPane) RunningEditor.find(shown.getContentPane(), JOptionPane.class);
    // The message must be the bundle's generic text for a failed transformation, not the
    // transformer's own wording.
    assertEquals(Messages.getString("xmleditor.previewxsl.exception.occured"), message.getMessage());
    // Disposes the error, hides the preview and removes the temporary files, all on the event
    // thread.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        shown.dispose();
        dialog[0].previewDialog.setVisible(false);
        dialog[0].cleanUpTemporaryFilesPool();
      }
    });
  }
}
