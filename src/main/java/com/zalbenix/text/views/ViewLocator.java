/*
 * Declares geometry queries that relate points and regions, measured against a given allocation,
 * to views, tree paths, elements, ranges, y positions and breaks. Most of them fill a
 * caller-supplied Vector or RangeList instead of returning a result.
 */
package com.zalbenix.text.views;

import com.zalbenix.utils.RangeList;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.text.View;
import javax.swing.tree.TreePath;

public interface ViewLocator {
    
    public View getViewAtPoint(Point p, Rectangle allocation);

    public void modelToView(TreePath p, Rectangle allocation, Vector rects);

    public void getElementsWithin(Rectangle region, 
        Rectangle allocation, Vector result);

    public void getRangesWithin(Rectangle region, 
        Rectangle allocation, RangeList result);

    public int getYWithin(Rectangle region, 
        Rectangle allocation, int y);
        
    public int containsBreak(View v, Rectangle a, int offset);
}
