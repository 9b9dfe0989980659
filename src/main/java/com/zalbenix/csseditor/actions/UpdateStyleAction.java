package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Updates the style model after changes to the display properties.
 *
 * 
 */
public class UpdateStyleAction extends AbstractAction {

	private CSSEditor editor;

	/**
	 * Creates the update style action for the specified CSS editor.
	 */
    public UpdateStyleAction(CSSEditor editor) {
        super("updatestyleaction");
		this.editor = editor;
    }

	/**
	 * Updates the style model after changes to the display properties.
	 */
    public void actionPerformed(ActionEvent e) {
		// Focus and plugin tab are committed before the style is updated and the processing
		// instruction refreshed from the sheet.
		editor.getRulesTree().requestFocus();
		editor.savePluginTab();
		editor.updateStyle();
		editor.changePI(editor.getCSS().getStylePI());
    }

}
