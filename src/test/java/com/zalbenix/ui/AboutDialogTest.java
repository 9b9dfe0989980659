/*
 * Checks that the About dialog turns its logo into a random photo icon only when a click lands
 * inside the close area set on it. A blank 320 by 200 GIF in a temporary folder serves as the
 * logo, and the dialog is built around it with messages that echo their keys. Two synthetic clicks
 * go straight to the logo label, one outside the area and one inside it. The dialog is disposed
 * whatever the outcome.
 */
package com.zalbenix.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalbenix.utils.Messages;
import com.zalbenix.utils.RandomPhotoIcon;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The About box: a click inside its close area turns the logo into the photos. Needs a display
 * (run under Xvfb) and src/main/resources on the class path.
 */
public class AboutDialogTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Hands back every key unchanged, so the dialog's texts never depend on resource bundles.
     */
    static class Texts implements Messages {
        public String getString(String key) {
            return key;
        }

        public String getLocalizedString(Locale locale, String key) {
            return key;
        }

        public String getMessage(String key) {
            return key;
        }

        public String getString(Locale locale, String key) {
            return key;
        }
    }

    @Test
    public void clickInTheCloseAreaShowsThePhotos() throws Exception {
        File logo = temp.newFile("logo.gif");
        ImageIO.write(new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "gif", logo);
        AboutDialog dialog = new AboutDialog(logo.toURI().toURL(), null, false, new Texts());
        try {
            // The area covers x 260 to 269 and y 32 to 41, so the click at (5, 5) falls outside it
            // and (265, 37) lands at its centre.
            dialog.setCloseArea(new Rectangle(260, 32, 10, 10));
            TimedIconLabel label = dialog.logoPanel;
            // dispatchEvent on the label delivers the click to the label's own mouse listeners
            // without the dialog being shown or a real pointer being used.
            label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false,
                                               MouseEvent.BUTTON1));
            assertFalse(label.getIcon() instanceof RandomPhotoIcon);
            label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 265, 37, 1,
                                               false, MouseEvent.BUTTON1));
            // Only the click inside the area changes the icon; the earlier outside click must
            // leave it as the plain logo.
            assertTrue(label.getIcon() instanceof RandomPhotoIcon);
        }
        finally {
            dialog.dispose();
        }
    }
}
