package com.zalbenix.utils;

/**
 * A LoadingListener that also follows the progress of the load.
 */
public interface ProgressListener extends LoadingListener {
}
