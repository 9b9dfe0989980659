/*
 * Each test starts from setUp, which writes XML to a temporary file and builds an EntityBroker, a
 * resource for that file and a BaseEditorModel. The model gets document data carrying the same
 * resource and broker. The first test fills a SourceViewPane through PaneConverter, polls until
 * the pane's document is streamed, edits the text, parses it back with PaneConverter and checks
 * that the file itself is unchanged. The second test builds a SourceViewDocument by hand for the
 * file's system id and checks how the broker serves SOURCE_METHOD requests. While the document is
 * open, they get its text; for another system id its resolver gives null; once it is closed, the
 * broker has no resolver for that method.
 */
package com.zalbenix.xmleditor.sourceview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.text.BaseEditorModel;
import com.zalbenix.text.DocumentDataImpl;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.model.PaneConverter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * The source view shows the XML text of a document, and the edited text is what is parsed when
 * the view switches back (run under Xvfb).
 */
public class SourceViewPaneTest {
  /**
   * The title and para elements here are the strings the first test looks for in the source text.
   */
  static final String XML =
      "<?xml version=\"1.0\"?>\n"
    + "<book><title>Hello</title><para>Some text.</para></book>\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  File file;
  EntityBroker broker;
  BaseEditorModel model;

  @Before
  public void setUp() throws Exception {
    // the panes belong to the running editor
    RunningEditor.get();
    file = new File(folder.getRoot(), "book.xml");
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(XML);
    out.close();
    broker = EntityBroker.create(null, null, null, null, null);
    // The model and its document data share this resource, so both point at the same file URI.
    ChosenResource resource = new ChosenResource(null, file.toURI().toString(), "file", "2");
    CssStyleResolver css = new CssStyleResolver(new ByteArrayInputStream(
      "book { display: block }".getBytes("UTF-8")), null);
    model = new BaseEditorModel(broker, resource, css, null, null, null, null);
    DocumentDataImpl data = new DocumentDataImpl();
    data.setChosenResource(resource);
    data.setEntityResolver(broker);
    // The source pane takes this data as its document info, which the first test asserts.
    model.setDocumentData(data);
  }

  /** The pane gets its document from the reader thread: wait for it. */
  static SourceViewDocument waitForSource(SourceViewPane pane) throws Exception {
    // Polls every 50 ms for up to 10 seconds. On timeout it returns null, which the caller's
    // assertNotNull reports.
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end) {
      SourceViewDocument document = pane.getXMLSourceDocument();
      // A document can already be non-null while it is still being filled, so only a streamed one
      // is returned.
      if (document != null && document.isStreamed())
        return document;
      Thread.sleep(50);
    }
    return null;
  }

  @Test
  public void sourceViewShowsTheXmlTextAndTheEditIsParsedBack() throws Exception {
    final SourceViewPane[] pane = new SourceViewPane[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pane[0] = new SourceViewPane();
      }
    });
    PaneConverter.fillSourcePane(pane[0], model);
    SourceViewDocument source = waitForSource(pane[0]);
    assertNotNull(source);
    String text = source.getText();
    assertTrue(text, text.indexOf("<title>Hello</title>") >= 0);
    assertTrue(text, text.indexOf("<para>Some text.</para>") >= 0);
    // The pane holds the model's own document data object.
    assertEquals(model.getDocumentData(), pane[0].getDocumentInfo());

    // an edit in the source view
    int at = text.indexOf("Hello");
    // Replaces the 5 characters of "Hello" with "Changed" in the source text only.
    source.replace(at, "Hello".length(), "Changed", null);

    // The parse reads the edited source text, not the file, so "Changed" appears and "Hello" is
    // gone.
    XmlDocument parsed = PaneConverter.parseSourceDocument(source);
    assertNotNull(parsed);
    String parsedText = parsed.getText(0, parsed.getLength());
    assertTrue(parsedText, parsedText.indexOf("Changed") >= 0);
    assertFalse(parsedText, parsedText.indexOf("Hello") >= 0);
    // the file itself is untouched until the document is saved
    String stored = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    // Only the in-memory text was edited, so the file on disk still holds "Hello".
    assertTrue(stored.indexOf("Hello") >= 0);
  }

  @Test
  public void theBrokerReadsOnlyTheDocumentItselfFromTheSourceText() throws Exception {
    SourceViewDocument source = new SourceViewDocument();
    source.insertString(0, "<book>edited</book>", null);
    source.setSystemId(file.toURI().toString());
    // With its text, system id and broker set, the document becomes what the broker reads for
    // SOURCE_METHOD requests on that system id, as the checks below show.
    source.setEntityResolver(broker);

    ChosenResource request = new ChosenResource(null, file.toURI().toString(),
                                                SourceViewDocument.SOURCE_METHOD, "2");
    InputSource input = broker.resolveRequestInput(request, false);
    java.io.BufferedReader reader = new java.io.BufferedReader(input.getCharacterStream());
    // The text has no line break, so the first line read is the whole document.
    assertEquals("<book>edited</book>", reader.readLine());

    // another entity is not the source text
    File other = new File(folder.getRoot(), "other.xml");
    // The document's resolver answers only for its own system id and gives null for any other.
    assertEquals(null, source.sourceResolver.resolveEntity(null, other.toURI().toString()));

    // closed, the text is no longer offered
    source.close();
    // After close, the broker no longer finds a resolver for the source method.
    assertEquals(null, broker.findResolverByMethod(SourceViewDocument.SOURCE_METHOD));
  }
}
