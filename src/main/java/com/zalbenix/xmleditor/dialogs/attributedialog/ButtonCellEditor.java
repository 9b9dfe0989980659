/*
 * Edits a table cell through a button that shows the cell's text and, when pressed, opens the
 * dialog of an EditorDialogHandler. Accepting the dialog stops editing, so the table takes the
 * handler's value; declining it cancels editing. Clicks do nothing until a handler is set with
 * setHandler, and with no handler the editor returns the cell's previous text.
 */
package com.zalbenix.xmleditor.dialogs.attributedialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * The class implementing the cell editor
 */
public class ButtonCellEditor extends DefaultCellEditor

{

  protected JButton button;

  private String value;

  private boolean editing;

  protected EditorDialogHandler handler;

  public ButtonCellEditor() {
    // The check box only satisfies the DefaultCellEditor constructor; the button returned by
    // getTableCellEditorComponent is what the table shows.
    super(new JCheckBox());
    button = new JButton();
    button.setOpaque(true);

    /*
     * the listener for the button
     */
    final class ButtonActionListener implements ActionListener {

      private final ButtonCellEditor cellEditor;

      /**
       * The constructor that sets the cell editor
       */
      ButtonActionListener(ButtonCellEditor cellEditor) {
        this.cellEditor = cellEditor;
      }

      /**
       * the actionPerformed method
       * 
       * @param event one of the possible events fired
       */
      public void actionPerformed(ActionEvent event) {
        // Without a handler the click does nothing and editing stays open.
        if (cellEditor.handler != null) {
          cellEditor.handler.show();
          if (cellEditor.handler.isAccepted()) {
            cellEditor.fireEditingStopped();
          } else {
            cellEditor.fireEditingCanceled();
          }
        }
      }

    }

    button.addActionListener(new ButtonActionListener(this));

  }

  protected void fireEditingCanceled() {
    super.fireEditingCanceled();
  }

  protected void fireEditingStopped() {
    super.fireEditingStopped();
  }

  /**
   * With a handler this is the dialog's result; otherwise it is the text captured in
   * getTableCellEditorComponent, where a null cell became an empty string.
   */
  public Object getCellEditorValue() {
    if (handler != null)
      return handler.getValue();
    else
      return value;
  }

  public EditorDialogHandler getHandler() {
    return handler;
  }

  public Component getTableCellEditorComponent(JTable table, Object cellValue,
      boolean isSelected, int row, int column) {
    if (isSelected) {
      button.setForeground(table.getSelectionForeground());
      button.setBackground(table.getSelectionBackground());
    } else {
      button.setForeground(table.getForeground());
      button.setBackground(table.getBackground());
    }
    value = (cellValue == null) ? "" : cellValue.toString();
    button.setText(value);
    editing = true;
    return button;
  }

  public void setHandler(EditorDialogHandler handler) {
    this.handler = handler;
  }

  public boolean stopCellEditing() {
    return super.stopCellEditing();
  }

}
