/*
 * Opens a style sheet picked in the file chooser, reusing or replacing a tab that already shows
 * the same system ID. The current panel must unload first; a cancelled chooser raises
 * CancelException, which ends the action quietly.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.FileChooser;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.BrokerOpenerThread;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.csseditor.utils.Settings;
import com.zalbenix.share.event.CancelException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OpenAction extends AbstractAction
{
   
    private final CSSEditor editor;

    public OpenAction(CSSEditor editor)
    {
        super("openaction");
        this.editor= editor;
    }

    public void actionPerformed(ActionEvent event)
    {
        Resources resources = Resources.getInstance();
        Settings settings = Settings.instance();
        
        if(editor.getCurrentPanel() != null)
            if(editor.getCurrentPanel().unload() == false)
                return;
        
        try
        {
            ChosenResource chosenResources[] = FileChooser.chooseResources(editor.getFrame(), resources, settings);
            
            // A null result loads nothing.
            if(chosenResources != null)
            {
                // The first chosen resource is the sheet itself; a second, when present, supplies
                // the public ID and second system ID passed to the loader.
                String systemID = chosenResources[0].getSystemID();
                String publicID = null;
                String systemID1 = null;
                
                if(chosenResources[1] != null)
                {
                    publicID = chosenResources[1].getPublicID();
                    systemID1 = chosenResources[1].getSystemID();
                }
                
                ChosenResource selected[] = { chosenResources[0] };
                
                int tab = BrokerOpenerThread.findDocumentNumber(systemID);
                // For an already open document, checkModified decides: true brings that tab
                // forward and stops; false removes its document number, clears the root element,
                // closes the tab and drops the document, after which it is loaded again.
                if (tab != -1) {
                   if (editor.checkModified(tab)) {
                      editor.setCurrentDocumentNumber(tab);
                      editor.getTabbedPane().selectTab(tab);
                      editor.getRulesTree().requestFocus();
                      return;
                   } else {
                     BrokerOpenerThread.removeDocumentNumber(tab);
                     editor.getRootElement().removeAllChildren();
                     editor.getTabbedPane().closeTab(tab);
                     editor.removeCSSDocumentAt(tab);
                   }
                }
                 
                editor.loadWithBroker(systemID, publicID, systemID1, selected[0]);
            }
        }
        catch(CancelException e) { }
    }
    
}
