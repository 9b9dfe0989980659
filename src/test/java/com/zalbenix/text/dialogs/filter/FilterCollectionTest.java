/*
 * Loads element filters from XML files into a FilterCollection and checks how
 * FilterFactory.evaluate applies them to the entries the grammar offers for insertion. setUp
 * parses a book with an internal DTD. shownAfterTitle asks the model which entries can go after
 * title's text, runs each through evaluate at position AFTER, and renders the survivors as a
 * sorted string. A filter rule pairs an element name, a position and, for highlights, a colour. A
 * rule without an element, like "Nothing after", hits every entry at its position.
 */
package com.zalbenix.text.dialogs.filter;

import static org.junit.Assert.*;

import com.zalbenix.text.BaseEditorModel;
import com.zalbenix.text.ElementGroup;
import com.zalbenix.text.InsertInfo;
import com.zalbenix.text.TextElement;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * The element filters of the toolbar combo: read from a filter file and
 * applied to the entries the grammar offers for insertion.
 */
public class FilterCollectionTest {
  /**
   * title may be followed by any mix of para and note, so both are offered after title's text,
   * along with #comment.
   */
  static final String XML =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
    + "<!DOCTYPE book [\n"
    + "<!ELEMENT book (title, (para|note)*)>\n"
    + "<!ELEMENT title (#PCDATA)>\n"
    + "<!ELEMENT para (#PCDATA)>\n"
    + "<!ELEMENT note (#PCDATA)>\n"
    + "]>\n"
    + "<book><title>Hello</title></book>\n";

  /**
   * "No notes" drops note and highlights para in red at AFTER; "Nothing after" drops every entry
   * at AFTER.
   */
  static final String FILTERS =
      "<filters>\n"
    + "  <filter name=\"No notes\">\n"
    + "    <exclude element=\"note\"/>\n"
    + "    <highlight element=\"para\" position=\"after\" color=\"#ff0000\"/>\n"
    + "  </filter>\n"
    + "  <filter name=\"Nothing after\">\n"
    + "    <exclude position=\"after\"/>\n"
    + "  </filter>\n"
    + "</filters>\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A document model that reads a file. */
  static class Model extends BaseEditorModel {
    /**
     * Parses in the constructor, so a Model is loaded as soon as it exists.
     */
    Model(File file) throws Exception {
      super(null, null);
      parse(new InputSource(file.toURI().toString()));
    }
  }

  BaseEditorModel document;

  File write(String name, String text) throws Exception {
    File file = new File(folder.getRoot(), name);
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(text);
    out.close();
    return file;
  }

  @Before
  public void setUp() throws Exception {
    document = new Model(write("book.xml", XML));
  }

  /**
   * A fixed filter and position for evaluate. With a null filter nothing is excluded or
   * highlighted, as the first check in filtersFromTheFileChangeTheInsertList shows.
   */
  static class Context implements FilterContext {
    ElementFilter filter;
    InsertPositioning.Position position;
    Context(ElementFilter filter, InsertPositioning.Position position) {
      this.filter = filter;
      this.position = position;
    }
    public ElementFilter getFilter() {
      return filter;
    }
    public InsertPositioning.Position getPosition() {
      return position;
    }
  }

  /** What the insert list after the title shows under the filter: name, or name:color; left out entries are missing. */
  String shownAfterTitle(ElementFilter filter) {
    // The root's first child is title itself, because the book element has no whitespace text
    // before it.
    TextElement title = (TextElement)document.getRootElement().getFirstChild();
    // Asked from title's text node; the test reads the after-position groups from index 2 of the
    // result.
    Vector[] insertable = document.getInsertableElements(title.getFirstChild());
    ElementGroup after = (ElementGroup)insertable[2].firstElement();
    Vector shown = new Vector();
    for (int i = 0; i < after.getInfoList().size(); i++) {
      InsertInfo info = after.getInfoList().getInfo(i);
      FilterResult result = FilterFactory.evaluate(info,
          new Context(filter, InsertPositioning.Position.AFTER));
      if (result.isExcluded())
        continue;
      // getRGB includes alpha, so the opaque red #ff0000 prints as ffff0000.
      shown.addElement(info.getName()
          + (result.isHighlighted() ? ":" + Integer.toHexString(result.getColor().getRGB()) : ""));
    }
    // Sorted so the result does not depend on the order the grammar lists the entries.
    java.util.Collections.sort(shown);
    return shown.toString();
  }

  @Test
  public void filtersFromTheFileChangeTheInsertList() throws Exception {
    FilterCollection filters = new FilterCollection();
    // load takes a plain file path here and a file URI in aLaterFileReplacesFiltersOfTheSameName.
    filters.load(null, write("filters.xml", FILTERS).getPath());

    Vector names = new Vector();
    for (Enumeration e = filters.elements(); e.hasMoreElements();)
      names.addElement(((ElementFilter)e.nextElement()).getName());
    // Both filters come back, in the order the file declares them.
    assertEquals("[No notes, Nothing after]", names.toString());

    assertEquals("[#comment, note, para]", shownAfterTitle(null));
    assertEquals("[#comment, para:ffff0000]", shownAfterTitle(filters.getFilter("No notes")));
    assertEquals("[]", shownAfterTitle(filters.getFilter("Nothing after")));
  }

  @Test
  public void aRuleHoldsOnlyForItsPosition() {
    ElementFilter filter = new ElementFilter("f");
    filter.addHighlight("para", InsertPositioning.Position.IN, Color.blue);
    // With a null position the exclusion still applies at BEFORE, while the highlight holds only
    // at IN.
    filter.addExclusion("para", null);
    InsertInfo para = new InsertInfo("para", null, InsertInfo.ACTIONLISTENER);
    assertEquals(Color.blue, FilterFactory.evaluate(para,
        new Context(filter, InsertPositioning.Position.IN)).getColor());
    assertTrue(FilterFactory.evaluate(para,
        new Context(filter, InsertPositioning.Position.BEFORE)).isExcluded());
    // Entries the filter does not name are neither excluded nor changed.
    assertFalse(FilterFactory.evaluate(new InsertInfo("title", null, InsertInfo.ACTIONLISTENER),
        new Context(filter, InsertPositioning.Position.BEFORE)).isExcluded());
  }

  @Test
  public void aLaterFileReplacesFiltersOfTheSameName() throws Exception {
    FilterCollection filters = new FilterCollection();
    filters.load(null, write("a.xml", FILTERS).toURI().toString());
    // The second file redefines only "No notes"; "Nothing after" from the first file stays.
    filters.load(null, write("b.xml",
        "<filters><filter name=\"No notes\"><exclude element=\"para\"/></filter></filters>").getPath());
    // The new "No notes" excludes para and has no highlight, so it replaces the old rule rather
    // than merging with it.
    assertEquals("[#comment, note]", shownAfterTitle(filters.getFilter("No notes")));
    assertNotNull(filters.getFilter("Nothing after"));
  }

  @Test
  public void aBadFileLeavesTheCollectionAsItWas() throws Exception {
    FilterCollection filters = new FilterCollection();
    filters.load(null, write("a.xml", FILTERS).getPath());
    // "beside" is not a valid position, so the whole file is rejected and X never enters the
    // collection.
    filters.load(null, write("bad.xml",
        "<filters><filter name=\"X\"><exclude position=\"beside\"/></filter></filters>").getPath());
    // A missing file is passed over without an exception.
    filters.load(null, new File(folder.getRoot(), "missing.xml").getPath());
    assertNull(filters.getFilter("X"));
    // The filters loaded before both failed files are still there.
    assertNotNull(filters.getFilter("No notes"));
  }
}
