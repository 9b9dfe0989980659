package com.zalbenix.chooser;

import javax.swing.filechooser.FileFilter;

/**
 * A file type the open and save dialogs know: the resource key of its name and the filters that
 * select its files.
 */
public class FileTypeDescriptor {

  private String descriptionKey;
  private FileFilter[] filters;

  /**
   * @param descriptionKey the resource key of the name of the type
   * @param filters the filters that select files of the type, or null
   */
  public FileTypeDescriptor(String descriptionKey, FileFilter[] filters) {
    this.descriptionKey = descriptionKey;
    this.filters = filters;
  }

  /**
   * Returns the resource key of the name of the type.
   */
  public String getDescriptionKey() {
    return descriptionKey;
  }

  /**
   * Returns the filters that select files of the type, or null.
   */
  public FileFilter[] getFilters() {
    return filters;
  }
}
