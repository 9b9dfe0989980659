/*
 * Edits one property of the current style rule, numbered 23 in the CSS model, as an ordered list
 * of value tokens shown in a JList. loadProperties fills the list from the model when the rule's
 * selector contains :before or :after, and otherwise disables the panel. Each add, delete or
 * modify listener changes the list model and then calls saveContent, which writes the whole list
 * back joined by spaces. The inherit check box replaces the value with inherit and locks the list
 * controls. The ready flag shared with InheritListener is false while the controls are being
 * reset.
 */
package com.zalbenix.csseditor.panel;

import com.zalbenix.css.CSSModel;
import com.zalbenix.css.CSSUtils;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.ImageChooserDialog;
import com.zalbenix.csseditor.utils.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.css.CSSStyleRule;

public class ContentPanel extends BasePanel {
	private CSSEditor editor;
	/**
	 * True except while loadProperties or setEnabled reset the controls; InheritListener writes to
	 * the CSS model only when it is true.
	 */
	private boolean ready = true;

	private JLabel contentLabel;
	private JLabel addLabel;

	/**
	 * Holds the value tokens in written order, each a String in a DefaultListModel: keywords such
	 * as open-quote, quoted strings, attr(...) calls or whatever text the image chooser returns.
	 */
	private JList contentList;
	private JCheckBox inheritCheck;

	private JButton deleteButton;
	private JButton stringButton;
	private JButton uriButton;
	private JButton counterButton;
	private JButton attrButton;
	private JButton openQuoteButton;
	private JButton closeQuoteButton;
	private JButton noOpenQuoteButton;
	private JButton noCloseQuoteButton;
	private JButton modifyButton;


