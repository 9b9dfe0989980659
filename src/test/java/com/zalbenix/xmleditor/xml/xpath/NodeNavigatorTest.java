/*
 * Checks that the XPath navigator walks an editor model loaded from a small XML file. Each test
 * writes the file into a temporary folder and silences System.err, which is restored afterwards.
 * The test then covers element, attribute, comment and processing-instruction selection, string
 * values, prefix lookup and the ID index.
 */
package com.zalbenix.xmleditor.xml.xpath;

import static org.junit.Assert.*;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.text.BaseEditorModel;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NodeNavigatorTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  BaseEditorModel document;
  PrintStream err;

  @Before
  public void setUp() throws Exception {
    // the navigator traces every call on System.err
    err = System.err;
    // The old stream is saved first so tearDown can put it back; otherwise later tests would lose
    // their error output.
    System.setErr(new PrintStream(new java.io.ByteArrayOutputStream()));
    File file = new File(folder.getRoot(), "doc.xml");
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    // The internal subset declares key as an ID only on item, which the ID lookups below rely on.
    out.write("<?xml version=\"1.0\"?>\n"
        + "<!DOCTYPE doc [<!ATTLIST item key ID #IMPLIED>]>\n"
        + "<doc xmlns:x=\"urn:x\"><!--c--><item key=\"a\">one</item>"
        + "<x:item key=\"b\">two<?pi data?></x:item></doc>\n");
    out.close();
    document = new BaseEditorModel(null, new ChosenResource(file.getPath(), "2"), null, null, null, null, null);
  }

  @After
  public void tearDown() {
    System.setErr(err);
  }

  @Test
  public void selectsNodesOfTheModel() throws Exception {
    assertEquals(0, document.getErrors().getFatalErrorCount());
    // The name test item has no prefix, so it matches only the element outside urn:x; x:item is
    // left out.
    List items = new JaxenXPath("/doc/item").selectNodes(document);
    assertEquals(1, items.size());
    assertEquals("one", ((Element2)items.get(0)).getText());

    // local-name() ignores namespaces, so both keys match, in document order: a, then b.
    List prefixed = new JaxenXPath("//*[local-name()='item']/@key").selectNodes(document);
    assertEquals(2, prefixed.size());
    assertEquals("b", ((AttributeNode)prefixed.get(1)).getAttribute().getValue());

    // The string value joins the text descendants "one" and "two"; the comment and the PI data are
    // not text nodes.
    assertEquals("onetwo", new JaxenXPath("string(/doc)").stringValueOf(document));
    assertEquals("c", new JaxenXPath("string(/doc/comment())").stringValueOf(document));
    assertEquals("data", new JaxenXPath("string(//processing-instruction('pi'))").stringValueOf(document));
    // namespaces in scope, and the ID index
    assertEquals("urn:x", NodeNavigator.getInstance().translateNamespacePrefixToUri("x",
        document.getDefaultRootElement()));
    TextElement a = (TextElement)NodeNavigator.getInstance().getElementById(document, "a");
    assertEquals("item", a.getName());
    // only attributes declared as ID count: x:item's key is not declared
    assertNull(NodeNavigator.getInstance().getElementById(document, "b"));
    // The comment comes before the first item, so the next sibling of a is x:item itself.
    TextElement b = (TextElement)a.getNextSibling();
    assertEquals("x:item", b.getName());
    assertEquals("urn:x", b.getNamespaceURI());
  }
}
