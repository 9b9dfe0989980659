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

	/**
	 * The help topic of the dialog; subclasses name theirs, here there is none.
	 */
	protected String getTitleKey() {
		return null;
	}

	/**
	 * Links the dialog to its help topic (getTitleKey) in the help of the current locale.
	 */
	protected void registerWithTitle() {
		getLocaleManager().enableHelpKey(getRootPane(), getTitleKey());
	}

	/**
	 * Hands the dialog to the help of the current locale, dropping the topics linked before.
	 */
	protected void registerForLocale() {
		getLocaleManager().enableHelp(getRootPane());
	}
}
