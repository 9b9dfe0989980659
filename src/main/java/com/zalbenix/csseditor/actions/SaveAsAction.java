package com.zalbenix.csseditor.actions;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.FileChooser;
import com.zalbenix.chooser.FileTypeChoice;
import com.zalbenix.chooser.NiceTypeKeys;
import com.zalbenix.chooser.SaveDialog;
import com.zalbenix.chooser.SaveFileTypeChoice;
import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.BrokerOpenerThread;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.csseditor.utils.Settings;
import com.zalbenix.net.Locations;
import com.zalbenix.net.UrlUtils;
import com.zalbenix.utils.FileToUrl;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Saves the currently selected style sheet to a new location.
 *
 */
public class SaveAsAction extends AbstractAction {

	private CSSEditor editor;

    private final static String NEW_TITLE_KEY = "newsave.title";
    /** The category of style sheets in the chooser and the history. */
    private final static String STYLESHEET = "3";

	/**
	 * Creates the save as action for the specified CSS editor.
	 */
    public SaveAsAction(CSSEditor editor) {
        super("saveasaction");
        this.editor = editor;
    }

	/**
	 * Displays a save dialog and saves the current style sheet with a new name; the sheet is
	 * known by that name from then on.
	 */
	public void actionPerformed(ActionEvent e) {
		CSSStyleSheet2 styleSheet = editor.getCSS();
		if (styleSheet == null) {
			return;
		}
		// Panel edits are taken before the dialog so they are part of the saved sheet.
		editor.getRulesTree().requestFocus();
		if ((editor.getCurrentPanel() != null) && !editor.getCurrentPanel().unload()) {
			return;
		}
		ChosenResource target = chooseTarget(editor, NEW_TITLE_KEY);
		if (target == null) {
			// A cancelled save only beeps.
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		saveTo(target);
	}

	/**
	 * Asks where to save a style sheet, in a save dialog with the title of the key.
	 * @return the place chosen, or null when the dialog was cancelled
	 */
	static ChosenResource chooseTarget(CSSEditor editor, String titleKey) {
		Resources resources = Resources.getInstance();
		Settings settings = Settings.instance();
		FileTypeChoice[] choices = new FileTypeChoice[] {
			new SaveFileTypeChoice(resources,
				Resources.getResourceString(NiceTypeKeys.getInstance().getTypeKey(STYLESHEET)),
				Locations.create(false, resources, settings), STYLESHEET, false) };
		Dimension size = FileChooser.getDialogSize(settings);
		SaveDialog saveDialog = new SaveDialog(editor.getFrame(), editor.getHistoryManager(),
			Resources.getResourceString(titleKey), choices, resources, size.width, size.height, false);
		saveDialog.show();
		FileChooser.storeDialogSize(settings, saveDialog.getSize());
		saveDialog.dispose();
		return saveDialog.isApproved() ? choices[0].getHistoryInfo() : null;
	}

	/**
	 * Saves the current style sheet to the resource (a file: URL or a file path) and makes the
	 * resource the sheet's own: the tab, the title, the open documents and the recent files
	 * follow it.
	 */
	public void saveTo(ChosenResource target) {
		CSSStyleSheet2 styleSheet = editor.getCSS();
		ChosenResource previous = styleSheet.getCSSInfo();
		styleSheet.setCSSInfo(target);
		styleSheet.setEndOfLine(FileToUrl.endOfLineFor(Settings.getInstance().getPropertyAsInt("endoflinetype")));
		try {
			styleSheet.save();
		} catch (Throwable throwable) {
			styleSheet.setCSSInfo(previous);
			JOptionPane.showMessageDialog(null, throwable.toString(), " OK ", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String path = target.getSystemID();
		int docNr = editor.getCurrentDocumentNumber();
		// The tab title is the part after the last "/".
		editor.getTabbedPane().setTitleAt(docNr, UrlUtils.toDisplayString(path.substring(path.lastIndexOf("/") + 1)));
		// The open-document map is keyed by the new path so later opens of it switch to this tab.
		if (BrokerOpenerThread.openDocuments.get(new Integer(docNr)) != null) {
			BrokerOpenerThread.removeDocumentNumber(docNr);
		}
		BrokerOpenerThread.openDocuments.put(path, new Integer(docNr));
		editor.setStatus(CSSEditor.DOCUMENT_LOADED_STATE);
		editor.setUIState(CSSEditor.DOCUMENT_LOADED_STATE);
		editor.updateTitle();
		editor.addToRecentlyUsed(target);
		editor.updateStyle();
	}

}
