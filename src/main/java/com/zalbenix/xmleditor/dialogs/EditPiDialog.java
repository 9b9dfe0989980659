/*
 * Edits the target and data of a processing instruction held as an XmlModel.PiItem. setTarget
 * copies the item's target and data into a text field and a word-wrapped text area. OK writes both
 * back through the owning document's updatePi and hides the dialog, and Cancel only hides it. The
 * display locale is a static field shared by all instances, and localeChanged updates it and
 * relabels every text. The help key "edit.pi" is registered in the constructor and again at the
 * end of each locale change.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.DefaultHelpProvider;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The window where the user intentions about editing a Pi are captured.
 */public class EditPiDialog extends JDialog implements LocaleListener, LookAndFeelListener {
	/**
	 * Stays null until setTarget is called; while it is null, OK hides the dialog without saving
	 * anything.
	 */
	XmlModel.PiItem target;
	/**
	 * Static, so a locale change received by one instance also sets the language of the texts for
	 * dialogs built later.
	 */
	private static Locale locale = Locale.getDefault();

	JButton okButton;
	JButton cancelButton;
	JLabel targetLabel;
	JLabel dataLabel;
	JTextField targetField;
	JTextArea dataArea;

	public EditPiDialog(Frame owner, boolean modal) {
		super(owner, Messages.getMessage(locale, "editpiframe.dialogtitle"), modal);
		getContentPane().setLayout(new BorderLayout());
		JPanel formPanel = new JPanel();
		formPanel.setLayout(new BorderLayout());
		formPanel.setBorder(BorderFactory.createEtchedBorder());
		formPanel.add(BorderLayout.CENTER, createFormPanel());
		getContentPane().add(BorderLayout.CENTER, formPanel);
		getContentPane().add(BorderLayout.SOUTH, createButtonPanel());
		setLocationRelativeTo(owner);
		// The 400 by 200 size matches the fixed value returned by getMinimumSize.
		setSize(new Dimension(400, 200));
		registerLocaleListener();
	}

	public void lookAndFeelChanged() {
		SwingUtilities.updateComponentTreeUI(this);
		validate();
		// pack replaces the size set in the constructor with the preferred size for the new look
		// and feel.
		pack();
	}

	public void beforeLookAndFeelChanged() {
	}

	JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();

		okButton = new JButton(Messages.getMessage(locale, "editpiframe.okbutton"));
		final class SaveListener implements ActionListener {
			private final EditPiDialog dialog;

			SaveListener(EditPiDialog dialog) {
				this.dialog = dialog;
			}

			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Changes are saved before hiding, so the values are read from the fields while
				// they still hold the user's input.
				dialog.saveChanges();
				dialog.setVisible(false);
			}
		}
		okButton.addActionListener(new SaveListener(this));
		buttonPanel.add(okButton);

		cancelButton = new JButton(Messages.getMessage(locale, "editpiframe.cancelbutton"));
		final class CloseListener implements ActionListener {
			private final EditPiDialog dialog;

			CloseListener(EditPiDialog dialog) {
				this.dialog = dialog;
			}

			public void actionPerformed(java.awt.event.ActionEvent e) {
				dialog.setVisible(false);
			}
		}
		cancelButton.addActionListener(new CloseListener(this));
		buttonPanel.add(cancelButton);

		return buttonPanel;
	}


	JPanel createFormPanel() {
		JPanel labelPanel = new JPanel();
		// A GridLayout with zero rows and one column stacks the labels in a single column that
		// grows with each label added.
		labelPanel.setLayout(new GridLayout(0, 1));

		targetLabel = new JLabel(Messages.getMessage(locale, "editpiframe.targetlabel"));
		labelPanel.add(targetLabel);
		dataLabel = new JLabel(Messages.getMessage(locale, "editpiframe.datalabel"));
		labelPanel.add(dataLabel);

		JPanel labelPanelWrapper = new JPanel();
		labelPanelWrapper.setLayout(new BorderLayout());
		// In the NORTH slot of the wrapper the labels keep their preferred height instead of
		// stretching to the height of the text area.
		labelPanelWrapper.add(BorderLayout.NORTH, labelPanel);

		JPanel valuePanel = new JPanel();
		valuePanel.setLayout(new BorderLayout());
		targetField = new JTextField();
		// The target field sits in NORTH at its preferred height, and the scrolled data area in
		// CENTER takes the remaining height.
		valuePanel.add(BorderLayout.NORTH, targetField);
		dataArea = new JTextArea();
		dataArea.setLineWrap(true);
		dataArea.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(dataArea);
		scrollPane.setBorder(BorderFactory.createEtchedBorder());
		valuePanel.add(BorderLayout.CENTER, scrollPane);

		JPanel namePanel = new JPanel();
		namePanel.setBorder(BorderFactory.createEtchedBorder());
		namePanel.setLayout(new BorderLayout());
		namePanel.add(BorderLayout.WEST, labelPanelWrapper);
		namePanel.add(BorderLayout.CENTER, valuePanel);

		return namePanel;
	}

	protected void removeLocaleListener() {
		DefaultHelpProvider.getInstance().enableHelp(this);
	}

	/**
	 * Reports a fixed minimum of 400 by 200 regardless of content.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(400, 200);
	}

	/**
	 * The steps run in this order: removeLocaleListener, store the new locale, reset the five
	 * texts with it, then registerLocaleListener.
	 */
	public void localeChanged(LocaleEvent e) {
		removeLocaleListener();
		locale = e.getLocale();
		setTitle(Messages.getMessage(locale, "editpiframe.dialogtitle"));
		okButton.setText(Messages.getMessage(locale, "editpiframe.okbutton"));
		cancelButton.setText(Messages.getMessage(locale, "editpiframe.cancelbutton"));
		targetLabel.setText(Messages.getMessage(locale, "editpiframe.targetlabel"));
		dataLabel.setText(Messages.getMessage(locale, "editpiframe.datalabel"));
		registerLocaleListener();
	}

	

	/**
	 * The target must not be null, since its getters are called at once; the fields then show its
	 * current target and data.
	 */
	public void setTarget(XmlModel.PiItem target) {
		this.target = target;
		targetField.setText(target.getTarget());
		dataArea.setText(target.getData());
	}

	protected void registerLocaleListener() {
		DefaultHelpProvider.getInstance().enableHelpKey(this, "edit.pi");
	}

	/**
	 * The item's document is cast to the model XmlDocument, which receives the item along with the
	 * edited target and data.
	 */
	protected void saveChanges() {
		if (target != null)
			((XmlDocument)target.getDocument()).updatePi(target, targetField.getText(), dataArea.getText());
	}
}
