/*
 * Exercises the XML document model end to end against one book document with an internal and an
 * external DTD subset. setUp writes the files to a temporary folder, parses them into a fresh
 * model, and only then attaches an UndoManager. Each test checks one area: walking the tree, SAX
 * replay, writing back, edits with undo and redo, DOM building, or error reporting. The text from
 * written() is the main check. After every full undo it must equal XML character for character, so
 * any change to the prolog, comment, entity reference or whitespace shows up as a string mismatch.
 */
package com.zalbenix.text;

import static org.junit.Assert.*;

import com.zalbenix.xml.AttributeImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

public class XmlDocumentTest {
  /**
   * version has the default "1", so the loaded book reports it without it being specified. para's
   * id is of type ID, which fills the id index that the tests search for "p1".
   */
  static final String DTD =
      "<!ELEMENT book (title, para*)>\n"
    + "<!ATTLIST book lang CDATA #IMPLIED version CDATA \"1\">\n"
    + "<!ELEMENT title (#PCDATA)>\n"
    + "<!ELEMENT para (#PCDATA|b)*>\n"
    + "<!ATTLIST para id ID #IMPLIED>\n"
    + "<!ELEMENT b (#PCDATA)>\n";

  /**
   * Everything after the DOCTYPE, kept apart so the DOM test can compare the part of the output
   * that does not depend on the declaration or the internal subset.
   */
  static final String BODY =
      "<?xml-stylesheet href=\"book.css\" type=\"text/css\"?>\n"
    + "<book lang=\"en\">\n"
    + "<!-- a note -->\n"
    + "<title>Hello</title>\n"
    + "<para id=\"p1\">Text by &who;.</para>\n"
    + "</book>\n";

  /**
   * The internal subset declares the entity who that BODY refers to; the external subset is read
   * from book.dtd in the same folder.
   */
  static final String XML =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
    + "<!DOCTYPE book SYSTEM \"book.dtd\" [\n"
    + "<!ENTITY who \"the author\">\n"
    + "]>\n"
    + BODY;

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  BaseEditorModel document;
  UndoManager undo;

  /**
   * Writes UTF-8 explicitly so the bytes match the encoding the XML declaration states, whatever
   * the platform default is.
   */
  File write(String name, String text) throws Exception {
    File file = new File(folder.getRoot(), name);
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(text);
    out.close();
    return file;
  }

  /**
   * The DTD is written on every call because the DOCTYPE names it by the relative system id
   * book.dtd. Parsing from the file URI gives the parser the base that this id resolves against.
   */
  BaseEditorModel load(String xml) throws Exception {
    write("book.dtd", DTD);
    File file = write("book.xml", xml);
    BaseEditorModel model = new BaseEditorModel(null, null);
    model.parse(new InputSource(file.toURI().toString()));
    return model;
  }

  /**
   * Serializes through the model's own serializer into a string. Every round-trip assertion
   * compares this text with XML or with an earlier result.
   */
  String written(XmlDocument model) throws Exception {
    StringWriter out = new StringWriter();
    model.getSerializer().write(new DocumentDataImpl(), model, out);
    return out.toString();
  }

  @Before
  public void setUp() throws Exception {
    document = load(XML);
    undo = new UndoManager();
    // Listening starts only after load, so the undo history holds only the edits a test makes and
    // the undo loops stop at the loaded document.
    document.addUndoableEditListener(undo);
  }

