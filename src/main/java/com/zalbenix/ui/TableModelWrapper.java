package com.zalbenix.ui;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Stands between a table model and the JTable showing it. When the model changes, a cell editor
 * still open in the table is cancelled first (it would write into the wrong row afterwards), and
 * the selected row is kept when it still exists.
 */
public class TableModelWrapper extends DelegatingTableModel {

    private JTable table;

    /**
     * Wraps model.
     */
    public TableModelWrapper(TableModel model) {
        setModel(model);
    }

    /**
     * Sets the table that shows this model.
     */
    public void attachTable(JTable table) {
        this.table = table;
    }

    /**
     * Same as attachTable.
     */
    public void setTable(JTable table) {
        attachTable(table);
    }

    public void tableChanged(TableModelEvent ev) {
        if (table == null) {
            super.tableChanged(ev);
            return;
        }
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        int selected = table.getSelectedRow();
        super.tableChanged(ev);
        if (selected >= 0 && selected < table.getRowCount()) {
            table.setRowSelectionInterval(selected, selected);
        }
    }
}
