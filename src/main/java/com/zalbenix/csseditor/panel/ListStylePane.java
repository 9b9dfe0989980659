/*
 * Builds a Swing pane that shows and edits the list style of one rule. A group of radio buttons
 * writes property 17 of the editor's CSS model for the editor's current rule. A text field with a
 * browse dialog holds an image URL read from property 59. loadProperties copies model values into
 * the controls, and the loaded flag stays false while it runs so that listeners ignore the
 * selection changes it makes itself. Once loaded, selecting a button sends its keyword string to
 * the model, while Reset selects a hidden button and removes property 61 from the rule.
 */
package com.zalbenix.csseditor.panel;

import com.zalbenix.css.CSSModel;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.ImageChooserDialog;
import com.zalbenix.csseditor.utils.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.w3c.dom.css.CSSStyleRule;

/**
 * Pane to edit the list style properties.
 */
public class ListStylePane extends BasePanel {
    /**
     * Source of both the CSS model and the current rule; every read and write in the pane goes
     * through it, so the rule edited is whatever the editor reports at the moment of the event.
     */
    private CSSEditor editor = null;
    /**
     * False until loadProperties finishes; the item listeners and the browse action check it, so
     * filling the controls from the model does not write values back into the model.
     */
    private boolean loaded = false;

    private JRadioButton noneButton;
    private JRadioButton discButton;
    private JRadioButton circleButton;
    private JRadioButton decimalButton;
    private JRadioButton decimalLeadingZeroButton;
    private JRadioButton squareButton;
    private JRadioButton upperRomanButton;
    private JRadioButton lowerRomanButton;
    private JRadioButton upperAlphaButton;
    private JRadioButton lowerAlphaButton;
    private JRadioButton inheritButton;
    /**
     * Shares the button group but is never added to the panel; selecting it clears the visible
     * selection, which a ButtonGroup cannot otherwise do once a button has been chosen.
     */
    private JRadioButton dummyButton;
    private JButton resetButton;
    private JButton browseButton;
    private JLabel imageLabel;
    private JTextField imageUrlField;
    
