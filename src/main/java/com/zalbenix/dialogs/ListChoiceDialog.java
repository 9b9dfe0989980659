package com.zalbenix.dialogs;

import com.zalbenix.ui.PrefixSearchList;
import com.zalbenix.utils.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A modal dialog for handling lists. Selection mode in the list may be
 * configured.
 */
public class ListChoiceDialog extends JDialog
  implements ActionListener
{
    /**
     * The <b>PrefixSearchList</b>.
     */
    PrefixSearchList list;
    
    /**
     * The <b>JLabel</b>.
     */
    JLabel messageLabel;
    
    /**
     * The OK-<b>JButton</b>.
     */
    JButton okButton;
    
    /**
     * The Cancel-<b>JButton</b>.
     */
    JButton cancelButton;

    /**
     * The <b>JRadioButton</b> selecting the first sort mode of the
     * <b>PrefixSearchList</b>.
     */
    JRadioButton firstRadio;

    /**
     * The <b>JRadioButton</b> selecting the second sort mode of the
     * <b>PrefixSearchList</b>.
     */
    JRadioButton secondRadio;

    /**
     * The <b>JRadioButton</b> selecting the third sort mode of the
     * <b>PrefixSearchList</b>.
     */
    JRadioButton thirdRadio;

    /**
     * Whether the dialog was closed with the OK-button and a selection.
     */
    public boolean accepted = false;

    /**
     * The parent <b>Component</b> of this dialog.
     */
    Component parentComponent;

    /**
     * Constant 0, the first sort mode of the <b>PrefixSearchList</b>.
     */
    private static final int OPTION_ZERO = 0;
    
    /**
     * Constant 1, the second sort mode of the <b>PrefixSearchList</b>.
     */
    private static final int OPTION_ONE = 1;
    
    /**
     * Constant 2, the third sort mode of the <b>PrefixSearchList</b>.
     */
    private static final int OPTION_TWO = 2;
    
    /**
     * Constant 3.
     */
    private static final int OPTION_THREE = 3;
    
    /**
     * Constant 4.
     */
    private static final int OPTION_FOUR = 4;
    
    /**
     * Constant 5.
     */
    private static final int OPTION_FIVE = 5;
    
    /**
     * Constructor.
     * 
     * @param inParent Parent <b>Component</b>.
     * @param inList The <b>PrefixSearchList</b>.
     */
    protected ListChoiceDialog (Component inParent, 
        PrefixSearchList inList)
    {
        parentComponent = inParent;
        list = inList;
        // Modal, so show blocks the caller until hide is called, and accepted can be read
        // afterwards.
        setModal(true);
    }
    
    /**
     * Finds out what was pressed.
     * 
     * @param inActionEvent The <b>ActionEvent</b>.
     */
    public void actionPerformed(ActionEvent inActionEvent)
    {
        Object source = inActionEvent.getSource();
		if(source == okButton)
		{
		    // OK with no selection does nothing and leaves the dialog open.
		    if(list.getSelectedValue() != null)
		    {			
				accepted = true;
				hide();
		    }	
		}
		else if(source == cancelButton)
		{
		    accepted = false;
			hide();
		}
		else if(source == firstRadio)
		{
		    // Each radio button maps to one sort mode; the values must match those checked in
		    // buildLayout.
		    list.applySortMode (OPTION_ZERO);
		}
		else if(source == secondRadio)
		{
		    list.applySortMode (OPTION_ONE);
		}
		else if(source == thirdRadio)
		{
		    list.applySortMode (OPTION_TWO);			
		}
    }
    
	/**
	 * Creates a dialog to enable single-selection in a <b>List</b>.
	 *
	 * @param inParent The parent <b>Component</b> of the dialog.
	 * @param inVector <b>Vector</b> of option Strings to fill the <b>List</b>.
	 * @param inMessages The messages used for the dialog texts.
	 * @param inKeys Names in Command-table for button and list dialog texts.
	 */
	public static ListChoiceDialog createSingleSelectionDialog (
	    Component inParent, Vector inVector, Messages inMessages, 
	    String[] inKeys)
	{
	    PrefixSearchList psl = new PrefixSearchList(inVector);
		// Single selection keeps getSelectedValue to one chosen item.
		psl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListChoiceDialog dialog = new ListChoiceDialog(inParent, psl);
		// inKeys needs at least three entries here: message, OK and Cancel texts.
		dialog.buildLayout(inMessages, inKeys, false);
		return dialog;
	}
	

	/**
	 * Returns the selected value in this dialog if one was chosen.
	 * 
	 * @return The selection made in this dialog.
	 */
	public Object getSelectedValue()
	{
	    return list.getSelectedValue();
	}
	
	/**
	 * Creates a dialog with a <b>List</b> and radio buttons for its sort modes.
	 *
	 * @param inParent The parent <b>Component</b> of the dialog.
	 * @param inVector <b>Vector</b> of option Strings to fill the <b>List</b>.
	 * @param inMessages The messages used for the dialog texts.
	 * @param inKeys Names in Command-table for button and list dialog texts.
	 */
	public static ListChoiceDialog createOptionsDialog (Component inParent, 
	    Vector inVector, Messages inMessages, String[] inKeys)
	{
	    PrefixSearchList psl = new PrefixSearchList(inVector);
		ListChoiceDialog dialog = new ListChoiceDialog(inParent, psl);
		// With options, inKeys needs six entries; indexes 3 to 5 label the sort mode buttons.
		dialog.buildLayout(inMessages, inKeys, true);
		return dialog;
	}    

	/**
	 * Composes the layout for the dialog.
	 *
	 * @param inMessages Labels to use.
	 * @param inKeys Additionally needed message texts.
	 * @param inWithOptions Whether the dialog should have the three sort mode
	 * radio buttons.
	 */
	protected void buildLayout (Messages inMessages, String[] inKeys,
	    boolean inWithOptions)
	{
        // close dialog on ESCAPE
        final class EscapeKeyListener extends KeyAdapter
        {
            private final ListChoiceDialog dialog;
    
            EscapeKeyListener (ListChoiceDialog inDialog)
            {
                super();
                dialog = inDialog;
            }
    
            public void keyPressed (KeyEvent inEvent)
            {
                if (inEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dialog.accepted = false;
                    dialog.hide();
                }
            }
        }
        // The listener is on the dialog and on the list, which has the key focus.
        EscapeKeyListener escapeListener = new EscapeKeyListener(this);
        addKeyListener (escapeListener);
        list.addKeyListener (escapeListener);

		// retrieve content pane
		Container content = getContentPane();

		// initialize GridBagLayout
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints lc = new GridBagConstraints();
		content.setLayout(layout);

		// message
		messageLabel = new JLabel (inMessages.getString (inKeys[0]));
		lc.gridwidth = 1;
		lc.gridx = 0;
		lc.gridy = 0;
		lc.insets = new Insets (8, 8, 8, 8);
		layout.setConstraints (messageLabel, lc);
		content.add (messageLabel);

		// list
		JScrollPane pane = new JScrollPane (list);
		// The list spans the rest of the row and takes all extra space when resized.
		lc.gridy = 1;
		lc.gridwidth = GridBagConstraints.REMAINDER;
		lc.fill = GridBagConstraints.BOTH;
		lc.weightx = 1.0;
		lc.weighty = 1.0;
		layout.setConstraints (pane, lc);
		content.add (pane);

		if (inWithOptions)
		{
		    firstRadio = new JRadioButton(inMessages.getString(inKeys[3]));
		    firstRadio.addActionListener(this);
		    secondRadio = new JRadioButton(inMessages.getString(inKeys[4]));
		    secondRadio.addActionListener(this);
		    thirdRadio = new JRadioButton(inMessages.getString(inKeys[5]));
		    thirdRadio.addActionListener(this);
            // Preselects the button for the list's current mode; any other mode leaves none
            // selected.
            switch (list.getSortMode())
            {
                case OPTION_ZERO:
                    firstRadio.setSelected(true);
                    break;
		                
                case OPTION_ONE:
                    secondRadio.setSelected(true);
                    break;
		                
                case OPTION_TWO:
                    thirdRadio.setSelected(true);
                    break;
		                
                default:
                    break;
            }
            lc.gridwidth = 1;
            lc.gridx = 0;
            // The three radio buttons share one row in columns 0 to 2.
            ++lc.gridy;
            lc.anchor = GridBagConstraints.WEST;
            layout.setConstraints(firstRadio, lc);
            content.add(firstRadio);
            ++lc.gridx;
            layout.setConstraints(secondRadio, lc);
            content.add(secondRadio);
            ++lc.gridx;
            layout.setConstraints(thirdRadio, lc);
            content.add(thirdRadio);
            // The group makes the three buttons mutually exclusive.
            ButtonGroup buttonGroup = new ButtonGroup();
		    buttonGroup.add(firstRadio);
		    buttonGroup.add(secondRadio);
		    buttonGroup.add(thirdRadio);

		}

		// OK-button
		okButton = new JButton(inMessages.getString(inKeys[1]));
		okButton.addActionListener(this);
		// The mnemonic is the first letter of the text, so an empty label throws here.
		okButton.setMnemonic(okButton.getText().charAt(0));
		// Enter triggers OK, which still needs a selection to close.
		getRootPane().setDefaultButton(okButton);		
		lc.weightx = 0.1;
		++lc.gridy;
		// OK sits in column 2 and Cancel in column 3 at the bottom right.
		lc.gridx = 2;
		lc.fill = GridBagConstraints.NONE;
		lc.anchor = GridBagConstraints.SOUTHEAST;
		lc.gridwidth = GridBagConstraints.RELATIVE;
		layout.setConstraints(okButton, lc);
		content.add (okButton);

		// Cancel-button
		cancelButton = new JButton(inMessages.getString(inKeys[2]));
		cancelButton.setMnemonic(cancelButton.getText().charAt(0));		
		cancelButton.addActionListener(this);
		lc.gridwidth = GridBagConstraints.REMAINDER;
		lc.weightx = 0.0;
		lc.gridx = 3;
		layout.setConstraints(cancelButton, lc);
		content.add(cancelButton);

		// Sizing happens before placement so centering uses the final size.
		pack();
		if (parentComponent != null)
		{
	        setLocationRelativeTo (parentComponent);
		}
	}
	
	/**
	 * Sets a <b>PrefixSearchList</b> to have a select an item programmatically.
	 * 
	 * @param inSelection The selected value in the list.
	 */
	public void setSelectedValue (Object inSelection)
	{
	    // true scrolls the list so the selection is visible.
	    list.setSelectedValue (inSelection, true);
	}


}
