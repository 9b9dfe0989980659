package com.zalbenix.utils;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Writer helpers.
 */
public class Writers {

    /**
     * Returns a PrintWriter that appends everything written to it to buffer.
     */
    public static PrintWriter createWriter(StringBuffer buffer) {
        return new PrintWriter(new StringBufferWriter(buffer));
    }

    /**
     * A Writer into a caller's StringBuffer.
     */
    static class StringBufferWriter extends Writer {
        private StringBuffer buffer;

        StringBufferWriter(StringBuffer buffer) {
            super(buffer);
            this.buffer = buffer;
        }

        public void write(char[] chars, int off, int len) {
            buffer.append(chars, off, len);
        }

        public void flush() {
        }

        public void close() {
        }
    }
}
