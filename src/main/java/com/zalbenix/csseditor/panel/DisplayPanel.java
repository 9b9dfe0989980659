/*
 * Sets one property of the current rule, numbered 15 in the CSS model, through a group of radio
 * buttons. Each visible button's item listener writes its keyword to the model when the button
 * becomes selected while ready is true. loadProperties clears ready, selects the button that
 * matches the stored code and then sets ready again, so loading writes nothing through the
 * listeners. A hidden button in the same group stands for no value; Reset selects it and removes
 * the property.
 */
package com.zalbenix.csseditor.panel;

import com.zalbenix.css.CSSModel;
import com.zalbenix.css.CSSUtils;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.css.CSSStyleRule;

public class DisplayPanel extends BasePanel {
	private static final EmptyBorder border = new EmptyBorder(5, 5, 5, 5);
	private CSSEditor editor;
	/**
	 * Stays false until the first loadProperties or setEnabled(false) finishes, so button changes
	 * made before then write nothing.
	 */
	private boolean ready = false;

	private JRadioButton blockButton;
	private JRadioButton inlineButton;
	private JRadioButton listItemButton;
	private JRadioButton noneButton;
	// never shown; selecting it clears the other buttons of the group
	private JRadioButton dummyButton;
	private JRadioButton inheritButton;
	private JButton resetButton;


	public DisplayPanel(CSSEditor editor) {
		this.editor = editor;

		GridBagLayout layout = new GridBagLayout();

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 100;
		constraints.weighty = 100;

		blockButton = new JRadioButton("Block");
		inlineButton = new JRadioButton("Inline");
		listItemButton = new JRadioButton("List-Item");
		noneButton = new JRadioButton("None");
		dummyButton = new JRadioButton("Dummy");
		inheritButton = new JRadioButton("Inherit");
		resetButton = new JButton("Reset");

		setLayout(layout);

		layout.setConstraints(inlineButton, constraints);
		add(inlineButton);
		constraints.gridx++;
		layout.setConstraints(blockButton, constraints);
		add(blockButton);

		constraints.gridx = 0;
		constraints.gridy++;
		layout.setConstraints(listItemButton, constraints);
		add(listItemButton);
		constraints.gridx++;
		layout.setConstraints(noneButton, constraints);
		add(noneButton);

		constraints.gridx = 0;
		constraints.gridy++;
		layout.setConstraints(inheritButton, constraints);
		add(inheritButton);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 2;
		// Reset spans both columns on the last row, anchored to the bottom of its cell.
		constraints.anchor = GridBagConstraints.SOUTH;
		layout.setConstraints(resetButton, constraints);
		add(resetButton);

		class ResetListener implements ActionListener {
			private final DisplayPanel owner;

			ResetListener(DisplayPanel owner) {
				this.owner = owner;
			}

			public void actionPerformed(ActionEvent e) {
				// dummyButton has no item listener, and the button it deselects gets only a
				// DESELECTED event, which DisplayItemListener ignores, so removeProperty is the
				// only change made to the model.
				owner.getDummyButton().setSelected(true);
				owner.getEditor().getCSS().removeProperty(15, owner.getEditor().getCurrent());
			}
		}
		resetButton.addActionListener(new ResetListener(this));

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(blockButton);
		buttonGroup.add(inlineButton);
		buttonGroup.add(listItemButton);
		buttonGroup.add(noneButton);
		buttonGroup.add(dummyButton);
		buttonGroup.add(inheritButton);

		blockButton.addItemListener(new DisplayItemListener("block"));
		inlineButton.addItemListener(new DisplayItemListener("inline"));
		listItemButton.addItemListener(new DisplayItemListener("list-item"));
		noneButton.addItemListener(new DisplayItemListener("none"));
		inheritButton.addItemListener(new DisplayItemListener("inherit"));
	}

	JRadioButton getDummyButton() {
		return dummyButton;
	}

	CSSEditor getEditor() {
		return editor;
	}

	boolean isReady() {
		return ready;
	}

	public void updateLabels() {
	}

	public String getName() {
		return Messages.getString("PANE_DISPLAY");
	}

	public boolean isApplicable() {
		CSSModel css = editor.getCSS();
		CSSStyleRule current = editor.getCurrent();
		if (css == null || current == null)
			return false;
		return css.hasProperty(15, current);
	}

	/**
	 * Selecting dummyButton last is what leaves no visible button on, since the group allows only
	 * one selection at a time.
	 */
	private void clearButtons() {
		inlineButton.setSelected(false);
		blockButton.setSelected(false);
		listItemButton.setSelected(false);
		noneButton.setSelected(false);
		inheritButton.setSelected(false);
		dummyButton.setSelected(true);
	}

	public void setEnabled(boolean enabled) {
		// Only disabling clears the buttons, with ready false so the resulting item events write
		// nothing; enabling keeps the current selection.
		if (!enabled) {
			ready = false;
			clearButtons();
			ready = true;
		}

		blockButton.setEnabled(enabled);
		inlineButton.setEnabled(enabled);
		listItemButton.setEnabled(enabled);
		noneButton.setEnabled(enabled);
		resetButton.setEnabled(enabled);
		inheritButton.setEnabled(enabled);
	}

	public void loadProperties() {
		ready = false;
		clearButtons();
		String rawName = editor.getCurrent().getSelectorText();
		// A :first-line rule gets block written straight to the model and a disabled panel. The
		// write happens although ready is false, because it calls setProperty directly rather than
		// going through a listener.
		if (rawName.indexOf(":first-line") != -1) {
			editor.getCSS().setProperty(15, "block", editor.getCurrent());
			setEnabled(false);
			return;
		} else {
			// None is offered only when CSSUtils.matchesGrammar accepts the selector against the
			// editor's XML grammar.
			if (CSSUtils.matchesGrammar(editor.getXMLGrammar(), rawName))
				noneButton.setEnabled(true);
			else
				noneButton.setEnabled(false);
			if (editor.getCSS().hasProperty(15, editor.getCurrent())) {
				int displayType = ((Integer)editor.getCSS().getProperty(15, editor.getCurrent())).intValue();
				// Codes 1, 3, 4 and 999 select block, none, list-item and inherit; any other code
				// selects inline.
				switch (displayType) {
					case 1:
						blockButton.setSelected(true);
						break;
					case 3:
						noneButton.setSelected(true);
						break;
					case 4:
						listItemButton.setSelected(true);
						break;
					case 999:
						inheritButton.setSelected(true);
						break;
					default:
						inlineButton.setSelected(true);
						break;
				}
			} else {
				dummyButton.setSelected(true);
			}
		}
		ready = true;
	}


	/**
	 * Bound to one keyword per button. It writes that keyword only on SELECTED events while ready
	 * is true, so the deselection of the previous button and changes made during loading are
	 * ignored.
	 */
	private class DisplayItemListener implements ItemListener {
		private final DisplayPanel owner;

		private String value;

		DisplayItemListener(String display) {
			this.owner = DisplayPanel.this;
			value = display;
		}

		public void itemStateChanged(ItemEvent e) {
			if (owner.isReady() && e.getStateChange() == ItemEvent.SELECTED)
				owner.getEditor().getCSS().setProperty(15, value, owner.getEditor().getCurrent());
		}
	}
}