  @Test
  public void loadsAndWalksTheDocument() throws Exception {
    assertEquals(0, document.getErrors().getErrorCount());
    TextElement book = (TextElement)document.getDefaultRootElement();
    assertEquals("book", book.getName());
    assertEquals(Element2.ROOT, book.getNodeType());
    assertEquals("en", book.getAttribute("lang"));
    // the DTD default is there, but was not given
    assertEquals("1", book.getAttribute("version"));
    assertFalse(book.getAttributeNode("version").isSpecified());

    // the prolog: the processing instruction before the root
    XmlElement pi = (XmlElement)document.getChildren().firstElement();
    assertEquals("xml-stylesheet", pi.getTarget());
    assertEquals("href=\"book.css\" type=\"text/css\"", pi.getData());

    // walk in document order as the tree and XPath do, collecting the kinds
    Vector kinds = new Vector();
    // getNext walks in document order, down into children and into the entity reference's
    // replacement text, and gives null after the last node.
    for (Element2 node = book; node != null; node = node.getNext())
      kinds.addElement(node.getName() + ":" + node.getNodeType());
    // Traced: newline, comment, newline, title, "Hello", newline, para, "Text by ", who, "the
    // author", ".", newline. book's 3 is the ROOT kind asserted above.
    assertEquals("[book:3, #text:2, #comment:7, #text:2, title:1, #text:2, #text:2, para:1, #text:2,"
        + " who:4, #text:2, #text:2, #text:2]", kinds.toString());

    // book's first child is the newline text node, so the comment is its next sibling.
    CommentElement comment = (CommentElement)book.getFirstChild().getNextSibling();
    assertEquals(" a note ", comment.getText());
    TextElement para = (TextElement)document.getIdIndex().lookup("p1");
    assertEquals("para", para.getName());
    // Skips the leading "Text by " node to reach the entity reference.
    XmlEntity who = (XmlEntity)para.getFirstChild().getNextSibling();
    assertFalse(who.isExternal());
    TextNode replacement = (TextNode)who.getFirstChild();
    assertEquals("the author", replacement.getText());
    // the XML parent skips the entity reference, the model parent does not
    assertSame(who, replacement.getParentElement());
    assertSame(para, replacement.getParentNode());
    // para's text includes the entity's replacement text, not the reference name.
    assertEquals("Text by the author.", para.getText());

    // the views read the text of a leaf from the content: [start, end - 1)
    int start = replacement.getStartOffset();
    assertEquals("the author", document.getText(start, replacement.getEndOffset() - 1 - start));
    // Two characters into the replacement still maps to the same leaf, while the element lookup
    // skips the entity reference and returns para.
    assertSame(replacement, document.getTextNodeAt(start + 2));
    assertSame(para, document.getXMLElementAt(start + 2));
    assertTrue(replacement.isInside(para));
    assertTrue(comment.isBefore(replacement));
    assertTrue(replacement.isAfter(book));
  }

  @Test
  public void deliversTheModelAsSaxEvents() throws Exception {
    document.setGrammar(new com.zalbenix.xml.DefaultGrammar());
    final StringBuffer events = new StringBuffer();
    org.xml.sax.ext.DefaultHandler2 handler = new org.xml.sax.ext.DefaultHandler2() {
      public void startElement(String uri, String local, String qName, org.xml.sax.Attributes atts) {
        // Records only the first attribute, so book shows lang whatever else its attribute list
        // holds.
        events.append("<" + qName + (atts.getLength() > 0 ? " " + atts.getQName(0) + "=" + atts.getValue(0) : "") + ">");
      }
      public void endElement(String uri, String local, String qName) {
        events.append("</" + qName + ">");
      }
      public void characters(char[] ch, int start, int length) {
        // Newlines become | so the expected string fits on one line.
        events.append(new String(ch, start, length).replace('\n', '|'));
      }
      public void comment(char[] ch, int start, int length) {
        events.append("{" + new String(ch, start, length) + "}");
      }
      public void startEntity(String name) {
        events.append("&" + name + "(");
      }
      public void endEntity(String name) {
        events.append(")");
      }
    };
    com.zalbenix.xml.SAXEventGenerator generator = new com.zalbenix.xml.SAXEventGenerator(document) {
      // Overridden to do nothing, so no DTD events reach the handler and the expected string
      // starts at the root element.
      protected void deliverDTDEvents(XmlDocument document) {
      }
    };
    generator.setContentHandler(handler);
    generator.setLexicalHandler(handler);
    generator.generateSAXEvents();
    // The entity shows as start and end entity around its replacement text. The prolog processing
    // instruction is absent because the handler does not override processingInstruction.
    assertEquals("<book lang=en>|{ a note }|<title>Hello</title>|<para id=p1>Text by &who(the author).</para>|</book>",
        events.toString());
  }

  @Test
  public void writesTheDocumentBack() throws Exception {
    // An exact round trip. The declaration, the DOCTYPE with its internal subset, the PI, the
    // comment and the unexpanded &who; all come back, and the unspecified version default is not
    // written out.
    assertEquals(XML, written(document));
  }

