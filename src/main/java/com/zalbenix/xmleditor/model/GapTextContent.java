/*
 * Stores the text of a Swing document in a gap buffer of chars and tracks each Position as a Mark
 * kept in a second gap buffer, sorted by raw array index. A mark before the gap holds its logical
 * offset, and a mark after the gap holds that offset plus the gap length. The overridden allocate,
 * ensureCapacity, moveGap, setGapStart and setGapEnd methods shift or collapse marks as the gap
 * moves or grows, and clampMarks pulls marks past a gap that starts at index 0. Insert, remove and
 * replace return undo records that keep the removed text and the positions of marks in the range,
 * so undo and redo can restore both. Positions whose wrapper is finalized are flagged deleted and
 * counted as stale, and compactMarks drops them in batches once compaction is enabled.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.utils.GapBuffer;
import com.zalbenix.utils.GapSegment;

import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * Starts with a single newline, so length() is at least one, and the insert, remove and replace
 * checks reject ranges that reach the final character.
 */
public class GapTextContent extends GapBuffer implements AbstractDocument.Content, Serializable {

    /**
     * Default capacity of the char array, in chars, used by the no-argument constructor.
     */
    static final int DEFAULT_CAPACITY = 1024 * 16;

    /**
     * Initial slot count of the mark array, and the smallest capacity compactMarks gives the
     * rebuilt array.
     */
    static final int MARK_CAPACITY = 1024;

    /**
     * Length of the char array as last allocated; length() subtracts the gap size from it, so it
     * must match the array in use.
     */
    private int bufferLength;

    static final boolean DEBUG_ENABLED = false;
    private boolean compactionEnabled = false;

    /**
     * Marker text that toDebugString writes at the start of the gap, but only when the gap can
     * hold both this and GAP_END_MARK.
     */
    static char GAP_START_MARK[] = new String("<--GAPSTART").toCharArray();

    static char GAP_END_MARK[] = new String("GAPEND-->").toCharArray();

    /**
     * Static, so it is shared by all instances; nextMarkId increments it to give each new Mark a
     * distinct number, which is used only in its label.
     */
    static int markIdCounter = 0;

    /**
     * Zero-length source array that remove passes to replaceRange, so the range is deleted and
     * nothing is inserted.
     */
    private final static char[] EMPTY_CHARS = new char[0];

    /**
     * Marks for all live positions, in ascending order of raw array index with the gap included.
     * The binary search in findInsertIndex and the early breaks in the mark-shifting loops depend
     * on this order. It is transient and readObject rebuilds it empty.
     */
    private transient MarkArray marks;

    /**
     * Scratch list for insertStringMovingMarks; it holds the marks to be moved so the marks array
     * is not changed while it is being scanned.
     */
    private transient Vector affectedMarks = new Vector();

    /**
     * Reusable probe mark; findFirstMarkAt overwrites its offset on each call before searching.
     */
    private transient Mark searchMark;

    /**
     * Number of marks flagged deleted but still in the marks array. Mark.invalidate raises it, and
     * compactMarks resets it to zero after dropping those marks.
     */
    private transient int staleMarkCount;

    /**
     * Colour string for each Mark, filled while writeDebugHtml draws the mark table so the buffer
     * table can give the same mark the same colour; cleared when the page is done.
     */
    Hashtable markColors = new Hashtable();

    /**
     * Number of debug files opened so far; it names the next file out-N.html and drives the Prev
     * and Next links.
     */
    int fileCount = 0;

    /**
     * Notes listed in the gap row of the next debug page and cleared once that page is written.
     */
    Vector gapNotes = new Vector();

    public GapTextContent() {

        this(DEFAULT_CAPACITY);
    }

    public GapTextContent(int initialLength) {

        super(Math.max(initialLength, 2));
        char[] chars = new char[1];

        chars[0] = '\n';
        // Seeds the content with one newline, so a new instance has length() of 1 and an insert at
        // offset 0 is accepted.
        this.replaceRange(0, 0, chars, chars.length);
        this.marks = new MarkArray(MARK_CAPACITY);
        this.searchMark = new Mark(0);
    }

    /**
     * Static accessors that the inner Mark class uses to reach its owner's mark array and stale
     * counter.
     */
    static MarkArray getMarks(GapTextContent buf) {

        return buf.marks;
    }

    static int getStaleCount(GapTextContent buf) {

        return buf.staleMarkCount;
    }

    static void setStaleCount(GapTextContent buf, int count) {

        buf.staleMarkCount = count;
    }

    /**
     * Allocates the char array and records its length.
     */
    protected Object allocate(int nitems) {

        // length() reads this value rather than the array itself.
        this.bufferLength = nitems;
        return new char[nitems];
    }

