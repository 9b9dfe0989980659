package com.zalbenix.chooser;

import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.utils.FileToUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * The history of the resources the user opened, created or saved, most recent first, kept in a
 * file in the settings folder. Entries are grouped by their category ("2" documents, "3" style
 * sheets, ...); each category keeps at most MAX_ENTRIES entries, and equal entries are kept once.
 */
public class HistoryManager {

  /** The category of style sheets. */
  static final String STYLESHEET_CATEGORY = "3";

  /** The most entries kept per category. */
  static final int MAX_ENTRIES = 30;

  /** Name of the history file in the settings folder. */
  private static final String HISTORY_FILE = "history.properties";

  private static final String SAVE_ERROR_KEY = "history.error.save";

  private static HistoryManager instance;

  private ResourcesSource resources;
  /** All entries, most recent first. */
  private Vector entries = new Vector();
  private File file;

  /**
   * Reads the history from the settings folder.
   * @param resources the source of the messages
   */
  public HistoryManager(ResourcesSource resources) {
    this.resources = resources;
    try {
      file = new File(FileToUrl.getSettingsDir("morphon") + HISTORY_FILE);
      load();
    } catch (Exception e) {
      System.err.println("Cannot read the history: " + e);
    }
  }

  /**
   * Returns the shared history, or null before one is set.
   */
  public static HistoryManager getInstance() {
    return instance;
  }

  public static void setInstance(HistoryManager historyManager) {
    instance = historyManager;
  }

  /**
   * Returns the entries of the category, most recent first.
   */
  public Vector getEntries(String category) {
    Vector result = new Vector();
    for (int i = 0; i < entries.size(); i++) {
      ChosenResource entry = (ChosenResource) entries.elementAt(i);
      if (category == null ? entry.getCategory() == null : category.equals(entry.getCategory())) {
        result.addElement(entry);
      }
    }
    return result;
  }

  /**
   * Same as getEntries.
   */
  public Vector getResources(String category) {
    return getEntries(category);
  }

  /**
   * Puts the resource at the front of the history, in place of an equal entry. The oldest entry of
   * its category is dropped when the category holds more than MAX_ENTRIES.
   */
  public void add(ChosenResource resource) {
    if (resource == null) {
      return;
    }
    entries.removeElement(resource);
    entries.insertElementAt(resource, 0);
    Vector sameCategory = getEntries(resource.getCategory());
    for (int i = MAX_ENTRIES; i < sameCategory.size(); i++) {
      entries.removeElement(sameCategory.elementAt(i));
    }
  }

  /**
   * Same as add.
   */
  public void addEntry(ChosenResource resource) {
    add(resource);
  }

  /**
   * Same as add.
   */
  public void addResource(ChosenResource resource) {
    add(resource);
  }

  /**
   * Removes the entry equal to the resource.
   */
  public void removeResource(ChosenResource resource) {
    entries.removeElement(resource);
  }

  /**
   * Returns the entry whose local copy has the given id, or null.
   */
  public ChosenResource find(String localID) {
    if (localID == null) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
      ChosenResource entry = (ChosenResource) entries.elementAt(i);
      if (localID.equals(entry.getLocalID())) {
        return entry;
      }
    }
    return null;
  }

  /**
   * Writes the history to its file. A failure is reported on the error stream.
   */
  public void save() {
    Properties properties = new Properties();
    properties.setProperty("count", Integer.toString(entries.size()));
    for (int i = 0; i < entries.size(); i++) {
      ChosenResource entry = (ChosenResource) entries.elementAt(i);
      put(properties, i, "category", entry.getCategory());
      put(properties, i, "systemID", entry.getSystemID());
      put(properties, i, "publicID", entry.getPublicID());
      put(properties, i, "method", entry.getMethod());
      put(properties, i, "css", entry.getCssID());
      put(properties, i, "localID", entry.getLocalID());
      put(properties, i, "localCopy", entry.wantsLocalCopy() ? "true" : null);
    }
    OutputStream out = null;
    try {
      file.getParentFile().mkdirs();
      out = new FileOutputStream(file);
      properties.store(out, "History");
    } catch (Exception e) {
      String message = resources != null
        ? resources.getResourceAsString(SAVE_ERROR_KEY) : SAVE_ERROR_KEY;
      System.err.println(message + " " + file + ": " + e);
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
        }
      }
    }
  }

  private void load() throws IOException {
    if (!file.exists()) {
      return;
    }
    Properties properties = new Properties();
    InputStream in = new FileInputStream(file);
    try {
      properties.load(in);
    } finally {
      in.close();
    }
    int count = Integer.parseInt(properties.getProperty("count", "0"));
    for (int i = 0; i < count; i++) {
      ChosenResource entry = new ChosenResource(
        get(properties, i, "publicID"),
        get(properties, i, "systemID"),
        get(properties, i, "method"),
        get(properties, i, "category"));
      entry.setCssID(get(properties, i, "css"));
      entry.setLocalID(get(properties, i, "localID"));
      entry.setWorkOnLocalCopy("true".equals(get(properties, i, "localCopy")));
      entries.addElement(entry);
    }
  }

  private static void put(Properties properties, int index, String name, String value) {
    if (value != null) {
      properties.setProperty(index + "." + name, value);
    }
  }

  private static String get(Properties properties, int index, String name) {
    return properties.getProperty(index + "." + name);
  }
}
