package com.zalbenix.ui;

/**
 * A task shown by a ProgressUpdater.
 */
public class ProgressTask extends NamedCounter {

    /**
     * @param name the text shown for the task
     * @param size the number of steps of the task
     */
    public ProgressTask(String name, int size) {
        super(name, size);
    }
}
