/*
 * Lets the user switch the UI language. Each action scans the class path for one properties bundle
 * per known language code and offers the languages it finds in a combo box. On confirmation it
 * makes the chosen locale the JVM default and passes it to the editor. The two vectors are filled
 * in step, so index i names the same language in both, and the combo box index picks from locales.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.utils.ListUtils;
import com.zalbenix.utils.LocaleEvent;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Opens a dialog to choose another UI language for the CSS editor.
 *
 * 
 */
public class ChangeLanguageAction extends AbstractAction {

	Vector languageNames;
	Vector locales;
	CSSEditor editor;

	public final static String BUNDLE_PREFIX = "CSSEditor_";
	public final static String PROPERTIES_SUFFIX = ".properties";

	/**
	 * Instantiates a change language action for the specified
	 * <code>CSSEditor</code>.
	 */
	public ChangeLanguageAction(CSSEditor editor) {
		super("changelanguage");
		this.editor = editor;
	}

	/**
	 * Displays a dialog with the available UI translations.
	 */
	public void actionPerformed(ActionEvent e) {
		// Both lists are emptied and refilled on every action, so the languages are scanned again
		// each time rather than cached.
		if (languageNames == null) {
			languageNames = new Vector();
		} else {
			languageNames.removeAllElements();
		}
		if (locales == null) {
			locales = new Vector();
		} else {
			locales.removeAllElements();
		}
		Cursor oldCursor = editor.getCursor();
		editor.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// A null class loader stands for the bootstrap loader, so the system class loader is asked
		// instead.
		ClassLoader loader = CSSEditor.class.getClassLoader();
		String[] languageCodes = ListUtils.getLanguageCodes();
		for (int i = 0; i < languageCodes.length; i++) {
			String languageCode = languageCodes[i];
			// For the code "de" this gives "CSSEditor_de.properties".
			String bundle = BUNDLE_PREFIX + languageCode + PROPERTIES_SUFFIX;
			URL url = loader == null ?
						ClassLoader.getSystemResource(bundle) :
						loader.getResource(bundle);
			// Language codes with no such bundle are skipped.
			if (url != null) {
				Locale locale = new Locale(languageCode.toUpperCase(), languageCode);
				// Each language name is given in that language itself, so every entry reads in its
				// own tongue.
				languageNames.addElement(locale.getDisplayLanguage(locale));
				locales.addElement(locale);
			}
		}
		editor.setCursor(oldCursor);
		// If no bundle was found, no dialog appears.
		if (languageNames.size() > 0 && locales.size() > 0) {
			JComboBox langCombo = new JComboBox(languageNames);
			Object[] options = { Resources.getResourceString("SELECTLANGUAGE_OK"),
								Resources.getResourceString("SELECTLANGUAGE_CANCEL") };
			JOptionPane optionPane = new JOptionPane(new Object[] { langCombo },
														JOptionPane.QUESTION_MESSAGE,
														JOptionPane.OK_CANCEL_OPTION,
														null,
														options,
														options[0]);
			JDialog dialog = optionPane.createDialog(editor,
														Resources.getResourceString("SELECTLANGUAGE"));
			dialog.show();
			// Cancel or closing the dialog leaves a value other than the OK option, so neither the
			// locale nor the editor changes.
			if (optionPane.getValue() != options[0]) {
				return;
			}
			// The locale is made the default, and then the editor is notified (it saves the locale
			// in its settings), so listeners see the new default.
			Locale locale = (Locale) locales.elementAt(langCombo.getSelectedIndex());
			LocaleEvent event = new LocaleEvent(editor, locale);
			Locale.setDefault(locale);
			editor.localeChanged(event);
		}
	}
}