    /**
     * Orders marks by raw array index only; two marks at the same index compare equal whatever
     * their identity.
     */
    final int compareMarks(Mark one, Mark two) {

        if (one.getOffset2() < two.getOffset2()) {
            return -1;
        } else if (one.getOffset2() > two.getOffset2()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Maps a logical offset to a raw index and inserts a new mark at its sorted place. An offset
     * equal to the gap start is placed after the gap: with gap 5..15, offset 5 becomes raw 15,
     * offset 7 becomes raw 17, and offset 4 stays 4. Compaction runs first because it replaces the
     * marks array, and the insert index must be found in the array that will keep the mark.
     */
    public Position createPosition(int offset) throws BadLocationException {

        this.compactMarks();

        int gapStart = this.getGapStart2();
        int gapEnd = this.getGapEnd2();
        int gapSize = gapEnd - gapStart;

        offset = offset < gapStart ? offset : offset + gapSize;

        Mark mark = new Mark(offset);
        int index = this.findInsertIndex(mark);

        this.marks.insertMarkAt(mark, index);
        return new MarkPosition(mark);
    }

    /**
     * Returns the index of the first mark whose raw index is at least startOffset, or markCount()
     * when there is none; negative offsets count as zero. findInsertIndex may land on any of
     * several equal marks, so the loop steps back over earlier equal ones. With offsets
     * [3,7,7,7,9] and startOffset 7, a hit at index 2 is walked back to 1.
     */
    final int findFirstMarkAt(final int startOffset) {

        this.searchMark.setOffset(Math.max(startOffset, 0));

        int rval = this.findInsertIndex(this.searchMark);
        int i = rval - 1;

        while (i >= 0 && this.marks.markAt(i).getOffset2() == this.searchMark.getOffset2()) {
            --i;
            --rval;
        }

        return rval;
    }

    /**
     * Binary search by raw index for the place where mark belongs. An empty array gives 0, a mark
     * past the last gives markCount(), and an equal mark gives whichever equal index the search
     * reaches. Otherwise the result is the index of the first larger mark. With offsets [2,5,9]
     * and a mark at 6, the probe at 5 is smaller so low moves to 2, then 9 is larger, so the loop
     * ends with a negative direction and returns 2.
     */
    final int findInsertIndex(Mark mark) {

        int low = 0;
        int high = this.marks.markCount() - 1;
        int middle = 0;

        if (high == -1) {
            return 0;
        }

        int direction = 0;
        // Comparing with the last mark first returns at once for marks that belong at the end.
        direction = this.compareMarks(mark, this.marks.markAt(high));

        if (direction > 0) {
            // All the marks are < mark
            return high + 1;
        }

        while (low <= high) {
            middle = low + ((high - low) / 2);
            direction = this.compareMarks(mark, this.marks.markAt(middle));

            if (direction == 0) {
                // Found a mark at the same offset
                return middle;

            } else if (direction < 0) {
                // mark < midMark: search the lower subrange
                high = middle - 1;
            } else {
                // mark > midMark: search the higher subrange
                low = middle + 1;
            }
        }

        // After the loop, middle is the last probe. A negative direction means that probe is
        // larger than mark, so mark goes at its index; otherwise mark goes just after it.
        if (direction < 0) {
            return middle;
        }

        return middle + 1;
    }

    /**
     * Declared in superclass for generic array access.
     */
    protected int getBufferLength() {

        // Reads the live array rather than bufferLength; Mark.moveBy and Mark.moveTo use it as the
        // upper bound for raw indices.
        return ((char[]) this.getBuffer()).length;
    }

    /**
     * Fills returnText with length chars starting at logical offset where. A GapSegment gets the
     * raw array and the gap bounds with no copying. A plain Segment shares the array when the
     * range lies wholly on one side of the gap, and gets a fresh copy otherwise.
     */
    public void getChars(int where, int length, Segment returnText) throws BadLocationException {

        // The end check allows where + length to equal length(), so the final newline can be read.
        if (where < 0) {
            throw new BadLocationException("Invalid location", -1);
        } else if (where + length > this.length()) {
            throw new BadLocationException("Invalid location", this.length() + 1);
        }

        int gapStart = this.getGapStart2();
        int gapEnd = this.getGapEnd2();

        char[] chars = (char[]) this.getBuffer();

        if (returnText instanceof GapSegment) {
            GapSegment gbs = (GapSegment) returnText;

            gbs.array = chars;
            gbs.count = length;
            gbs.offset = where;
            gbs.gapStart = gapStart;
            gbs.gapEnd = gapEnd;
        } else {
            if (where + length <= gapStart) {
                // No copying needed
                returnText.array = chars;
                returnText.offset = where;
            } else if (where >= gapStart) {
                // No copying needed
                returnText.array = chars;
                // Example: with gap 4..10, where 6 maps to raw index 12.
                returnText.offset = gapEnd + where - gapStart;
            } else {
                // Copy around the gap
                returnText.array = new char[length];
                returnText.offset = 0;

                // Example: with gap 4..10, where 2 and length 5, chars 2..3 come from before the
                // gap and the other 3 from raw 10..12.
                int firstPartLength = gapStart - where;

                System.arraycopy(chars, where, returnText.array, 0, firstPartLength);
                System.arraycopy(chars, gapEnd, returnText.array, firstPartLength, length - firstPartLength);
            }
            returnText.count = length;
        }
    }

    protected final int getGapEnd2() {

        return this.getGapEnd();
    }

    protected final int getGapStart2() {

        return this.getGapStart();
    }

    /**
     * Increments before returning, so ids count up from 1 across all instances.
     */
    static int nextMarkId() {

        ++GapTextContent.markIdCounter;
        return GapTextContent.markIdCounter;
    }

    /**
     * Creates out-N.html in the working directory, writes the page header and advances fileCount.
     * On any failure it prints the stack trace and returns null.
     */
    public Writer openDebugWriter() {

        Writer out = null;

        try {
            out = new FileWriter(new StringBuffer("out-").append(this.fileCount).append(".html").toString());
            out.write("<html><body bgcolor=white text=black>");
            ++this.fileCount;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return out;
    }

    /**
     * Collects references to the marks lying in the given range, so that their locations can be restored on undo.
     *
     * @param rvals
     *          if not null, references will be added to this Vector, and that vector will be returned.
     */
    protected Vector collectUndoRefs(Vector rvals, int where, int length) {

        int markPos;
        int markEnd;
        int i;

        // Marks are searched by raw index, so the logical bounds are converted: a bound before the
        // gap is used as it is, and one at or past gapStart is shifted by the gap length. The
        // upper search bound is end + 1, so marks at the end of the range are included. Example:
        // with gap 10..30, where 4 and length 8, the marks with raw index from 4 up to 32 (logical
        // 12) are collected.
        int end = where + length;
        int gapStart = this.getGapStart2();
        int gapEnd = this.getGapEnd2();

        // Make some effort to avoid comparing all marks linearly
        if (where < gapStart) {
            // At offset 0 every mark qualifies from the first one, so no search is needed.
            if (where == 0) {
                markPos = 0;
            } else {
                markPos = this.findFirstMarkAt(where);
            }

            if (end >= gapStart) {
                markEnd = this.findFirstMarkAt(end + (gapEnd - gapStart) + 1);
            } else {
                markEnd = this.findFirstMarkAt(end + 1);
            }

        } else {
            i = where + (gapEnd - gapStart);
            markPos = this.findFirstMarkAt(i);
            markEnd = this.findFirstMarkAt(end + (gapEnd - gapStart) + 1);
        }

        if (rvals == null) {
            // Sized to the number of marks found, with a minimum of one.
            rvals = new Vector(Math.max(1, markEnd - markPos));
        }

        Mark t;
        while (markPos < markEnd) {
            t = this.marks.markAt(markPos);
            // Each reference records the mark's logical position now, before the edit changes it.
            rvals.addElement(new UndoPosRef(t));
            ++markPos;
        }

        return rvals;
    }

    /**
     * Reads through a plain Segment, so getChars resolves the gap and the String is built from one
     * contiguous char range.
     */
    public String getString(int where, int len) throws BadLocationException {

        Segment s = new Segment();

        this.getChars(where, len, s);
        return new String(s.array, s.offset, s.count);
    }

    /**
     * Inserts a string of content at some location in the content
     *
     * @param where
     *          the location to insert >= 0
     * @param str
     *          the string to insert >= 0
     * @return an undoable edit for the insertion
     * @exception BadLocationException
     *              thrown if the insert location is not valid
     */
    public UndoableEdit insertString(int where, String str) throws BadLocationException {

        // Rejects an offset at or past the last character, so nothing can be inserted after the
        // trailing newline. An empty str passes and yields an edit whose undo and redo do nothing.
        if (where >= this.length()) {
            throw new BadLocationException("Invalid insert", this.length());
        }

        char[] chars = str.toCharArray();

        this.replaceRange(where, 0, chars, chars.length);
        return new InsertUndo(where, str.length());
    }

    /**
     * Does the same check and insertion as insertString and returns the same kind of edit.
     */
    public UndoableEdit insertStringUnchecked(int where, String str) throws BadLocationException {

        if (where >= this.length()) {
            throw new BadLocationException("Invalid insert", this.length());
        }

        char[] chars = str.toCharArray();

        this.replaceRange(where, 0, chars, chars.length);

        return new InsertUndo(where, str.length());
    }

    /**
     * Inserts as insertString does, then moves each mark whose raw index equals the gap end to
     * logical offset where. The marks are gathered in affectedMarks first because moveTo removes
     * and reinserts each mark in the marks array, which would shift the indices being scanned.
     */
    public UndoableEdit insertStringMovingMarks(final int where, String str) throws BadLocationException {

        if (where >= this.length()) {
            throw new BadLocationException("Invalid insert", this.length());
        }

        char[] chars = str.toCharArray();

        this.replaceRange(where, 0, chars, chars.length);

        if (str.length() > 0) {
            // Compaction runs before any index is taken from the marks array, because compaction
            // replaces that array.
            this.compactMarks();

            int gapEnd = this.getGapEnd2();
            int f = this.findFirstMarkAt(gapEnd);
            int markCount = this.marks.markCount();

            affectedMarks.removeAllElements();

            // Starts at the first mark at gapEnd and stops at the first one past it, which relies
            // on the sorted order.
            for (int i = f; i < markCount; i++) {
                Mark m = this.marks.markAt(i);

                if (m.getOffset2() > gapEnd) {
                    break;

                } else if (m.getOffset2() == gapEnd) {
                    affectedMarks.addElement(m);
                }
            }

            for (int i = 0; i < affectedMarks.size(); i++) {
                Mark m = (Mark) affectedMarks.elementAt(i);

                m.moveTo(where);
            }

            affectedMarks.removeAllElements();
        }

        return new InsertUndo(where, str.length());
    }

    /**
     * Text length is the array length minus the gap; with a 16-char array and gap 4..10 it is 10.
     */
    public int length() {

        return this.bufferLength - (this.getGapEnd2() - this.getGapStart2());
    }

    String toDebugString() {

        int gapStart = this.getGapStart2();
        int gapEnd = this.getGapEnd2();

        // When the gap has room for them, writes the marker strings into the gap area of the live
        // buffer, then renders newlines as '%'.
        char[] buffer = (char[]) this.getBuffer();

        // The two markers are written only when the gap can hold both, 20 chars in all; otherwise
        // whatever is in the gap is shown as it is.
        if (gapEnd - gapStart >= GAP_START_MARK.length + GAP_END_MARK.length) {
            System.arraycopy(GAP_START_MARK, 0, buffer, gapStart, GAP_START_MARK.length);
            System.arraycopy(GAP_END_MARK, 0, buffer, gapEnd - GAP_END_MARK.length, GAP_END_MARK.length);
        }
        // Renders the whole array, gap included.
        return new String(buffer).replace('\n', '%');
    }

    /**
     * Writes one HTML page showing the marks, the buffer near the gap and the gap notes, then
     * clears markColors and gapNotes. Any Throwable while writing is printed into the page as a
     * stack trace before the page is closed.
     */
    public synchronized void writeDebugHtml(String title, String description) {

        Writer out = this.openDebugWriter();

        try {
            int markColCt = 16;
            int markRowCt = 0;

            int markCount = marks.markCount();
            int markColors = 255 / markCount;
            int gapStart = this.getGapStart2();
            int gapEnd = this.getGapEnd2();

            out.write("<table><tr valign=center>");

            out.write("<td align=left valign=center >");

            // openDebugWriter has already advanced fileCount, so fileCount - 2 names the previous
            // page and fileCount the next one. The first page, where fileCount is 1, gets no Prev
            // link.
            if (this.fileCount != 1) {
                out.write(new StringBuffer("<h3><a href=\"out-").append(this.fileCount - 2)
                        .append(".html\">Prev</a><br>").toString());
            }

            out.write(new StringBuffer("<h3><a href=\"out-").append(this.fileCount)
                    .append(".html\">Next</a></td>").toString());
            out.write(new StringBuffer("<th valign=center><h1>").append(title)
                    .append("</h1></th>").toString());
            out.write(new StringBuffer("<td valign=top align=left>").append(description)
                    .append("</td>").toString());

            out.write("</tr></table>");

            out.write("<table border=1 cellpadding=3 cellspacing=3>");

            out.write("<tr>");

            // ------------------
            // MARKS

            out.write(new StringBuffer("<th bgcolor=\"#800000\" rowspan=\"").append(1 + markCount / markColCt)
                    .append("\"><font color=white>M<br>A<br>R<br>K<br>S</font></th>").toString());

            for (int i = 0; i < markCount; i++) {

                // Starts a new table row after every 16 mark cells.
                if (markRowCt++ >= markColCt) {
                    markRowCt = 0;

                    out.write("</tr><tr>");
                }

                Mark m = this.marks.markAt(i);

                if (m != null) {
                    out.write("<td bgcolor=\"");

                    // Red is fixed at 00; green falls and blue rises with the mark's index, both
                    // in steps of 255 / markCount.
                    String color = new StringBuffer("00").append(Integer.toHexString(255 - ((i + 1) * markColors)))
                            .append(Integer.toHexString((i + 1) * markColors)).toString();
                    out.write(color);
                    this.markColors.put(m, color);
                    out.write("\">");
                    out.write(new StringBuffer("Index: <b>").append(m.offset).append("</b><br>").append(m.getLabel())
                            .append("<br>").append(m.deleted ? "Unused" : "Used").toString());
                    out.write("</td>");
                } else {
                    out.write("<td>");
                    out.write("NULL");
                    out.write("</td>");
                }
            }

            out.write("</tr>");

            out.write("</table>");

            char[] buffer = (char[]) this.getBuffer();
            int colCt = 0;

            out.write("<table border=1 cellpadding=3 cellspacing=3>");

            out.write(new StringBuffer("<tr><th colspan=\"").append(markColCt)
                    .append("\" bgcolor=\"#800000\"><font color=white>BUFFER</th>").toString());

            for (int i = 0; i < buffer.length; i++) {

                int margin = 40;

                // Skips array cells more than 40 deep inside the gap, so all the text is shown but
                // only the edges of the gap.
                if (i < gapStart + margin || i > gapEnd - margin) {

                    // Every 16 shown cells, writes a header row of raw indices. When the row would
                    // run more than 40 cells into the gap, the indices jump to the cells just
                    // before gapEnd.
                    if (colCt++ % markColCt == 0) {
                        out.write("</tr><tr>");

                        for (int j = 0; j < markColCt; j++) {
                            int index;

                            if (i < gapStart && i + j > gapStart + margin)
                                index = gapEnd - markColCt + j;
                            else
                                index = i + j;

                            // Header cells inside the gap are plain, the two gap bounds are black,
                            // and all others are grey.
                            if (index > gapStart && index < gapEnd) {
                                out.write("<th>");
                            } else if (index == gapStart || index == gapEnd) {
                                out.write("<th bgcolor=\"black\"><font color=white>");
                            } else {
                                out.write("<th bgcolor=\"#a0a0a0\">");
                            }

                            out.write(new StringBuffer(String.valueOf(index)).append("</th>").toString());
                        }

                        out.write("</tr>");
                        out.write("<tr>");
                    }
                } else {
                    continue;
                }

                Mark m = null;

                // Linear scan for a mark at this raw index; only the first match is drawn.
                for (int j = 0; j < this.marks.markCount() && m == null; j++) {
                    Mark n = this.marks.markAt(j);

                    if (n != null && n.offset == i) {
                        m = n;
                    }
                }

                if (m != null) {
                    out.write(new StringBuffer("<td bgcolor=\"").append(this.markColors.get(m)).append("\">").toString());
                    out.write(new StringBuffer("<center><b>").append(m.getLabel()).append("</b></center>").toString());
                } else if (i == gapStart) {
                    out.write("<td bgcolor=\"#d0d000\"><B>G0</b><br>");
                } else if (i == gapEnd) {
                    out.write("<td bgcolor=\"#00d0d0\"><B>G1</b><br>");
                } else {
                    out.write("<td bgcolor=\"#d0d0d0\"><br>");
                }

                out.write("<b>");

                switch (buffer[i]) {
                case '\n':
                    out.write("\\n");
                    break;

                case '\t':
                    out.write("\\t");
                    break;

                case ' ':
                    out.write("&nbsp;");
                    break;

                case '<':
                    out.write("&lt;");
                    break;

                case '>':
                    out.write("&gt;");
                    break;

                default:
                    out.write(buffer[i]);
                    break;
                }

                // Character.getNumericValue returns -1 for chars without a numeric value, whose
                // hex form is ffffffff, so only chars with a numeric value get a value line.
                String hex = Integer.toHexString(Character.getNumericValue(buffer[i]));

                if (!hex.equals("ffffffff")) {
                    out.write(new StringBuffer("</b><br><font size=\"2\">0x").append(hex).append("</font>")
                            .toString());
                }
            }

            out.write("</tr>");

            out.write("</table>");

            // ------------------
            // Notes

            out.write("<table border=1 cellpadding=3 cellspacing=3>");
            out.write("<tr><th color=\"#400000\"><font color=white>G<br>A<br>P<br></th>");

            for (int i = 0; i < this.gapNotes.size(); i++) {
                out.write(new StringBuffer("<td><sup>").append(i).append("</sup>").append(this.gapNotes.elementAt(i))
                        .append("</td>").toString());
            }

            out.write("</tr></table>");

            // The notes and colours apply to one page only.
            this.gapNotes.removeAllElements();
            this.markColors.clear();

        } catch (Throwable e) {

            try {
                out.write("<pre>");
                e.printStackTrace(new PrintWriter(out));
                out.write("</pre>");
                e.printStackTrace();
            } catch (Exception f) {
            }
        }

        try {
            out.write("</body></html>");
            out.flush();
            out.close();

            System.err.println("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
            // fileCount - 1 is the number of the file just written.
            System.err.println(new StringBuffer("Wrote file out-").append(this.fileCount - 1)
                    .append(".html").toString());
            System.err.println("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rebuilds the transient mark structures after deserialization.
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {

        // Only non-transient state is read back. The mark array, probe mark and scratch list are
        // recreated, so marks of positions created before serialization are not carried over, and
        // staleMarkCount starts at zero.
        in.defaultReadObject();
        this.marks = new MarkArray();
        this.searchMark = new Mark(0);
        this.affectedMarks = new Vector();
    }

    /**
     * Removes length chars at where and returns an edit that can put them back. The range may not
     * reach the last character, so the trailing newline is never removed.
     */
    public UndoableEdit remove(int where, int length) throws BadLocationException {

        if (where + length >= this.length()) {
            throw new BadLocationException("Invalid remove", this.length() + 1);
        }

        // The text and the mark positions are captured before replaceRange changes the buffer; the
        // RemoveUndo constructor records the mark references.
        String str = this.getString(where, length);
        RemoveUndo ru = new RemoveUndo(where, str);

        this.replaceRange(where, length, GapTextContent.EMPTY_CHARS, 0);

        return ru;
    }

    /**
     * Deletes this exact mark from the marks array. It finds the first mark at the same raw index
     * and walks forward through marks with that index, comparing identity. If it reaches a mark
     * with a different index first, it returns and the array is unchanged.
     */
    final void removeMark(final Mark mark) {

        int startIndex = this.findFirstMarkAt(mark.getOffset2());

        while (true) {
            Mark n = this.marks.markAt(startIndex);

            if (n.getOffset2() != mark.getOffset2()) {
                return;
            }

            if (n == mark) {
                break;
            }

            ++startIndex;
        }

        this.marks.replaceRange(startIndex, 1, null, 0);
    }

    /**
     * Drops marks flagged deleted, but only when compaction is enabled and at least max(6,
     * markCount / 10) marks are stale: 30 marks need 6 stale ones and 200 marks need 20. Surviving
     * marks are appended in their existing order, so the array stays sorted.
     */
    final void compactMarks() {

        if (!this.compactionEnabled || this.staleMarkCount < Math.max(6, this.marks.markCount() / 10)) {
            return;
        }

        int origLength = this.marks.markCount();
        // The new array never starts smaller than MARK_CAPACITY.
        int newLength = origLength > MARK_CAPACITY ? origLength : MARK_CAPACITY;
        MarkArray newArray = new MarkArray(newLength);

        for (int i = 0; i < origLength; i++) {
            Mark m = this.marks.markAt(i);

            if (!m.deleted) {
                newArray.append2(m);
            }
        }

        this.marks = newArray;
        this.staleMarkCount = 0;
    }

    /**
     * Replaces free chars at where with chunk and returns a CompoundUndo. The old text is read and
     * the undo is built before the change, so the RemoveUndo inside it records the marks at their
     * current positions.
     */
    public UndoableEdit replaceRange(int where, int free, String chunk) throws BadLocationException {

        if (where + free >= this.length()) {
            throw new BadLocationException("Invalid range", this.length() + 1);
        }

        String oldChars = this.getString(where, free);
        char[] newChars = chunk.toCharArray();
        CompoundUndo cu = new CompoundUndo(where, newChars.length, oldChars);

        this.replaceRange(where, free, newChars, newChars.length);
        return cu;
    }

    /**
     * When the gap starts at index 0 there is no text before it, so every mark at or before the
     * gap end is set to gapEnd, which is logical 0. The loop stops at the first mark beyond
     * gapEnd. Nothing happens while the mark array does not yet exist.
     */
    protected void clampMarks() {

        if (this.marks == null || this.getGapStart2() != 0) {
            return;
        }

        int markCount = this.marks.markCount();
        int gapEnd = this.getGapEnd2();
        Mark mark;

        for (int i = 0; i < markCount; i++) {
            mark = this.marks.markAt(i);

            if (mark.getOffset2() > gapEnd) {
                break;

            } else {
                mark.setOffset(gapEnd);
            }
        }
    }

    /**
     * Enables or disables the compaction of stale marks; enabling it compacts the marks right away.
     */
    public void setCompactionEnabled(boolean compactionEnabled) {

        this.compactionEnabled = compactionEnabled;

        if (compactionEnabled) {
            this.compactMarks();
        }
    }

    /**
     * Lets the superclass grow the array, then shifts every mark at or after the old gap end by
     * the amount gapEnd grew. Example: gapEnd going from 100 to 1124 moves a mark at raw 150 to
     * 1174, so it stays on the same character. The search uses the old gap end, which still
     * matches the marks because none has moved yet.
     */
    protected void ensureCapacity(int nItems) {

        int oldGapEnd = this.getGapEnd2();

        super.ensureCapacity(nItems);

        int delta = this.getGapEnd2() - oldGapEnd;

        // Move all the marks from after the gap forwards
        int markPos = this.findFirstMarkAt(oldGapEnd);
        int markCount = this.marks.markCount();
        Mark mark;

        for (int i = markPos; i < markCount; i++) {
            mark = this.marks.markAt(i);
            mark.setOffset(mark.getOffset2() + delta);
        }
    }

    /**
     * Moves the gap, then shifts by the old gap length the raw index of each mark whose text
     * changed sides, so every mark keeps its logical position. clampMarks then handles a gap that
     * now starts at index 0.
     */
    protected void moveGap(int newGapStart) {

        int oldGapStart = this.getGapStart2();
        int delta = newGapStart - oldGapStart;
        int oldGapEnd = this.getGapEnd2();
        int newGapEnd = oldGapEnd + delta;
        int oldGapLength = oldGapEnd - oldGapStart;

        super.moveGap(newGapStart);
        // Shift marks if needed
        Mark mark;
        int markCount;

        // When the gap moves right, the text from the old gap end up to the new gap end slides
        // left to the old gap start. Example: gap 10..20 moved to start 15 (end 25): a mark at raw
        // 22, which is logical 12, becomes 12, and a mark at 25 is left alone.
        if (delta > 0) {
            // Moving forward, shift marks immediately after the gap backwards
            int markPos = this.findFirstMarkAt(oldGapStart);
            markCount = this.marks.markCount();

            for (int i = markPos; i < markCount; i++) {
                mark = this.marks.markAt(i);

                if (mark.getOffset2() >= newGapEnd) {
                    break;
                }

                // Move the mark to the left
                mark.setOffset(mark.getOffset2() - oldGapLength);
            }

        } else if (delta < 0) {
            // Moving backwards, shift marks immediately after the new
            // gap start forwards
            int markPos = this.findFirstMarkAt(newGapStart);
            // When the gap moves left, the text from the new gap start up to the old gap start
            // slides right past the gap. Example: gap 10..20 moved to start 6 (end 16): a mark at
            // raw 8 becomes 18, which is still logical 8.
            markCount = this.marks.markCount();

            for (int i = markPos; i < markCount; i++) {
                mark = this.marks.markAt(i);

                if (mark.getOffset2() >= oldGapEnd) {
                    break;
                }

                // Move the mark to the right
                mark.setOffset(mark.getOffset2() + oldGapLength);
            }
        }

        this.clampMarks();
    }

    /**
     * Sets to newValue each mark from the current gap end up to, but not including, newValue, so
     * marks on characters that the wider gap now covers land on the first character after it.
     * Example: gapEnd moving from 20 to 25 moves marks at 20..24 to 25. The search runs before the
     * superclass call so it uses the old bound. If newValue is not past the current gap end, no
     * mark moves.
     */
    protected void setGapEnd(int newValue) {

        int markPos = this.findFirstMarkAt(this.getGapEnd2());
        int markCount = this.marks.markCount();
        Mark mark;

        for (int i = markPos; i < markCount; i++) {
            mark = this.marks.markAt(i);

            if (mark.getOffset2() >= newValue) {
                break;
            }

            // Move the mark to the right
            mark.setOffset(newValue);
        }

        super.setGapEnd(newValue);
        this.clampMarks();
    }

    /**
     * Sets to the current gap end, read before the superclass changes it, each mark from newValue
     * up to and including the current gap start. When the start moves left, marks on the covered
     * text land just after the gap: gap 10..20 with setGapStart(7) moves marks at 7..10 to raw 20,
     * which is logical 7 afterwards. When the start moves right, the first mark found lies past
     * the old start and nothing moves.
     */
    protected void setGapStart(int newValue) {

        int markPos = this.findFirstMarkAt(newValue);
        int markCount = this.marks.markCount();
        Mark mark;
        int gapStart = this.getGapStart2();
        int gapEnd = this.getGapEnd2();

        for (int i = markPos; i < markCount; i++) {
            mark = this.marks.markAt(i);

            if (mark.getOffset2() > gapStart) {
                break;
            }

            // Move the mark to the right
            mark.setOffset(gapEnd);
        }

        super.setGapStart(newValue);
        this.clampMarks();
    }

    /**
     * Puts back the marks saved by collectUndoRefs after text has been reinserted at where. Each
     * live mark is taken out of the array, given its restored offset, and reinserted at its sorted
     * index so the array stays ordered. Marks whose positions were finalized in the meantime are
     * skipped.
     */
    protected void restoreUndoRefs(Vector markRefs, int where, int length) {

        int endPos = where + length;
        int gapEnd = this.getGapEnd2();

        this.findFirstMarkAt(gapEnd + 1);

        if (where != 0) {
            this.findFirstMarkAt(gapEnd);
        }

        this.compactMarks();

        for (int i = markRefs.size() - 1; i >= 0; i--) {
            UndoPosRef ref = (UndoPosRef) markRefs.elementAt(i);

            if (ref.mark.deleted) {
                continue;
            }

            this.removeMark(ref.mark);
            // Marks saved at where + length, the end of the reinserted text, go to the raw gap
            // end; all others get back their saved position value.
            ref.restoreLocation(endPos, gapEnd);
            int index = this.findInsertIndex(ref.mark);

            this.marks.insertMarkAt(ref.mark, index);
        }
    }

    /**
     * Undo record for an insertion of length chars at offset. Undo removes the text and keeps it
     * along with the positions of marks inside it; redo inserts that text again and restores those
     * marks.
     */
    class InsertUndo extends AbstractUndoableEdit {

        private final GapTextContent owner;
        protected int offset;
        protected int length;
        protected String removedText;
        protected Vector savedRefs;

        protected InsertUndo(int offset, int length) {

            super();

            this.owner = GapTextContent.this;
            this.offset = offset;
            this.length = length;
        }

        public void redo() throws CannotRedoException {

            // AbstractUndoableEdit.redo throws unless this edit was undone first, so by this point
            // undo has set removedText.
            super.redo();

            if (this.length == 0) {
                return;
            }

            try {
                this.owner.insertString(this.offset, this.removedText);
                this.removedText = null;

                if (this.savedRefs != null) {
                    this.owner.restoreUndoRefs(this.savedRefs, this.offset, this.length);
                    this.savedRefs = null;
                }

            } catch (BadLocationException bad) {
                throw new CannotRedoException();
            }
        }

        /**
         * Return a string that declares this command.
         */
        public String toString() {

            return new StringBuffer().append(super.toString()).append(" offset=").append(this.offset)
                    .append(" length=").append(this.length).toString();
        }

        public void undo() throws CannotUndoException {

            super.undo();

            if (this.length == 0) {
                return;
            }

            try {
                // Marks are recorded before the removal collapses them.
                this.savedRefs = owner.collectUndoRefs(null, this.offset, this.length);
                this.removedText = owner.getString(this.offset, this.length);
                this.owner.remove(this.offset, this.length);

            } catch (BadLocationException bad) {
                System.err.println(new StringBuffer("BadLocationException in InsertUndo.undo offset=")
                        .append(this.offset).append(", lenght=").append(this.length).toString());
                throw new CannotUndoException();
            }
        }
    }

    /**
     * Undo record for a removal. Its constructor captures the positions of marks in the range, so
     * it must be built before the text is removed, as remove and CompoundUndo do.
     */
    class RemoveUndo extends AbstractUndoableEdit {

        private final GapTextContent owner;
        protected int offset;
        protected int length;
        protected String removedText;
        protected Vector savedRefs;

        protected RemoveUndo(int offset, String removedText) {

            super();

            this.owner = GapTextContent.this;
            this.offset = offset;
            this.removedText = removedText;
            this.length = removedText.length();
            this.savedRefs = GapTextContent.this.collectUndoRefs(null, this.offset, this.length);
        }

        public void redo() throws CannotRedoException {

            super.redo();

            if (this.length == 0) {
                return;
            }

            try {
                // Redo captures the text and mark positions again before removing them once more.
                this.removedText = this.owner.getString(this.offset, this.length);
                this.savedRefs = this.owner.collectUndoRefs(null, this.offset, this.length);
                this.owner.remove(this.offset, this.length);

            } catch (BadLocationException bad) {
                throw new CannotRedoException();
            }
        }

        public void undo() throws CannotUndoException {

            super.undo();

            if (this.length == 0) {
                return;
            }

            try {
                // A BadLocationException from insertString, raised for an offset at or past the
                // last character, becomes CannotUndoException.
                this.owner.insertString(this.offset, this.removedText);

                if (this.savedRefs != null) {
                    this.owner.restoreUndoRefs(this.savedRefs, this.offset, this.length);
                    this.savedRefs = null;
                }

                this.removedText = null;

            } catch (BadLocationException bad) {
                throw new CannotUndoException();
            }
        }
    }

    /**
     * Undo record for replaceRange, made of a removal followed by an insertion at the same offset.
     * Redo replays them in that order and undo runs them in reverse, both while holding the
     * owner's monitor.
     */
    class CompoundUndo extends AbstractUndoableEdit {

        private final GapTextContent owner;
        protected UndoableEdit insertEdit;
        protected UndoableEdit removeEdit;

        protected CompoundUndo(int offset, int length, String removedText) {

            super();

            this.owner = GapTextContent.this;
            // The RemoveUndo is created first so its constructor records the marks before the
            // InsertUndo exists; neither one changes the text here.
            this.removeEdit = GapTextContent.this.new RemoveUndo(offset, removedText);
            this.insertEdit = GapTextContent.this.new InsertUndo(offset, length);
        }

        public void redo() throws CannotRedoException {

            super.redo();

            synchronized (this.owner) {
                this.removeEdit.redo();
                this.insertEdit.redo();
            }
        }

        public void undo() throws CannotUndoException {

            super.undo();

            synchronized (this.owner) {
                this.insertEdit.undo();
                this.removeEdit.undo();
            }
        }
    }

    /**
     * Position record holding a raw array index: below the gap it equals the logical offset, and
     * at or above the gap end it exceeds it by the gap length.
     */
    final class Mark {

        private final GapTextContent owner;
        int offset;

        /**
         * Set by invalidate. Deleted marks stay in the array until compactMarks runs, and
         * restoreUndoRefs skips them.
         */
        boolean deleted;

        private int id;

        Mark(int offset) {

            super();
            this.owner = GapTextContent.this;
            this.id = GapTextContent.nextMarkId();
            this.setOffset(offset);
        }

        /**
         * Flags the mark and raises its owner's stale count, which compactMarks compares with its
         * threshold.
         */
        public final void invalidate() {

            this.deleted = true;
            GapTextContent.setStaleCount(this.owner, GapTextContent.getStaleCount(this.owner) + 1);
        }

        public int getOffset2() {

            return this.offset;
        }

        public String getLabel() {

            return new StringBuffer("#").append(this.id).toString();
        }

        /**
         * Converts the raw index to a logical offset, clamped at 0. Example: with gap 10..30,
         * offset 35 gives 15 and offset 8 stays 8.
         */
        public final int getPosition() {

            int gapStart = this.owner.getGapStart2();
            int gapEnd = this.owner.getGapEnd2();
            int retvalue = this.offset < gapStart ? this.offset : this.offset - (gapEnd - gapStart);

            retvalue = Math.max(retvalue, 0);
            return retvalue;
        }

        /**
         * Moves the mark by delta logical characters, adding or removing the gap length when the
         * move crosses the gap. With gap 10..30, a mark at 8 moved by 4 gives 12, which is at
         * least gapStart, so it becomes raw 32, logical 12. The mark is then taken out and
         * reinserted at its sorted index. A target outside the array throws
         * IllegalArgumentException and leaves the mark unchanged.
         */
        public final void moveBy(int delta) {

            int tmpOffset = this.offset + delta;
            int gapStart = this.owner.getGapStart2();
            int gapEnd = this.owner.getGapEnd2();

            if (this.offset <= gapStart && tmpOffset >= gapStart) {
                // Moving past gap start
                tmpOffset += gapEnd - gapStart;

            } else if (this.offset >= gapEnd && tmpOffset < gapEnd) {
                // Moving past gap end
                tmpOffset -= gapEnd - gapStart;
            }

            if (tmpOffset >= 0 && tmpOffset < this.owner.getBufferLength()) {
                this.owner.compactMarks();
                this.owner.removeMark(this);
                this.setOffset(tmpOffset);
                int index = this.owner.findInsertIndex(this);

                GapTextContent.getMarks(this.owner).insertMarkAt(this, index);

            } else {

                throw new IllegalArgumentException(new StringBuffer(
                        "MarkData: cannot move offset outside the boundaries of the text: ").append(tmpOffset)
                        .append(" and length=").append(this.owner.getBufferLength()).toString());
            }
        }

        public void setOffset(int offset) {

            this.offset = offset;
        }

        /**
         * Sets the mark to a logical offset, placing offsets at or past gapStart after the gap as
         * createPosition does, then removes and reinserts the mark to keep the array sorted.
         */
        public final void moveTo(int newOffset) {

            int gapStart = this.owner.getGapStart2();
            int gapEnd = this.owner.getGapEnd2();

            if ((newOffset) >= gapStart) {
                // After gap start, add gap length
                newOffset += gapEnd - gapStart;
            }

            if (newOffset >= 0 && newOffset < this.owner.getBufferLength()) {
                // Compaction comes before removal and reinsertion because it replaces the marks
                // array.
                this.owner.compactMarks();

                this.owner.removeMark(this);

                this.setOffset(newOffset);

                int index = this.owner.findInsertIndex(this);
                GapTextContent.getMarks(this.owner).insertMarkAt(this, index);

            } else {

                throw new IllegalArgumentException(new StringBuffer(
                        "MarkData: cannot set offset outside the boundaries of the text: ").append(newOffset)
                        .append(" and length=").append(this.owner.getBufferLength()).toString());
            }
        }

        public String toString() {

            return Integer.toString(this.getPosition());
        }
    }

    /**
     * Saved state for one mark across an undoable edit: the mark and its logical position at the
     * time the reference was made.
     */
    final class UndoPosRef {

        private final GapTextContent owner;
        protected int undoLocation;
        protected Mark mark;

        UndoPosRef(Mark mark) {

            super();
            this.owner = GapTextContent.this;
            this.mark = mark;
            this.undoLocation = mark.getPosition();
        }

        /**
         * Writes the saved value straight back as the mark's offset, unless it equals insPosition,
         * in which case the mark goes to removeToPosition.
         */
        protected void restoreLocation(int insPosition, int removeToPosition) {

            if (this.undoLocation != insPosition) {
                this.mark.setOffset(this.undoLocation);

            } else {
                this.mark.setOffset(removeToPosition);
            }
        }

        public String toString() {

            return new StringBuffer("UndoPosRef( undoLocation=").append(this.undoLocation).append(", rec=")
                    .append(this.mark).append(" )").toString();
        }
    }

    /**
     * Position handed out by createPosition; it reads and moves its mark. When it is garbage
     * collected, the finalizer flags the mark deleted rather than removing it, and compactMarks
     * clears it out later.
     */
    public final class MarkPosition implements Position {

        private final GapTextContent owner;

        Mark mark;

        MarkPosition(Mark mark) {

            super();
            this.owner = GapTextContent.this;
            this.mark = mark;
        }

        protected void finalize() throws Throwable {

            this.mark.invalidate();
        }

        public final int getOffset() {

            return this.mark.getPosition();
        }

        public final void shift(int delta) {

            this.mark.moveBy(delta);
        }

        public final void moveTo(int newPosition) {

            this.mark.moveTo(newPosition);
        }

        public String toString() {

            return this.mark.toString();
        }
    }

    /**
     * Gap buffer of Mark references, indexed by place in the sorted mark list. capacity is the
     * array length from the last allocate, and markCount is that minus the gap.
     */
    static class MarkArray extends GapBuffer {

        private int capacity;

        MarkArray() {

            super();
        }

        MarkArray(int initialLength) {

            super(initialLength);
        }

        public void append2(Mark mark) {

            this.insertMarkAt(mark, this.markCount());
        }

        protected Object allocate(int nItems) {

            this.capacity = nItems;
            return new Mark[nItems];
        }

        public void dumpMarks() {

            for (int i = 0; i < this.markCount(); i++) {
                System.err.println(new StringBuffer("**Marks[").append(i).append("]=").append(this.markAt(i))
                        .toString());
            }
        }

        /**
         * Maps a list index to an array slot, skipping the gap: with gap 3..7, index 2 reads slot
         * 2 and index 3 reads slot 7.
         */
        public Mark markAt(int location) {

            int gapStart = this.getGapStart();
            int gapEnd = this.getGapEnd();
            Mark[] tmp = (Mark[]) this.getBuffer();

            if (location < gapStart) {
                // marks in the hole won't be used.

                return tmp[location];

            } else {
                // + gap will give real value + index
                return tmp[location + (gapEnd - gapStart)];
            }
        }

        protected int getBufferLength() {

            return ((Mark[]) this.getBuffer()).length;
        }

        public void insertMarkAt(Mark m, int where) {

            // Each insert uses its own one-element array, so concurrent inserts cannot overwrite it.
            this.replaceRange(where, 0, new Mark[] { m }, 1);
        }

        /**
         * Reports whether raw indices never decrease along the list, printing the first mark that
         * breaks the order. A previous offset of -1 turns off the check for the next mark.
         */
        public boolean verifyOrder() {

            int lastOffset = this.markAt(0).offset;
            int markCount = this.markCount();

            for (int i = 1; i < markCount; i++) {
                Mark mark = this.markAt(i);

                if (lastOffset != -1 && mark.offset < lastOffset) {
                    System.err.println(new StringBuffer("    error in [").append(i).append("]=")
                            .append(mark.getLabel()).toString());
                    return false;
                }

                lastOffset = mark.offset;
            }

            return true;
        }

        public void replaceRange(int startPos, int length, Object ar, int arOffset) {

            super.replaceRange(startPos, length, ar, arOffset);
        }

        /**
         * Writes out[] into the list positions from startPosition up to, but not including,
         * endPosition, skipping the gap. Example: with gap 3..7 and positions 1..5, out[0..1] go
         * to slots 1..2, then dst jumps to 7 and out[2..3] fill slots 7..8.
         */
        protected void copyIntoArray(int startPosition, int endPosition, Object[] out) {

            int gapStart = this.getGapStart();
            int gapEnd = this.getGapEnd();
            int dst = startPosition;
            int src = 0;
            Object[] tmp = (Object[]) this.getBuffer();
            int kk = 0;

            if (startPosition < gapStart) {
                // Copy the first part of the segment
                // Can we finish here?
                if (endPosition >= gapStart) {
                    kk = gapEnd - gapStart;
                    endPosition += kk;

                    for (; dst < gapStart; dst++) {
                        tmp[dst] = out[src++];
                    }

                    dst = gapEnd;

                } else {
                    // No combination needed

                    for (; dst < endPosition; dst++) {
                        tmp[dst] = out[src++];
                    }

                    return;
                }

            } else {
                // Just offset
                kk = gapEnd - gapStart;
                dst += kk;
                endPosition += kk;
            }

            while (dst < endPosition) {
                // Copy the second part of the segment
                tmp[dst++] = out[src++];
            }
        }

        /**
         * Array slots minus gap slots.
         */
        public int markCount() {

            return this.capacity - (this.getGapEnd() - this.getGapStart());
        }
    }
}
