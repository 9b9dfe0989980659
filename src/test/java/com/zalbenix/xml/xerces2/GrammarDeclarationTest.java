/*
 * Exercises GrammarDeclaration over a book DTD parsed the way the grammar loader does it. load
 * parses through the shared plain pool with validation on, wraps the DTDGrammar and names book as
 * the root. setUp gives each test a fresh DTD file and an empty XmlDocument. Tests build detached
 * TextElement trees with element and validBook and ask the grammar four kinds of question: what
 * may be inserted, removed or wrapped around a range; which attributes and defaults an element
 * gets; and whether content is valid. ValidationInfo results are checked position by position.
 */
package com.zalbenix.xml.xerces2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.text.AttributeContext;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.TextNode;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xml.Attribute;
import com.zalbenix.xml.AttributeDeclaration;
import com.zalbenix.xml.AttributeSet2;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xml.ValidationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.parsers.XMLGrammarCachingConfiguration;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A DTD loaded as the XML editor's grammar loader loads it (Xerces 2 into the shared pool,
 * wrapped as a GrammarDeclaration): what may be inserted where, the attributes and their
 * defaults, and whether a content sequence is valid.
 */
public class GrammarDeclarationTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * book needs a title followed by one or more chapters, chapter is mixed with em, and br is
   * EMPTY. The ATTLIST gives book one attribute of each default kind: plain default, required ID,
   * enumerated, fixed and implied.
   */
  static final String DTD =
    "<!ELEMENT book (title, chapter+)>\n"
    + "<!ELEMENT title (#PCDATA)>\n"
    + "<!ELEMENT chapter (#PCDATA|em)*>\n"
    + "<!ELEMENT em (#PCDATA)>\n"
    + "<!ELEMENT br EMPTY>\n"
    + "<!ATTLIST book\n"
    + "  lang CDATA 'en'\n"
    + "  id ID #REQUIRED\n"
    + "  kind (novel|essay) 'novel'\n"
    + "  version CDATA #FIXED '1.0'\n"
    + "  note CDATA #IMPLIED>\n"
    + "<!NOTATION gif SYSTEM 'image/gif'>\n"
    + "<!ENTITY cover SYSTEM 'cover.gif' NDATA gif>\n"
    + "<!ENTITY me 'The author'>\n";

  GrammarDeclaration grammar;
  XmlDocument document;

  /** Parses the DTD the way xmleditor.xml.xerces2.GrammarLoader does. */
  static GrammarDeclaration load(File dtd) throws Exception {
    XMLGrammarCachingConfiguration config = new XMLGrammarCachingConfiguration(
      new SymbolTable(), BaseGrammarLoader.getGrammarPool(false));
    config.setFeature("http://xml.org/sax/features/validation", true);
    DTDGrammar dtdGrammar = (DTDGrammar)config.parseGrammar(
      "http://www.w3.org/TR/REC-xml", new XMLInputSource(null, dtd.toURI().toString(), null));
    GrammarDeclaration declaration = new GrammarDeclaration(dtdGrammar);
    // A DTD does not say which element is the root, so setName supplies book.
    declaration.setName("book");
    return declaration;
  }

  @Before
  public void setUp() throws Exception {
    File dtd = folder.newFile("book.dtd");
    FileOutputStream out = new FileOutputStream(dtd);
    out.write(DTD.getBytes("UTF-8"));
    out.close();
    grammar = load(dtd);
    // The empty anonymous subclass yields an XmlDocument with no further setup, which then owns
    // the elements built below.
    document = new XmlDocument(null, null) {};
  }

  TextElement element(String name) {
    return new TextElement(document, name);
  }

  /** book(title, chapter): valid. */
  TextElement validBook() {
    TextElement book = element("book");
    book.appendChild(element("title"));
    book.appendChild(element("chapter"));
    return book;
  }

  /**
   * Reduces GrammarElementInfo results to their names in order, so results can be compared as
   * plain strings.
   */
  static Vector names(Enumeration infos) {
    Vector names = new Vector();
    while (infos.hasMoreElements())
      names.addElement(((GrammarElementInfo)infos.nextElement()).getName());
    return names;
  }

  @Test
  public void offersTheElementsThatMayBeInsertedAtAPoint() {
    TextElement book = validBook();
    // before the title nothing fits, after it only another chapter
    assertEquals(new Vector(), names(grammar.getInsertableElementNames(book, 0, false, false, false)));
    // Index 1 lies between title and chapter: the sequence allows another chapter there, but not a
    // second title.
    Vector afterTitle = names(grammar.getInsertableElementNames(book, 1, false, false, false));
    assertEquals(1, afterTitle.size());
    assertEquals("chapter", afterTitle.elementAt(0));
    // Index 2, after the last chapter, offers the same single choice because chapter+ may repeat.
    assertEquals(afterTitle, names(grammar.getInsertableElementNames(book, 2, false, false, false)));
    // mixed content takes em anywhere, but not a title
    TextElement chapter = element("chapter");
    // An empty chapter is enough to test this, because mixed content allows em at any position.
    assertTrue(grammar.isInsertionAllowed(chapter, 0, new GrammarElementInfo("em")));
    assertFalse(grammar.isInsertionAllowed(chapter, 0, new GrammarElementInfo("title")));
  }

  @Test
  public void analysesInvalidContentForTheFixWizard() {
    // a book of a chapter, a br and stray text: the title is missing before the chapter
    TextElement book = element("book");
    book.appendChild(element("chapter"));
    book.appendChild(element("br"));
    book.appendChild(new TextNode(document, "stray", false));
    // The info marks each child by its index: the chapter at 0 is accepted, while br at 1 and the
    // text at 2 are errors.
    ValidationInfo info = grammar.getValidationInfo(book);
    assertFalse(info.isErrorAt(0));
    assertTrue(info.isErrorAt(1));
    assertTrue(info.isErrorAt(2));
    // a title fits only before the chapter, which lies before the wrong children
    assertFalse(info.canInsert());
    assertTrue(info.canRemove());
    // without them, the title goes in before the chapter
    book = element("book");
    book.appendChild(element("chapter"));
    info = grammar.getValidationInfo(book);
    // With a chapter as the only child, the missing title is proposed for insertion at index 0 as
    // a single element, and it is the first item.
    assertEquals(0, info.getInsertIndex());
    assertEquals(1, info.getInsertCount());
    assertEquals("title", info.getItems().elementAt(0).toString());
    // The proposed title at index 0 is flagged as a note rather than an error.
    assertTrue(info.isNoteAt(0));
  }

  @Test
  public void offersTheElementsThatMayEncloseAPartOfTheContent() {
    TextElement chapter = element("chapter");
    chapter.appendChild(new TextNode(document, "some ", false));
    chapter.appendChild(element("em"));
    chapter.appendChild(new TextNode(document, " text", false));
    // the text alone fits in em (and em may stand in a chapter); the em element fits nowhere
    // but in a chapter, which may not stand in a chapter
    Vector aroundText = names(grammar.getInclosableElementInfos(chapter, 0, 1, false, false));
    assertEquals(1, aroundText.size());
    assertEquals("em", aroundText.elementAt(0));
    assertTrue(names(grammar.getInclosableElementInfos(chapter, 0, 2, false, false)).isEmpty());
    // title and chapter of a book may be wrapped by nothing the DTD allows in a book
    assertTrue(names(grammar.getInclosableElementInfos(validBook(), 0, 2, false, false)).isEmpty());
  }

  @Test
  public void declaresTheAttributesOfAnElementWithTheirDefaults() {
    Vector decls = new Vector();
    // Declarations come back in ATTLIST order (lang, id, kind, version, note), and the index
    // lookups below rely on that order.
    for (Enumeration e = grammar.getXMLAttributeDeclarations("book"); e.hasMoreElements();)
      decls.addElement(e.nextElement());
    assertEquals(5, decls.size());
    Xerces2AttributeDecl lang = (Xerces2AttributeDecl)decls.elementAt(0);
    assertEquals("lang", lang.getName());
    // Types and default kinds are compared as plain numbers. The schema test expects the same
    // numbers for the same kinds of declaration.
    assertEquals(12, lang.getDefaultValueType());
    assertEquals("en", lang.getDefaultValue());
    Xerces2AttributeDecl id = (Xerces2AttributeDecl)decls.elementAt(1);
    assertEquals(3, id.getAttributeType());
    assertEquals(14, id.getDefaultValueType());
    Xerces2AttributeDecl kind = (Xerces2AttributeDecl)decls.elementAt(2);
    assertEquals(6, kind.getAttributeType());
    Vector values = new Vector();
    for (Enumeration e = kind.getEnumeration(); e.hasMoreElements();)
      values.addElement(e.nextElement());
    assertEquals(2, values.size());
    // Enumerated values keep the DTD's order, so essay comes second.
    assertEquals("essay", values.elementAt(1));
    Xerces2AttributeDecl version = (Xerces2AttributeDecl)decls.elementAt(3);
    assertEquals(11, version.getDefaultValueType());
    assertEquals("1.0", version.getDefaultValue());
    assertEquals(13, ((Xerces2AttributeDecl)decls.elementAt(4)).getDefaultValueType());
    // title has no ATTLIST, so its enumeration is empty rather than null.
    assertFalse(grammar.getXMLAttributeDeclarations("title").hasMoreElements());

    // With a null second argument the lookup matches by attribute name alone; colour is not
    // declared, so the lookup returns null.
    AttributeDeclaration found = grammar.getXMLAttributeDeclaration(element("book"), null, "kind");
    assertNotNull(found);
    assertEquals("kind", found.getName());
    assertNull(grammar.getXMLAttributeDeclaration(element("book"), null, "colour"));
  }

  @Test
  public void givesANewElementItsDefaultAndIdAttributes() {
    TextElement book = element("book");
    AttributeSet2 set = new AttributeSet2();
    // The AttributeContext supplies the value of the ID attribute, a fixed id7 here, so that the
    // result can be asserted.
    grammar.createValidAttributes(book, set, new AttributeContext() {
      public String nextId() {
        return "id7";
      }
    });
    Vector added = new Vector();
    for (Enumeration e = set.getAttributes(); e.hasMoreElements();)
      added.addElement(e.nextElement());
    // the defaulted, fixed and required attributes; not the implied one
    assertEquals(4, added.size());
    assertEquals("en", set.getAttribute(null, "lang").getValue());
    assertEquals("id7", set.getAttribute(null, "id").getValue());
    assertEquals("novel", set.getAttribute(null, "kind").getValue());
    assertEquals("1.0", set.getAttribute(null, "version").getValue());
    // note is #IMPLIED with no default, so nothing is created for it.
    assertNull(set.getAttribute(null, "note"));
  }

  @Test
  public void tellsWhetherAContentSequenceIsValid() {
    assertTrue(grammar.isValid(validBook()));
    // the title must come first and at least one chapter must follow
    TextElement noChapter = element("book");
    noChapter.appendChild(element("title"));
    assertFalse(grammar.isValid(noChapter));
    assertEquals(1, grammar.getValidity(noChapter).status);
    TextElement wrongOrder = element("book");
    wrongOrder.appendChild(element("chapter"));
    wrongOrder.appendChild(element("title"));
    // Both children are present but in the wrong order, which shows that order is checked and not
    // only counts.
    assertFalse(grammar.isValid(wrongOrder));
    // text is not allowed in element content, but is in mixed content
    TextElement withText = validBook();
    withText.appendChild(new TextNode(document, "text", false));
    assertFalse(grammar.isValid(withText));
    TextElement chapter = element("chapter");
    chapter.appendChild(new TextNode(document, "text", false));
    chapter.appendChild(element("em"));
    assertTrue(grammar.isValid(chapter));
    // white space between the children of element content is no text, but a CDATA section is
    TextElement indented = element("book");
    indented.appendChild(element("title"));
    // The third TextNode argument is false for plain text here and true for the CDATA section
    // below.
    indented.appendChild(new TextNode(document, "\n  ", false));
    indented.appendChild(element("chapter"));
    assertTrue(grammar.isValid(indented));
    indented.appendChild(new TextNode(document, " ", true));
    assertFalse(grammar.isValid(indented));
    // EMPTY takes nothing, not even white space; an undeclared element is never valid
    TextElement br = element("br");
    assertTrue(grammar.isValid(br));
    br.appendChild(new TextNode(document, " ", false));
    assertFalse(grammar.isValid(br));
    br = element("br");
    br.appendChild(element("em"));
    assertFalse(grammar.isValid(br));
    assertFalse(grammar.isValid(element("unknown")));
    // a sequence of several new children at once
    TextElement titleOnly = element("book");
    titleOnly.appendChild(element("title"));
    titleOnly.appendChild(element("chapter"));
    // A run of new children is checked as a whole at index 2. Two chapters fit after the last
    // chapter, but chapter then title does not, since a title may only come first.
    assertTrue(grammar.isInsertionAllowed(titleOnly, 2, new GrammarElementInfo[] {
      new GrammarElementInfo("chapter"), new GrammarElementInfo("chapter") }));
    assertFalse(grammar.isInsertionAllowed(titleOnly, 2, new GrammarElementInfo[] {
      new GrammarElementInfo("chapter"), new GrammarElementInfo("title") }));
  }

  @Test
  public void allowsARemovalOnlyWhenTheContentStaysValid() {
    TextElement book = validBook();
    Element2 title = book.getFirstChild();
    Element2 chapter = book.getLastChild();
    // Removing the only title or the only chapter would leave book invalid, so both removals are
    // refused.
    assertFalse(grammar.isRemovalAllowed(new Element2[] { title }));
    assertFalse(grammar.isRemovalAllowed(new Element2[] { chapter }));
    TextElement second = element("chapter");
    book.appendChild(new TextNode(document, "\n", false));
    book.appendChild(second);
    // After a newline and a second chapter are added, removing that chapter leaves title, chapter
    // and white space, which is valid.
    assertTrue(grammar.isRemovalAllowed(new Element2[] { second }));
  }

  @Test
  public void namesTheChildrenAnElementNeedsAtLeast() throws Exception {
    // A childless book needs title then chapter, in the order of the sequence; a valid book needs
    // nothing more.
    Vector mandatory = grammar.getMandatoryElements(element("book"), null);
    assertEquals(2, mandatory.size());
    assertEquals("title", ((GrammarElementInfo)mandatory.elementAt(0)).getName());
    assertEquals("chapter", ((GrammarElementInfo)mandatory.elementAt(1)).getName());
    assertTrue(grammar.getMandatoryElements(validBook(), null).isEmpty());
  }

  @Test
  public void describesTheElementsEntitiesAndNotations() {
    assertEquals(ElementGrammar.XMLGRAMMAR_DTD, grammar.getGrammarType());
    // Element content, EMPTY and mixed content each get their own number, and an undeclared name
    // gives -1.
    assertEquals(3, grammar.getElementContentSpecType("book"));
    assertEquals(1, grammar.getElementContentSpecType("br"));
    assertEquals(2, grammar.getElementContentSpecType("chapter"));
    assertEquals(-1, grammar.getElementContentSpecType("unknown"));
    // All five declared elements are listed, with book first.
    Vector elements = names(grammar.getElementInfosVector(null).elements());
    assertEquals(5, elements.size());
    assertEquals("book", elements.elementAt(0));
    assertEquals("em", names(grammar.getElementsForInlineStyling(null)).elementAt(0));
    // br is the only EMPTY element in the DTD, so it heads the empty elements.
    assertEquals("br", names(grammar.getEmptyElements(null)).elementAt(0));

    assertEquals("The author", grammar.getXMLEntityDecl("me").getValue());
    // cover is declared with NDATA, so it is unparsed and carries gif as its notation name.
    assertTrue(grammar.getXMLEntityDecl("cover").isUnparsedEntity());
    assertEquals("gif", grammar.getXMLEntityDecl("cover").getNotationName());
    assertNull(grammar.getXMLEntityDecl("nothing"));
    // The DTD declares exactly one notation, so the enumeration ends after gif.
    Enumeration notations = grammar.getNotations();
    assertEquals("gif", ((com.zalbenix.xml.XMLNotation)notations.nextElement()).getNodeName());
    assertFalse(notations.hasMoreElements());
  }
}
