/*
 * A dialog that edits one DocumentSettings model: the whitespace mode and amount, plus four on/off
 * flags for the stylesheet instruction and attribute printing, all under an override checkbox.
 * createContentPanel builds the controls and fills their texts. setDocumentModel then copies the
 * model into the controls through applyChanges. onOk copies the controls back, or resets the model
 * when override is cleared. The controls and the model are shared state, so setDocumentModel, onOk
 * and applyChanges all need both the content panel and a model to exist first. The combo indexes
 * 0, 1 and 2 stand for none, indent and preserve in onOk, applyChanges, the combo model and
 * WhitespaceItemListener alike.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.CaptionPanel;
import com.zalbenix.ui.EnablingPanel;
import com.zalbenix.ui.IntegerField;
import com.zalbenix.utils.DefaultHelpProvider;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.DocumentSettings;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Dialog for the document preferences
 */
public class PreferencesDialog extends com.zalbenix.dialogs.BasePreferencesDialog {

  public static final boolean DEBUG_ENABLED = false;

  /**
   * Kept as a field so refreshControls can retitle the whitespace group when the locale changes.
   */
  protected TitledBorder titledBorder;

  /**
   * Index 0 is none, 1 is indent and 2 is preserve; the order of the entries built in
   * refreshControls must match the switch in onOk and the branches in applyChanges.
   */
  protected JComboBox whitespaceCombo;
  /**
   * Its text is copied verbatim into the amount setting. It is disabled while the combo shows
   * none.
   */
  protected IntegerField amountField;
  protected JLabel typeLabel;
  protected JLabel amountLabel;

  protected JCheckBox autoUpdateBox;
  protected JCheckBox relativeBox;
  protected JCheckBox fixedAttributesBox;
  protected JCheckBox defaultValuesBox;
  /**
   * When it is cleared on OK, the model is reset. Its state is saved as the model's loaded flag
   * and read back from there.
   */
  protected JCheckBox overrideCheckBox;

  /**
   * Kept so localeChanged can center the dialog over the editor.
   */
  protected XMLEditor editor;

  // The Document Settings
  DocumentSettings documentModel;

  /**
   * Creates new Preferences dialog with the given parent Frame.
   *
   * @param owner  The parent Frame
   * @param modal  modality
   */
  public PreferencesDialog(XMLEditor owner, boolean modal) {
    // The title is set here and again by refreshControls, so both paths use the same message key.
    super(owner, Messages.getString("preferences.dialogtitle"), modal);
    editor = owner;
  }

  /**
   * Called when the user pushes the OK button
   */
  @Override
  protected void onOk() {
    // assume we don't change anything yet
    confirmed = false;

    // With override on, each setting is written only when the control differs from the model.
    // Pressing OK with nothing changed therefore leaves confirmed false.
    if (overrideCheckBox.isSelected()) {
      // This default stays when the index falls outside 0..2, for example -1 when the combo has no
      // selection.
      String type = "preserve";
      int index = whitespaceCombo.getSelectedIndex();

      switch (index) {
    case 0:	// none
      type = "none";
      break;
    case 1:	// indent
      type = "indent";
      break;
    case 2:	// preserve
      type = "preserve";
      break;
    default:
      break;
      }

      // Example: the model holds indent and the combo is at index 1, so the strings are equal and
      // nothing is written.
      if (!type.equals(getDocumentSettings().getName("morphon.document.settings.whitespaces.type"))) {
    getDocumentSettings().setValue("morphon.document.settings.whitespaces.type", type);
    confirmed = true;
      }

      String amount = amountField.getText();

      // This is a plain string compare, so "2" and "02" count as a change even though they denote
      // the same number.
      if (!amount.equals(getDocumentSettings().getName("morphon.document.settings.whitespaces.amount"))) {
    getDocumentSettings().setValue("morphon.document.settings.whitespaces.amount", amount);
    confirmed = true;
      }

      // The four flags follow one pattern: a flag is written only when its checkbox differs from
      // what isSet reports.
      if (autoUpdateBox.isSelected() !=
          getDocumentSettings().isSet("morphon.document.settings.stylesheetpi.autoupdate")) {
    getDocumentSettings().setFlag("morphon.document.settings.stylesheetpi.autoupdate", autoUpdateBox.isSelected());
    confirmed = true;
      }

      if (relativeBox.isSelected() !=
          getDocumentSettings().isSet("morphon.document.settings.stylesheetpi.relative")) {
    getDocumentSettings().setFlag("morphon.document.settings.stylesheetpi.relative", relativeBox.isSelected());
    confirmed = true;
      }

      if (fixedAttributesBox.isSelected() !=
          getDocumentSettings().isSet("morphon.document.settings.print.fixed.attributes")) {
    getDocumentSettings().setFlag("morphon.document.settings.print.fixed.attributes", fixedAttributesBox.isSelected());
    confirmed = true;
      }

      if (defaultValuesBox.isSelected() !=
          getDocumentSettings().isSet("morphon.document.settings.print.defaultvalues.attributes")) {
    getDocumentSettings().setFlag("morphon.document.settings.print.defaultvalues.attributes", defaultValuesBox.isSelected());
    confirmed = true;
      }
    } else {
      // Clearing override always counts as a change, even when the model already held its reset
      // values.
      getDocumentSettings().reset();
      confirmed = true;
    }

    // The override state is saved as the loaded flag, which applyChanges later uses to restore the
    // checkbox.
    getDocumentSettings().setLoaded(overrideCheckBox.isSelected());
  }

