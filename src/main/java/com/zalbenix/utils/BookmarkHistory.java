package com.zalbenix.utils;

import java.io.File;

import com.zalbenix.ui.Bookmark;
import com.zalbenix.xml.BookmarkParser;

/**
 * Serves a collection of bookmarks (type Bookmark) and handles loading,
 * saving and exposing the list of items.
 * @see Bookmark
 */
public class BookmarkHistory {
  /**
   * Path of the history file in use; after the constructor it always points at the new location,
   * even when loading came from the old one.
   */
  private String path;
  private java.util.Vector bookmarks;
  private Messages messages;

  /**
   * One instance per Messages object. Created lazily in getInstance, so the constructor relies on
   * getInstance having run first.
   */
  private static java.util.Hashtable instances;

  /**
   * The history file is looked up in the new location first and falls back to the old one. A file
   * found only there is loaded and then written to the new path before the old file is deleted.
   */
  private BookmarkHistory(Messages messages) {
    this.messages = messages;

    String hritem = messages.getString("history.file");
    boolean foundOldFile = false;
    path = getHistoryFile2(hritem);
    if ( !(new java.io.File(path)).exists()) {
      foundOldFile = true;
      path = getOldHistoryFile2(hritem);
    }

    // Registered before loading, so a later getInstance call with the same Messages reuses this
    // object instead of parsing the file again.
    instances.put(messages, this);

    if (bookmarks == null)
     load();

    if (foundOldFile) {
      // move to new location
      try {
        java.io.File oldFile = new java.io.File(path);
        path = getHistoryFile2(hritem); // get new path
        System.err.println("Moving history file to: "+path);
        // save() reads the path field, which has just been switched to the new location. If saving
        // fails, save() reports it itself and the old file is not deleted.
        if (save()) // update to new location
          oldFile.delete();
      } catch (Exception e) {
        log("Exception while migrating hist file to new location: "+e.getMessage());

      }
    }

  }
  /**
   * Adds a bookmark to the list, does not add if an equal bookmark
   * is already in the list.
   * @param b bookmark to add
   */
  public boolean addBookmark(Bookmark b) {
    if (bookmarks == null)
      bookmarks = new java.util.Vector();

    if (b == null)
      return false;

    for(int i=bookmarks.size()-1; i >= 0; i--) {
      Bookmark cbook = (Bookmark) bookmarks.elementAt(i);
      if (cbook == null)
        continue;

      if (cbook.isSameAs(b)) return true; // don't add any duplicates
    }

    bookmarks.addElement(b);
    return true;
  }

  /**
   * finds a bookmark in the list
   * @param href locator
   * @return bookmark found
   */
  public Bookmark findBookmark(String href) {
    if (href == null)
     return null;

    // Assumes load() has already run, so the vector exists and holds no null entries. Null is not
    // checked here.
    for(int i=bookmarks.size()-1; i >= 0; i--) {
      if( ((Bookmark) bookmarks.elementAt(i)).matchesHref(href)) {
          return (Bookmark)bookmarks.elementAt(i);
      }
    }
    return null;
  }

  /**
     * returns an array of bookmarks
     *
     */
  public Bookmark[] getBookmarks() {
    if (bookmarks == null) {
      Bookmark[] result = {};
      return result;
    }
    Bookmark[] result = new Bookmark[bookmarks.size()];

    for(int i=0; i < result.length; i++) {
      result[i] = (Bookmark) bookmarks.elementAt(i);
    }
    return result;
  }


  /**
   * Returns a list of bookmarks of the given category.
   * This list is sorted by the MRU position, lowest position first.
   * @see Bookmark
   * @param type type of bookmark to return
   */

  public java.util.Vector getBookmarksByType(int type) {
    java.util.Vector result = new java.util.Vector ();
    Bookmark b = null;
    for (int i=0; (i < bookmarks.size()); i++) {
      Bookmark book = (Bookmark) bookmarks.elementAt(i);
      if (book == null || book.getCategory() != type)
        continue;
      // make a list, sorted by MRU position
      int pos = -1;
      // The loop stops as soon as pos is set, so each bookmark is inserted at most once.
      for (int j=0; j < result.size() && pos == -1; j++) {
        Bookmark resentry= (Bookmark) result.elementAt(j);
        if (book.getMruPosition() < resentry.getMruPosition()) {
          pos = j;
          result.insertElementAt(book, pos);
        }
      }
      if (pos == -1) // not found, append;
        result.addElement(book);
    }
    return result;
  }

  /**
   * Gets the location of the history file.
   */
  public static String getHistoryFile2(String fn) {
    String ret = null;
    try {
      String userHomeDir = com.zalbenix.utils.UserDirectories.getDirectory("morphon");
      ret = userHomeDir + fn;
      return ret;
    } catch (Exception e) {
      System.err.println("Exception in getHistoryFile(): ini files will be saved in the current directory.");
      e.printStackTrace();
    }
    // On failure the result is the bare file name, so it is resolved against the current
    // directory.
    return fn;
  }

