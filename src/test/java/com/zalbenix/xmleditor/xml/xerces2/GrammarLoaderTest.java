/*
 * Loads grammars from files that the file helper writes to a temporary folder and returns as
 * file-URI resources. The xerces2 GrammarLoader takes an optional root name, a resolver and an
 * ErrorCollector. The Resolver here is also a DTDHandler, so it records the notations and unparsed
 * entities the DTD declares, in the order they arrive. Other tests check that the given root name
 * is kept when declared and refused otherwise, and that a DTD with a fatal error is refused with
 * its collector attached to the exception. The last test uses the general XmlGrammarLoader, which
 * gives an XML Schema grammar for an .xsd file, and the com.zalbenix.xml GrammarLoader, which
 * gives null when the resolver supplies no input.
 */
package com.zalbenix.xmleditor.xml.xerces2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.text.LoadException;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.ErrorCollector;
import com.zalbenix.xml.XmlGrammarLoader;
import com.zalbenix.xml.xerces2.GrammarDeclaration;
import com.zalbenix.xml.xerces2.SchemaGrammarDeclaration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Loading a DTD or an XML Schema through the XML editor's grammar loader (and the CSS editor's
 * entries over it): the kind of grammar by the file, the root element, the DTD events a resolver
 * that is also a DTD handler receives, and the failures.
 */
public class GrammarLoaderTest {
  /**
   * A fresh folder per test, so resource names can repeat across tests.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Resolves system ids as they are and records notations and unparsed entities. */
  static class Resolver implements EntityResolver, DTDHandler {
    /**
     * Entries are added in the order the loader reports the declarations.
     */
    Vector events = new Vector();

    public InputSource resolveEntity(String publicId, String systemId) {
      return new InputSource(systemId);
    }

    public void notationDecl(String name, String publicId, String systemId) {
      events.addElement("notation " + name);
    }

    public void unparsedEntityDecl(String name, String publicId, String systemId, String notation) {
      events.addElement("entity " + name + " " + notation);
    }
  }

  /**
   * The resource is the file's URI, so the Resolver can hand it back unchanged.
   */
  ChosenResource file(String name, String text) throws Exception {
    File file = folder.newFile(name);
    FileOutputStream out = new FileOutputStream(file);
    out.write(text.getBytes("UTF-8"));
    out.close();
    return new ChosenResource(file.toURI().toString(), "1");
  }

  /**
   * The notation png and the entity logo, which is NDATA png, produce the two events the first
   * test expects.
   */
  static final String DTD = "<!ELEMENT list (item*)>\n<!ELEMENT item (#PCDATA)>\n"
    + "<!NOTATION png SYSTEM 'image/png'>\n<!ENTITY logo SYSTEM 'logo.png' NDATA png>\n";

  @Test
  public void loadsADtdAndHandsItsNotationsToTheResolver() throws Exception {
    Resolver resolver = new Resolver();
    ElementGrammar grammar = GrammarLoader.loadGrammar(null, resolver, null,
      file("list.dtd", DTD), new ErrorCollector(), false);
    assertTrue(grammar instanceof GrammarDeclaration);
    // with no root named and no window to ask in, the first declared element is the root
    assertEquals("list", grammar.getName());
    // Notation first and entity second, following their order in the DTD.
    assertEquals(2, resolver.events.size());
    assertEquals("notation png", resolver.events.elementAt(0));
    assertEquals("entity logo png", resolver.events.elementAt(1));
  }

  @Test
  public void takesTheRootElementItIsGivenWhenTheGrammarDeclaresIt() throws Exception {
    // item is declared, so the grammar takes it as its root name.
    ElementGrammar grammar = GrammarLoader.loadGrammar(null, new Resolver(), "item",
      file("item.dtd", DTD), new ErrorCollector(), false);
    assertEquals("item", grammar.getName());
    try {
      GrammarLoader.loadGrammar(null, new Resolver(), "table", file("table.dtd", DTD),
                                new ErrorCollector(), false);
      fail("an undeclared root element is refused");
    }
    catch (LoadException expected) {
    }
  }

  @Test
  public void refusesAGrammarWithErrors() throws Exception {
    ErrorCollector errors = new ErrorCollector();
    try {
      // The content model of item lacks its closing parenthesis, a fatal error in the DTD.
      GrammarLoader.loadGrammar(null, new Resolver(), null,
        file("broken.dtd", "<!ELEMENT list (item*)>\n<!ELEMENT item (#PCDATA>\n"), errors, false);
      fail("a broken DTD is refused");
    }
    catch (LoadException expected) {
      // a fatal error counts like any other
      assertEquals(1, errors.getFatalErrorCount());
      // The exception carries the same collector the caller passed in.
      assertEquals(errors, expected.getErrors());
    }
  }

  @Test
  public void loadsAnXmlSchemaForAnyOtherFileAndNothingWithoutInput() throws Exception {
    String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
      + "<xs:element name='note' type='xs:string'/></xs:schema>";
    // The name of the declared element, note, becomes the grammar's name.
    ElementGrammar grammar = XmlGrammarLoader.loadGrammar(new Resolver(), file("note.xsd", xsd),
                                                          null, false);
    assertTrue(grammar instanceof SchemaGrammarDeclaration);
    assertEquals("note", grammar.getName());

    EntityResolver nothing = new EntityResolver() {
      public InputSource resolveEntity(String publicId, String systemId) {
        return null;
      }
    };
    // Qualified to tell it apart from this package's GrammarLoader; with no input from the
    // resolver, the load gives null.
    assertNull(com.zalbenix.xml.GrammarLoader.load(nothing, file("none.dtd", DTD), null, false));
  }
}
