/*
 * Exercises ParserSelector's static entry points on files that the write helper puts in a fresh
 * temporary folder for each test. parse and parseDocument read a ChosenResource into an
 * XmlDocument whose root element, doctype id, error counts, grammar and parser object are checked.
 * loadGrammar loads a DTD for a new document from a root name, an entity resolver, a parser object
 * and an optional LoadingListener. The failure tests show how each kind of problem surfaces:
 * validity errors stay with the document, a malformed file raises ParseFailure, an undeclared root
 * raises LoadException, and a cancelled listener raises CancelException.
 */
package com.zalbenix.xmleditor.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.LoadException;
import com.zalbenix.text.ParseFailure;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.utils.LoadingListener;
import com.zalbenix.xml.DocumentObject;
import com.zalbenix.xml.ElementGrammar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * ParserSelector parses a document with a DTD into the editor's model, and loads a grammar for a
 * new document through the grammar loader.
 */
public class ParserSelectorTest {
  /**
   * Each test gets an empty folder, removed afterwards, so tests can reuse names such as book.dtd.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * book must hold a title followed by one or more chapters; chapter carries an optional number
   * attribute.
   */
  private static final String DTD =
    "<!ELEMENT book (title, chapter+)>\n" +
    "<!ELEMENT title (#PCDATA)>\n" +
    "<!ELEMENT chapter (#PCDATA)>\n" +
    "<!ATTLIST chapter number CDATA #IMPLIED>\n";

  /** Resolves every entity by its system id. */
  private static final EntityResolver BY_SYSTEM_ID = new EntityResolver() {
    // The parser opens the system id itself, and the tests pass it file URIs.
    public InputSource resolveEntity(String publicId, String systemId) {
      return new InputSource(systemId);
    }
  };

  /**
   * Writes the text as UTF-8; newFile fails if the name already exists in the folder.
   */
  private File write(String name, String text) throws Exception {
    File file = folder.newFile(name);
    FileOutputStream out = new FileOutputStream(file);
    out.write(text.getBytes("UTF-8"));
    out.close();
    return file;
  }

  @Test
  public void parsesADocumentWithItsDtdIntoTheModel() throws Exception {
    // The DTD goes next to the XML, so the relative system id "book.dtd" resolves against the
    // document's location.
    write("book.dtd", DTD);
    File xml = write("book.xml",
      "<?xml version=\"1.0\"?>\n<!DOCTYPE book SYSTEM \"book.dtd\">\n" +
      "<book><title>T</title><chapter number=\"1\">One</chapter></book>\n");

    XmlDocument document = ParserSelector.parse(null, new ChosenResource(xml.getPath(), "2"),
                                                null, null, null);

    assertEquals("book", document.getRootElement().getElementName());
    // The system id is kept as the doctype wrote it, not resolved to a full path.
    assertEquals("book.dtd", document.getDoctypeSystemId());
    assertEquals(0, document.getErrors().getErrorCount());
    // the DTD read by the parse is the grammar of the model
    ElementGrammar grammar = document.getGrammar();
    assertNotNull(grammar);
    assertEquals("book", grammar.getName());
    // A value other than -1 is taken to mean that chapter is declared in the grammar.
    assertTrue(grammar.getElementContentSpecType("chapter") != -1);
    // the document keeps its parser object, which finds the document's root
    DocumentObject parser = document.getDocumentObject();
    assertNotNull(parser);
    assertSame(document.getDefaultRootElement(), parser.getDefaultRootElement());
  }

  @Test
  public void validityErrorsStayWithTheDocument() throws Exception {
    write("book.dtd", DTD);
    // book lacks its required title, so the document is well formed but not valid under the DTD.
    File xml = write("invalid.xml",
      "<!DOCTYPE book SYSTEM \"book.dtd\">\n<book><chapter>One</chapter></book>\n");

    XmlDocument document = ParserSelector.parseDocument(null, new ChosenResource(xml.getPath(), "2"),
                                                        null, null, null);

    assertEquals("book", document.getRootElement().getElementName());
    // The invalid document still loads; the errors are counted on it rather than thrown.
    assertTrue(document.getErrors().getErrorCount() > 0);
  }

  @Test
  public void aDocumentThatIsNotWellFormedFailsWithTheParserMessages() throws Exception {
    // title is never closed before </book>, so the parse cannot finish.
    File xml = write("broken.xml", "<book><title>T</book>\n");
    try {
      ParserSelector.parse(null, new ChosenResource(xml.getPath(), "2"), null, null, null);
      fail("no ParseFailure");
    } catch (ParseFailure failure) {
      // The failure carries the parser's own messages and at least one fatal error.
      assertTrue(failure.isParserMessage());
      assertTrue(failure.getErrors().getFatalErrorCount() > 0);
    }
  }

  @Test
  public void loadsTheGrammarOfANewDocument() throws Exception {
    File dtd = write("new.dtd", DTD);
    // The errors that loadGrammar records go into this object's error collector, which is checked
    // below.
    DocumentObject parser = ParserSelector.createDocumentObject();

    ElementGrammar grammar = ParserSelector.loadGrammar(null, BY_SYSTEM_ID, "book",
      new ChosenResource(dtd.toURI().toString(), "1"), parser, null, false);

    assertEquals("book", grammar.getName());
    assertTrue(grammar.getElementContentSpecType("title") != -1);
    // A grammar that loads cleanly leaves the collector empty.
    assertEquals(0, parser.getErrorCollector().getErrorCount());
  }

  @Test
  public void noGrammarSourceLoadsNoGrammar() throws Exception {
    // With neither a root name nor a resource, loadGrammar returns null instead of failing.
    assertNull(ParserSelector.loadGrammar(null, BY_SYSTEM_ID, null, null,
                                          ParserSelector.createParser(), null, false));
  }

  @Test
  public void aRootElementTheGrammarLacksFailsTheLoad() throws Exception {
    File dtd = write("other.dtd", DTD);
    try {
      // article is not declared in the DTD, so it cannot be the root.
      ParserSelector.loadGrammar(null, BY_SYSTEM_ID, "article",
        new ChosenResource(dtd.toURI().toString(), "1"), ParserSelector.createParser(), null, false);
      fail("no LoadException");
    } catch (LoadException expected) {
    }
  }

  @Test(expected = CancelException.class)
  public void aCancelledLoadStopsBeforeTheGrammar() throws Exception {
    File dtd = write("cancelled.dtd", DTD);
    // The listener reports cancellation from the start, so the load throws before any grammar is
    // returned.
    LoadingListener cancelled = new LoadingListener() {
      public boolean isCancelled() {
        return true;
      }

      public void loadingFinished(Thread loader) {
      }
    };
    ParserSelector.loadGrammar(null, BY_SYSTEM_ID, "book",
      new ChosenResource(dtd.toURI().toString(), "1"), ParserSelector.createParser(), cancelled, false);
  }
}
