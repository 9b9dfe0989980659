/*
 * Base for the tree actions: the constructor hands the name to AbstractAction as its NAME value,
 * and resolveTree picks the FoldableTree for an event so every subclass shares one lookup.
 */
package com.zalbenix.text.tree.actions;

import com.zalbenix.text.tree.FoldableTree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class TreeAction extends AbstractAction {

    public TreeAction(String name) {
        super(name);

    }


    /**
     * Returns the tree that fired the event, or the default tree otherwise.
     */
    protected final FoldableTree resolveTree(ActionEvent ev) {
        // A null event and a source that is not a FoldableTree both fall through to defaultTree,
        // so subclasses still check the result for null.
        if (ev != null) {
            Object src = ev.getSource();
            if (src instanceof FoldableTree) {
                return (FoldableTree) src;

            }
        }
        return defaultTree();

    }


    protected final FoldableTree defaultTree() {
        return FoldableTree.getCurrentTree();

    }
}
