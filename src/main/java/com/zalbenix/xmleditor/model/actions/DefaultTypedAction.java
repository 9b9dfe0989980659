/*
 * Inserts typed text over the selection, beeping on a read-only or disabled pane.
 */
package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.xmleditor.model.XMLEditorPane;

import java.awt.event.ActionEvent;

public final class DefaultTypedAction extends AbstractEditorAction {
    public DefaultTypedAction() {
        super("default-typed");
    }

    public void actionPerformed(ActionEvent e) {

        XMLEditorPane pane = getEditorPane();
        if (pane == null || e == null) return;

        if (! pane.isEditable() || ! pane.isEnabled()) {
            pane.getToolkit().beep();
            return;
        }

        String content = e.getActionCommand();
        int mod = e.getModifiers();
        // Ignored when Ctrl, Meta or Alt is held, or when the first character is below 0x20 or is
        // DEL, so control keystrokes insert nothing.
        if (content != null && content.length() > 0 &&
                (mod & (ActionEvent.CTRL_MASK | ActionEvent.META_MASK | ActionEvent.ALT_MASK)) == 0) {
            char c = content.charAt(0);
            if ( (c >= 0x20) && (c != 0x7F) ) {
                pane.replaceSelection(content);
            }
        }
    }
}