  @Test
  public void editsAndUndoes() throws Exception {
    TextElement book = (TextElement)document.getDefaultRootElement();
    // book's children are newline, comment, newline, title, so title is the fourth child.
    TextElement title = (TextElement)book.getFirstChild().getNextSibling().getNextSibling().getNextSibling();
    TextElement para = (TextElement)document.getIdIndex().lookup("p1");

    // insert an element
    TextElement bold = new TextElement(document, "b");
    bold.appendChild(new TextNode(document, "bold", false));
    // Index 0 puts the new element before para's first text node.
    document.insertNode(para, 0, bold);
    // change an attribute
    document.registerAttribute(book, new AttributeImpl(null, "lang", null, "de", true));
    // delete text
    TextNode hello = (TextNode)title.getFirstChild();
    // Removes "Hel" from "Hello", leaving "lo"; the "J" typed next makes "Jlo".
    document.remove(hello.getStartOffset(), 3);
    // type at the start of a text node: the text joins that node
    document.insertString(hello.getStartOffset(), "J", null);

    // replace the text of the comment
    CommentElement comment = (CommentElement)book.getFirstChild().getNextSibling();
    // The range starts at the comment's own offset and spans " a note ", so the whole comment text
    // is replaced.
    document.replaceText(comment.getStartOffset(), comment.getText().length(), " notes ");

    // Captured before undoing so the redo pass can be compared with it. The registerAttribute call
    // above replaced lang's value with "de".
    String edited = written(document);
    assertTrue(edited, edited.contains("<!-- notes -->"));
    assertTrue(edited, edited.contains("<book lang=\"de\">"));
    assertTrue(edited, edited.contains("<title>Jlo</title>"));
    assertTrue(edited, edited.contains("<para id=\"p1\"><b>bold</b>Text by &who;.</para>"));
    assertEquals("bold", bold.getText());
    assertEquals("Jlo", hello.getText());

    // Undoing every edit must restore XML exactly, and redoing them all must reproduce the edited
    // text. Each of the five edits must therefore record enough state to go both ways.
    while (undo.canUndo())
      undo.undo();
    assertEquals(XML, written(document));
    while (undo.canRedo())
      undo.redo();
    assertEquals(edited, written(document));
  }

  @Test
  public void insertActionWrapsSelectedText() throws Exception {
    TextElement para = (TextElement)document.getIdIndex().lookup("p1");
    TextNode text = (TextNode)para.getFirstChild();
    // An insert action for b at index 0 of para. updateIt then supplies the selection it wraps.
    InsertInfo info = new InsertInfo("b", document.createInsertAction(para, 0,
        new com.zalbenix.xml.GrammarElementInfo("b")), InsertInfo.ACTIONLISTENER);
    // "Text by ": select "by"
    info.updateIt(para, text.getStartOffset() + 5, 2);
    // The selection set by updateIt starts at offset 5 of "Text by " (after T, e, x, t and the
    // space) and is 2 long, so it covers "by".
    info.getActionListener().actionPerformed(null);
    assertTrue(written(document), written(document).contains("<para id=\"p1\">Text <b>by</b> &who;.</para>"));
    // A single undo is enough, so splitting the text node and inserting b count as one edit.
    undo.undo();
    assertEquals(XML, written(document));
  }

  @Test
  public void processingInstructionsAreEditedAndUndone() throws Exception {
    XmlElement pi = (XmlElement)document.getChildren().firstElement();
    // Changes both the target and the data of the existing prolog PI.
    document.updatePI(pi, "xml-style", "href=\"other.css\"");
    // The new PI goes after the existing one and before the root, at index 1 of the document's
    // children.
    Element2 added = document.appendPI("note", "x");
    String edited = written(document);
    assertTrue(edited, edited.contains("<?xml-style href=\"other.css\"?>\n<?note x?>\n<book"));
    assertSame(added, document.getChildren().elementAt(1));
    // Two undos, one for each PI change, restore the original prolog.
    undo.undo();
    undo.undo();
    assertEquals(XML, written(document));
  }

