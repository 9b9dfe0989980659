package com.zalbenix.chooser;

import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * The file types (categories) of the open and save dialogs, by their key: the editor's own
 * ("-1" new document, "0" entity, "1" grammar, "2" document, "3" style sheet) and those plug-ins
 * register. Each type has the resource key of its name.
 */
public class NiceTypeKeys {

  private static final String KEY_PREFIX = "nicetype.";

  private static NiceTypeKeys instance;

  private Hashtable types = new Hashtable();

  private NiceTypeKeys() {
    types.put("-1", new FileTypeDescriptor(KEY_PREFIX + "newdocument", null));
    types.put("0", new FileTypeDescriptor(KEY_PREFIX + "entity", null));
    types.put("1", new FileTypeDescriptor(KEY_PREFIX + "grammar", null));
    types.put("2", new FileTypeDescriptor(KEY_PREFIX + "document", null));
    types.put("3", new FileTypeDescriptor(KEY_PREFIX + "stylesheet", null));
  }

  /**
   * Returns the one instance.
   */
  public static synchronized NiceTypeKeys getInstance() {
    if (instance == null) {
      instance = new NiceTypeKeys();
    }
    return instance;
  }

  /**
   * Returns the type registered under the key, or null.
   */
  public FileTypeDescriptor getTypeInfo(String type) {
    return type == null ? null : (FileTypeDescriptor) types.get(type);
  }

  /**
   * Returns the resource key of the name of the type; an unknown type gets "nicetype." followed by
   * its key.
   */
  public String getTypeKey(String type) {
    FileTypeDescriptor descriptor = getTypeInfo(type);
    return descriptor != null ? descriptor.getDescriptionKey() : KEY_PREFIX + type;
  }

  /**
   * Same as getTypeKey.
   */
  public String getNiceTypeKey(String type) {
    return getTypeKey(type);
  }

  /**
   * Registers a file type, or replaces the one registered under the same key. The displayable
   * name is the resource key of its name: a resources source that lacks the key shows the name
   * itself.
   * @param displayableName the name shown to the user
   * @param extensions the extensions of files of the type
   * @param mimeTypes the mime types of the type
   * @param filters the filters that select files of the type
   * @param type the key of the type
   */
  public void registerType(String displayableName, String extensions, String mimeTypes,
    FileFilter[] filters, String type) {
    types.put(type, new FileTypeDescriptor(displayableName, filters));
  }
}
