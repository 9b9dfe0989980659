/*
 * Lets users move this repository tree's own nodes with Swing/AWT drag and drop, and scrolls the
 * tree while a drag nears its top or bottom edge. When DGListener recognizes a gesture, it wraps
 * the lead-selected node in a TransferableTreeNode and starts a move. MyDropTargetListener accepts
 * or rejects each hover through isValidDropTarget. On drop, it calls moveNode with the
 * lead-selected node and the node under the cursor. Both sides read the dragged node from the lead
 * selection, not from the transferred data, so they agree only while the selection stays put.
 */
package com.zalbenix.morphon;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

public class MorphonDnDTree extends MorphonRepositoryDynamicTree
implements Autoscroll
{
  /**I generate an Insets object that tells the Autoscroll 
   * mechanism the Insets around the edges of my Component.
   */
  public Insets getAutoscrollInsets()
  {
    // The insets mark a 10-pixel band just inside the top and bottom of the visible area, measured
    // from the component's own edges. With height 500 and a visible rect at y 100 with height 200,
    // the top inset is 110 and the bottom is 500 - 300 + 10 = 210.
    Rectangle visibleRect = this.getVisibleRect();
    Dimension tDim = getSize();

    return new Insets(visibleRect.y + 10, 0,
                      tDim.height - (visibleRect.y + visibleRect.height) + 10, 0);
  }

  /**
   * I scroll the visible area up or down by a fixed step,
   * given a Point that is in my local coordinates.
   *
   * @param localPoint a Point in my local coordinates.
   */
  public void autoscroll(Point localPoint)
  {
    Rectangle visibleRect = this.getVisibleRect();
    // A point below the middle of the visible rect scrolls down 10 pixels, otherwise up 10. Each
    // step is clamped so the rect stays inside the component: height 500 with visible y 295 and
    // height 200 gives min(305, 300) = 300.
    if (localPoint.y > visibleRect.y + visibleRect.height/2) //we move down
    {
      Dimension tDim = this.getSize();
      visibleRect.y = Math.min(visibleRect.y + 10, tDim.height - visibleRect.height);
    }
    else
    {
      visibleRect.y = Math.max(visibleRect.y - 10, 0);
    }

    this.scrollRectToVisible(visibleRect);
  }

  /**
   * The listener that starts drags from this tree.
   */
  private DragGestureListener dgListener;
  /**
   * The drag source listener.
   */
  private final DragSourceListener dragSourceListener;
  /**
   * The DragSource used to start drags.
   */
  private DragSource dragSource = DragSource.getDefaultDragSource();
  /**
   * The listener and DropTarget that handle drops on this tree.
   */
  private DropTargetListener dropTargetListener;
  private DropTarget theDropTarget;

  /**
   * This flavor carries the node object itself; a DataFlavor built from a class gets the Java
   * serialized-object MIME type for that class.
   */
  public static final DataFlavor MORPHONREPOSITORYDYNAMICTREENODE_FLAVOR =
                                  new DataFlavor(MorphonRepositoryDynamicTreeNode.class, "Morphon Repository Dynamic Tree Node");
  /**
   * These are indices into flavors, so the array must keep the node flavor first and the string
   * flavor second for getTransferData to match them.
   */
  static final int TREENODE = 0;
  static final int STRING = 1;
  static DataFlavor[] flavors = { MORPHONREPOSITORYDYNAMICTREENODE_FLAVOR, DataFlavor.stringFlavor };

  public MorphonDnDTree(TreeNode aTreeNode)
  {
    super(aTreeNode);

    // Both the drop target and the gesture recognizer allow only move operations; constructing the
    // DropTarget registers it on this tree.
    this.dropTargetListener = new MyDropTargetListener();
    this.theDropTarget = new DropTarget(this, DnDConstants.ACTION_MOVE, this.dropTargetListener);
    
    this.dgListener = new DGListener();
    this.dragSourceListener =   new MyDragSourceListener();
    this.dragSource.createDefaultDragGestureRecognizer(
                                    this, DnDConstants.ACTION_MOVE, this.dgListener);

  }



protected class MyDropTargetListener implements DropTargetListener {
    public void dragEnter(DropTargetDragEvent event)
    {
      // The dragged node comes from the lead selection row, which is what DGListener put in the
      // transferable, and the target is the node under the cursor. The same check runs again in
      // dragOver and dropActionChanged, so the answer is refreshed on every move.
      MorphonRepositoryDynamicTreeNode draggedNode = getTreeNode(getLeadSelectionRow());
      MorphonRepositoryDynamicTreeNode targetNode = getTreeNode(event.getLocation());
      if (isValidDropTarget(draggedNode, targetNode))
      {
        event.acceptDrag(DnDConstants.ACTION_MOVE);
      }
      else
      {
        event.rejectDrag();
      }
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void dragOver(DropTargetDragEvent event)
    {
      MorphonRepositoryDynamicTreeNode draggedNode = getTreeNode(getLeadSelectionRow());
      MorphonRepositoryDynamicTreeNode targetNode = getTreeNode(event.getLocation());
      if (isValidDropTarget(draggedNode, targetNode))
      {
        event.acceptDrag(DnDConstants.ACTION_MOVE);
      }
      else
      {
        event.rejectDrag();
      }
    }

    public void dropActionChanged(DropTargetDragEvent event)
    {
      MorphonRepositoryDynamicTreeNode draggedNode = getTreeNode(getLeadSelectionRow());
      MorphonRepositoryDynamicTreeNode targetNode = getTreeNode(event.getLocation());
      if (isValidDropTarget(draggedNode, targetNode))
      {
        event.acceptDrag(DnDConstants.ACTION_MOVE);
      }
      else
      {
        event.rejectDrag();
      }
    }

    /**
     * The node flavor is checked first, so drags from this tree move the lead-selected node under
     * the node at the drop point. A drop that offers only text just shows that text in a dialog.
     * Read failures print the trace and reject the drop.
     */
    public synchronized void drop(DropTargetDropEvent event) {
      try {

        Transferable transferable = event.getTransferable();

        if (transferable.isDataFlavorSupported(MORPHONREPOSITORYDYNAMICTREENODE_FLAVOR))
        {
          event.acceptDrop(DnDConstants.ACTION_MOVE);
          transferable.getTransferData(MORPHONREPOSITORYDYNAMICTREENODE_FLAVOR);
          MorphonRepositoryDynamicTreeNode draggedNode = getTreeNode(getLeadSelectionRow());
          MorphonRepositoryDynamicTreeNode targetNode = getTreeNode(event.getLocation());

          moveNode(draggedNode, targetNode);
          
          event.getDropTargetContext().dropComplete(true);

        }
        else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
        {
          event.acceptDrop(DnDConstants.ACTION_MOVE);
          JOptionPane.showMessageDialog(null,
            (String)transferable.getTransferData(DataFlavor.stringFlavor));
            event.getDropTargetContext().dropComplete(true);
        }

      } catch (IOException io) { io.printStackTrace(); event.rejectDrop(); 
      } catch (UnsupportedFlavorException ufe)
        { ufe.printStackTrace(); event.rejectDrop(); }
    }
  }

  protected class TransferableTreeNode implements Transferable, Serializable {

    private MorphonRepositoryDynamicTreeNode node;

    public TransferableTreeNode(MorphonRepositoryDynamicTreeNode tn) {
      node = tn;
    }

    public DataFlavor[] getTransferDataFlavors() {
      return flavors;
    }

    /**
     * Support is tested with equals against each advertised flavor, so any other flavor returns
     * false.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
      boolean b = false;
      for (int i = 0, n = flavors.length; i < n; i++)
        if (flavor.equals(flavors[i])) {
          b = true;
          break;
        }
       return b;
    }

    /**
     * Flavors are matched by their position in flavors. The trailing else pairs with the string
     * check, so an unknown flavor throws UnsupportedFlavorException.
     */
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException {
      // TREENODE gives back the node itself. STRING gives "SECTION!" for a section node, "DTD!"
      // for a DTD node, and "UNKNOWN!" for any other type.
      if (flavor.equals(flavors[TREENODE]))
        return node;
      else if (flavor.equals(flavors[STRING]))
		// the dropSite doesn't have to accept a text string
		// answer with an appropriate (type dependent) string
		if (node.getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.SECTION_TYPE)
        		return "SECTION!";
		else if (node.getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.DTD_TYPE)
        		return "DTD!";
		else
			return "UNKNOWN!";
      else
        throw new UnsupportedFlavorException(flavor);
    }
  }

  protected class MyDragSourceListener implements DragSourceListener {
    public void dragDropEnd(DragSourceDropEvent event)
    {
      // An unsuccessful drop returns here. The node is relocated by the drop side's moveNode, and
      // the other callbacks do no source-side work.
      if (!event.getDropSuccess())
        return;
      int dropAction = event.getDropAction();
      if (dropAction == DnDConstants.ACTION_MOVE)
      {
      }
    }

    public void dragEnter(DragSourceDragEvent event) {
    }

    public void dragExit(DragSourceEvent event) {
    }

    public void dragOver(DragSourceDragEvent event) {
    }

    public void dropActionChanged(DragSourceDragEvent event) {
    }
  }


  protected class DGListener implements DragGestureListener {
    public void dragGestureRecognized(DragGestureEvent event) {
      // The drag starts only if isValidDragSource accepts the node under the gesture origin, but
      // the node sent is the lead-selected one, which the drop side also reads.
      MorphonRepositoryDynamicTreeNode targetNode = getTreeNode(event.getDragOrigin());
      if (!isValidDragSource(targetNode)) return;

      MorphonRepositoryDynamicTreeNode node = getTreeNode(getLeadSelectionRow());
      Transferable transferable = new TransferableTreeNode(node);
      try
      {
        // This uses the default move cursor, no drag image and the shared dragSourceListener. If
        // AWT cannot start the drag, the InvalidDnDOperationException only prints a message.
        dragSource.startDrag(event, DragSource.DefaultMoveDrop, null, null, transferable, dragSourceListener, null);
      }
      catch(InvalidDnDOperationException idoe)
      {
        System.out.println("Problem in startdrag");
      }
    }

  }

  }
