package com.zalbenix.xmleditor.views;

import com.zalbenix.xmleditor.event.EditRequestEvent;
import com.zalbenix.xmleditor.event.ModelChangeListener;
import com.zalbenix.xmleditor.model.DocumentModel;
import com.zalbenix.xmleditor.model.XmlModel;

import java.awt.Graphics;
import java.awt.Shape;

/**
 * Paints something somewhere in an XmlView.
 *
 */
public abstract class ModelListenerView
    implements ModelChangeListener
{

  DocumentModel model;

  /**
   * @return document model
   */
  public DocumentModel getModel()
  {
    return model;
  }

  /**
   * Paint widgets for an element or its children
   */
  public abstract void paintItems(Graphics g,
                                  Shape allocation,
      XmlModel.ModelElement[] items,
      XMLBoxView parent);

  public abstract void onEditRequest(EditRequestEvent evt);

  /**
   * attach listener to an xml document model
   * @param doc the model to listen to
   */
  public void attach(DocumentModel doc)
  {
    // Replaces any model attached earlier without removing the listener from it.
    this.model = doc;
    // Register event handler to receive events
    model.getEventDispatcher().addListener(this);
  }

  /**
   * detach listener from an xml document model
   * @param doc the model to stop listening to
   */

  public void detach(DocumentModel doc)
  {
    // Deregister event handler to receive events
    model.getEventDispatcher().removeListener(this);
    this.model = null;
  }

}
