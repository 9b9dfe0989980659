package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.utils.BookmarkHistory;
import com.zalbenix.xml.entityresolvers.EntityBroker;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Quits the CSS editor.
 *
 * 
 */
public class QuitAction extends AbstractAction {

	private CSSEditor editor;

	/**
	 * Creates the Quit action for the specified CSS editor.
	 */
    public QuitAction(CSSEditor editor) {
        super("quitaction");
		this.editor = editor;
	}

	/**
	 * Quits the CSS editor.
	 */
    public void actionPerformed(ActionEvent e) {
		quit();
	}

	/**
	 * Quits the CSS editor, after asking whether modified style sheets are to be saved.
	 */
	public void quit() {
		// Focus is moved to the rules tree first, which may commit pending edits before the
		// modified check.
		if (editor.getRulesTree() != null) {
			editor.getRulesTree().requestFocus();
		}
        // Nothing is closed when the modified check returns false.
        if (editor.checkAllModified()) {
			editor.close();
			editor.saveProperties();
			editor.unRegister();
            // Only a standalone editor clears the entity cache, saves the bookmarks and the
            // recent files and ends the JVM; otherwise the window is just hidden.
            if (editor.isStandalone()) {
				EntityBroker.clearCache();
				BookmarkHistory.getInstance(Resources.getInstance()).save();
				editor.getHistoryManager().save();
				// now ready to exit
				System.exit(0);
            } else {
				editor.setVisible(false);
			}
		}
    }

}
