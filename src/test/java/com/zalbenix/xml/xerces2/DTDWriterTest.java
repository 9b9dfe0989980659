/*
 * Checks DTDWriter against grammars that Xerces builds. parseDocument parses a memo document whose
 * DOCTYPE points at an external sign.dtd and adds an internal subset, then takes the DTD grammar
 * from a pool of its own. write walks the GrammarDeclaration's grammar document, groups
 * attributeDecl elements under the name of their element, and emits each elementDecl followed by
 * its attribute list. The written text, loaded again through GrammarDeclarationTest.load, must
 * describe the same elements and attributes apart from those of sign. A second test feeds
 * DTDWriter hand-built archetype elements and checks the content models it prints.
 */
package com.zalbenix.xml.xerces2;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The declarations of a document's internal subset, kept by the DTD grammar as its grammar
 * document, written back out in DTD syntax: the DTD read again has the same declarations.
 */
public class DTDWriterTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Covers a choice nested in a sequence, mixed content, ANY, EMPTY and all default kinds. The
   * quote default is single-quoted and holds double quotes, so the written value must come back as
   * say "hi" after reparsing.
   */
  static final String SUBSET =
    "<!ELEMENT memo (to+, (body|empty), sign?)>\n"
    + "<!ELEMENT to (#PCDATA)>\n"
    + "<!ELEMENT body (#PCDATA|b|i)*>\n"
    + "<!ELEMENT b (#PCDATA)>\n"
    + "<!ELEMENT i ANY>\n"
    + "<!ELEMENT empty EMPTY>\n"
    + "<!ATTLIST memo\n"
    + "  id ID #REQUIRED\n"
    + "  priority (low|high) 'low'\n"
    + "  version CDATA #FIXED '1.0'\n"
    + "  quote CDATA 'say \"hi\"'\n"
    + "  refs IDREFS #IMPLIED>\n";

  /** The DTD grammar Xerces makes for a document, from a pool of its own. */
  DTDGrammar parseDocument(String doctype) throws Exception {
    // sign.dtd supplies the sign element that memo's content model refers to, through the
    // DOCTYPE's system id.
    File external = folder.newFile("sign.dtd");
    FileOutputStream out = new FileOutputStream(external);
    out.write("<!ELEMENT sign (#PCDATA)>\n<!ATTLIST sign by CDATA #IMPLIED>\n".getBytes("UTF-8"));
    out.close();
    File file = folder.newFile("memo.xml");
    out = new FileOutputStream(file);
    // The instance holds neither sign nor body, which the model allows because sign is optional
    // and empty is the alternative to body.
    out.write((doctype + "<memo id='m1'><to>A</to><empty/></memo>\n").getBytes("UTF-8"));
    out.close();
    // A fresh XMLGrammarPoolImpl keeps this grammar apart from the shared pool. Index 0 of
    // retrieveInitialGrammarSet is taken as the document's single DTD grammar.
    XMLGrammarPoolImpl pool = new XMLGrammarPoolImpl();
    SAXParser parser = new SAXParser(new SymbolTable(), pool);
    parser.parse(file.toURI().toString());
    Grammar[] grammars = pool.retrieveInitialGrammarSet(XMLGrammarDescription.XML_DTD);
    return (DTDGrammar)grammars[0];
  }

  /** Writes the grammar document the way DTDSerializer does: element, then its attribute list. */
  static String write(GrammarDeclaration declaration) {
    StringWriter buffer = new StringWriter();
    DTDWriter writer = new DTDWriter(new PrintWriter(buffer));
    NodeList children = declaration.getGrammarDocument().getDocumentElement().getChildNodes();
    Vector elements = new Vector();
    Hashtable attributes = new Hashtable();
    for (int i = 0; i < children.getLength(); i++) {
      // Every child is cast to Element; children that are neither elementDecl nor attributeDecl
      // are skipped.
      Element e = (Element)children.item(i);
      if (e.getTagName().equals("elementDecl"))
        elements.addElement(e);
      else if (e.getTagName().equals("attributeDecl")) {
        // Groups attributeDecl elements by their element attribute and keeps document order within
        // each group.
        Vector list = (Vector)attributes.get(e.getAttribute("element"));
        if (list == null)
          attributes.put(e.getAttribute("element"), list = new Vector());
        list.addElement(e);
      }
    }
    // An attribute list is written only for a name that has an elementDecl in this document;
    // attributes grouped under any other name are not written.
    for (Enumeration e = elements.elements(); e.hasMoreElements();) {
      Element decl = (Element)e.nextElement();
      writer.writeElementDecl(decl);
      Vector list = (Vector)attributes.get(decl.getAttribute("name"));
      if (list != null) {
        Element[] array = new Element[list.size()];
        list.copyInto(array);
        writer.writeAttlist(decl.getAttribute("name"), array);
      }
    }
    return buffer.toString();
  }

  /** Every declaration of a grammar, as comparable text. */
  static Vector describe(GrammarDeclaration grammar) {
    Vector lines = new Vector();
    for (Enumeration e = grammar.getElementInfos(); e.hasMoreElements();) {
      String name = ((com.zalbenix.xml.GrammarElementInfo)e.nextElement()).getName();
      // Each line combines the content spec type with the attribute's type, default kind, default
      // value and enumerated values. Two grammars therefore match only if all of these agree and
      // appear in the same order.
      lines.addElement("element " + name + " " + grammar.getElementContentSpecType(name));
      for (Enumeration a = grammar.getXMLAttributeDeclarations(name); a.hasMoreElements();) {
        Xerces2AttributeDecl decl = (Xerces2AttributeDecl)a.nextElement();
        StringBuffer line = new StringBuffer("attribute " + name + " " + decl.getName() + " "
          + decl.getTypeString() + " " + decl.getDefaultValueType() + " " + decl.getDefaultValue());
        for (Enumeration v = decl.getEnumeration(); v.hasMoreElements();)
          line.append(" ").append(v.nextElement());
        lines.addElement(line.toString());
      }
    }
    return lines;
  }

  @Test
  public void writesTheInternalSubsetBackOutSoThatItParsesTheSame() throws Exception {
    GrammarDeclaration grammar = new GrammarDeclaration(
      parseDocument("<!DOCTYPE memo SYSTEM 'sign.dtd' [\n" + SUBSET + "]>\n"));
    String written = write(grammar);
    // the external subset stays out
    assertEquals(written, -1, written.indexOf("<!ELEMENT sign"));
    assertEquals(written, -1, written.indexOf("<!ATTLIST sign"));

    // Writing to a file lets the written DTD be loaded like any other DTD, through the shared
    // pool.
    File dtd = folder.newFile("written.dtd");
    FileOutputStream out = new FileOutputStream(dtd);
    out.write(written.getBytes("UTF-8"));
    out.close();
    GrammarDeclaration again = GrammarDeclarationTest.load(dtd);

    // The loop below runs from the last index down so that a removal does not shift entries still
    // to be checked. It drops every line containing " sign", such as the sign element and its
    // attribute by.
    Vector expected = describe(grammar);
    // the declarations of sign came from the external subset
    for (int i = expected.size() - 1; i >= 0; i--)
      if (((String)expected.elementAt(i)).indexOf(" sign") != -1)
        expected.removeElementAt(i);
    assertEquals(expected, describe(again));
    // The six element declarations of the internal subset are memo, to, body, b, i and empty, so
    // sign from the external subset is not counted.
    assertEquals(6, grammar.getGrammarDocument().getElementsByTagName("elementDecl").getLength());

    DTDGrammar reparsed = (DTDGrammar)again.getGrammar();
    int memo = reparsed.getElementDeclIndex("memo");
    // Xerces prints content models without spaces, so (to+, (body|empty), sign?) from the subset
    // is compared as (to+,(body|empty),sign?).
    assertEquals("(to+,(body|empty),sign?)", reparsed.getContentSpecAsString(memo));
  }

  @Test
  public void writesAnArchetypeContentModel() throws Exception {
    // Builds by hand a sequence of title followed by a choice group with minOccurs 0 and maxOccurs
    // *, in which list has maxOccurs unbounded.
    org.w3c.dom.Document document = new org.apache.xerces.dom.DocumentImpl();
    Element archetype = document.createElement("archetype");
    archetype.setAttribute("content", "elemOnly");
    archetype.setAttribute("order", "seq");
    Element title = document.createElement("element");
    title.setAttribute("ref", "title");
    archetype.appendChild(title);
    Element group = document.createElement("group");
    group.setAttribute("order", "choice");
    group.setAttribute("minOccurs", "0");
    group.setAttribute("maxOccurs", "*");
    Element p = document.createElement("element");
    p.setAttribute("ref", "p");
    Element list = document.createElement("element");
    list.setAttribute("ref", "list");
    list.setAttribute("maxOccurs", "unbounded");
    group.appendChild(p);
    group.appendChild(list);
    archetype.appendChild(group);
    StringWriter buffer = new StringWriter();
    new DTDWriter(new PrintWriter(buffer)).write(archetype);
    // The expected text puts a trailing * after the optional repeating group and renders list,
    // which has maxOccurs unbounded and no minOccurs, as list+.
    assertEquals("(title,(p|list+)*)", buffer.toString());

    Element mixed = document.createElement("archetype");
    mixed.setAttribute("content", "mixed");
    // p is cloned because it already has a parent in the group; appending the node itself would
    // move it out of that group.
    mixed.appendChild(p.cloneNode(true));
    buffer = new StringWriter();
    new DTDWriter(new PrintWriter(buffer)).write(mixed);
    assertEquals("(#PCDATA|p)*", buffer.toString());
  }
}
