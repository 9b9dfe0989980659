package com.zalbenix.xmleditor.model;

import com.zalbenix.xmleditor.ui.NonNestedTreeSelectionModel;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

//Selection models
public class XMLTreeSelectionModel extends DefaultTreeSelectionModel{

		/**
		 * Merges the new paths with the current selection and keeps only paths that have no
		 * selected ancestor. For example, with /a selected, adding /a/b leaves only /a.
		 */
		public void addSelectionPaths(TreePath[] paths) {
			//merge the current selection with the new paths
			TreePath [] sas = getSelectionPaths();
			if (sas == null) sas = new TreePath[0];
			TreePath [] mas = new TreePath[sas.length + paths.length];
			System.arraycopy(sas,0,mas,0,sas.length);
			System.arraycopy(paths,0,mas,sas.length,paths.length);
			//keep only paths without an ancestor in the set (of duplicate paths, the first)
			super.setSelectionPaths(NonNestedTreeSelectionModel.removeNestedPaths(mas));
		}
}
