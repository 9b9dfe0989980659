package com.zalbenix.ui;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * The small button on a tab that closes it. It never takes the keyboard focus.
 */
public class CloseTabButton extends JButton {

    /**
     * Creates a button showing icon.
     */
    public CloseTabButton(ImageIcon icon) {
        super(icon);
        setFocusable(false);
    }

    /**
     * Creates a button showing text.
     */
    public CloseTabButton(String text) {
        super(text);
        setFocusable(false);
    }
}
