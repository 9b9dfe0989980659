package com.zalbenix.ui;

import java.awt.Component;

import com.zalbenix.utils.Messages;

/**
 * Lets the user choose a file and a name for it, accepting only what the filter accepts. It is
 * the FileEntryDialog with a filter in place of the validator.
 */
public class ItemChooser extends FileEntryDialog {

    /**
     * @param messages the strings of the dialog
     * @param badMessageKey the key of the message shown when the filter rejects a choice
     * @param badTitleKey the key of the title shown when the filter rejects a choice
     * @param filter accepts the choices
     * @param parent the component the dialog is shown over
     */
    public ItemChooser(Messages messages, String badMessageKey, String badTitleKey,
            final ItemFilter filter, Component parent) {
        super(messages, badTitleKey, badMessageKey,
            new FileEntryDialog.FileEntryValidator() {
                public boolean validate(FileEntry entry) {
                    return filter.accept(entry);
                }
            }, parent);
    }

    /**
     * Asks for a new item; null when the user cancels or the filter rejects it.
     */
    public FileEntry getSelectedItem() {
        return askNewEntry();
    }

    /**
     * Lets the user change the item; true when it was changed to one the filter accepts.
     */
    public boolean isValidItem(FileEntry item) {
        return editEntry(item);
    }


    /**
     * Decides which items can be chosen.
     */
    public interface ItemFilter {

        public boolean accept(FileEntry item);
    }
}
