/*
 * Arms a one-shot view inspector on the current editor pane. actionPerformed registers this object
 * as mouse and motion listener and sets a crosshair cursor. From then on, mouseMoved prints the
 * view under the pointer whenever it changes, and a click dumps that view's debug output to
 * standard error at the configured level. A click or a drag detaches the listeners and restores
 * the default cursor, which ends the inspection. editorPane holds the pane being listened to and
 * is null while not armed.
 */
package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.share.plugin.XMLView;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.DocumentModel;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.PrintWriter;

import javax.swing.text.View;

public final class DebugViewAction
  extends AbstractEditorAction
  implements MouseListener, MouseMotionListener
{
  DocumentModel editorPane;
  View hoveredView;
  int debugLevel = 0;

  public DebugViewAction(int debugLevel)
  {
    // The level is part of the action name, so an instance for each level can be registered under
    // its own name.
    super("debug-view" + debugLevel);
    this.debugLevel = debugLevel;
  }

  public void actionPerformed(ActionEvent e)
  {
    XMLEditor xmlEditor = XMLEditor.getInstance();
    DocumentModel editor = (DocumentModel) xmlEditor.getCurrentEditorPane();
    if (editor == null)
    {
      return; // not interested
    }
    // Re-arming first detaches from the pane already watched, so listeners are not left registered
    // there.
    if (editorPane != null)
    {
      detachFromEditor();
    }
    editorPane = editor;
    // Now add listeners:
    editor.addMouseListener(this);
    editor.addMouseMotionListener(this);
    editor.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
  }

  public void mouseClicked(MouseEvent e)
  {
    hoveredView = editorPane.getViewAt(e.getPoint());
    try
    {
      System.err.println("DUMPING VIEW");
      PrintWriter pw = new PrintWriter(System.err);
      ( (XMLView) hoveredView).debugPrint(pw, debugLevel, 0);
      pw.flush();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    detachFromEditor();
  }

  public void mouseDragged(MouseEvent e)
  {
    detachFromEditor();
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mouseMoved(MouseEvent e)
  {
    View newView = editorPane.getViewAt(e.getPoint());
    if (newView != hoveredView)
    {
      hoveredView = newView;
      System.err.println("Over view: " + hoveredView + " for element: " +
                         hoveredView.getElement().getName());
    }
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }

  private void detachFromEditor()
  {
    editorPane.setCursor(Cursor.getDefaultCursor());
    editorPane.removeMouseListener(this);
    editorPane.removeMouseMotionListener(this);
    editorPane = null;
    hoveredView = null;
  }
}