  /**
   * Creates and initializes the main Panel of this Dialog.
   */
  @Override
  protected JComponent createContentPanel() {
    // buildPanel must run first, because refreshControls sets texts on the components it creates.
    JPanel returnPanel = buildPanel();

    refreshControls();

    return returnPanel;
  }

  /**
   * Build the visual panel
   */
  JPanel buildPanel() {
    // It is created without text; refreshControls supplies the localized label.
    overrideCheckBox = new JCheckBox("");
    // It is selected before the listener is added, so no item event fires for this first state.
    overrideCheckBox.setSelected(true);

    CaptionPanel captionPanel = new CaptionPanel(overrideCheckBox);
    // Toggling the override box enables or disables the caption panel through
    // EnableOnCheckListener.
    overrideCheckBox.addItemListener(new EnableOnCheckListener(captionPanel) );
    captionPanel.setPropagatesEnabled(true);

    // subpanel with all options
    EnablingPanel controlsPanel = new EnablingPanel();
    captionPanel.setEnableHandler( controlsPanel );

    captionPanel.getInnerPanel().setLayout(new BorderLayout());
    captionPanel.getInnerPanel().add(controlsPanel, BorderLayout.CENTER);

    // now layout the subpanel
    GridBagLayout gridBag = new GridBagLayout();
    // A single constraints object is reused for every row. Only gridx and gridy change, so the
    // horizontal fill, the full weightx and the 5-pixel insets apply to each row.
    GridBagConstraints gridBagCons = new GridBagConstraints();

    // Default properties
    gridBagCons.fill = GridBagConstraints.HORIZONTAL;
    gridBagCons.weightx = 1;
    gridBagCons.insets.top = 5;
    gridBagCons.insets.bottom = 5;
    gridBagCons.insets.left = 5;
    gridBagCons.insets.right = 5;

    controlsPanel.setLayout(gridBag);

    // The XML Panel
    JPanel xmlPanel = new JPanel();
    xmlPanel.setLayout(new BorderLayout());
    titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
    xmlPanel.setBorder(titledBorder);

    // The Whitespace panel
    whitespaceCombo = new JComboBox();
    // The listener is attached before the combo has entries; refreshControls installs the model
    // later.
    whitespaceCombo.addItemListener(new WhitespaceItemListener());
    amountField = new IntegerField(2, 3);
    typeLabel = new JLabel();
    amountLabel = new JLabel();

    JPanel westPanel = new JPanel();
    // One column with as many rows as needed, so each label lines up with its control in eastPanel
    // row by row.
    westPanel.setLayout(new GridLayout(0, 1));
    westPanel.add(typeLabel);
    westPanel.add(amountLabel);

    JPanel eastPanel = new JPanel();
    eastPanel.setLayout(new GridLayout(0, 1));
    eastPanel.add(whitespaceCombo);
    eastPanel.add(amountField);

    // The labels take the stretchable center and the controls keep their preferred width on the
    // east side.
    xmlPanel.add(westPanel, BorderLayout.CENTER);
    xmlPanel.add(eastPanel, BorderLayout.EAST);

    // Other options
    autoUpdateBox = new JCheckBox("");
    relativeBox = new JCheckBox("");

    //  The Xml panel
    gridBagCons.gridy = 0;
    // Row 0 holds the whitespace group. The lines below move down one row each: 1 auto update, 2
    // relative, 3 fixed attributes, 4 default values.
    gridBag.setConstraints(xmlPanel, gridBagCons);
    controlsPanel.add(xmlPanel);

    //  The other options
    gridBagCons.gridx = 0;
    ++gridBagCons.gridy;
    gridBag.setConstraints(autoUpdateBox, gridBagCons);
    controlsPanel.add(autoUpdateBox);

    gridBagCons.gridx = 0;
    ++gridBagCons.gridy;
    gridBag.setConstraints(relativeBox, gridBagCons);
    controlsPanel.add(relativeBox);

    // It is created without text; refreshControls sets it.
    fixedAttributesBox = new JCheckBox();
    gridBagCons.gridx = 0;
    ++gridBagCons.gridy;
    gridBag.setConstraints(fixedAttributesBox, gridBagCons);
    controlsPanel.add(fixedAttributesBox);

    defaultValuesBox = new JCheckBox();
    gridBagCons.gridx = 0;
    ++gridBagCons.gridy;
    gridBag.setConstraints(defaultValuesBox, gridBagCons);
    controlsPanel.add(defaultValuesBox);

    // The caption panel is returned, not controlsPanel, so the override checkbox heads the whole
    // group.
    return captionPanel;
  }

