package com.zalbenix.xml.entityresolvers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.share.url.OutputSource;
import com.zalbenix.utils.Settings;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.xml.catalog.CatalogRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * Resolving entities through the broker the editors use: by a system id relative to the entity
 * that refers to it, by a public id through a catalog file, an id nothing resolves, and saving
 * an entity back where it was read from.
 */
public class EntityBrokerTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private EntityBroker broker;

  @Before
  public void setUp() {
    CatalogRegistry.configure(new Settings());
  }

  @After
  public void tearDown() {
    if (broker != null)
      broker.release();
    EntityBroker.clearCache();
  }

  private static void write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(text);
    out.close();
  }

  private static String read(InputSource source) throws Exception {
    InputStream in = source.getByteStream();
    StringBuffer text = new StringBuffer();
    int c;
    while ((c = in.read()) >= 0)
      text.append((char)c);
    in.close();
    return text.toString();
  }

  @Test
  public void resolvesSystemIdRelativeToTheReferringFile() throws Exception {
    File base = folder.newFile("base.xml");
    write(base, "<!DOCTYPE doc SYSTEM \"dtd/doc.dtd\"><doc/>");
    write(new File(folder.getRoot(), "dtd/doc.dtd"), "<!ELEMENT doc EMPTY>");
    broker = EntityBroker.create(null, null, null, null, null);

    InputSource document = broker.resolveEntity(null, base.toURI().toString());
    assertNotNull(document);
    assertTrue(read(document).startsWith("<!DOCTYPE doc"));

    InputSource dtd = broker.resolveEntity(null, "dtd/doc.dtd");
    assertNotNull(dtd);
    assertTrue(dtd.getSystemId(), dtd.getSystemId().endsWith("/dtd/doc.dtd"));
    assertEquals("<!ELEMENT doc EMPTY>", read(dtd));
    SourceFile id = ((ResolvedSource)dtd).getID();
    assertEquals("file", broker.getResolverMethod(id));
    assertEquals("doc.dtd", broker.getFileName(id));
  }

  @Test
  public void resolvesPublicIdThroughCatalogFile() throws Exception {
    File dtd = new File(folder.getRoot(), "schemas/note.dtd");
    write(dtd, "<!ELEMENT note (#PCDATA)>");
    File catalog = new File(folder.getRoot(), "catalog.xml");
    write(catalog,
          "<catalog xmlns=\"urn:oasis:names:tc:entity:xmlns:xml:catalog\">\n"
          + "  <public publicId=\"-//Test//DTD Note//EN\" uri=\"schemas/note.dtd\"/>\n"
          + "</catalog>\n");
    Settings settings = new Settings();
    settings.setProperty(CatalogRegistry.FILES_PROPERTY, catalog.getPath());
    settings.setProperty(CatalogRegistry.OVERRIDE_PROPERTY, Boolean.TRUE);
    CatalogRegistry.configure(settings);
    broker = EntityBroker.create(null, null, null, CatalogRegistry.getInstance(), null);

    // the document's own system id names no file; the catalog's public entry wins
    String missing = new File(folder.getRoot(), "nowhere/note.dtd").toURI().toString();
    InputSource source = broker.resolveEntity("-//Test//DTD Note//EN", missing);

    assertNotNull(source);
    assertEquals("<!ELEMENT note (#PCDATA)>", read(source));
    assertTrue(source.getSystemId(), source.getSystemId().endsWith("/schemas/note.dtd"));
  }

  @Test
  public void publicIdUnknownToTheCatalogIsNotResolved() throws Exception {
    File catalog = new File(folder.getRoot(), "catalog.xml");
    write(catalog,
          "<catalog xmlns=\"urn:oasis:names:tc:entity:xmlns:xml:catalog\">\n"
          + "  <public publicId=\"-//Test//DTD Note//EN\" uri=\"note.dtd\"/>\n"
          + "</catalog>\n");
    Settings settings = new Settings();
    settings.setProperty(CatalogRegistry.FILES_PROPERTY, catalog.getPath());
    CatalogRegistry.configure(settings);
    broker = EntityBroker.create(null, null, null, CatalogRegistry.getInstance(), null);

    assertNull(broker.resolveEntity("-//Test//DTD Other//EN", null));
  }

  @Test
  public void unresolvableIdGivesNullWhenTheUserCannotBeAsked() throws Exception {
    broker = EntityBroker.create(null, null, null, null, null);
    assertFalse(broker.isResolving());

    String missing = new File(folder.getRoot(), "missing.xml").toURI().toString();
    assertNull(broker.resolveEntity(null, missing));
    assertNull(broker.resolveEntityOrAsk("-//Nobody//DTD None//EN", missing, false));

    // the broker still resolves what exists afterwards
    File present = folder.newFile("present.xml");
    write(present, "<a/>");
    assertNotNull(broker.resolveEntity(null, present.toURI().toString()));
  }

  @Test
  public void savesEntityWhereItWasReadAfterBackup() throws Exception {
    File file = folder.newFile("saved.xml");
    write(file, "<old/>");
    broker = EntityBroker.create(null, null, null, null, null);
    EntityBroker.setBackupOn(true);
    EntityBroker.setBackupSuffix(".bak");

    ResolvedSource source = (ResolvedSource)broker.resolveEntity(null, file.toURI().toString());
    read(source);
    OutputSource output = broker.getOutputSource(source.getID());
    assertNotNull(output);
    OutputStream out = output.getByteStream();
    out.write("<new/>".getBytes("UTF-8"));
    out.close();

    assertEquals("<new/>", read(new FileResolver().resolveEntity(null, file.toURI().toString())));
    File backup = new File(file.getPath() + ".bak");
    assertTrue(backup.isFile());
    assertEquals("<old/>", read(new FileResolver().resolveEntity(null, backup.getPath())));
  }

  @Test
  public void aFileUrlThatIsNoUriKeepsThePlusOfItsPath() {
    assertEquals(new File("dtd/a+b.dtd").getAbsoluteFile(), FileResolver.toFile("file:dtd/a+b.dtd").getAbsoluteFile());
  }

  @Test
  public void credentialsAreStrippedFromUrls() {
    assertEquals("ftp://host/dir/a.xml", EntityBroker.stripCredentials("ftp://joe:secret@host/dir/a.xml"));
    assertEquals("http://host/a@b.xml", EntityBroker.stripCredentials("http://host/a@b.xml"));
    assertEquals("/tmp/a.xml", EntityBroker.stripCredentials("/tmp/a.xml"));
    assertNull(EntityBroker.stripCredentials(null));
  }

  @Test(expected = java.io.IOException.class)
  public void savingAnUnknownEntityFails() throws Exception {
    broker = EntityBroker.create(null, null, null, null, null);
    broker.getOutputSource(new SourceFile());
  }
}
