/*
 * Checks SplashScreen in both of its forms without ever putting the window on screen. A white PNG
 * is written to a temporary folder and loaded by URL. The content pane is laid out and painted
 * offscreen before and after a version is set, and the test passes if any pixel changed. The
 * text-only form is checked through the text it reports.
 */
package com.zalbenix.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The splash screen the editors show while they start: an image with the version written on it,
 * or the version as text when there is no image.
 */
public class SplashScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Counts pixels whose RGB values differ; both images must be at least as large as the first
     * one.
     */
    private int differingPixels(BufferedImage a, BufferedImage b) {
        int count = 0;
        for (int x = 0; x < a.getWidth(); x++)
            for (int y = 0; y < a.getHeight(); y++)
                if (a.getRGB(x, y) != b.getRGB(x, y))
                    count++;
        return count;
    }

    /**
     * The image is sized from the component's current size, so the component must already have a
     * non-zero size before this is called.
     */
    private BufferedImage paint(Component c) {
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        c.paint(g);
        g.dispose();
        return image;
    }

    @Test
    public void theVersionIsWrittenOnTheImage() throws Exception {
        BufferedImage picture = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 200, 100);
        g.dispose();
        File file = folder.newFile("splash.png");
        ImageIO.write(picture, "png", file);

        SplashScreen splash = new SplashScreen(file.toURI().toURL());
        Component content = splash.getContentPane();
        splash.pack();
        // The window is never shown, so the pane is sized and laid out by hand to give painting a
        // real area.
        content.setSize(content.getPreferredSize());
        content.doLayout();
        BufferedImage without = paint(content);

        // Only a change somewhere in the picture is checked, not where the text lands or how it is
        // aligned.
        splash.setVersion("Version 3.0", 190, 90, SwingConstants.RIGHT);
        BufferedImage with = paint(content);
        assertTrue(differingPixels(without, with) > 0);
        splash.dispose();
    }

    @Test
    public void withoutAnImageTheTextIsShown() {
        SplashScreen splash = new SplashScreen("Version 3.0");
        assertEquals("Version 3.0", splash.getText());
        // cleanUp is called before dispose.
        splash.cleanUp();
        splash.dispose();
    }
}
