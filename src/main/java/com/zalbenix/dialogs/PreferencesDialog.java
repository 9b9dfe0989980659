package com.zalbenix.dialogs;

import com.zalbenix.utils.LocaleListener;

import java.awt.FlowLayout;

import javax.swing.SwingUtilities;

/**
 * This abstract class is used for the settings dialog. Extend this class to add another panel
 * in the dialog.
 *
 */
public abstract class PreferencesDialog
   extends javax.swing.JDialog
   implements LocaleListener, com.zalbenix.ui.LookAndFeelListener {
   //Constants

   /**
   * Resource key of the dialog title.
   */
   public static final java.lang.String PREFERENCES_DIALOGTITLE = "preferences.dialogtitle";

   /**
   * Resource key of the OK button.
   */
   public static final java.lang.String PREFERENCES_OKBUTTON = "preferences.okbutton";

   /**
   * Resource key of the cancel button.
   */
   public static final java.lang.String PREFERENCES_CANCELBUTTON = "preferences.cancelbutton";

   /**
   * Default spaces
   */
   public static final java.awt.Insets DEFAULT_INSETS = new java.awt.Insets(5, 5, 5, 5);

   /**
   * Default border
   */
   public static final javax.swing.border.Border EMPTY_BORDER = javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5);

   /**
   * Empty string.
   */
   public static final String EMPTY_STRING = "";

   //Instance Variables

   /**
   * This button accept changes and close the dialog.
   * @see #isChanged
   */
   protected javax.swing.JButton ok_jbutton;

   /**
   * This button ignor changes and close the dialog
   */
   protected javax.swing.JButton cancel_jbutton;

   /**
   * true, if the changes are accepted.
   */
   protected boolean isChanged;

   //Constructors
   /**
   * Creates a new dialog.
   *
   * @param parent The parent frame
   * @param title the title of this dialgo
   * @param modal is it modal
   */
   public PreferencesDialog(java.awt.Frame parent, java.lang.String title, boolean modal) {
      super(parent, title, modal);

      getContentPane().setLayout(new java.awt.BorderLayout());

      // constructUpperPanel runs during this constructor, before subclass field initializers and
      // constructor bodies, so implementations must not rely on fields they set.
      getContentPane().add(createButtonPanel(), java.awt.BorderLayout.SOUTH);
      getContentPane().add(constructUpperPanel(), java.awt.BorderLayout.CENTER);
      this.addKeyListener(
         new java.awt.event.KeyAdapter() {
            /**
             * Key pressed
             */
            public void keyPressed(java.awt.event.KeyEvent e) {
               if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
                  // Escape discards changes the same way as the cancel button.
                  isChanged = false;
                  dispose();
               }
            }
         });

      // Packed only after both panels are added, so the size fits their combined preferred sizes.
      pack();
      this.setLocationRelativeTo(parent);

      // Like constructUpperPanel, setHelpInfo runs before the subclass constructor body.
      this.setHelpInfo();
   }

   //Methods
   /**
   * Create the button panel
   *
   * @return The button panel
   */
   javax.swing.JPanel createButtonPanel() {
      javax.swing.JPanel buttonPanel = new javax.swing.JPanel(new java.awt.FlowLayout(FlowLayout.RIGHT, 12, 4));

      // Created without a label; its text has to be set elsewhere.
      this.ok_jbutton = new javax.swing.JButton();
      // The listener behind OK Button
      this.ok_jbutton.addActionListener(
         new java.awt.event.ActionListener() {
            /**
             * Action performed
             */
            public void actionPerformed(java.awt.event.ActionEvent e) {
               // The dialog stays open while any entry is invalid; settings are applied before
               // they are saved, and only then is the dialog closed.
               if (isAllValid()) {
                  applySettings();
                  saveProperties();
                  dispose();
               }
            }
         });

      buttonPanel.add(this.ok_jbutton);

      this.cancel_jbutton = new javax.swing.JButton();
      // The listener behind cancel button
      this.cancel_jbutton.addActionListener(
         new java.awt.event.ActionListener() {
            /**
             * Action performed
             */
            public void actionPerformed(java.awt.event.ActionEvent e) {
               isChanged = false;
               dispose();
            }
         });

      buttonPanel.add(this.cancel_jbutton);
      buttonPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

      return buttonPanel;
   }

   /**
   * Is called before changing Look And Feel.
   */
   public void beforeLAFAction() {}

   /**
   * Is called after changing Look And Feel.
   */
   public void afterLAFAction() {
      // Components are re-themed first, then the dialog is packed so it resizes to the new look
      // and feel's preferred sizes.
      SwingUtilities.updateComponentTreeUI(this);
      this.validate();
      this.pack();
   }

   /**
   * Should be implemented in a derived class to construct the upper panel of this dialog.
   * The created panel should be returned by this method.
   */
   protected abstract javax.swing.JComponent constructUpperPanel();

   /**
   * Locale changed, should be implemented in a derived class to reset the locals.
   */
   public abstract void localeChanged(com.zalbenix.utils.LocaleEvent e);

   /**
   * Set Localized resources in a derived class.
   */
   protected abstract void setLocalizedResources();

   /**
   * Set help information of various components.
   */
   protected abstract void setHelpInfo();

   /**
   * Disable help information of various components.
   */
   protected abstract void disableHelpInfo();

   /**
   * Apply the settings.
   */
   protected abstract void applySettings();

   /**
    * Read the settings.
    */
   public abstract void initSettings();

   /**
   * Save the properties.
   */
   protected abstract void saveProperties();

   /**
   * Are all entries to the various tabs valid?
   */
   protected abstract boolean isAllValid();

   /**
   * Were some settings changed?
   */
   public boolean isChanged() {
      // This class only ever clears the flag; a true value has to come from a subclass.
      return isChanged;
   }
}
