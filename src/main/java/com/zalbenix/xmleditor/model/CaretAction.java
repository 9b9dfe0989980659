/*
 * Prepares the editor's caret or selection for a context popup at a screen point, then shows that
 * popup for one model element. It is a Runnable, so the click handling can be queued and run
 * later.
 */
package com.zalbenix.xmleditor.model;

import java.awt.Point;

import javax.swing.text.Caret;

final class CaretAction implements Runnable
{
    CaretAction(XmlModel.ModelElement element, Point point, DocumentModel.EditorHolder editor)
    {
        this.element = element;
        this.point = point;
        this.editor = editor;
    }

    public void run()
    {
        Caret caret = DocumentModel.EditorHolder.getEditorComponent(editor).getCaret();
        int start = caret.getDot();
        int end = caret.getMark();
        Math.min(start, end);
        Math.max(start, end);
        // The click only moves the caret or changes the selection when nothing is selected; an
        // existing selection is left as it is.
        if(start == end)
        {
            if(element instanceof XmlModel.XmlTextNode)
            {
                // viewToModel turns the click point into a document offset, so the caret lands
                // where the user clicked inside the text.
                int modelPos = DocumentModel.EditorHolder.getEditorComponent(editor).viewToModel(point);
                DocumentModel.EditorHolder.getEditorComponent(editor).setCaretPosition(modelPos);
            } else
            {
                // Any node that is not text gets selected whole, as a one-element array.
                DocumentModel.EditorHolder.getEditorComponent(editor).getSelectionModel().setSelectedElements(new XmlModel.ModelElement[]{
                    element
                });
            }
        }
        DocumentModel.EditorHolder.getEditorComponent(editor).showPopup(element, DocumentModel.EditorHolder.getEditorComponent(editor), point.x, point.y);
    }

    private final XmlModel.ModelElement element;
    private final Point point;
    private final DocumentModel.EditorHolder editor;
}
