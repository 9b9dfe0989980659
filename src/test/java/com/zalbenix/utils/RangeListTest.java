/*
 * Checks that RangeList keeps half-open ranges sorted and merges ranges that overlap, touch or
 * nest. A range whose end is not after its start is dropped.
 */
package com.zalbenix.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RangeListTest {

    private static String ranges(RangeList list) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            text.append("[").append(list.getStart(i)).append(",").append(list.getEnd(i)).append(")");
        }
        return text.toString();
    }

    @Test
    public void keepsRangesSortedAndJoinsOverlaps() {
        RangeList list = new RangeList();
        list.add(20, 30);
        list.add(0, 5);
        list.add(10, 12);
        assertEquals("[0,5)[10,12)[20,30)", ranges(list));
        // touching ranges are joined
        list.add(5, 8);
        assertEquals("[0,8)[10,12)[20,30)", ranges(list));
        // one range bridging two
        list.add(11, 25);
        // Trace: [11,25) overlaps both [10,12) and [20,30), so all three become [10,30).
        assertEquals("[0,8)[10,30)", ranges(list));
        // a range inside another changes nothing
        list.add(12, 13);
        assertEquals("[0,8)[10,30)", ranges(list));
    }

    @Test
    public void ignoresEmptyRanges() {
        RangeList list = new RangeList();
        list.add(4, 4);
        list.add(9, 3);
        assertEquals(0, list.size());
    }
}
