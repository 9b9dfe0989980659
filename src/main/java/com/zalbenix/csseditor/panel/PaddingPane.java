/*
 * Builds the padding pane: a header above a grid with a caption, a PropertyEditorPanel, a slider
 * paired with a value combo box, and a fixed-size combo box. The header, combo boxes and slider
 * are all handed to the PropertyEditorPanel, and the value combo box reaches the slider through a
 * ComboSelectionListener. isApplicable checks five rule ids against the editor's current rule.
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

public class PaddingPane extends BasePane {
	/** Constructor */
	public PaddingPane(CSSEditor editor) {
		labels = new String[] { Messages.getString("PADDING") }; //$NON-NLS-1$
		// IndexComboBox reports index 1 as selected regardless of the user's choice.
		presetCombo = new IndexComboBox(labels);
		this.editor = editor;

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel contentPanel = new JPanel();
		JLabel label = new JLabel(labels[0]);

		setLayout(new BorderLayout());
		contentPanel.setLayout(gridbag);

		this.header = new HeaderPanel();
		sizeCombo = new PaddingSizeComboBox(sizes);

		slider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 0);
		// The maximum is raised to 1000 after construction, so each label shows a tenth of its raw
		// value: raw 500 is captioned 50 and raw 1000 is captioned 100. Major ticks every 10 units
		// give 101 ticks.
		slider.setMaximum(1000);
		Dictionary labelsSlider = new Hashtable();
		labelsSlider.put(new Integer(0), new JLabel("0"));
		labelsSlider.put(new Integer(500), new JLabel("50"));
		labelsSlider.put(new Integer(1000), new JLabel("100"));
		slider.setLabelTable(labelsSlider);
		slider.setMajorTickSpacing(10);
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);

		valueCombo = new JComboBox(valueOptions);
		valueCombo.addActionListener(new ComboSelectionListener(slider, valueCombo));

		editorPanel =
			new PropertyEditorPanel(header, presetCombo, sizeCombo, slider, valueCombo);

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
		// gridy is advanced twice, so the slider and value combo sit on row 3 and the size combo
		// on row 4. Row 2 holds no component.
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
		return Messages.getString("PANE_PADDING"); //$NON-NLS-1$
	}

	public boolean isApplicable() {
		CSSModel css = editor.getCSS();
		CSSStyleRule selected = editor.getCurrent();

		// A model and a selected rule are both required. The pane then applies once any of the
		// five ids has a rule for the selection.
		if (css == null || selected == null) {
			return false;
		}

		return (
			css.hasRuleFor(43, selected)
				|| css.hasRuleFor(24, selected)
				|| css.hasRuleFor(25, selected)
				|| css.hasRuleFor(27, selected)
				|| css.hasRuleFor(26, selected));
	}
}
