/*
 * Round-trips a HistoryComboBox: an item stored from the selection and an entry added directly are
 * packed into one value by getValue, and setValue on a fresh box rebuilds both items with the
 * newest first.
 */
package com.zalbenix.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HistoryComboBoxTest {

    @Test
    public void storesItemsAndRestoresTheHistory() {
        HistoryComboBox combo = new HistoryComboBox(false);
        combo.setSelectedItem("first");
        combo.storeItem();
        combo.addEntry("second");
        String value = combo.getValue();
        HistoryComboBox restored = new HistoryComboBox(false);
        restored.setValue(value);
        assertEquals(2, restored.getItemCount());
        assertEquals("second", restored.getItemAt(0));
        assertEquals("first", restored.getItemAt(1));
    }
}
