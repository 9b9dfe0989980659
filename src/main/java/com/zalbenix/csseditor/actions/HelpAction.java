/*
 * Asks the editor to load its help, then shows the help broker's display if the editor has a
 * broker.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Loads and displays the help.
 *
 */
public class HelpAction extends AbstractAction {

	private CSSEditor editor;

    public HelpAction(CSSEditor editor) {
        super("showhelp");
		this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        editor.loadHelp();
        // Read after loadHelp so a broker set up by that call is used; with none, nothing is
        // shown.
        if (editor.getHelpBroker() != null) {
        	editor.getHelpBroker().setDisplayed(true);
        }
    }

}
