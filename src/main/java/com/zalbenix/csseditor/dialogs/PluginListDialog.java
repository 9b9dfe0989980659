/*
 * Shows the editor's registered plug-ins in a dialog: a scrolling list of names, a read-only
 * description area and a close button, stacked in one grid-bag column. The list stays empty until
 * refreshListData reads the view registry and then the selection process registry, filling
 * pluginInfos and the shown names in step. valueChanged uses the selected row number as an index
 * into pluginInfos, so both must be filled in the same order. The close button, Enter through the
 * default button, and the Escape key listener each dispose the dialog.
 */
package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.share.plugin.PluginViewInfo;
import com.zalbenix.ui.BaseDialog;
import com.zalbenix.ui.PluginFile;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.HelpManager;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PluginListDialog extends BaseDialog implements ListSelectionListener {

    JList  pluginList = new JList();

    JLabel titleLabel = new JLabel();

    JScrollPane listScroll;

    JTextArea descriptionArea = new JTextArea();

    JLabel listLabel = new JLabel();

    JScrollPane descriptionScroll;

    /**
     * Holds one PluginInfo per list row, in row order; refreshListData clears and refills it
     * together with the names handed to pluginList.
     */
    Vector pluginInfos = new Vector();

    JButton closeButton = new JButton();

    CSSEditor editor;


    public PluginListDialog(CSSEditor editor, boolean modal) {
        super(editor.getFrame(), modal);
        this.editor = editor;

        Container contentPane = this.getContentPane();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gridConstraints = new GridBagConstraints();
        contentPane.setLayout(gridbag);

        // titlelabel
        gridConstraints.gridwidth = 1;
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.insets = new Insets(4, 4, 4, 4);
        gridConstraints.gridy = 0;
        gridConstraints.gridx = 0;
        // Every component fills the rest of its row. The same constraints object is reused, so
        // each later section changes only what differs.
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridConstraints.weightx = 0;
        gridConstraints.weighty = 0;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(titleLabel, gridConstraints);
        contentPane.add(titleLabel);

        // pluginList
        listScroll = new JScrollPane(pluginList);
        gridConstraints.fill = GridBagConstraints.BOTH;
        gridConstraints.gridy++;
        gridConstraints.weightx = 1;
        gridConstraints.weighty = 1;
        gridbag.setConstraints(listScroll, gridConstraints);
        contentPane.add(listScroll);

        // listlabel
        gridConstraints.gridy++;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.weighty = 0;
        gridConstraints.weightx = 0;
        gridbag.setConstraints(listLabel, gridConstraints);
        contentPane.add(listLabel);

        // descriptionScroll
        gridConstraints.gridy++;
        gridConstraints.gridheight = 1;
        gridConstraints.fill = GridBagConstraints.BOTH;
        gridConstraints.weighty = 1;
        gridConstraints.weightx = 1;
        // Four rows set the description area's preferred height; with word wrapping and an always
        // shown vertical bar, long usage text scrolls down instead of widening the dialog.
        descriptionArea.setRows(4);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setEditable(false);
        descriptionScroll = new JScrollPane(descriptionArea,
                                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pluginList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pluginList.addListSelectionListener(this);
        gridbag.setConstraints(descriptionScroll, gridConstraints);
        contentPane.add(descriptionScroll);

        // closeButton
        gridConstraints.weightx = 0;
        gridConstraints.weighty = 0;
        closeButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                dispose();
            }
        });
        this.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    PluginListDialog.this.dispose();
                }
            }
        });
        // The constraints still carry the REMAINDER width set for the title label, so the button's
        // cell runs from column 3 to the end of its row; fill NONE with anchor EAST keeps the
        // button at its own size on the right of that cell.
        gridConstraints.gridx = 3;
        gridConstraints.gridy++;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(closeButton, gridConstraints);
        contentPane.add(closeButton);

        // As the root pane's default button, the close button is also triggered by Enter.
        this.getRootPane().setDefaultButton(closeButton);

        // Texts are set before sizing, so getPreferredSize takes the localized label and button
        // widths into account.
        setLocalizedResources();

        setSize(getPreferredSize());
    }


    /**
     * Only the texts are reapplied; the size the constructor set is not recomputed.
     */
    public void localeChanged(LocaleEvent le) {
        setLocalizedResources();
    }


    public void valueChanged(ListSelectionEvent lse) {
        // The index is -1 when no row is selected, for example once the list data is replaced; the
        // description is then cleared.
        int selectedIndex = pluginList.getSelectedIndex();

        if (selectedIndex != -1) {
            // Row i maps to pluginInfos element i because refreshListData adds names and infos in
            // pairs.
            PluginInfo pi = (PluginInfo) pluginInfos.elementAt(selectedIndex);

            // viewInfo is declared as PluginViewInfo, so this test fails only when it is null,
            // which leads to the message below.
            if (pi.getViewInfo() instanceof PluginViewInfo) {
                PluginViewInfo pvi = pi.getViewInfo();
                descriptionArea.setText(pvi.getUsage() + "\n" + pvi.getAboutString());
            } else {
                System.err.println("strange beast: " + pi.getViewInfo());
            }
        } else {
            descriptionArea.setText("");
        }
    }


    /**
     * The constructor leaves the list empty; this method fills it. View plugins come first, then
     * selection process plugins; a plug-in both registries hold appears once.
     */
    public void refreshListData() {
        Vector nameVector = new Vector();
        // Clearing first keeps repeated calls from stacking entries; the names go into a new
        // vector that replaces the list data at the end.
        pluginInfos.removeAllElements();

        // add plugin view plugins
        for (Enumeration en = editor.getPluginViews().getPluginNames(); en.hasMoreElements();) {
            String key = (String) en.nextElement();

            PluginViewInfo pvi = editor.getPluginViews().getPluginViewInfo(key);

            // A key without view info is reported on stderr and left out of both vectors, so rows
            // stay aligned with pluginInfos.
            if (pvi != null) {
                File f = editor.getPluginViews().getPluginFile(key);
                PluginInfo pi = new PluginInfo(pvi, f, key);

                pluginInfos.addElement(pi);
                nameVector.addElement(key);
            } else {
                System.err.println("no pvi for " + key);
            }
        }

        // add selection process plugins
        for (Enumeration en = editor.getSPPluginViews().getPluginNames(); en.hasMoreElements();) {
            String key = (String) en.nextElement();

            PluginViewInfo pvi = editor.getSPPluginViews().getPluginViewInfo(key);

            if (pvi != null) {
                File f = editor.getSPPluginViews().getPluginFile(key);
                PluginInfo pi = new PluginInfo(pvi, f, key);

                // the same class of the same file, registered from the same folder, is listed once
                if (!pluginInfos.contains(pi)) {
                    pluginInfos.addElement(pi);
                    nameVector.addElement(key);
                }
            } else {
                System.err.println("no pvi for " + key);
            }
        }

        // The list is replaced in one call, once both registries have been read.
        pluginList.setListData(nameVector);
    }


    public String getHelpID() {
        return "";
    }


    public HelpManager getHelpManager() {
        return null;
    }


    public void setLocalizedResources() {
        this.setTitle(Resources.getResourceString("listplugins.title"));
        titleLabel.setText(Resources.getResourceString("listplugins.list"));
        listLabel.setText(Resources.getResourceString("listplugins.description"));
        closeButton.setLabel(Resources.getResourceString("global.close"));
    }

    /**
     * Pairs a plug-in's view info with a PluginFile made from its jar file and registry key; the
     * list shows the key, the description comes from the view info.
     */
    static class PluginInfo {

        PluginViewInfo viewInfo = null;

        PluginFile fileInfo = null;

        PluginInfo(PluginViewInfo viewInfo, File jar, String className) {
            this(viewInfo, new PluginFile(jar, className));
        }

        PluginInfo(PluginViewInfo viewInfo, PluginFile fileInfo) {
            this.viewInfo = viewInfo;
            this.fileInfo = fileInfo;
        }

        PluginInfo() {
        }

        PluginFile getFileInfo() {
            return fileInfo;
        }

        PluginViewInfo getViewInfo() {
            return viewInfo;
        }

        /**
         * Equality looks at the PluginFile only, whatever the view info, so the contains check in
         * refreshListData drops a second entry for the same file info; null or any other type
         * gives false.
         */
        public boolean equals(Object obj) {
            if (obj == null) return false;

            if (obj instanceof PluginInfo) {
                PluginInfo comp = (PluginInfo) obj;
                return getFileInfo().equals(comp.getFileInfo());
            } else {
                return false;
            }
        }
    }
}
