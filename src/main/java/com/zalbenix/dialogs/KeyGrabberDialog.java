package com.zalbenix.dialogs;

import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.ui.Beeper;
import com.zalbenix.ui.KeyStrokeField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * This class implements a dialog with a table to choose key strokes.
 *
 * @stereotype dialog
 *
 */
public class KeyGrabberDialog
   extends JDialog {
   //Instance Variables
   private JTable table;
   /**
    * Result of the last showDialog call; OK sets it to true and Cancel sets it to false.
    */
   private boolean accepted;
   /**
    * True while showDialog fills the model, which turns off the row add and delete rules in
    * setValueAt.
    */
   private boolean updating;
   private ResourcesSource resources;
   private JButton okButton;
   private JButton cancelButton;
   private String comboText;

   //Constructors
   /**
    * Creates a new KeyGrabber dialog
    *
    * @param parent The parent frame
    * @param resources A source of resources
    */
   public KeyGrabberDialog(Frame parent, ResourcesSource resources) {
      super(parent, resources.getResourceAsString("keygrabberdialog.title"), true);

      this.resources = resources;

      // get the root pane
      JComponent rootPane = this.getRootPane();

      rootPane.setLayout(new BorderLayout());

      // create table
      table = new JTable(new DefaultTableModel() {
            /**
             * Create a new default table model
             */
            {
               // Column 0 holds the row label and column 1 a KeyStroke[] per row.
               setColumnCount(2);
            }

            /**
             * Is cell editable
             *
             * @param row Row to check
             * @param col Colomn to check
             * @return true, if the specified row/col is editable
             */
            public boolean isCellEditable(int row, int col) {
               // Only the key stroke column can be edited.
               switch (col) {
               case 1:
                  return true;
               default:
                  return false;
               }
            }

            /**
             * Set the value at
             *
             * @param val new value
             * @param row at that row
             * @param col at the specified col
             */
            public void setValueAt(Object val, int row, int col) {

               // Keeps the last row as an empty placeholder. Clearing any other row deletes it,
               // and filling the last row appends a new empty one. With rows [A, B, empty],
               // clearing A gives [B, empty], and entering C in the last row gives [A, B, C,
               // empty].
               if (isUpdating(KeyGrabberDialog.this) == false && col == 1 &&
                   row != this.getRowCount() - 1 &&
                   (((KeyStroke[]) val).length) == 0) {

                  // delete row
                  removeRow(row);
                  KeyGrabberDialog.getTable(KeyGrabberDialog.this).repaint();
               } else if (isUpdating(KeyGrabberDialog.this) == false && col == 1 &&
                          row == this.getRowCount() - 1 &&
                          (((KeyStroke[]) val).length) != 0) {

                  // add new row at the end
                  super.setValueAt(val, row, col);
                  addRow(new Object[] { null, new KeyStroke[] {}
                         });
                  KeyGrabberDialog.getTable(KeyGrabberDialog.this).repaint();
               } else {
                  super.setValueAt(val, row, col);
               }
            }
         });
      rootPane.add(new JScrollPane(table), BorderLayout.CENTER);

      // Registered for Object, so the renderer and the editor below apply to both columns.
      table.setDefaultRenderer(Object.class,
                               new DefaultTableCellRenderer() {
            /**
             * Get the table cell renderer component
             */
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus, int row, int col) {
               super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

               if (col != 0) {
                  // Several strokes are joined by single spaces.
                  KeyStroke[] keys = (KeyStroke[]) value;

                  StringBuffer sb = new StringBuffer();

                  for (int i = 0; i < keys.length; i++) {

                     if (i > 0) {
                        sb.append(" ");
                     }
                     sb.append(Beeper.getKeyStrokeText(keys[i]));
                  }
                  setText(sb.toString());
               } else {
                  // Column 0 shows the combo text plus a 1-based row number, so row index 0 shows
                  // the text followed by 1.
                  setText(KeyGrabberDialog.getComboText(KeyGrabberDialog.this) + (row + 1));
               }
               return this;
            }
         });

      table.setDefaultEditor(Object.class,
                             new GrabberEditor());

      // create button panel
      JPanel buttonPanel = new JPanel();

      rootPane.add(buttonPanel, BorderLayout.SOUTH);
      buttonPanel.setLayout(new GridLayout(1, 2));

      okButton = new JButton();
      okButton.addActionListener(new ActionListener() {
            /**
             * Action performed
             */
            public void actionPerformed(ActionEvent e) {
               accepted = true;
               // hide keeps the dialog and its model, so getStrokes can read them after showDialog
               // returns and the dialog can be shown again.
               hide();
            }
         });

      buttonPanel.add(okButton);

      cancelButton = new JButton();
      cancelButton.addActionListener(new ActionListener() {
            /**
             * Action performed
             */
            public void actionPerformed(ActionEvent e) {
               accepted = false;
               hide();
            }
         });

      buttonPanel.add(cancelButton);

      // localize texts
      initTexts();

      // pack dialog
      this.pack();
   }

   //Methods

   /**
    * Initialze texts
    */
   private void initTexts() {
       String[]  columns = new String[] { resources.getResourceAsString("keygrabberdialog.label.column"),
         resources.getResourceAsString("keygrabberdialog.combo.column") };


      ((DefaultTableModel) table.getModel()).setColumnIdentifiers(columns);
      cancelButton.setText(resources.getResourceAsString("global.cancel"));
      okButton.setText(resources.getResourceAsString("global.ok"));

      comboText = resources.getResourceAsString("keygrabberdialog.combo.text");
   }

   /**
    * Show dialog
    *
    * @param strokes strokes to show in the list
    * @return true, if the "ok" button was pressed
    */
   public boolean showDialog(KeyStroke[][] strokes) {

      // Null is treated as no strokes, which leaves only the empty placeholder row.
      if (strokes == null) {
         strokes = new KeyStroke[][] {};
      }

      DefaultTableModel model = (DefaultTableModel) table.getModel();

      // Rows are cleared first so no values from an earlier run survive, then there is one row per
      // entry plus the placeholder.
      model.setRowCount(0);
      model.setRowCount(strokes.length + 1);

      // insert values
      updating = true;

      for (int i = 0; i < strokes.length + 1; i++) {
         KeyStroke[]  keyStroke;


         if (i < strokes.length) {
            keyStroke = strokes[i];
         } else {
            keyStroke = new KeyStroke[] {};
         }
         model.setValueAt(null, i, 0);
         model.setValueAt(keyStroke, i, 1);
      }
      updating = false;
      accepted = false;
      // Blocks because the dialog is modal, so accepted is read only after the user closes it.
      this.show();

      return accepted;
   }

   /**
    * Get selected key strokes
    *
    * @return The selected key strokes
    */
   public KeyStroke[][] getStrokes() {
      DefaultTableModel model = (DefaultTableModel) table.getModel();
      KeyStroke[][]     strokes;


      // Leaves out the trailing placeholder row; with 3 table rows this returns 2 arrays.
      strokes = new KeyStroke[model.getRowCount() - 1][];


      for (int i = 0; i < strokes.length; i++) {
         strokes[i] = (KeyStroke[]) model.getValueAt(i, 1);
      }
      return strokes;
   }

   static boolean isUpdating(KeyGrabberDialog dialog) {
      return dialog.updating;
   }

   static JTable getTable(KeyGrabberDialog dialog) {
      return dialog.table;
   }

   static String getComboText(KeyGrabberDialog dialog) {
      return dialog.comboText;
   }

   private class GrabberEditor
      extends DefaultCellEditor {
      /**
       * Create new editor
       */
      private GrabberEditor() {
         // The base class needs a component, but both editorComponent and delegate are replaced
         // below with the KeyStrokeField.
         super(new JTextField());

         final KeyStrokeField keyStrokeField = new KeyStrokeField();

         editorComponent = keyStrokeField;
         // A single click starts editing.
         clickCountToStart = 1;
         delegate = new DefaultCellEditor.EditorDelegate() {
            /**
             * Set value
             *
             * @param value THe value
             */
            public void setValue(Object value) {
               keyStrokeField.setKeyStrokes((KeyStroke[]) value);
            }

            /**
             * Get cell editor value
             *
             * @return The cell editor value
             */
            public Object getCellEditorValue() {
               return keyStrokeField.getKeyStrokes();
            }
         };
         keyStrokeField.setEditorDelegate(delegate);
      }
   }


   static boolean setAccepted(KeyGrabberDialog dialog, boolean accepted) {
      return dialog.accepted = accepted;
   }
}
