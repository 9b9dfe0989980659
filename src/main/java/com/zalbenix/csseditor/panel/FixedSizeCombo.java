package com.zalbenix.csseditor.panel;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * A JComboBox whose minimum, preferred and maximum size are always 300x25.
 */
final class FixedSizeCombo extends JComboBox {
  /**
   * The same Dimension object is returned by all three getters, so changing it changes every size.
   */
  Dimension fixedSize = new Dimension(300, 25);

  FixedSizeCombo(Object[] items) {
    super(items);
  }

  public Dimension getMaximumSize() {
    return fixedSize;
  }

  public Dimension getMinimumSize() {
    return fixedSize;
  }

  public Dimension getPreferredSize() {
    return fixedSize;
  }
}
