/*
 * Shows a modal form for a user name, a password and an encoding under a heading that joins the
 * title text and the destination path, laid out on a GridBagLayout. Because the dialog is modal,
 * making it visible blocks until dismiss hides it. OK first copies the controls into userName,
 * password and encoding and sets confirmed, while Cancel only clears confirmed, and the caller
 * then reads isConfirmed and the getters. LoginWindowAdapter clears confirmed when the window is
 * closed, and the setters can prefill the two text fields before the dialog is shown.
 */
package com.zalbenix.ui;

import com.zalbenix.utils.ListUtils;
import com.zalbenix.utils.Messages;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal dialog asking for a user name, a password and an encoding.
 * The user name and password fields start empty unless set through the setters.
 */
public class LoginDialog extends JDialog implements ActionListener {
	/**
	 * False until OK is pressed; Cancel and closing the window set it back to false but leave
	 * userName, password and encoding as the last OK left them.
	 */
	boolean confirmed = false;

	/**
	 * Copied from the controls only on OK, so until then they hold the setters' values or those of
	 * an earlier OK.
	 */
	String userName, password, encoding;

	JTextField userField;

	JPasswordField passwordField;

	JComboBox encodingCombo;

	JButton okButton, cancelButton;

	
	/**
	 * Keys looked up through messages; the two title keys are public so a caller can pass one as
	 * titleKey.
	 */
	public static final String TITLE_LOGIN_KEY="ftpupload.title.login";
	public static final String TITLE_UPLOAD_KEY="ftpupload.title.upload";
	private static final String CANCEL_KEY="ftpupload.cancel";
	private static final String OK_KEY = "ftpupload.ok";
	private static final String USER_LABEL_KEY = "ftpupload.userlabel"; 
	private static final String PASS_LABEL_KEY = "ftpupload.passlabel";
	private static final String ENCODING_KEY = "ftpupload.encoding";
	
	public LoginDialog(Frame owner,Messages messages, String titleKey, String destinationPath) {
		super(owner, messages.getString(titleKey), true);

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cs = new GridBagConstraints();

		Container contentPane = this.getContentPane();

		contentPane.setLayout(layout);
		// One constraints object is reused for every component; setConstraints stores a copy, so
		// each component keeps the values set when it was added, and values left unchanged, such
		// as fill, carry over to later rows.
		cs.insets = new Insets(5, 5, 5, 5);		

		cs.gridx = 0;
		cs.gridy = 0;
		cs.gridwidth = 2;
		cs.fill = GridBagConstraints.HORIZONTAL;
		JLabel spacer = new JLabel(messages.getString(titleKey) + ": "
				+ destinationPath, SwingConstants.CENTER);
		spacer.setFont(new Font("dialog", Font.PLAIN, 20));
		spacer.setForeground(new Color(0, 0, 128));
		layout.setConstraints(spacer, cs);
		contentPane.add(spacer);

		cs.gridy = 1;
		cs.gridx = 0;
		cs.gridwidth = 1;
		JLabel userLabel = new JLabel(messages.getString(USER_LABEL_KEY));
		layout.setConstraints(userLabel, cs);
		contentPane.add(userLabel);

		cs.gridx = 1;
		cs.gridwidth = 1;
		userField = new JTextField(20);
		layout.setConstraints(userField, cs);
		contentPane.add(userField);

		cs.gridy = 2;
		cs.gridx = 0;
		JLabel passLabel = new JLabel(messages.getString(PASS_LABEL_KEY));
		layout.setConstraints(passLabel, cs);
		contentPane.add(passLabel);

		cs.gridx = 1;
		passwordField = new JPasswordField(20);
		layout.setConstraints(passwordField, cs);
		contentPane.add(passwordField);

		cs.gridx = 0;
		cs.gridy = 3;
		// The combo takes column 0 only, with gridwidth 1 and horizontal fill carried over; its
		// items must be Strings because actionPerformed casts the selection.
		encodingCombo = new JComboBox(com.zalbenix.utils.ListUtils.items);
		layout.setConstraints(encodingCombo, cs);
		contentPane.add(encodingCombo);

		cs.gridy = 4;
		cs.gridx = 0;
		cs.anchor = GridBagConstraints.WEST;
		cs.fill = GridBagConstraints.NONE;
		cs.gridwidth = 1;
		cancelButton = new JButton(messages.getString(CANCEL_KEY));
		cancelButton.addActionListener(this);
		layout.setConstraints(cancelButton, cs);
		contentPane.add(cancelButton);

		cs.gridx = 1;
		cs.anchor = GridBagConstraints.EAST;
		okButton = new JButton(messages.getString(OK_KEY));
		okButton.addActionListener(this);
		layout.setConstraints(okButton, cs);
		contentPane.add(okButton);

		this.addWindowListener(new LoginWindowAdapter());

		this.pack();
		this.setSize(this.getPreferredSize());
	}

	public void actionPerformed(ActionEvent ae) {
		Object object = ae.getSource();

		if (object == okButton) {
			userName = userField.getText();
			// Blank input becomes null, e.g. "   " gives null, but other input is kept untrimmed,
			// so " bob " stays " bob ".
			if (userName != null && userName.trim().equals(""))
				userName = null;
			password = new String(passwordField.getPassword());
			if (password != null && password.trim().equals(""))
				password = null;
			encoding = (String) encodingCombo.getSelectedItem();

			confirmed = true;
			dismiss();
		}

		if (object == cancelButton) {
			confirmed = false;
			dismiss();
		}
	}

	/**
	 * Hides rather than disposes, which ends the blocking modal show and lets the dialog be shown
	 * again with its text fields as they were.
	 */
	public void dismiss() {
		this.hide();
	}

	public String getEncoding() {
		return encoding;
	}

	public String getSelectedEncoding() {
		return encoding;
	}

	public String getPassword() {
		return password;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * A null argument stores null but leaves the field's text unchanged; the stored value is
	 * replaced by the field's contents on the next OK.
	 */
	public void setPassword(String password) {
		this.password = password;
		if (this.password != null)
			passwordField.setText(this.password);
	}

	public void setUserName(String userName) {
		this.userName = userName;
		if (this.userName != null)
			userField.setText(this.userName);
	}
}
