/*
 * Writes a small document whose internal DTD declares one notation and parses it into a
 * BaseEditorModel. A new DialogDirector gives the notation table the dialogs use, which must list
 * gif. Declaring png through that table must make png visible through the document's own notations
 * and through the table of a second DialogDirector.
 */
package com.zalbenix.xmleditor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.text.BaseEditorModel;
import com.zalbenix.xml.DeclarationTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * The notations the entity and notation dialogs work on: those of the
 * document's grammar; a notation declared in the dialogs goes into the
 * document's internal subset.
 */
public class DialogDirectorNotationsTest
{
  /**
   * gif is the only notation declared; png is absent until the test declares it.
   */
  static final String XML =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
    + "<!DOCTYPE pic [\n"
    + "<!ELEMENT pic EMPTY>\n"
    + "<!NOTATION gif SYSTEM \"image/gif\">\n"
    + "]>\n"
    + "<pic/>\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void notationsComeFromTheGrammarAndDeclaredOnesGoIntoTheDocument() throws Exception
  {
    File file = new File(folder.getRoot(), "pic.xml");
    // The file is written as UTF-8, the encoding its XML declaration names.
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(XML);
    out.close();
    final InputSource source = new InputSource(file.toURI().toString());
    // parse runs in the instance initializer of an anonymous subclass; source is final so that the
    // inner class can read it.
    BaseEditorModel document = new BaseEditorModel(null, null)
    {
      {
        parse(source);
      }
    };

    DeclarationTable notations = new DialogDirector().getNotationTable(document);
    assertTrue(notations.getNotationEnumeration().hasMoreElements());
    assertEquals("gif", notations.getNotation("gif").getNodeName());
    assertNull(document.getNotations().getNotation("png"));

    // The second argument is null and "image/png" becomes the system id the document then reports
    // for png.
    notations.declareNotation("png", null, "image/png");
    assertNotNull(notations.getNotation("png"));
    assertEquals("image/png", document.getNotations().getNotation("png").getSystemId());
    // the dialogs opened again list it
    assertEquals("image/png", new DialogDirector().getNotationTable(document).getNotation("png").getSystemId());
  }
}
