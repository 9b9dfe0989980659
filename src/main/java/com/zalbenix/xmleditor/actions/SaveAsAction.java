package com.zalbenix.xmleditor.actions;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.FileChooser;
import com.zalbenix.chooser.FileTypeChoice;
import com.zalbenix.chooser.NiceTypeKeys;
import com.zalbenix.chooser.SaveDialog;
import com.zalbenix.chooser.SaveFileTypeChoice;
import com.zalbenix.net.Locations;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.DocumentData;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.LocalCopyStore;
import com.zalbenix.xmleditor.utils.XmlEditorResources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SaveAsAction extends AbstractAction
{
    private static final String TITLE_KEY = "chooser.saveas.title";
    private static final String DOCUMENT = "2";

    public SaveAsAction()
    {
        super("saveas");
    }

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            saveAs();
        }
        catch (CancelException e)
        {
            // cancelled by the user: nothing is saved
        }
    }

    /**
     * Asks where to save the current document, makes that its location and saves it there.
     *
     * @throws CancelException when the user cancels the dialog or the saving
     */
    public void saveAs() throws CancelException
    {
        XMLEditor app = XMLEditor.getInstance();
        DocumentData data = XMLEditor.getCurrentDocumentData();
        if (data == null)
            return;
        XmlEditorSettings settings = XmlEditorSettings.instance();
        XmlEditorResources resources = XmlEditorResources.getInstance();

        FileTypeChoice choice = new SaveFileTypeChoice(resources,
            resources.getResourceAsString(NiceTypeKeys.getInstance().getTypeKey(DOCUMENT)),
            Locations.create(false, resources, settings), DOCUMENT, false);
        Dimension size = FileChooser.getDialogSize(settings);
        SaveDialog saveDialog = new SaveDialog(app.getFrame(), app.getHistoryManager(),
            resources.getResourceAsString(TITLE_KEY), new FileTypeChoice[] { choice },
            resources, size.width, size.height, true);
        saveDialog.show();
        FileChooser.storeDialogSize(settings, saveDialog.getSize());
        saveDialog.dispose();
        if (!saveDialog.isApproved())
            throw new CancelException(TITLE_KEY);
        ChosenResource target = choice.getHistoryInfo();
        // the document keeps the style sheet it is shown with (Reload takes it from the resource);
        // the history is left as it is
        CssStyleResolver sheet = XMLEditor.getCurrentDocument().getStyleSheet();
        if (sheet != null)
            target.setCss(sheet.getCSSInfo(), null);

        // The wait cursor is set before the save and restored whatever happens.
        app.setWaitCursor();
        try
        {
            // The document's entity is known under the new location from now on.
            EntityBroker broker = data.getEntityResolver();
            SourceFile file = data.getSourceFile();
            if (file == null)
            {
                file = broker.findEntityID(target.getPublicID(), target.getSystemID(), true);
                data.setSourceFile(file);
            }
            broker.registerEntity(file, target.getPublicID(), target.getSystemID(),
                target.getMethod());
            data.setChosenResource(target);
            LocalCopyStore.store(data, true);
            XMLEditor.setCurrentDocumentFileName(data);
            app.changeUIStateForSave();
            app.addToRecentlyUsed(target);
            app.updateTitle();
        }
        finally
        {
            app.restoreCursor();
        }
    }
}