  /**
   * Returns null for a null Messages. Any other value gets a single shared instance, built on
   * first use.
   */
  public static BookmarkHistory getInstance(Messages messages) {
    if (instances == null)
      instances = new java.util.Hashtable();

    if (messages == null)
      return null;

    BookmarkHistory result = (BookmarkHistory) instances.get(messages);
    if (result == null)
      result = new BookmarkHistory(messages);
      
    return result;
  }
  
  /**
   * returns the bookmark of the given type
   * with the lowest MRU position
   */
  public Bookmark getFirstBookmark(int type) {
    java.util.Vector bms = getBookmarksByType(type);
    if (bms == null || bms.size() == 0)
      return null;

    return (Bookmark) bms.elementAt(0);
  }

  /**
   * Gets the old location of the history file (for migration).
   */
  public static String getOldHistoryFile2(String fn) {
    String ret = null;
    try {
      String sep = System.getProperty("file.separator");
      String userHomeDir = System.getProperty("user.home") + sep;
      ret = userHomeDir + fn;
      return ret;
    } catch (Exception e) {
      System.err.println("Exception in getOldHistoryFile(): ini files will be saved in the current directory.");
      e.printStackTrace();
    }
    return "";
  }


  private void load() {
    bookmarks = new java.util.Vector();

    try {
      File file = new File(path);
      // When the file exists but cannot be read, the list stays empty and a later save() may
      // overwrite the file.
      if (file.exists() && !file.canRead()) {
        log("Cannot read hist file: permissions :"+path);
        return;
      }

      if (file.exists()) {
        bookmarks = (new BookmarkParser(messages)).loadBookmarks(path);

        // remove any null entries that could have been picked up during loading
        for (int i=0; i < bookmarks.size(); i++) {
          if (bookmarks.elementAt(i) == null) {
            if (debug)
              log("Removing null entry");

            // Removing at index i shifts the rest down, so i is decremented to check the same
            // index again.
            bookmarks.removeElementAt(i);
            i--;
          }
        }
        
        if (debug)
          log("Loading bookmark file:"+path+" [ "+bookmarks.size()+" item"+(bookmarks.size() > 1 ? "s" : "")+" ]");
        return;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void log(String message) {
    System.err.println(message);
  }

  public void removeBookmark(Bookmark bm) {
    bookmarks.removeElement(bm);

    /* adjust the MRU index so there are no gaps */
    java.util.Vector entries = getBookmarksByType(bm.getCategory());
    for (int i=0; i < entries.size(); i++) {
      Bookmark iti = (Bookmark) entries.elementAt(i);
      iti.setMruPosition(i);
    }

  }

  /**
   * Returns whether the file was written.
   */
  public boolean save() {
    try {
      java.io.File file = new java.io.File(path);
      // A file that exists but is write-protected is skipped silently, with no error dialog.
      if (file.exists() && !file.canWrite()) return false;

      java.io.FileWriter out2 = new java.io.FileWriter(new java.io.File(path));
      try {
      out2.write("<?xml version=\"1.0\"?>\n");
      out2.write("<xbel version=\"1.0\">\n");
      out2.write("\t<desc>Morphon XMLEditor bookmarks</desc>\n");
      out2.write("\t<separator/>\n");
      for (int i=0; bookmarks != null && i < bookmarks.size() ; i++) {
        Bookmark bm = (Bookmark) bookmarks.elementAt(i);
        if(bm == null) continue;
        // Each bookmark writes its own XML fragment between the fixed header and the closing xbel
        // tag.
        out2.write(bm.toXml());
      }

      out2.write("</xbel>\n");
      } finally {
        // close() runs whether or not a write throws.
        out2.close();
      }
      return true;
    } catch (Exception e) {
      javax.swing.JOptionPane.showMessageDialog(null,
                                                path + "\n" + messages.getString("history.error.save"));
      return false;
    }
  }

  /**
   * Move bookmark to the front of the MRU list of its type
   */
  public void moveToFront(Bookmark bm) {
    if(bm == null) return;
    int type = bm.getCategory();
    java.util.Vector entries = getBookmarksByType(type);

    int pos = (entries.indexOf(bm));
    if(pos == -1)
      pos = 0;
    else
      entries.removeElementAt(pos);

    entries.insertElementAt(bm, 0); // insert at front

    /* adjust the MRU index so there are no gaps */
    for (int i=0; i < entries.size(); i++) {
      Bookmark iti = (Bookmark) entries.elementAt(i);
      // Positions are 1-based here. For example, three entries get 1, 2, 3 with bm at 1.
      iti.setMruPosition(i+1);
    }

  }

  private static final String HISTORY_FILE_KEY ="history.file";
  private static final String HISTORY_ERROR_KEY ="history.error.save";

  private static boolean debug = false;
}