  /**
   * Registers this dialog with the help provider.
   */
  @Override
  protected void initFields() {
    // The only field setup is help registration; localeChanged calls this again.
    DefaultHelpProvider.getInstance().enableHelp(this);
  }

  // the Document Settings
  DocumentSettings getDocumentSettings() {
    // This is null until setDocumentModel is called, and every model read or write goes through
    // it.
    return documentModel;
  }

  /**
   * Applies the model to the GUI
   */
  public void applyChanges() {
    // Whitespace type
    String type = getDocumentSettings().getName("morphon.document.settings.whitespaces.type");

    // Any other type, or null, leaves the combo and the amount field as they are. The amount field
    // is enabled explicitly because selecting the index that is already selected fires no item
    // event.
    if ("none".equals(type)) {
      whitespaceCombo.setSelectedIndex(0);
      amountField.setEnabled(false);
    } else if ("indent".equals(type)) {
      whitespaceCombo.setSelectedIndex(1);
      amountField.setEnabled(true);
    } else if("preserve".equals(type)) {
      whitespaceCombo.setSelectedIndex(2);
      amountField.setEnabled(true);
    }

    // Amount of whitespace
    String amount = getDocumentSettings().getName("morphon.document.settings.whitespaces.amount");

    // The stored amount string is shown verbatim, without parsing.
    amountField.setText(amount);

    // Autoupdate
    boolean isSet = getDocumentSettings().isSet("morphon.document.settings.stylesheetpi.autoupdate");

    autoUpdateBox.setSelected(isSet);

    // Relative
    isSet = getDocumentSettings().isSet("morphon.document.settings.stylesheetpi.relative");

    relativeBox.setSelected(isSet);

    // Fixed attributes printing
    isSet = getDocumentSettings().isSet("morphon.document.settings.print.fixed.attributes");

    fixedAttributesBox.setSelected(isSet);

    // Default value attributes printing
    isSet = getDocumentSettings().isSet("morphon.document.settings.print.defaultvalues.attributes");
    defaultValuesBox.setSelected(isSet);

    // Setting the override here fires EnableOnCheckListener when the value changes, which enables
    // or disables the caption panel to match the model.
    overrideCheckBox.setSelected(getDocumentSettings().getLoaded());

    // Resized to fit the controls after their contents change.
    pack();
  }

