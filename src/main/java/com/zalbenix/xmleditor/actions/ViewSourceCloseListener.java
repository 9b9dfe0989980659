/*
 * Closes the view-source dialog when its close button is pressed.
 */
package com.zalbenix.xmleditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class ViewSourceCloseListener implements ActionListener {
    private final JDialog dialog;

    ViewSourceCloseListener(JDialog ad) {
        this.dialog = ad;
    }

    public void actionPerformed(ActionEvent e) {
        // Hides the dialog rather than disposing of it.
        dialog.hide();
    }
}