	public ContentPanel(CSSEditor editor) {
		this.editor = editor;

		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.WEST;

		contentLabel = new JLabel(Messages.getString("CONTENT_LABEL"));
		addLabel = new JLabel(Messages.getString("CONTENT_ADD_LABEL"));

		contentList = new JList(new DefaultListModel());
		JScrollPane scrollPane = new JScrollPane(contentList);
		inheritCheck = new JCheckBox(Messages.getString("VALUE_INHERIT"), false);

		deleteButton = new JButton(Messages.getString("CONTENT_DEL_BTT"));
		stringButton = new JButton(Messages.getString("CONTENT_STRING_BTT"));
		uriButton = new JButton(Messages.getString("CONTENT_URI_BTT"));
		counterButton = new JButton(Messages.getString("CONTENT_COUNTER_BTT"));
		attrButton = new JButton(Messages.getString("CONTENT_ATTR_BTT"));
		openQuoteButton = new JButton(Messages.getString("CONTENT_OPEN_QUOTE_BTT"));
		closeQuoteButton = new JButton(Messages.getString("CONTENT_CLOSE_QUOTE_BTT"));
		noOpenQuoteButton = new JButton(Messages.getString("CONTENT_NO_OPEN_QUOTE_BTT"));
		noCloseQuoteButton = new JButton(Messages.getString("CONTENT_NO_CLOSE_QUOTE_BTT"));
		modifyButton = new JButton(Messages.getString("CONTENT_MODIFY"));

		// Pinning the minimum size to the preferred size stops GridBagLayout from squeezing these
		// buttons below their text width when the panel is short of room.
		stringButton.setMinimumSize(stringButton.getPreferredSize());
		uriButton.setMinimumSize(uriButton.getPreferredSize());
		openQuoteButton.setMinimumSize(openQuoteButton.getPreferredSize());
		closeQuoteButton.setMinimumSize(closeQuoteButton.getPreferredSize());
		attrButton.setMinimumSize(attrButton.getPreferredSize());

		// Row 0 holds the label and, to its right, the inherit check box, which takes the spare
		// width but keeps its own size.
		layout.setConstraints(contentLabel, constraints);
		add(contentLabel);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(inheritCheck, constraints);
		add(inheritCheck);

		// The list's scroll pane spans columns 0 and 1 and rows 1 to 4, and takes all spare width
		// and height.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 2;
		constraints.gridheight = 4;
		constraints.weightx = 1;
		constraints.weighty = 1;
		layout.setConstraints(scrollPane, constraints);
		add(scrollPane);

		constraints.fill = GridBagConstraints.HORIZONTAL;
		// Column 2 sits just right of the list; delete goes on row 1 and modify on row 2.
		constraints.gridx += 2;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 1;
		layout.setConstraints(deleteButton, constraints);
		add(deleteButton);
		constraints.gridy++;
		constraints.weighty = 1;
		layout.setConstraints(modifyButton, constraints);
		add(modifyButton);

		constraints.gridx = 0;
		// Skips the rows the list spans, moving gridy from 2 to 6, so the add label sits below the
		// list; string and uri then fill row 7, open and close quote row 8, and attr row 9.
		constraints.gridy += 4;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(addLabel, constraints);
		add(addLabel);
		constraints.gridwidth = 1;
		constraints.gridy++;
		layout.setConstraints(stringButton, constraints);
		add(stringButton);
		constraints.gridx++;
		layout.setConstraints(uriButton, constraints);
		add(uriButton);
		constraints.gridy++;
		constraints.gridx = 0;
		layout.setConstraints(openQuoteButton, constraints);
		add(openQuoteButton);
		constraints.gridx++;
		layout.setConstraints(closeQuoteButton, constraints);
		add(closeQuoteButton);
		constraints.gridy++;
		constraints.gridx = 0;
		layout.setConstraints(attrButton, constraints);
		add(attrButton);

		// Keeps the controls and the model in step with the check box. When it is ticked, the
		// listener disables the list and its buttons, empties the list and, if ready, replaces the
		// property with inherit. When it is unticked, the listener re-enables them and, if ready,
		// removes the property, leaving an empty list for the user to fill.
		class InheritListener implements ActionListener {
			private final ContentPanel owner;

			InheritListener(ContentPanel owner) {
				this.owner = owner;
			}

			public void actionPerformed(ActionEvent e) {
				if (owner.getInheritCheck().isSelected()) {
					owner.getContentList().setEnabled(false);
					owner.getAddLabel().setEnabled(false);
					owner.getDeleteButton().setEnabled(false);
					owner.getStringButton().setEnabled(false);
					owner.getUriButton().setEnabled(false);
					owner.getOpenQuoteButton().setEnabled(false);
					owner.getCloseQuoteButton().setEnabled(false);
					owner.getModifyButton().setEnabled(false);
					owner.attrButton.setEnabled(false);
					((DefaultListModel)owner.getContentList().getModel()).removeAllElements();
					if (owner.isReady()) {
						owner.getEditor().getCSS().removeProperty(23, owner.getEditor().getCurrent());
						owner.getEditor().getCSS().setProperty(23, "inherit", owner.getEditor().getCurrent());
					}

				} else {
					owner.getContentList().setEnabled(true);
					owner.getAddLabel().setEnabled(true);
					owner.getDeleteButton().setEnabled(true);
					owner.getStringButton().setEnabled(true);
					owner.getUriButton().setEnabled(true);
					owner.getOpenQuoteButton().setEnabled(true);
					owner.getCloseQuoteButton().setEnabled(true);
					owner.getModifyButton().setEnabled(true);
					owner.attrButton.setEnabled(true);
					if (owner.isReady())
						owner.getEditor().getCSS().removeProperty(23, owner.getEditor().getCurrent());
				}
			}
		}

		inheritCheck.addActionListener(new InheritListener(this));

		// Appends the keyword, then selects it and scrolls to it so that it is the entry Modify
		// and Delete act on, and saves the whole list; the three quote listeners below follow the
		// same steps.
		class OpenQuoteListener implements ActionListener {
			private final ContentPanel owner;

			OpenQuoteListener(ContentPanel owner) {
				this.owner = owner;
			}

			public void actionPerformed(ActionEvent e) {
				DefaultListModel model = (DefaultListModel)owner.getContentList().getModel();
				model.addElement("open-quote");
				owner.getContentList().setSelectedIndex(model.size() - 1);
				owner.getContentList().ensureIndexIsVisible(model.size() - 1);
				owner.saveContent();
			}
		}

		openQuoteButton.addActionListener(new OpenQuoteListener(this));

		class NoOpenQuoteListener implements ActionListener {
			private final ContentPanel owner;

			NoOpenQuoteListener(ContentPanel owner) {
				this.owner = owner;
			}

			public void actionPerformed(ActionEvent e) {
				DefaultListModel model = (DefaultListModel)owner.getContentList().getModel();
				model.addElement("no-open-quote");
				owner.getContentList().setSelectedIndex(model.size() - 1);
				owner.getContentList().ensureIndexIsVisible(model.size() - 1);
				owner.saveContent();
			}
		}

		noOpenQuoteButton.addActionListener(new NoOpenQuoteListener(this));

		class CloseQuoteListener implements ActionListener {
			private final ContentPanel owner;

			CloseQuoteListener(ContentPanel owner) {
				this.owner = owner;
			}

			public void actionPerformed(ActionEvent e) {
				DefaultListModel model = (DefaultListModel)owner.getContentList().getModel();
				model.addElement("close-quote");
				owner.getContentList().setSelectedIndex(model.size() - 1);
				owner.getContentList().ensureIndexIsVisible(model.size() - 1);
				owner.saveContent();
			}
		}

		closeQuoteButton.addActionListener(new CloseQuoteListener(this));

		class NoCloseQuoteListener implements ActionListener {
			private final ContentPanel owner;

			NoCloseQuoteListener(ContentPanel owner) {
				this.owner = owner;
			}

			public void actionPerformed(ActionEvent e) {
				DefaultListModel model = (DefaultListModel)owner.getContentList().getModel();
				model.addElement("no-close-quote");
				owner.getContentList().setSelectedIndex(model.size() - 1);
				owner.getContentList().ensureIndexIsVisible(model.size() - 1);
				owner.saveContent();
			}
		}

		noCloseQuoteButton.addActionListener(new NoCloseQuoteListener(this));

		class StringListener implements ActionListener {
			private final ContentPanel owner;

			StringListener(ContentPanel owner) {
				this.owner = owner;
			}

			public void actionPerformed(ActionEvent e) {
				String newStr = JOptionPane.showInputDialog(
						owner.getEditor(), Messages.getString("CONTENT_STRING_ASK"),
						Messages.getString("CONTENT_STRING_TITLE"), JOptionPane.QUESTION_MESSAGE);
				// A cancelled dialog returns null, so nothing is added or saved; otherwise the
				// answer passes through CSSUtils.quoteString before it joins the list.
				if (newStr != null) {
					DefaultListModel model = (DefaultListModel)owner.getContentList().getModel();
					model.addElement(CSSUtils.quoteString(newStr));
					owner.getContentList().setSelectedIndex(model.size() - 1);
					owner.getContentList().ensureIndexIsVisible(model.size() - 1);
					owner.saveContent();
				}
			}
		}

		stringButton.addActionListener(new StringListener(this));

		class AttrListener implements ActionListener {
			private final ContentPanel owner;

			AttrListener(ContentPanel owner) {
				this.owner = owner;
			}

			public void actionPerformed(ActionEvent e) {
				String newStr = JOptionPane.showInputDialog(
						owner.getEditor(), Messages.getString("CONTENT_ATTR_ASK"),
						Messages.getString("CONTENT_ATTR_TITLE"), JOptionPane.QUESTION_MESSAGE);
				if (newStr != null) {
					DefaultListModel model = (DefaultListModel)owner.getContentList().getModel();
					// The answer is run through quoteString and then wrapped in attr(...);
					// ModifyListener reopens such entries only when their text contains attr(".
					newStr = CSSUtils.quoteString(newStr);
					model.addElement("attr(" + newStr + ")");
					owner.getContentList().setSelectedIndex(model.size() - 1);
					owner.getContentList().ensureIndexIsVisible(model.size() - 1);
					owner.saveContent();
				}
			}
		}

		attrButton.addActionListener(new AttrListener(this));

		class UriListener implements ActionListener {
			private final ContentPanel owner;

			UriListener(ContentPanel owner) {
				this.owner = owner;
			}

			public void actionPerformed(ActionEvent e) {
				ImageChooserDialog chooser = new ImageChooserDialog(owner.getEditor(), false);

				// Relies on show returning only after the dialog closes, since getUrl is read
				// right after; a null URL means nothing was chosen, and the list stays as it was.
				chooser.show();
				String newImage = chooser.getUrl();

				if (newImage != null) {
					DefaultListModel model = (DefaultListModel)owner.getContentList().getModel();
					model.addElement(newImage);
					owner.getContentList().setSelectedIndex(model.size() - 1);
					owner.getContentList().ensureIndexIsVisible(model.size() - 1);
					owner.saveContent();
				}
			}
		}

		uriButton.addActionListener(new UriListener(this));

		class RemoveListener implements ActionListener {
			private final ContentPanel owner;

			RemoveListener(ContentPanel owner) {
				this.owner = owner;
			}

			public void actionPerformed(ActionEvent e) {
				DefaultListModel model = (DefaultListModel)owner.getContentList().getModel();
				if (owner.getContentList().isSelectionEmpty())
					return;

				int[] selections = owner.getContentList().getSelectedIndices();
				// each removal shifts the later indices down by one
				for (int i = 0; i < selections.length; i++) {
					// getSelectedIndices is ascending, so with rows 1, 3 and 4 selected the calls
					// remove index 1, then 3 - 1 = 2, then 4 - 2 = 2, which are the original rows
					// 1, 3 and 4.
					model.removeElementAt(selections[i] - i);
				}

				// Clearing the selection leaves no stale index for Modify; saving a list that is
				// now empty removes the property.
				owner.getContentList().clearSelection();
				owner.saveContent();
			}
		}

		deleteButton.addActionListener(new RemoveListener(this));

		// Picks an editor from the text of the selected entry, tested in order: url( first, then
		// attr(", then any double quote. Entries matching none of these, such as open-quote, are
		// left unchanged. Each branch writes its result back at the stored index, so the entry
		// keeps its place.
		class ModifyListener implements ActionListener {
			private final ContentPanel owner;

			ModifyListener(ContentPanel owner) {
				this.owner = owner;
			}

			public void actionPerformed(ActionEvent e) {
				Object selected = owner.getContentList().getSelectedValue();
				int idx = owner.getContentList().getSelectedIndex();

				// Also returns when nothing is selected, since a null value is not an instance of
				// String.
				if (!(selected instanceof String))
					return;
				String val = (String)selected;

				if (val.indexOf("url(") != -1) {
					// Drops the first four characters and the last one, so url(a.png) becomes
					// a.png; this assumes the entry starts with url( and ends with ).
					val = val.substring(4, val.length() - 1);
					ImageChooserDialog chooser = new ImageChooserDialog(owner.getEditor(), false);
					chooser.setUrl(val);

					chooser.show();
					String newImage = chooser.getUrl();

					if (newImage != null) {
						((DefaultListModel)owner.getContentList().getModel()).setElementAt(newImage, idx);
						owner.getContentList().setSelectedIndex(idx);
						owner.getContentList().ensureIndexIsVisible(idx);
						owner.saveContent();
					}

				} else if (val.indexOf("attr(\"") != -1) {
					// Drops six leading and two trailing characters, so attr("title") becomes
					// title, which the dialog then shows as its initial text.
					val = val.substring(6, val.length() - 2);
					String newStr = (String) JOptionPane.showInputDialog(
							owner.getEditor(),
							Messages.getString("CONTENT_ATTR_ASK"),
							Messages.getString("CONTENT_ATTR_TITLE"),
							JOptionPane.QUESTION_MESSAGE,
							null,
							null,
							val);
					if (newStr != null) {
						newStr = CSSUtils.quoteString(newStr);
						((DefaultListModel)owner.getContentList().getModel()).setElementAt("attr(" + newStr + ")", idx);
						owner.getContentList().setSelectedIndex(idx);
						owner.getContentList().ensureIndexIsVisible(idx);
						owner.saveContent();
					}
				} else if (val.indexOf("\"") != -1) {
					// Drops the first and last characters, so "abc" becomes abc before it is
					// offered for editing and quoted again.
					val = val.substring(1, val.length() - 1);
					String newStr = (String) JOptionPane.showInputDialog(
							owner.getEditor(),
							Messages.getString("CONTENT_STRING_ASK"),
							Messages.getString("CONTENT_STRING_TITLE"),
							JOptionPane.QUESTION_MESSAGE,
							null,
							null,
							val);
					if (newStr != null) {
						newStr = CSSUtils.quoteString(newStr);
						((DefaultListModel)owner.getContentList().getModel()).setElementAt(newStr, idx);
						owner.getContentList().setSelectedIndex(idx);
						owner.getContentList().ensureIndexIsVisible(idx);
						owner.saveContent();
					}
				}
			}
		}

		modifyButton.addActionListener(new ModifyListener(this));

		// Disables Modify for open-quote and close-quote, which ModifyListener has no branch for.
		// An empty selection returns early and leaves the button in its current state.
		class SelectionListener implements ListSelectionListener {
			private final ContentPanel owner;

			SelectionListener(ContentPanel owner) {
				this.owner = owner;
			}

			public void valueChanged(ListSelectionEvent e) {
				String val = (String)owner.getContentList().getSelectedValue();
				if (val == null)
					return;
				if (val.equals("open-quote") || val.equals("close-quote"))
					owner.getModifyButton().setEnabled(false);
				else
					owner.getModifyButton().setEnabled(true);
			}
		}

		contentList.addListSelectionListener(new SelectionListener(this));
	}

