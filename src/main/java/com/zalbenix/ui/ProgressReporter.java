package com.zalbenix.ui;

/**
 * Something that reports the progress of building a document from a plug-in source.
 */
public interface ProgressReporter {
}
