/*
 * Used as an item listener: each event's state change is compared with SELECTED, so deselecting
 * disables the given caption panel and selecting enables it again.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.CaptionPanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Enables the caption panel while the override checkbox is selected.
 */
final class EnableOnCheckListener implements ItemListener {

  private final CaptionPanel checkBox;

  EnableOnCheckListener(CaptionPanel checkBox) {
    this.checkBox = checkBox;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    int state = e.getStateChange();

    this.checkBox.setEnabled(state == ItemEvent.SELECTED);
  }

}
