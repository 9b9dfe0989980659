/*
 * Checks that the model tells which elements, comments and entity references may go at a point,
 * around a selection, in place of an element or around a range, judged against the DTD in the
 * document's internal subset, and that the actions it returns edit the tree in an undoable way.
 * setUp writes the document to a fresh temporary file, parses it and only then attaches the
 * UndoManager, so each test starts from the parsed tree with an empty undo history. names() and
 * body() turn a group and the serialized model into strings that the assertions compare. Because
 * the parse, the model and the undo manager are rebuilt for every test, no test depends on
 * another's edits.
 */
package com.zalbenix.text;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import javax.swing.undo.UndoManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

public class InsertQueriesTest {
  /**
   * The internal subset makes the title text only and the para mixed with b, requires lang with a
   * value of en or fr, and lets who expand to text plus a b element, so the para's entity
   * reference has its own element children.
   */
  static final String XML =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
    + "<!DOCTYPE book [\n"
    + "<!ELEMENT book (title, para*)>\n"
    + "<!ATTLIST book lang (en|fr) #REQUIRED>\n"
    + "<!ELEMENT title (#PCDATA)>\n"
    + "<!ELEMENT para (#PCDATA|b)*>\n"
    + "<!ELEMENT b (#PCDATA)>\n"
    + "<!ENTITY who \"the <b>author</b>\">\n"
    + "]>\n"
    + "<book lang=\"en\"><title>Hello</title><para>Text by &who;.</para></book>\n";

  /**
   * JUnit creates a new directory for each test and deletes it afterwards, so book.xml never
   * outlives a test.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  BaseEditorModel document;
  /**
   * Each edit that the model reports to this manager can be reverted with undo() in the test that
   * made it.
   */
  UndoManager undo = new UndoManager();

  @Before
  public void setUp() throws Exception {
    File file = new File(folder.getRoot(), "book.xml");
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(XML);
    out.close();
    document = new BaseEditorModel(null, null);
    document.parse(new InputSource(file.toURI().toString()));
    // Attached after parse, so only the test's own edits reach the undo history, not the building
    // of the tree.
    document.addUndoableEditListener(undo);
  }

  /**
   * Joins the group name with the sorted names of its infos, using Vector's "[a, b]" form, so the
   * result does not depend on the order of the infos; a title group holding an entity and a
   * comment gives "title[#comment, #entity]".
   */
  String names(ElementGroup group) {
    Vector names = new Vector();
    for (int i = 0; i < group.getInfoList().size(); i++)
      names.addElement(group.getInfoList().getInfo(i).getName());
    // Only this copy is sorted; indexes passed to getInfo elsewhere still follow the group's own
    // order.
    java.util.Collections.sort(names);
    return group.getName() + names;
  }

  /**
   * Serializes the whole model and cuts off the XML declaration and DOCTYPE, so assertions can
   * test the root element with startsWith; with no "<book" in the output, indexOf gives -1 and
   * substring throws.
   */
  String body() throws Exception {
    StringWriter out = new StringWriter();
    document.getSerializer().write(new DocumentDataImpl(), document, out);
    String text = out.toString();
    return text.substring(text.indexOf("<book"));
  }

  @Test
  public void insertableElementsAtAPoint() throws Exception {
    TextElement book = (TextElement)document.getRootElement();
    TextElement title = (TextElement)book.getFirstChild();
    TextElement para = (TextElement)title.getNextSibling();

    // The point is inside the title's text node, and the array holds one vector of groups for each
    // position that the assertions below check.
    Vector[] atTitle = document.getInsertableElements(title.getFirstChild());
    // inside the title only text (and so the document's entities); before it nothing; after it a
    // para; a comment everywhere
    assertEquals("title[#comment, #entity]", names((ElementGroup)atTitle[0].firstElement()));
    // Before the title only a single group fits, since the book's content model has to begin with
    // the title.
    assertEquals(1, atTitle[1].size());
    assertEquals("title[#comment]", names((ElementGroup)atTitle[1].firstElement()));
    assertEquals("title[#comment, para]", names((ElementGroup)atTitle[2].firstElement()));

    // Position code 0 asks what may go inside the para; b is offered because the para's content is
    // mixed.
    Vector in = document.getPositionInfos(para, 0);
    assertEquals("para[#comment, #entity, b]", names((ElementGroup)in.firstElement()));

    // insert a para after the title, as the menu does, and undo it
    InsertInfo info = ((ElementGroup)atTitle[2].firstElement()).getInfoList().getInfo(0);
    // The action is called with a null event, as the test needs nothing from the event.
    info.getActionListener().actionPerformed(null);
    assertEquals(3, book.getChildCount());
    // The new, empty para is written as <para/> right after the title and before the existing
    // para.
    assertTrue(body().startsWith("<book lang=\"en\"><title>Hello</title><para/><para>"));
    // One undo removes the whole insertion, leaving the book with its title and single para again.
    undo.undo();
    assertEquals(2, book.getChildCount());
  }

