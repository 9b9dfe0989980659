package com.zalbenix.xmleditor.ui;

import java.util.Vector;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A tree selection model that does not allow selection of nested paths.
 */

public class NonNestedTreeSelectionModel extends DefaultTreeSelectionModel {

    /**
     * Adds paths to the current selection, removing all nested sub-paths.
     *
     * @param paths the paths that should be added to the selection.
     */

    public void addSelectionPaths (TreePath [] paths) {
        // The default model returns null rather than an empty array when nothing is selected, so
        // null is treated as an empty selection.
        TreePath [] currentPaths = getSelectionPaths();
        if (currentPaths == null) {
            currentPaths = new TreePath [0];
        }
        TreePath [] newPaths = new TreePath [currentPaths.length + paths.length];
        System.arraycopy (currentPaths, 0, newPaths, 0, currentPaths.length);
        System.arraycopy (paths, 0, newPaths, currentPaths.length, paths.length);
        // Old and new paths go through setSelectionPaths together, so nesting is checked across
        // both. Adding a parent drops an already selected child, and adding a child under a
        // selected parent is discarded.
        setSelectionPaths (newPaths);
    }

    /**
     * Removes nested paths by eliminating all paths that are descendants of other
     * selected paths.
     *
     * @param paths the set of paths that should be selected.
     *
     * @return the array of updated selection paths.
     */

    public static TreePath [] removeNestedPaths (TreePath [] paths) {
        Vector        result = new Vector();
        TreePath [] newPaths = null;
        boolean          exNested;

        // Keeps only the paths that have no ancestor among the other entries. Survivors keep their
        // input order. The check compares every pair, so it is quadratic in the number of paths.
        for (int i = 0; i < paths.length; i++) {
            exNested = false;
            for (int j = 0; j < paths.length; j++) {
                if (i != j && paths [j].isDescendant (paths [i])
                        && (j < i || !paths [j].equals (paths [i]))) {
                    exNested = true;
                }
            }
            if (!exNested) {
                result.addElement (paths [i]);
            }
        }

        newPaths = new TreePath [result.size()];
        result.copyInto (newPaths);
        return newPaths;
    }

    /**
     * Sets the selection paths, removing all nested sub-paths.
     *
     * @param paths the set of paths that should be selected.
     */

    public void setSelectionPaths (TreePath [] paths) {
        super.setSelectionPaths (removeNestedPaths (paths));
    }

}
