/*
 * Checks models built from sources other than a parsed file: an empty model made from the grammar
 * of a loaded document, and a model wrapping an element of a DOM tree. In the first case the
 * serialized skeleton has to carry everything the DTD requires, and a grammar without a name has
 * to fail with a ParseFailure of the model's own. In the second case each model element maps to
 * its DOM node in the model's DOM document, and applyStyleSheet rewrites the stylesheet processing
 * instruction. load() writes the external DTD next to the document so that the relative SYSTEM id
 * resolves during parsing.
 */
package com.zalbenix.text;

import static org.junit.Assert.*;

import com.zalbenix.xml.ParseOptions;
import com.zalbenix.xml.xerces2.GrammarDeclaration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

public class ModelSourcesTest {
  /**
   * memo needs at least one to with a name in it, its id is a required ID and kind defaults to
   * short; these rules shape the skeleton expected in the first test.
   */
  static final String DTD =
      "<!ELEMENT memo (to+, body?)>\n"
    + "<!ATTLIST memo id ID #REQUIRED kind (short|long) \"short\">\n"
    + "<!ELEMENT to (name)>\n"
    + "<!ELEMENT name (#PCDATA)>\n"
    + "<!ELEMENT body (#PCDATA)>\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Unlike other helpers, this keeps the prolog, so the DOCTYPE and processing instructions can be
   * checked.
   */
  String written(XmlDocument model) throws Exception {
    StringWriter out = new StringWriter();
    model.getSerializer().write(new DocumentDataImpl(), model, out);
    return out.toString();
  }

  BaseEditorModel load(String xml) throws Exception {
    // The DTD goes into the same folder as memo.xml, so "memo.dtd" in the DOCTYPE resolves
    // relative to the document's URI.
    File dtd = new File(folder.getRoot(), "memo.dtd");
    Writer out = new OutputStreamWriter(new FileOutputStream(dtd), "UTF-8");
    out.write(DTD);
    out.close();
    File file = new File(folder.getRoot(), "memo.xml");
    out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(xml);
    out.close();
    BaseEditorModel model = new BaseEditorModel(null, null);
    model.parse(new InputSource(file.toURI().toString()));
    return model;
  }

  @Test
  public void newDocumentHasWhatTheGrammarRequires() throws Exception {
    // The document exists only to supply a parsed grammar for the memo DTD.
    BaseEditorModel loaded = load("<!DOCTYPE memo SYSTEM \"memo.dtd\"><memo id=\"a\"><to><name/></to></memo>");
    GrammarDeclaration grammar = (GrammarDeclaration)loaded.getGrammar();
    ParseOptions options = new ParseOptions();
    options.setValidating(true);
    // With the grammar and a validating ParseOptions, the model builds a new document; the
    // validating flag reaches its error list, as the last assertion shows.
    BaseEditorModel created = new BaseEditorModel(grammar, null, options, null, null, null, null);
    String xml = written(created);
    assertTrue(xml, xml.indexOf("<!DOCTYPE memo SYSTEM \"memo.dtd\">") >= 0);
    // The required ID gets the value "id1", the default kind is written out, one to holds an empty
    // name, and the optional body is left out.
    assertTrue(xml, xml.indexOf("<memo id=\"id1\" kind=\"short\"><to><name/></to></memo>") >= 0);
    assertTrue(created.getErrors().isValidating());

    try {
      // Without a name the grammar cannot give a root element, and the constructor throws a
      // ParseFailure that is not a parser message.
      grammar.setName(null);
      new BaseEditorModel(grammar, null, options, null, null, null, null);
      fail("no ParseFailure");
    }
    catch (ParseFailure failure) {
      assertFalse(failure.isParserMessage());
    }
  }

  @Test
  public void modelOfADomElementAndItsDomView() throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Namespace aware, so the DOM elements carry namespace information like those of a parsed
    // model.
    factory.setNamespaceAware(true);
    org.w3c.dom.Document dom = factory.newDocumentBuilder().parse(new InputSource(new StringReader(
        "<?xml-stylesheet type=\"text/css\" href=\"old.css\"?><memo id=\"a\"><to><name>Ann</name></to></memo>")));
    // The model is built from the DOM's root element and reports no errors.
    BaseEditorModel model = new BaseEditorModel(dom.getDocumentElement(), null, null, null, null, null, null);
    assertEquals(0, model.getErrors().getErrorCount());
    TextElement name = (TextElement)model.getRootElement().getFirstChild().getFirstChild();
    org.w3c.dom.Node node = name.toDOMElement();
    assertEquals("name", node.getNodeName());
    assertSame(node, name.getNode());
    assertSame(model.getDOMDocument(), node.getOwnerDocument());
    assertFalse(model.getProtectionManager().isProtected(node));

    // the style sheet the document names is changed in its processing instruction
    model.applyStyleSheet("new.css", "Plain");
    assertTrue(written(model), written(model).indexOf(
        "<?xml-stylesheet type=\"text/css\" href=\"new.css\" title=\"Plain\"?>\n<memo") >= 0);
    assertEquals(-1, written(model).indexOf("old.css"));
  }
}
