/*
 * Carries one model edit request: a type code, the nodes added and removed, and the selection
 * model that gives context. From that context a listener gets the editor as a DocumentModel, its
 * XMLBoxView, and a caret point when the type has one.
 */
package com.zalbenix.xmleditor.event;

import com.zalbenix.xmleditor.model.DocumentModel;
import com.zalbenix.xmleditor.model.EditorComponent;
import com.zalbenix.xmleditor.model.SelectionModel;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;
import com.zalbenix.xmleditor.views.XMLBoxView;

import java.awt.Point;

/**
 * Container class that defines a model change request event and contextual
 * information needed by the view to do projection updates/edits etc.
 */
public class EditRequestEvent {

  // Event type
  public static final int NONE = 0, CARET_MOVED = 1, SELECTION_CHANGED = 2,
      NODE_INSERTED = 3, NODE_DELETED = 5, NODE_REPLACED = 8,
      ATTRIBUTE_CHANGED = 9, CONTENT_CHANGED = 10;

  int type;

  ModelElement addedNodes[], removedNodes[];

  SelectionModel context;

  public EditRequestEvent(int type, ModelElement added[], ModelElement removed[], SelectionModel context) {
    this.type = type;
    this.addedNodes = added;
    this.removedNodes = removed;
    this.context = context;
  }

  public ModelElement[] getAddedNodes() {
    return addedNodes;
  }

  public DocumentModel getContainerElement() {
    EditorComponent comp = context.getEditor();
    // Null when the selection's editor is not a DocumentModel, which also makes getView return
    // null.
    return (comp instanceof DocumentModel) ? (DocumentModel) comp : null;
  }

  public Point getLocation() {
    if (hasLocation())
      return context.getEndPoint();
    return null;
  }

  public ModelElement[] getRemovedNodes() {
    return removedNodes;
  }

  public XMLBoxView getView() {
    return (getContainerElement() != null) ? (XMLBoxView) getContainerElement().getView() : null;
  }

  public SelectionModel getModel() {
    return context;
  }

  public int getType() {
    return type;
  }

  /**
   * Only NONE, ATTRIBUTE_CHANGED and CONTENT_CHANGED have no location. Every other code, including
   * codes not declared here, has one, so getLocation returns the selection's end point.
   */
  public boolean hasLocation() {
    switch (type) {
    case NONE:
    case ATTRIBUTE_CHANGED:
    case CONTENT_CHANGED:
      return false;
    }
    return true;
  }
}
