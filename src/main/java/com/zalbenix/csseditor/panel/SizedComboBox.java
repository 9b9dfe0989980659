/*
 * Combo box returning one shared 300 by 25 Dimension as its minimum, preferred and maximum size.
 */
package com.zalbenix.csseditor.panel;

import java.awt.Dimension;

import javax.swing.JComboBox;

final class SizedComboBox extends JComboBox {
	Dimension size = new Dimension(300, 25);

	SizedComboBox(Object[] items) {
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
