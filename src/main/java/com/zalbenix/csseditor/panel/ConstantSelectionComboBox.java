package com.zalbenix.csseditor.panel;

import javax.swing.JComboBox;

	final class ConstantSelectionComboBox extends JComboBox {
	  ConstantSelectionComboBox(Object[] items) {
	    super(items);
	  }

	  // always reports the third entry as selected
	  public int getSelectedIndex() {
	    // Fixed at 2 whatever the user picks; fewer than three items gives an index out of range.
	    return 2;
	  }
	}
