/*
 * Combo box that reports one 300 by 25 size as its minimum, preferred and maximum size, so
 * honouring layouts neither stretch nor shrink it.
 */
package com.zalbenix.csseditor.panel;

import java.awt.Dimension;

import javax.swing.JComboBox;

    final class FixedSizeComboBox extends JComboBox {
      Dimension fixedSize = new Dimension(300, 25);
      FixedSizeComboBox(Object[] items) {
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
