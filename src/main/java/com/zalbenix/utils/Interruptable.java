package com.zalbenix.utils;

/**
 * Something whose work can be interrupted by a source it depends on, for example a stream
 * producer that must ask the user for a missing file.
 */
public interface Interruptable {

    /**
     * Called by source when it interrupts the work; reason may be null.
     */
    void interrupt(Object source, String reason);
}
