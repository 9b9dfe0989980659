/*
 * Each invocation calls DebugLog.showWindow without looking at the event or any editor state, and
 * the action itself keeps no fields.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.utils.debug.DebugLog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Registered as "showdebugframe"; shows the debug log window.
 */
public class ShowDebugFrameAction  extends AbstractAction {

    public ShowDebugFrameAction() {
        super("showdebugframe");
    }

    public void actionPerformed(ActionEvent e) {

        DebugLog.showWindow();

    }
}
