package com.zalbenix.xmleditor.views;

import com.zalbenix.xmleditor.event.ElemSelectListener;
import com.zalbenix.xmleditor.model.XMLAbstractDocument;
import com.zalbenix.xmleditor.model.XMLEditorPane;

import java.awt.Graphics;
import java.awt.Shape;

/**
 * Base class for painters that draw the element selection of an
 * <b>XMLEditorPane</b>.
 */
public abstract class SelectionPainter implements ElemSelectListener
{
  /** Pane to provide components to the renderers */
  XMLEditorPane pane;

  /**
   * Installs this painter on a pane and registers it as a selection listener.
   *
   * @param pane XMLEditorPane that installs this painter.
   */
  public void install(XMLEditorPane pane)
  {
    // The pane is stored before registering, so selection events can already reach it through
    // getPane().
    this.pane = pane;
    this.pane.getSelectHandler().addSelectionListener(this);
  }

  /**
   * Unregisters this painter from the installed pane.
   *
   * @param pane XMLEditorPane that used to install this painter.
   */
  public void uninstall(XMLEditorPane pane)
  {
    // Unregisters from the pane stored by install, not the argument; calling this before install
    // throws a NullPointerException.
    this.pane.getSelectHandler().removeSelectionListener(this);
    this.pane = null;
  }

  /**
   * Get pane that installed this painter.
   *
   * @return XMLEditorPane selection pane.
   */
  public XMLEditorPane getPane()
  {
    // Returns null before install and after uninstall.
    return pane;
  }

  /**
   * Writes selection actions on the diagram view.
   *
   * @param g Graphics object used for drawing
   * @param shape Drawing area
   * @param ec Array of elements to draw
   * @param xv View where to draw the selection
   */
  public abstract void paint(Graphics g, Shape shape, XMLAbstractDocument.XMLAbstractElement[] ec, XMLBoxView xv);

  /**
   * SelectionListener method. 
   *
   * @param evt SelectionEvent containing selected elements
   */
  public abstract void selectionUpdate(SelectionEvent evt);
}
