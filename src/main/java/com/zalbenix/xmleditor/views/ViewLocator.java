/*
 * Contract for finding the view at a point and collecting rows for an area or tree path.
 */
package com.zalbenix.xmleditor.views;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.text.View;
import javax.swing.tree.TreePath;

public interface ViewLocator {
	void collectRows(Rectangle rect, Rectangle alloc, Vector rows);

	View viewAt(Point pt, Rectangle rect);

	void collectPathRows(TreePath path, Rectangle rect, Vector rows);
}
