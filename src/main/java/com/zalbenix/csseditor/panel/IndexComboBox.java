/*
 * Combo box over the given items that always reports index 1 as selected.
 */
package com.zalbenix.csseditor.panel;

import javax.swing.JComboBox;

final class IndexComboBox extends JComboBox {
	IndexComboBox(Object[] items) {
		super(items);
	}

	public int getSelectedIndex() {
		return 1;
	}
}
