/*
 * Swing action registered under the name "bugreport". It looks up the bug report URL in the
 * resource strings and asks the system browser to open it. If opening fails, it only logs to
 * standard error.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.utils.Browser;
import com.zalbenix.xmleditor.utils.Resources;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

public class BugReportAction extends AbstractAction
{
    BugReportAction()

    {
        super("bugreport");
    }

    public void actionPerformed(ActionEvent event)
    {
        String t = Resources.getResourceString("bugreporturl");

        try
        {
            Browser.openUrl(t);
        }
        catch (IOException e)
        {
            System.err.println("WARNING: could not open bugreport page: " + e);
            e.printStackTrace();
        }
    }
}
