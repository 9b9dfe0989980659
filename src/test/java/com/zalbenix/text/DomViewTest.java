/*
 * Writes a small book document to a temporary file, parses it into a BaseEditorModel, and wraps
 * the model in a DOM Document built by DefaultNodeMapper. The tests read the document through the
 * standard DOM interfaces and check what they return. They also make changes through those
 * interfaces and read them back from the model by its id index. Name validation on element
 * creation is checked as well. setUp runs before each test, so each test gets a fresh file, model
 * and DOM.
 */
package com.zalbenix.text;

import static org.junit.Assert.*;

import com.zalbenix.text.dom.DefaultNodeMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * The DOM view (com.zalbenix.text.dom) over a loaded model.
 */
public class DomViewTest {
  /**
   * The newlines between elements become text nodes, which walk writes as '|', so the expected
   * strings depend on this exact layout.
   */
  static final String XML =
      "<?xml version=\"1.0\"?>\n"
    + "<book lang=\"en\">\n"
    + "<title>Hello</title>\n"
    + "<para id=\"p1\" class=\"first\">Some <b>bold</b> text.</para>\n"
    + "</book>\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  BaseEditorModel model;
  Document dom;

  @Before
  public void setUp() throws Exception {
    File file = new File(folder.getRoot(), "book.xml");
    // Written as UTF-8, the encoding an XML declaration without an encoding attribute implies.
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(XML);
    out.close();
    model = new BaseEditorModel(null, null);
    model.parse(new InputSource(file.toURI().toString()));
    // a document without a DTD gets the default grammar
    model.setGrammar(new com.zalbenix.xml.DefaultGrammar());
    dom = new DefaultNodeMapper().createDocument(model);
  }

  /** Writes the elements with their attributes and the text, in document order. */
  static void walk(Node node, StringBuffer out) {
    // Only element and text nodes are written, so comments, processing instructions and other node
    // types are skipped.
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      out.append("<").append(node.getNodeName());
      NamedNodeMap attributes = node.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
        Attr attr = (Attr)attributes.item(i);
        // Attributes are written unquoted, in the order the map gives, for example id=p1.
        out.append(" ").append(attr.getName()).append("=").append(attr.getValue());
      }
      out.append(">");
      for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
        walk(child, out);
      out.append("</").append(node.getNodeName()).append(">");
    }
    else if (node.getNodeType() == Node.TEXT_NODE)
      out.append(((Text)node).getData().replace('\n', '|'));
  }

  @Test
  public void walksElementsAndAttributes() throws Exception {
    Element book = dom.getDocumentElement();
    assertEquals("book", book.getTagName());
    StringBuffer out = new StringBuffer();
    walk(book, out);
    // The three '|' marks are the newlines after the opening book tag, after the title and after
    // the para.
    assertEquals("<book lang=en>|<title>Hello</title>|<para id=p1 class=first>Some <b>bold</b> text.</para>|</book>",
        out.toString());
    // the same model node gives the same DOM node, and parents lead back
    Element para = (Element)book.getElementsByTagName("para").item(0);
    // Asking twice gives the identical node object, not merely an equal one.
    assertSame(para, book.getElementsByTagName("para").item(0));
    assertSame(book, para.getParentNode());
    assertEquals("first", para.getAttribute("class"));
    // A missing attribute gives the empty string, as DOM getAttribute specifies.
    assertEquals("", para.getAttribute("missing"));
    NodeList all = book.getElementsByTagName("*");
    // The '*' search finds title, para and b in document order, so b is third.
    assertEquals(3, all.getLength());
    assertEquals("b", all.item(2).getNodeName());
    // getTextContent joins the text of para with the text inside its child b.
    assertEquals("Some bold text.", para.getTextContent());

    // a deep copy is unlinked and equal
    Element copy = (Element)para.cloneNode(true);
    StringBuffer copied = new StringBuffer();
    walk(copy, copied);
    assertEquals("<para id=p1 class=first>Some <b>bold</b> text.</para>", copied.toString());
    assertTrue(copy.isEqualNode(para));
    // The copy has no parent, and setting its class leaves the original's class as it was.
    assertNull(copy.getParentNode());
    copy.setAttribute("class", "copy");
    assertEquals("first", para.getAttribute("class"));
  }

  @Test
  public void changesGoIntoTheModel() throws Exception {
    Element para = (Element)dom.getDocumentElement().getElementsByTagName("para").item(0);
    Text some = (Text)para.getFirstChild();
    // setData on the DOM text node changes the model, as read back through the element whose id is
    // p1.
    some.setData("Any ");
    assertEquals("Any bold text.", model.getIdIndex().lookup("p1").getText());
    // Appending a new text node adds its text to the end of the model element, and removing that
    // node takes the text away again.
    para.appendChild(dom.createTextNode("!"));
    assertEquals("Any bold text.!", model.getIdIndex().lookup("p1").getText());
    assertEquals("!", para.getLastChild().getNodeValue());
    para.removeChild(para.getLastChild());
    assertEquals("Any bold text.", model.getIdIndex().lookup("p1").getText());
    // An attribute set through the DOM element reaches the model element.
    para.setAttribute("class", "second");
    assertEquals("second", ((TextElement)model.getIdIndex().lookup("p1")).getAttribute("class"));
  }

  @Test
  public void rejectsBadNames() throws Exception {
    try {
      // An XML name may not begin with a digit, so createElement throws INVALID_CHARACTER_ERR.
      dom.createElement("1para");
      fail("a bad name was taken");
    }
    catch (DOMException e) {
      assertEquals(DOMException.INVALID_CHARACTER_ERR, e.code);
    }
    // A qualified name is split at the colon into its prefix and its local name.
    Element made = dom.createElementNS("urn:x", "x:note");
    assertEquals("x", made.getPrefix());
    assertEquals("note", made.getLocalName());
  }
}
