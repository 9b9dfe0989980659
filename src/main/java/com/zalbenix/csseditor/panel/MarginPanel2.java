/*
 * Builds a pane for the current style rule, with a header above a grid that holds a caption, a
 * PropertyEditorPanel, a slider paired with a value combo box, and a fixed-size combo box. The
 * header, both combo boxes and the slider are all passed to the PropertyEditorPanel. The value
 * combo box reaches the slider through a ComboSelectionListener. isApplicable uses the editor's
 * model and current rule to decide whether the pane applies.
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
import javax.swing.SwingConstants;

import org.w3c.dom.css.CSSStyleRule;

public class MarginPanel2 extends BasePane {
	/** Constructor */
	public MarginPanel2(CSSEditor editor) {
		// There is only one caption, and the label below reads labels[0]. PresetComboBox reports
		// index 4 as selected whatever the user picks.
		labels = new String[] { Messages.getString("BORDER_COLOR") }; //$NON-NLS-1$
		presetCombo = new PresetComboBox(labels);
		this.editor = editor;

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel contentPanel = new JPanel();

		JLabel label = new JLabel(labels[0]);

		setLayout(new BorderLayout());
		contentPanel.setLayout(gridbag);

		this.header = new HeaderPanel();

		sizeCombo = new SizedComboBox(sizes);

		// The range is 0 to 100 both at construction and after setMaximum, so the label keys 0, 50
		// and 100 match their texts. Major spacing of 10 paints 11 ticks.
		slider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 0);
		slider.setMaximum(100);
		Dictionary labelsSlider = new Hashtable();
		labelsSlider.put(new Integer(0), new JLabel("0"));
		labelsSlider.put(new Integer(50), new JLabel("50"));
		labelsSlider.put(new Integer(100), new JLabel("100"));
		slider.setLabelTable(labelsSlider);
		slider.setMajorTickSpacing(10);
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);

		valueCombo = new JComboBox(valueOptions);
		valueCombo.addActionListener(new ComboSelectionListener(slider, valueCombo));

		editorPanel =
			new PropertyEditorPanel(header, presetCombo, sizeCombo, slider, valueCombo);

		// The one constraints object is reused for every component. GridBagLayout.setConstraints
		// stores a copy, so later changes to c do not move components already registered. The
		// resulting grid is: caption (0,0), editor panel (0,1), slider (0,2) taking the spare
		// width, value combo (1,2), and size combo (0,3), centred at its own size.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;

		gridbag.setConstraints(label, c);
		c.gridx = 0;
		c.gridy++;
		gridbag.setConstraints(editorPanel, c);
		c.gridy++;
		c.weightx = 1.0;
		c.gridwidth = 1;

		gridbag.setConstraints(slider, c);
		c.gridx++;
		c.weightx = 0.0;

		gridbag.setConstraints(valueCombo, c);
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(sizeCombo, c);

		add("North", header); //$NON-NLS-1$

		contentPanel.add(editorPanel);
		contentPanel.add(label);
		contentPanel.add(sizeCombo);
		contentPanel.add(slider);
		contentPanel.add(valueCombo);

		add("Center", contentPanel);
	}

	public String getName() {
		return Messages.getString("PANE_BORDERCOLOR"); //$NON-NLS-1$
	}

	public boolean isApplicable() {
		CSSModel css = editor.getCSS();
		CSSStyleRule selected = editor.getCurrent();

		// With no model or no selected rule, the pane does not apply. Otherwise it applies as soon
		// as any listed id has a rule for the selection, checked left to right with
		// short-circuiting.
		if (css == null || selected == null) {
			return false;
		}

		return (
			css.hasRuleFor(46, selected)
				|| css.hasRuleFor(47, selected)
				|| css.hasRuleFor(32, selected)
				|| css.hasRuleFor(45, selected)
				|| css.hasRuleFor(33, selected)
				|| css.hasRuleFor(49, selected)
				|| css.hasRuleFor(34, selected)
				|| css.hasRuleFor(45, selected)
				|| css.hasRuleFor(35, selected));
	}
}
