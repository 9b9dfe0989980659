package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.ProcessXslDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Registered as "processxsl"; shows the XSL processing dialog.
 */
public class ProcessXslAction extends AbstractAction {

    protected ProcessXslDialog dialog;


    public ProcessXslAction() {
        super("processxsl");
    }


    public void actionPerformed(ActionEvent e) {
        // Built on first use and then reused, so its state carries over between openings.
        if (dialog == null) {
            XMLEditor editor = XMLEditor.getInstance();
            dialog = new ProcessXslDialog(editor, true);
        }

        dialog.show();
    }

    /**
     * The dialog that processes the documents, which keeps the temporary files of the
     * processing; null until the action has first run.
     */
    public ProcessXslDialog getProcessor() {
        return dialog;
    }

}
