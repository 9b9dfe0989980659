package com.zalbenix.morphon;

import com.ibm.dnd.DataFlavorDescriptor;
import com.ibm.dnd.DragBean;
import com.ibm.dnd.DragEvent;
import com.ibm.dnd.DragListener;
import com.ibm.dnd.DropBean;
import com.ibm.dnd.DropEvent;
import com.ibm.dnd.DropListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.tree.TreeNode;

/**
 * A tree whose nodes can be moved by dragging them onto other nodes through a DragBean and
 * DropBean. The tree is both the drag source and the drop target.
 */
public
class MorphonDnDBeanTree extends MorphonRepositoryDynamicTree
  implements    DragListener, DropListener, PropertyChangeListener, Serializable
{
  private DragBean nodeDragBean = null;
  private DropBean nodeDropBean = null;
  private MorphonRepositoryDynamicTreeNode draggedNode;
  private MorphonRepositoryDynamicTreeNode lastTarget;

  private void initConnections() {
    getNodeDropBean().addDropListener(this);
    getNodeDragBean().addDragListener(this);
    getNodeDragBean().addPropertyChangeListener(this);
    // Any failure while attaching the beans is only printed, and the constructor still finishes,
    // leaving the tree without drag and drop.
    try {
      getNodeDropBean().setComponent(this);
     getNodeDragBean().setComponent(this);
      getNodeDragBean().setInputObject("hello");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void propertyChange(PropertyChangeEvent event) {
    if(  event.getSource() == getNodeDragBean() && (event.getPropertyName().equals("inputObject")) )
      ;
  }

  /**
   * The dragStart event is fired when a DragBean drag operation
   * is successfully initiated.  It is delivered to every DragListener
   * on the DragBean.
   * @param event the drag event.
   *
   */
  public void dragStart(DragEvent event) 
  {
    // Records the node under the pointer when the drag starts; dropEnd moves this node.
    this.draggedNode = this.getTreeNode(event.getPoint());
  }

  public void dragEnter(DragEvent event) {
  }

  /**
   * The dragExit event is fired when the drag operation
   * exits the DropBean's drop region.
   * It is delivered to every DragListener on the DragBean.
   *
   *
   */
  public void dragExit(DragEvent event) {
  }
  /**
   * The dragOver event is fired when the drag operation
   * moves within the DropBean's drop region.
   * It is delivered to every DragListener on the DragBean.
   *
   *
   */
  public void dragOver(DragEvent event) {
  }
  /**
   * The dragDropEnd event is fired when the drag operation
   * is completed.  It is delivered to every DragListener on the DragBean.
   *
   *
   */
  public void dragDropEnd(DragEvent event) 
  {
    // Cleared after every drag so the next drag does not start with the node from the previous
    // one.
    this.draggedNode = null;
  }

  /**
   * Method dragEnter
   * @param event DropEvent
   */
  public void dragEnter(DropEvent event) {
  }


  /**
   * The dragExit event is fired when the drag operation
   * exits the DropBean's drop region.
   *
   * @param event DropEvent
   */
  public void dragExit(DropEvent event) {
  }
  /**
   * The dragOver event is fired when the drag operation
   * moves within the DropBean's drop region.
   *
   * @param event DropEvent
   */
  public void dragOver(DropEvent event) 
  {
    //mark the node we are currently dragging over as the potential target
    this.lastTarget = this.getTreeNode(event.getPoint());
  }


  /**
   * The dropEnd event is fired when the drag operation
   * has completed and this drop is to be actually performed.
   *
   * @param event DropEvent
   */
  public void dropEnd(DropEvent event) 
  {
    // Only drops delivered by this tree's own drop bean move nodes.
    if (event.getSource() == this.getNodeDropBean())
    {

      // lastTarget is never reset, so it holds whatever node the latest dragOver found.
      if (!this.isValidDropTarget(this.draggedNode, this.lastTarget))
      {
        System.err.println("cannot drop "+this.draggedNode+" on "+this.lastTarget);
        return;
      }

      try
      {
        MorphonRepositoryDynamicTreeNode newParent = this.lastTarget;
        System.err.println("dropped "+this.draggedNode+" on "+this.lastTarget);
        this.moveNode(this.draggedNode, newParent);
      }
      catch(Throwable e)
      {
        handleException(e);
      }
    }
  }

  private DragBean getNodeDragBean()
  {
    // Created on first use. If construction fails, the error is only logged and null is returned.
    if (nodeDragBean == null)
    {
      try
      {
        nodeDragBean = new DragBean();
      }
    catch (Throwable e)
    {
      handleException(e);
    }
    }
    return nodeDragBean;
  }

  private DropBean getNodeDropBean()
  {
    if (nodeDropBean == null)
    {
      try
      {
        nodeDropBean = new DropBean();
        nodeDropBean.setDataFlavor (new DataFlavorDescriptor (1));
      }
      catch(Throwable e)
      {
        handleException(e);
      }
    }
    return nodeDropBean;
  }

  /**
   * Prints to standard output and does not rethrow, so callers carry on after a failure.
   */
  private void handleException(Throwable e)
  {
    System.out.println("--------- UNCAUGHT EXCEPTION ---------");
    e.printStackTrace(System.out);
  }

  public MorphonDnDBeanTree(TreeNode aTreeNode)
  {
    super(aTreeNode);
    // Runs after super so the beans attach to a fully built tree.
    this.initConnections();
  }

}
