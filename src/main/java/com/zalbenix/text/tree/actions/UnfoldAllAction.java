/*
 * Unfolds the whole tree taken from the event source, or the current tree, through unfoldAll; when
 * no tree can be found the action does nothing.
 */
package com.zalbenix.text.tree.actions;

import com.zalbenix.text.tree.FoldableTree;

import java.awt.event.ActionEvent;

public class UnfoldAllAction extends TreeAction {

    public UnfoldAllAction() {
        super("unfoldallaction");
    }


    public void actionPerformed(ActionEvent e) {

        FoldableTree tree = resolveTree(e);
        if (tree == null) {
            return;

        }
        tree.unfoldAll();

    }
}
