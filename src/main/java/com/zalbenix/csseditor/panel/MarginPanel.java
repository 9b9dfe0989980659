/*
 * Builds the margin editing tab: a header at the top and, in the centre, a grid with a caption, a
 * linked editor panel, a 0–100 slider with a combo box beside it, and a side selector below.
 * Choosing an entry in the combo box updates the slider through the attached listener.
 * isApplicable reads the editor's current stylesheet and rule, which the constructor stores, to
 * decide whether the tab applies. It checks property indices 0–3 and 42, the same set
 * SummaryPanel's edit action sends to MarginTab.
 */
package com.zalbenix.csseditor.panel;

import com.zalbenix.css.CSSModel;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import org.w3c.dom.css.CSSStyleRule;

public class MarginPanel extends BasePane {
    

   public MarginPanel(CSSEditor wEditor) {
       // The single caption is set first because the unit selector below is built from it; with
       // one entry, ZeroIndexComboBox always reports index 0.
       labels = new String[] {Messages.getString("MARGIN")};
       unitSelector = new ZeroIndexComboBox(labels);
       
       editor = wEditor;
       GridBagLayout lLayout = new GridBagLayout();
       GridBagConstraints lConstraint = new GridBagConstraints();

       JLabel lLabel;
       
       JPanel favPanel = new JPanel();

       // Initialize the components
       lLabel = new JLabel(labels[0]);

       // Set layout of the panel
       setLayout(new BorderLayout());
       // Only the centre panel uses the grid layout; this panel's BorderLayout just places the
       // header and that centre panel.
       favPanel.setLayout(lLayout);

       // Create and add the header
       headerPanel = new HeaderPanel();

       sideSelector = new FixedSizeComboBox(sideItems);

       // Create the Slider
       slider = new JSlider(javax.swing.JSlider.HORIZONTAL, 0, 100, 0);
       slider.setMaximum(100);
       // Labels appear only at 0, 50 and 100, while the tick spacing of 10 gives eleven tick
       // marks.
       Dictionary lDict = new Hashtable();
       lDict.put(new Integer(0), new JLabel("0"));
       lDict.put(new Integer(50), new JLabel("50"));
       lDict.put(new Integer(100), new JLabel("100"));
       slider.setLabelTable(lDict);
       slider.setMajorTickSpacing(10);
       slider.setPaintLabels(true);
       slider.setPaintTicks(true);

       // Create the combobox
       comboBox = new JComboBox(comboItems);

       // Connect Combobox to Slider
       comboBox.addActionListener(new BasePane.ComboSelectionListener(slider, comboBox));

       // Create the link panel
       linkedControl =  new BasePane.PropertyEditorPanel(headerPanel, unitSelector, sideSelector,
                                             slider, comboBox);

       // Setup the constraints for the upper left element
       lConstraint.fill = GridBagConstraints.HORIZONTAL;
       // Fill stays HORIZONTAL for every component until the side selector, so the label, link
       // panel, slider and combo box stretch to their cell width.
       lConstraint.anchor = GridBagConstraints.NORTHWEST;
       lConstraint.insets = new Insets(5, 5, 5, 5);
       lConstraint.gridwidth = 1;
       lConstraint.gridx = 0;
       lConstraint.gridy = 0;

       // Position the label
       lLayout.setConstraints(lLabel, lConstraint);
       lConstraint.gridx = 0;
       // Together with the next increment, this places the label at (0,0) and the link panel at
       // (0,2), then the slider at (0,3), the combo box at (1,3) and the side selector at (0,4).
       lConstraint.gridy++;

       // Position the link panel
       lConstraint.gridy++;
       lLayout.setConstraints(linkedControl, lConstraint);

       // Next row
       lConstraint.gridy++;

       // Add the slider
       lConstraint.weightx = 1.0;
       lConstraint.gridwidth = 1;
       lLayout.setConstraints(slider, lConstraint);

       // Add the combobox
       lConstraint.gridx++;
       // With weight 0 on the combo box, any extra width goes to the slider, whose weight is 1.0.
       lConstraint.weightx = 0.0;
       lLayout.setConstraints(comboBox, lConstraint);

       // Add the select box
       lConstraint.gridx = 0;
       lConstraint.gridy++;
       // The side selector keeps its preferred size and is centred instead of stretched.
       lConstraint.fill = GridBagConstraints.NONE;
       lConstraint.anchor = GridBagConstraints.CENTER;
       lLayout.setConstraints(sideSelector, lConstraint);

       // Add components to panel
       add("North", headerPanel);
       // Grid positions come from the constraints already registered on lLayout, so the order of
       // these add calls does not decide placement.
       favPanel.add(linkedControl);
       favPanel.add(lLabel);
       favPanel.add(sideSelector);
       favPanel.add(slider);
       favPanel.add(comboBox);
       add("Center", favPanel);
   }
   
   

    public String getName() {
        return Messages.getString("PANE_MARGIN");
    }


    /**
     * Is the MarginPanel Tab applicable to the current style rule?
     * 
     * @return true	panel applicable
     * 		   false	panel not applicable
     */
    public boolean isApplicable() {
        CSSModel lModel = editor.getCSS();
        CSSStyleRule lSR = editor.getCurrent();

        // Returns false when there is no stylesheet or no current rule; otherwise returns true as
        // soon as the rule has any one of the five margin property indices.
        return ((lModel != null && lSR != null) && (lModel.hasProperty(42,
                                                                  lSR) ||
                                                       lModel
                                                           .hasProperty(0,
                                                                        lSR) ||
                                                       lModel
                                                       .hasProperty(1,
                                                                    lSR) ||
                                                   lModel
                                                   .hasProperty(3,
                                                                lSR) ||
                                                   lModel
                                                   .hasProperty(2,
                                                                lSR)));

    }

}
