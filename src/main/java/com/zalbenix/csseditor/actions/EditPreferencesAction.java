package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.PreferencesDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Displays a preferences dialog.
 *
 * 
 */
public class EditPreferencesAction extends AbstractAction {

	private CSSEditor editor;
	PreferencesDialog prefsDialog;

	/**
	 * Creates the edit preferences action for the specified CSS editor.
	 */
	public EditPreferencesAction(CSSEditor editor) {
		super("editprefs");
		this.editor = editor;
	}

	/**
	 * Displays the preferences dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		if (editor.getRulesTree() != null) {
			editor.getRulesTree().requestFocus();
		}
		// The dialog is created and registered for locale and look-and-feel changes only once,
		// then reset on every showing.
		if (prefsDialog == null) {
			prefsDialog = new PreferencesDialog(editor, true);
			CSSEditor.addLocaleChangeListener(prefsDialog);
			CSSEditor.addLAFActionListener(prefsDialog);
		}
		prefsDialog.reset();
		prefsDialog.show();
	}
}