  /**
   * Validates the fields; every input is accepted.
   */
  @Override
  protected boolean isValidInput() {

    return true;
  }

  /**
   * Called when the locale of the application changes
   */
  @Override
  public void localeChanged(LocaleEvent ev) {
    // The index is saved before refreshControls and put back at 479. The new entries keep the same
    // order, so the same index picks the same mode in the new language.
    int selectedIndex = whitespaceCombo.getSelectedIndex();
    initFields();
    refreshControls();
    whitespaceCombo.setSelectedIndex(selectedIndex);

    // The dialog is recentered over the editor and then packed to suit the new text lengths.
    setLocationRelativeTo(editor); //center
    pack();
    // Re-registers the help key on the root pane.
    loadSettings();
  }

  /**
   * This is a no-op, all settings are done to the model
   */
  @Override
  protected void storeSettings() {
    // nothing is stored for this dialog, we work directly on a model
  }

  /**
   * Sets the document settings and applies them to the controls.
   */
  public void setDocumentModel(DocumentSettings docSettings) {
    // This must follow createContentPanel, because applyChanges writes into the controls built
    // there.
    documentModel = docSettings;
    applyChanges();
  }

  @Override
  protected void loadSettings() {
    DefaultHelpProvider.getInstance().enableHelpKey(getRootPane(), "editor.preferences");
  }

  /**
   * refresh the controls when the locale changes
   */
  @Override
  protected void refreshControls() {
    // These buttons come from the base class and are relabeled on each locale change.
    okButton.setText(Messages.getString("preferences.okbutton"));
    cancelButton.setText(Messages.getString("preferences.cancelbutton"));

    this.setTitle(Messages.getString("preferences.dialogtitle"));

    overrideCheckBox.setText(Messages.getString("preferences.document.override.defaults"));
    titledBorder.setTitle(Messages.getString("preferences.xmlwhitespaces.border.label"));

    // Replacing the model clears the selection, so the selection is restored after a locale
    // change.
    whitespaceCombo.setModel(
      new DefaultComboBoxModel<String>(new String[] {Messages.getString("preferences.xmlwhitespaces.type.none"),
                      Messages.getString("preferences.xmlwhitespaces.type.indent"),
                      Messages.getString("preferences.xmlwhitespaces.type.preserve")}));

    // The row labels match the order of the controls in eastPanel: type first, then amount.
    typeLabel.setText(Messages.getString("preferences.xmlwhitespaces.type.label"));
    amountLabel.setText(Messages.getString("preferences.xmlwhitespaces.amount.label"));

    autoUpdateBox.setText(Messages.getString("preferences.stylesheetpi.update.auto"));
    relativeBox.setText(Messages.getString("preferences.stylesheetpi.relative"));
    fixedAttributesBox.setText(Messages.getString("preferences.print.fixed.attributes"));
    defaultValuesBox.setText(Messages.getString("preferences.print.defaultvalues.attributes"));
  }

  /**
   * Inner class handling comboboxChanges
   */
  class WhitespaceItemListener implements ItemListener {

    /**
     * The enclosing dialog, whose combo and amount field the listener reads and changes.
     */
    private final PreferencesDialog owner;

    WhitespaceItemListener() {
      owner = PreferencesDialog.this;
    }

    /**
     * Invoked when the combobox selection changes
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
      // JComboBox also sends a DESELECTED event for the old item; it is ignored, so each change is
      // handled once.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        // when none is selected, disable the amount field
        int index = owner.whitespaceCombo.getSelectedIndex();

        // Index 0 is none, which needs no amount.
        if(index == 0) {
          owner.amountField.setEnabled(false);
        } else {
          owner.amountField.setEnabled(true);
        }
      } //if
    }
  }
}
