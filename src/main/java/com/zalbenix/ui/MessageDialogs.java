package com.zalbenix.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Message dialogs that tell apart how they were closed.
 */
public class MessageDialogs {

    /**
     * Asks a question, as JOptionPane.showConfirmDialog does, and returns the option chosen:
     * JOptionPane.CLOSED_OPTION when the window was closed, and -2 when the dialog was left with
     * the Escape key (so the caller can ignore the release of that key).
     */
    public static int showConfirmDialog(Component parent, Object message, String title,
                                        int optionType) {
        final JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, optionType);
        final boolean[] escaped = { false };
        // The option pane binds Escape to its "close" action; this one also remembers the key.
        pane.getActionMap().put("close", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                escaped[0] = true;
                pane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
            }
        });
        JDialog dialog = pane.createDialog(parent, title);
        dialog.setVisible(true);
        dialog.dispose();
        if (escaped[0]) {
            return -2;
        }
        Object value = pane.getValue();
        return (value instanceof Integer) ? ((Integer) value).intValue() : JOptionPane.CLOSED_OPTION;
    }
}
