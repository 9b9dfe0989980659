package com.zalbenix.chooser;

import com.zalbenix.share.url.FileInfo;
import com.zalbenix.share.url.PaneErrorHandler;
import com.zalbenix.share.url.URLHelper;
import com.zalbenix.share.url.URLPane;
import com.zalbenix.share.utils.ResourcesSource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One file of an open or save dialog: a field for its system id, the methods (URL helpers) it can
 * be found with and a button that lets the chosen method browse for it. The chosen file is read
 * back with getHistoryInfo once the dialog is approved.
 */
public abstract class FileTypeChoice extends JPanel implements URLPane, ActionListener {

  private static final String METHOD_KEY = "chooser.method";
  private static final String FILE_KEY = "chooser.file";
  private static final String ERROR_KEY = "chooser.error";

  protected ResourcesSource resources;
  private String label;
  private URLHelper[] helpers;
  private String category;
  private boolean optional;

  private JTextField systemField;
  private JComboBox methodCombo;
  private JButton browseButton;

  /** The public id set with the system id; dropped when the user types another system id. */
  private String publicID;
  private String publicSystemID;

  /**
   * @param resources the strings of the dialog
   * @param label the name of the file, shown as the title of the pane
   * @param helpers the methods the file can be found with
   * @param category the category (file type key) of the file
   * @param optional true if the file may be left unset
   */
  public FileTypeChoice(ResourcesSource resources, String label, URLHelper[] helpers,
    String category, boolean optional) {
    this.resources = resources;
    this.label = label;
    this.helpers = helpers;
    this.category = category;
    this.optional = optional;

    setBorder(BorderFactory.createTitledBorder(label));
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(layout);
    c.insets = new Insets(4, 4, 4, 4);
    c.anchor = GridBagConstraints.WEST;

    JLabel fileLabel = new JLabel(resources.getResourceAsString(FILE_KEY));
    c.gridx = 0;
    c.gridy = 0;
    layout.setConstraints(fileLabel, c);
    add(fileLabel);

    systemField = new JTextField(25);
    c.gridx = 1;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    layout.setConstraints(systemField, c);
    add(systemField);

    browseButton = new JButton();
    browseButton.addActionListener(this);
    c.gridx = 2;
    c.weightx = 0.0;
    c.fill = GridBagConstraints.NONE;
    layout.setConstraints(browseButton, c);
    add(browseButton);

    JLabel methodLabel = new JLabel(resources.getResourceAsString(METHOD_KEY));
    c.gridx = 0;
    c.gridy = 1;
    layout.setConstraints(methodLabel, c);
    add(methodLabel);

    String[] names = new String[helpers.length];
    for (int i = 0; i < helpers.length; i++) {
      names[i] = helpers[i].getName();
    }
    methodCombo = new JComboBox(names);
    methodCombo.addActionListener(this);
    c.gridx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    layout.setConstraints(methodCombo, c);
    add(methodCombo);
    updateButton();
  }

  /**
   * Lets the helper browse for the file of this pane.
   * @return true if the pane was given new ids
   */
  protected abstract boolean browse(URLHelper helper) throws IOException;

  /**
   * Checks the ids of this pane with the helper.
   * @return null if they can be used, otherwise a handler holding the message
   */
  protected abstract PaneErrorHandler check(URLHelper helper, FileInfo info);

  public void actionPerformed(ActionEvent event) {
    URLHelper helper = getSelectedHelper();
    if (event.getSource() == methodCombo) {
      updateButton();
    } else if (event.getSource() == browseButton && helper != null) {
      try {
        browse(helper);
      } catch (IOException e) {
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(this, resources.getResourceAsString(ERROR_KEY) + " "
          + e.getMessage(), label, JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  public String getSystemID() {
    String text = systemField.getText().trim();
    return text.length() == 0 ? null : text;
  }

  /**
   * Shows the system id, keeps the public id and selects the method. The name is not shown: the
   * field shows the system id, which the user may edit.
   */
  public void setIDs(String name, String systemID, String publicID, String category,
    String method) {
    systemField.setText(systemID == null ? "" : systemID);
    this.publicID = publicID;
    this.publicSystemID = getSystemID();
    if (category != null) {
      this.category = category;
    }
    for (int i = 0; method != null && i < helpers.length; i++) {
      if (method.equalsIgnoreCase(helpers[i].getMethod())) {
        methodCombo.setSelectedIndex(i);
        break;
      }
    }
  }

  /**
   * Puts the ids of the resource into the pane.
   */
  public void setChosenResource(ChosenResource resource) {
    setIDs(null, resource.getSystemID(), resource.getPublicID(), null, resource.getMethod());
  }

  /**
   * Returns the file of this pane, with the method selected.
   */
  public ChosenResource getHistoryInfo() {
    String systemID = getSystemID();
    String publicID = (systemID == null ? publicSystemID == null
      : systemID.equals(publicSystemID)) ? this.publicID : null;
    return new ChosenResource(publicID, systemID, getMethod(), category);
  }

  /**
   * Returns the method selected, or null if there is none.
   */
  public String getMethod() {
    URLHelper helper = getSelectedHelper();
    return helper != null ? helper.getMethod() : null;
  }

  /**
   * Returns the category (file type key) of the file.
   */
  public String getChoiceCategory() {
    return category;
  }

  /**
   * Checks the file before the dialog is approved, and shows the user what is wrong with it. An
   * optional file left unset passes.
   * @return false if the file cannot be used
   */
  public boolean isAcceptable() {
    ChosenResource info = getHistoryInfo();
    if (optional && !info.isSet()) {
      return true;
    }
    URLHelper helper = getSelectedHelper();
    if (helper == null) {
      return info.isSet();
    }
    PaneErrorHandler error = check(helper, info);
    return error == null || !error.showMessage(this);
  }

  /**
   * Returns true if the file may be left unset.
   */
  public boolean isOptional() {
    return optional;
  }

  /**
   * Puts the keyboard focus into the system id field.
   */
  void focusField() {
    systemField.requestFocusInWindow();
  }

  private URLHelper getSelectedHelper() {
    int index = methodCombo.getSelectedIndex();
    return index < 0 ? null : helpers[index];
  }

  private void updateButton() {
    URLHelper helper = getSelectedHelper();
    browseButton.setText(helper != null ? helper.getButtonString() : "");
    browseButton.setEnabled(helper != null && helper.isEnabled());
  }
}
