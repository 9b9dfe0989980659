package com.zalbenix.ui;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a table model sorted by a column. A click on a column header sorts by that
 * column, ascending; with Shift held, descending. Numbers compare as numbers, Booleans false
 * first, everything else by its text in the order of the default Collator. Empty cells come
 * first. Rows with equal keys keep their model order.
 */
public class TableSorter extends DelegatingTableModel {

    /** Model row of each shown row. */
    private int[] indexes = new int[0];
    private int sortColumn = -1;
    private boolean ascending = true;

    /**
     * Shows the rows of model, in model order until a column is sorted.
     */
    public TableSorter(TableModel model) {
        setModel(model);
        reallocateIndexes();
    }

    private void reallocateIndexes() {
        int rows = (model == null) ? 0 : model.getRowCount();
        indexes = new int[rows];
        for (int row = 0; row < rows; row++) {
            indexes[row] = row;
        }
    }

    /**
     * Sorts the rows by column; a negative column shows the model order.
     */
    protected void sortByColumn(int column, boolean ascending) {
        this.sortColumn = column;
        this.ascending = ascending;
        reallocateIndexes();
        if (column >= 0) {
            // insertion sort, stable
            for (int i = 1; i < indexes.length; i++) {
                int row = indexes[i];
                int j = i - 1;
                while (j >= 0 && compareRows(indexes[j], row) > 0) {
                    indexes[j + 1] = indexes[j];
                    j--;
                }
                indexes[j + 1] = row;
            }
        }
        super.tableChanged(new TableModelEvent(this));
    }

    private int compareRows(int row1, int row2) {
        Object o1 = model.getValueAt(row1, sortColumn);
        Object o2 = model.getValueAt(row2, sortColumn);
        int result = compareValues(o1, o2);
        return (ascending || o1 == null || o2 == null) ? result : -result;
    }

    private static int compareValues(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return (o1 == null) ? ((o2 == null) ? 0 : -1) : 1;
        }
        if (o1 instanceof Number && o2 instanceof Number) {
            double d1 = ((Number) o1).doubleValue();
            double d2 = ((Number) o2).doubleValue();
            return (d1 < d2) ? -1 : ((d1 > d2) ? 1 : 0);
        }
        if (o1 instanceof Boolean && o2 instanceof Boolean) {
            boolean b1 = ((Boolean) o1).booleanValue();
            boolean b2 = ((Boolean) o2).booleanValue();
            return (b1 == b2) ? 0 : (b1 ? 1 : -1);
        }
        return Collator.getInstance().compare(o1.toString(), o2.toString());
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(indexes[row], column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, indexes[row], column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(indexes[row], column);
    }

    /**
     * Sorts again when the model changes.
     */
    public void tableChanged(TableModelEvent ev) {
        if (sortColumn >= 0 && sortColumn < getColumnCount()) {
            sortByColumn(sortColumn, ascending);
        }
        else {
            reallocateIndexes();
            super.tableChanged(ev);
        }
    }

    /**
     * Makes a click on a column header of table sort the rows by that column.
     */
    public void addMouseListenerToHeaderInTable(final JTable table) {
        table.setColumnSelectionAllowed(false);
        JTableHeader header = table.getTableHeader();
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TableColumnModel columns = table.getColumnModel();
                int viewColumn = columns.getColumnIndexAtX(e.getX());
                if (e.getClickCount() == 1 && viewColumn != -1) {
                    int column = table.convertColumnIndexToModel(viewColumn);
                    boolean shift = (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
                    sortByColumn(column, !shift);
                }
            }
        });
    }
}
