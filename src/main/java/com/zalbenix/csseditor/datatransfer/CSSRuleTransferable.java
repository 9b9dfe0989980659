/*
 * Holds the CSS text of one rule for clipboard or drag transfer. The text is read once in the
 * constructor, so later edits to the rule are not reflected. The string flavor and the "text/css"
 * flavor both return that text as a String, and the plain-text flavor returns it as a UTF-16 byte
 * stream. The order of flavors in the static array decides which branch of getTransferData
 * answers.
 */
package com.zalbenix.csseditor.datatransfer;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.w3c.dom.css.CSSRule;

public class CSSRuleTransferable implements Transferable, Serializable, ClipboardOwner {

    public static final DataFlavor cssRuleFlavor;

    /**
     * getTransferData matches flavors by position in this array (0 string, 1 plain text, 2 CSS),
     * so reordering it changes what each flavor returns.
     */
    static DataFlavor[] supportedFlavors;

    private String cssText = "";

    static {
        cssRuleFlavor = new DataFlavor("text/css", "CSS Rule");

        supportedFlavors = new DataFlavor[] { DataFlavor.stringFlavor, DataFlavor.plainTextFlavor,
                CSSRuleTransferable.cssRuleFlavor };

    }

    public CSSRuleTransferable(CSSRule rule) {
        cssText = rule.getCssText();
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {

        if (flavor.equals(supportedFlavors[0])) {
            return cssText;
        }
        else if (flavor.equals(supportedFlavors[1])) {
            // getBytes with "UTF-16" writes a byte-order mark followed by big-endian code units.
            return new ByteArrayInputStream(cssText.getBytes("UTF-16"));
        }
        else if (flavor.equals(supportedFlavors[2])) {
            return cssText;
        }
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {

        boolean found = false;

        for (int i = 0, len = supportedFlavors.length; i < len; i++) {

            if (flavor.equals(supportedFlavors[i])) {
                found = true;
                break;
            }

        }

        return found;

    }

    public DataFlavor[] getTransferDataFlavors() {
        // Returns the shared static array itself, not a copy.
        return supportedFlavors;
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        // Nothing to do
    }

}
