package com.zalbenix.morphon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalbenix.net.HTTPConnection;
import com.zalbenix.xmleditor.model.XMLDocument;
import com.zalbenix.xmleditor.xml.XMLDTD;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import repositoryserver.RepositoryServer;

/**
 * The gate's document jobs against the stand-in repository server: fetching a DTD from the
 * repository, and storing a new document made valid for it.
 */
public class MorphonGateDocumentTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private RepositoryServer server;

  private File data;

  private MorphonGate gate;

  @Before
  public void setUp() throws Exception {
    data = new File(folder.getRoot(), "repository");
    RepositoryServer.copy(new File("stubs/repositoryserver/sample"), data);
    server = new RepositoryServer(data, "editor", "secret");
    server.start(0);
    HTTPConnection conn = new HTTPConnection(new URL(server.getURL()));
    conn.setBasicAuthorization("repo", "editor", "secret");
    gate = new MorphonGate(conn);
  }

  @After
  public void tearDown() throws Exception {
    server.stop();
  }

  @Test
  public void fetchesADTDAndStoresANewDocumentForIt() throws Exception {
    URL uri = new URL(server.getURL() + "/repo/dtd/article.dtd");
    XMLDTD dtd = (XMLDTD) gate.getDTD(uri, null);
    // the root is the element no other element names; the ID is the Morphon one
    assertEquals("article", dtd.getName());
    assertEquals(MorphonGate.MORPHON_PUBLIC_ID, dtd.getExternalID().getPubidLiteral());
    assertEquals(uri.toString(), dtd.getExternalID().getSystemLiteral());

    XMLDocument document = new XMLDocument(dtd);
    String uid = gate.putXMLDocument(document, "UTF-8", "new.xml");

    assertEquals("/repo/content/new.xml", uid);
    String stored = new String(Files.readAllBytes(new File(data, "content/new.xml").toPath()),
      StandardCharsets.UTF_8);
    // the required title was made for the new document to be valid
    assertTrue(stored, stored.contains("<!DOCTYPE article PUBLIC \""
                                       + MorphonGate.MORPHON_PUBLIC_ID + "\""));
    assertTrue(stored, stored.contains("<title/>") || stored.contains("<title></title>"));
  }

  @Test
  public void reportsAMissingDTD() throws Exception {
    try {
      gate.getDTD(new URL(server.getURL() + "/repo/dtd/none.dtd"), null);
      fail("a missing DTD was read");
    }
    catch (MorphonGateException e) {
      assertEquals(404, e.getStatusCode());
    }
  }
}
