/*
 * Maps a triple of ints to an int value through 256 buckets chosen by (int1 + int2 + int3 + 2) %
 * BUCKET_COUNT, so (1, 2, 3) lands in bucket 8. Each bucket is an int array, created on first
 * store, whose slot 0 holds its entry count, followed by entries of three keys and a value. lookup
 * scans the bucket for an exact key match and returns NOT_FOUND otherwise. store overwrites a
 * matching entry's value or appends a new entry.
 */
package com.zalbenix.xmleditor.xml.xerces;

public final class IntTripleMap {
    public static final int NOT_FOUND = -666;
    private static final int ENTRY_WIDTH = 4;
    private static final int BUCKET_COUNT = 256;
    
    /** The buckets. */
    private int[][] buckets = new int[BUCKET_COUNT][];

    
    /**
     * lookup.
     *
     * @param int1 int
     * @param int2 int
     * @param int3 int
     * @return int
     */
    public int lookup(int int1, int int2, int int3) {
        //--detect empty bucket
        final int bucketNumber = (int1 + int2 + int3 + 2) % BUCKET_COUNT;
        int[] bucket = buckets[bucketNumber];
        if (bucket == null)
            return NOT_FOUND;
        //--scan non-empty bucket
        final int itemCount = bucket[0];
        // Entries start at index 1 because slot 0 is the count, and each entry spans ENTRY_WIDTH
        // ints.
        int j = 1;
        for (int i = 0; i < itemCount; ++i)
            if (bucket[j] == int1 && bucket[j + 1] == int2 && bucket[j + 2] == int3)
                return bucket[j + 3];
            else
                j += ENTRY_WIDTH;
        return NOT_FOUND;
    }

    
    /**
     * store.
     *
     * @param int1 int
     * @param int2 int
     * @param int3 int
     * @param int4 int
     */
    public void store(int int1, int int2, int int3, int int4) {
        //--detect empty bucket
        final int bucketNumber = (int1 + int2 + int3 + 2) % BUCKET_COUNT;
        int[] bucket = buckets[bucketNumber];
        if (bucket != null) {
            final int itemCount = bucket[0];
            // j is the first free slot. It equals bucket.length only when the bucket is full: 4
            // entries in a 17-int bucket give 17.
            int j = 1 + ENTRY_WIDTH * itemCount;
            //--increase bucket size
            if (j == bucket.length) {
                // Adds room for four entries, taking a 17-int bucket to 33. This runs before the
                // duplicate scan, so a full bucket grows even when its key exists.
                final int[] newBucket = new int[1 + ENTRY_WIDTH * (itemCount + 4)];
                System.arraycopy(bucket, 0, newBucket, 0, j);
                bucket = newBucket;
                buckets[bucketNumber] = newBucket;
            }
            //--check for duplicate
            boolean newItem = false;
            j = 1;
            for (int i = 0; i < itemCount; ++i)
                if (bucket[j] == int1 && bucket[j + 1] == int2 && bucket[j + 2] == int3) {
                    bucket[j + 3] = int4;
                    newItem = true;
                    break;
                } else
                    j += ENTRY_WIDTH;
            // When no entry matched, j ends just past the last entry, on the free slot.
            if (!newItem) {
                bucket[j++] = int1;
                bucket[j++] = int2;
                bucket[j++] = int3;
                bucket[j] = int4;
                bucket[0] = itemCount + 1;
            }
        } else {
            //--create non-empty bucket
            final int[] newBucket = new int[1 + ENTRY_WIDTH *  4];
            // Room for four entries: 17 ints.
            newBucket[0] = 1;
            newBucket[1] = int1;
            newBucket[2] = int2;
            newBucket[3] = int3;
            newBucket[4] = int4;
            buckets[bucketNumber] = newBucket;
        }
    }
    
}
