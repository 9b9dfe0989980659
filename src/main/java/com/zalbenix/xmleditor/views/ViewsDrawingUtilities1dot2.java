/*
 * Overrides two base helpers. Dotted borders become dots whose diameter equals the strip's
 * thickness, spaced two diameters apart. The italic offset becomes the font's own italic angle
 * instead of a per-family constant.
 */
package com.zalbenix.xmleditor.views;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ViewsDrawingUtilities1dot2
extends ViewsDrawingUtilitiesBase 
{
    public void paintDotted(Graphics g, Color borderColor, 
							Rectangle rect, boolean horizontal) {
		Color saveColor = g.getColor();
		g.setColor(borderColor);
		
		if (horizontal) {
			for (int i = rect.x;
				 i < rect.x + rect.width - rect.height;
				 i += rect.height * 2) {
				g.fillOval(i, rect.y, rect.height, rect.height);	
			}
		} else { // vertical
			for (int i = rect.y;
				 i < rect.y + rect.height - rect.width;
				 i += rect.width * 2) {
				g.fillOval(rect.x, i, rect.width, rect.width);	
			}
		}
		g.setColor(saveColor);
    }
    
    public float getItalicOffset(Font f) {
        return f.getItalicAngle();
    }

}
