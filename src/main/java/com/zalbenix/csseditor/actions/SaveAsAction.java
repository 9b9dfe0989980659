package com.zalbenix.csseditor.actions;

import com.zalbenix.css.CSSModel;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.CssOpenerThread;
import com.zalbenix.csseditor.utils.Messages;
import com.zalbenix.ui.Bookmark;
import com.zalbenix.ui.CatalogSource;
import com.zalbenix.ui.FileHelper;
import com.zalbenix.ui.FtpHelper;
import com.zalbenix.ui.NoneChooserOption;
import com.zalbenix.ui.SaveDialog;
import com.zalbenix.ui.SavePane;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Saves the currently selected style sheet to a new location.
 *
 */
public class SaveAsAction extends AbstractAction {

	private CSSEditor editor;
	private CSSModel styleSheet;

    private final static String NEW_CSS_FILE_KEY = "newsave.css";
    private final static String NEW_TITLE_KEY = "newsave.title";

	/**
	 * Creates the save as action for the specified CSS editor.
	 */
    public SaveAsAction(CSSEditor editor) {
        super("saveasaction");
        this.editor = editor;
    }

	/**
	 * Displays a save sheet and saves the current style sheet with a new name.
	 */
	public void actionPerformed(ActionEvent e) {
		// Plugin tab edits are saved before the dialog so they are part of the saved sheet.
		editor.getRulesTree().requestFocus();
		editor.savePluginTab();
        Messages messages = (Messages)Messages.getInstance();
        FileHelper fileDialog = new FileHelper(messages);
        FtpHelper ftpDialog = new FtpHelper(messages);
        NoneChooserOption noneOption = new NoneChooserOption(messages);
        CatalogSource[] cssSources = new CatalogSource[]{ fileDialog,
            ftpDialog, noneOption};
        SavePane[] savePanes = new SavePane[]{
            new SavePane(messages, Messages.getString(
	        	NEW_CSS_FILE_KEY), cssSources, 3)
        	};
        SaveDialog saveDialog = new SaveDialog(editor,
            messages.getMessage(NEW_TITLE_KEY), savePanes, messages, 0, 0);
        saveDialog.show();
        if (saveDialog.isAccepted()) {
        	String cssFilePath = savePanes[0].getPath();
        	styleSheet = editor.getCSS();
			styleSheet.setFilePath(cssFilePath);
			editor.setTitle(new StringBuffer(String.valueOf(Messages.getString("TITLE")))
			    .append(" ( ").append(cssFilePath).append(" )").toString());
			// The tab title is the part after the last "/", for example "dir/site.css" gives
			// "site.css"; a path without "/" is used whole.
			String shortFileName = cssFilePath.substring(cssFilePath.lastIndexOf("/") + 1,
										cssFilePath.length());
			int docNr = editor.getTabbedPane().getSelectedIndex();
			editor.getTabbedPane().setTitleAt(docNr, shortFileName);
			styleSheet.setSourceAndType(cssFilePath, savePanes[0].getType());
			// The open-document map is keyed by the new path so later opens of it switch to this
			// tab.
			CssOpenerThread.openDocuments.put(cssFilePath, new Integer(docNr));
			editor.setStatus(1);
			editor.setUIState(1);
			Bookmark recentFile = savePanes[0].getSavedRecord();
			editor.addToRecentlyUsed(recentFile);
			editor.updateStyle();
        } else {
            // A cancelled save only beeps.
            Toolkit.getDefaultToolkit().beep();
        }
	}

}
