/*
 * Expands each path selected in the tree that fired the event, or in the current tree otherwise,
 * in the same way FoldAction collapses them; with no tree or no selection it does nothing.
 */
package com.zalbenix.text.tree.actions;

import com.zalbenix.text.tree.FoldableTree;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

public class UnfoldAction extends TreeAction {

    public UnfoldAction() {
        super("unfoldaction");
    }


    /**
     * Expands every selected path of the tree.
     */
    public void actionPerformed(ActionEvent ev) {

        FoldableTree tree = resolveTree(ev);
        if (tree == null) return;


        TreePath selection[] = tree.getSelectionModel().getSelectionPaths();
        // getSelectionPaths gives null rather than an empty array when nothing is selected.
        if (selection == null) return;
        for (int i = 0; i < selection.length; i++) {
            tree.expandPath(selection[i]);

        }
    }
}
