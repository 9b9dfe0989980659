package com.zalbenix.xmleditor.actions;

import com.zalbenix.utils.debug.DebugLog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Registered as "showdebugframe"; shows the debug log window.
 */
public class ViewSourceAction  extends AbstractAction {

    public ViewSourceAction() {
        super("showdebugframe");
    }

    public void actionPerformed(ActionEvent e) {

        DebugLog.showWindow();

    }
}
