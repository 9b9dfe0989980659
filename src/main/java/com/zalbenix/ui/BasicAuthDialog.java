package com.zalbenix.ui;

import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.utils.Messages;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Login credentials dialog used with HTTP Basic Authentication. 
 */
public class BasicAuthDialog extends JDialog implements LocaleListener
{
	// Fields.
	// ........................................................................

	// Literals.
	public static final int RESULT_OK = 1;
	public static final int RESULT_CANCEL = 0;

	// Fields.
	private JTextField usernameField;
	private JTextField passwordField;
	private JTextField serverField;
	/**
	 * Stays cancel unless OK or Enter in the password field sets it, so closing the window counts
	 * as cancel.
	 */
	private int result = RESULT_CANCEL;

	protected JButton okButton;
	protected JButton cancelButton;
	protected JButton clearButton;
	protected JLabel serverLabel;
	protected JLabel usernameLabel;
	protected JLabel passwordLabel;

	// Localization.
	private Locale locale = Locale.getDefault();
	Messages messages;

	public static final String OK_KEY = "basicauthbox.ok";
	public static final String CANCEL_KEY = "basicauthbox.cancel";
	public static final String CLEAR_KEY = "basicauthbox.clear";
	public static final String SERVER_KEY = "basicauthbox.server";
	public static final String USERNAME_KEY = "basicauthbox.username";
	public static final String PASSWORD_KEY = "basicauthbox.password";
	public static final String TITLE_KEY = "basicauthbox.title";

	// Constructors.
	// ........................................................................

	/**
	 * Constructs the dialog with the specified parent and
	 * fields as specified 
	 */
	public BasicAuthDialog(
		Frame frame,
		Messages messages,
		String message,
		String server,
		String username,
		String password)
	{
		// Call superclass.
		super(frame, true);

		// Initialize messages.
		this.messages = messages;

		// Create the content pane.
		JComponent contentPane = new JPanel();
		// 10-pixel empty margin around all content.
		contentPane.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		setContentPane(contentPane);

		// Layout with text labels and fields.
		getContentPane().setLayout(new BorderLayout());
		// BorderLayout string constraints place message north, labels west, fields east and
		// buttons south.
		getContentPane().add("North", new JLabel(message));

		// Three rows match the server, username and password rows in the field panel so labels
		// line up with fields.
		GridLayout gridLayout = new GridLayout(3, 1);
		gridLayout.setHgap(5);
		gridLayout.setVgap(5);

		JPanel buttonsPanel = new JPanel(gridLayout);
		buttonsPanel.setBorder(new EmptyBorder(new Insets(10, 0, 0, 10)));

		serverLabel = new JLabel();
		buttonsPanel.add(serverLabel);

		usernameLabel = new JLabel();
		buttonsPanel.add(usernameLabel);

		passwordLabel = new JLabel();
		buttonsPanel.add(passwordLabel);

		getContentPane().add("West", buttonsPanel);

		gridLayout = new GridLayout(3, 1);
		gridLayout.setHgap(5);
		gridLayout.setVgap(5);

		JPanel textFieldsPanel = new JPanel(gridLayout);
		textFieldsPanel.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));

		textFieldsPanel.add(serverField = new JTextField(server, 30));
		textFieldsPanel.add(usernameField = new JTextField(username, 30));
		// Input is masked, but getPassword still reads it back as a String through
		// JTextField.getText.
		textFieldsPanel.add(passwordField = new JPasswordField(password, 30));

		// Enter in the password field accepts the dialog just like the OK button.
		ActionListener enterKeyListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				result = RESULT_OK;
				// The dialog is modal, so dispose returns control to the code that showed it,
				// which then reads getResult.
				dispose();
			}
		};

		passwordField.addActionListener(enterKeyListener);
		getContentPane().add("East", textFieldsPanel);

		// Create and add the buttons panel.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		buttonsPanel = new JPanel(gridbag);

		// Add a spacer.
		JPanel spacer = new JPanel();
		buttonsPanel.add(spacer);
		// The spacer takes a full row so the buttons start on the next row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(spacer, c);
		c.gridwidth = 1;
		c.weightx = 1;

		// Create and add the OK button.
		okButton = new JButton();

		// When the OK button is pressed, close and dispose of the dialog.
		ActionListener okListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				result = RESULT_OK;
				dispose();
			}
		};

		okButton.addActionListener(okListener);
		buttonsPanel.add(okButton);
		c.weightx = 1;
		gridbag.setConstraints(okButton, c);

		// Create and add the field clearing button.
		clearButton = new JButton();

		// When the button is pressed, clear all fields.
		ActionListener clearListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				usernameField.setText("");
				passwordField.setText("");
				serverField.setText("");
			}
		};

		clearButton.addActionListener(clearListener);
		buttonsPanel.add(clearButton);
		// The clear button gets double weight, so it takes more of the extra width than OK or
		// Cancel.
		c.weightx = 2;
		gridbag.setConstraints(clearButton, c);

		// Create and add the cancel button.
		cancelButton = new JButton();

		// When the Cancel button is pressed, close and dispose of the dialog.
		ActionListener cancelListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				result = RESULT_CANCEL;
				dispose();
			}
		};

		cancelButton.addActionListener(cancelListener);
		buttonsPanel.add(cancelButton);
		c.weightx = 1;
		gridbag.setConstraints(cancelButton, c);

		getContentPane().add("South", buttonsPanel);

		// Refresh labels.
		refreshLabels();

		// Pack and disable resizing.
		pack();
		setResizable(false);
	}

	// Public methods.
	// ........................................................................

	/**
	 * Gets the password.
	 * @return The password that was entered.
	 */
	public String getPassword()
	{
		return passwordField.getText();
	}

	/**
	 * Gets the server.
	 * @return The server that was entered.
	 */
	public String getServer()
	{
		return serverField.getText();
	}

	/**
	 * Gets the reslt (RESULT_OK or RESULT_CANCEL).
	 * @return The result.
	 */
	public int getResult()
	{
		return result;
	}

	/**
	 * Gets the username.
	 * @return The username that was entered.
	 */
	public String getUsername()
	{
		return usernameField.getText();
	}

	// LocaleListener implementation.
	// ........................................................................

	/**
	 * This method is called to notify a change of locale.
	 * @param event Locale event.
	 */
	public void localeChanged(LocaleEvent event)
	{
		// Set locale.
		locale = event.getLocale();

		// Refresh labels.
		refreshLabels();
	}

	// Protected methods.
	// ........................................................................

	/**
	 * Refreshes labels.
	 */
	protected void refreshLabels()
	{
		// Every label and title is re-read from messages for the current locale, so a locale
		// change updates the open dialog.
		okButton.setText(messages.getString(locale, OK_KEY));
		cancelButton.setText(messages.getString(locale, CANCEL_KEY));
		clearButton.setText(messages.getString(locale, CLEAR_KEY));
		serverLabel.setText(messages.getString(locale, SERVER_KEY));
		usernameLabel.setText(messages.getString(locale, USERNAME_KEY));
		passwordLabel.setText(messages.getString(locale, PASSWORD_KEY));
		setTitle(messages.getString(locale, TITLE_KEY));
	}
}
