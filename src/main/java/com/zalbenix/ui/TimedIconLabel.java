package com.zalbenix.ui;

import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label showing an image, over which a main text and a smaller sub text are painted. Each text
 * appears after a delay and fades in over a duration (both in milliseconds). The flags place a
 * text: CENTERED centres it horizontally (otherwise it starts at the left), BOTTOM puts it at the
 * bottom of the label (otherwise at the top).
 */
public class TimedIconLabel extends JLabel {

    /** Flag: centre the text horizontally. */
    public static final int CENTERED = 1;

    /** Flag: put the text at the bottom of the label. */
    public static final int BOTTOM = 2;

    private static final int TICK = 40;

    private TimedText mainText = new TimedText();
    private TimedText subText = new TimedText();

    /**
     * Creates a label without image and texts.
     */
    public TimedIconLabel() {
        super();
    }

    /**
     * Shows the image at url; a null url throws NullPointerException.
     */
    public void setFilteredIcon(URL url) {
        setIcon(new ImageIcon(url));
    }

    /**
     * Paints text over the image, appearing after delay ms and fading in over duration ms. A null
     * text removes the main text.
     */
    public void setMainText(String text, int delay, int duration, int flags) {
        mainText.start(text, delay, duration, flags);
    }

    /**
     * Paints a smaller text over the image, below the main text when both share a place. A null
     * text removes the sub text.
     */
    public void setSubText(String text, int delay, int duration, int flags) {
        subText.start(text, delay, duration, flags);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Font mainFont = getFont();
        int mainHeight = mainText.paint(g, mainFont, 0);
        subText.paint(g, mainFont.deriveFont(mainFont.getSize2D() * 0.75f),
                      mainText.sharesPlace(subText) ? mainHeight : 0);
    }

    /**
     * One text painted over the label, with its timing.
     */
    class TimedText implements ActionListener {
        String text;
        int flags;
        long shownAt;
        int duration;
        Timer timer;

        void start(String text, int delay, int duration, int flags) {
            if (timer != null) {
                timer.stop();
            }
            this.text = text;
            this.flags = flags;
            this.duration = Math.max(duration, 0);
            shownAt = System.currentTimeMillis() + Math.max(delay, 0);
            if (text != null) {
                timer = new Timer(TICK, this);
                timer.start();
            }
            repaint();
        }

        /**
         * The share of the text's opacity reached now, from 0 to 1.
         */
        float alpha() {
            long elapsed = System.currentTimeMillis() - shownAt;
            if (elapsed < 0) {
                return 0f;
            }
            if (duration == 0 || elapsed >= duration) {
                return 1f;
            }
            return (float) elapsed / duration;
        }

        public void actionPerformed(ActionEvent e) {
            if (alpha() >= 1f) {
                timer.stop();
            }
            repaint();
        }

        boolean sharesPlace(TimedText other) {
            return text != null && other.text != null && (flags & BOTTOM) == (other.flags & BOTTOM);
        }

        /**
         * Paints the text lineOffset pixels below (or, at the bottom, above) its place and returns
         * the height it takes.
         */
        int paint(Graphics g, Font font, int lineOffset) {
            float alpha = alpha();
            if (text == null || alpha <= 0f) {
                return 0;
            }
            Graphics g2 = g.create();
            try {
                if (g2 instanceof Graphics2D) {
                    ((Graphics2D) g2).setComposite(
                        AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                }
                g2.setFont(font);
                g2.setColor(getForeground());
                FontMetrics metrics = g2.getFontMetrics();
                Insets insets = getInsets();
                int width = metrics.stringWidth(text);
                int x = ((flags & CENTERED) != 0)
                    ? (getWidth() - width) / 2 : insets.left + 2;
                int y = ((flags & BOTTOM) != 0)
                    ? getHeight() - insets.bottom - metrics.getDescent() - 2 - lineOffset
                    : insets.top + metrics.getAscent() + 2 + lineOffset;
                g2.drawString(text, x, y);
                return metrics.getHeight();
            }
            finally {
                g2.dispose();
            }
        }
    }
}
