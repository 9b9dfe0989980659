/*
 * Shows the current document's invalid locations in a dialog and also prints each one to standard
 * error; with no current document it does nothing.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.InvalidLocationDialog;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;

public class ShowInvalidLocationsAction extends AbstractAction {

    public ShowInvalidLocationsAction() {
        super("showinvalidlocations");
    }

    public void actionPerformed(ActionEvent e) {

        XMLEditor editor = XMLEditor.getInstance();

        XmlDocument doc = XMLEditor.getCurrentDocument();
        if (doc == null)
            return;
        Vector v = doc.getInvalidLocations();

        for (int i = 0; i < v.size(); i++)
            System.err.println("Invalid loc for: " + v.elementAt(i));

        // The dialog is opened even when the list is empty.
        InvalidLocationDialog ild = new InvalidLocationDialog(XMLEditor.getInstance().getFrame(),
                com.zalbenix.xmleditor.utils.Resources.getInstance(),
                v);
        ild.show();
    }
}
