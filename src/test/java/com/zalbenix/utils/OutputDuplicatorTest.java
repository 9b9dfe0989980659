/*
 * Checks that OutputDuplicator, a PrintStream over two PrintStreams, writes every print and
 * println call to both streams. Each println also reaches the first stream as a flush. A missing
 * stream is refused with a NullPointerException.
 */
package com.zalbenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

public class OutputDuplicatorTest {

    @Test
    public void everythingReachesBothStreams() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = new OutputDuplicator(new PrintStream(log, true), new PrintStream(console, true));

        out.print("Locale: ");
        out.println(42);
        out.print('x');
        out.println(true);
        out.flush();

        // println ends lines with line.separator, so the expected text is built with it.
        String expected = "Locale: 42" + System.getProperty("line.separator") + "xtrue"
            + System.getProperty("line.separator");
        assertEquals(expected, log.toString());
        assertEquals(expected, console.toString());
    }

    /**
     * The editor copies its output into the debug log through a stream whose flush takes the
     * buffered text (XMLEditor.preHandleCommandLine): every println must get there.
     */
    @Test
    public void eachLineIsFlushedToTheLogCopy() {
        final Vector flushed = new Vector();
        // A buffer whose flush records any pending text as one entry and then empties itself, like
        // the log stream the method comment describes.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream() {
            public void flush() throws IOException {
                super.flush();
                if (size() > 0)
                    flushed.addElement(toString());
                reset();
            }
        };
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Only the first stream autoflushes, and its autoflush on println is what calls
        // buffer.flush.
        PrintStream err = new OutputDuplicator(new PrintStream(buffer, true), new PrintStream(console));

        err.println("Duplicating output to Editor.log");
        err.println("second");

        // Two println calls give two recorded flushes.
        assertEquals(2, flushed.size());
        assertTrue(((String) flushed.elementAt(0)).startsWith("Duplicating output"));
        // A positive index shows that second came after the first line.
        assertTrue(console.toString().indexOf("second") > 0);
    }

    @Test
    public void bothStreamsAreNeeded() {
        try {
            new OutputDuplicator(null, System.err);
            fail("a missing stream must be refused");
        } catch (NullPointerException expected) {
        }
    }
}
