package com.zalbenix.csseditor.panel;

import com.zalbenix.css.CssConstants;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Messages;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;

/**
 * Lists the property names of the current style rule and shows the selected one's value; Delete
 * removes properties, Edit jumps to the tab that owns the property, and unknown properties are
 * edited directly in the text field.
 */
public class SummaryPanel extends BasePanel {
  private CSSEditor editor;
  private JLabel propertiesLabel;
  private JLabel valueLabel;
  private JList propertyList;
  private JTextField valueField;
  private JButton deleteButton;
  private JButton editButton;

    public SummaryPanel(CSSEditor wEditor) {
        super();

        editor = wEditor;

        // Initialize GridbagLayout
        GridBagLayout lGridbag = new GridBagLayout();
        setLayout(lGridbag);
        GridBagConstraints lGridbagc = new GridBagConstraints();

        // Fill the grid
        lGridbagc.fill = GridBagConstraints.HORIZONTAL;

        // Default space is 5 pixels
        lGridbagc.insets = new Insets(5, 5, 5, 5);

        // Position the grid at the upper left corner
        lGridbagc.gridx = 0;
        lGridbagc.gridy = 0;

        // Span all remaining components
        lGridbagc.gridwidth = GridBagConstraints.REMAINDER;

        // Initialize grid
        lGridbagc.gridheight = 1;
        lGridbagc.weightx = 1.0;
        lGridbagc.weighty = 0.0;

        // Create the label for the List Box
        propertiesLabel = new JLabel(Messages.getString("SUMMARY_PROPERTIES_LABEL"));

        // Create the label for the Textfield
        valueLabel = new JLabel(Messages.getString("SUMMARY_VALUE_LABEL"));

        // Create the List Box for the properties
        propertyList = new JList(new DefaultListModel());
        JScrollPane listPane = new JScrollPane(propertyList);

        // Creates the delete button
        deleteButton = new JButton(Messages.getString("SUMMARY_DEL_BTT"));

        // Creates the edit button
        editButton = new JButton(Messages.getString("SUMMARY_EDIT_BTT"));

        // Create the textfield for the value
        valueField = new JTextField();
        valueField.setEditable(false);

        // Add the components to the tab pane
        lGridbag.setConstraints(propertiesLabel, lGridbagc);
        add(propertiesLabel);

        // Now add the list box
        lGridbagc.fill = GridBagConstraints.BOTH;
        // Row 1 onward: the list spans two columns and four rows, and the two buttons sit in
        // column 2 beside its first two rows.
        lGridbagc.gridy++;

        // Start new row and take 4 lines next to the key list
        lGridbagc.gridwidth = 2;
        lGridbagc.gridheight = 4;

        // Use maximum horizontal space
        lGridbagc.weightx = 1.0;

        // Use maximum vertical space
        lGridbagc.weighty = 1.0;

        lGridbag.setConstraints(listPane, lGridbagc);
        add(listPane);

        // Add the delete button
        lGridbagc.fill = GridBagConstraints.HORIZONTAL;
        // Buttons go in column 2, just right of the two-column list; weightx 0 keeps them from
        // growing wider.
        lGridbagc.gridx += 2;
        lGridbagc.gridwidth = 1;
        lGridbagc.gridheight = 1;
        lGridbagc.weightx = 0.0;
        lGridbagc.weighty = 1.0;
        lGridbag.setConstraints(deleteButton, lGridbagc);
        add(deleteButton);

        // Add the edit button
        lGridbagc.gridy++;
        lGridbag.setConstraints(editButton, lGridbagc);
        add(editButton);

        // Add the label for the text field
        lGridbagc.gridx = 0;
        // Skip the four rows the list occupies (rows 1 to 4) so the value label lands on row 5,
        // below the list.
        lGridbagc.gridy += 4;
        lGridbagc.weightx = 1.0;
        lGridbagc.weighty = 0;
        lGridbagc.gridwidth = GridBagConstraints.REMAINDER;
        lGridbag.setConstraints(valueLabel, lGridbagc);
        add(valueLabel);

        // Finally add the text field
        lGridbagc.gridy++;
        lGridbag.setConstraints(valueField, lGridbagc);
        add(valueField);

        // Add listener to the delete button
        final class DeleteAction implements ActionListener {
            private final SummaryPanel owner;

            DeleteAction(SummaryPanel owner) {
                this.owner = owner;
            }

            public void actionPerformed(ActionEvent wEvent) {
                // Each call re-reads the list and editor through the owner, so the handler always
                // acts on the current model and style rule.
                DefaultListModel lModel = (DefaultListModel)SummaryPanel.getPropertyList(owner).getModel();

                // Delete the selected elements from the model, if any.
                // Otherwise, do nothing
                if (!SummaryPanel.getPropertyList(owner).isSelectionEmpty()) {
                    // getSelectedIndices is ascending, and every removal shifts later elements up
                    // by one; subtracting x corrects for the x removals already made. For example,
                    // indices {2, 5} remove element 2, then element 5 - 1 = 4.
                    int[] lSelectedIndices = SummaryPanel.getPropertyList(owner).getSelectedIndices();

                    // Delete
                    for (int x = 0; x < lSelectedIndices.length; x++) {
                        // Delete all properties associated to the key.
                        SummaryPanel.getEditor(owner).getCSS().removeProperty((String)lModel.getElementAt(lSelectedIndices[x]
                                                                                        - x),
                                        SummaryPanel.getEditor(owner).getCurrent());

                        // Delete the key from the list
                        lModel.removeElementAt(lSelectedIndices[x] - x);
                    }

                    // Clear selection
                    SummaryPanel.getPropertyList(owner).clearSelection();
                    // The deleted property's value must not stay in the field after removal.
                    SummaryPanel.getValueField(owner).setText("");
                }
            }
        }
        deleteButton.addActionListener(new DeleteAction(this));

        // Add listener to the edit button
        final class EditAction implements ActionListener {
            private final SummaryPanel owner;

            EditAction(SummaryPanel owner) {
                this.owner = owner;
            }

            public void actionPerformed(ActionEvent wEvent) {
                // Select the correct panel, depending on the selected property
                if (SummaryPanel.getPropertyList(owner).isSelectionEmpty()) {
                    return;
                }
                String lValue = (String)SummaryPanel.getPropertyList(owner).getSelectedValue();

                // Case numbers are positions in CssConstants.PROPERTY_NAMES; each group must match
                // the indices a tab handles, for example 0 to 3 and 42 are the same ones
                // MarginPanel.isApplicable tests. 999 (not found) falls through to default and
                // does nothing.
                switch (SummaryPanel.findPropertyIndex(owner, lValue)) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 42: {
                    // Select the margin panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).MarginTab);
                }
                    break;
                case 4:
                case 10:
                case 13:
                case 14: {
                    // Select the text panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).TextTab);
                }
                    break;
                case 5:
                case 51: {
                    // Select the Visual panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).VisualTab);
                }
                    break;
                case 6:
                case 7:
                case 16: {
                    // Select the color panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).ColorTab);
                }
                    break;
                case 8:
                case 9:
                case 11:
                case 12: {
                    // Select the font panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).FontTab);
                }
                    break;
                case 15: {
                    // Select the Display panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).DisplayTab);
                }
                    break;
                case 17:
                case 59:
                case 61: {
                    // Select the list panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).ListTab);
                }
                    break;
                case 18:
                case 19: {
                    // Select the empty panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).EmptyTab);
                }
                    break;
                case 20:
                case 21:
                case 22: {
                    // Select the Morphon panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).MorphonTab);
                }
                    break;
                case 23: {
                    // Select the content panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).ContentTab);
                }
                    break;
                case 24:
                case 25:
                case 26:
                case 27:
                case 43: {
                    // Select the Padding panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).PaddingTab);
                }
                    break;
                case 28:
                case 29:
                case 30:
                case 31:
                case 40:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50: {
                    // Select the border panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).BorderTab);
                }
                    break;
                case 32:
                case 33:
                case 34:
                case 35:
                case 45: {
                    // Select the border color panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).BorderColorTab);
                }
                    break;
                case 36:
                case 37:
                case 38:
                case 39:
                case 41: {
                    // Select the border style panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).BorderStyleTab);
                }
                    break;
                case 44: {
                    // Select the plugin panel
                    SummaryPanel.getEditor(owner).displayPanel(SummaryPanel.getEditor(owner).PluginTab);
                }
                    break;
                // Unmapped or unknown properties leave the current tab unchanged.
                default :
                }
            }
        }
        editButton.addActionListener(new EditAction(this));

