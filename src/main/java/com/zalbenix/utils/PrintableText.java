package com.zalbenix.utils;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.CharacterIterator;

/**
 * A PrintableText is anything that can be printed on graphics.
 * As such it's a CharacterIterator an has methods to 
 * draw on a Graphics.
 *
 */
public interface PrintableText extends CharacterIterator {
    /**
     * Indexes run from 0 to getLength()-1.
     */
    public char charAt(int index);
    /**
     * Returns the pixel width of the characters from index from up to to under the given metrics.
     */
    public int stringWidth(FontMetrics fm, int from, int to);
    public void drawText(Graphics g, int x, int baseline, int begin, int end);
    public String substring(int from, int to);
    public int getLength();
}
