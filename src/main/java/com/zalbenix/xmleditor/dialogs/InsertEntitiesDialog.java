/*
 * Entity insertion dialog set up with the editor's resources and the help topic
 * "edit.insert.entities".
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.text.dialogs.InsertEntityDialog;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.xmleditor.help.EditorHelpManager;
import com.zalbenix.xmleditor.utils.Resources;

import java.awt.Frame;

public class InsertEntitiesDialog extends  com.zalbenix.text.dialogs.InsertEntityDialog {
    /** Creates a new instance of InsertEntitiesDialog */
    public InsertEntitiesDialog( Frame parent, boolean modal) {
        super(parent, modal, Resources.getInstance());
        setHelpInfo();
    }
    
    /**
     * Detaches help before the parent class re-localizes the dialog, then attaches it again.
     */
    public void localeChanged(LocaleEvent event) {
       disableHelpInfo();
       super.localeChanged(event);
       setHelpInfo();
    }

    protected void setHelpInfo() {
          EditorHelpManager.getInstance().showHelp(this, "edit.insert.entities");
    }
    
    protected void disableHelpInfo() {
          EditorHelpManager.getInstance().hideHelp(this);
    }
}
