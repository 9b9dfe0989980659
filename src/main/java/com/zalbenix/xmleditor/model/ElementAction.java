/*
 * Runs one element action on the editor component, picked by a numeric kind: deselect an element
 * node, show a comment popup, or open the processing-instruction edit dialog.
 */
package com.zalbenix.xmleditor.model;

import java.awt.Point;

final class ElementAction implements Runnable
{
    ElementAction(XmlModel.ModelElement element, Point point, DocumentModel.EditorHolder editor, int kind)
    {
        this.element = element;
        this.point = point;
        this.editor = editor;
        this.kind = kind;
    }

    public void run()
    {
        // Kind 1 expects an ElementNode, 2 a ProcessingInstructionNode and 3 a CommentElement. A
        // mismatched element throws ClassCastException, and any other kind does nothing.
        switch(kind)
        {
        default:
            break;

        case 1: // '\001'
            DocumentModel.EditorHolder.getEditorComponent(editor).setNodeSelected((XmlModel.ElementNode)element, false);
            // After deselecting, keyboard focus goes back to the editor.
            DocumentModel.EditorHolder.getEditorComponent(editor).requestFocus();
            break;

        case 3: // '\003'
            DocumentModel.EditorHolder.getEditorComponent(editor).showCommentPopup((XmlModel.CommentElement)element, DocumentModel.EditorHolder.getEditorComponent(editor), point.x, point.y);
            break;

        case 2: // '\002'
            com.zalbenix.xmleditor.dialogs.EditPiDialog dialog = DocumentModel.EditorHolder.getEditorComponent(editor).getEditPiDialog();
            // The target has to be set before show, so the dialog opens on this instruction.
            dialog.setTarget((XmlModel.ProcessingInstructionNode)element);
            dialog.show();
            break;
        }
    }

    private final XmlModel.ModelElement element;
    private final Point point;
    private final DocumentModel.EditorHolder editor;
    private final int kind;

}
