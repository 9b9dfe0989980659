/*
 * Draws a JLabel and then, when underlined is set, a line as wide as the text beneath it, placed
 * by the label's horizontal alignment within the clip bounds.
 */
package com.zalbenix.ui;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * A label that can draw a line under its text.
 */

public class UnderlineLabel
    extends javax.swing.JLabel {
    private boolean underlined=false;

    public UnderlineLabel() {
        this("");
    }

    public UnderlineLabel(String text) {
        super(text);
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void paint(Graphics g) {
        super.paint(g);
        if(underlined) {
            Rectangle rectangle=g.getClipBounds();
            int x=5;
            int horizontalAlignment=getHorizontalAlignment();
            if(horizontalAlignment==JLabel.RIGHT)
                x=rectangle.width-getFontMetrics(getFont()).stringWidth(getText())-5;
            else if(horizontalAlignment==JLabel.CENTER)
                x=(rectangle.width-getFontMetrics(getFont()).stringWidth(getText()))/2;
            // Vertical centre plus half the font height, minus the descent, then half the descent lower.
            int y=rectangle.height/2+getFontMetrics(getFont()).getHeight()/2-getFontMetrics(getFont()).getDescent()+getFontMetrics(getFont()).getDescent()/2;
            // With clip height 20, font height 16 and descent 4, y is 10+8-4+2 = 16; for
            // left-aligned text the line starts at x 5.
            g.drawLine(x,y,x+getFontMetrics(getFont()).stringWidth(getText()),y);
        }
    }

    /**
     * The repaint makes the change show without waiting for another paint.
     */
    public void setUnderlined(boolean underlined) {
        this.underlined=underlined;
        repaint();
    }

}
