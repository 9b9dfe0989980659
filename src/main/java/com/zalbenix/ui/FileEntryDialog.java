package com.zalbenix.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.zalbenix.utils.Messages;

/**
 * Asks for a file and a name for it, such as a plug-in's jar and the plug-in's name, and has the
 * entry checked by a validator. An entry the validator rejects is reported with the given title
 * and message, and counts as cancelled. The labels come from the messages under the keys
 * fileentry.title, fileentry.file, fileentry.name and fileentry.browse.
 */
public class FileEntryDialog {

    protected Messages messages;
    protected String badTitleKey;
    protected String badMessageKey;
    protected FileEntryValidator validator;
    protected Component parent;
    protected JFileChooser chooser;

    /**
     * @param messages the strings of the dialog
     * @param badTitleKey the key of the title shown when an entry is rejected
     * @param badMessageKey the key of the message shown when an entry is rejected
     * @param validator checks the entries
     * @param parent the component the dialog is shown over
     */
    public FileEntryDialog(Messages messages, String badTitleKey, String badMessageKey,
            FileEntryValidator validator, Component parent) {
        this.messages = messages;
        this.badTitleKey = badTitleKey;
        this.badMessageKey = badMessageKey;
        this.validator = validator;
        this.parent = parent;
    }

    /**
     * Asks for a new entry; null when the user cancels or the entry is rejected.
     */
    public FileEntry askNewEntry() {
        FileEntry entry = new FileEntry(null, "");
        if (editEntry(entry))
            return entry;
        return null;
    }

    /**
     * Lets the user change the entry. The entry is changed only when the user accepts a valid
     * one; then true is returned.
     */
    public boolean editEntry(FileEntry entry) {
        final JTextField fileField = new JTextField(entry.getFile() == null ? "" : entry.getFile().getPath(), 30);
        JTextField nameField = new JTextField(entry.getDescription() == null ? "" : entry.getDescription(), 30);
        JButton browseButton = new JButton(messages.getString("fileentry.browse"));
        browseButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (chooser == null)
                        chooser = new JFileChooser();
                    if (fileField.getText().length() > 0)
                        chooser.setSelectedFile(new File(fileField.getText()));
                    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
                        fileField.setText(chooser.getSelectedFile().getPath());
                }
            });
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy = 0;
        panel.add(new JLabel(messages.getString("fileentry.file")), constraints);
        constraints.weightx = 1;
        panel.add(fileField, constraints);
        constraints.weightx = 0;
        panel.add(browseButton, constraints);
        constraints.gridy = 1;
        panel.add(new JLabel(messages.getString("fileentry.name")), constraints);
        constraints.gridwidth = 2;
        panel.add(nameField, constraints);
        int answer = JOptionPane.showConfirmDialog(parent, panel, messages.getString("fileentry.title"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION || fileField.getText().length() == 0)
            return false;
        FileEntry newEntry = new FileEntry(new File(fileField.getText()), nameField.getText());
        if (validator != null && !validator.validate(newEntry)) {
            JOptionPane.showMessageDialog(parent, messages.getString(badMessageKey),
                messages.getString(badTitleKey), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        entry.setEntry(newEntry.getFile(), newEntry.getDescription());
        return true;
    }


    /**
     * Checks an entry the user gave.
     */
    public interface FileEntryValidator {

        /**
         * True when the entry can be used.
         */
        public boolean validate(FileEntry entry);
    }
}
