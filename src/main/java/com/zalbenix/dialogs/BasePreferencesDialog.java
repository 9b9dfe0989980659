package com.zalbenix.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.zalbenix.ui.BaseDialog;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.LocaleListener;

/**
 * The base of the editors' preferences dialogs: the content panel of a subclass above an OK and
 * a Cancel button. OK takes the input only when it is valid: onOk applies it (and sets confirmed
 * when something changed), storeSettings stores it, and the dialog closes. Cancel and Escape
 * close the dialog and leave confirmed false. reset shows the settings again before the dialog
 * is opened anew.
 */
public abstract class BasePreferencesDialog extends BaseDialog implements LocaleListener, LookAndFeelListener {

    protected JButton okButton;
    protected JButton cancelButton;
    /**
     * True when the last OK changed something.
     */
    protected boolean confirmed;

    /**
     * The content panel is built here, after the buttons, since a subclass sets the button texts
     * while it builds it.
     *
     * @param owner the component the dialog belongs to and is centred on
     * @param title the title
     * @param modal modality
     */
    public BasePreferencesDialog(Component owner, String title, boolean modal) {
        super(JOptionPane.getFrameForComponent(owner), title, modal);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        getContentPane().add(createContentPanel(), BorderLayout.CENTER);
        initFields();
        loadSettings();
        pack();
        setLocationRelativeTo(owner);
    }

    JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 4));
        okButton = new JButton();
        okButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (isValidInput()) {
                        onOk();
                        storeSettings();
                        setVisible(false);
                    }
                }
            });
        buttonPanel.add(okButton);
        cancelButton = new JButton();
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    cancel();
                }
            });
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(BorderFactory.createEtchedBorder());
        getRootPane().setDefaultButton(okButton);
        return buttonPanel;
    }

    void cancel() {
        confirmed = false;
        setVisible(false);
    }

    protected void escapePressed() {
        cancel();
    }

    /**
     * True when the dialog was left with OK and something changed.
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Shows the settings in the controls again, forgetting an earlier confirmation.
     */
    public void reset() {
        confirmed = false;
        applyChanges();
    }

    public void beforeLAFAction() {
    }

    /**
     * The dialog is packed again, since the new look and feel has other sizes.
     */
    public void afterLAFAction() {
        SwingUtilities.updateComponentTreeUI(this);
        validate();
        pack();
    }

    /**
     * Builds the controls of the dialog.
     */
    protected abstract JComponent createContentPanel();

    /**
     * Prepares the fields once the dialog is built, and after a locale change.
     */
    protected abstract void initFields();

    /**
     * Loads what the dialog needs of the settings once it is built.
     */
    protected abstract void loadSettings();

    /**
     * Sets the texts of the controls for the current locale.
     */
    protected abstract void refreshControls();

    /**
     * Shows the settings in the controls.
     */
    public abstract void applyChanges();

    /**
     * True when the input can be taken.
     */
    protected abstract boolean isValidInput();

    /**
     * Applies the input to the settings, setting confirmed when it changes something.
     */
    protected abstract void onOk();

    /**
     * Stores the settings after OK.
     */
    protected abstract void storeSettings();
}
