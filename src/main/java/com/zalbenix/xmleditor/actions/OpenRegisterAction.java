/*
 * Registered as "openregister" and always enabled, this action asks the single editor instance to
 * open its register dialog.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OpenRegisterAction extends AbstractAction {


    public OpenRegisterAction() {
        super("openregister");
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {

        XMLEditor editor = XMLEditor.getInstance();

        editor.openRegisterDialog();


    }

}
