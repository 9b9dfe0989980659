package com.zalbenix.chooser;

import com.zalbenix.share.url.URLPane;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.utils.UserDirectories;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * The helper for local files: browsing shows a file chooser.
 */
public class FileHelper extends AbstractUrlHelper {

  private String name;

  public FileHelper(String method, ResourcesSource resources, PropertiesSource properties) {
    super(method, resources, properties);
    name = getResource("filehelper.name");
  }

  public String getName() {
    return name;
  }

  public String getButtonString() {
    return getResource("filehelper.browse");
  }

  /**
   * Shows an open file chooser in the folder of the pane's file.
   */
  public boolean browseAction(URLPane pane) throws IOException {
    return choose(pane, false);
  }

  /**
   * Shows a save file chooser in the folder of the pane's file.
   */
  public boolean saveAction(URLPane pane) throws IOException {
    return choose(pane, true);
  }

  private boolean choose(URLPane pane, boolean save) {
    Component parent = pane instanceof Component ? (Component) pane : null;
    JFileChooser chooser = new JFileChooser(UserDirectories.getDefaultDirectory());
    String systemID = pane.getSystemID();
    if (systemID != null && systemID.indexOf("://") == -1) {
      chooser.setSelectedFile(new File(systemID).getAbsoluteFile());
    }
    int result = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
    if (result != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
      return false;
    }
    pane.setIDs(null, chooser.getSelectedFile().getAbsolutePath(), null, null, getMethod());
    return true;
  }
}
