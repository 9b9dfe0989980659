package com.zalbenix.utils;

/**
 * Follows a loader thread: it can cancel the load, and is told when the load has finished.
 */
public interface LoadingListener {

    /**
     * Tells whether the load should stop; the loader asks between its stages.
     */
    boolean isCancelled();

    /**
     * Called once when loader has finished, whatever the outcome.
     */
    void loadingFinished(Thread loader);
}
