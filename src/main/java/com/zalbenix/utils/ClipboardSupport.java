package com.zalbenix.utils;

/**
 * Clipboard support for editing panes.
 */
public class ClipboardSupport {

    /**
     * Told of clipboard operations of a pane; a pane hands its listener out through
     * getClipboardListener().
     */
    public interface ClipboardListener {
    }
}
