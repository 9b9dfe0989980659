package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * Displays or hides the dialog with
 * preprocessor messages.
 *
 */
public class TogglePreprocessorAction extends AbstractAction {

	private CSSEditor editor;

	/**
	 * Creates the Toggle preprocessor action for the specified CSS editor.
	 */
    public TogglePreprocessorAction(CSSEditor editor) {
        super("togglepreproaction");
		this.editor = editor;
    }

	/**
	 * Displays/hides the preprocessor info dialog.
	 */
    public void actionPerformed(ActionEvent e) {
        // The action must be fired by a check box menu item; its state decides visibility and the
        // stored flag.
        boolean show = ((JCheckBoxMenuItem) e.getSource()).getState();
        if (show) {
            CSSEditor.ppiDialog.setVisible(true);
            CSSEditor.displayPP = true;
        } else {
            CSSEditor.ppiDialog.setVisible(false);
            CSSEditor.displayPP = false;
        }
    }

}