  @Test
  public void emptyElementStaysBeforeTextTypedAfterIt() throws Exception {
    TextElement para = (TextElement)document.getIdIndex().lookup("p1");
    // An empty b at the start of para moves para's first text node to index 1.
    document.insertInfo(para, 0, new com.zalbenix.xml.GrammarElementInfo("b"));
    TextNode text = (TextNode)para.getElement(1);
    // Typing at the start of the text node that follows the empty element goes into that text
    // node, not into b.
    document.insertString(text.getStartOffset(), "New ", null);
    // Offset +1 lands after "N" of "New ", giving "N!ew ".
    document.insertString(text.getStartOffset() + 1, "!", null);
    assertTrue(written(document), written(document).contains("<para id=\"p1\"><b/>N!ew Text by &who;.</para>"));
    while (undo.canUndo())
      undo.undo();
    assertEquals(XML, written(document));
  }

  @Test
  public void removesElementsAndUndoes() throws Exception {
    TextElement para = (TextElement)document.getIdIndex().lookup("p1");
    // Removing para also drops its id from the index.
    document.removeElements(new Element2[] { para });
    assertNull(document.getIdIndex().lookup("p1"));
    assertFalse(written(document).contains("<para"));
    // One undo restores both the element and its output.
    undo.undo();
    assertEquals(XML, written(document));
  }

  @Test
  public void abortedBatchEditIsUndone() throws Exception {
    TextElement book = (TextElement)document.getDefaultRootElement();
    // Edits inside a batch take effect at once, as the null lang shows. abortBatchEdit reverts
    // them and leaves nothing on the undo stack.
    document.startBatchEdit("test");
    document.registerAttribute(book, new AttributeImpl(null, "lang", null, "fr", true));
    document.unregisterAttribute(book, null, "lang");
    assertNull(book.getAttribute("lang"));
    document.abortBatchEdit();
    assertEquals("en", book.getAttribute("lang"));
    assertFalse(undo.canUndo());
  }

  @Test
  public void textEditsStayInsideOneNode() throws Exception {
    // p1's previous sibling is the newline text node, and the one before that is title.
    TextElement title = (TextElement)document.getIdIndex().lookup("p1").getPreviousSibling().getPreviousSibling();
    TextNode hello = (TextNode)title.getFirstChild();
    try {
      // "Hello" and its terminator, into the next node
      document.remove(hello.getStartOffset(), 7);
      fail("removed across nodes");
    }
    catch (BadLocationException expected) {
    }
    // After the rejected remove, the node's text is unchanged.
    assertEquals("Hello", hello.getText());
  }

  @Test
  public void buildsTheModelFromADomElement() throws Exception {
    // Namespace-aware parsing with entity references kept in the DOM, so build can make an
    // XmlEntity for who.
    javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setExpandEntityReferences(false);
    // Reads the book.xml that setUp's load wrote.
    org.w3c.dom.Document dom = factory.newDocumentBuilder().parse(
        new File(folder.getRoot(), "book.xml").toURI().toString());
    BaseEditorModel model = new BaseEditorModel(null, null);
    // Only the root element is passed in, yet the output still holds the stylesheet PI. Only the
    // text from that PI on is compared, which leaves the declaration and DOCTYPE out of the check.
    model.build(dom.getDocumentElement());
    TextElement book = (TextElement)model.getDefaultRootElement();
    assertEquals("en", book.getAttribute("lang"));
    TextElement para = (TextElement)model.getIdIndex().lookup("p1");
    XmlEntity who = (XmlEntity)para.getFirstChild().getNextSibling();
    assertEquals("who", who.getName());
    assertEquals("Text by the author.", para.getText());
    assertEquals(BODY, written(model).substring(written(model).indexOf("<?xml-stylesheet")));
  }

  @Test
  public void invalidDocumentLoadsWithErrors() throws Exception {
    // A b inside title breaks title's (#PCDATA) content model. The validity error is counted, not
    // thrown, and load still returns a model.
    BaseEditorModel model = load(XML.replace("<title>Hello</title>", "<title>Hello<b/></title>"));
    assertEquals(1, model.getErrors().getErrorCount());
  }

  @Test
  public void illFormedDocumentGivesParseFailure() throws Exception {
    try {
      // The mismatched end tag makes the document ill-formed, which load reports by throwing
      // ParseFailure.
      load(XML.replace("</para>", "</title>"));
      fail("no ParseFailure");
    }
    catch (ParseFailure failure) {
      assertTrue(failure.isParserMessage());
      assertEquals(1, failure.getErrors().getFatalErrorCount());
      assertTrue(failure.getErrors().getFatalErrors(), failure.getErrors().getFatalErrors().contains("book.xml[line 9"));
    }
  }
}
