package com.zalbenix.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.arbortext.catalog.Catalog;
import com.arbortext.catalog.CatalogEntry;
import com.ibm.xml.parser.Source;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Public ids resolved through a catalog file, by way of the catalog stand-in.
 */
public class CatalogStreamProducerTest {

  private static final String PUBLIC_ID = "-//Test//DTD Letter//EN";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private String catalogFiles;
  private File dtd;

  @Before
  public void writeCatalog() throws Exception {
    catalogFiles = System.getProperty("xml.catalog.files");
    dtd = folder.newFile("letter.dtd");
    write(dtd, "<!ELEMENT letter (#PCDATA)>");
    File catalog = folder.newFile("catalog.xml");
    write(catalog, "<?xml version=\"1.0\"?>\n"
      + "<catalog xmlns=\"urn:oasis:names:tc:entity:xmlns:xml:catalog\">\n"
      + "  <public publicId=\"" + PUBLIC_ID + "\" uri=\"letter.dtd\"/>\n"
      + "</catalog>\n");
    System.setProperty("xml.catalog.files", catalog.getPath());
  }

  @After
  public void restoreProperty() {
    if (catalogFiles == null) {
      System.clearProperty("xml.catalog.files");
    } else {
      System.setProperty("xml.catalog.files", catalogFiles);
    }
  }

  @Test
  public void publicIdIsReadFromTheFileTheCatalogNames() throws Exception {
    Catalog catalog = new Catalog();
    catalog.loadSystemCatalogs();
    CatalogStreamProducer producer = new CatalogStreamProducer(new NoEntities(), catalog);

    Source source = producer.getInputStream(null, PUBLIC_ID, "http://example.test/letter.dtd");

    assertEquals("<!ELEMENT letter (#PCDATA)>", read(source.getInputStream()));
  }

  @Test
  public void catalogListsItsPublicEntries() throws Exception {
    Catalog catalog = new Catalog();
    catalog.loadSystemCatalogs();

    Vector entries = catalog.getCatalogEntries();

    assertEquals(1, entries.size());
    CatalogEntry entry = (CatalogEntry) entries.elementAt(0);
    assertEquals(PUBLIC_ID, entry.publicId());
    assertEquals(dtd.toURI().toURL().toString(), entry.formalSystemIdentifier());
  }

  @Test
  public void idTheCatalogDoesNotKnowGoesToTheOtherResolver() throws Exception {
    Catalog catalog = new Catalog();
    catalog.loadSystemCatalogs();
    CatalogStreamProducer producer = new CatalogStreamProducer(new NoEntities(), catalog);

    assertNull(producer.getInputStream(null, "-//Test//DTD Other//EN", "other.dtd")
      .getInputStream());
  }

  /** Resolves every entity to an input source without a stream. */
  static class NoEntities implements EntityResolver {
    public InputSource resolveEntity(String publicId, String systemId) {
      return new InputSource(systemId);
    }
  }

  private static void write(File file, String text) throws Exception {
    Writer out = new FileWriter(file);
    out.write(text);
    out.close();
  }

  private static String read(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[256];
    int count;
    while ((count = in.read(buffer)) > 0) {
      out.write(buffer, 0, count);
    }
    in.close();
    return out.toString("UTF-8");
  }
}
