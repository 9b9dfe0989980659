package com.zalbenix.dialogs;

import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.ui.EntityList;
import com.zalbenix.utils.FontManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class implements a font chooser dialog.
 *
 * @stereotype dialog
 */
public class FontChooserDialog
   extends JDialog
   implements ActionListener {
   //Instance Variables
   EntityList fontList;
   JButton okButton, cancelButton;
   JTextField previewField;
   Component parent;

   /**
    * Text shown in the preview field.
    */
   String previewText = "Font preview area.";

   /**
    * True, if the dialog was "confirmed"
    */
   public boolean confirmed = false;

   //Constructors
   /**
    * Creates a new font chooser
    *
    * @param parent the parent frame
    * @param source a source of resources to create strings
    * @param keys resource keys; index 1 is the OK button, index 2 the cancel button
    * @param locale the locale to generate the font collection to
    */
   public FontChooserDialog(Component parent, ResourcesSource source, String[] keys, Locale locale) {

      this.parent = parent;

      // Modal, so showing the dialog blocks the caller until OK, Cancel or Escape disposes it;
      // getSelectedFont can then be read.
      setModal(true);
      initComponents(source, keys, locale);
   }

   //Methods
   /**
    * Initializes the components for this object. (Not a constructor helper!)
    */
   protected void initComponents(ResourcesSource source, String[] keys, Locale locale) {
      fontList = new EntityList(FontManager.getFontNames(locale));
      fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      addKeyListener(
         new KeyAdapter() {
            /** key pressed */
            public void keyPressed(KeyEvent e) {
               if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                  confirmed = false;
                  dispose();
               }
            }
         });
      getRootPane().registerKeyboardAction(
         new ActionListener() {
            /** escape pressed anywhere in the dialog */
            public void actionPerformed(ActionEvent e) {
               confirmed = false;
               dispose();
            }
         }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      Container cp = getContentPane();

      cp.setLayout(new BorderLayout());

      Insets srInsets = new Insets(8, 8, 8, 8);

      JScrollPane scrollPane = new JScrollPane(fontList);

      previewField = new JTextField(previewText) {
         /**
          * Get the perfered size
          *
          * @return the font's perfered size
          */
         public Dimension getPreferredSize() {
            // Calls the base class minimum size, not the 0x0 override below, so the preferred size
            // is not computed from the preview text.
            return super.getMinimumSize();
         }

         /**
          * Get the minimal size
          *
          * @return Minimal dimensions
          */
         public Dimension getMinimumSize() {
            // A 0x0 minimum lets the split pane divider move to any position, including hiding the
            // preview completely.
            return (new Dimension(0, 0));
         }

         /**
          * Get the font
          *
          * @return the font
          */
         public Font getFont() {
            if (FontChooserDialog.this == null || FontChooserDialog.this.fontList == null) {
               return super.getFont();
            }
            // The preview font size equals the field height in pixels, so the sample grows with
            // the lower pane; a field 40 pixels tall renders at size 40.
            int height = this.getHeight();
            String calcFont = "Serif";

            // Serif is previewed while nothing is selected.
            if (!FontChooserDialog.this.fontList.isSelectionEmpty()) {
               calcFont = (String) FontChooserDialog.this.fontList.getSelectedValue();
            }

            return (FontManager.getFont(calcFont, Font.PLAIN, height));
         }
      };

      previewField.setText(previewText); // Forget words
      // Putting the caret at the start keeps the beginning of the sample visible.
      previewField.getCaret().setDot(0); // Put caret to begin

      JSplitPane fontPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane, previewField);

      // In the 400x400 dialog this gives the list roughly the upper half.
      fontPane.setDividerLocation(200);
      fontPane.setContinuousLayout(true);
      cp.add(fontPane, BorderLayout.CENTER);

      // Create and display the buttons.
      JPanel     buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 8));
      cp.add(buttonPanel, BorderLayout.SOUTH);
      okButton = new JButton(source.getResourceAsString(keys[1]));
      okButton.addActionListener(this);
      // The mnemonic is the first character of the localized label, so an empty label throws here;
      // keys needs at least three entries.
      okButton.setMnemonic(okButton.getText().charAt(0));
      getRootPane().setDefaultButton(okButton);
      buttonPanel.add(okButton);

      cancelButton = new JButton(source.getResourceAsString(keys[2]));
      cancelButton.setMnemonic(cancelButton.getText().charAt(0));
      cancelButton.addActionListener(this);

      buttonPanel.add(cancelButton);
      fontList.addListSelectionListener(new ListSelectionListener() {
            /**
             * Value changed
             */
            public void valueChanged(ListSelectionEvent e) {
               // Repainting makes the field query getFont again, so the preview follows the
               // selection without calling setFont.
               FontChooserDialog.this.previewField.repaint();
            }
         });
      setSize(new Dimension(400, 400));

      // Show dialog centered above parent
      if (parent != null) {
         this.setLocationRelativeTo(parent);
      }
   }

   /**
    *
    * @return THe selected value
    */
   public String getSelectedFont() {
      // Returns null unless the dialog was closed with OK.
      if (confirmed) {
         return (String) fontList.getSelectedValue();
      } else {
         return null;
      }
   }

   /**
   * Set the font
   */
   public void setSelectedFont(String font) {
      fontList.setSelectedValue(font, true);
   }

   /**
    * This method is the actionListener for the two buttons.
    */
   public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();

      if (source == okButton) {

         // OK without a selection is ignored and the dialog stays open.
         if (fontList.getSelectedValue() != null) {
            confirmed = true;
            dispose();
         }

      } else if (source == cancelButton) {
         confirmed = false;
         dispose();
      }
   }
}
