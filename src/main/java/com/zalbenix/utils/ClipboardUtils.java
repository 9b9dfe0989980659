package com.zalbenix.utils;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;

/**
 * System clipboard helpers.
 */
public class ClipboardUtils {

    /**
     * Returns the contents of the system clipboard, or null when it is empty or cannot be read.
     */
    public static Transferable getContents(Object requestor) {
        try {
            return Toolkit.getDefaultToolkit().getSystemClipboard().getContents(requestor);
        }
        catch (IllegalStateException e) {
            return null;
        }
        catch (HeadlessException e) {
            return null;
        }
    }
}
