/*
 * Shows read-only facts about an open XML document: its system id, the public and system ids of
 * its grammar, and its encoding. The constructor builds a two-column GridBagLayout with four label
 * rows, four matching fields and a close button on a fifth row, then fills the localized texts and
 * packs. Callers fill and display the dialog through populate, and localeChanged reapplies the
 * texts and repacks. Close only hides the window, so one instance can be populated and shown
 * again.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.text.DocumentData;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.share.xml.XMLGrammar;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Provides usable information on how the current document is built up.
 */
public class DocumentInfoDialog extends JDialog implements LocaleListener, ActionListener {
	Messages messages = Messages.getInstance();
	JButton closeButton;
	JTextField fileNameField;
	JTextField publicIdField;
	JTextField systemIdField;
	JTextField encodingField;

	JLabel fileNameLabel;
	JLabel publicIdLabel;
	JLabel systemIdLabel;
	JLabel encodingLabel;

	public DocumentInfoDialog(XMLEditor parent, boolean modal) {
		super(parent.getFrame(), modal);
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		Container contents = getContentPane();
		contents.setLayout(gbl);
		((JComponent) contents).setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// The same constraints object is reused for every component, so this anchor and these
		// insets carry over to all later rows; only the close button changes the anchor.
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(6, 6, 6, 6);

		fileNameLabel = new JLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbl.setConstraints(fileNameLabel, gbc);
		contents.add(fileNameLabel);

		publicIdLabel = new JLabel();
		// Each increment moves the next label down one row while gridx stays 0, giving rows 0 to 3
		// in the left column.
		gbc.gridy++;
		gbl.setConstraints(publicIdLabel, gbc);
		contents.add(publicIdLabel);

		systemIdLabel = new JLabel();
		gbc.gridy++;
		gbl.setConstraints(systemIdLabel, gbc);
		contents.add(systemIdLabel);

		encodingLabel = new JLabel();
		gbc.gridy++;
		gbl.setConstraints(encodingLabel, gbc);
		contents.add(encodingLabel);

		fileNameField = createReadOnlyField();
		// Going back to row 0 in column 1 puts each field beside its label; the horizontal fill
		// and weightx of 1.0 stay in the constraints for the next three fields, so the field
		// column takes all extra width.
		gbc.gridy = 0;
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbl.setConstraints(fileNameField, gbc);
		contents.add(fileNameField);

		publicIdField = createReadOnlyField();
		gbc.gridy++;
		gbl.setConstraints(publicIdField, gbc);
		contents.add(publicIdField);

		systemIdField = createReadOnlyField();
		gbc.gridy++;
		gbl.setConstraints(systemIdField, gbc);
		contents.add(systemIdField);

		encodingField = createReadOnlyField();
		gbc.gridy++;
		gbl.setConstraints(encodingField, gbc);
		contents.add(encodingField);

		closeButton = new JButton();
		closeButton.addActionListener(this);
		// As the default button, the close button also fires when Enter is pressed in the dialog.
		getRootPane().setDefaultButton(closeButton);
		// After the last field gridy is 3, so this increment puts the button on row 4; gridwidth 2
		// spans both columns, and resetting fill and weightx keeps the button at its preferred
		// size, right-aligned.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 0.0;
		gbc.weightx = 0.0;
		gbl.setConstraints(closeButton, gbc);
		contents.add(closeButton);

		// The labels, button and title start empty, so the texts must be set before pack or the
		// dialog would be sized without them.
		refreshTexts();
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeButton) {
			// The dialog is only hidden, not disposed, so the same instance can be populated
			// again.
			hide();
		}
	}

	private JTextField createReadOnlyField() {
		JTextField result = new JTextField();
		result.setEditable(false);
		// Copying the dialog's colours makes the non-editable fields blend into the dialog
		// background.
		result.setBackground(getBackground());
		result.setForeground(getForeground());
		return result;
	}

	public void localeChanged(LocaleEvent e) {
		refreshTexts();
		// Translated texts can change widths, so the dialog is repacked after each locale change.
		pack();
	}

	private void refreshTexts() {
		setTitle(Messages.getMessage("documentinfo.dialogtitle"));
		closeButton.setText(Messages.getMessage("documentinfo.closebutton"));
		fileNameLabel.setText(Messages.getMessage("documentinfo.filenamelabel"));
		systemIdLabel.setText(Messages.getMessage("documentinfo.dtdsystemidlabel"));
		publicIdLabel.setText(Messages.getMessage("documentinfo.dtdpublicidlabel"));
		encodingLabel.setText(Messages.getMessage("documentinfo.encodinglabel"));
	}

	/**
	 * Gets the information about the document and puts it on the current Dialog.
	 * If the document is null no information is put in the Dialog.
	 */
	public void populate(DocumentData holder, XmlDocument document) {
		// With no document the fields keep whatever an earlier call wrote, and the dialog is not
		// shown.
		if (document == null) {
			return;
		}
		// The document's system id and the grammar's system id both pass through
		// EntityBroker.stripCredentials before display; the public id is shown as returned.
		fileNameField.setText(EntityBroker.stripCredentials(document.getSystemId()));

		XMLGrammar grammar = document.getGrammar();
		String systemId = null;
		String publicId = null;
		// Without a grammar both ids stay null, so both fields get the localized "none" text
		// below.
		if (grammar != null) {
			systemId = EntityBroker.stripCredentials(grammar.getSystemId());
			publicId = grammar.getPublicId();
		}
		if (publicId == null) {
			publicId = Messages.getMessage("documentinfo.none");
		}
		publicIdField.setText(publicId);
		if (systemId == null) {
			systemId = Messages.getMessage("documentinfo.none");
		}
		systemIdField.setText(systemId);
		
		String encoding = document.getEncoding();
		// When the document reports no encoding, its default encoding is shown instead.
		if (encoding == null) {
			encoding = document.getDefaultEncoding();
		}
		encodingField.setText(encoding);
		// Sizing happens after the fields are filled, so long ids widen the dialog before it is
		// shown.
		setSize(getPreferredSize());
		pack();
		show();
	}
}
