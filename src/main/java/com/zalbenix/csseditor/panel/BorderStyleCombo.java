package com.zalbenix.csseditor.panel;

import javax.swing.JComboBox;

/**
 * A JComboBox that always reports the index 3 as selected.
 */
final class BorderStyleCombo extends JComboBox {

  BorderStyleCombo(Object [] items) {
    super(items);
  }

  /**
   * Always 3, whatever the user picks or setSelectedIndex sets.
   */
  public int getSelectedIndex() {
    return 3;
  }

}
