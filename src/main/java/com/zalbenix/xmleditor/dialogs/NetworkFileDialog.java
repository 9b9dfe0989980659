/*
 * Abstract base for dialogs that ask where a network file lives: server and file names in history
 * combo boxes, a protocol choice, a document combo, a path and a password. OK stores RESULT_OK,
 * adds the current server and file texts to their histories and hides the dialog, while Cancel
 * stores RESULT_CANCEL and hides it. After the dialog closes, callers read getResult and getters
 * such as getFullUrl. The two histories are restored from IniSettings in the constructor and
 * written back when propertiesAction is called with index 0. show preselects the current
 * document's encoding in the document combo.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.HistoryComboBox;
import com.zalbenix.utils.IndexEvent;
import com.zalbenix.utils.ListUtils;
import com.zalbenix.utils.PropertiesActionListener;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.IniSettings;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Base dialog for entering the server, file, protocol, encoding and
 * credentials of a network file.
 */
public abstract class NetworkFileDialog extends BaseEditorDialog implements PropertiesActionListener {
	
	/**
	 * IniSettings keys under which the serialized server and file histories are stored and
	 * restored.
	 */
	public static final String SERVER_VALUES_KEY = "network.server.values";
	public static final String FILE_VALUES_KEY = "network.file.values";
	
	public static final String EMPTY = "";
	public static final String ANONYMOUS = "anonymous";
	
	public final int TEXT_FIELD_COLUMNS = 50;
	
	public final String HTTP_PREFIX = "http://";
	public final String FTP_PREFIX = "ftp://";
	public final String HTTPS_PREFIX = "https://";

	public final String FTP_GET = "FTP GET";
	public final String HTTP_GET = "HTTP GET";
	public final String HTTP_GET_LABEL = HTTP_GET;

	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = 1;
	
	/**
	 * Starts as RESULT_CANCEL and is changed only by the two buttons; it is not reset when the
	 * dialog is shown again, so it keeps the value set by the last button pressed.
	 */
	protected int result = RESULT_CANCEL;
	
	/**
	 * Static, so the locale is shared by every instance of every subclass.
	 */
	protected static Locale locale = Locale.getDefault();
	
	public static final EmptyBorder PANEL_BORDER = new EmptyBorder(5, 5, 5, 5);

	HistoryComboBox serverInput;
	HistoryComboBox fileInput;
	JComboBox protocolCombo;
	JComboBox documentCombo;
	JTextField pathField;
	JPasswordField passwordField;
	
	XMLEditor editor;
	JButton okButton;
	JButton cancelButton;
	JLabel serverLabel;
	JLabel protocolLabel;
	JLabel fileLabel;
	JLabel documentLabel;
	JLabel pathLabel;
	JLabel passwordLabel;
	
	Frame owner;

	/**
	 * Creates an instance of the net work file dialog.
	 */
	public NetworkFileDialog(XMLEditor editor, Frame owner, boolean modal) {
		super(owner, modal);
		this.owner = owner;
		this.editor = editor;
		getContentPane().setLayout(new BorderLayout());
		JPanel formPanel = new JPanel();
		formPanel.setLayout(new BorderLayout());
		formPanel.setBorder(new CompoundBorder(PANEL_BORDER, BorderFactory.createEtchedBorder()));
		formPanel.add(BorderLayout.CENTER, createFormPanel());
		getContentPane().add(formPanel, BorderLayout.CENTER);
		// createFormPanel must run before the history restore below, because it creates
		// serverInput and fileInput.
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
		refreshText();
		setLocationRelativeTo(owner);
		
		// Restoring the histories before pack lets the combo boxes size to the restored entries.
		serverInput.restoreFromString(IniSettings.getInstance().getValue(SERVER_VALUES_KEY));
		fileInput.restoreFromString(IniSettings.getInstance().getValue(FILE_VALUES_KEY));
		pack();
	}

	JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();

		okButton = new JButton();
		final class OkListener implements ActionListener {
			private final NetworkFileDialog dialog;

			OkListener(NetworkFileDialog dialog) {
				this.dialog = dialog;
			}

			public void actionPerformed(java.awt.event.ActionEvent e) {
				dialog.result = RESULT_OK;
				// Recording the typed server and file in the histories here is what lets
				// propertiesAction later save them to IniSettings.
				dialog.serverInput.addCurrentText();
				dialog.fileInput.addCurrentText();
				dialog.setVisible(false);
			}
		}
		okButton.addActionListener(new OkListener(this));
		buttonPanel.add(okButton);

		cancelButton = new JButton();
		final class CancelListener implements ActionListener {
			private final NetworkFileDialog dialog;

			CancelListener(NetworkFileDialog dialog) {
				this.dialog = dialog;
			}

