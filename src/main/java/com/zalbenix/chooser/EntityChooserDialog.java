package com.zalbenix.chooser;

import com.zalbenix.share.utils.ResourcesSource;

import java.awt.Frame;

/**
 * The dialog in which the entity broker asks the user for an entity it cannot find; the history
 * is shown beside the entries.
 */
public class EntityChooserDialog extends OpenDialog {

  /**
   * @param owner the owner frame
   * @param history the history shown beside the entries, or null
   * @param title the title of the dialog
   * @param entries the entities to choose
   * @param resources the strings of the dialog
   * @param width the width of the dialog, 0 for its preferred size
   * @param height the height of the dialog, 0 for its preferred size
   * @param focused the index of the entry that gets the focus
   */
  public EntityChooserDialog(Frame owner, HistoryManager history, String title,
    ChooserEntry[] entries, ResourcesSource resources, int width, int height, int focused) {
    super(owner, history, title, entries, resources, width, height, focused, true);
  }
}