	JCheckBox getInheritCheck() {
		return inheritCheck;
	}

	JList getContentList() {
		return contentList;
	}

	CSSEditor getEditor() {
		return editor;
	}

	/**
	 * Package-level entry point the listeners use to write the list back through saveToCSS.
	 */
	void saveContent() {
		saveToCSS();
	}

	JLabel getAddLabel() {
		return addLabel;
	}

	JButton getDeleteButton() {
		return deleteButton;
	}

	JButton getStringButton() {
		return stringButton;
	}

	JButton getUriButton() {
		return uriButton;
	}

	JButton getOpenQuoteButton() {
		return openQuoteButton;
	}

	JButton getCloseQuoteButton() {
		return closeQuoteButton;
	}

	JButton getModifyButton() {
		return modifyButton;
	}

	boolean isReady() {
		return ready;
	}

	public void updateLabels() {
		contentLabel.setText(Messages.getString("CONTENT_LABEL"));
		addLabel.setText(Messages.getString("CONTENT_ADD_LABEL"));
		deleteButton.setText(Messages.getString("CONTENT_DEL_BTT"));
		stringButton.setText(Messages.getString("CONTENT_STRING_BTT"));
		uriButton.setText(Messages.getString("CONTENT_URI_BTT"));
		counterButton.setText(Messages.getString("CONTENT_COUNTER_BTT"));
		attrButton.setText(Messages.getString("CONTENT_ATTR_BTT"));
		openQuoteButton.setText(Messages.getString("CONTENT_OPEN_QUOTE_BTT"));
		closeQuoteButton.setText(Messages.getString("CONTENT_CLOSE_QUOTE_BTT"));
		noOpenQuoteButton.setText(Messages.getString("CONTENT_NO_OPEN_QUOTE_BTT"));
		noCloseQuoteButton.setText(Messages.getString("CONTENT_NO_CLOSE_QUOTE_BTT"));
	}

