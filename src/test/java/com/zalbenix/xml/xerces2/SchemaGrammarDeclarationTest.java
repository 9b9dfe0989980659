/*
 * Exercises SchemaGrammarDeclaration over a schema that has a target namespace and qualified local
 * elements. load parses the schema through the shared plain pool with validation and schema
 * validation on, and wraps the resulting SchemaGrammar together with that same pool and symbol
 * table. Elements built by element carry the target namespace, so lookups match the qualified
 * declarations. The tests cover insertion points within memo's local content model, the global
 * root candidates, attribute declarations with their defaults, validity of mixed and element
 * content, the fix-wizard analysis and mandatory children.
 */
package com.zalbenix.xml.xerces2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.text.TextElement;
import com.zalbenix.text.TextNode;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xml.AttributeDeclaration;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xml.ValidationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.parsers.XMLGrammarCachingConfiguration;
import org.apache.xerces.util.EntityResolverWrapper;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An XML Schema loaded as the XML editor's grammar loader loads it, wrapped as a
 * SchemaGrammarDeclaration: what may be inserted where (local declarations included), the
 * attributes and their defaults, and whether a content sequence is valid.
 */
public class SchemaGrammarDeclarationTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  static final String NS = "urn:test:memo";

  /**
   * memo's content is one or more to elements followed by either body, of the mixed named type
   * text, or empty, which has an empty complex type. Only memo and size are global, so to, body
   * and empty exist only as local declarations.
   */
  static final String XSD =
    "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='" + NS + "'"
    + " xmlns='" + NS + "' elementFormDefault='qualified'>\n"
    + " <xs:element name='memo'>\n"
    + "  <xs:complexType>\n"
    + "   <xs:sequence>\n"
    + "    <xs:element name='to' type='xs:string' maxOccurs='unbounded'/>\n"
    + "    <xs:choice>\n"
    + "     <xs:element name='body' type='text'/>\n"
    + "     <xs:element name='empty'><xs:complexType/></xs:element>\n"
    + "    </xs:choice>\n"
    + "   </xs:sequence>\n"
    + "   <xs:attribute name='priority' default='low'>\n"
    + "    <xs:simpleType><xs:restriction base='xs:string'>\n"
    + "     <xs:enumeration value='low'/><xs:enumeration value='high'/>\n"
    + "    </xs:restriction></xs:simpleType>\n"
    + "   </xs:attribute>\n"
    + "   <xs:attribute name='id' type='xs:ID' use='required'/>\n"
    + "   <xs:attribute name='lang' type='xs:language' fixed='en'/>\n"
    + "  </xs:complexType>\n"
    + " </xs:element>\n"
    + " <xs:complexType name='text' mixed='true'>\n"
    + "  <xs:sequence><xs:element name='b' type='xs:string' minOccurs='0' maxOccurs='unbounded'/></xs:sequence>\n"
    + " </xs:complexType>\n"
    + " <xs:element name='size' type='xs:int'/>\n"
    + "</xs:schema>\n";

  SchemaGrammarDeclaration grammar;
  XmlDocument document;

  /** Parses the schema the way xmleditor.xml.xerces2.GrammarLoader does. */
  static SchemaGrammarDeclaration load(File xsd) throws Exception {
    XMLGrammarPool pool = BaseGrammarLoader.getGrammarPool(false);
    SymbolTable symbolTable = new SymbolTable();
    XMLGrammarCachingConfiguration config = new XMLGrammarCachingConfiguration(symbolTable, pool);
    config.setFeature("http://xml.org/sax/features/validation", true);
    config.setFeature("http://apache.org/xml/features/validation/schema", true);
    SchemaGrammar schema = (SchemaGrammar)config.parseGrammar(
      "http://www.w3.org/2001/XMLSchema", new XMLInputSource(null, xsd.toURI().toString(), null));
    // The declaration receives the pool and symbol table used for parsing, plus an
    // EntityResolverWrapper around null in place of an entity resolver.
    SchemaGrammarDeclaration declaration = new SchemaGrammarDeclaration(
      pool, schema, new EntityResolverWrapper(null), symbolTable);
    // setName makes memo the root name for this grammar.
    declaration.setName("memo");
    return declaration;
  }

  @Before
  public void setUp() throws Exception {
    File xsd = folder.newFile("memo.xsd");
    FileOutputStream out = new FileOutputStream(xsd);
    out.write(XSD.getBytes("UTF-8"));
    out.close();
    grammar = load(xsd);
    document = new XmlDocument(null, null) {};
  }

  TextElement element(String name) {
    TextElement element = new TextElement(document, name);
    // Every element gets the target namespace; because elementFormDefault is qualified, local
    // elements such as to are declared in that namespace too.
    element.setNamespace(NS);
    return element;
  }

  static Vector names(Enumeration infos) {
    Vector names = new Vector();
    while (infos.hasMoreElements())
      names.addElement(((GrammarElementInfo)infos.nextElement()).getLocalName());
    return names;
  }

  @Test
  public void offersTheElementsThatMayBeInsertedAtAPoint() {
    TextElement memo = element("memo");
    memo.appendChild(element("to"));
    memo.appendChild(element("body"));
    assertTrue(grammar.isValid(memo));
    // the local declarations of memo's content: another "to" before the body, nothing after
    assertEquals(1, names(grammar.getInsertableElementNames(memo, 0, false, false, false)).size());
    assertEquals("to", names(grammar.getInsertableElementNames(memo, 1, false, false, false)).elementAt(0));
    // Index 2 follows body: the choice is used up and nothing comes after it in the sequence.
    assertTrue(names(grammar.getInsertableElementNames(memo, 2, false, false, false)).isEmpty());
    // an empty memo needs "to" first
    Vector first = names(grammar.getInsertableElementNames(element("memo"), 0, false, false, false));
    assertEquals(1, first.size());
    assertEquals("to", first.elementAt(0));
    // the root candidates are the global elements
    Vector roots = names(grammar.getElementInfosVector(null).elements());
    assertTrue(roots.contains("memo"));
    assertTrue(roots.contains("size"));
    // to is declared only inside memo, so it is not a root candidate.
    assertFalse(roots.contains("to"));
  }

  @Test
  public void declaresTheAttributesOfAnElementWithTheirDefaults() {
    TextElement memo = element("memo");
    Vector decls = new Vector();
    // Attribute declarations are looked up from the element itself; memo has three: priority, id
    // and lang.
    for (Enumeration e = grammar.getXMLAttributeDeclarations(memo); e.hasMoreElements();)
      decls.addElement(e.nextElement());
    assertEquals(3, decls.size());
    Xerces2AttributeDecl priority = (Xerces2AttributeDecl)grammar.getXMLAttributeDeclaration(memo, null, "priority");
    assertNotNull(priority);
    // These are the same numbers the DTD test expects for an enumerated default, a required ID and
    // a fixed value, so both kinds of grammar report alike.
    assertEquals(6, priority.getAttributeType());
    assertEquals(12, priority.getDefaultValueType());
    assertEquals("low", priority.getDefaultValue());
    AttributeDeclaration id = grammar.getXMLAttributeDeclaration(memo, null, "id");
    assertEquals(3, id.getAttributeType());
    assertEquals(14, id.getDefaultValueType());
    AttributeDeclaration lang = grammar.getXMLAttributeDeclaration(memo, "", "lang");
    assertEquals(11, lang.getDefaultValueType());
    assertEquals("en", lang.getDefaultValue());
    // size is a simple int element, so it has no attributes.
    assertFalse(grammar.hasAttributes(element("size")));
  }

  @Test
  public void tellsWhetherAContentSequenceIsValid() {
    TextElement memo = element("memo");
    memo.appendChild(element("to"));
    assertFalse(grammar.isValid(memo));
    memo.appendChild(element("empty"));
    assertTrue(grammar.isValid(memo));
    // body and empty are alternatives
    assertFalse(grammar.isInsertionAllowed(memo, 2, new GrammarElementInfo(NS, "body", null, "body", NS, 3)));
    // body is mixed: text and b in any order
    TextElement body = element("body");
    body.appendChild(new TextNode(document, "Hello ", false));
    body.appendChild(element("b"));
    TextElement full = element("memo");
    full.appendChild(element("to"));
    full.appendChild(body);
    // Only body is checked here; the stray text below goes into full, the memo that holds body.
    assertTrue(grammar.isValid(body));
    // text is not allowed in element content
    full.appendChild(new TextNode(document, "stray", false));
    // The stray text is a direct child of memo, whose content is element-only, so full is invalid.
    assertFalse(grammar.isValid(full));
    assertEquals(ElementGrammar.XMLGRAMMAR_SCHEMA, grammar.getGrammarType());
    assertEquals(NS, grammar.getTargetNamespaceURI());
    // An element the schema does not declare gives -1, as in the DTD grammar.
    assertEquals(-1, grammar.getElementContentSpecType(element("nothing")));
  }

  @Test
  public void analysesInvalidContentForTheFixWizard() {
    TextElement memo = element("memo");
    memo.appendChild(element("to"));
    memo.appendChild(element("size"));
    ValidationInfo info = grammar.getValidationInfo(memo);
    // the global size has no place in memo; after taking it out a body (or empty) is missing
    assertFalse(info.isErrorAt(0));
    assertTrue(info.isErrorAt(1));
    // The missing body is proposed at index 2, right after the misplaced size, and is the third
    // item.
    assertEquals(2, info.getInsertIndex());
    assertEquals(1, info.getInsertCount());
    assertEquals("body", ((GrammarElementInfo)info.getItems().elementAt(2)).getLocalName());
    assertTrue(info.isProceedAllowed());
  }

  @Test
  public void namesTheChildrenAnElementNeedsAtLeast() throws Exception {
    Vector mandatory = grammar.getMandatoryElements(element("memo"), null);
    // A childless memo needs a to and one branch of the choice; body, the first alternative, is
    // the one named.
    assertEquals(2, mandatory.size());
    assertEquals("to", ((GrammarElementInfo)mandatory.elementAt(0)).getLocalName());
    assertEquals("body", ((GrammarElementInfo)mandatory.elementAt(1)).getLocalName());
  }
}
