/*
 * Combo box over the given items that always reports index 4 as selected.
 */
package com.zalbenix.csseditor.panel;

import javax.swing.JComboBox;

final class PresetComboBox extends JComboBox {
	PresetComboBox(Object[] items) {
		super(items);
	}

	public int getSelectedIndex() {
		return 4;
	}
}
