/*
 * Reacts to edit request events by repainting the rows of items that left the selection, outlining
 * newly selected items in the model's selection color, and drawing a rubber band rectangle between
 * a drag start and end point. Each event handler gets a Graphics clipped to the model's visible
 * area, draws, and disposes it in a finally block. The rubber band is drawn in XOR mode, so
 * drawing the same rectangle twice removes it. The rubberBand rectangle and the rubberBandDrawn
 * flag must therefore match what is on screen between calls.
 */
package com.zalbenix.xmleditor.views;

import com.zalbenix.xmleditor.event.EditRequestEvent;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

/**
 * <p>Draws the selection outlines and the rubber band of a drag selection.</p>
 * 
 */

public class RubberBandSelector extends ModelListenerView {
  // debug information
  private static final boolean verbose = false;

  /**
   * Both are set from event locations and are null outside a drag; drawRubberBand does nothing
   * while either is null.
   */
  Point dragStart, dragEnd;

  /**
   * The last rectangle drawn in XOR mode, kept so that the next draw or erase can paint over it
   * again to remove it.
   */
  Rectangle rubberBand = new Rectangle();

  Rectangle viewArea = new Rectangle();

  /**
   * True only while the rectangle held in rubberBand is visible; without it a second XOR draw
   * would make an erased band reappear.
   */
  boolean rubberBandDrawn = false;

  private void repaintRemoved(EditRequestEvent event) {
    Graphics g = createGraphics();
    try {
      repaintRemoved(g, event);
    } finally {
      g.dispose();
    }
  }

  private void repaintRemoved(Graphics g, EditRequestEvent event) {
    repaintItems(g, event.getRemovedNodes(), event.getView());
  }

  private void eraseRubberBand() {
    Graphics g = createGraphics();
    try {
      eraseRubberBand(g);
    } finally {
      g.dispose();
    }
  }

  private void eraseRubberBand(Graphics g) {
    // Black in XOR mode against white flips the pixels, and a second identical drawRect flips them
    // back.
    g.setXORMode(Color.white);
    g.setColor(Color.black);
    if (rubberBandDrawn)
      g.drawRect(rubberBand.x, rubberBand.y, rubberBand.width, rubberBand.height);
    rubberBandDrawn = false;
  }

  /**
   * Asks the model to repaint every row rectangle of the given items. Width and height grow by one
   * because drawRect covers one pixel past its width and height. Items of type 2 are skipped, as
   * in drawOutlines.
   */
  private void repaintItems(Graphics g, ModelElement[] items, XMLBoxView rootBox) {
    if (items == null || items.length <= 0)
      return;
    for (int i = 0; i < items.length; i++) {
      if (items[i].getType() == 2)
        continue;
      // computeViewArea changes and returns this same field, so the assignment keeps the same
      // Rectangle object.
      viewArea = computeViewArea();

      Vector lines = new Vector();
      rootBox.collectPathRows(items[i].getNode(), viewArea, lines);

      for (int lineCount = 0; lineCount < lines.size(); lineCount++) {
        Rectangle faulty = (Rectangle) lines.elementAt(lineCount);
        getModel().repaint(faulty.x, faulty.y, faulty.width + 1, faulty.height + 1);
      }
    }
  }

  /**
   * Create a new Graphics object.
   */
  private Graphics createGraphics() {
    Graphics g = getModel().getGraphics();
    // Clipping to the visible rectangle keeps direct drawing inside the scrolled viewport.
    g.setClip(getModel().getVisibleRect());
    return g;
  }

  /**
   * The model's size minus its insets, at the inset origin; for a 400x300 model with insets left
   * 5, top 10, right 5, bottom 10 the result is (5, 10, 390, 280).
   */
  protected Rectangle computeViewArea() {
    viewArea.setSize(getModel().getSize());
    viewArea.setLocation(0, 0);

    Insets i = getModel().getInsets();
    viewArea.x += i.left;
    viewArea.y += i.top;
    viewArea.width -= i.left + i.right;
    viewArea.height -= i.top + i.bottom;
    return viewArea;
  }

  public void paintItems(Graphics g, Shape viewArea, com.zalbenix.xmleditor.model.XmlModel.ModelElement[] items, XMLBoxView rootBox) {
    drawOutlines(g, items, rootBox);
  }

  private void drawOutlines(Graphics g, ModelElement[] items, XMLBoxView rootBox) {
    if (items == null || items.length <= 0)
      return;
    g.setColor(getModel().getSelectionColor());

    for (int i = 0; i < items.length; i++) {
      if (items[i].getType() == 2)
        continue;
      viewArea = computeViewArea();
      Vector lines = new Vector();
      rootBox.collectPathRows(items[i].getNode(), viewArea, lines);

      for (int lineCount = 0; lineCount < lines.size(); lineCount++) {
        Rectangle faulty = (Rectangle) lines.elementAt(lineCount);
        // Drawn in paint mode; case 3 of onEditRequest draws the XOR band on its own Graphics,
        // which is disposed before this runs.
        g.drawRect(faulty.x, faulty.y, faulty.width, faulty.height);
      }

    }
  }

  private void repaintSelected(EditRequestEvent event) {
    Graphics g = createGraphics();
    try {
      repaintSelected(g, event);
    } finally {
      g.dispose();
    }
  }

  private void repaintSelected(Graphics g, EditRequestEvent event) {
    // Removed nodes are repainted before added nodes are outlined, so a node in both lists ends up
    // outlined.
    repaintItems(g, event.getRemovedNodes(), event.getView());
    drawOutlines(g, event.getAddedNodes(), event.getView());
  }

  private void drawRubberBand(EditRequestEvent event) {
    Graphics g = createGraphics();
    try {
      drawRubberBand(g, event);
    } finally {
      g.dispose();
    }
  }

  private void drawRubberBand(Graphics g2, EditRequestEvent event) {
    if (dragStart == null || dragEnd == null)
      return;
    g2.setXORMode(Color.white);
    g2.setColor(Color.black);
    // Erase the previous band before computing the new one.
    if (rubberBandDrawn) {
      g2.drawRect(rubberBand.x, rubberBand.y, rubberBand.width, rubberBand.height);
    }
    // Normalized so width and height are never negative, whatever the drag direction; a start of
    // (50,40) and an end of (20,70) give (20, 40, 30, 30).
    rubberBand.setBounds(Math.min(dragStart.x, dragEnd.x), Math.min(dragStart.y, dragEnd.y), Math.abs(dragEnd.x - dragStart.x), Math.abs(dragEnd.y - dragStart.y));
    g2.drawRect(rubberBand.x, rubberBand.y, rubberBand.width, rubberBand.height);

    rubberBandDrawn = true;
  }

  /**
   * Updates the selection outlines and the rubber band for an edit request.
   */
  public void onEditRequest(EditRequestEvent event) {
    // Type 0 ends a drag, 1 starts one with both points at the event location, 2 moves the end and
    // erases the band, 3 moves the end, redraws the band and refreshes the selection, and 9 and 10
    // only refresh the selection; all other types are ignored.
    switch (event.getType()) {
    default:
      break;
    case 0:
      repaintRemoved(event);
      dragStart = dragEnd = null;
      break;
    case 1:
      dragStart = dragEnd = event.getLocation();
      repaintSelected(event);
      break;
    case 2:
      dragEnd = event.getLocation();
      eraseRubberBand();
      break;
    case 3:
      dragEnd = event.getLocation();
      drawRubberBand(event);
      repaintSelected(event);
      break;
    case 9:
      repaintSelected(event);
      break;
    case 10:
      repaintSelected(event);
    }
  }
}
