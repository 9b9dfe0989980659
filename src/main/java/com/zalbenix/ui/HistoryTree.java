package com.zalbenix.ui;

import com.zalbenix.utils.Messages;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree of the bookmark history in the open and save dialogs: category folders holding
 * bookmarks. Selecting a bookmark calls the listener's onDelete (which puts the bookmark into
 * the matching entry), a double click calls onEdit (which confirms the dialog), and the Delete key
 * calls onNew (which removes the bookmark from the history) and removes its node.
 */
public class HistoryTree extends JTree {

  private static final String TOOLTIP_KEY = "history.tooltip";

  private BookmarkListener listener;

  /**
   * @param model the category folders and their bookmarks
   * @param messages the strings of the tree
   * @param listener the dialog told of the user's actions
   */
  public HistoryTree(DefaultTreeModel model, Messages messages, BookmarkListener listener) {
    super(model);
    this.listener = listener;
    setRootVisible(false);
    setShowsRootHandles(true);
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setToolTipText(messages.getString(TOOLTIP_KEY));
    ToolTipManager.sharedInstance().registerComponent(this);

    addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent event) {
        if (isBookmarkSelected()) {
          HistoryTree.this.listener.onDelete();
        }
      }
    });
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2 && isBookmarkSelected()) {
          HistoryTree.this.listener.onEdit();
        }
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_DELETE && isBookmarkSelected()) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)
            getSelectionPath().getLastPathComponent();
          HistoryTree.this.listener.onNew();
          ((DefaultTreeModel) getModel()).removeNodeFromParent(node);
        }
      }
    });
  }

  /**
   * True when the selected node holds a bookmark.
   */
  private boolean isBookmarkSelected() {
    TreePath path = getSelectionPath();
    return path != null && ((DefaultMutableTreeNode) path.getLastPathComponent())
      .getUserObject() instanceof Bookmark;
  }
}
