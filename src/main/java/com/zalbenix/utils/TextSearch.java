package com.zalbenix.utils;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;
import gnu.regexp.RESyntax;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Text searches in a document.
 */
public class TextSearch {

    /**
     * Finds text in the document. Direction 1 (FORWARD) finds the first match that starts at or
     * after offset; any other direction finds the last match that starts at or before offset.
     * Returns the document position of the match, or -1 when there is none, when offset lies
     * outside the document or when text is empty.
     */
    public static int findText(Document doc, String text, int offset, int direction,
                               boolean ignoreCase) {
        int length = doc.getLength();
        if (text == null || text.length() == 0 || offset < 0 || offset >= length) {
            return -1;
        }
        GapSegment segment = new GapSegment();
        try {
            doc.getText(0, length, segment);
        }
        catch (BadLocationException e) {
            return -1;
        }
        Boyer boyer = new Boyer();
        boyer.setPattern(ignoreCase ? text.toLowerCase() : text);
        boyer.setText(segment);
        int from;
        if (direction == BoyerMooreSearch.FORWARD) {
            from = offset;
        }
        else {
            // The backward search finds matches that end at or before its index, so it starts at
            // the end of a match beginning at offset.
            direction = BoyerMooreSearch.BACKWARD;
            from = Math.min(offset + text.length() - 1, length - 1);
        }
        return ignoreCase ? boyer.indexOfCaseInsensitive(from, direction)
                          : boyer.indexOf(from, direction);
    }

    /**
     * Finds the first match of the regular expression at or after offset. Returns null when
     * there is none, or when the expression or the document cannot be read.
     */
    public static REMatch findRegex(Document doc, String regex, int offset, RESyntax syntax,
                                    boolean ignoreCase) {
        try {
            RE re = new RE(regex, ignoreCase ? RE.REG_ICASE : 0, syntax);
            return re.getMatch(doc.getText(0, doc.getLength()), offset);
        }
        catch (REException e) {
            return null;
        }
        catch (BadLocationException e) {
            return null;
        }
    }
}
