/*
 * Modal chooser that lists element descriptions and lets the user pick one, sorted alphabetically
 * or in the order they were given. The caller shows the dialog, which blocks until hide, then
 * reads accepted and getSelectedElement. OK, Enter, double-click, Cancel and Escape all end in
 * hide. hide refuses to close an accepted dialog that has no selection. The alphabetical copy is
 * built lazily from the given vector, and both vectors are released after an accepted close.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xml.ElementVectorUtils;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * A convenience dialog to select an element from
 * a list.
 */
public class RootElementDialog extends JDialog implements ActionListener {
   JList elementList;
   JLabel titleLabel;
   JRadioButton dtdSortButton;
   JRadioButton alphaSortButton;
   JButton okButton;
   JButton cancelButton;
   /**
    * Set true by OK or by a double-click on a selected entry, and false by Cancel or Escape. The
    * caller reads it after the modal show returns to decide whether getSelectedElement is
    * meaningful.
    */
   public boolean accepted = false;
   /**
    * Sorted copy of dtdElements, built on first need and null again after an accepted close.
    */
   protected Vector alphaElements;
   /**
    * The vector given to the constructor, shown unchanged for the DTD sort option.
    */
   protected Vector dtdElements;
   final private static String TITLE_KEY = "rootelement.dialog.title";
   final private static String CANCEL_KEY = "rootelement.dialog.cancel";
   final private static String SORT_ALPHA_KEY = "rootelement.dialog.sort.alpha";
   final private static String SORT_DTD_KEY = "rootelement.dialog.sort.dtd";
   final private static String OK_KEY = "rootelement.dialog.ok";
   final private static String EMPTY_KEY = "rootelement.dialog.empty";

