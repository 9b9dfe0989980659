/*
 * Collapses each path selected in the tree that fired the event, or in the current tree when the
 * source is not a tree; with no tree or no selection it does nothing.
 */
package com.zalbenix.text.tree.actions;

import com.zalbenix.text.tree.FoldableTree;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

public class FoldAction extends TreeAction {

    public FoldAction() {
        super("foldaction");
    }


    /**
     * Collapses every selected path of the tree.
     */
    public void actionPerformed(ActionEvent ev) {
        FoldableTree tree = resolveTree(ev);
        if (tree == null) {
            return;

        }
        TreePath[] selected = tree.getSelectionModel().getSelectionPaths();
        // The null test sits in the loop condition because getSelectionPaths returns null, not an
        // empty array, when nothing is selected.
        for (int i = 0; selected != null && i < selected.length; ++i) {
            tree.collapsePath(selected[i]);

        }
    }
}
