package com.zalbenix.xmleditor.tree;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.tree.FoldableTree;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * The element tree of the XML editor: a FoldableTree with single selection,
 * so that choosing a node selects one element in the pane.
 */
public class FoldingXMLTree extends FoldableTree
{
  public FoldingXMLTree(TreeNode root, PropertiesSource properties, ResourcesSource resources)
  {
    super(root, properties, resources);
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setRootVisible(true);
  }
}
