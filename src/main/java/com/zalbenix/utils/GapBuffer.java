package com.zalbenix.utils;

import java.io.Serializable;

/**
 * Contains functions for implementing a gap buffer. A gap buffer keeps
 * unused storage (the gap) at the place where elements are inserted, so
 * that inserting at the gap doesn't need extra memory for each element.
 * <p>
 * The function moveGap is called to move the gap to a different place:
 * elements will then be inserted at that index instead.
 * <p>
 */
public abstract class GapBuffer implements Serializable {
    // The backing storage.
    private Object buffer;

    /**
     * The index where the gap starts.
     */
    private int gapStart;

    /**
     * The index of the first element after the gap.
     */
    private int gapEnd;


    /** 
     * The default gaps length.
     */
    private final static int DEFAULT_GAP_LENGTH = 10;

    /** 
     * Creates a gap and allocates extra memory for later insertion
     * of data, using the default gap length.
     */
    public GapBuffer() {
        this(DEFAULT_GAP_LENGTH);
    }

    /** 
     * Creates a new empty gap buffer
     * @param gapLength the extra storage
     */
    public GapBuffer(int gapLength) {
        buffer = allocate(gapLength);
        gapStart = 0;
        gapEnd = gapLength;
    }

    /**
     * Allocates the backing storage buffer. Must be overridden in
     * subclasses to get a correct storage type.
     */
    protected abstract Object allocate(int newBufferLength);

    /**
     * Delete a range in the buffer
     * <p>
     * @param offset the range start
     * @param length the range length
     */
    void deleteRange(int offset, int length)
    {
        if(length == 0) {
            return;
        }
        // Offsets count logical elements, so the gap is not counted.
        int rangeEnd = offset + length;
        // Add length to gap size.
        int newGapLength = getGapEnd() - getGapStart() + length;

        if (rangeEnd <= getGapStart()) {
            // The range we want to delete is below the gap
            if(getGapStart() != rangeEnd) {
                // Moving the gap to the end of the range puts the deleted elements directly before
                // the gap. Lowering gapStart then absorbs them.
                moveGap(rangeEnd);
            }
            setGapStart(getGapStart() - length);
        } else if (offset >= getGapStart()) {
            // The range we want to delete is above the gap
            if(getGapStart() != offset) {
                moveGap(offset);
            }
            // We don't bother about keeping the text in the gap, since
            // the content doesn't matter.
            setGapEnd(getGapStart()+ newGapLength);
        } else {
            // The range we want to delete is around the gap: the gap
            // simply starts at offset and grows by length.
            setGapStart(offset);
            // Logical offset..gapStart plus the first elements after the gap are swallowed. The
            // total gap grows by length.
            setGapEnd(getGapStart()+newGapLength);
        }
    }

    protected final Object getBuffer() {
        return buffer;
    }

    /**
     * @return the buffer length. Must be overridden in all subclasses.
     */
    protected abstract int getBufferLength();


    protected final int getGapEnd() {
        return gapEnd;
    }
    protected final int getGapStart() {
        return gapStart;
    }

    /**
     * Adds a gap of length number of elements
     * @param offset the index to allocate a new gap
     * @param length the gap length
     */
    int insertGap(int offset, int length)
    {

        // Length 0 only translates the logical offset into a physical index. For example, gap
        // 5..15 with offset 7 gives 17.
        int currentGapLength =  gapEnd - gapStart;

        if (length == 0) {
            if(offset > getGapStart()) {
                offset += currentGapLength;
            }
            return offset;
        }

        // moving the gap will copy the array stored in 0..gapStart and
        // gapEnd... to the correct place.
        moveGap(offset);

        // The buffer grows only when the new elements would fill or exceed the gap. Growing keeps
        // the post-gap data at the end.
        if (length >= currentGapLength) {
            ensureCapacity(getBufferLength() - currentGapLength + length);
            int newGapLength = gapEnd - gapStart;
        }

        // The new slots take up the start of the gap, ready for the caller to fill at the returned
        // offset.
        gapStart += length;
        return offset;
    }

    /**
     * Replaces a range of elements in the buffer with elements in the src.
     */
    protected void replaceRange(int start, int length, Object src, int srcLength) {
        if (srcLength == 0) {
            deleteRange(start, length);
            return;
        }

        if (length > srcLength) {
            // Range length is greater than new range length, remove elements
            // at end of old range.
            deleteRange(start + srcLength, length - srcLength);
        } else {
            // New range length is greater than the range to be replaced.
            // Need to grow range.
            int count = srcLength - length;
            moveGap(start+length);
            int newStart = insertGap(start+length, count);
            // Copy newly inserted elements.
            System.arraycopy(src, length,buffer, newStart,count);
            srcLength = length;
        }
        // Overwrite any original elements.
        System.arraycopy(src, 0, buffer, start,srcLength);
    }


    /**
     * Resize the buffer.
     */
    void resize(int newBufferLength) {
        Object newBuffer = allocate(newBufferLength);
        // Copies by physical index, so the post-gap data stays at its old position. ensureCapacity
        // then moves it to the new end.
        System.arraycopy(buffer, 0, newBuffer,0,Math.min(newBufferLength,getBufferLength()));
        buffer = newBuffer;
    }

    /**
     * Make sure that the desired array length is available without
     * resizing the array by more than necessary.
     */
    protected void ensureCapacity(final int newBufferLength) {
        int bufLength = getBufferLength();
        int oldGapEnd = this.gapEnd;
        // Number of elements after the gap.
        int oldPostGap = bufLength-oldGapEnd;
        // Allocates double the requested length plus 2. For example, a request of 20 gives 42.
        int newLength = (newBufferLength+1)*2;
        int newGapEnd = newLength - oldPostGap;
        resize(newLength);
        this.gapEnd = newGapEnd;
        if (oldPostGap != 0) {
            // Shifts the elements after the gap to the end of the new buffer. The gap absorbs all
            // of the added space.
            System.arraycopy(buffer, oldGapEnd, buffer, newGapEnd, oldPostGap);
        }
    }


    /**
     * Moves the gap so that it starts at index.
     */
    protected void moveGap(int index) {
        if (index == gapStart) { // Already correct place
            return ;
        }
        // The old gap start
        int oldGapStart = gapStart;

        // Distance the gap moves.
        int offs = index - oldGapStart;

        // The old gap end
        int oldGapEnd = gapEnd;

        // The new gap end.
        int start = oldGapEnd + offs;

        // The gap length.
        int length = oldGapEnd-oldGapStart;

        // The new gap pos
        int newGapStart = index;


        int newGapEnd = start;

        gapStart = newGapStart;
        gapEnd = newGapEnd;
        // The fields are updated first. The copy uses the saved old bounds.
        if (offs > 0) {
            // Gap moved right: move the elements after the old gap down.
            System.arraycopy(buffer, oldGapEnd,buffer, oldGapStart,offs);
        } else if (offs < 0) {
            // Gap moved left: move the elements before the old gap up.
            System.arraycopy(buffer, index,buffer, newGapEnd,-offs);
        }
    }

    protected void setGapEnd(int gapEnd) {
        this.gapEnd = gapEnd;
    }
    protected void setGapStart(int gapStart) {
        this.gapStart = gapStart;
    }

}
