package com.zalbenix.ui;

import javax.swing.JComponent;

/**
 * A ProgressThread that follows the StatusExpectations of a task: newStatus shows one,
 * updateStatus counts one of its steps.
 */
public class TaskMonitor extends ProgressThread {

    /**
     * @param statusBar the status bar that shows the progress
     */
    public TaskMonitor(JComponent statusBar) {
        super(statusBar);
    }

    /**
     * Shows status, see enqueue.
     */
    public void newStatus(StatusExpectations status) {
        enqueue(status);
    }

    /**
     * Counts one step of status done, see complete.
     */
    public void updateStatus(StatusExpectations status) {
        complete(status);
    }
}