	/**
	 * Overrides Component.getName, so the panel reports its localized pane title instead of a
	 * component name.
	 */
	public String getName() {
		return Messages.getString("PANE_CONTENT");
	}

	/**
	 * Uses plain substring tests, so any selector containing :before or :after counts, for example
	 * p:before. The rule must be non-null.
	 */
	private boolean isBeforeAfterRule(CSSStyleRule rule) {
		String name = rule.getSelectorText();
		if (name.indexOf(":before") != -1 || name.indexOf(":after") != -1)
			return true;
		return false;
	}

	/**
	 * Reports false when there is no model or no current rule; otherwise it reports whether
	 * property 23 has a value for that rule.
	 */
	public boolean isApplicable() {
		CSSModel css = editor.getCSS();
		CSSStyleRule current = editor.getCurrent();
		if (css == null || current == null)
			return false;
		return css.hasProperty(23, current);
	}

	private void clearList() {
		((DefaultListModel)contentList.getModel()).removeAllElements();
		inheritCheck.setSelected(false);
	}

	/**
	 * Builds the value by putting one space before each entry and then trimming the leading space,
	 * so [open-quote, "x"] becomes open-quote "x". An empty list yields an empty string, which
	 * removes the property instead of writing an empty value.
	 */
	private void saveToCSS() {
		DefaultListModel theList = (DefaultListModel)contentList.getModel();
		String content = new String("");

		for (int i = 0; i < theList.size(); i++) {
			content = content + " " + (String)theList.getElementAt(i);
		}

		content = content.trim();

		if (content.equals(""))
			editor.getCSS().removeProperty(23, editor.getCurrent());
		else {
			CSSStyleRule current = editor.getCurrent();
			editor.getCSS().setProperty(23, content, current);
		}
	}

