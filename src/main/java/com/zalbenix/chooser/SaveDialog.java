package com.zalbenix.chooser;

import com.zalbenix.share.utils.ResourcesSource;

import java.awt.Frame;

/**
 * Modal dialog in which the user chooses where to save files, one pane (normally a
 * SaveFileTypeChoice) per file, optionally beside the history.
 */
public class SaveDialog extends OpenDialog {

  private static final String SAVE_KEY = "chooser.save";

  /**
   * @param owner the owner frame
   * @param history the history shown beside the panes, or null
   * @param title the title of the dialog
   * @param choices the panes of the files to save
   * @param resources the strings of the dialog
   * @param width the width of the dialog, 0 for its preferred size
   * @param height the height of the dialog, 0 for its preferred size
   * @param showHistory true to show the history
   */
  public SaveDialog(Frame owner, HistoryManager history, String title,
    FileTypeChoice[] choices, ResourcesSource resources, int width, int height,
    boolean showHistory) {
    super(owner, history, title, choices, resources, width, height, 0, showHistory, SAVE_KEY);
  }
}
