package com.zalbenix.ui;

import javax.swing.JComponent;

/**
 * A ProgressThread driven by ProgressTasks: addTask shows a task, step counts one of its steps.
 */
public class ProgressUpdater extends ProgressThread {

    /**
     * @param host the component that shows the progress bar
     */
    public ProgressUpdater(JComponent host) {
        super(host);
    }

    /**
     * Shows task, see enqueue.
     */
    public void addTask(ProgressTask task) {
        enqueue(task);
    }

    /**
     * Counts one step of task done, see complete.
     */
    public void step(ProgressTask task) {
        complete(task);
    }
}
