package com.zalbenix.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import com.zalbenix.utils.HelpManager;
import com.zalbenix.utils.HelpProvider;

/**
 * The base of the application's dialogs. Escape calls escapePressed, which hides the dialog
 * unless a subclass does otherwise. A subclass that gives a help ID has the dialog tied to that
 * help topic each time it is shown: through its help manager when it has one, otherwise through
 * its help provider.
 */
public class BaseDialog extends JDialog {

    public BaseDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escapePressed");
        getRootPane().getActionMap().put("escapePressed",
            new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    escapePressed();
                }
            });
    }

    public BaseDialog(Frame owner, boolean modal) {
        this(owner, null, modal);
    }

    /**
     * Called when Escape is pressed in the dialog.
     */
    protected void escapePressed() {
        setVisible(false);
    }

    /**
     * The help ID of the dialog; null or empty for none.
     */
    protected String getHelpID() {
        return null;
    }

    /**
     * The help manager that ties the dialog to its help topic; null to use the help provider.
     */
    protected HelpManager getHelpManager() {
        return null;
    }

    /**
     * The help provider that ties the dialog to its help topic when it has no help manager.
     */
    protected HelpProvider getLocaleManager() {
        return null;
    }

    /**
     * The help is tied before the dialog shows, because a modal dialog returns from show only
     * when it is hidden again.
     */
    public void show() {
        String helpID = getHelpID();
        if (helpID != null && helpID.length() > 0) {
            HelpManager helpManager = getHelpManager();
            if (helpManager != null) {
                helpManager.showHelp(this, helpID);
            } else {
                HelpProvider helpProvider = getLocaleManager();
                if (helpProvider != null)
                    helpProvider.enableHelpKey(getRootPane(), helpID);
            }
        }
        super.show();
    }

    /**
     * Unties the dialog from the help manager's topic.
     */
    public void dispose() {
        HelpManager helpManager = getHelpManager();
        if (helpManager != null)
            helpManager.hideHelp(this);
        super.dispose();
    }
}
