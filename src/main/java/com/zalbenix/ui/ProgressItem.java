package com.zalbenix.ui;

/**
 * A task shown by a ProgressThread (see ProgressThread.addItem).
 */
public class ProgressItem extends NamedCounter {

    /**
     * @param name the text shown for the task
     * @param size the number of steps of the task
     */
    public ProgressItem(String name, int size) {
        super(name, size);
    }
}
