package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.DocumentContexts;
import com.zalbenix.xmleditor.model.SaveActions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SaveAsAction extends AbstractAction
{
    public SaveAsAction()
    {
        super("saveas");
    }

    public void actionPerformed(ActionEvent event)
    {
        saveAs();
    }

    /**
     * Saves the current document context under a new name; failures are printed, not rethrown.
     */
    public void saveAs()
    {
        XMLEditor app = XMLEditor.getInstance();

        // The wait cursor is set before the save; both paths below reach restoreCursor.
        app.setWaitCursor();

        try
        {
            SaveActions.saveContextAs(DocumentContexts.getCurrentId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs even when the save threw, so the stored file name always follows the current
        // context's text and the cursor is always restored.
        XMLEditor.setCurrentDocumentFileName(DocumentContexts.getCurrentText());
        app.restoreCursor();
    }
}
