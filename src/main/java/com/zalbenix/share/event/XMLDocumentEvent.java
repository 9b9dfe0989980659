package com.zalbenix.share.event;

import javax.swing.tree.TreePath;

/**
 *
 * This interface is designed for event notification concerning
 * XMLDocument changes
 * 
 */

public interface XMLDocumentEvent {
    /**
     * <p>Calculates which TreePath to the root this event started at.</p>
     * 
     * @return The first TreePath of changes to calculate in the tree
     */

    public TreePath getTreePath();
    
}
