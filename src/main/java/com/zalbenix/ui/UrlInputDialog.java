package com.zalbenix.ui;

import com.zalbenix.share.utils.ResourcesSource;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog asking for a host, a user name and a password. getResult() is 1 when the user
 * confirmed the input, 0 otherwise.
 */
public class UrlInputDialog extends JDialog implements ActionListener {

  private static final String TITLE_KEY = "urlinput.title";
  private static final String HOST_KEY = "urlinput.host";
  private static final String USER_KEY = "urlinput.user";
  private static final String PASSWORD_KEY = "urlinput.password";
  private static final String OK_KEY = "urlinput.ok";
  private static final String CANCEL_KEY = "urlinput.cancel";

  private JTextField hostField;
  private JTextField userField;
  private JPasswordField passwordField;
  private JButton okButton;
  private JButton cancelButton;
  private int result = 0;

  /**
   * @param owner the owner frame
   * @param resources the strings of the dialog
   * @param text the text shown above the fields
   * @param host the host shown at first, or null
   * @param userName the user name shown at first, or null
   * @param password the password shown at first, or null
   */
  public UrlInputDialog(Frame owner, ResourcesSource resources, String text, String host,
    String userName, String password) {
    super(owner, resources.getResourceAsString(TITLE_KEY), true);
    init(resources, text, host, userName, password);
  }

  /**
   * @param owner the owner dialog
   * @see #UrlInputDialog(Frame, ResourcesSource, String, String, String, String)
   */
  public UrlInputDialog(Dialog owner, ResourcesSource resources, String text, String host,
    String userName, String password) {
    super(owner, resources.getResourceAsString(TITLE_KEY), true);
    init(resources, text, host, userName, password);
  }

  private void init(ResourcesSource resources, String text, String host, String userName,
    String password) {
    hostField = new JTextField(host == null ? "" : host, 25);
    userField = new JTextField(userName == null ? "" : userName, 25);
    passwordField = new JPasswordField(password == null ? "" : password, 25);

    JPanel fields = new JPanel(new GridLayout(3, 2, 4, 4));
    fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    fields.add(new JLabel(resources.getResourceAsString(HOST_KEY)));
    fields.add(hostField);
    fields.add(new JLabel(resources.getResourceAsString(USER_KEY)));
    fields.add(userField);
    fields.add(new JLabel(resources.getResourceAsString(PASSWORD_KEY)));
    fields.add(passwordField);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 8));
    okButton = new JButton(resources.getResourceAsString(OK_KEY));
    okButton.addActionListener(this);
    buttons.add(okButton);
    cancelButton = new JButton(resources.getResourceAsString(CANCEL_KEY));
    cancelButton.addActionListener(this);
    buttons.add(cancelButton);
    getRootPane().setDefaultButton(okButton);

    JLabel textLabel = new JLabel(text);
    textLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(textLabel, BorderLayout.NORTH);
    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(getOwner());
  }

  public void actionPerformed(ActionEvent event) {
    result = event.getSource() == okButton ? 1 : 0;
    setVisible(false);
  }

  /**
   * Returns 1 if the user confirmed the input, 0 if the dialog was cancelled or closed.
   */
  public int getResult() {
    return result;
  }

  public String getHost() {
    return hostField.getText().trim();
  }

  public String getUserName() {
    return userField.getText().trim();
  }

  public String getPassword() {
    return new String(passwordField.getPassword());
  }
}
