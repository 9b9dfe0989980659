package com.zalbenix.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChosenResourceTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void localFileGivesAnAbsoluteFileUrl() throws Exception {
    File file = folder.newFile("doc.xml");
    ChosenResource resource = new ChosenResource(null, file.getPath(), "file", "2");

    assertTrue(resource.isSet());
    assertEquals(file.toURI().toString(), resource.getFullSystemID());
    assertEquals(file.getPath(), resource.getSystemID());
    assertEquals(file.getPath(), resource.getPresentationString());
    assertEquals("2", resource.getCategory());
    assertEquals("file", resource.getMethod());
  }

  @Test
  public void relativeFileNameIsResolvedAgainstTheWorkingDirectory() {
    ChosenResource resource = new ChosenResource("sub/doc.xml", "2");

    assertEquals(new File("sub/doc.xml").getAbsoluteFile().toURI().toString(),
      resource.getFullSystemID());
    assertNull(resource.getMethod());
  }

  @Test
  public void httpUrlIsKeptAndShownWithoutCredentials() {
    ChosenResource resource = new ChosenResource(null, "http://user:pw@example.test/a/doc.xml",
      "http", "2");

    assertEquals("http://user:pw@example.test/a/doc.xml", resource.getFullSystemID());
    assertEquals("http://example.test/a/doc.xml", resource.getPresentationString());
    assertEquals("http://example.test/a/doc.xml", resource.toString());
  }

  @Test
  public void ftpUrlKeepsItsCredentialsButHidesThemInTheTooltip() {
    ChosenResource resource = new ChosenResource("-//Test//DTD Doc//EN",
      "ftp://anna:secret@ftp.example.test:2121/pub/doc.dtd", "ftp", "1");

    assertEquals("ftp://anna:secret@ftp.example.test:2121/pub/doc.dtd",
      resource.getFullSystemID());
    assertEquals("ftp://ftp.example.test:2121/pub/doc.dtd (-//Test//DTD Doc//EN)",
      resource.getTooltip());
    assertEquals("-//Test//DTD Doc//EN", resource.getPublicID());
  }

  @Test
  public void publicIdAloneIsSetAndShown() {
    ChosenResource resource = new ChosenResource("-//Test//DTD Doc//EN", null, "1");

    assertTrue(resource.isSet());
    assertNull(resource.getFullSystemID());
    assertEquals("-//Test//DTD Doc//EN", resource.getPresentationString());
  }

  @Test
  public void emptyResourceIsNotSet() {
    assertFalse(new ChosenResource(null, "2").isSet());
    assertFalse(new ChosenResource("", "", "3").isSet());
  }

  @Test
  public void equalityIgnoresMethodButNotCategory() {
    ChosenResource a = new ChosenResource(null, "/x/doc.xml", "file", "2");
    ChosenResource b = new ChosenResource(null, "/x/doc.xml", "ftp", "2");
    ChosenResource c = new ChosenResource(null, "/x/doc.xml", "file", "3");

    assertEquals(a, b);
    assertEquals(a.hashCode(), b.hashCode());
    assertNotEquals(a, c);
  }

  @Test
  public void sourceViewMethodAsksForTheSourceView() {
    ChosenResource resource = new ChosenResource(null, "/x/doc.xml", "file", "2");
    assertFalse(resource.wantsToStartInSourceViewMode());

    resource.setMethod("Morphon-Source");
    assertTrue(resource.wantsToStartInSourceViewMode());
  }

  @Test
  public void localCopyFollowsTheLocalId() {
    ChosenResource resource = new ChosenResource("/x/doc.xml", "2");
    assertFalse(resource.hasLocalCopy());

    resource.setLocalID("copy1");
    assertTrue(resource.hasLocalCopy());
    resource.setLocalID(null);
    assertFalse(resource.hasLocalCopy());
  }
}
