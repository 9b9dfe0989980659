package com.zalbenix.utils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens pages in the user's web browser.
 */
public class Browser {

    /**
     * Shows the page at url in the default browser.
     *
     * @throws IOException when url is invalid, or no browser can be started
     */
    public static void openUrl(String url) throws IOException {
        if (!Desktop.isDesktopSupported()
            || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new IOException("no browser available for " + url);
        }
        try {
            Desktop.getDesktop().browse(new URI(url));
        }
        catch (URISyntaxException e) {
            throw new IOException(e.getMessage());
        }
    }
}
