package com.zalbenix.ui;

import javax.swing.KeyStroke;

/**
 * Binds a key sequence (one or more key strokes, pressed one after the other) to the name of an
 * action.
 */
public class KeyBindingAction {

    /** The key strokes, in the order they are pressed. */
    protected KeyStroke[] keyStrokes;

    /** The name of the action they run. */
    protected String actionName;

    public KeyBindingAction(KeyStroke[] keyStrokes, String actionName) {
        this.keyStrokes = keyStrokes;
        this.actionName = actionName;
    }
}
