package com.zalbenix.share.utils;

import java.util.Vector;

import javax.swing.JComponent;

/**
 * A list of strings on the configuration page of a plug-in, which the user can add to, edit and
 * delete from. The plug-in gives the texts; the editor itself is built by the application's
 * UIFactory when the component is first asked for.
 */
public class PluginConfigurationListEditPanel {

    protected String title;
    protected String addLabel;
    protected String editLabel;
    protected String deleteLabel;
    /**
     * Items set before the editor is built; handed to it when it is built.
     */
    protected Vector items = new Vector();
    protected UIFactory.ListEditPanel realPanel;

    /**
     * @param title the title of the list, also used for the questions it asks
     * @param addLabel the text of the add button and of the question for a new item
     * @param editLabel the text of the edit button
     * @param deleteLabel the text of the delete button and of the question before deleting
     */
    public PluginConfigurationListEditPanel(String title, String addLabel, String editLabel, String deleteLabel) {
        this.title = title;
        this.addLabel = addLabel;
        this.editLabel = editLabel;
        this.deleteLabel = deleteLabel;
    }

    public String getTitle() {
        return title;
    }

    public String getAddLabel() {
        return addLabel;
    }

    public String getEditLabel() {
        return editLabel;
    }

    public String getDeleteLabel() {
        return deleteLabel;
    }

    /**
     * The editor built by the installed UIFactory; null when the application installed none.
     */
    public JComponent getComponent() {
        if (realPanel == null) {
            realPanel = UIFactory.createListEditPanel(this);
            if (realPanel == null)
                return null;
            realPanel.setItems(items);
        }
        return realPanel.getComponent();
    }

    /**
     * The strings of the list, as the user left them.
     */
    public Vector getItems() {
        if (realPanel != null)
            return realPanel.getItems();
        return new Vector(items);
    }

    public void setItems(Vector items) {
        this.items = new Vector(items);
        if (realPanel != null)
            realPanel.setItems(items);
    }
}