        // Add listener to the list box
        final class SelectionHandler implements ListSelectionListener {
            private final SummaryPanel owner;

            SelectionHandler(SummaryPanel owner) {
                this.owner = owner;
            }

            public void valueChanged(ListSelectionEvent wEvent) {
                // Editing is reset on every selection change and is turned back on only for
                // unknown properties below.
                SummaryPanel.getValueField(owner).setEditable(false);

                // If there is no selection, then
                // clear the text field and disable
                // the buttons...
                if (SummaryPanel.getPropertyList(owner).isSelectionEmpty()) {
                    SummaryPanel.getDeleteButton(owner).setEnabled(false);
                    SummaryPanel.getEditButton(owner).setEnabled(false);
                    SummaryPanel.getValueField(owner).setText(""); /* Clear field */
                } else {
                    SummaryPanel.getDeleteButton(owner).setEnabled(true);

                    String lE =
                        (String)SummaryPanel.getPropertyList(owner).getSelectedValue();

                    // Unknown properties can only be edited in the text field
                    if (SummaryPanel.findPropertyIndex(owner, lE) == 999) {
                        SummaryPanel.getEditButton(owner).setEnabled(false);
                        SummaryPanel.getValueField(owner).setEditable(true);
                    } else {
                        SummaryPanel.getEditButton(owner).setEnabled(true);
                    }

                    // Fill the text field with the selected value
                    String wRealValue = SummaryPanel.getEditor(owner).getCSS().getPropertyValue(lE, SummaryPanel.getEditor(owner).getCurrent());
                    
                    // No value: show an empty field
                    if(wRealValue == null){
                        // A null value would otherwise reach setText; an empty field is shown
                        // instead.
                        wRealValue = new String("");
                    }
                    SummaryPanel.getValueField(owner).setText(wRealValue);
                }
            }
        }

