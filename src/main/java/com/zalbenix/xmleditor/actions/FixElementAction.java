package com.zalbenix.xmleditor.actions;

import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.dialogs.FixElementWizard;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Registered as "fixelement"; opens the fix element wizard on the selected element (or the one
 * at the caret), as Invalid locations selects it.
 */
public class FixElementAction extends AbstractAction {

    public FixElementAction() {
        super("fixelement");
    }

    public void actionPerformed(ActionEvent e) {
        XMLEditingPane pane = XMLEditor.getCurrentEditorPane();
        Element2[] selected = pane == null ? new Element2[0] : pane.getSelectedElements();
        // without a selected element, the one at the caret; a text node stands for the element that holds it
        Element2 element = selected.length > 0 ? selected[0] : pane == null ? null : pane.getCurrentElement();
        if (element != null && !(element instanceof TextElement))
            element = element.getParentElement();
        if (element instanceof TextElement)
            new FixElementWizard(XMLEditor.getInstance().getFrame(), Resources.getInstance(),
                    XmlEditorSettings.getInstance()).showFor((TextElement)element);
    }
}
