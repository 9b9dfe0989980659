package com.zalbenix.dialogs;

import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.ui.EntityList;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This class implements a dialog that is used to display  a selection of values. The user
 * may choose one or more of the displayed values using ctrl or whatever (OS-dependent),
 * then he/she may choose a button to close the dialog.
 *
 */
public class SelectionDialog
   extends JDialog
   implements ActionListener {
   //Instance Variables
   EntityList list;
   JLabel label;
   JButton okButton, cancelButton;
   JRadioButton modeButton0, modeButton1, modeButton2;
   Component parent;

   /**
    * True, if the dialog was "confirmed"
    */
   public boolean confirmed = false;

   //Constructors
   /**
    * Creates a new selection dialog.
    * <P>
    * @param parent The parent frame
    * @param list a entity list
    */
   protected SelectionDialog(Component parent, EntityList list) {

      // The UI is not built here; initComponents must run before the dialog is shown, as
      // createDialog does.
      this.parent = parent;
      this.list = list;

      setModal(true);
   }

   //Methods
   /**
    * Initializes the components for this object. (Not a constructor helper!)
    */
   protected void initComponents(ResourcesSource source, String[] keys, boolean modeButtons) {
      KeyAdapter escapeListener =
         new KeyAdapter() {
            /** key pressed */
            public void keyPressed(KeyEvent e) {
               if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                  confirmed = false;
                  dispose();
               }
            }
         };
      this.addKeyListener(escapeListener);
      list.addKeyListener(escapeListener);

      /* We'll use a gridbag manager  to keep the internals neat and tidy */
      Container     cp = getContentPane();
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints cn = new GridBagConstraints();
      cp.setLayout(gridbag);

      // keys[0] is the label, keys[1] is OK and keys[2] is Cancel; keys[3] to keys[5] are read
      // only when modeButtons is true.
      label = new JLabel(source.getResourceAsString(keys[0]));
      cn.gridwidth = 1;
      cn.gridx = 0;
      cn.gridy = 0;
      cn.insets = new Insets(8, 8, 8, 8);
      gridbag.setConstraints(label, cn);
      cp.add(label);

      JScrollPane scrollPane = new JScrollPane(list);
      cn.gridy = 1;
      // REMAINDER makes the list span the whole row, and the fill and weights give it all extra
      // space.
      cn.gridwidth = GridBagConstraints.REMAINDER;
      cn.fill = GridBagConstraints.BOTH;
      cn.weightx = 1.0;
      cn.weighty = 1.0;
      gridbag.setConstraints(scrollPane, cn);
      cp.add(scrollPane);

      if (modeButtons) {

         modeButton0 = new JRadioButton(source.getResourceAsString(keys[3]));
         modeButton0.addActionListener(this);
         modeButton1 = new JRadioButton(source.getResourceAsString(keys[4]));
         modeButton1.addActionListener(this);
         modeButton2 = new JRadioButton(source.getResourceAsString(keys[5]));
         modeButton2.addActionListener(this);

         // Preselects the radio button that matches the current mode; any other mode leaves none
         // of them selected.
         switch (list.getSelectionType()) {
         case ListSelectionModel.SINGLE_SELECTION:
            modeButton0.setSelected(true);
            break;
         case ListSelectionModel.SINGLE_INTERVAL_SELECTION:
            modeButton1.setSelected(true);
            break;
         case ListSelectionModel.MULTIPLE_INTERVAL_SELECTION:
            modeButton2.setSelected(true);
            break;
         }

         // The constraints object is reused, so fill, weights and insets set for the list still
         // apply; the mode buttons go into row 2, columns 0 to 2.
         cn.gridwidth = 1;
         cn.gridx = 0;
         cn.gridy++;
         cn.anchor = GridBagConstraints.WEST;
         gridbag.setConstraints(modeButton0, cn);
         cp.add(modeButton0);
         cn.gridx++;
         gridbag.setConstraints(modeButton1, cn);
         cp.add(modeButton1);
         cn.gridx++;
         gridbag.setConstraints(modeButton2, cn);
         cp.add(modeButton2);

         ButtonGroup bg = new ButtonGroup();

         bg.add(modeButton0);
         bg.add(modeButton1);
         bg.add(modeButton2);
      }

      /* add buttons */
      okButton = new JButton(source.getResourceAsString(keys[1]));
      okButton.addActionListener(this);
      // The mnemonic is the first character of the localized label, so an empty label throws here.
      okButton.setMnemonic(okButton.getText().charAt(0));

      // Make "Return" activate the OK button
      getRootPane().setDefaultButton(okButton);
      cn.weightx = 0.1;

      // The OK and Cancel row is row 3 with mode buttons and row 2 without them.
      cn.gridy++;
      cn.gridx = 2;
      cn.fill = GridBagConstraints.NONE;
      cn.anchor = GridBagConstraints.SOUTHEAST;
      // RELATIVE makes OK next to last, and Cancel's REMAINDER then ends the row at column 3.
      cn.gridwidth = GridBagConstraints.RELATIVE;
      gridbag.setConstraints(okButton, cn);
      cp.add(okButton);

      cancelButton = new JButton(source.getResourceAsString(keys[2]));
      cancelButton.setMnemonic(cancelButton.getText().charAt(0));
      cancelButton.addActionListener(this);

      cn.gridwidth = GridBagConstraints.REMAINDER;
      cn.weightx = 0.0;
      cn.gridx = 3;
      gridbag.setConstraints(cancelButton, cn);
      cp.add(cancelButton);

      pack();

      // Show dialog centered above parent
      if (parent != null) {
         this.setLocationRelativeTo(parent);
      }
      list.requestFocus();
   }

   /**
    *
    * @return THe selected value
    */
   public Object getSelectedValue() {
      return list.getSelectedValue();
   }

   /**
   * Set the selected value
   */
   public void setSelectedValue(Object value) {
      list.setSelectedValue(value, true);
   }

   /**
    * This method is the actionListener for the buttons and the selection mode radio buttons.
    */
   public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();

      if (source == okButton) {

         // OK without a selection is ignored and the dialog stays open.
         if (list.getSelectedValue() != null) {
            confirmed = true;
            dispose();
         }

      } else if (source == cancelButton) {
         confirmed = false;
         dispose();
      } else if (source == modeButton0) {
         list.setSelectionType(ListSelectionModel.SINGLE_SELECTION);
      } else if (source == modeButton1) {
         list.setSelectionType(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      } else if (source == modeButton2) {
         list.setSelectionType(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      }
   }

   /**
    * A helper static method to create a SelectionDialog with a list containing
    * the objects listed in objList. The user  specifies if he/she will want to
    * only select a  single value or if more values may be selected  out of the
    * vector of objects.
    * <p>
    * @param parent The parent frame
    * @param objList The objects defined so far
    * @param source The resource source
    * @param keys The resources keys
    * @param singleValue If only single values may be selected
    * @return the SelectionDialog
    */
   public static SelectionDialog createDialog(Component parent, Vector objList, ResourcesSource source,
                                              String[] keys, boolean singleValue) {

      EntityList list = new EntityList(objList);

      // Without singleValue the list keeps its EntityList default mode; the mode buttons are
      // shown only when singleValue is false.
      if (singleValue) {
         list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      }
      SelectionDialog dialog = new SelectionDialog(parent, list);
      dialog.initComponents(source, keys, !singleValue);
      return dialog;
   }
}
