/*
 * Exercises MorphonGate and the site-map tree nodes against a RepositoryServer started for each
 * test on a fresh copy of the sample repository in a temporary folder, with user "editor" and
 * password "secret". setUp connects a gate and hands it to MorphonRepositoryServer, whose static
 * document, DTD, XSL and FP lists are loaded before every test. Tests change the site map through
 * MorphonRepositoryDynamicTreeNode or MorphonSection, publish by passing the root section's data
 * object to updateSection, then check the files under data and reload the site map over a new
 * connection to see what the server kept. Errors from the server arrive as MorphonGateException
 * carrying the HTTP status code.
 */
package com.zalbenix.morphon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;
import com.zalbenix.net.HTTPConnection;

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
 * The repository editor's gate against the stand-in repository server on the loopback address,
 * started on a copy of the sample repository: loading the site map as the connect action does,
 * publishing, deleting and editing sections as the publish action does, changing a document's
 * title as the Metadata tab does, and a refused password.
 */
public class MorphonGateTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private RepositoryServer server;

  /**
   * Root of the copied repository; tests read the stored section and content files straight from
   * here.
   */
  private File data;

  private MorphonGate gate;

  /** The realm and the root section the repository editor uses (RepositoryEditor.MORPHON_*). */
  private static final String REALM = "repo", ROOT = "";

  @Before
  public void setUp() throws Exception {
    data = new File(folder.getRoot(), "repository");
    RepositoryServer.copy(new File("stubs/repositoryserver/sample"), data);
    server = new RepositoryServer(data, "editor", "secret");
    // Port 0 lets the server pick a free port, so every address is built from getURL rather than a
    // fixed port.
    server.start(0);
    gate = connect("secret");
    // The static gate is set before the four loads; changesADocumentTitle later reads the document
    // list these loads fill.
    MorphonRepositoryServer.setMorphonGate(gate);
    MorphonRepositoryServer.loadDOCs();
    MorphonRepositoryServer.loadDTDs();
    MorphonRepositoryServer.loadXSLs();
    MorphonRepositoryServer.loadFPs();
  }

  @After
  public void tearDown() throws Exception {
    server.stop();
  }

  /**
   * Each call builds a new connection and gate, so a reload through it shows what the server
   * stored, not what the test's tree holds in memory.
   */
  private MorphonGate connect(String password) throws Exception {
    HTTPConnection conn = new HTTPConnection(new URL(server.getURL()));
    conn.setBasicAuthorization(REALM, "editor", password);
    return new MorphonGate(conn);
  }

  /** The site map's root node, built as the connect action builds it. */
  private MorphonRepositoryDynamicTreeNode loadRoot(MorphonGate g) throws Exception {
    // The root section is read first and wrapped in a tree root node.
    TXDocument top = g.getSection(ROOT);
    MorphonRepositoryDynamicTreeNode treeRoot = new MorphonRepositoryDynamicTreeNode(null, top,
      ROOT);
    // The site's Home section is the wrapper's first child, and that child is returned instead of
    // the wrapper.
    return (MorphonRepositoryDynamicTreeNode) treeRoot.getChildAt(0);
  }

  private MorphonRepositoryDynamicTreeNode childNamed(MorphonRepositoryDynamicTreeNode node,
    String name) {
    // Only section nodes are compared by their shown name, so the DTD node that comes first is
    // skipped; null means no section of that name.
    for (int i = 0; i < node.getChildCount(); i++) {
      MorphonRepositoryDynamicTreeNode child = (MorphonRepositoryDynamicTreeNode) node.getChildAt(i);
      if (child.getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.SECTION_TYPE
          && name.equals(child.toString()))
        return child;
    }
    return null;
  }

  private String stored(String path) throws Exception {
    return new String(Files.readAllBytes(new File(data, path).toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void loadsTheSiteMapAndExpandsASection() throws Exception {
    MorphonRepositoryDynamicTreeNode home = loadRoot(gate);
    MorphonSection section = (MorphonSection) home.getDataObject();
    assertEquals("Home", section.getName());
    assertEquals("home", section.getUSC());
    assertEquals("The site's home section.", section.getDescription());
    assertEquals("Site layout", section.getStyle().getDescr());
    assertEquals("home.html", section.getFrontpage().getPresentationName());
    // the section's DTD comes first, then its subsections, read when the node is expanded
    assertEquals(3, home.getChildCount());
    MorphonRepositoryDynamicTreeNode dtd = (MorphonRepositoryDynamicTreeNode) home.getChildAt(0);
    assertEquals(MorphonRepositoryDynamicTreeNode.DTD_TYPE, dtd.getMorphonNodeType());
    assertEquals("Article", ((MorphonSectionDTD) dtd.getDataObject()).getUID().getDescr());
    MorphonRepositoryDynamicTreeNode products = childNamed(home, "Products");
    assertNotNull(products);
    assertNotNull(childNamed(products, "Archive"));
  }

  @Test
  public void publishesANewSubSectionAndGetsItsId() throws Exception {
    MorphonRepositoryDynamicTreeNode home = loadRoot(gate);
    // The count is dropped; the call makes the node read its children, as expanding it would,
    // before a sub-section is added to them.
    home.getChildCount();
    home.addNewSubSection("Events");
    MorphonSection added = ((MorphonSection) home.getDataObject()).getAddedSubSection(0);

    // Publishing starts from the root section, and the added sub-section is sent along with it.
    gate.updateSection((MorphonSection) home.getDataObject(), ROOT);

    // The sample holds sections 1 to 4, so the new one is given id 5, and the list of added
    // sub-sections is emptied afterwards.
    assertEquals("/repo/section/5", added.getUID());
    assertEquals(0, ((MorphonSection) home.getDataObject()).getNumberOfAddedSubSections());
    TXElement read = (TXElement) gate.getSection(added.getUID()).getDocumentElement();
    assertEquals("Events", read.getElementNamed("name").getText());
    assertNotNull(childNamed(loadRoot(connect("secret")), "Events"));
  }

  @Test
  public void deletesASubSection() throws Exception {
    MorphonRepositoryDynamicTreeNode home = loadRoot(gate);
    MorphonRepositoryDynamicTreeNode products = childNamed(home, "Products");
    // removeSection only marks the node as deleted; nothing leaves the server until updateSection
    // runs.
    products.removeSection();
    assertEquals(MorphonRepositoryDynamicTreeNode.DELETED_STATUS, products.getEditStatus());

    gate.updateSection((MorphonSection) home.getDataObject(), ROOT);

    // Section 3 is Products and section 4 is Archive, under it; both files go, and Home's file
    // (1.xml) no longer refers to section 3.
    assertFalse(new File(data, "section/3.xml").exists());
    assertFalse("the sub-section of the deleted one goes too", new File(data, "section/4.xml").exists());
    assertFalse(stored("section/1.xml").contains("/repo/section/3"));
    MorphonRepositoryDynamicTreeNode again = loadRoot(connect("secret"));
    assertNull(childNamed(again, "Products"));
    assertNotNull(childNamed(again, "News"));
  }

  @Test
  public void movesASectionUnderAnotherParent() throws Exception {
    MorphonRepositoryDynamicTreeNode home = loadRoot(gate);
    // Archive moves from Products to News, and the whole change is sent by a single updateSection
    // from the root.
    childNamed(childNamed(home, "Products"), "Archive").moveToNewParent(childNamed(home, "News"));
    gate.updateSection((MorphonSection) home.getDataObject(), ROOT);
    MorphonRepositoryDynamicTreeNode again = loadRoot(connect("secret"));
    assertNotNull(childNamed(childNamed(again, "News"), "Archive"));
    assertNull(childNamed(childNamed(again, "Products"), "Archive"));

    // back again: the old parent, published first, lets go of it before the new one takes it
    childNamed(childNamed(again, "News"), "Archive").moveToNewParent(childNamed(again, "Products"));
    // The tree is reloaded between the two moves, so this publish starts from the server's state
    // after the first move.
    gate.updateSection((MorphonSection) again.getDataObject(), ROOT);
    MorphonRepositoryDynamicTreeNode third = loadRoot(connect("secret"));
    assertNotNull(childNamed(childNamed(third, "Products"), "Archive"));
    assertNull(childNamed(childNamed(third, "News"), "Archive"));
  }

  @Test
  public void addsAndDeletesBeforePublishingLeavesNothing() throws Exception {
    MorphonRepositoryDynamicTreeNode home = loadRoot(gate);
    home.getChildCount();
    home.addNewSubSection("Draft");
    MorphonRepositoryDynamicTreeNode draft = childNamed(home, "Draft");
    // UnAddSection takes back a section that was never published, so the next publish creates no
    // 5.xml.
    draft.UnAddSection();

    gate.updateSection((MorphonSection) home.getDataObject(), ROOT);

    assertFalse(new File(data, "section/5.xml").exists());
    assertNull(childNamed(loadRoot(connect("secret")), "Draft"));
  }

  @Test
  public void publishesAnEditedNameAndDescriptionAndKeepsTheSubSections() throws Exception {
    MorphonRepositoryDynamicTreeNode home = loadRoot(gate);
    MorphonRepositoryDynamicTreeNode news = childNamed(home, "News");
    MorphonSection section = (MorphonSection) news.getDataObject();
    section.changeName("Latest news");
    section.changeDescription("What happened lately.");
    // The name and description edits mark the section as changed; publishing clears that flag
    // again.
    assertTrue(section.attributesChanged());

    gate.updateSection((MorphonSection) home.getDataObject(), ROOT);

    assertFalse(section.attributesChanged());
    MorphonRepositoryDynamicTreeNode again = loadRoot(connect("secret"));
    MorphonRepositoryDynamicTreeNode read = childNamed(again, "Latest news");
    assertNotNull(read);
    assertEquals("What happened lately.", ((MorphonSection) read.getDataObject()).getDescription());
    // The style and the Products/Archive subtree are checked as well, to show that publishing only
    // the changed attributes leaves them as they were.
    assertEquals("/repo/xsl/site.xsl", ((MorphonSection) read.getDataObject()).getStyle().getURI().getFile());
    assertNotNull(childNamed(childNamed(again, "Products"), "Archive"));
  }

  @Test
  public void changesADocumentTitle() throws Exception {
    // The document list was filled by loadDOCs in setUp; the welcome document is picked out by the
    // path of its URI.
    MorphonDocument[] documents = MorphonRepositoryServer.getDocumentArray();
    MorphonDocument welcome = null;
    for (int i = 0; i < documents.length; i++) {
      if (documents[i].getURI().getFile().equals("/repo/content/welcome.xml"))
        welcome = documents[i];
    }
    assertNotNull(welcome);
    welcome.setDescr("Welcome to the site");

    // publishRDF stores the metadata beside the content file, as welcome.xml.rdf.
    welcome.publishRDF(gate);

    assertTrue(stored("content/welcome.xml.rdf").contains("Welcome to the site"));
    assertTrue("the fields not sent are kept",
      stored("content/welcome.xml.rdf").contains("<l:Doctype>article</l:Doctype>"));
    MorphonDocument[] read = connect("secret").listDocuments();
    boolean found = false;
    // Any document in a fresh listing with the new title is enough to pass.
    for (int i = 0; i < read.length; i++)
      found |= read[i].getDescr().equals("Welcome to the site");
    assertTrue(found);
  }

  @Test
  public void refusesAWrongPassword() throws Exception {
    try {
      // The wrong password is refused on the first request, with status 401.
      connect("wrong").getSection(ROOT);
      fail("a wrong password was accepted");
    }
    catch (MorphonGateException e) {
      assertEquals(401, e.getStatusCode());
    }
  }

  @Test
  public void reportsAMissingSection() throws Exception {
    try {
      // No section 99 exists in the sample, so the server answers 404.
      gate.getSection("/repo/section/99");
      fail("a missing section was read");
    }
    catch (MorphonGateException e) {
      assertEquals(404, e.getStatusCode());
    }
  }
}
