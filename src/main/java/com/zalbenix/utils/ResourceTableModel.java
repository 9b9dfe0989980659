package com.zalbenix.utils;

import javax.swing.table.DefaultTableModel;

/**
 The table model we use. It lets everyone edit, excepting the key.
*/
final class ResourceTableModel extends DefaultTableModel
{
    public boolean isCellEditable( int row, int column )
    {
        // Column 0 holds the key and stays read-only, whatever the superclass allows.
        return column != 0 && super.isCellEditable( row, column );
    } // end isCellEditable
} // end ResourceTableModel
