/*
 * Shows or hides the tree view in the main horizontal split pane, following the state of the
 * checkbox menu item that fired the event. Hiding saves the divider position and removes the tree.
 * Showing adds the tree back as the left component and restores the saved position.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 *  This class can display or hide the tree view.
 */
public class ToggleTreeAction extends AbstractAction {
  /**
   * This holds the divider position from the last hide. It is 0 until the first hide, so showing
   * the tree before any hide puts the divider at 0.
   */
  private int savedDividerLocation;

  public ToggleTreeAction() {
    super(ActionRegistry.TOGGLE_TREE);
    this.setEnabled(true);
  }

  public void actionPerformed(ActionEvent e) {
    XMLEditor mainFrame = XMLEditor.getInstance();
    // The event source must be a JCheckBoxMenuItem; any other source makes this cast throw.
    boolean checked = ((JCheckBoxMenuItem) e.getSource()).getState();
    if (checked) {
      mainFrame.getTreeView().setVisible(true);
      mainFrame.getSplitHor().setLeftComponent(mainFrame.getTreeView());
      mainFrame.getSplitHor().setDividerLocation(this.savedDividerLocation);
      mainFrame.setTreeVisible(true);
    } else {
      this.savedDividerLocation = mainFrame.getSplitHor().getDividerLocation();
      if (this.savedDividerLocation == 0) {
        // A saved position of 0 becomes 100, so showing the tree again does not leave it at zero
        // width.
        this.savedDividerLocation = 100;
      }
      mainFrame.getTreeView().setVisible(false);
      // The double overload sets a proportion, here 0.0 of the pane.
      mainFrame.getSplitHor().setDividerLocation(0d);
      mainFrame.getSplitHor().remove(mainFrame.getTreeView());
      mainFrame.setTreeVisible(false);
    }
  }
}
