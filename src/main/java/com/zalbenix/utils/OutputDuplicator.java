package com.zalbenix.utils;

import java.io.PrintStream;

/**
 * A print stream that writes everything to two print streams, as the editor uses it to copy its
 * standard output and error into a log while they still reach the console.
 */
public class OutputDuplicator extends TeePrintStream
{
    /**
     * @param copy the stream that gets a copy of everything (the log).
     * @param original the stream written to before (the console).
     */
    public OutputDuplicator(PrintStream copy, PrintStream original)
    {
        super(copy, original);
    }
}
