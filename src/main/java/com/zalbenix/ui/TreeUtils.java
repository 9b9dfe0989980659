package com.zalbenix.ui;

import javax.swing.tree.TreeNode;

/**
 * Helper methods for walking up a tree of nodes.
 */

public class TreeUtils {

    /**
     * Follows getParent until it is null. A null node throws NullPointerException.
     */
    public static TreeNode getRoot(TreeNode that) {
        // Retrieves the root of the tree (the topmost parent)
        // of the specified node. Defined to be the root if you
        // don't have a parent yourself.
        TreeNode current = that,
            parent = that;
        do {
            current = parent;
            parent = parent.getParent();
        } while (parent != null);
        return current;
    }

    /**
     * A node counts as its own descendant. A null argument returns false.
     */
    public static boolean isDescendantOf(TreeNode that, TreeNode ancestor) {
        // Returns whether the specified node is the ancestor itself
        // or lies somewhere below it in the tree.
        if (that != null && ancestor != null) {
            TreeNode parent = that;
            while (parent != null && parent != ancestor)
                parent = parent.getParent();
            return parent != null;
        }
        return false;
    }

}