			public void actionPerformed(java.awt.event.ActionEvent e) {
				dialog.result = RESULT_CANCEL;
				dialog.setVisible(false);
			}
		}
		cancelButton.addActionListener(new CancelListener(this));
		buttonPanel.add(cancelButton);

		buttonPanel.setBorder(new CompoundBorder(PANEL_BORDER, BorderFactory.createEtchedBorder()));
		return buttonPanel;
	}


	JPanel createFormPanel() {
		JPanel labelPanel = new JPanel();
		labelPanel.setBorder(PANEL_BORDER);
		// The label and value panels both use one-column grids and receive six components in the
		// same order, so row i of the labels lines up with row i of the inputs.
		labelPanel.setLayout(new GridLayout(0, 1));

		serverLabel = new JLabel();
		labelPanel.add(serverLabel);
		fileLabel = new JLabel();
		labelPanel.add(fileLabel);
		protocolLabel = new JLabel();
		labelPanel.add(protocolLabel);
		documentLabel = new JLabel();
		labelPanel.add(documentLabel);
		pathLabel = new JLabel();
		labelPanel.add(pathLabel);
		passwordLabel = new JLabel();
		labelPanel.add(passwordLabel);

		JPanel valuePanel = new JPanel();
		valuePanel.setBorder(PANEL_BORDER);
		valuePanel.setLayout(new GridLayout(0, 1));

		serverInput = new HistoryComboBox();
		valuePanel.add(serverInput);

		fileInput = new HistoryComboBox();
		valuePanel.add(fileInput);

		protocolCombo = new JComboBox();
		valuePanel.add(protocolCombo);

        // The document combo is filled from ListUtils.items; show later selects the current
        // document's encoding in it.
        documentCombo = new JComboBox(ListUtils.items);
		valuePanel.add(documentCombo);

		pathField = new JTextField(50);
		valuePanel.add(pathField);

		passwordField = new JPasswordField();
		valuePanel.add(passwordField);

		JPanel textEntryPanel = new JPanel();
		textEntryPanel.setBorder(BorderFactory.createEtchedBorder());
		textEntryPanel.setLayout(new BorderLayout());
		textEntryPanel.add(BorderLayout.WEST, labelPanel);
		textEntryPanel.add(BorderLayout.CENTER, valuePanel);

		if (protocolCombo.getItemCount() > 0)
			protocolCombo.removeAllItems();

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(BorderLayout.CENTER, textEntryPanel);

		addEnterKeyListeners(textEntryPanel);

		return panel;
	}

	public int getResult() {
		return result;
	}

	public String getFilePath() {
		return fileInput.currentText();
	}

	public String getPassword() {
		return passwordField.getText();
	}

	public String getSelectedProtocol() {
		return (String) protocolCombo.getSelectedItem();
	}

	public String getServer() {
		return serverInput.currentText();
	}

	public String getFullUrl(){
		String server = serverInput.currentText();
		if (server.startsWith("/")) {
			server = server.substring(1);
		}
		if (server.startsWith("/")) {
			server = server.substring(1);
		}
		String path = fileInput.currentText();
		if(!path.startsWith("/") && !server.endsWith("/")){
			path = "/" + path;		
		}
		String protocol = "";
		if (getSelectedProtocol() == "HTTP GET") {
			protocol = HTTP_PREFIX;
		} else if (getSelectedProtocol() == "HTTP GET") {
			protocol = HTTPS_PREFIX;
		} else if (getSelectedProtocol() == "FTP GET") {
			protocol = FTP_PREFIX;
		}
		return protocol + server + path;
	}

	public String getPath() {
		return pathField.getText();
	}

	

	/* (non-Javadoc)
	 * @see com.zalbenix.utils.PropertiesActionListener#propertiesAction(com.zalbenix.utils.IndexEvent)
	 */
	public void propertiesAction(IndexEvent e) {
		// Only index 0 saves the histories; any other index leaves IniSettings unchanged.
		if(e.getIndex() == 0){
			IniSettings.getInstance().setValue(SERVER_VALUES_KEY, serverInput.serializeToString());
			IniSettings.getInstance().setValue(FILE_VALUES_KEY, fileInput.serializeToString());
		}
	}

	public void setFilePath(String path) {
		fileInput.addEntryText(path);
	}

	

	

	protected void refreshText() {

	}


	public void setServer(String server) {
		serverInput.addEntryText(server);
	}

	/* (non-Javadoc)
	 * @see java.awt.Window#show()
	 */
	public void show() {
		// The encoding is selected before the window appears so that the combo already shows it;
		// without a current document the previous selection stays.
		if(XMLEditor.getCurrentDocument() != null){
			documentCombo.setSelectedItem(XMLEditor.getCurrentDocument().getEncoding());
		}
		super.show();
	}

}
