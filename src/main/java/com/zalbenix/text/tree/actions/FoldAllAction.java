/*
 * Folds the whole tree taken from the event source, or the current tree, through foldAll with
 * false; without a tree it does nothing.
 */
package com.zalbenix.text.tree.actions;

import com.zalbenix.text.tree.FoldableTree;

import java.awt.event.ActionEvent;

public class FoldAllAction extends TreeAction {

    public FoldAllAction() {
        super("foldallaction");
    }

    public void actionPerformed(ActionEvent e) {

        FoldableTree tree = resolveTree(e);
        if (tree == null) {
            return;
        }
        tree.foldAll(false);

    }
}
