/*
 * Checks that EntityListModel keeps the strings added to it in sorted order, and that an
 * overridden compare and setAscending(false) change that order. It also checks that
 * DocumentIndexMap, used as a LookupTable, finds a value by its key and a key by its value.
 */
package com.zalbenix.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EntityListModelTest {

    private static String entries(EntityListModel model) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < model.size(); i++) {
            text.append(model.elementAt(i)).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void keepsEntriesSorted() {
        EntityListModel model = new EntityListModel();
        model.addElement("nbsp");
        model.addElement("Amp");
        model.addElement("lt");
        assertEquals("Amp lt nbsp", entries(model));
        assertEquals("Amp", model.firstElement());
    }

    @Test
    public void sortsDescendingAndByTheOverriddenOrder() {
        EntityListModel model = new EntityListModel() {
            // Orders by length: a is 1, bb is 2 and ccc is 3, which descending gives "ccc bb a".
            public int compare(Object o1, Object o2) {
                return o1.toString().length() - o2.toString().length();
            }
        };
        model.setAscending(false);
        model.addElement("bb");
        model.addElement("a");
        model.addElement("ccc");
        assertEquals("ccc bb a", entries(model));
    }

    @Test
    public void lookupTableFindsBothWays() {
        LookupTable table = new DocumentIndexMap();
        table.put("a.css", new Integer(0));
        table.put("b.css", new Integer(1));
        assertEquals(new Integer(1), table.get("b.css"));
        assertEquals("a.css", table.get(new Integer(0)));
        assertEquals(2, table.size() / 2);
    }
}
