package com.zalbenix.utils.debug;

/**
 * Diese Klasse dient lediglich zur <i>strukturierten</i>
 * Erzeugung von Log-Einträgen (bestehend aus Quelle und Nummer)
 */
public class LogEntry {
    public String source;
    public int sequenceNumber;

    /**
     * Package-private, so entries are created inside this package, as DebugLog.addEntry does.
     */
    LogEntry(String src, int nr) {
        source = src;
        sequenceNumber = nr;
    }
}
