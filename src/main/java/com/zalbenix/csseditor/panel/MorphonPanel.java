/*
 * Edits three properties of the current style rule: id 20 through the special text field, id 21
 * through the description field, and id 22 through a combo listing the grammar's element names.
 * loadProperties copies the stored values into the controls while updating is false, then sets it
 * to true. From then on, the three listeners write each edit straight back with setProperty. An
 * empty text field, or the blank first combo entry, removes the property instead.
 * setEnabled(false) clears the fields with updating false, so clearing removes nothing from the
 * sheet.
 */
package com.zalbenix.csseditor.panel;

import com.zalbenix.css.CSSModel;
import com.zalbenix.css.CSSUtils;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Messages;
import com.zalbenix.xml.XmlUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.css.CSSStyleRule;

/**
 * A class that display the morphon part i.e. with elements such as follow, description.
 *
 */
public class MorphonPanel extends BasePanel {

    /**
     * A reference to the general CSSEditor object
     */
    private CSSEditor editor;
    /**
     * Gate for the listeners: while false, control changes made by this class are not written to
     * the sheet. Only loadProperties sets it back to true.
     */
    private boolean updating = false;

    private JLabel specialLabel;
    private JLabel followLabel;
    private JLabel descriptionLabel;

    private JTextField specialField;
    private JComboBox followCombo;
    private JTextField descriptionField;

    /**
     * Construct the MorphonPanel.
     */
    public MorphonPanel(CSSEditor theEditor) {
	this.editor = theEditor;

	GridBagLayout      lm = new GridBagLayout();
	GridBagConstraints cm = new GridBagConstraints();

	this.setLayout(lm);

	cm.fill   = GridBagConstraints.HORIZONTAL;
	cm.insets = new Insets(5, 5, 5, 5);


	this.specialLabel     = new JLabel(Messages.getString("MORPHON_SPECIAL"));
	this.followLabel      = new JLabel(Messages.getString("MORPHON_FOLLOW"));
	this.descriptionLabel = new JLabel(Messages.getString("MORPHON_DESCRIPTION"));

	this.specialField = new JTextField();
	this.followCombo  = new JComboBox();
	this.descriptionField = new JTextField();

	cm.gridx = 0;
	cm.gridy = 0;
	cm.gridwidth  = 1;
	cm.gridheight = 1;
	cm.weightx = 0;
	// weighty is set to 1 once and never reset, so all three rows share the spare vertical space
	// equally.
	cm.weighty = 1;
	lm.setConstraints(this.specialLabel, cm);
	this.add(this.specialLabel);
	cm.gridx++;
	// Labels keep weightx 0 and editors get 1, so in each row the editor takes all the extra
	// width.
	cm.weightx = 1;
	lm.setConstraints(this.specialField, cm);
	this.add(this.specialField);


	cm.weightx = 0;
	cm.gridx = 0;
	cm.gridy++;
	lm.setConstraints(this.descriptionLabel, cm);
	this.add(this.descriptionLabel);
	cm.gridx++;
	cm.weightx = 1;
	lm.setConstraints(this.descriptionField, cm);
	this.add(this.descriptionField);


	cm.weightx = 0;
	cm.gridx = 0;
	cm.gridy++;
	lm.setConstraints(this.followLabel, cm);
	this.add(this.followLabel);
	cm.gridx++;
	cm.weightx = 1;
	lm.setConstraints(this.followCombo, cm);
	this.add(this.followCombo);

	// Listeners are attached after the controls are built and placed, so building them fires
	// nothing into the sheet.
	this.followCombo.addActionListener(new MorphonFollowListener(this));
	this.specialField.getDocument().
	    addDocumentListener(new MorphonSpecialListener(this));
	this.descriptionField.getDocument().
	    addDocumentListener(new MorphonDescriptionListener(this));
    }

    /**
     * Update the labels.
     */
    public void updateLabels() {
	this.specialLabel.setText(Messages.getString("MORPHON_SPECIAL"));
	this.followLabel.setText(Messages.getString("MORPHON_FOLLOW"));
	this.descriptionLabel.setText(Messages.getString("MORPHON_DESCRIPTION"));
    }

    /**
     * Name of this Panel.
     * @return String Name
     */
    public String getName() {
	return Messages.getString("PANE_MORPHON");
    }

    /**
     * decide whether the pane is applicable for the element, pseudo
     * class etc..
     *
     * @return true if the pane is applicable
     */
    public boolean isApplicable() {
	CSSModel theSheet = editor.getCSS();
	CSSStyleRule theStyleRule = editor.getCurrent();

	if (theSheet != null && theStyleRule != null) {
	    if (theSheet.hasProperty(21, theStyleRule) ||
		theSheet.hasProperty(20, theStyleRule) ||
		theSheet.hasProperty(22, theStyleRule)) {
		return true;
	    } else {
		return false;
	    }
	} else {
	    return false;
	}
    }

    private void clearFields() {
        followCombo.setSelectedItem("");
	specialField.setText("");
	descriptionField.setText("");
    }

