package com.zalbenix.ui;

import javax.swing.JComponent;
import javax.swing.UIManager;

import com.zalbenix.share.utils.PluginConfigurationListEditPanel;
import com.zalbenix.share.utils.UIFactory;
import com.zalbenix.utils.LocaleEvent;

/**
 * The application's list editor for the list on a plug-in's configuration page: a
 * ListEditorPanel labelled with the plug-in's texts.
 */
public class UiListEditPanel extends ListEditorPanel implements UIFactory.ListEditPanel {

    protected PluginConfigurationListEditPanel source;

    public UiListEditPanel(PluginConfigurationListEditPanel source) {
        this.source = source;
        updateTexts();
    }

    /**
     * The texts come from the plug-in; the OK and Cancel labels are those of the look and feel.
     */
    protected void updateTexts() {
        titledBorder.setTitle(source.getTitle());
        addButton.setText(source.getAddLabel());
        editButton.setText(source.getEditLabel());
        deleteButton.setText(source.getDeleteLabel());
        inputTitle = source.getTitle();
        inputMessage = source.getAddLabel();
        editTitle = source.getTitle();
        deleteTitle = source.getTitle();
        deletePrefix = source.getDeleteLabel();
        okLabel = UIManager.getString("OptionPane.okButtonText");
        cancelLabel = UIManager.getString("OptionPane.cancelButtonText");
    }

    public JComponent getComponent() {
        return this;
    }

    /**
     * The texts belong to the plug-in, which sets them again for a new locale.
     */
    public void localeChanged(LocaleEvent event) {
        updateTexts();
        repaint();
    }
}
