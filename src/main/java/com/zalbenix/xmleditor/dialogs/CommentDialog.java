package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.text.CommentElement;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.TextNode;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A comment editor built around a JOptionPane. editComment and insertComment depend on show
 * blocking, so the dialog must be modal for them to read the result.
 */
public class CommentDialog extends BaseEditorDialog {

	/**
	 * Compared with equals against the pane's value, because JOptionPane reports the chosen option
	 * as an Integer.
	 */
	static final Integer OK_OPTION = new Integer(JOptionPane.OK_OPTION);

	static final Integer CLOSED_OPTION = new Integer(
			JOptionPane.CANCEL_OPTION);

	JTextArea textArea;

	JOptionPane optionPane;

	Object[] message = new Object[2];

	public CommentDialog(Frame parent, boolean modal) {
		super(parent, modal);

		JScrollPane scrollPane;

		this.textArea = new JTextArea();
		this.textArea.setRows(8);
		this.textArea.setColumns(40);
		scrollPane = new JScrollPane(this.textArea);

		this.message[0] = Messages.getString("commentdialog.message");
		this.message[1] = scrollPane;

		this.optionPane = new JOptionPane(this.message,
				JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.optionPane, BorderLayout.CENTER);

		class CommentWindowAdapter extends WindowAdapter {
			public void windowClosing(WindowEvent e) {
				// Closing the window counts as cancel, so the property listener stores a null
				// input.
				CommentDialog.this.optionPane
						.setValue(CommentDialog.CLOSED_OPTION);
			}
		}

		this.addWindowListener(new CommentWindowAdapter());

		class CommentValueListener implements PropertyChangeListener {

			public void propertyChange(PropertyChangeEvent event) {
				// Value changes while hidden are ignored, as are other properties and other
				// sources. This includes the UNINITIALIZED_VALUE reset made before each show.
				if (!(CommentDialog.this.isVisible()
						&& (event.getSource() == CommentDialog.this.optionPane) && event
						.getPropertyName().equals(JOptionPane.VALUE_PROPERTY))) {
					// possibly the result of a reset - discard it.
					return;
				}

				// getValue must not be null here, because a null value would throw.
				if (CommentDialog.this.optionPane.getValue().equals(
						CommentDialog.OK_OPTION)) {
					// captures the current TextArea contents - we'll retrieve
					// the string value from there
					CommentDialog.this.optionPane
							.setInputValue(CommentDialog.this.textArea
									.getText());
				} else {
					// no text entered
					CommentDialog.this.optionPane.setInputValue(null);
				}

				// and dismiss ourselves.
				CommentDialog.this.setVisible(false);
				CommentDialog.this.dispose();
			}
		}

		this.optionPane.addPropertyChangeListener(new CommentValueListener());
	}

	/**
	 * @see com.zalbenix.ui.BaseDialog#getTitleKey
	 */
	public String getTitleKey() {
		// we can't use this for the title - the values are different for
		// insert/edit
		return null;
	}

	/**
	 * Update the strings so that they appear in the current language.
	 */
	public void refreshText() {
		// re-create the message
		this.message = new Object[] { Messages.getString("commentdialog.message"),
				this.message[1] };

		this.optionPane.setMessage(this.message);
	}

	/**
	 * Shows the dialog and requests focus for it.
	 */
	public void show() {
		super.show();

		this.requestFocus();
	}

	/**
	 * Edits the text of the comment passed in.
	 * 
	 * @param location
	 *            the component the dialog is placed relative to
	 */
	public void editComment(Component location, int length, int i, CommentElement comment) {
		Object input;

		// pack, center, set the title,
		this.pack();
		this.setLocationRelativeTo(location);
		this.setTitle(Messages.getString("commentdialog.edittitle"));

		// set the old comment text
		this.optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
		this.optionPane.setInputValue(comment.getText());
		this.textArea.setText(comment.getText());

		this.show();

		// if the user really did enter something, update the comment's text.

		input = this.optionPane.getInputValue();

		// A null input means cancel. Pressing OK with unchanged text still calls setCommentText.
		if (!(input == null || input == JOptionPane.UNINITIALIZED_VALUE)) {
			comment.getDocument().setCommentText(
					comment, (String) input);
		}
	}

	/**
	 * Inserts a new comment using the text entered.
	 * 
	 * @param targetNode
	 *            the node in which this comment was placed.
	 * @param type
	 *            the child index, passed on when the target is an element
	 * @param offset
	 *            passed on when the target is a text node
	 */
	public void insertComment(Element2 targetNode,
			int type, int offset) {
		Object input;

		// pack, set the title
		this.pack();
		this.setTitle(Messages.getString("commentdialog.inserttitle"));

		// clear old comment text
		this.optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
		this.optionPane.setInputValue("");
		this.textArea.setText("");

		this.show();

		// insert a new comment if the user pressed ok (i.e. we've got anything)

		input = this.optionPane.getInputValue();

		// Only OK sets a String input. An empty string still counts as input, so OK on an empty
		// area inserts an empty comment.
		if (input != null && input != JOptionPane.UNINITIALIZED_VALUE) {
			// An element takes type. Any other node must be a TextNode, which takes
			// offset, or the cast throws.
			if (targetNode instanceof TextElement) {
				((XmlDocument) targetNode
						.getDocument()).insertComment(
						(TextElement) targetNode, (String) input, type);
			} else {
				((XmlDocument) targetNode
						.getDocument()).insertComment(
						(TextNode) targetNode, (String) input, offset);
			}
		}
	}
}
