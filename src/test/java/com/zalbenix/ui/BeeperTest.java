/*
 * Paints border styles with Beeper's static helpers into a 40 by 40 RGB image that starts black,
 * then reads pixels back, where any non-black pixel counts as painted. The tests cover the dash
 * pattern and direction of dotted and dashed strokes, the darker and brighter shading of inset,
 * outset, groove and ridge sides, clip testing, and the text made for a key stroke. JUnit creates
 * a new instance for each test, so each test gets a fresh image and Graphics2D.
 */
package com.zalbenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * The border styles the XML view paints with Beeper (TextViewRenderer.paintBorderStyle; the side
 * codes are 0 left, 1 right, 2 bottom, 3 top) and the key stroke text of the key grabber.
 */
public class BeeperTest {

    private BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
    private Graphics2D g = image.createGraphics();

    /**
     * The mask drops the alpha byte, because getRGB reports full opacity for TYPE_INT_RGB; 0 is
     * the untouched black background.
     */
    private boolean painted(int x, int y) {
        return (image.getRGB(x, y) & 0xffffff) != 0;
    }

    @Test
    public void dottedTopBorderLeavesGapsAsLongAsTheDots() {
        // A 40 by 2 strip on side 3 (top): pixels 0 and 1 form a dot, 2 and 3 form an equally long
        // gap, and 4 starts the next dot; row 2 lies outside the strip.
        Beeper.paintDotted(g, Color.red, new Rectangle(0, 0, 40, 2), 3);
        assertTrue(painted(0, 0));
        assertTrue(painted(1, 1));
        assertFalse(painted(2, 0));
        assertFalse(painted(3, 0));
        assertTrue(painted(4, 0));
        assertFalse(painted(0, 2));
    }

    @Test
    public void dashedLeftBorderRunsDownwards() {
        // Side 0 on a 2 by 40 strip runs down the y axis: the first dash covers rows 0 to 5, row 6
        // is a gap, and row 12 falls in the next dash; column 2 is outside the strip.
        Beeper.paintDashed(g, Color.red, new Rectangle(0, 0, 2, 40), 0);
        assertTrue(painted(0, 5));
        assertFalse(painted(0, 6));
        assertTrue(painted(1, 12));
        assertFalse(painted(2, 0));
    }

    @Test
    public void insetAndOutsetShadeTheSidesOppositely() {
        Color gray = new Color(128, 128, 128);
        // The inset top side (3) is shaded darker and the bottom side (2) brighter; outset below
        // flips the shade of the top.
        Beeper.paintInset(g, gray, new Rectangle(0, 0, 40, 2), 3);
        Beeper.paintInset(g, gray, new Rectangle(0, 38, 40, 2), 2);
        assertEquals(gray.darker().getRGB(), image.getRGB(5, 0));
        assertEquals(gray.brighter().getRGB(), image.getRGB(5, 39));

        Beeper.paintOutset(g, gray, new Rectangle(0, 0, 40, 2), 3);
        assertEquals(gray.brighter().getRGB(), image.getRGB(5, 0));
    }

    @Test
    public void grooveAndRidgeSplitTheBorder() {
        Color gray = new Color(128, 128, 128);
        // On a 4-pixel-wide left side, the outer column and the inner column take opposite shades,
        // and the last argument swaps which one is dark.
        Beeper.paintEtched(g, gray, new Rectangle(0, 0, 4, 40), 0, false);
        assertEquals(gray.darker().getRGB(), image.getRGB(0, 10));
        assertEquals(gray.brighter().getRGB(), image.getRGB(3, 10));
        Beeper.paintEtched(g, gray, new Rectangle(0, 0, 4, 40), 0, true);
        assertEquals(gray.brighter().getRGB(), image.getRGB(0, 10));
    }

    @Test
    public void clipDecidesWhatIsPainted() {
        g.setClip(0, 0, 10, 10);
        // The clip covers 0 to 9, so it overlaps a 10 by 10 box at (5, 5) but not a 5 by 5 box at
        // (20, 20).
        assertTrue(Beeper.intersectsClip(g, 5, 5, 10, 10));
        assertFalse(Beeper.intersectsClip(g, 20, 20, 5, 5));
    }

    @Test
    public void keyStrokesReadAsTheUserTypesThem() {
        String text = Beeper.getKeyStrokeText(
            KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
        // The modifier text and the key text are joined by "+", and both come from KeyEvent, so
        // the expectation follows the platform's wording; with no modifiers only the key text
        // remains.
        assertEquals(KeyEvent.getModifiersExText(InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)
                     + "+" + KeyEvent.getKeyText(KeyEvent.VK_S), text);
        assertEquals(KeyEvent.getKeyText(KeyEvent.VK_F1), Beeper.getKeyStrokeText(KeyStroke.getKeyStroke("F1")));
    }
}
