/*
 * Opens a scripting window for the editor each time the action fires.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.scripting.ScriptingWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowScriptingAction extends AbstractAction {

    public ShowScriptingAction() {
        super("scriptaction");
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        // A new window is created on every call; nothing keeps a reference to it here.
        new ScriptingWindow(XMLEditor.getInstance());
    }

}
