package com.zalbenix.ui;

/**
 * A named task of a known number of steps, counting the steps done. ProgressThread shows it as
 * "name [count/size]".
 */
public class NamedCounter {
    private String name;
    private int size;
    private int count;

    /**
     * @param name the text shown for the task
     * @param size the number of steps of the task
     */
    public NamedCounter(String name, int size) {
        this.name = name;
        this.size = size;
    }

    /**
     * Counts one more step done.
     */
    public synchronized void increment() {
        count++;
    }

    /**
     * Returns the number of steps done.
     */
    public synchronized int getCount() {
        return count;
    }

    /**
     * Returns the number of steps of the task.
     */
    public int getSize() {
        return size;
    }

    /**
     * Returns the text shown for the task.
     */
    public String getName() {
        return name;
    }
}