    public void setEnabled(boolean e) {
        // Turning updating off before clearing keeps the listeners from treating the emptied
        // fields as deletions. It stays off until the next loadProperties.
        if(e == false) {
            this.updating = false;
            clearFields();
        }

	this.specialLabel.setEnabled(e);
	this.followLabel.setEnabled(e);
	this.descriptionLabel.setEnabled(e);
	this.specialField.setEnabled(e);
	this.followCombo.setEnabled(e);
	this.descriptionField.setEnabled(e);
    }

    /**
     * Loads the stylesheet properties that are permissible for the
     * current element into the panel.
     */
    public void loadProperties() {
        String selectorText;

	// With updating false, every event fired by clearing and refilling below reaches the listeners
	// without changing the sheet.
	this.updating = false;
        clearFields();

	// The current rule must be non-null here, since its selector text is read at once.
	CSSStyleRule theStyleRule = editor.getCurrent();
	selectorText = theStyleRule.getSelectorText();
	selectorText = selectorText.trim();

	// refill the follow combo with the elements of the grammar
	DefaultComboBoxModel model = new DefaultComboBoxModel(XmlUtils.getElementVector(editor.getXMLGrammar()));
	// The blank entry at index 0 means no follow value; MorphonFollowListener removes property 22
	// when that entry is chosen.
	model.insertElementAt("", 0);
	this.followCombo.setModel(model);

	CSSModel theSheet = editor.getCSS();

	if (theSheet.hasProperty(22, theStyleRule)) {
	    // On a non-editable JComboBox, setSelectedItem changes the selection only when the stored
	    // value equals one of the grammar element entries.
	    followCombo.setSelectedItem(theSheet.getProperty(22, theStyleRule));
	}

	if (theSheet.hasProperty(20, theStyleRule)) {
	    // getProperty's result must be a String here, or the cast throws ClassCastException.
	    specialField.setText((String)theSheet.getProperty(20, theStyleRule));
	}

	if (theSheet.hasProperty(21, theStyleRule)) {
	    descriptionField.setText((String)theSheet.getProperty(21, theStyleRule));
	}

	// Set only after all three controls hold the loaded values, so only later user edits are
	// written back.
	this.updating = true;
    }

    // listener for comboField "MORPHON_FOLLOW"
    final class MorphonFollowListener implements ActionListener {
	MorphonPanel panel;

	MorphonFollowListener(MorphonPanel panel) {
	    this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
	    // Reads the outer panel's flag, so selections made during loadProperties or setEnabled are
	    // ignored.
	    if(updating == true) {
		if(panel.followCombo.getSelectedIndex() == 0) {
		    // Index 0 is the blank entry inserted by loadProperties, so choosing it deletes the
		    // property rather than storing an empty value.
		    editor.getCSS().removeProperty(22, editor.getCurrent());
		} else {
		    editor.getCSS().setProperty(22,
				       CSSUtils.parseValue((String)followCombo.getSelectedItem()),
				       editor.getCurrent());
		}
	    }
	}
    }

    // listeners for textField "MORPHON_SPECIAL"
    final class MorphonSpecialListener implements DocumentListener {
	MorphonPanel panel;

	MorphonSpecialListener(MorphonPanel panel) {
	    this.panel = panel;
	}

	/**
	 * All three document callbacks go to one method, so typing, deleting and attribute changes all
	 * sync the whole current text.
	 */
	public void changedUpdate(DocumentEvent e) {
	    pushSpecialValue();
	}
	public void insertUpdate(DocumentEvent e) {
	    pushSpecialValue();
	}
	public void removeUpdate(DocumentEvent e) {
	    pushSpecialValue();
	}

	private void pushSpecialValue() {
	    if(updating == true) {
		// Each keystroke rewrites the property from the full text. Typing "ab" sets it from "a"
		// and then "ab"; deleting both characters leaves "", which removes property 20.
		if(specialField.getText().equals("") == true) {
		    editor.getCSS().removeProperty(20, editor.getCurrent());
		} else {
		    editor.getCSS().setProperty(20,
				       CSSUtils.parseValue(specialField.getText()),
				       editor.getCurrent());
		}
	    }
	}
    }

    // listeners for textField "MORPHON_DESCRIPTION"
    final class MorphonDescriptionListener implements DocumentListener {
	MorphonPanel panel;

	MorphonDescriptionListener(MorphonPanel panel) {
	    this.panel = panel;
	}

	public void changedUpdate(DocumentEvent e) {
	    pushDescriptionValue();
	}
	public void insertUpdate(DocumentEvent e) {
	    pushDescriptionValue();
	}
	public void removeUpdate(DocumentEvent e) {
	    pushDescriptionValue();
	}


	private void pushDescriptionValue() {
	    if(updating == true) {
		// Works like the special field but for property 21: empty text removes it, and anything
		// else is parsed and stored.
		if(descriptionField.getText().equals("") == true) {
		    editor.getCSS().removeProperty(21, editor.getCurrent());
		} else {
		    editor.getCSS().setProperty(21,
				       CSSUtils.parseValue(descriptionField.getText()),
				       editor.getCurrent());
		}
	    }
	}
    }
}