	/**
	 * Only disabling empties the list and unticks inherit. ready is false for that reset, so
	 * InheritListener, which checks it, makes no change to the CSS model. Enabling leaves the list
	 * contents alone.
	 */
	public void setEnabled(boolean enabled) {
		ready = false;
		if (!enabled) clearList();
		ready = true;

		inheritCheck.setEnabled(enabled);

		contentList.setEnabled(enabled);
		contentLabel.setEnabled(enabled);
		addLabel.setEnabled(enabled);

		deleteButton.setEnabled(enabled);
		stringButton.setEnabled(enabled);
		uriButton.setEnabled(enabled);
		counterButton.setEnabled(false);
		attrButton.setEnabled(enabled);
		openQuoteButton.setEnabled(enabled);
		closeQuoteButton.setEnabled(enabled);
		noOpenQuoteButton.setEnabled(false);
		noCloseQuoteButton.setEnabled(false);
		modifyButton.setEnabled(enabled);
	}

	/**
	 * Rebuilds the list for the current rule. A selector without :before or :after disables the
	 * whole panel. Otherwise any stored value is read as an array of token strings. If the first
	 * token is inherit, the check box is ticked and the list controls are disabled, matching the
	 * state InheritListener sets; if not, each token becomes one list entry, in order. A rule with
	 * no value leaves the list empty.
	 */
	public void loadProperties() {
		ready = false;

		clearList();

		if (!isBeforeAfterRule(editor.getCurrent())) {
			// setEnabled sets ready back to true on its own, so this early return does not leave
			// ready false.
			setEnabled(false);
			return;
		} else {
			if (editor.getCSS().hasProperty(23, editor.getCurrent())) {
				Object[] content = (Object[]) editor.getCSS().getProperty(23, editor.getCurrent());

				DefaultListModel theList = (DefaultListModel)contentList.getModel();

				if (((String)content[0]).equals("inherit")) {
					inheritCheck.setSelected(true);
					contentList.setEnabled(false);
					addLabel.setEnabled(false);
					deleteButton.setEnabled(false);
					stringButton.setEnabled(false);
					uriButton.setEnabled(false);
					openQuoteButton.setEnabled(false);
					closeQuoteButton.setEnabled(false);
					modifyButton.setEnabled(false);
					attrButton.setEnabled(false);
				} else {
					for (int i = 0; i < content.length; i++) {
						theList.addElement((String) content[i]);
					}
				}
			}
		}

		ready = true;
	}
}
