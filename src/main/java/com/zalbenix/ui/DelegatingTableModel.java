package com.zalbenix.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * I am a base class for delegating TableModels, forwarding
 * calls and change events of the wrapped model.
 */
public class DelegatingTableModel extends AbstractTableModel implements TableModelListener {
   
   protected TableModel model;
   
   public DelegatingTableModel() {
   }
   
   /**
    * Calls that take a column or row assume a model has been set; only the count methods tolerate
    * a null model.
    */
   public Class getColumnClass(int col) {
      return model.getColumnClass(col);
   }
   
   public int getColumnCount() {
      return model == null? 0 : model.getColumnCount();
   }
   
   public String getColumnName(int col) {
      return model.getColumnName(col);
   }
   
   public TableModel getModel() {
      return model;
   }
   
   public int getRowCount() {
      return model == null? 0 : model.getRowCount();
   }
   
   public Object getValueAt(int row, int col) {
      return model.getValueAt(row, col);
   }
   
   public boolean isCellEditable(int row, int col) {
      return model.isCellEditable(row, col);
   }
   
   /**
    * The listener is removed from an earlier model and added to the new one, so replacing
    * the model forwards events from the new model only.
    */
   public void setModel(TableModel model) {
      if (this.model != null) {
         this.model.removeTableModelListener(this);
      }
      this.model = model;
      model.addTableModelListener(this);
   }
   
   public void setValueAt(Object value, int row, int col) {
      model.setValueAt(value, row, col);
   }
   
   /**
    * Events from the wrapped model are re-fired unchanged with this model as the forwarding
    * source.
    */
   public void tableChanged(TableModelEvent ev) {
      fireTableChanged(ev);
   }
}
