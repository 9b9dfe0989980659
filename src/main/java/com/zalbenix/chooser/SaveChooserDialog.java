package com.zalbenix.chooser;

import com.zalbenix.share.utils.ResourcesSource;

import java.awt.Frame;

/**
 * The dialog in which the entity broker asks the user where to save an entity.
 */
public class SaveChooserDialog extends SaveDialog {

  /**
   * @param owner the owner frame
   * @param history the history shown beside the entries, or null
   * @param title the title of the dialog
   * @param entries the entities to save
   * @param resources the strings of the dialog
   * @param width the width of the dialog, 0 for its preferred size
   * @param height the height of the dialog, 0 for its preferred size
   * @param showHistory true to show the history
   */
  public SaveChooserDialog(Frame owner, HistoryManager history, String title,
    SaveChooserEntry[] entries, ResourcesSource resources, int width, int height,
    boolean showHistory) {
    super(owner, history, title, entries, resources, width, height, showHistory);
  }
}
