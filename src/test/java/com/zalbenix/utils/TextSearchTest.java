/*
 * Exercises text search over a gapped character buffer and over Swing documents. gappedSegment
 * builds a GapSegment with five filler cells between its two halves, and Boyer searches it forward
 * and backward, with and without case. TextSearch.findText and findRegex are then run on
 * PlainDocument contents by offset, direction and case flag.
 */
package com.zalbenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

import gnu.regexp.REMatch;
import gnu.regexp.RESyntax;

import javax.swing.text.PlainDocument;

import org.junit.Test;

/**
 * Finding text with GapSegment, Boyer and TextSearch.
 */
public class TextSearchTest {

    /**
     * A segment as a gap content fills it: "hello world, hello gap" with a gap of 5 cells after
     * "hello world, ", offset and count logical.
     */
    private static GapSegment gappedSegment() {
        String before = "hello world, ";
        String after = "hello gap";
        // The buffer is 13 + 5 + 9 = 27 chars long, and the gap cells hold '#', so any read that
        // failed to skip them would show up in the text.
        char[] buffer = new char[before.length() + 5 + after.length()];
        before.getChars(0, before.length(), buffer, 0);
        for (int i = 0; i < 5; i++) {
            buffer[before.length() + i] = '#';
        }
        after.getChars(0, after.length(), buffer, before.length() + 5);
        GapSegment segment = new GapSegment();
        segment.array = buffer;
        segment.offset = 0;
        // count is the logical length, 22, which leaves out the gap, while gapStart 13 and gapEnd
        // 18 mark the array cells to skip.
        segment.count = before.length() + after.length();
        segment.gapStart = before.length();
        segment.gapEnd = before.length() + 5;
        return segment;
    }

    @Test
    public void gapSegmentReadsAcrossTheGap() {
        GapSegment segment = gappedSegment();
        assertEquals("hello world, hello gap", segment.toString());
        // Logical index 13 is the first character after the gap, which sits at array index 18.
        assertEquals('h', segment.charAt(13));
        assertEquals('\uffff', segment.charAt(segment.length()));
        assertEquals('h', segment.setIndex(13));
        StringBuffer iterated = new StringBuffer();
        // Iteration runs until DONE and skips the gap cells too.
        for (char c = segment.first(); c != GapSegment.DONE; c = segment.next()) {
            iterated.append(c);
        }
        assertEquals("hello world, hello gap", iterated.toString());
    }

    @Test
    public void boyerFindsForwardBackwardAndNotFound() {
        Boyer boyer = new Boyer();
        boyer.setText(gappedSegment());
        boyer.setPattern("hello");
        // The first argument is the start offset: forward from 1 passes the match at 0 and finds
        // the one at 13.
        assertEquals(0, boyer.indexOf(0, BoyerMooreSearch.FORWARD));
        // the second match lies after the gap
        assertEquals(13, boyer.indexOf(1, BoyerMooreSearch.FORWARD));
        // backward from the end finds the last match, from before it the first
        assertEquals(13, boyer.indexOf(21, BoyerMooreSearch.BACKWARD));
        assertEquals(0, boyer.indexOf(12, BoyerMooreSearch.BACKWARD));
        // "world, h" runs from logical 6 to 13, with the gap falling between its last two
        // characters.
        boyer.setPattern("world, h");
        // a match spanning the gap
        assertEquals(6, boyer.indexOf(0, BoyerMooreSearch.FORWARD));
        boyer.setPattern("missing");
        assertEquals(-1, boyer.indexOf(0, BoyerMooreSearch.FORWARD));
        // A pattern that is absent gives -1 in both directions.
        assertEquals(-1, boyer.indexOf(21, BoyerMooreSearch.BACKWARD));
    }

    @Test
    public void boyerIgnoresCaseOfTheText() {
        GapSegment segment = new GapSegment();
        segment.array = "Say HELLO".toCharArray();
        // offset stays 0 and the gap fields keep their default of 0, an empty gap, so all 9
        // characters are read as one run.
        segment.count = 9;
        Boyer boyer = new Boyer();
        boyer.setText(segment);
        boyer.setPattern("hello");
        assertEquals(-1, boyer.indexOf(0, BoyerMooreSearch.FORWARD));
        // The pattern is lower case, so only the case-insensitive search finds HELLO, at 4.
        assertEquals(4, boyer.indexOfCaseInsensitive(0, BoyerMooreSearch.FORWARD));
    }

    @Test
    public void textSearchFindsInADocument() throws Exception {
        PlainDocument doc = new PlainDocument();
        doc.insertString(0, "one two one two", null);
        // The fourth argument picks the direction, 1 forward and 0 backward, and the last turns on
        // case-insensitive matching.
        assertEquals(0, TextSearch.findText(doc, "one", 0, 1, false));
        // Forward from 1 passes the match at 0 and finds the next one, at 8.
        assertEquals(8, TextSearch.findText(doc, "one", 1, 1, false));
        // backward: the last match that starts at or before the offset
        assertEquals(8, TextSearch.findText(doc, "one", 14, 0, false));
        // A match that starts exactly at the offset counts.
        assertEquals(8, TextSearch.findText(doc, "one", 8, 0, false));
        // From 7 the match at 8 starts too late, so the one at 0 is found.
        assertEquals(0, TextSearch.findText(doc, "one", 7, 0, false));
        assertEquals(4, TextSearch.findText(doc, "TWO", 0, 1, true));
        assertEquals(-1, TextSearch.findText(doc, "TWO", 0, 1, false));
        assertEquals(-1, TextSearch.findText(doc, "three", 0, 1, false));
        // A forward search that starts at the document length finds nothing.
        assertEquals(-1, TextSearch.findText(doc, "one", doc.getLength(), 1, false));
    }

    @Test
    public void textSearchFindsARegularExpression() throws Exception {
        PlainDocument doc = new PlainDocument();
        doc.insertString(0, "abc 123 def 456", null);
        // Starting at offset 8 passes 123 at 4 to 7 and finds 456, so the start is 12 and the end,
        // one past the last digit, is 15.
        REMatch match = TextSearch.findRegex(doc, "[0-9]+", 8, RESyntax.RE_SYNTAX_PERL5, false);
        assertNotNull(match);
        assertEquals(12, match.getStartIndex());
        assertEquals(15, match.getEndIndex());
        assertNull(TextSearch.findRegex(doc, "xyz", 0, RESyntax.RE_SYNTAX_PERL5, false));
        // The last argument makes the expression ignore case, so DEF matches def.
        assertNotNull(TextSearch.findRegex(doc, "DEF", 0, RESyntax.RE_SYNTAX_PERL5, true));
    }
}
