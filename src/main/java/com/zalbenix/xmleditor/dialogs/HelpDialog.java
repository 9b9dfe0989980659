/*
 * Help dialog whose dialog framework is configured with the editor's resources, settings and help
 * manager.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.dialogs.ConfigurableDialog;
import com.zalbenix.utils.HelpManager;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.help.EditorHelpManager;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.Frame;

public class HelpDialog extends ConfigurableDialog {

    /** Creates a new instance of HelpDialog */
    public HelpDialog(Frame parent, boolean modal) {
        // The parent argument is not passed on; the owner is always the editor's main frame.
        super(XMLEditor.getInstance().getFrame(), modal, Resources.getInstance(), XmlEditorSettings.getInstance());
    }
    
    public void handleClick(String elementID) {
    }
    
    /**
     * Standalone launcher that opens the dialog modally.
     */
    public static void main(String args[]) {
        HelpDialog dialog = new HelpDialog(null, true);
        
        dialog.show();
    }

    /**
     * Help comes from the editor-wide EditorHelpManager singleton.
     */
    public HelpManager getHelpManager() {
        return EditorHelpManager.getInstance();
    }
}
