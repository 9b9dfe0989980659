/*
 * Round-trips a memo document whose internal subset holds a notation, an unparsed entity, an
 * internal entity, element declarations and attribute-list declarations. The document is loaded
 * into a BaseEditorModel through load. It is then written out with DTDSerializer and, separately,
 * replayed as SAX declaration events through Xerces2DTDEvents. In both cases the result is parsed
 * again by declarations, and its sorted declaration list must equal that of the source. A third
 * test checks that an ATTLIST in the internal subset is written even when its element is declared
 * only in an external DTD.
 */
package com.zalbenix.xml.xerces2;

import static org.junit.Assert.*;

import com.zalbenix.text.BaseEditorModel;
import com.zalbenix.text.DocumentDataImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import org.xml.sax.ext.DefaultHandler2;

public class DTDSerializerTest {
  /**
   * The pic attribute is an ENTITY that names the unparsed entity logo, and the body references
   * the internal entity who, so the instance uses both entities.
   */
  static final String XML =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
    + "<!DOCTYPE memo [\n"
    + "<!NOTATION gif SYSTEM \"viewer.exe\">\n"
    + "<!ENTITY logo SYSTEM \"logo.gif\" NDATA gif>\n"
    + "<!ENTITY who \"the author\">\n"
    + "<!ELEMENT memo (to+, body?)>\n"
    + "<!ATTLIST memo kind (short|long) \"short\" pic ENTITY #IMPLIED>\n"
    + "<!ATTLIST memo id ID #REQUIRED version CDATA #FIXED \"2\">\n"
    + "<!ELEMENT to (#PCDATA)>\n"
    + "<!ELEMENT body (#PCDATA|em)*>\n"
    + "<!ELEMENT em (#PCDATA)>\n"
    + "]>\n"
    + "<memo id=\"m1\" pic=\"logo\"><to>Ann</to><body>By &who;, <em>today</em>.</body></memo>\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  BaseEditorModel load(String xml) throws Exception {
    // Names each file after how many entries the temporary folder already holds. A second load in
    // the same test therefore writes memo1.xml after memo0.xml instead of overwriting the first
    // file.
    File file = new File(folder.getRoot(), "memo" + folder.getRoot().list().length + ".xml");
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(xml);
    out.close();
    // The anonymous subclass calls the inherited parse with the file's URI from its instance
    // initializer, so the model is filled before load returns it.
    BaseEditorModel model = new BaseEditorModel(null, null) {
      {
        parse(new InputSource(file.toURI().toString()));
      }
    };
    return model;
  }

  /** The declarations a parser reports for a document, sorted. */
  static Vector declarations(String xml) throws Exception {
    final Vector found = new Vector();
    DefaultHandler2 handler = new DefaultHandler2() {
      public void elementDecl(String name, String model) {
        found.addElement("element " + name + " " + model);
      }
      public void attributeDecl(String element, String name, String type, String mode, String value) {
        found.addElement("attribute " + element + " " + name + " " + type + " " + mode + " " + value);
      }
      public void internalEntityDecl(String name, String value) {
        found.addElement("entity " + name + " " + value);
      }
      public void externalEntityDecl(String name, String publicId, String systemId) {
        found.addElement("external " + name + " " + publicId + " " + systemId);
      }
      public void notationDecl(String name, String publicId, String systemId) {
        found.addElement("notation " + name + " " + publicId + " " + systemId);
      }
      public void unparsedEntityDecl(String name, String publicId, String systemId, String notation) {
        found.addElement("unparsed " + name + " " + publicId + " " + systemId + " " + notation);
      }
    };
    SAXParser parser = new SAXParser();
    // With DTD URI resolution off, system ids are reported as written, for example logo.gif rather
    // than an absolute URI, so declarations from two texts parsed from strings can compare equal.
    parser.setFeature("http://xml.org/sax/features/resolve-dtd-uris", false);
    // Element, attribute and internal-entity declarations arrive through the declaration-handler
    // property; notations and unparsed entities come through the DTD handler set below.
    parser.setProperty("http://xml.org/sax/properties/declaration-handler", handler);
    parser.setContentHandler(handler);
    parser.setDTDHandler(handler);
    parser.parse(new InputSource(new StringReader(xml)));
    // Sorting makes the comparison independent of the order in which declarations are reported, so
    // output that reorders them still matches.
    Collections.sort(found);
    return found;
  }

  @Test
  public void writtenDoctypeParsesWithTheSameDeclarations() throws Exception {
    BaseEditorModel model = load(XML);
    assertEquals(0, model.getErrors().getErrorCount());
    assertTrue(model.getDoctype() instanceof GrammarDeclaration);
    // Only who and logo are entities; the gif notation is counted separately below.
    assertEquals(2, model.getEntities().getEntityCount());
    assertEquals("the author", model.getEntities().getEntity("who").getValue());
    assertEquals("gif", model.getEntities().getEntity("logo").getNotationName());
    assertEquals("viewer.exe", model.getNotations().getNotation("gif").getSystemId());

    StringWriter out = new StringWriter();
    new DTDSerializer().write(new DocumentDataImpl(), model, out);
    String written = out.toString();
    // The exact text, with two spaces before the bracket, is what the serializer is expected to
    // write for a doctype that has only an internal subset.
    assertTrue(written, written.indexOf("<!DOCTYPE memo  [") >= 0);
    assertEquals(declarations(XML), declarations(written));

    // and the written document loads into an equal model again
    BaseEditorModel again = load(written);
    assertEquals(0, again.getErrors().getErrorCount());
    assertEquals(2, again.getEntities().getEntityCount());
    assertEquals(1, again.getNotations().getNotationCount());
  }

  @Test
  public void deliveredDtdEventsMakeTheSameDeclarations() throws Exception {
    BaseEditorModel model = load(XML);
    final StringBuffer subset = new StringBuffer();
    // A one-element array lets the anonymous handler store the doctype name, because the handler
    // can capture only final locals.
    final String[] doctype = new String[1];
    DefaultHandler2 collector = new DefaultHandler2() {
      public void startDTD(String name, String publicId, String systemId) {
        doctype[0] = name;
      }
      public void elementDecl(String name, String model) {
        subset.append("<!ELEMENT " + name + " " + model + ">\n");
      }
      public void attributeDecl(String element, String name, String type, String mode, String value) {
        // enumerations come as their literals joined with '|', the default value quoted
        if (type.indexOf('|') >= 0)
          type = "(" + type + ")";
        // mode and value may each be null, so each is appended only when present. For example, pic
        // ENTITY #IMPLIED arrives with mode #IMPLIED and a null value, while kind arrives with a
        // null mode and the value short.
        subset.append("<!ATTLIST " + element + " " + name + " " + type
            + (mode == null ? "" : " " + mode) + (value == null ? "" : " " + value) + ">\n");
      }
      public void internalEntityDecl(String name, String value) {
        subset.append("<!ENTITY " + name + " \"" + value + "\">\n");
      }
      public void notationDecl(String name, String publicId, String systemId) {
        // Every notation is rebuilt as SYSTEM only, which is enough for the single gif notation of
        // XML.
        subset.append("<!NOTATION " + name + " SYSTEM \"" + systemId + "\">\n");
      }
      public void unparsedEntityDecl(String name, String publicId, String systemId, String notation) {
        subset.append("<!ENTITY " + name + " SYSTEM \"" + systemId + "\" NDATA " + notation + ">\n");
      }
    };
    // All four handler slots point at the same collector before generateSAXEvents replays the
    // model's DTD into them.
    Xerces2DTDEvents events = new Xerces2DTDEvents(model);
    events.setContentHandler(collector);
    events.setLexicalHandler(collector);
    events.setDeclHandler(collector);
    events.setDTDHandler(collector);
    events.generateSAXEvents();

    assertEquals("memo", doctype[0]);
    // The rebuilt document only needs to parse, since declarations compares declarations and
    // ignores the instance content.
    String rebuilt = "<!DOCTYPE memo [\n" + subset + "]>\n<memo id=\"m1\"><to>Ann</to></memo>\n";
    assertEquals(declarations(XML), declarations(rebuilt));
  }

  @Test
  public void anAttlistForAnElementOfTheExternalDtdIsWritten() throws Exception {
    Writer dtd = new OutputStreamWriter(new FileOutputStream(new File(folder.getRoot(), "note.dtd")), "UTF-8");
    dtd.write("<!ELEMENT note (#PCDATA)>\n");
    dtd.close();
    // The relative system id note.dtd resolves against the file's URI, so the DTD written just
    // above into the same folder is found.
    BaseEditorModel model = load("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<!DOCTYPE note SYSTEM \"note.dtd\" [\n"
      + "<!ATTLIST note lang CDATA \"en\">\n"
      + "]>\n<note>Hi</note>\n");
    assertEquals(0, model.getErrors().getErrorCount());

    StringWriter out = new StringWriter();
    new DTDSerializer().write(new DocumentDataImpl(), model, out);
    String written = out.toString();
    // Only the presence of the ATTLIST and of its lang attribute is checked, not the exact form in
    // which they are written.
    assertTrue(written, written.indexOf("<!ATTLIST note") >= 0);
    assertTrue(written, written.indexOf("lang") >= 0);
  }
}