   public RootElementDialog(Vector elements) {
      // No owner frame; setModal(true) makes show block the calling thread until hide runs.
      super((Frame) null);

      setModal(true);
      Messages bundle = Messages.getInstance();

      dtdElements = elements;

      // Add an Key listener to monitor the escape key.

      final class EscapeKeyListener extends KeyAdapter {

         private final RootElementDialog dialog;

         EscapeKeyListener(RootElementDialog dialogArg) {
            dialog = dialogArg;
         }

         public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
               dialog.accepted = false;
               dialog.hide();
            }
         }
      }

      addKeyListener(new EscapeKeyListener(this));
      // Key events go to the focused child, so Escape is also bound on the root pane, as in
      // FontChooserDialog.
      getRootPane().registerKeyboardAction(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            accepted = false;
            hide();
         }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

      // Create the content of this dialog.

      Container contentPane = getContentPane();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      contentPane.setLayout(gbl);

      titleLabel = new JLabel(bundle.lookup(TITLE_KEY));
      gbc.gridwidth = 1;
      gbc.gridx = 0;
      gbc.gridy = 0;
      // Insets are set once and shared by every cell added below, since gbc is reused for all of
      // them.
      gbc.insets = new Insets(8, 8, 8, 8);
      gbl.setConstraints(titleLabel, gbc);
      contentPane.add(titleLabel);

      elementList = new JList();
      elementList.setListData(elements);

      final class DoubleClickListener extends MouseAdapter {

         private final RootElementDialog dialog;

         DoubleClickListener(RootElementDialog dialogArg) {
            dialog = dialogArg;
         }

         public void mouseClicked(MouseEvent e) {
            if ((e.getClickCount() > 1) && (dialog.elementList.getSelectedValue() !=
                                            null)) {
               dialog.accepted = true;
               dialog.hide();
            }
         }
      }

      elementList.addMouseListener(new DoubleClickListener(this));
      // Replaces the unsorted data set just above, matching alphaSortButton being preselected
      // below.
      showAlphabetical();

      JScrollPane scrollTable = new JScrollPane(elementList);
      gbc.gridy = 1;
      // The list spans the rest of row 1 and takes all extra space. The weights are reset to 0
      // right after so later cells stay at their preferred size.
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbl.setConstraints(scrollTable, gbc);
      contentPane.add(scrollTable);
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;

      alphaSortButton = new JRadioButton(bundle.lookup(SORT_ALPHA_KEY));
      alphaSortButton.setSelected(true);
      alphaSortButton.addActionListener(this);
      gbc.gridwidth = 1;
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.anchor = GridBagConstraints.WEST;
      gbl.setConstraints(alphaSortButton, gbc);
      contentPane.add(alphaSortButton);

      dtdSortButton = new JRadioButton(bundle.lookup(SORT_DTD_KEY));
      dtdSortButton.addActionListener(this);
      gbc.gridx = 1;
      gbl.setConstraints(dtdSortButton, gbc);
      contentPane.add(dtdSortButton);

      // Grouping makes the two sort buttons mutually exclusive, and each click goes to
      // actionPerformed.
      ButtonGroup group = new ButtonGroup();
      group.add(alphaSortButton);
      group.add(dtdSortButton);

      okButton = new JButton(bundle.lookup(OK_KEY));
      okButton.addActionListener(this);
      // Assumes the looked-up OK label is non-empty, since its first character becomes the
      // mnemonic.
      okButton.setMnemonic(bundle.lookup(OK_KEY).charAt(0));
      // Enter fires OK, which closes the dialog only when an entry is selected.
      getRootPane().setDefaultButton(okButton);
      // gridx is still 1 from the DTD button, so OK sits under it in row 3, and Cancel then goes
      // to column 3. With fill NONE and anchor SOUTHEAST, both keep their preferred size in the
      // bottom-right of their cells.
      gbc.gridy = 3;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.SOUTHEAST;
      gbl.setConstraints(okButton, gbc);
      contentPane.add(okButton);

      cancelButton = new JButton(bundle.lookup(CANCEL_KEY));
      cancelButton.setMnemonic(cancelButton.getText().charAt(0));
      cancelButton.addActionListener(this);
      gbc.gridx = 3;
      gbl.setConstraints(cancelButton, gbc);
      contentPane.add(cancelButton);

      pack();
   }

   /**
    * Dispatches by source. OK with nothing selected does nothing and leaves the dialog open, the
    * sort buttons swap the list data, and Cancel clears accepted before hiding.
    */
   public void actionPerformed(ActionEvent e) {
      Object o = e.getSource();
      if (o == okButton) {
         if (elementList.getSelectedValue() != null) {
            accepted = true;
            this.hide();
         }
         return;
      }
      if (o == dtdSortButton) {
         showDtdOrder();
         return;
      }
      if (o == alphaSortButton) {
         showAlphabetical();
         return;
      }
      if (o == cancelButton) {
         accepted = false;
         this.hide();
         return;
      }
   }

   /**
    * Returns null when nothing is selected; the cast requires every list entry to be an
    * ElementInfo.
    */
   public ElementInfo getSelectedElement() {
      return (ElementInfo) elementList.getSelectedValue();
   }

   /**
    * Every close path passes through here. If accepted is set and nothing is selected, it beeps
    * and stays open; otherwise it hides. An accepted close also drops both element vectors.
    */
   public void hide() {
      if (accepted) {
         if (elementList.getSelectedValue() != null) {
            super.hide();
            alphaElements = null;
            dtdElements = null;
         } else {
            Toolkit.getDefaultToolkit().beep();
         }
      } else {
         super.hide();
      }
   }

   private void showDtdOrder() {
      // Swapping the list data through setListData also clears the current selection.
      elementList.setListData(dtdElements);
   }

   /**
    * The sorted copy is built once by inserting each element at the index findInsertPosition returns
    * for its name, then reused on later switches back.
    */
   private void showAlphabetical() {
      if (alphaElements == null) {
         alphaElements = new Vector();
         for (int i = 0; i < dtdElements.size(); i++) {
            ElementInfo thisElement = (ElementInfo) dtdElements.elementAt(i);
            // For n elements this makes n insertions into a growing vector, and the DTD vector
            // itself is never reordered.
            int index =
               ElementVectorUtils.findInsertPosition(alphaElements,
                                                  thisElement.getName());
            alphaElements.insertElementAt(thisElement, index);
         }
      }
      elementList.setListData(alphaElements);
   }
}
