package com.zalbenix.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Small helpers of the user interface: the warning beep, the window of a component, the text of
 * a key stroke, the "modified" mark of a window and the drawing of CSS border styles.
 * <p>
 * The border painters take the rectangle of one border and the side it lies on:
 * 0 left, 1 right, 2 bottom, 3 top.
 */
public class Beeper
{
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int BOTTOM = 2;
    private static final int TOP = 3;

    private Beeper()
    {
    }

    /**
     * Sounds the warning beep.
     */
    public static void beep()
    {
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Returns a check box menu item with the label, selected or not.
     */
    public static JMenuItem createMenuItem(String label, boolean selected)
    {
        return new JCheckBoxMenuItem(label, selected);
    }

    /**
     * Returns the window the component is in (the component itself when it is a window), or null.
     */
    public static Window getWindow(Component component)
    {
        if (component == null || component instanceof Window)
            return (Window) component;
        return SwingUtilities.getWindowAncestor(component);
    }

    /**
     * Returns the key stroke as it is shown to the user, for example "Ctrl+Shift+A".
     */
    public static String getKeyStrokeText(KeyStroke key)
    {
        if (key == null)
            return "";
        String keyText;
        if (key.getKeyCode() == KeyEvent.VK_UNDEFINED)
            keyText = String.valueOf(key.getKeyChar());
        else
            keyText = KeyEvent.getKeyText(key.getKeyCode());
        String modifiers = KeyEvent.getModifiersExText(key.getModifiers());
        return (modifiers.length() > 0) ? modifiers + "+" + keyText : keyText;
    }

    /**
     * Marks the window as showing a modified document (the Mac shows the mark in the close button).
     */
    public static void setDocumentModified(JFrame frame, boolean modified)
    {
        setWindowModified(frame, modified);
    }

    /**
     * Marks the window as modified or not.
     */
    public static void setWindowModified(JFrame frame, boolean modified)
    {
        frame.getRootPane().putClientProperty("Window.documentModified",
                                              modified ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Whether the rectangle lies (partly) in the clip of the graphics; without a clip it does.
     */
    public static boolean intersectsClip(Graphics g, int x, int y, int width, int height)
    {
        Rectangle clip = g.getClipBounds();
        return clip == null || clip.intersects(x, y, width, height);
    }

    /* ---------------------------------------------------------------- borders */

    /**
     * Fills the border with the color.
     */
    public static void paintSolid(Graphics g, Color color, Rectangle r)
    {
        g.setColor(color);
        g.fillRect(r.x, r.y, r.width, r.height);
    }

    /**
     * Paints the border as dashes three times as long as the border is thick, with gaps as long
     * as the dashes.
     */
    public static void paintDashed(Graphics g, Color color, Rectangle r, int where)
    {
        paintBroken(g, color, r, where, 3);
    }

    /**
     * Paints the border as square dots as large as the border is thick, one dot's length apart.
     */
    public static void paintDotted(Graphics g, Color color, Rectangle r, int where)
    {
        paintBroken(g, color, r, where, 1);
    }

    private static void paintBroken(Graphics g, Color color, Rectangle r, int where, int factor)
    {
        g.setColor(color);
        boolean vertical = (where == LEFT || where == RIGHT);
        int thickness = Math.max(1, vertical ? r.width : r.height);
        int length = vertical ? r.height : r.width;
        int step = thickness * factor;
        for (int pos = 0; pos < length; pos += 2 * step) {
            int piece = Math.min(step, length - pos);
            if (vertical)
                g.fillRect(r.x, r.y + pos, r.width, piece);
            else
                g.fillRect(r.x + pos, r.y, piece, r.height);
        }
    }

    /**
     * Paints a groove (ridge false) or a ridge (ridge true): the outer and the inner half of the
     * border in a darker and a brighter shade of the color.
     */
    public static void paintEtched(Graphics g, Color color, Rectangle r, int where, boolean ridge)
    {
        // a groove is dark outside at the top and left, light outside at the bottom and right
        boolean outerDark = (where == LEFT || where == TOP) != ridge;
        Color outer = outerDark ? color.darker() : color.brighter();
        Color inner = outerDark ? color.brighter() : color.darker();
        boolean vertical = (where == LEFT || where == RIGHT);
        if (vertical) {
            int half = r.width / 2;
            int outerX = (where == LEFT) ? r.x : r.x + r.width - half;
            int innerX = (where == LEFT) ? r.x + half : r.x;
            g.setColor(outer);
            g.fillRect(outerX, r.y, half, r.height);
            g.setColor(inner);
            g.fillRect(innerX, r.y, r.width - half, r.height);
        } else {
            int half = r.height / 2;
            int outerY = (where == TOP) ? r.y : r.y + r.height - half;
            int innerY = (where == TOP) ? r.y + half : r.y;
            g.setColor(outer);
            g.fillRect(r.x, outerY, r.width, half);
            g.setColor(inner);
            g.fillRect(r.x, innerY, r.width, r.height - half);
        }
    }

    /**
     * Paints the border so that the box looks pressed in: darker at the top and left, brighter at
     * the bottom and right.
     */
    public static void paintInset(Graphics g, Color color, Rectangle r, int where)
    {
        paintSolid(g, (where == LEFT || where == TOP) ? color.darker() : color.brighter(), r);
    }

    /**
     * Paints the border so that the box looks raised: brighter at the top and left, darker at the
     * bottom and right.
     */
    public static void paintOutset(Graphics g, Color color, Rectangle r, int where)
    {
        paintSolid(g, (where == LEFT || where == TOP) ? color.brighter() : color.darker(), r);
    }
}
