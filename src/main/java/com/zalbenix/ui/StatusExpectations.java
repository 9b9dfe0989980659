package com.zalbenix.ui;

/**
 * The steps a TaskMonitor expects for a status: its text and its number of steps.
 */
public class StatusExpectations extends NamedCounter {

    /**
     * @param name the text shown for the task
     * @param size the number of steps of the task
     */
    public StatusExpectations(String name, int size) {
        super(name, size);
    }
}