    public ListStylePane(CSSEditor editor2) {
        this.editor = editor2;

        // One constraints object is reused for every cell; setConstraints takes a copy of the
        // current values, so later changes to gridx, gridy or gridwidth affect only components
        // placed afterwards.
        GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 100;
        constraints.weighty = 100;
        
        noneButton = new JRadioButton("None");
        discButton = new JRadioButton("Disc");
        squareButton = new JRadioButton("Square");
        circleButton = new JRadioButton("Circle");
        decimalLeadingZeroButton = new JRadioButton("Decimal Leading Zero");
        upperRomanButton = new JRadioButton("Upper Roman");
        lowerRomanButton = new JRadioButton("Lower Roman");
        decimalButton = new JRadioButton("Decimal");
        upperAlphaButton = new JRadioButton("Upper Alpha");
        lowerAlphaButton = new JRadioButton("Lower Alpha");
        dummyButton = new JRadioButton("Dummy");
        inheritButton = new JRadioButton("Inherit");
        resetButton = new JButton("Reset");

        // Visible buttons fill a three-column grid row by row: gridx is bumped after each button,
        // and is reset to 0 with gridy advanced for each new row, giving rows 0 to 3.
        gridbag.setConstraints(noneButton, constraints);
        add(noneButton);
        constraints.gridx++;
        gridbag.setConstraints(discButton, constraints);
        add(discButton);
        constraints.gridx++;
        gridbag.setConstraints(squareButton, constraints);
        add(squareButton);

        constraints.gridx = 0;
        constraints.gridy++;

        gridbag.setConstraints(circleButton, constraints);
        add(circleButton);
        constraints.gridx++;
        gridbag.setConstraints(lowerRomanButton, constraints);
        add(lowerRomanButton);
        constraints.gridx++;
        gridbag.setConstraints(upperRomanButton, constraints);
        add(upperRomanButton);

        constraints.gridx = 0;
        constraints.gridy++;

        gridbag.setConstraints(decimalButton, constraints);
        add(decimalButton);
        constraints.gridx++;
        gridbag.setConstraints(decimalLeadingZeroButton, constraints);
        add(decimalLeadingZeroButton);
        constraints.gridx++;
        gridbag.setConstraints(lowerAlphaButton, constraints);
        add(lowerAlphaButton);

        constraints.gridx = 0;
        constraints.gridy++;

        gridbag.setConstraints(upperAlphaButton, constraints);
        add(upperAlphaButton);

        constraints.gridx = 0;
        constraints.gridy++;
        // Reset spans all three columns on row 4.
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.SOUTH;
        gridbag.setConstraints(resetButton, constraints);
        add(resetButton);

        // Selecting the hidden button first leaves no visible choice shown; the other buttons then
        // only fire DESELECTED, which ListStyleItemListener ignores, so the only model change is
        // removing property 61 from the current rule.
        class ResetAction implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                dummyButton.setSelected(true);
                editor.getCSS()
                    .removeProperty(
                        61,
                        editor.getCurrent());
            }
        }

        resetButton.addActionListener(new ResetAction());

        // All twelve radio buttons, including the hidden one and Inherit, share one group, so at
        // most one of them is selected at a time.
        ButtonGroup displayBG = new ButtonGroup();
        displayBG.add(noneButton);
        displayBG.add(discButton);
        displayBG.add(upperRomanButton);
        displayBG.add(decimalButton);
        displayBG.add(dummyButton);
        displayBG.add(inheritButton);

        displayBG.add(squareButton);
        displayBG.add(circleButton);
        displayBG.add(lowerRomanButton);
        displayBG.add(decimalLeadingZeroButton);
        displayBG.add(upperAlphaButton);
        displayBG.add(lowerAlphaButton);

        // Each button except the hidden one gets a listener carrying the keyword string written to
        // property 17; dummyButton has none, so selecting it never writes to the model.
        noneButton.addItemListener(
            new ListStyleItemListener("none"));
        discButton.addItemListener(
            new ListStyleItemListener("disc"));
        upperRomanButton.addItemListener(
            new ListStyleItemListener("upper-roman"));
        decimalButton.addItemListener(
            new ListStyleItemListener("decimal"));
        inheritButton.addItemListener(
            new ListStyleItemListener("inherit"));
        squareButton.addItemListener(
            new ListStyleItemListener("square"));
        circleButton.addItemListener(
            new ListStyleItemListener("circle"));
        lowerRomanButton.addItemListener(
            new ListStyleItemListener("lower-roman"));
        decimalLeadingZeroButton.addItemListener(
            new ListStyleItemListener("decimal-leading-zero"));
        upperAlphaButton.addItemListener(
            new ListStyleItemListener("upper-alpha"));
        lowerAlphaButton.addItemListener(
            new ListStyleItemListener("lower-alpha"));

        
        JPanel imagePanel = new JPanel();
        imageLabel = new JLabel(Messages.getString("LIST_STYLE_IMAGE_LABEL"));
        imageUrlField = new JTextField();
        browseButton = new JButton(Messages.getString("LIST_STYLE_IMAGE_BUTTON"));
        constraints.gridx = 0;
        // The image row sits at gridy 6, below the reset row, and spans the three columns.
        constraints.gridy = 6;
        constraints.weightx = 1;
        constraints.gridwidth = 3;
        gridbag.setConstraints(imagePanel, constraints);
        add(imagePanel);

        GridBagLayout imageGridbag = new GridBagLayout();
        imagePanel.setLayout(imageGridbag);
        // The same constraints object is reset for the inner layout: the label and the browse
        // button keep their preferred width (weightx 0), while the URL field, with weightx 1,
        // takes the extra width.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;

        imageGridbag.setConstraints(imageLabel, constraints);
        imagePanel.add(imageLabel);

        constraints.gridx++;
        constraints.weightx = 1;

        imageGridbag.setConstraints(imageUrlField, constraints);
        imagePanel.add(imageUrlField);

        constraints.gridx++;
        constraints.weightx = 0;

        imageGridbag.setConstraints(browseButton, constraints);
        imagePanel.add(browseButton);


        imageUrlField.getDocument().addDocumentListener(new ImageUrlListener());
        class BrowseAction implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                // Does nothing while loaded is false, that is, before the first load completes or
                // while a load is running.
                if (loaded) {
                    ImageChooserDialog imageChooser = 
                        new ImageChooserDialog(editor, true);
                    // A non-empty field seeds the dialog with the current path; the field is only
                    // overwritten when the dialog returns a non-null path, so a null result leaves
                    // the previous text.
                    if (!"".equals(imageUrlField.getText())) {
                        imageChooser.setImagePath(imageUrlField.getText());
                    }
                    imageChooser.show();
                    String imagePath = imageChooser.getImagePath();
                    if (imagePath != null) {
                        imageUrlField.setText(imagePath);
                    }
                }
            }
        }
        browseButton.addActionListener(new BrowseAction());
    }

    /**
     * Refreshes only the two texts taken from Messages; the radio button and Reset captions are
     * fixed strings and keep their text.
     */
    public void updateLabels() {
        imageLabel.setText(Messages.getString("LIST_STYLE_IMAGE_LABEL"));
        browseButton.setText(Messages.getString("LIST_STYLE_IMAGE_BUTTON"));
    }


    /**
     * Returns the name of the property pane.
     */
    public String getName() {
        return Messages.getString("PANE_LIST");
    }


     /**
     * Returns true if the property pane can be applied to the current style
     * rule.
     */
    public boolean isApplicable() {
        // Both the model and the current rule must exist; the pane then applies when the rule has
        // a value for property 17 or for property 59, so a rule with only an image still counts.
        CSSModel css = editor.getCSS();
        CSSStyleRule cssrule = editor.getCurrent();

        if(css == null || cssrule == null) {
            return false;
        }

        return (css.getProperty(17,
                        cssrule) != null
                        || css.getProperty(59,
                        cssrule) != null);
    }


    /**
     * Sets the whole property pane to enabled or disabled.
     */
    public void setEnabled(boolean enabled) {
        // Toggles every control that is placed on the panel; the hidden dummy button is left as it
        // is.
        noneButton.setEnabled(enabled);
        discButton.setEnabled(enabled);
        upperRomanButton.setEnabled(enabled);
        decimalButton.setEnabled(enabled);
        inheritButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        squareButton.setEnabled(enabled);
        circleButton.setEnabled(enabled);
        lowerRomanButton.setEnabled(enabled);
        decimalLeadingZeroButton.setEnabled(enabled);
        upperAlphaButton.setEnabled(enabled);
        lowerAlphaButton.setEnabled(enabled);
        imageUrlField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        imageLabel.setEnabled(enabled);
    }

    
    /**
     * Updates the panel with the current style rule.
     */
    public void loadProperties() {
        // Cleared first so the setSelected and setText calls below fire listeners that see loaded
        // as false and do not write back to the model.
        loaded = false;

        // The model returns property 17 as an Integer code that maps to one button; any code not
        // listed, such as 0 or 8, falls to the default branch and shows None.
        if ((Integer) editor.getCSS()
                .getProperty(17, editor.getCurrent()) != null) {
            Integer type
                = (Integer) editor.getCSS()
                    .getProperty(17,
                            editor.getCurrent());
            switch (type.intValue()) {
                case 1: {
                    discButton.setSelected(true);
                    break;
                }
                case 2: {
                    circleButton.setSelected(true);
                    break;
                }
                case 3: {
                    squareButton.setSelected(true);
                    break;
                }
                case 4: {
                    decimalButton.setSelected(true);
                    break;
                }
                case 5: {
                    decimalLeadingZeroButton.setSelected(true);
                    break;
                }
                case 6: {
                    lowerRomanButton.setSelected(true);
                    break;
                }
                case 7: {
                    upperRomanButton.setSelected(true);
                    break;
                }
                case 9: {
                    lowerAlphaButton.setSelected(true);
                    break;
                }
                case 10: {
                    upperAlphaButton.setSelected(true);
                    break;
                }
                // Code 999 is the only value outside the range 1 to 10 that has its own button.
                case 999: {
                    inheritButton.setSelected(true);
                    break;
                }
                default: {
                    noneButton.setSelected(true);
                }
            }
        }
        else {
            // When the rule has no value for property 17, the hidden button is selected so that no
            // visible choice appears set.
            dummyButton.setSelected(true);
        }

        // Cleared first so a rule without property 59 does not keep the previous rule's URL.
        imageUrlField.setText("");
        if (editor.getCSS().getProperty(59, editor.getCurrent()) != null) {
            ImageIcon image
                = (ImageIcon) editor.getCSS()
                    .getProperty(59,
                            editor.getCurrent());
            
            if (image != null) {
                // The image's description holds the CSS text; when it contains url( the first four
                // characters and the last one are cut, so url(bullet.png) gives bullet.png, and
                // otherwise the trimmed text is shown as it is.
                String url = image.getDescription().trim();
                if (url.indexOf("url(") != -1) {
                    url = url.substring(4, url.length()-1);
                }
                imageUrlField.setText(url);
            }
        }

        // Set last so that user edits from here on are written to the model.
        loaded = true;
    }


    /**
     * Writes one fixed keyword for the button it is bound to at construction.
     */
    private class ListStyleItemListener implements ItemListener {
        private String value = null;

        ListStyleItemListener(String value) {
            this.value = value;
        }
        
        public void itemStateChanged(ItemEvent e) {
            // Only selection events after a load count: a change in the group fires DESELECTED on
            // the old button and SELECTED on the new one, so each user click writes property 17
            // once, with the new button's keyword, to the rule that is current at that moment.
            if (loaded && e.getStateChange() == ItemEvent.SELECTED) {
                editor.getCSS()
                    .setProperty(
                        17,
                        value,
                        editor.getCurrent());
            }
        }
    }
}
