/*
 * Checks a BitMask of size 10: it counts 0 when new, and after setting 3, 9 and 3 again it reports
 * those two flags as set and 4 as clear.
 */
package com.zalbenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BitMaskTest {

    @Test
    public void setsTestsAndCountsFlags() {
        BitMask mask = new BitMask(10);
        assertEquals(0, mask.count());
        mask.set(3);
        mask.set(9);
        mask.set(3);
        assertTrue(mask.isSet(3));
        assertTrue(mask.isSet(9));
        assertFalse(mask.isSet(4));
        // a flag set twice counts once
        assertEquals(2, mask.count());
    }
}
