package com.zalbenix.utils;

import com.zalbenix.utils.debug.DebugLog;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * The last place an error goes that nothing else handled: it is written to the debug log and to
 * standard error, and shown to the user in a message box when there is a screen.
 */
public class ErrorHandler2
{
    private ErrorHandler2()
    {
    }

    /**
     * Reports the error thrown in the given thread.
     */
    public static void handle(Thread thread, Throwable error)
    {
        String threadName = (thread != null) ? thread.getName() : "?";
        DebugLog.log("Uncaught error in thread " + threadName);
        DebugLog.logException(error);
        System.err.println("Uncaught error in thread " + threadName + ": " + error);
        error.printStackTrace();

        if (!GraphicsEnvironment.isHeadless()) {
            try {
                JOptionPane.showMessageDialog(null,
                    error.getClass().getName() + "\n" + error.getLocalizedMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
            } catch (Throwable t) {
                // the error is already logged
            }
        }
    }
}
