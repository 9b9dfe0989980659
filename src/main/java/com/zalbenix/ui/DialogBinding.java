package com.zalbenix.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Action;
import javax.swing.JDialog;

/**
 * Keeps the "dialog_active" value of an action in step with whether its dialog is showing, so
 * buttons and menu items of the action can show the dialog's state. release ends this.
 */
public class DialogBinding {

    private static final String DIALOG_ACTIVE = "dialog_active";

    protected Action action;
    protected JDialog dialog;
    protected ComponentAdapter listener;

    public DialogBinding(Action action, JDialog dialog) {
        this.action = action;
        this.dialog = dialog;
        listener = new ComponentAdapter() {
            public void componentShown(ComponentEvent event) {
                DialogBinding.this.action.putValue(DIALOG_ACTIVE, Boolean.TRUE);
            }

            public void componentHidden(ComponentEvent event) {
                DialogBinding.this.action.putValue(DIALOG_ACTIVE, Boolean.FALSE);
            }
        };
        dialog.addComponentListener(listener);
    }

    /**
     * Stops following the dialog; the action keeps its last value.
     */
    public void release() {
        if (listener != null) {
            dialog.removeComponentListener(listener);
            listener = null;
        }
    }
}
