package com.zalbenix.dialogs;

import java.awt.Frame;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.ui.BaseDialog;

/**
 * A dialog built from an editor's resources and settings, which it keeps for its subclass. Its
 * help comes from the subclass's help manager (see BaseDialog).
 */
public class ConfigurableDialog extends BaseDialog {

    protected ResourcesSource resources;
    protected PropertiesSource settings;

    /**
     * @param parent the owner frame
     * @param modal modality
     * @param resources the strings of the dialog
     * @param settings the settings of the dialog
     */
    public ConfigurableDialog(Frame parent, boolean modal, ResourcesSource resources, PropertiesSource settings) {
        super(parent, modal);
        this.resources = resources;
        this.settings = settings;
    }
}
