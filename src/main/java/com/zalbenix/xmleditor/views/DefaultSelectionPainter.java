package com.zalbenix.xmleditor.views;

import com.zalbenix.xmleditor.event.ElemSelectListener;
import com.zalbenix.xmleditor.model.XMLAbstractDocument;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Default selection painter for the <b>XMLEditorPane</b>. Draws a rubber-band
 * rectangle while a selection line is dragged and outlines the selected
 * elements in XOR mode.
 */
public class DefaultSelectionPainter extends SelectionPainter
{
  /**
   * XOR drawing is self-inverting: drawing the same outline twice restores the pixels. This
   * painter relies on that to erase earlier outlines.
   */
  private static final boolean DEBUG = false;

  Point beg, end;
  Rectangle rectSel = new Rectangle();
  Rectangle rect = new Rectangle();
  /**
   * True while a rubber-band rectangle from rectSel is on screen and must be erased before the
   * next one is drawn.
   */
  boolean drew = false;

  /**
   * ElemSelectListener interface implementation.
   */
  public void selectionUpdate(SelectionEvent evt)
  {
    switch (evt.getType())
    {
      default:
        break;
      case 1:
        beg = end = evt.getMousePoint();
        repaint(evt);
        break;
      case 2:
        end = evt.getMousePoint();
        clearLine();
        break;
      case 3:
        end = evt.getMousePoint();
        repaintLine(evt);
        repaint(evt);
        break;
      case 9:
        repaint(evt);
        break;
      case 10:
        repaint(evt);
        break;
      case 0:
        clear(evt);
        // With null endpoints, repaintLine draws nothing until the next event sets beg again.
        beg = end = null;
        break;
    }
  }

  /**
   * Writes selection actions on the diagram view.
   *
   * @param g Graphics object used for drawing
   */
  public void paint(Graphics g, Shape shape, XMLAbstractDocument.XMLAbstractElement[] ec, XMLBoxView xv)
  {
    // Drawing goes to a copy so the XOR mode and colour never change the caller's Graphics.
    Graphics g1 = g.create();
    paintElements(g1, ec, xv);
    g1.dispose();
  }

  ////////////////////////////////////////////////////////////////
  // drawing a selection

  private void repaintLine(Graphics g, SelectionEvent e)
  {
    if (beg != null && end != null)
    {
      g.setXORMode(Color.white);  // Use XOR mode on the image
      g.setColor(Color.black);
      // Redrawing the previous rectangle in XOR mode erases it before the new one is drawn.
      if (drew)
      {
        g.drawRect(rectSel.x, rectSel.y, rectSel.width, rectSel.height);
      }

      // Normalises the drag so width and height are never negative, e.g. beg (50,40) and end
      // (10,60) give x 10, y 40, width 40, height 20.
      rectSel.setBounds(Math.min(beg.x, end.x), Math.min(beg.y, end.y),
              Math.abs(end.x - beg.x), Math.abs(end.y - beg.y));
      g.drawRect(rectSel.x, rectSel.y, rectSel.width, rectSel.height);
      drew = true;
    }
  }

  private void repaintLine(SelectionEvent evt)
  {
    Graphics g1 = getGraphics();
    repaintLine(g1, evt);
    g1.dispose();
  }

  private void clearLine(Graphics g)
  {
    g.setXORMode(Color.white);  // Use XOR mode on the image
    g.setColor(Color.black);
    if (drew)
    {
      g.drawRect(rectSel.x, rectSel.y, rectSel.width, rectSel.height);
    }
    // Nothing remains on screen now, so a later repaintLine must not erase again.
    drew = false;
  }

  private void clearLine()
  {
    Graphics g1 = getGraphics();
    clearLine(g1);
    g1.dispose();
  }

  private void repaint(Graphics g, SelectionEvent e)
  {
    // Re-outlining removed elements erases their old XOR outline, then added elements get a new
    // one.
    paintElements(g, e.getRemoved(), e.getRootView());
    paintElements(g, e.getAdded(), e.getRootView());
  }

  private void repaint(SelectionEvent evt)
  {
    Graphics g1 = getGraphics();
    repaint(g1, evt);
    g1.dispose();
  }

  private void clear(Graphics g, SelectionEvent e)
  {
    paintElements(g, e.getRemoved(), e.getRootView());
  }

  private void clear(SelectionEvent evt)
  {
    Graphics g1 = getGraphics();
    clear(g1, evt);
    g1.dispose();
  }

  private void paintElements(Graphics g, XMLAbstractDocument.XMLAbstractElement[] ec, XMLBoxView xv)
  {
    // A null or empty array draws nothing and leaves the Graphics mode untouched.
    if (ec == null || ec.length <= 0)
    {
      return;
    }
    g.setXORMode(Color.white);  // Use XOR mode on the image
    g.setColor(Color.red);
    Shape at;
    for (int i = 0; i < ec.length; i++)
    {
      // elements of type 2 are not outlined
      if (ec[i].getType() == 2)
      {
        continue;
      }
      // rect is reset to the whole view each time because the previous iteration replaced it with
      // an element's bounds.
      rect.setBounds(0, 0, xv.getWidth(), xv.getHeight());
      at = (Shape) xv.modelToView(ec[i].getPath(), (Shape) rect);
      if (at != null)
      {
        rect = (Rectangle) at.getBounds();
        // The outline is shifted 3 px and shrunk by 1 px, e.g. bounds (10,20,100,30) draw at
        // (13,23) with size 99x29.
        g.drawRect(rect.x + 3, rect.y + 3, rect.width - 1, rect.height - 1);
      }
    }
    // Restores normal painting so later drawing with g is not XORed.
    g.setPaintMode();
  }

  private Graphics getGraphics()
  {
    // A fresh context of the pane's, which the caller disposes.
    Graphics g = getPane().getGraphics();
    // Clipping keeps selection drawing inside the visible part of the pane.
    g.setClip(getPane().getVisibleRect());
    return g;
  }
}
