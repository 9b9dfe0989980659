package com.zalbenix.ui;

/**
 * Something that shows the progress of a document load to the user.
 */
public interface ProgressDisplay {
}
