package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.BaseDialog;
import com.zalbenix.utils.DefaultHelpProvider;

import java.awt.Frame;

/**
 * A dialog whose help and locale lookups go through the shared DefaultHelpProvider instance. The
 * two-argument constructor passes a null title.
 */
public abstract class BaseEditorDialog extends BaseDialog {

	public BaseEditorDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public BaseEditorDialog(Frame parent, boolean modal) {
		super(parent, null, modal);
	}

	public DefaultHelpProvider getLocaleManager() {
		return DefaultHelpProvider.getInstance();
	}	
}
