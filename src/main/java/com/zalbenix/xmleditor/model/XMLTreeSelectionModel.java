package com.zalbenix.xmleditor.model;

import java.util.Vector;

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
			//keep only paths without an ancestor in the set
			Vector v = new Vector();
			for (int i=0;i<mas.length;i++) {
				boolean ancestor = false;
				for(int j=0;j<mas.length;j++) {
					if (i == j) continue;
					// isDescendant also returns true for an equal path, so of duplicate paths
					// only the first one is kept.
					if (mas[j].isDescendant(mas[i]) && !(j > i && mas[j].equals(mas[i])))
						ancestor = true;
				}
				if (!ancestor)
					v.addElement(mas[i]);
			}
			TreePath [] result = new TreePath[v.size()];
			v.copyInto(result);
			super.setSelectionPaths(result);
		}
}