  @Test
  public void inlineElementsWrapSelectedText() throws Exception {
    TextElement title = (TextElement)document.getRootElement().getFirstChild();
    TextElement para = (TextElement)title.getNextSibling();
    TextNode hello = (TextNode)title.getFirstChild();
    // in the title only an entity reference (or a comment) may go at the selection
    ElementInfoList atHello = document.getInlineInfos(hello.getStartOffset(), 3);
    assertEquals(2, atHello.size());
    assertEquals(InsertInfo.ENTITYACTION, atHello.getInfo(0).getActionType());

    TextNode text = (TextNode)para.getFirstChild();
    // Four characters from the start of the para's text select "Text".
    ElementInfoList inlines = document.getInsertableInlines(text.getStartOffset(), 4);
    assertEquals(3, inlines.size());
    assertEquals("b", inlines.getInfo(0).getName());
    // The b encloses exactly the four selected characters, and the entity reference after them is
    // kept as &who;.
    inlines.getInfo(0).getActionListener().actionPerformed(null);
    assertTrue(body(), body().indexOf("<para><b>Text</b> by &who;.</para>") >= 0);
    undo.undo();
    assertTrue(body(), body().indexOf("<para>Text by &who;.</para>") >= 0);
  }

  @Test
  public void replacingKeepsTheContent() throws Exception {
    TextElement title = (TextElement)document.getRootElement().getFirstChild();
    TextElement para = (TextElement)title.getNextSibling();
    // Position code 3 is the replace query; its group carries the para's name and, as the
    // assertion shows, no infos.
    ElementGroup replace = (ElementGroup)document.getPositionInfos(para, 3).firstElement();
    // only another para fits after the title: none; b can't stand in the book
    assertEquals("para[]", names(replace));

    // The new b has a text child before it is put into the tree; index getChildCount() appends it
    // after the para's last child.
    TextElement b = new TextElement(document, "b");
    b.appendChild(new TextNode(document, "bold", false));
    document.insertNode(para, para.getChildCount(), b);
    // in a para, the b may become nothing else
    assertEquals("b[]", names((ElementGroup)document.getPositionInfos(b, 3).firstElement()));
  }

  @Test
  public void validityQueries() throws Exception {
    TextElement book = (TextElement)document.getRootElement();
    TextElement title = (TextElement)book.getFirstChild();
    TextElement para = (TextElement)title.getNextSibling();
    // The parsed book meets its DTD: no fix is needed, its lang is valid, and it cannot be empty
    // because a title is required.
    assertFalse(document.needsFix(book));
    assertFalse(document.isAttributeInvalid(book));
    assertFalse(document.canBeEmpty(book));
    // A para may be empty, since (#PCDATA|b)* allows zero children.
    assertTrue(document.canBeEmpty(para));
    assertFalse(document.isIgnorable(para));

    // the b of the entity's replacement text is locked
    TextElement b = (TextElement)para.getFirstChild().getNextSibling().getFirstChild().getNextSibling();
    assertEquals("b", b.getName());
    assertTrue(document.isLocked(b));
    assertFalse(document.isLocked(para));

    // the required attribute missing, then with a value not among its values
    document.unregisterAttribute(book, null, "lang");
    assertTrue(document.isAttributeInvalid(book));
    assertTrue(document.needsFix(book));
    // "de" is not among en and fr: the attribute then no longer counts as invalid the way a
    // missing one does, yet hasAttributeError reports it.
    document.registerAttribute(book, new com.zalbenix.xml.AttributeImpl(null, "lang", null, "de", true));
    assertFalse(document.isAttributeInvalid(book));
    assertTrue(document.hasAttributeError(book));
  }

  @Test
  public void convertEnclosesTheSelectedNodes() throws Exception {
    TextElement title = (TextElement)document.getRootElement().getFirstChild();
    TextElement para = (TextElement)title.getNextSibling();
    TextNode text = (TextNode)para.getFirstChild();
    // the title and the para together fit in no element the book may hold
    ElementInfoList none = document.getConvertInfos(title, title.getStartOffset(), para, para.getEndOffset());
    assertEquals(0, none.size());
    // A range over the para's first text node alone gives exactly one convert info; its action
    // wraps the text in a b, as the result shows.
    ElementInfoList infos = document.getConvertInfos(text, text.getStartOffset(), text, text.getEndOffset());
    assertEquals(1, infos.size());
    infos.getInfo(0).getActionListener().actionPerformed(null);
    // Only "Text by " is enclosed; the entity reference after it stays outside the new b.
    assertTrue(body(), body().indexOf("<para><b>Text by </b>&who;.</para>") >= 0);
    undo.undo();
    assertTrue(body(), body().indexOf("<para>Text by &who;.</para>") >= 0);
  }

  @Test
  public void entityReferencesGoIntoElementsAndText() throws Exception {
    TextElement title = (TextElement)document.getRootElement().getFirstChild();
    // Child index 1 puts the reference after the title's single text node "Hello".
    document.insertEntityInElement(title, document.getEntityContainer().getEntity("who"), 1);
    assertTrue(body(), body().startsWith("<book lang=\"en\"><title>Hello&who;</title>"));
    // The new last child is the entity node, and its text is the replacement text without markup,
    // "the author".
    XmlEntity who = (XmlEntity)title.getLastChild();
    assertEquals("the author", who.getText());
    // The b inside the inserted reference is locked like the one from the parsed document.
    assertTrue(document.isLocked(who.getLastChild()));
    // Undone before the second part, so the title holds only "Hello" again.
    undo.undo();

    TextNode hello = (TextNode)title.getFirstChild();
    // Offset start + 2 splits "Hello" into "He" and "llo", and the reference goes between them.
    document.insertEntityInText(hello, document.getEntities().getEntity("who"), hello.getStartOffset() + 2);
    assertTrue(body(), body().startsWith("<book lang=\"en\"><title>He&who;llo</title>"));
    undo.undo();
    // Undoing the second insertion restores the title's text as a single "Hello".
    assertTrue(body(), body().startsWith("<book lang=\"en\"><title>Hello</title>"));
  }
}
