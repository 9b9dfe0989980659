/*
 * Adds four strings out of order, one of them twice, and checks that the list keeps them sorted
 * with the duplicate kept. It also checks that indexOf gives a position or -1, and that remove
 * takes out only one copy of a duplicate.
 */
package com.zalbenix.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SortedStringListTest {
    @Test
    public void keepsStringsSortedAndFindsThem() {
        SortedStringList list = new SortedStringList();
        for (String s : new String[] {"c", "a", "b", "a"}) {
            list.add(s);
        }
        assertEquals("[a, a, b, c]", list.getVector().toString());
        assertEquals(2, list.indexOf("b"));
        assertEquals(-1, list.indexOf("d"));
        list.remove("a");
        assertEquals("[a, b, c]", list.getVector().toString());
    }
}
