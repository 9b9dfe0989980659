/*
 * Wraps a four-row DefaultTableModel in a TableSorter and reads each column through the sorter as
 * space-joined text. The tests cover the unsorted view, ascending and descending sorts of text
 * with a null cell and of Integers, sorting by clicking the table header with and without Shift,
 * and sorting again after a row is added to the model.
 */
package com.zalbenix.ui;

import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Test;

public class TableSorterTest {

    /**
     * Mixed case, a null name and two equal sizes of 2 test collation, the place of an empty cell
     * and the order of equal keys.
     */
    private static DefaultTableModel model() {
        DefaultTableModel model = new DefaultTableModel(new Object[] { "name", "size" }, 0);
        model.addRow(new Object[] { "pear", new Integer(10) });
        model.addRow(new Object[] { "Apple", new Integer(2) });
        model.addRow(new Object[] { null, new Integer(30) });
        model.addRow(new Object[] { "banana", new Integer(2) });
        return model;
    }

    private static String column(TableSorter sorter, int column) {
        StringBuffer text = new StringBuffer();
        for (int row = 0; row < sorter.getRowCount(); row++) {
            // A null cell is appended as the text "null".
            text.append(sorter.getValueAt(row, column)).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void keepsModelOrderUntilSorted() {
        TableSorter sorter = new TableSorter(model());
        assertEquals("pear Apple null banana", column(sorter, 0));
    }

    @Test
    public void sortsTextNumbersAndEmptyCells() {
        TableSorter sorter = new TableSorter(model());
        sorter.sortByColumn(0, true);
        // empty first, then text in collation order (case does not come first)
        assertEquals("null Apple banana pear", column(sorter, 0));
        sorter.sortByColumn(1, true);
        // numbers as numbers; equal sizes keep their model order (Apple before banana)
        assertEquals("2 2 10 30", column(sorter, 1));
        // The names follow their rows after the size sort: Apple (2), banana (2), pear (10), null
        // (30).
        assertEquals("Apple banana pear null", column(sorter, 0));
        sorter.sortByColumn(1, false);
        assertEquals("30 10 2 2", column(sorter, 1));
    }

    @Test
    public void headerClickSortsAndShiftClickSortsDescending() {
        TableSorter sorter = new TableSorter(model());
        JTable table = new JTable(sorter);
        sorter.addMouseListenerToHeaderInTable(table);
        JTableHeader header = table.getTableHeader();
        // Five pixels past the first column's width falls inside the second column, so the click
        // sorts by size.
        int secondColumnX = table.getColumnModel().getColumn(0).getWidth() + 5;
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0,
                                            secondColumnX, 5, 1, false, MouseEvent.BUTTON1));
        assertEquals("2 2 10 30", column(sorter, 1));
        // The same column clicked with Shift held sorts it descending.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0,
                                            InputEvent.SHIFT_DOWN_MASK, secondColumnX, 5, 1, false,
                                            MouseEvent.BUTTON1));
        assertEquals("30 10 2 2", column(sorter, 1));
    }

    @Test
    public void sortsAgainWhenTheModelChanges() {
        DefaultTableModel model = model();
        TableSorter sorter = new TableSorter(model);
        sorter.sortByColumn(1, true);
        // The sorter listens to the model, so the new row with size 1 is placed first under the
        // last sort, size ascending.
        model.addRow(new Object[] { "fig", new Integer(1) });
        assertEquals("1 2 2 10 30", column(sorter, 1));
    }
}
