/*
 * Lays out, on a single row, an optional label, a text field that takes all spare width and a
 * button. Listeners and the action command added through this panel go to the button, and the text
 * getters and setters go to the field, which starts read-only until setEditable changes it.
 */
package com.zalbenix.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The ButtonTextField extends the JPanel component and provides a JTextField
 * with a 'browse...' button.<br>
 *
 */
public class ButtonTextField extends JPanel
{
	public static final String ELLIPSIS = "...";
	
	/**
	 * Set only by the three-argument constructor; otherwise it stays null, so getLabelText returns
	 * null and setLabelText does nothing.
	 */
	JLabel label;
	JTextField textF;
	JButton button;

	public void setText(String text)
	{
		textF.setText(text);
	}

	public String getText()
	{
		return textF.getText();
	}

	public String getLabelText()
	{
		if (label != null)
			return label.getText();
		else
			return null;
	}

	public void setLabelText(String text)
	{
		if (label != null)
			label.setText(text);
	}

	public void setEditable(boolean state)
	{
		textF.setEditable(state);
	}

	public void addActionListener(ActionListener l)
	{
		button.addActionListener(l);
	}

	public void removeActionListener(ActionListener l)
	{
		button.removeActionListener(l);
	}

	public void setActionCommand(String ac)
	{
		button.setActionCommand(ac);
	}

	public ButtonTextField()
	{
		this("", ELLIPSIS);
	}

	public ButtonTextField(String wText)
	{
		this(wText, ELLIPSIS);
	}

	/**
	 * The text field gets RELATIVE width and weight 1, making it the next-to-last cell and giving
	 * it all extra width; the button ends the row with REMAINDER and weight 0, so it keeps its
	 * preferred width.
	 */
	public ButtonTextField(String wText, String buttonText)
	{
		super();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(layout);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.weightx = 1;
		gbc.gridy = 0;
		textF = new JTextField(wText);
		textF.setEditable(false);
		textF.setBorder(BorderFactory.createEtchedBorder());
		layout.setConstraints(textF, gbc);
		add(textF);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		button = new JButton(buttonText);
		layout.setConstraints(button, gbc);
		add(button);
	}

	/**
	 * Builds the same row as the two-argument constructor with a leading label of weight 0 and
	 * default width 1; fill BOTH stretches each component to its cell's full height.
	 */
	public ButtonTextField(String labelText, String wText, String buttonText)
	{
		super();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(layout);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 0;
		gbc.weightx = 0;
		label = new JLabel(labelText);
		label.setBorder(BorderFactory.createEtchedBorder());
		layout.setConstraints(label, gbc);
		add(label);
		gbc.weightx = 1;
		textF = new JTextField(wText);
		textF.setEditable(false);
		textF.setBorder(BorderFactory.createEtchedBorder());
		layout.setConstraints(textF, gbc);
		add(textF);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		button = new JButton(buttonText);
		layout.setConstraints(button, gbc);
		add(button);
	}
}
