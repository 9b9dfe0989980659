package com.zalbenix.utils;

/**
 * The context of one load task, as an EventDispatcher: a cancel handler starts it to cancel the
 * task, and the status feedback listens to its updates. The thread that runs the task is its
 * owner, so only updates from that thread are passed on; the end of the load is one of them.
 */
public class TaskContext extends EventDispatcher implements ProgressListener {

    /**
     * Sets the thread that runs the task.
     */
    public void setThread(Thread thread) {
        setOwner(thread);
    }

    /**
     * Tells whether the task has been cancelled, i.e. the dispatcher has been started.
     */
    public boolean isCancelled() {
        return isStarted();
    }

    /**
     * Passes the end of the load on to the update listeners.
     */
    public void loadingFinished(Thread loader) {
        fireUpdate(loader);
    }
}
