/*
 * Swing editor kit for text/xml panes that supplies XML views from its own view factory and adds
 * the editor's actions to the inherited ones. When it is installed on or removed from a pane that
 * is a DocumentModel, it activates or deactivates that model and attaches or detaches the shared
 * editor actions.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.xmleditor.model.actions.EditorActions;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.TextAction;
import javax.swing.text.ViewFactory;

public class XMLEditorKit extends BaseEditorKit {

    public XMLEditorKit() {
    }

    public Document createDefaultDocument() {
        // Returns no document; this kit does not create one.
        return null;
    }

    public void deinstall(JEditorPane c) {
        super.deinstall(c);
        if (c instanceof DocumentModel) {
            DocumentModel model = (DocumentModel) c;
            model.deactivate();
            EditorActions.getInstance().detach(model);
        }
    }

    public Action[] getActions() {
        // Per TextAction.augmentList, editor actions replace inherited ones that have the same
        // name.
        return TextAction.augmentList(super.getActions(), EditorActions.getActions());
    }

    public String getContentType() {
        return "text/xml";
    }

    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    public void install(JEditorPane c) {
        super.install(c);
        if (c instanceof DocumentModel) {
            DocumentModel model = (DocumentModel) c;
            model.activate();
            EditorActions.getInstance().attach(model);
        }
    }

    static final boolean debug = false;
    public static final String SHOW_NAMES = "showNames";
    private XMLViewFactory viewFactory = new XMLViewFactory();
}
