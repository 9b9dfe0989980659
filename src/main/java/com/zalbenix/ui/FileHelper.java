package com.zalbenix.ui;

import com.zalbenix.utils.Messages;
import com.zalbenix.utils.UserDirectories;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Source of local files: loading and saving show a file chooser.
 */
public class FileHelper implements CatalogSource {

  private static final String NAME_KEY = "filehelper.name";
  private static final String BROWSE_KEY = "filehelper.browse";
  private static final String SAVE_KEY = "filehelper.save";

  /** The method of local files, as Bookmark.ICON_PATHS counts them. */
  private static final int TYPE = 1;

  Messages messages;

  public FileHelper(Messages messages) {
    this.messages = messages;
  }

  /**
   * Lets the user choose a file and loads it into the resolver.
   * @return false if the user cancelled
   */
  public boolean loadUrl(CatalogResolver resolver) {
    String path = choose(resolver, resolver.getDefaultName(), false);
    if (path == null) {
      return false;
    }
    resolver.setDefaults(null, path, null, null);
    resolver.loadFile(path, TYPE);
    return true;
  }

  /**
   * Lets the user choose the file to save to and submits it to the pane.
   * @return false if the user cancelled
   */
  public boolean loadIntoTarget(SavePane savePane) {
    String path = choose(savePane, savePane.getPath(), true);
    if (path == null) {
      return false;
    }
    savePane.setSource(path, TYPE, null, null);
    savePane.submitFile(path, TYPE);
    return true;
  }

  public boolean submit(SavePane savePane) {
    return loadIntoTarget(savePane);
  }

  public String getBrowseLabel() {
    return messages.getString(BROWSE_KEY);
  }

  public String getButtonText() {
    return messages.getString(SAVE_KEY);
  }

  public int getType() {
    return TYPE;
  }

  public String getName() {
    return messages.getString(NAME_KEY);
  }

  /**
   * Shows the file chooser at the given file, or in the default folder.
   * @return the absolute path of the chosen file, or null
   */
  private String choose(Component parent, String current, boolean save) {
    JFileChooser chooser = new JFileChooser(UserDirectories.getDefaultDirectory());
    if (current != null && current.indexOf("://") == -1) {
      chooser.setSelectedFile(new File(current).getAbsoluteFile());
    }
    int result = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
    if (result != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
      return null;
    }
    return chooser.getSelectedFile().getAbsolutePath();
  }
}
