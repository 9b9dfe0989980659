package com.zalbenix.utils;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Static helpers for lists: copying, sorted insertion, differences, splitting resource lists and
 * creating instances by class name. Sorted lists are ordered by the toString() of their elements.
 */
public class ListUtils {

  /**
   * The character encodings offered when a document is saved or loaded.
   */
  public static final String[] encodings = {
    "UTF-8", "UTF-16", "ISO-8859-1", "ISO-8859-2", "ISO-8859-5", "ISO-8859-7", "ISO-8859-9",
    "ISO-8859-15", "US-ASCII", "windows-1250", "windows-1251", "windows-1252", "Shift_JIS",
    "EUC-JP", "ISO-2022-JP", "GB2312", "Big5", "EUC-KR", "KOI8-R"
  };

  /**
   * The encoding choices of the network dialogs; the same list as encodings.
   */
  public static final String[] items = encodings;

  private ListUtils() {
  }

  /**
   * Appends all elements of from to the end of to.
   */
  public static void appendAll(Vector from, Vector to) {
    for (int i = 0; i < from.size(); i++) {
      to.addElement(from.elementAt(i));
    }
  }

  /**
   * @return a new Vector holding the same elements, in the same order
   */
  public static Vector copy(Vector list) {
    Vector result = new Vector(list.size());
    appendAll(list, result);
    return result;
  }

  /**
   * Creates an instance of the named class with its no-argument constructor.
   * @return the instance, or null if the class cannot be loaded or created
   */
  public static Object createInstance(String className) {
    try {
      return Class.forName(className).newInstance();
    } catch (Throwable e) {
      return null;
    }
  }

  /**
   * Same as createInstance.
   */
  public static Object newInstance(String className) {
    return createInstance(className);
  }

  /**
   * Adds to result every element of list that other does not contain.
   */
  public static void difference(Vector list, Vector other, Vector result) {
    for (int i = 0; i < list.size(); i++) {
      Object element = list.elementAt(i);
      if (!other.contains(element)) {
        result.addElement(element);
      }
    }
  }

  /**
   * Returns a new Vector holding the elements of list, each once, in the order of their first
   * occurrence.
   */
  public static Vector removeDuplicates(Vector list) {
    Vector result = new Vector(list.size());
    for (int i = 0; i < list.size(); i++) {
      Object element = list.elementAt(i);
      if (!result.contains(element)) {
        result.addElement(element);
      }
    }
    return result;
  }

  /**
   * Finds where name goes in the sorted range [low, high) of the model: after any equal elements.
   */
  public static int findInsertIndex(DefaultListModel model, String name, int low, int high) {
    while (low < high) {
      int pivot = low + (high - low) / 2;
      if (name.compareTo(String.valueOf(model.elementAt(pivot))) >= 0) {
        low = pivot + 1;
      } else {
        high = pivot;
      }
    }
    return low;
  }

  /**
   * Finds where name goes in the sorted range [low, high) of the list: after any equal elements.
   */
  public static int findInsertIndex(Vector list, String name, int low, int high) {
    while (low < high) {
      int pivot = low + (high - low) / 2;
      if (name.compareTo(String.valueOf(list.elementAt(pivot))) >= 0) {
        low = pivot + 1;
      } else {
        high = pivot;
      }
    }
    return low;
  }

  /**
   * Finds where name goes in the whole sorted list.
   */
  public static int findInsertIndex(Vector list, String name) {
    return findInsertIndex(list, name, 0, list.size());
  }

  /**
   * Same as findInsertIndex(DefaultListModel, String, int, int).
   */
  public static int findInsertionIndex(DefaultListModel model, String name, int low, int high) {
    return findInsertIndex(model, name, low, high);
  }

  /**
   * Same as findInsertIndex(Vector, String, int, int).
   */
  public static int findInsertionIndex(Vector list, String name, int low, int high) {
    return findInsertIndex(list, name, low, high);
  }

  /**
   * Same as findInsertIndex(Vector, String).
   */
  public static int insertionIndex(Vector list, String name) {
    return findInsertIndex(list, name, 0, list.size());
  }

  /**
   * @return the index of the path component that is node, or -1
   */
  public static int findPathIndex(TreePath path, Object node) {
    for (int i = 0; i < path.getPathCount(); i++) {
      if (path.getPathComponent(i) == node) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @return the path from the root of the tree down to node
   */
  public static TreePath getTreePath(TreeNode node) {
    Vector nodes = new Vector();
    for (TreeNode n = node; n != null; n = n.getParent()) {
      nodes.insertElementAt(n, 0);
    }
    Object[] path = new Object[nodes.size()];
    nodes.copyInto(path);
    return new TreePath(path);
  }

  /**
   * @return the ISO 639 codes of all languages, for looking up translated resources
   */
  public static String[] getLanguageCodes() {
    return Locale.getISOLanguages();
  }

  /**
   * Splits a resource list at white space. A null list gives an empty array.
   */
  public static String[] splitList(String list) {
    if (list == null) {
      return new String[0];
    }
    StringTokenizer tokenizer = new StringTokenizer(list);
    String[] result = new String[tokenizer.countTokens()];
    for (int i = 0; i < result.length; i++) {
      result[i] = tokenizer.nextToken();
    }
    return result;
  }

  /**
   * Parses a list of keystrokes separated by commas or semicolons, each in the form of
   * KeyStroke.getKeyStroke(String), e.g. "control S, F12". Unparsable entries are left out.
   */
  public static KeyStroke[] parseKeyStrokes(String list) {
    Vector strokes = new Vector();
    StringTokenizer tokenizer = new StringTokenizer(list, ",;");
    while (tokenizer.hasMoreTokens()) {
      KeyStroke stroke = KeyStroke.getKeyStroke(tokenizer.nextToken().trim());
      if (stroke != null) {
        strokes.addElement(stroke);
      }
    }
    KeyStroke[] result = new KeyStroke[strokes.size()];
    strokes.copyInto(result);
    return result;
  }
}