        final class ValueKeyAdapter extends KeyAdapter {
          private final SummaryPanel owner;

          ValueKeyAdapter(SummaryPanel owner) {
              this.owner = owner;
          }

          /**
           * Every key release writes the whole field text to the selected property of the current
           * rule. Any exception during the write turns the field red; a successful write restores
           * white.
           */
          public void keyReleased(KeyEvent wKE) {
              try{
                  SummaryPanel.getEditor(owner).getCurrent().getStyle().setProperty(
                      (String)SummaryPanel.getPropertyList(owner).getSelectedValue(),
                      SummaryPanel.getValueField(owner).getText(), null);
              } catch (Exception cssE){
                  SummaryPanel.getValueField(owner).setBackground(Color.red);
                  return;
              } 
              SummaryPanel.getValueField(owner).setBackground(Color.white);
          }
      }
        propertyList.addListSelectionListener(new SelectionHandler(this));
        valueField.addKeyListener(new ValueKeyAdapter(this));
    }

    /**
     * Static accessors used by the local listener classes to reach the panel's private fields
     * through their owner reference.
     */
    static JList getPropertyList(SummaryPanel owner) {
        return owner.propertyList;
    }
    static CSSEditor getEditor(SummaryPanel owner) {
        return owner.editor;
    }
    static JTextField getValueField(SummaryPanel owner) {
        return owner.valueField;
    }
    static int findPropertyIndex(SummaryPanel owner, String wProperty) {
        return owner.indexOfProperty(wProperty);
    }
    static JButton getDeleteButton(SummaryPanel owner) {
        return owner.deleteButton;
    }
    static JButton getEditButton(SummaryPanel owner) {
        return owner.editButton;
    }


    /**
     * Update labels
     */
    public void updateLabels() {
        // Update all the labels
        propertiesLabel.setText(Messages.getString("SUMMARY_PROPERTIES_LABEL"));
        valueLabel.setText(Messages.getString("SUMMARY_VALUE_LABEL"));
        deleteButton.setText(Messages.getString("SUMMARY_DEL_BTT"));
        editButton.setText(Messages.getString("SUMMARY_EDIT_BTT"));
    }

    /**
     * 
     * @return the panel name
     */
    public String getName() {
        return Messages.getString("PANE_SUMMARY");
    }

    /**
     * Linear search of CssConstants.PROPERTY_NAMES; returns the first matching position, or 999
     * when the name is absent. wProperty must not be null, or equals throws.
     */
    private int indexOfProperty(String wProperty) {
        int lResult = 999; // Means not found...
        for (int x = 0; x < CssConstants.PROPERTY_NAMES.length; x++) {
            if (wProperty.equals(CssConstants.PROPERTY_NAMES[x])) {
                lResult = x;
                break;
            }
        }

        return lResult;
    }

    /**
     * Test if the panel is applicable : i.e. if at least one property exist for
     * this panel.
     * 
     * @return true : applicable false : not applicable
     */
    public boolean isApplicable() {
        // Always false, so this panel never reports itself as applicable from its own properties.
        return false;
    }

    /**
     * Clears the property list and the value field.
     */
    private void clearList() {
        // Clears the Properties List
        ((DefaultListModel)propertyList.getModel()).removeAllElements();

        // Clears the ValueField
        valueField.setText("");
    }

    /**
     * Set the controls on the panel to enabled or disabled Call with TRUE to
     * enable the controls Call with FALSE to disable controls
     * 
     * @param wState :
     *            true if the panel are enabled, false for disabled.
     */
    public void setEnabled(boolean wState) {
        // Only disabling clears the list; enabling keeps it as it is and waits for loadProperties.
        if (!wState) // Disabled panel
            clearList();

        propertiesLabel.setEnabled(wState);
        valueLabel.setEnabled(wState);
        // Buttons are always disabled here, whatever wState is; the selection handler enables them
        // once a property is selected.
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);
        valueField.setEnabled(wState);
        propertyList.setEnabled(wState);
    }
    /**
     * Read all the properties for the current style rule
     * 
     * The property names are added to the list box
     * 
     */

    public void loadProperties() {
        // Clearing the property list
        clearList();

        // The list is filled first from the current rule's own declaration, then from the first
        // rule in the CSS model with the same selector text; a name in both appears twice.
        CSSStyleDeclaration lSD =
            editor.getCurrent().getStyle();

        // Fill the list with all properties names
        DefaultListModel lModel = (DefaultListModel)propertyList.getModel();

        // Fill the list from the StyleRule
        for (int x = 0; x < lSD.getLength(); x++) {
            lModel.addElement(lSD.item(x));
        }

        CSSStyleRule[] lStyleRules =
            editor.getCSS().getStyleRules(editor.getCurrent().getSelectorText(),
                                    false);

        // No matching model rule: only the current rule's properties stay in the list. lStyleRules
        // must not be empty, since index 0 is read once it is non-null.
        if (lStyleRules == null || lStyleRules[0] == null) {
            return;
        }

        lSD = lStyleRules[0].getStyle();

        // Fill the list from the StyleRule
        for (int x = 0; x < lSD.getLength(); x++) {
            lModel.addElement(lSD.item(x));
        }
    }
}
