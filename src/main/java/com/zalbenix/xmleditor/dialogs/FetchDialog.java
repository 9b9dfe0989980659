/*
 * Fetch dialog built on NetworkFileDialog that narrows the inherited protocol selector to FTP GET
 * and HTTP GET, with HTTP GET preselected. It also relabels the inherited buttons and labels from
 * localized message keys for the current locale.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.xmleditor.XMLEditor;

import java.awt.Frame;

import javax.swing.JPanel;

public class FetchDialog extends NetworkFileDialog {
    public FetchDialog(XMLEditor parent, Frame parentFrame, boolean anchored) {
        super(parent, parentFrame, anchored);
    }
    /**
     * Builds the parent's form first so protocolCombo is populated, then replaces its items; the
     * count check skips clearing a combo that is already empty.
     */
    JPanel createFormPanel() {
        JPanel panel = super.createFormPanel();
        if(protocolCombo.getItemCount()>0)
            protocolCombo.removeAllItems();
        protocolCombo.addItem("FTP GET");
        protocolCombo.addItem("HTTP GET");
        // Selection matches by equality, so this string must stay identical to the item added just
        // above.
        protocolCombo.setSelectedItem("HTTP GET");
        return panel;
    }

    public String getTitleKey() {
        return "network.fetch";
    }
    protected void refreshText() {
        // The localized texts are set between prepareTextRefresh and registerWithTitle.
        prepareTextRefresh();
        setTitle(com.zalbenix.xmleditor.utils.Messages.getString(locale,"fetchframe.dialogtitle"));
        cancelButton.setText(com.zalbenix.xmleditor.utils.Messages.getString(locale,"publishframe.closebutton"));
        okButton.setText(com.zalbenix.xmleditor.utils.Messages.getString(locale,"fetchframe.fetchbutton"));
        serverLabel.setText(com.zalbenix.xmleditor.utils.Messages.getString(locale,"publishframe.serverlabel"));
        protocolLabel.setText(com.zalbenix.xmleditor.utils.Messages.getString(locale,"publishframe.protocollabel"));
        fileLabel.setText(com.zalbenix.xmleditor.utils.Messages.getString(locale,"publishframe.filenamelabel"));
        documentLabel.setText(com.zalbenix.xmleditor.utils.Messages.getString(locale,"publishframe.encodinglabel"));
        pathLabel.setText(com.zalbenix.xmleditor.utils.Messages.getString(locale,"publishframe.userlabel"));
        passwordLabel.setText(com.zalbenix.xmleditor.utils.Messages.getString(locale,"publishframe.passwordlabel"));
        registerWithTitle();
    }             
}
