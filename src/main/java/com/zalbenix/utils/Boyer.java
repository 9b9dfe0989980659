package com.zalbenix.utils;

/**
 * Boyer-Moore search over the text of a GapSegment. The direction arguments are
 * {@link BoyerMooreSearch#FORWARD} and {@link BoyerMooreSearch#BACKWARD}. For a case-insensitive
 * search the pattern must be given in lower case, since only the searched text is lower-cased.
 */
public class Boyer extends BoyerMooreSearch {

    /**
     * Sets the segment in which the search runs; positions are relative to its start.
     */
    public void setText(GapSegment segment) {
        setSource(segment);
    }

    /**
     * Returns the start of the next match from offset in the given direction, or -1.
     */
    public int indexOf(int offset, int direction) {
        return find(offset, direction);
    }

    /**
     * Same as indexOf, but compares the text in lower case.
     */
    public int indexOfCaseInsensitive(int offset, int direction) {
        return findIgnoreCase(offset, direction);
    }
}
