package com.zalbenix.ui;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * A JTree with a few display options: hidden leaf or folder icons, selection highlighted across
 * the whole row, rows as wide as the view (extended mode), and the line style.
 */
public class ExtendedTree extends JTree {

    private boolean leafIconsVisible = true;
    private boolean folderIconsVisible = true;
    private boolean rowHighlighting = false;
    private boolean extendedMode = false;
    private boolean lineStyleEnabled = true;
    private boolean animated = true;

    /**
     * Creates a tree with JTree's sample model.
     */
    public ExtendedTree() {
        super();
    }

    /**
     * Creates a tree over model.
     */
    public ExtendedTree(TreeModel model) {
        super(model);
    }

    /**
     * Releases what the tree attached when it is closed; the display options attach nothing, so
     * there is nothing to release here. Subclasses remove their own listeners.
     */
    public void release() {
    }

    /**
     * Expands every node.
     */
    public void expandAll() {
        // expanding a row adds rows below it, which the loop then reaches as well
        for (int row = 0; row < getRowCount(); row++) {
            expandRow(row);
        }
    }

    /**
     * Applies the display options again, e.g. after a look-and-feel change, and lays the tree
     * out anew. With reload the model is reloaded too, which collapses the tree.
     */
    public void refresh(boolean reload) {
        applyLineStyle();
        applyIcons(getCellRenderer());
        if (reload && getModel() instanceof DefaultTreeModel) {
            ((DefaultTreeModel) getModel()).reload();
        }
        treeDidChange();
        repaint();
    }

    /**
     * In extended mode the rows are as wide as the view.
     */
    public void setExtendedMode(boolean extendedMode) {
        this.extendedMode = extendedMode;
        revalidate();
    }

    public boolean getScrollableTracksViewportWidth() {
        return extendedMode || super.getScrollableTracksViewportWidth();
    }

    /**
     * Shows or hides the icons of leaf nodes.
     */
    public void setLeafIconsVisible(boolean visible) {
        leafIconsVisible = visible;
        applyIcons(getCellRenderer());
        repaint();
    }

    /**
     * Shows or hides the icons of folder (open and closed) nodes.
     */
    public void setFolderIconsVisible(boolean visible) {
        folderIconsVisible = visible;
        applyIcons(getCellRenderer());
        repaint();
    }

    /**
     * Highlights a selected row across the whole width of the tree.
     */
    public void setRowHighlighting(boolean rowHighlighting) {
        this.rowHighlighting = rowHighlighting;
        repaint();
    }

    /**
     * Sets whether expanding and collapsing may be animated. The standard look and feels do not
     * animate; the flag is kept for those that do.
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Draws the lines between the nodes (the "Angled" line style) or none.
     */
    public void setLineStyleEnabled(boolean enabled) {
        lineStyleEnabled = enabled;
        applyLineStyle();
        repaint();
    }

    public void setCellRenderer(TreeCellRenderer renderer) {
        applyIcons(renderer);
        super.setCellRenderer(renderer);
    }

    private void applyLineStyle() {
        if (!lineStyleEnabled) {
            putClientProperty("JTree.lineStyle", "None");
        }
        else {
            putClientProperty("JTree.lineStyle", "Angled");
        }
    }

    private void applyIcons(TreeCellRenderer renderer) {
        if (renderer instanceof DefaultTreeCellRenderer) {
            DefaultTreeCellRenderer r = (DefaultTreeCellRenderer) renderer;
            if (!leafIconsVisible) {
                r.setLeafIcon(null);
            }
            else if (r.getLeafIcon() == null) {
                r.setLeafIcon(r.getDefaultLeafIcon());
            }
            if (!folderIconsVisible) {
                r.setOpenIcon(null);
                r.setClosedIcon(null);
            }
            else {
                if (r.getOpenIcon() == null) {
                    r.setOpenIcon(r.getDefaultOpenIcon());
                }
                if (r.getClosedIcon() == null) {
                    r.setClosedIcon(r.getDefaultClosedIcon());
                }
            }
        }
    }

    protected void paintComponent(Graphics g) {
        if (!rowHighlighting || !isOpaque()) {
            super.paintComponent(g);
            return;
        }
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        int[] rows = getSelectionRows();
        if (rows != null) {
            g.setColor(UIManager.getColor("Tree.selectionBackground"));
            for (int i = 0; i < rows.length; i++) {
                Rectangle bounds = getRowBounds(rows[i]);
                if (bounds != null) {
                    g.fillRect(0, bounds.y, getWidth(), bounds.height);
                }
            }
        }
        // the tree paints itself over the highlight
        setOpaque(false);
        try {
            super.paintComponent(g);
        }
        finally {
            setOpaque(true);
        }
    }
}
