package com.zalbenix.xmleditor.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalbenix.utils.UserDirectories;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.sourceview.SourceViewDocument;
import com.zalbenix.xmleditor.xsl.ExportXSL_XALAN;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.SwingUtilities;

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
  static final String XSL =
      "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
    + "<xsl:output method=\"html\"/>\n"
    + "<xsl:template match=\"/book\"><html><body><h1><xsl:value-of select=\"title\"/></h1>"
    + "</body></html></xsl:template>\n"
    + "</xsl:stylesheet>\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void documentIsTransformedWithTheStyleSheet() throws Exception {
    File stylesheet = new File(folder.getRoot(), "book.xsl");
    Writer out = new OutputStreamWriter(new FileOutputStream(stylesheet), "UTF-8");
    out.write(XSL);
    out.close();
    SourceViewDocument document = new SourceViewDocument();
    document.insertString(0, "<?xml version=\"1.0\"?><book><title>Hello</title></book>", null);

    final ProcessXslDialog[] dialog = new ProcessXslDialog[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog[0] = new ProcessXslDialog(XMLEditor.getInstance(), false);
      }
    });
    File xml = dialog[0].writeDocument(document);
    assertTrue(xml.isFile());

    ByteArrayOutputStream result = new ByteArrayOutputStream();
    boolean done = new ExportXSL_XALAN().transform(new InputSource(new FileInputStream(xml)),
      UserDirectories.toInputSource(stylesheet), result, folder.getRoot());
    assertTrue(done);
    String html = result.toString("UTF-8");
    assertTrue(html, html.indexOf("<h1>Hello</h1>") >= 0);

    dialog[0].cleanUpTemporaryFilesPool();
    assertFalse(xml.exists());
  }
}
