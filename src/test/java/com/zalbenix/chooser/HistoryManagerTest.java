/*
 * Tests the resource history kept per category string. Entries added to a HistoryManager are
 * listed newest first. An equal entry moves to the front instead of being duplicated, and each
 * category keeps at most MAX_ENTRIES. A saved history is read back by a new manager built over the
 * same home folder. Every test points "user.home" at a temporary folder, so save and reload touch
 * only that folder.
 */
package com.zalbenix.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;

import java.io.File;
import java.util.Locale;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HistoryManagerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Holds the real home so restoreHome can put it back for the other tests in the same JVM.
   */
  private String userHome;

  /** Resources that give every key back as its text. */
  private final ResourcesSource resources = new ResourcesSource() {
    public String getResourceAsString(Locale locale, String key) {
      return key;
    }

    public String getResourceAsString(String key) {
      return key;
    }

    public PropertiesSource getProperties() {
      return null;
    }
  };

  @Before
  public void useTemporaryHome() {
    // Captured before it is overwritten, so a HistoryManager built in the test finds its files
    // under the temporary folder.
    userHome = System.getProperty("user.home");
    System.setProperty("user.home", folder.getRoot().getPath());
  }

  @After
  public void restoreHome() {
    System.setProperty("user.home", userHome);
  }

  @Test
  public void historySurvivesSaveAndReload() {
    HistoryManager history = new HistoryManager(resources);
    ChosenResource older = new ChosenResource(null, "/docs/older.xml", "file", "2");
    ChosenResource newer = new ChosenResource("-//T//DTD D//EN", "ftp://u:p@h.test/newer.xml",
      "ftp", "2");
    ChosenResource css = new ChosenResource(null, "/docs/style.css", "file", "3");
    history.add(older);
    history.add(newer);
    // Local id, local-copy flag and style sheet are set after add, on the object the history
    // holds; the reload below still sees them, so they reach the saved file.
    newer.setLocalID("local7");
    newer.setWorkOnLocalCopy(true);
    newer.setCss(css, history);
    history.save();

    // Save creates this hidden folder under the temporary home; the second manager built next
    // reads what the first wrote.
    assertTrue(new File(folder.getRoot(), ".morphon").isDirectory());
    HistoryManager reloaded = new HistoryManager(resources);

    // "newer" was added last, so it is at index 0 and "older" is at index 1.
    Vector documents = reloaded.getEntries("2");
    assertEquals(2, documents.size());
    ChosenResource first = (ChosenResource) documents.elementAt(0);
    assertEquals(newer, first);
    assertEquals("ftp", first.getMethod());
    assertEquals("-//T//DTD D//EN", first.getPublicID());
    assertEquals("local7", first.getLocalID());
    assertTrue(first.wantsLocalCopy());
    assertEquals(older, documents.elementAt(1));
    // assertSame shows that find by local id returns the very entry listed by getEntries; an
    // unknown id gives null.
    assertSame(first, reloaded.find("local7"));
    assertNull(reloaded.find("local8"));

    // The sheet is resolved through the reloaded history and is the same instance it holds under
    // category "3".
    ChosenResource reloadedCss = first.getCss(reloaded);
    assertEquals(css, reloadedCss);
    assertSame(reloaded.getEntries("3").elementAt(0), reloadedCss);
  }

  @Test
  public void addingAnEqualEntryMovesItToTheFront() {
    HistoryManager history = new HistoryManager(resources);
    history.add(new ChosenResource("/a.xml", "2"));
    // add, addEntry and addResource all feed one list; the third entry equals the first by id and
    // category, so two entries remain with "/a.xml" first.
    history.addEntry(new ChosenResource("/b.xml", "2"));
    history.addResource(new ChosenResource("/a.xml", "2"));

    Vector entries = history.getResources("2");
    assertEquals(2, entries.size());
    assertEquals("/a.xml", ((ChosenResource) entries.elementAt(0)).getSystemID());

    // Removal matches by equality: a fresh ChosenResource with the same id removes the stored one.
    history.removeResource(new ChosenResource("/a.xml", "2"));
    assertEquals(1, history.getEntries("2").size());
  }

  @Test
  public void eachCategoryKeepsOnlyTheNewestEntries() {
    HistoryManager history = new HistoryManager(resources);
    history.add(new ChosenResource("/style.css", "3"));
    // Runs MAX_ENTRIES + 1 times, one entry too many, so "/doc0.xml" is dropped; with a cap of 10,
    // "/doc10.xml" is first and "/doc1.xml" is at index 9.
    for (int i = 0; i <= HistoryManager.MAX_ENTRIES; i++) {
      history.add(new ChosenResource("/doc" + i + ".xml", "2"));
    }

    Vector documents = history.getEntries("2");
    assertEquals(HistoryManager.MAX_ENTRIES, documents.size());
    assertEquals("/doc" + HistoryManager.MAX_ENTRIES + ".xml",
      ((ChosenResource) documents.elementAt(0)).getSystemID());
    assertEquals("/doc1.xml",
      ((ChosenResource) documents.elementAt(HistoryManager.MAX_ENTRIES - 1)).getSystemID());
    // The sheet added first in category "3" survives, so the cap counts per category.
    assertEquals(1, history.getEntries("3").size());
  }

  @Test
  public void styleSheetMissingFromTheHistoryIsMadeFromItsId() {
    HistoryManager history = new HistoryManager(resources);
    ChosenResource document = new ChosenResource("/doc.xml", "2");
    assertNull(document.getCss(history));

    // With no history given, getCss later rebuilds the entry from its id and category, though no
    // history ever held it.
    document.setCss(new ChosenResource("/style.css", "3"), null);
    ChosenResource css = document.getCss(history);
    assertEquals("/style.css", css.getSystemID());
    assertEquals("3", css.getCategory());
  }
}
