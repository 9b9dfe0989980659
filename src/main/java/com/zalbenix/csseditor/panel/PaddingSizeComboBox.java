/*
 * Combo box whose minimum, preferred and maximum sizes are one shared 300 by 25 Dimension, fixing
 * its layout size.
 */
package com.zalbenix.csseditor.panel;

import java.awt.Dimension;

import javax.swing.JComboBox;

final class PaddingSizeComboBox extends JComboBox {
	Dimension size = new Dimension(300, 25);

	PaddingSizeComboBox(Object[] items) {
		super(items);
	}

	public Dimension getMaximumSize() {
		return size;
	}

	public Dimension getMinimumSize() {
		return size;
	}

	public Dimension getPreferredSize() {
		return size;
	}
}
