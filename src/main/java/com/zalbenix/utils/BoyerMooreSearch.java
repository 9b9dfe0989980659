package com.zalbenix.utils;

/**
     * Boyer-Moore search for a pattern in a String, a char array or a GapSegment,
     * either case sensitive or ignoring the case of the searched text. <br>
     *
     * Set the pattern with setPattern and the searched data with setText, setChars
     * or setSource, then call find or findIgnoreCase. The skip tables are only
     * rebuilt when the pattern has changed.
     */
    public class BoyerMooreSearch
    {

        private final static boolean debugEnabled = false;

        private final static String COPYRIGHT =
            "Copyright 1999 Example Author, Example Software, http://software.example";

        private String pattern; // the text we are searching for.

        private String preparedPattern; // string we most recently prepared the tables for.

        private char patternChars[]; // the pattern as chars for faster compares.

        private String text; // the text in which we are searching.

        private char[] textChars; // the text in which we are searching.

        private GapSegment source; // the Source we are searching.

        private int backwardSkip[]; // for backward search.

        private int forwardSkip[]; // for forward search.

        public static final int BACKWARD = 0;

        public static final int FORWARD = 1;

        /**
         * Builds both skip tables for the current pattern. The equals check against
         * preparedPattern skips the rebuild when the pattern is unchanged. preparedPattern starts
         * null, so the first call always builds. With no pattern set, pattern.equals throws
         * NullPointerException.
         */
        private final void prepareTables()
        {
            if (pattern.equals(preparedPattern))
            {
                return;
            }
            final int plen = pattern.length();
            patternChars = pattern.toCharArray();
            // Both tables are indexed by the low 8 bits of a char (c & 0xff), so chars 256 apart
            // share one slot.
            if (backwardSkip == null)
            {
                backwardSkip = new int[256];
            }
            if (forwardSkip == null)
            {
                forwardSkip = new int[256];
            }

            // Precompute the whole backwardSkip and forwardSkip arrays.
            for (int i = 0; i < 256; i++)
            {
                // A char absent from the pattern moves the window by the full pattern length.
                this.backwardSkip[i] = plen;
                this.forwardSkip[i] = plen;
            }

            // backwards skip goes from the right end of the pattern to the start
            for (int i = plen - 1; i > 0; i--)
            {
                // Going right to left, the smallest index above 0 wins. Index 0 is left out, so
                // every entry is at least 1 and the backward scan always moves. Example: pattern
                // "abcab" gives b=1, c=2, a=3 and 5 for every other char.
                this.backwardSkip[this.patternChars[i] & 0xff] = i;
            }

            // forward skip goes from the left end of the pattern to the end.
            for (int i = 0; i < plen - 1; i++)
            {
                // Going left to right, the rightmost occurrence before the last char wins, stored
                // as its distance from the end. The last char is left out, so every entry is at
                // least 1. Example: pattern "abcab" gives a=1, c=2, b=3 and 5 for every other
                // char.
                this.forwardSkip[this.patternChars[i] & 0xff] = plen - i - 1;
            }
            // Recorded only after both tables are complete, so an exception part way through
            // causes a rebuild next time.
            preparedPattern = pattern;
        }  // end prepare

        // find the next occurrence of the current pattern
        // within the current text, returning its starting index.
        // A value of -1 means not found.
        // Start looking at the specified index.
        // Direction says which direction to search in
        // backward = 0
        // forward = 1
        public final int find(int index, int direction)
        {
            // The setters clear the other two sources, so only one of text, textChars and source
            // is non-null; they are checked in that order. With none set, the source branch throws
            // NullPointerException. A direction other than FORWARD or BACKWARD returns -1.
            if (this.text != null)
            {
                return findInString(index, direction);
            }
            else if (this.textChars != null)
            {
                return findInChars(index, direction);
            }
            else
            {
                return findInSource(index, direction);
            }
        }  // end find

        // same as find, but the searched text is compared in lower case.
        public final int findIgnoreCase(int index, int direction)
        {
            // Only the searched text is lower-cased. Pattern chars and tables are used as given,
            // so upper-case text can only match a pattern that is already in lower case.
            if (this.text != null)
            {
                return findIgnoreCaseInString(index, direction);
            }
            else if (this.textChars != null)
            {
                return findIgnoreCaseInChars(index, direction);
            }
            else
            {
                return findIgnoreCaseInSource(index, direction);
            }
        }  // end findIgnoreCase

        // find the next occurrence of the current pattern
        // within the current string, ignoring case, returning its starting index.
        // A value of -1 means not found.
        private final int findIgnoreCaseInString(int index, int direction)
        {
            // Preconditions: the pattern is non-empty, otherwise patternChars[plen - 1] or
            // patternChars[0] throws. For FORWARD, index is 0 or more. For BACKWARD, index is
            // below tlen, so the forward comparison never reads past the text. FORWARD finds the
            // first match starting at or after index. BACKWARD finds the last match that ends at
            // or before index.
            final int tlen = this.text.length();    // length of text buffer
            final int plen = this.pattern.length(); // length of pattern string
            int ti;                                 // text index
            int tj;                                 // text index while comparing
            int pi;                                 // pattern index
            char c;                                 // the char we have just fetched from text

            prepareTables();

            if (direction == FORWARD)
            {
                // FORWARD SEARCH
                ti = index;

                // the last char of the pattern
                char rightHandChar = this.patternChars[plen - 1];

                // text position under the last char of the pattern
                ti += plen - 1;

                // Example: index 0 and pattern "abc". The first char examined is text[2], and a
                // match there returns 2 - 3 + 1 = 0.
                while (ti < tlen)
                {
                    c = Character.toLowerCase(this.text.charAt(ti));
                    if (c == rightHandChar)
                    {
                        // See if the rest of the pattern matches, going backward.
                        pi = plen - 2;
                        // tj never drops below 0. When index is not negative, ti is at least plen
                        // - 1, and only plen - 1 more chars are compared.
                        tj = ti - 1;
                        while (true)
                        {
                            if (pi < 0)
                            {
                                // if true, we have matched the pattern.
                                return ti - plen + 1;
                            }
                            if (Character.toLowerCase(this.text.charAt(tj)) != this.patternChars[pi])
                            {
                                break;
                            }
                            tj--;
                            pi--;
                        }
                    }
                    // After a mismatch or a partial match, the window moves by the skip of the
                    // lower-cased char under the pattern's last position.
                    ti += this.forwardSkip[c & 0xff];
                }

            }
            else if (direction == BACKWARD)
            {
                // BACKWARD SEARCH
                ti = index;

                // the first char of the pattern
                char leftHandChar = this.patternChars[0];

                // The window starts so that a match ending exactly at index is the first one
                // tried.
                ti -= plen - 1;
                while (ti >= 0)
                {
                    c = Character.toLowerCase(this.text.charAt(ti));

                    if (c == leftHandChar)
                    {
                        // See if the rest of the pattern matches, going forward.
                        pi = 1;
                        // tj reaches at most ti + plen - 1, which is never above index.
                        tj = ti + 1;
                        while (true)
                        {
                            if (pi >= plen)
                            {
                                // if true, we have matched the search string
                                return ti;
                            }
                            if (Character.toLowerCase(this.text.charAt(tj)) != this.patternChars[pi])
                            {
                                break;
                            }
                            tj++;
                            pi++;
                        }
                    }
                    // Shifts left until the leftmost occurrence of c past position 0 of the
                    // pattern lies under ti.
                    ti -= this.backwardSkip[c & 0xff];
                }
            }
            return -1;  // did not find it.
        }  // end findIgnoreCaseInString

        // find the next occurrence of the current pattern
        // within the current char array, ignoring case, returning its starting index.
        // A value of -1 means not found.
        private final int findIgnoreCaseInChars(int index, int direction)
        {
            // Same scan as findIgnoreCaseInString. Every array element counts as text, because
            // tlen is the full array length.
            final int tlen = this.textChars.length;  // length of text buffer
            final int plen = this.pattern.length(); // length of pattern string
            int ti;                                 // text index
            int tj;                                 // text index while comparing
            int pi;                                 // pattern index
            char c;                                 // the char we have just fetched from text

            prepareTables();

            if (direction == FORWARD)
            {
                // FORWARD SEARCH
                ti = index;

                // the last char of the pattern
                char rightHandChar = this.patternChars[plen - 1];

                // text position under the last char of the pattern
                ti += plen - 1;

                while (ti < tlen)
                {
                    // Lower-casing here decides both the match test and the skip, as in the String
                    // version.
                    c = Character.toLowerCase(this.textChars[ti]);
                    if (c == rightHandChar)
                    {
                        // See if the rest of the pattern matches, going backward.
                        pi = plen - 2;
                        tj = ti - 1;
                        while (true)
                        {
                            if (pi < 0)
                            {
                                // if true, we have matched the pattern.
                                return ti - plen + 1;
                            }
                            if (Character.toLowerCase(this.textChars[tj]) != this.patternChars[pi])
                            {
                                break;
                            }
                            tj--;
                            pi--;
                        }
                    }
                    ti += this.forwardSkip[c & 0xff];
                }

            }
            else if (direction == BACKWARD)
            {
                // BACKWARD SEARCH
                ti = index;

                // the first char of the pattern
                char leftHandChar = this.patternChars[0];

                ti -= plen - 1;
                while (ti >= 0)
                {
                    c = Character.toLowerCase(this.textChars[ti]);

                    if (c == leftHandChar)
                    {
                        // See if the rest of the pattern matches, going forward.
                        pi = 1;
                        tj = ti + 1;
                        while (true)
                        {
                            if (pi >= plen)
                            {
                                // if true, we have matched the search string
                                return ti;
                            }
                            if (Character.toLowerCase(this.textChars[tj]) != this.patternChars[pi])
                            {
                                break;
                            }
                            tj++;
                            pi++;
                        }
                    }
                    ti -= this.backwardSkip[c & 0xff];
                }
            }
            return -1;  // did not find it.
        }  // end findIgnoreCaseInChars


        // find the next occurrence of the current pattern
        // within the current GapSegment, ignoring case, returning its starting index.
        // A value of -1 means not found.
        private final int findIgnoreCaseInSource(int index, int direction)
        {
            // Same scan as findIgnoreCaseInString, with length and chars read through the
            // GapSegment.
            final int tlen = this.source.length();    // length of text buffer
            final int plen = this.pattern.length(); // length of pattern string
            int ti;                                 // text index
            int tj;                                 // text index while comparing
            int pi;                                 // pattern index
            char c;                                 // the char we have just fetched from text

            prepareTables();

            if (direction == FORWARD)
            {
                // FORWARD SEARCH
                ti = index;

                // the last char of the pattern
                char rightHandChar = this.patternChars[plen - 1];

                // text position under the last char of the pattern
                ti += plen - 1;

                while (ti < tlen)
                {
                    c = Character.toLowerCase(this.source.charAt(ti));
                    if (c == rightHandChar)
                    {
                        // See if the rest of the pattern matches, going backward.
                        pi = plen - 2;
                        tj = ti - 1;
                        while (true)
                        {
                            if (pi < 0)
                            {
                                // if true, we have matched the pattern.
                                return ti - plen + 1;
                            }
                            if (Character.toLowerCase(this.source.charAt(tj)) != this.patternChars[pi])
                            {
                                break;
                            }
                            tj--;
                            pi--;
                        }
                    }
                    ti += this.forwardSkip[c & 0xff];
                }

            }
            else if (direction == BACKWARD)
            {
                // BACKWARD SEARCH
                ti = index;

                // the first char of the pattern
                char leftHandChar = this.patternChars[0];

                ti -= plen - 1;
                while (ti >= 0)
                {
                    c = Character.toLowerCase(this.source.charAt(ti));

                    if (c == leftHandChar)
                    {
                        // See if the rest of the pattern matches, going forward.
                        pi = 1;
                        tj = ti + 1;
                        while (true)
                        {
                            if (pi >= plen)
                            {
                                // if true, we have matched the search string
                                return ti;
                            }
                            if (Character.toLowerCase(this.source.charAt(tj)) != this.patternChars[pi])
                            {
                                break;
                            }
                            tj++;
                            pi++;
                        }
                    }
                    ti -= this.backwardSkip[c & 0xff];
                }
            }
            return -1;  // did not find it.
        }  // end findIgnoreCaseInSource


        // find the next occurrence of the current pattern
        // within the current string, returning its starting index.
        // A value of -1 means not found.
        private final int findInString(int index, int direction)
        {
            // Case-sensitive twin of findIgnoreCaseInString, with the same preconditions and skip
            // rules. Chars are compared exactly as stored.
            final int tlen = this.text.length();     // length of text buffer
            final int plen = this.pattern.length();  // length of pattern string
            int ti;                    // text index
            int tj;                    // text index while comparing
            int pi;                    // pattern index
            char c;
            prepareTables();    // make sure the tables are ready.
            if (direction == FORWARD)
            {
                ti = index;

                // the last char of the pattern
                char rightHandChar = this.patternChars[plen - 1];

                // text position under the last char of the pattern
                ti += plen - 1;

                while (ti < tlen)
                {
                    c = this.text.charAt(ti);

                    if (c == rightHandChar)
                    {
                        // See if the rest of the pattern matches, going backward.
                        pi = plen - 2;
                        tj = ti - 1;
                        while (true)
                        {
                            if (pi < 0)
                            {
                                // pattern matched. return starting position.
                                return ti - plen + 1;
                            }
                            if (this.text.charAt(tj) != this.patternChars[pi])
                            {
                                break;
                            }
                            tj--;
                            pi--;
                        }
                    }
                    // The skip comes from the char under the pattern's last position, whether or
                    // not part of the pattern matched.
                    ti += this.forwardSkip[c & 0xff];
                }

            }
            else if (direction == BACKWARD)
            {
                ti = index;

                // the first char of the pattern
                char leftHandChar = this.patternChars[0];

                // The window starts so that a match ending exactly at index is tried first.
                ti -= plen - 1;
                while (ti >= 0)
                {
                    c = this.text.charAt(ti);

                    if (c == leftHandChar)
                    {
                        // see if we have a match
                        pi = 1;
                        tj = ti + 1;
                        while (true)
                        {
                            if (pi >= plen)
                            {
                                return ti;
                            }
                            if (this.text.charAt(tj) != this.patternChars[pi])
                            {
                                break;  //quit inner loop
                            }
                            tj++;
                            pi++;
                        }
                    }
                    // Each backwardSkip entry is at least 1, so ti strictly decreases and the loop
                    // ends.
                    ti -= this.backwardSkip[c & 0xff];
                }
            }
            return -1;  // not found.
        }  // end findInString

        private final int findInCharsForward()
        {
            return findInChars( 0, FORWARD );
        }

        // find the next occurrence of the current pattern
        // within the current char buffer, returning its starting index.
        // A value of -1 means not found.
        private final int findInChars(int index, int direction)
        {
            // Same scan as findInString. The whole array is searched, so the array must hold only
            // text.
            final int tlen = this.textChars.length; // length of text buffer
            final int plen = this.pattern.length();  // length of pattern string
            int ti;                        // text index
            int tj;                        // text index while comparing
            int pi;                        // pattern index
            char c;
            prepareTables();    // make sure the tables are ready.
            if (direction == FORWARD)
            {
                ti = index;

                // the last char of the pattern
                char rightHandChar = this.patternChars[plen - 1];

                // text position under the last char of the pattern
                ti += plen - 1;

                while (ti < tlen)
                {
                    c = this.textChars[ti];

                    if (c == rightHandChar)
                    {
                        // See if the rest of the pattern matches, going backward.
                        pi = plen - 2;
                        tj = ti - 1;
                        while (true)
                        {
                            if (pi < 0)
                            {
                                // pattern matched. return starting position.
                                return ti - plen + 1;
                            }
                            if (this.textChars[tj] != this.patternChars[pi])
                            {
                                break;
                            }
                            tj--;
                            pi--;
                        }
                    }
                    // Each forwardSkip entry is at least 1, so ti strictly increases and the loop
                    // ends.
                    ti += this.forwardSkip[c & 0xff];
                }

            }
            else if (direction == BACKWARD)
            {
                ti = index;

                // the first char of the pattern
                char leftHandChar = this.patternChars[0];

                ti -= plen - 1;
                while (ti >= 0)
                {
                    c = this.textChars[ti];

                    if (c == leftHandChar)
                    {
                        // see if we have a match
                        pi = 1;
                        tj = ti + 1;
                        while (true)
                        {
                            if (pi >= plen)
                            {
                                return ti;
                            }
                            if (this.textChars[tj] != this.patternChars[pi])
                            {
                                break;  //quit inner loop
                            }
                            tj++;
                            pi++;
                        }
                    }
                    ti -= this.backwardSkip[c & 0xff];
                }
            }
            return -1;  // not found.
        }  // end findInChars

        private final int findInSourceForward()
        {
            return findInSource( 0, FORWARD );
        }

        // find the next occurrence of the current pattern
        // within the Source, returning its starting index.
        // A value of -1 means not found.
        private final int findInSource(int index, int direction)
        {

            // Same scan as findInString, with length and chars read through the GapSegment.
            final int tlen = this.source.length(); // length of text buffer
            final int plen = this.pattern.length();  // length of pattern string
            int ti;                        // text index
            int tj;                        // text index while comparing
            int pi;                        // pattern index
            char c;
            prepareTables();    // make sure the tables are ready.
            if (direction == FORWARD)
            {
                ti = index;

                // the last char of the pattern
                char rightHandChar = this.patternChars[plen - 1];

                // text position under the last char of the pattern
                ti += plen - 1;

                while (ti < tlen)
                {
                    c = this.source.charAt(ti);

                    if (c == rightHandChar)
                    {
                        // See if the rest of the pattern matches, going backward.
                        pi = plen - 2;
                        tj = ti - 1;
                        while (true)
                        {
                            if (pi < 0)
                            {
                                // pattern matched. return starting position.
                                return ti - plen + 1;
                            }
                            if (this.source.charAt(tj) != this.patternChars[pi])
                            {
                                break;
                            }
                            tj--;
                            pi--;
                        }
                    }
                    ti += this.forwardSkip[c & 0xff];
                }

            }
            else if (direction == BACKWARD)
            {
                ti = index;

                // the first char of the pattern
                char leftHandChar = this.patternChars[0];

                ti -= plen - 1;
                while (ti >= 0)
                {
                    c = this.source.charAt(ti);

                    if (c == leftHandChar)
                    {
                        // see if we have a match
                        pi = 1;
                        tj = ti + 1;
                        while (true)
                        {
                            if (pi >= plen)
                            {
                                return ti;
                            }
                            if (this.source.charAt(tj) != this.patternChars[pi])
                            {
                                break;  //quit inner loop
                            }
                            tj++;
                            pi++;
                        }
                    }
                    ti -= this.backwardSkip[c & 0xff];
                }
            }
            return -1;  // not found.
        }  // end findInSource

        /**
         * set a new pattern string to be searched for.
         * The tables are rebuilt on the next search.
         */
        public void setPattern(String pattern)
        {
            if (pattern == null)
            {
                throw new NullPointerException();
            }
            // Only the reference is stored. prepareTables compares with equals, so setting an
            // equal pattern keeps the existing tables.
            this.pattern = pattern;
        }  // end setPattern


        /**
         * set the GapSegment in which we will search.
         * text and char info is deleted.
         */
        public void setSource(GapSegment seg)
        {
            if (seg == null)
            {
                throw new NullPointerException();
            }
            // Clearing text and textChars sends find and findIgnoreCase to the source branch.
            this.source = seg;
            this.textChars = null;
            this.text = null;
        }
        // end setSource


        /**
         * set the string in which we will search.
         * char and source info is deleted.
         */
        public void setText(String text)
        {
            if (text == null)
            {
                throw new NullPointerException();
            }
            // Clearing textChars and source sends find and findIgnoreCase to the String branch.
            this.text = text;
            this.textChars = null;
            this.source = null;
        }
        // end setText


        /**
         * set the char array in which we will search.
         * text and source info is deleted.
         */
        public void setChars(char chars[])
        {
            if (chars == null)
            {
                throw new NullPointerException();
            }
            // The array is kept by reference, so the next search sees any later change to its
            // contents.
            this.textChars = chars;
            this.text = null;
            this.source = null;
        }  // end setChars

} // end BoyerMooreSearch
