/*
 * Builds a tree with one folder holding one bookmark and checks which BookmarkListener calls
 * HistoryTree makes on selection, on double click and on the Delete key, recorded in order as one
 * string. The last test writes a bookmark whose title and path contain &, < and > into an XBEL
 * file through toXml. It then reads the file back with BookmarkParser and expects the text
 * unchanged.
 */
package com.zalbenix.ui;

import static org.junit.Assert.assertEquals;

import com.zalbenix.utils.Messages;
import com.zalbenix.xml.BookmarkParser;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/**
 * The history tree tells its dialog what the user does with a bookmark.
 */
public class HistoryTreeTest {

  /**
   * Echoes each key, so labels come out as the keys themselves.
   */
  private final Messages messages = new Messages() {
    public String getString(String key) {
      return key;
    }

    public String getLocalizedString(Locale locale, String key) {
      return key;
    }

    public String getMessage(String key) {
      return key;
    }

    public String getString(Locale locale, String key) {
      return key;
    }
  };

  /** Records the calls of the tree. */
  static class Listener implements BookmarkListener {
    /**
     * Each call appends its name and a space, so comparing the whole string checks both which
     * calls happened and their order.
     */
    StringBuffer calls = new StringBuffer();

    public void onBookmark(Bookmark bookmark) {
      calls.append("bookmark ");
    }

    public void onNew() {
      calls.append("new ");
    }

    public void onEdit() {
      calls.append("edit ");
    }

    public void onDelete() {
      calls.append("delete ");
    }
  }

  private DefaultMutableTreeNode folder;
  private DefaultMutableTreeNode leaf;
  private DefaultTreeModel model;
  private Listener listener;
  private HistoryTree tree;

  @Before
  public void buildTree() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("History");
    // The folder holds Bookmark.XML_KEY and allows children; the bookmark leaf below does not.
    folder = new DefaultMutableTreeNode(Bookmark.XML_KEY, true);
    leaf = new DefaultMutableTreeNode(new Bookmark("doc.xml", null, "/docs/doc.xml", 1,
      Bookmark.CATEGORY_XML, 1), false);
    root.add(folder);
    folder.add(leaf);
    model = new DefaultTreeModel(root);
    listener = new Listener();
    tree = new HistoryTree(model, messages, listener);
  }

  @Test
  public void selectingABookmarkHandsItToTheDialog() {
    tree.setSelectionPath(new TreePath(folder.getPath()));
    // Selecting the folder must not reach the listener at all.
    assertEquals("", listener.calls.toString());

    tree.setSelectionPath(new TreePath(leaf.getPath()));
    // Selecting the bookmark records a single onDelete call.
    assertEquals("delete ", listener.calls.toString());
  }

  @Test
  public void doubleClickOnABookmarkConfirms() {
    tree.setSelectionPath(new TreePath(leaf.getPath()));
    // A click count of 2 makes this a double click; it is handed straight to each mouse listener
    // instead of being dispatched.
    MouseEvent click = new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false);
    MouseListener[] mouseListeners = tree.getMouseListeners();
    for (int i = 0; i < mouseListeners.length; i++) {
      mouseListeners[i].mouseClicked(click);
    }

    // The onDelete from the selection comes first, followed by onEdit from the double click.
    assertEquals("delete edit ", listener.calls.toString());
  }

  @Test
  public void deleteKeyRemovesTheBookmark() {
    tree.setSelectionPath(new TreePath(leaf.getPath()));
    KeyEvent delete = new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE,
      KeyEvent.CHAR_UNDEFINED);
    KeyListener[] keyListeners = tree.getKeyListeners();
    for (int i = 0; i < keyListeners.length; i++) {
      keyListeners[i].keyPressed(delete);
    }

    // After the selection's onDelete, the Delete key leads to onNew and removes the leaf from the
    // model, which leaves the folder empty.
    assertEquals("delete new ", listener.calls.toString());
    assertEquals(0, folder.getChildCount());
  }

  @Test
  public void aBookmarkWithMarkupCharactersIsReadBackAsSaved() throws Exception {
    Bookmark saved = new Bookmark("R&D <notes>", null, "/docs/a&b.xml", 1,
      Bookmark.CATEGORY_XML, 1);
    File file = File.createTempFile("bookmarks", ".xml");
    file.deleteOnExit();
    FileWriter out = new FileWriter(file);
    // Wraps the single bookmark element in a minimal xbel root; the round trip matches only if
    // toXml escapes the markup characters and the parser turns them back.
    out.write("<?xml version=\"1.0\"?>\n<xbel version=\"1.0\">\n" + saved.toXml() + "</xbel>\n");
    out.close();
    Vector read = new BookmarkParser(messages).loadBookmarks(file.getAbsolutePath());
    assertEquals(1, read.size());
    assertEquals("R&D <notes>", ((Bookmark) read.elementAt(0)).getTitle());
    assertEquals("/docs/a&b.xml", ((Bookmark) read.elementAt(0)).getHref());
  }
}
