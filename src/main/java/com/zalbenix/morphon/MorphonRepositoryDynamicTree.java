/*
 * Displays a tree of MorphonRepositoryDynamicTreeNode nodes and colours each row by the node's
 * edit status. It also gives the checks and the move step that drag and drop use.
 * isValidDragSource decides whether a drag may start, and isValidDropTarget whether it may land.
 * moveNode then re-parents the node and refreshes both affected subtrees through the
 * DefaultTreeModel. The status renderer is installed at construction and again on every updateUI,
 * so a look-and-feel change does not bring back the default renderer. Every node in the tree must
 * be a MorphonRepositoryDynamicTreeNode, because the renderer and the lookups cast to it.
 */
package com.zalbenix.morphon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MorphonRepositoryDynamicTree extends JTree {

    protected static class MorphonTreeCellRenderer extends DefaultTreeCellRenderer {
        private final MorphonRepositoryDynamicTree owner;

        /**
         * Maps status to the unselected background: new is green, deleted is red and modified is
         * yellow. Any other status uses the tree's own background. Selected rows keep the
         * renderer's selection colour.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            JLabel render = null;
            Color _color;
            MorphonRepositoryDynamicTreeNode node = (MorphonRepositoryDynamicTreeNode) value;
            int state = node.getEditStatus();
            if (state == MorphonRepositoryDynamicTreeNode.NEW_STATUS)
                _color = Color.green;
            else if (state == MorphonRepositoryDynamicTreeNode.DELETED_STATUS)
                _color = Color.red;
            else if (state == MorphonRepositoryDynamicTreeNode.MODIFIED_STATUS)
                _color = Color.yellow;
            else
                _color = tree.getBackground();
            // The default renderer paints an unselected cell in its non-selection background
            // colour, not in its background.
            setBackgroundNonSelectionColor(_color);
            // Both the label text and the tooltip come from the node's toString.
            render = new JLabel(node.toString());
            this.setText(render.getText());
            setToolTipText(render.getText());
            super.setOpaque(false);
            return c;
        }

        MorphonTreeCellRenderer(MorphonRepositoryDynamicTree owner) {
            this.owner = owner;
        }
    }

    protected void setExpandedState(TreePath path, boolean state) {
        super.setExpandedState(path, state);
    }

    /**
     * Returns null when the point lies outside every row, which isValidDropTarget then rejects.
     */
    protected MorphonRepositoryDynamicTreeNode getTreeNode(Point location) {
        TreePath path = getPathForLocation(location.x, location.y);
        return path == null ? null : (MorphonRepositoryDynamicTreeNode)path.getLastPathComponent();
    }

    /**
     * Checks run in order, and the first failure logs a reason to standard error. Dropping onto
     * the node's current parent would change nothing. Dropping into its own subtree would make the
     * node its own ancestor. DTD nodes and deleted nodes never accept children.
     */
    protected boolean isValidDropTarget(MorphonRepositoryDynamicTreeNode source, MorphonRepositoryDynamicTreeNode target) {
        if (source == null) {
            System.err.println("invalid droptarget: source == null");
            return false;
        }
        if (target == null) {
            System.err.println("invalid droptarget: target == null");
            return false;
        }
        if (target == source.getParent()) {
            System.err.println("invalid droptarget: target == source.parent");
            return false;
        }
        if (source.isNodeDescendant(target)) {
            System.err.println("invalid droptarget: target isNodeDescendant of source");
            return false;
        }
        if (target.getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.DTD_TYPE) {
            System.err.println("invalid droptarget: dropping on DTD");
            return false;
        }
        if (target.getEditStatus() == MorphonRepositoryDynamicTreeNode.DELETED_STATUS) {
           System.err.println("invalid droptarget: target is a deleted node");
           return false;
        }
        return true;
    }

    /**
     * Only the lead selection can be dragged, and never the root.
     */
    protected boolean isValidDragSource(MorphonRepositoryDynamicTreeNode source) {
        // A null or deleted source is rejected at once. When no row has the lead selection,
        // getLeadSelectionRow gives -1 and getTreeNode throws a NullPointerException, which is
        // caught here and gives false.
        if (source != null && source.getEditStatus() != MorphonRepositoryDynamicTreeNode.DELETED_STATUS) {
            try {
                Object rootObject = null;
                Object root = null;
                MorphonRepositoryDynamicTreeNode lead =   getTreeNode(getLeadSelectionRow());
                MorphonRepositoryDynamicTreeNode treeRoot = (MorphonRepositoryDynamicTreeNode) lead.getRoot();
                if (lead != null && source == lead && lead != treeRoot) return true;
            } catch (NullPointerException ex) {return false;}
        }
        else { System.err.println("invalid dragsource: source is a deleted node"); return false; }
        return false;
    }

    /**
     * Moves the node under the new parent, and tells the model of both parents' changes, so the
     * tree shows the node in its new place.
     */
    protected void moveNode(MorphonRepositoryDynamicTreeNode node,
                            MorphonRepositoryDynamicTreeNode newParent) {
        // The old parent is read before the move so that both subtrees can be refreshed.
        TreeNode oldParent = node.getParent();
        node.moveToNewParent(newParent);
        ((DefaultTreeModel) getModel()).nodeStructureChanged(oldParent);
        ((DefaultTreeModel) getModel()).nodeStructureChanged(newParent);
    }

    /**
     * The row must be on screen; for -1 or past the last visible row, getPathForRow gives null and
     * this throws a NullPointerException.
     */
    protected MorphonRepositoryDynamicTreeNode getTreeNode(int row) {
        return (MorphonRepositoryDynamicTreeNode) getPathForRow(row).getLastPathComponent();
    }

    /**
     * A look-and-feel change calls updateUI, which would install that look's default renderer;
     * re-creating ours afterwards keeps the status colours.
     */
    public void updateUI() {
        super.updateUI();
        createTreeCellRenderer();
    }

    protected void createTreeCellRenderer() {
        setCellRenderer(new MorphonTreeCellRenderer(this));
    }

    public MorphonRepositoryDynamicTree(TreeNode root) {
        // JTree builds a DefaultTreeModel for a root node, which is the model type moveNode casts
        // to.
        super(root);
        createTreeCellRenderer();
    }
}
