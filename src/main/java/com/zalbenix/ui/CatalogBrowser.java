/*
 * Lets the user pick one catalog entry in a modal dialog and registers the chosen entry's public
 * id and formal system identifier with the given CatalogResolver. Both selectEntry and loadUrl
 * lead to the same flow: check the catalog, build the dialog on the first call only, clear
 * accepted, then show the dialog. The show call blocks until actionPerformed hides the dialog, and
 * accepted then decides what happens. EntryRenderer draws each listed entry by its public id. The
 * saving side of the interface does nothing and returns false, and the remaining methods return
 * fixed numbers or strings from the message bundle.
 */
package com.zalbenix.ui;

import com.arbortext.catalog.Catalog;
import com.arbortext.catalog.CatalogEntry;
import com.zalbenix.utils.Messages;
import com.zalbenix.utils.debug.DebugLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class CatalogBrowser
    implements CatalogSource,
               ActionListener {
    /**
     * Read once from the message bundle in the constructor; it is the dialog title and the result
     * of getName.
     */
    String title;
    Messages messages;
    Catalog catalog;
    /**
     * Cleared by the first selectEntry call that gets past the catalog checks; until then dialog,
     * entryList, okButton and cancelButton are null.
     */
    boolean firstUse = true;
    JButton okButton;
    JButton cancelButton;
    JList entryList;
    JDialog dialog;
    /**
     * Set only by the OK button and reset to false before each showing, so it reflects the latest
     * showing alone.
     */
    boolean accepted;

    private final static String BROWSE_KEY = "cataloghelper.browse";
    private final static String NAME_KEY = "cataloghelper.name";
    private final static String TITLE_KEY = "cataloghelper.title";
    private final static String OK_KEY = "cataloghelper.ok";
    private final static String CANCEL_KEY = "cataloghelper.cancel";
    public final static String NOT_FOUND_KEY = "cataloghelper.notfound";

    public CatalogBrowser(Messages messages, Catalog catalog) {
        this.messages = messages;
        title = messages.getString(NAME_KEY);
        this.catalog = catalog;
    }

    /**
     * Both buttons hide the dialog, which ends the blocking show call in selectEntry; only OK
     * marks the choice as accepted, so Cancel leaves accepted false.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == okButton) {
            accepted = true;
            dialog.hide();
        }
        if (source == cancelButton)
            dialog.hide();
    }

    /**
     * Returns true only after OK has led to an entry being added to cr. A missing catalog, an
     * empty catalog, Cancel or any exception gives false, and exceptions are logged here rather
     * than passed to the caller.
     */
    public boolean selectEntry(CatalogResolver cr)
        throws IOException {
        try {
            if (catalog == null) {
                Thread.dumpStack();

                JOptionPane.showMessageDialog(cr, messages.getString(NOT_FOUND_KEY));

                DebugLog.log("cat not set");
                return false;
            }

            Vector entries = catalog.getCatalogEntries();

            // Checked before the dialog is built, so an empty catalog never creates the dialog or
            // clears firstUse.
            if (entries == null || entries.size() == 0) {
                JOptionPane.showMessageDialog(cr, messages.getString(NOT_FOUND_KEY));
                return false;
            }

            // The dialog is built once and reused afterwards.
            if (firstUse) {
                firstUse = false;
                // Modal with no owner frame, so the show call in selectEntry does not return until
                // the dialog is hidden.
                dialog = new JDialog((Frame)null, title, true);
                Container container = dialog.getContentPane();
                GridBagLayout gridBagLayout = new GridBagLayout();
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                container.setLayout(gridBagLayout);

                // Setup the rest

                JLabel titleLabel = new JLabel(messages.getString(TITLE_KEY));
                titleLabel.setFont(new Font("dialog", Font.PLAIN, 20));
                titleLabel.setForeground(new Color(0, 0, 0x80));
                gridBagConstraints.fill = GridBagConstraints.BOTH;
                gridBagConstraints.insets = new java.awt.Insets(5, 2, 5, 2);
                gridBagConstraints.gridx = 0;
                gridBagLayout.setConstraints(titleLabel, gridBagConstraints);
                container.add(titleLabel);

                // Only entries without a public id or with a DTD public id are listed.
                DefaultListModel entryListModel = new DefaultListModel();
                // The list model is filled inside the first-use block, so later calls show the
                // entries read when the dialog was first built.
                for (int i = 0; i < entries.size(); ++i) {
                    CatalogEntry entry = (CatalogEntry)entries.elementAt(i);

                    String publicId = entry.publicId();

                    // The search for "//DTD" starts at index 3; in "-//Example//DTD Sample//EN" it
                    // is found at index 10, so that entry is listed, while "-//Example//ENTITIES
                    // Sample//EN" is left out.
                    if (publicId == null || publicId.indexOf("//DTD", 3) != -1)
                        entryListModel.addElement(entry);
                }

                entryList = new JList(entryListModel);
                entryList.setCellRenderer(new EntryRenderer());
                entryList.setMinimumSize(entryList.getPreferredSize());
                JScrollPane scrollPane = new JScrollPane(entryList);

                // The list sits on row 1 under the title, spans two columns and takes all spare
                // width and height.
                gridBagConstraints.gridy = 1;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.weighty = 1.0;
                gridBagConstraints.gridwidth = 2;

                gridBagLayout.setConstraints(scrollPane, gridBagConstraints);
                container.add(scrollPane);

                // The buttons below

                Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 8));
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 3;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.weighty = 0.0;
                // Weighty 0 keeps the button row at its natural height, so a resized dialog grows
                // only the list.
                gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

                gridBagLayout.setConstraints(buttonPanel, gridBagConstraints);
                container.add(buttonPanel);

                okButton = new JButton(messages.getString(OK_KEY));
                okButton.addActionListener(this);

                // Make it so the Enter key triggers the OK button.

                dialog.getRootPane().setDefaultButton(okButton);

                buttonPanel.add(okButton);

                cancelButton = new JButton(messages.getString(CANCEL_KEY));
                cancelButton.addActionListener(this);
                buttonPanel.add(cancelButton);

                // Packing is done once; the size set before every showing overrides the packed
                // size.
                dialog.pack();
            }

            // Needed because the dialog is reused: without the reset, an OK from an earlier
            // showing would count as acceptance after a later Cancel.
            accepted = false;
            dialog.setSize(new Dimension(400, 500));
            dialog.show(); // Blocks

            if (accepted) {
                CatalogEntry selected = (CatalogEntry)entryList.getSelectedValue();

                // The selected entry's public id is the key both for the new resolver entry and
                // for its flags.
                cr.addEntry(selected.publicId(), selected.formalSystemIdentifier(), null, null);
                cr.setEntryFlags(selected.publicId(), 4);

                return true;
            }
        }
        catch (Exception e) {
            DebugLog.logException(e);
        }
        return false;
    }

    public String getBrowseLabel() {
        return messages.getString(BROWSE_KEY);
    }

    public boolean loadUrl(CatalogResolver cr)
        throws IOException {
        return selectEntry(cr);
    }

    public int getType() {
        return 4;
    }

    /**
     * Nothing is saved into a catalog.
     */
    public boolean loadIntoTarget(SavePane savePane) {
        return false;
    }

    public String getButtonText() {
        return getBrowseLabel();
    }

    public boolean submit(SavePane savePane) {
        return loadIntoTarget(savePane);
    }

    public int getOrder() {
        return 4;
    }

    public String getName() {
        return title;
    }

    /**
     * Always returns true.
     */
    public boolean isApplicable(SavePane savePane)
        throws IOException {
        try {
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    // Inner classes

    class EntryRenderer
        extends JLabel
        implements ListCellRenderer {
        Color foreground, background;

        public EntryRenderer() {
            setOpaque(true);
            background = Color.white;
            foreground = getForeground();
        }

        /**
         * One label serves every cell. Its text is set to the entry's public id, and when the cell
         * is selected the two stored colours swap, so the text is drawn white on the original
         * foreground colour.
         */
        public Component getListCellRendererComponent(JList list,
                                                      Object value, // Contains CatalogEntry
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            CatalogEntry entry = (CatalogEntry)value;
            setText(entry.publicId());

            if (!isSelected) {
                setBackground(background);
                setForeground(foreground);
            }
            else {
                setBackground(foreground);
                setForeground(background);
            }
            return this;
        }

    }

}
