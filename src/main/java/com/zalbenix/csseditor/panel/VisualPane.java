package com.zalbenix.csseditor.panel;

import com.zalbenix.css.CSSModel;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleRule;

/**
 *  This panel handles editing of visual CSS properties.
 *
 *@see        com.zalbenix.css.CSSModel
 *@see        com.zalbenix.csseditor.CSSEditor
 */
public class VisualPane extends BasePanel {
	/**
	 *  Reference to the main GUI surface for updates and refreshing.
	 */
	private CSSEditor editor;
	/**
	 *  If this flag is set we have to listen to the events on the controls.
	 */
	private boolean listening = true;
	private JLabel lineHeightLabel;
	private JComboBox valueCombo;
	private JSlider slider;
	private JComboBox unitCombo;
	private JLabel vaLabel;
	private JComboBox vaCombo;
	private JLabel blankLabel;
	/**
	 *  Utility flag for updating state, set if we don't have to respond to changes.
	 */
	private boolean updating = false;
	/**
	 *  The last value set through the slider or the value combo.
	 */
	private float lastValue = 0f;
	/**
	 *  Items in the combobox with available vertical alignements.
	 */
	private String[] vaItems = {
		"",
		Messages.getString("VISUAL_VA_BASELINE"),
		Messages.getString("VISUAL_VA_SUB"),
		Messages.getString("VISUAL_VA_SUPER"),
		Messages.getString("VALUE_INHERIT")
	};
	/**
	 *  Generic items in the combobox for specifying or inheriting.
	 */
	private String[] valueItems = {
		"",
		Messages.getString("VALUE_SPECIFY"),
		Messages.getString("VALUE_NORMAL"),
		Messages.getString("VALUE_INHERIT")
	};


	/**
	 *  Constructor for the VisualPane object.
	 *
	 *@param  ed  reference to the main CSSEditor GUI
	 */
	public VisualPane(CSSEditor ed) {
		editor = ed;

		lineHeightLabel = new JLabel(Messages.getString("VISUAL_LH_LABEL"));
		vaLabel = new JLabel(Messages.getString("VISUAL_VA_LABEL"));
		blankLabel = new JLabel(" ");
		// The minimum size of a six-character label is read here but the width and height are not
		// used in the layout below.
		JLabel dummy = new JLabel("AAAAAA");
		int minWidth = dummy.getMinimumSize().width;
		int minHeight = dummy.getMinimumSize().height;
		unitCombo = new JComboBox(new String[]{"pt", "in", "cm", "mm", "pc", "px", "ex", "em", "%"});
		vaCombo = new JComboBox(vaItems);
		slider = new JSlider(JSlider.HORIZONTAL, 0, 1000, 0);
		// These standard labels are replaced by the table set below, and the 0 to 1000 range is
		// reset by UnitChangeListener as soon as a unit is chosen.
		Hashtable labels = slider.createStandardLabels(50);
		slider.setLabelTable(labels);
		slider.setPaintLabels(true);
		slider.setMajorTickSpacing(50);
		slider.setPaintTicks(true);
		slider.setMaximum(1000);
		Dictionary dict = new Hashtable();

		dict.put(new Integer(0), new JLabel("0"));

		dict.put(new Integer(500), new JLabel("500"));

		dict.put(new Integer(1000), new JLabel("1000"));
		slider.setLabelTable(dict);
		slider.setMajorTickSpacing(50);

		valueCombo = new JComboBox(valueItems);

		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(5, 5, 5, 5);


		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(blankLabel, constraints);
		add(blankLabel);
		constraints.gridy++;
		layout.setConstraints(lineHeightLabel, constraints);
		add(lineHeightLabel);
		constraints.gridx++;
		constraints.gridwidth = 2;
		constraints.weightx = 1;
		layout.setConstraints(slider, constraints);
		add(slider);
		constraints.gridx += 2;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		layout.setConstraints(unitCombo, constraints);
		add(unitCombo);

		constraints.gridy++;
		constraints.gridx = 1;
		constraints.gridwidth = 2;
		constraints.weightx = 1;
		constraints.weighty = 1;
		layout.setConstraints(valueCombo, constraints);
		add(valueCombo);

		constraints.gridwidth = 1;
		constraints.gridy++;
		constraints.gridx = 0;
		layout.setConstraints(vaLabel, constraints);
		add(vaLabel);
		constraints.gridx++;
		constraints.gridwidth = 4;
		layout.setConstraints(vaCombo, constraints);
		add(vaCombo);

		// property 5 is the one edited through the slider and the value combo
		unitCombo.addActionListener(new UnitChangeListener(5, slider, unitCombo));

		/**
		 *  Updates the value combo from the slider position.
		 *
		 */
		class SliderChangeListener implements ChangeListener {
			/**
			 *  Reference to a VisualPane instance
			 */
			private final VisualPane pane;

			SliderChangeListener(VisualPane pane) {
				this.pane = pane;
			}

			public void stateChanged(ChangeEvent e) {
				// Changes made by code that raises updating, such as unit switches and typed
				// values, must not echo back into the value combo.
				if (isUpdating(pane)) {
					return;
				}
				float multiplier = 1f;
				if (((String) getUnitCombo(pane).getSelectedItem()).equals("pc")
						 || ((String) getUnitCombo(pane).getSelectedItem()).equals("em")
						 || ((String) getUnitCombo(pane).getSelectedItem()).equals("ex")) {
					multiplier = 12;
				}
				else if (((String) getUnitCombo(pane).getSelectedItem()).equals("in")) {
					// 1 in = 72 pt
					multiplier = 72;
				}
				else if (((String) getUnitCombo(pane).getSelectedItem()).equals("cm")) {
					// 1 cm = 28.3 pt
					multiplier = 28.3f;
				}
				else if (((String) getUnitCombo(pane).getSelectedItem()).equals("mm")) {
					// 1 mm = 2.83 pt
					multiplier = 2.83f;
				}
				else if (((String) getUnitCombo(pane).getSelectedItem()).equals("%")) {
					multiplier = 0.12f;
				}
				else if (((String) getUnitCombo(pane).getSelectedItem()).equals("pt")) {
					// 1 pt = 1 pt
					multiplier = 1;
				}
				else if (((String) getUnitCombo(pane).getSelectedItem()).equals("px")) {
					// 1 px = 0.8 pt
					multiplier = 4 / 5f;
				}

				// The slider position is in points and is divided by the multiplier of the chosen
				// unit, so position 144 in "in" shows 2.0 in the value combo.
				setLastValue(pane, (float) getSlider(pane).getValue());

				// Slot 1 of the value combo holds the number being edited; it is replaced in place
				// so slots 0, 2 and 3 keep their meaning for the index switch in
				// ValueChoiceListener.
				getValueCombo(pane).removeItemAt(1);
				getValueCombo(pane).insertItemAt((new Float(getLastValue(pane) / multiplier).toString()), 1);
				getValueCombo(pane).setSelectedIndex(1);
				getValueCombo(pane).setEditable(true);
			}
		}

		slider.addChangeListener(new SliderChangeListener(this));

		/**
		 *  Changes the vertical alignement (property 51) of the current rule.
		 *
		 */
		class VerticalAlignListener implements ActionListener {
			/**
			 *  Reference to a VisualPane instance
			 */
			private final VisualPane pane;

			VerticalAlignListener(VisualPane pane) {
				this.pane = pane;
			}

			public void actionPerformed(ActionEvent e) {
				// Loading a rule and relabelling set listening to false, so selecting an index
				// from code does not write back into the CSS model.
				if (!isListening(pane)) {
					return;
				}

				// The combo indexes follow the order of vaItems: empty removes property 51, then
				// baseline, sub, super and inherit.
				switch (getVaCombo(pane).getSelectedIndex()) {
					case 0:
						// delete property
						getEditor(pane).getCSS().removeProperty(51,
								getEditor(pane).getCurrent());
						break;
					case 1:
						// specify baseline
						getEditor(pane).getCSS().setProperty(51,
								"baseline",
								getEditor(pane).getCurrent());
						break;
					case 2:
						// specify sub
						getEditor(pane).getCSS().setProperty(51,
								"sub",
								getEditor(pane).getCurrent());
						break;
					case 3:
						// specify super
						getEditor(pane).getCSS().setProperty(51,
								"super",
								getEditor(pane).getCurrent());
						break;
					case 4:
						// specify inherit
						getEditor(pane).getCSS().setProperty(51,
								"inherit",
								getEditor(pane).getCurrent());
						break;
					default:
						break;
				}
			}
		}

		vaCombo.addActionListener(new VerticalAlignListener(this));

		/**
		 *  Choose between handeling the drop down list or editing the text in position
		 *  1, or choosing 2 (normal) or 3 (inherit).
		 *
		 */
		class ValueChoiceListener implements ActionListener {
			/**
			 *  Reference to a VisualPane instance
			 */
			private final VisualPane pane;

			ValueChoiceListener(VisualPane pane) {
				this.pane = pane;
			}

			public void actionPerformed(ActionEvent e) {
				if (isUpdating(pane)) {
					return;
				}
				if (!isListening(pane)) {
					return;
				}
				switch (getValueCombo(pane).getSelectedIndex()) {
					case 0:
						// delete property
						getValueCombo(pane).setEditable(false);
						getEditor(pane).getCSS().removeProperty(5,
								getEditor(pane).getCurrent());
						getValueCombo(pane).setSelectedIndex(0);
						break;
					// Index -1 arrives when the editable combo holds typed text that matches no
					// item, so it is handled like the "specify" slot.
					case -1:
					case 1:
						getValueCombo(pane).setEditable(true);
						String editedValue = (String) getValueCombo(pane).getSelectedItem();
						if (editedValue != null) {
							// Choosing the "specify" entry blanks slot 1 and moves the slider to 0
							// without firing the slider listener, giving the user an empty field
							// to type into.
							if (editedValue.equals(Messages.getString("VALUE_SPECIFY"))) {
								getValueItems(pane)[1] = " ";
								// The model is replaced rather than edited so slot 1 shows the new
								// text; this fires events again, which the updating and listening
								// checks are meant to absorb.
								getValueCombo(pane).setModel(new DefaultComboBoxModel(getValueItems(pane)));
								setUpdating(pane, true);
								getSlider(pane).setValue(0);
								setUpdating(pane, false);
							}
							else {
								// A typed number is stored with the chosen unit appended and the
								// slider is moved to value times multiplier in points; text that
								// does not parse leaves the model and slider unchanged.
								try {
									Float value = Float.valueOf(editedValue);
									getEditor(pane).getCSS().setProperty(5,
											value.toString() + (String) getUnitCombo(pane).getSelectedItem(),
											getEditor(pane).getCurrent());
									getValueItems(pane)[1] = value.toString();
									getValueCombo(pane).setModel(new DefaultComboBoxModel(getValueItems(pane)));
									float multiplier = 1f;
									if (((String) getUnitCombo(pane).getSelectedItem()).equals("pc")
											 || ((String) getUnitCombo(pane).getSelectedItem()).equals("em")
											 || ((String) getUnitCombo(pane).getSelectedItem()).equals("ex")) {
										multiplier = 12;
									}
									else if (((String) getUnitCombo(pane).getSelectedItem()).equals("in")) {
										// 1 in = 72 pt
										multiplier = 72;
									}
									else if (((String) getUnitCombo(pane).getSelectedItem()).equals("cm")) {
										// 1 cm = 28.3 pt
										multiplier = 28.3f;
									}
									else if (((String) getUnitCombo(pane).getSelectedItem()).equals("mm")) {
										// 1 mm = 2.83 pt
										multiplier = 2.83f;
									}
									else if (((String) getUnitCombo(pane).getSelectedItem()).equals("%")) {
										multiplier = 0.12f;
									}
									else if (((String) getUnitCombo(pane).getSelectedItem()).equals("pt")) {
										// 1 pt = 1 pt
										multiplier = 1;
									}
									else if (((String) getUnitCombo(pane).getSelectedItem()).equals("px")) {
										// 1 px = 0.8 pt
										multiplier = 4 / 5f;
									}
									setUpdating(pane, true);
									setLastValue(pane, value.floatValue() * multiplier);
									// The float is truncated to an int slider step, so 1.5 in
									// gives 108 but 0.01 in gives 0.
									getSlider(pane).setValue((int) getLastValue(pane));
									setUpdating(pane, false);
								}
								catch (NumberFormatException nfe) {}
								getValueCombo(pane).setSelectedIndex(1);
							}
							getValueCombo(pane).requestFocus();
						}
						break;
					// Choosing a keyword restores the "specify" label in slot 1 so a later number
					// has to be chosen again through that entry.
					case 2:
						// specify normal
						getValueCombo(pane).setEditable(false);
						getValueItems(pane)[1] = Messages.getString("VALUE_SPECIFY");
						getValueCombo(pane).setModel(new DefaultComboBoxModel(getValueItems(pane)));
						getEditor(pane).getCSS().setProperty(5,
								"normal",
								getEditor(pane).getCurrent());
						getValueCombo(pane).setSelectedIndex(2);
						break;
					case 3:
						// specify inherit
						getValueCombo(pane).setEditable(false);
						getValueItems(pane)[1] = Messages.getString("VALUE_SPECIFY");
						getValueCombo(pane).setModel(new DefaultComboBoxModel(getValueItems(pane)));
						getEditor(pane).getCSS().setProperty(5,
								"inherit",
								getEditor(pane).getCurrent());
						getValueCombo(pane).setSelectedIndex(3);
						break;
					default:
						break;
				}
			}
		}
		valueCombo.addActionListener(new ValueChoiceListener(this));

	}


	/**
	 *  Returns the updating attribute of the VisualPane object
	 *
	 *@param  pane  reference to a VisualPane instance
	 *@return       The updating value
	 */
	static boolean isUpdating(VisualPane pane) {
		return pane.updating;
	}


	/**
	 *  Returns the unitCombo attribute of the VisualPane object
	 *
	 *@param  pane  reference to a VisualPane instance
	 *@return       The unitCombo value
	 */
	static JComboBox getUnitCombo(VisualPane pane) {
		return pane.unitCombo;
	}


	/**
	 *  Sets the updating attribute of the VisualPane object
	 *
	 *@param  pane      reference to a VisualPane instance
	 *@param  updating  The new value
	 */
	static void setUpdating(VisualPane pane, boolean updating) {
		pane.updating = updating;
	}


	/**
	 *  Returns the slider attribute of the VisualPane object
	 *
	 *@param  pane  reference to a VisualPane instance
	 *@return       The slider value
	 */
	static JSlider getSlider(VisualPane pane) {
		return pane.slider;
	}


	/**
	 *  Returns the lastValue attribute of the VisualPane object
	 *
	 *@param  pane  reference to a VisualPane instance
	 *@return       The lastValue value
	 */
	static float getLastValue(VisualPane pane) {
		return pane.lastValue;
	}


	/**
	 *  Sets the lastValue attribute of the VisualPane object
	 *
	 *@param  pane         reference to a VisualPane instance
	 *@param  lastValue  The new value
	 */
	static void setLastValue(VisualPane pane, float lastValue) {
		pane.lastValue = lastValue;
	}


	/**
	 *  Returns the valueCombo attribute of the VisualPane object
	 *
	 *@param  pane  reference to a VisualPane instance
	 *@return       The valueCombo value
	 */
	static JComboBox getValueCombo(VisualPane pane) {
		return pane.valueCombo;
	}


	/**
	 *  Returns the listening attribute of the VisualPane object
	 *
	 *@param  pane  reference to a VisualPane instance
	 *@return       The listening value
	 */
	static boolean isListening(VisualPane pane) {
		return pane.listening;
	}


	/**
	 *  Returns the vaCombo attribute of the VisualPane object
	 *
	 *@param  pane  reference to a VisualPane instance
	 *@return       The vaCombo value
	 */
	static JComboBox getVaCombo(VisualPane pane) {
		return pane.vaCombo;
	}


	/**
	 *  Returns the editor attribute of the VisualPane object
	 *
	 *@param  pane  reference to a VisualPane instance
	 *@return       The editor value
	 */
	static CSSEditor getEditor(VisualPane pane) {
		return pane.editor;
	}


	/**
	 *  Returns the valueItems attribute of the VisualPane object
	 *
	 *@param  pane  reference to a VisualPane instance
	 *@return       The valueItems value
	 */
	static String[] getValueItems(VisualPane pane) {
		return pane.valueItems;
	}


	/**
	 *  Replaces all the labels by localised strings.
	 */
	public void updateLabels() {
		// Swapping models fires action events; with listening off they do not remove or change
		// properties of the current rule.
		listening = false;
		lineHeightLabel.setText(Messages.getString("VISUAL_LH_LABEL"));
		vaLabel.setText(Messages.getString("VISUAL_VA_LABEL"));
		// New arrays are built so the text is taken from the current locale; any number typed into
		// slot 1 of the value combo is lost here.
		vaItems = new String[]{
			"",
			Messages.getString("VISUAL_VA_BASELINE"),
			Messages.getString("VISUAL_VA_SUB"),
			Messages.getString("VISUAL_VA_SUPER"),
			Messages.getString("VALUE_INHERIT")
		};
		valueItems = new String[]{
			"",
			Messages.getString("VALUE_SPECIFY"),
			Messages.getString("VALUE_NORMAL"),
			Messages.getString("VALUE_INHERIT")
		};
		valueCombo.setModel(new DefaultComboBoxModel(valueItems));
		vaCombo.setModel(new DefaultComboBoxModel(vaItems));
		listening = true;
	}


	/**
	 *  Return the localised name of this panel
	 */
	public String getName() {
		return Messages.getString("PANE_VISUAL");
	}


	/**
	 *  Is this panel applicable for the current rule clicked on?
	 */
	public boolean isApplicable() {
		CSSModel css = editor.getCSS();
		CSSStyleRule current = editor.getCurrent();

		if ((css != null) && (current != null)) {
			/**
			 *  This panel is only applicable if one of the two handled
			 *  properties is in this rule.
			 */
			return (css.hasProperty(5,
					current)
					|| css.hasProperty(51,
					current));
		}
		else {
			return false;
		}
	}


	private void resetControls() {
		slider.setValue(0);
		unitCombo.setSelectedIndex(0);
		valueCombo.setSelectedIndex(0);
		vaCombo.setSelectedIndex(0);
	}


	/**
	 * Only the controls are switched; the panel itself keeps its enabled state.
	 */
	public void setEnabled(boolean enabled) {
		lineHeightLabel.setEnabled(enabled);
		slider.setEnabled(enabled);
		unitCombo.setEnabled(enabled);
		valueCombo.setEnabled(enabled);
		vaLabel.setEnabled(enabled);
		vaCombo.setEnabled(enabled);
	}


	/**
	 *  Displays the proper CSS property value of the selected line in the resp. controls.
	 *
	 */
	public void loadProperties() {
		CSSStyleRule current = editor.getCurrent();
		CSSModel css = editor.getCSS();

		if ((css == null) || (current == null)) {
			return;
		}

		// Listening stays off while controls are set from the rule, so their listeners do not
		// write the same values back or remove them.
		listening = false;
		// The reset also fires the unit listener, which rescales the slider to points before the
		// stored unit is selected below.
		resetControls();

		if (css.hasProperty(51,
				current)) {
			// An inherit value is tested before the ident lookup, because the switch below only
			// maps the idents 1 to 3 and sends anything else to the empty entry.
			if (((String) css.getValue(css.getPrimitiveValue(51,
					current))).
					equals("inherit")) {
				vaCombo.setSelectedIndex(4);
			}
			else {
				// 1 = baseline, 2 = sub, 3 = super
				switch (((Integer) css.getIdentValue(51,
						current)).intValue()) {
					case 1:
						vaCombo.setSelectedIndex(1);
						break;
					case 2:
						vaCombo.setSelectedIndex(2);
						break;
					case 3:
						vaCombo.setSelectedIndex(3);
						break;
					default:
						vaCombo.setSelectedIndex(0);
						break;
				}
			}
		}

		if (css.hasProperty(5,
				current)) {
			CSSPrimitiveValue primitiveValue =
					css.getPrimitiveValue(5,
					current);

			// Keywords such as normal and inherit come back as unknown or ident values; any other
			// keyword leaves the value combo on its empty entry.
			if ((primitiveValue.getPrimitiveType() == CSSPrimitiveValue.CSS_UNKNOWN) ||
					(primitiveValue.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT)) {
				String value = (String) css.getValue(primitiveValue);

				if (value.equals("inherit")) {
					valueCombo.setSelectedIndex(3);
				}
				else if (value.equals("normal")) {
					valueCombo.setSelectedIndex(2);
				}
			}
			else {
				// The stored number is turned into slider points with the same multipliers the
				// listeners use, so 2 cm becomes the slider value 56.
				float multiplier = 1f;

				switch (primitiveValue.getPrimitiveType()) {
					case CSSPrimitiveValue.CSS_CM:
						unitCombo.setSelectedItem("cm");
						multiplier = 28.3f;
						break;
					case CSSPrimitiveValue.CSS_EMS:
						unitCombo.setSelectedItem("em");
						multiplier = 12;
						break;
					case CSSPrimitiveValue.CSS_EXS:
						unitCombo.setSelectedItem("ex");
						multiplier = 12;
						break;
					case CSSPrimitiveValue.CSS_MM:
						unitCombo.setSelectedItem("mm");
						multiplier = 2.83f;
						break;
					case CSSPrimitiveValue.CSS_PC:
						unitCombo.setSelectedItem("pc");
						multiplier = 12;
						break;
					case CSSPrimitiveValue.CSS_PERCENTAGE:
						unitCombo.setSelectedItem("%");
						multiplier = 0.12f;
						break;
					case CSSPrimitiveValue.CSS_PX:
						unitCombo.setSelectedItem("px");
						multiplier = 4 / 5f;
						break;
					case CSSPrimitiveValue.CSS_IN:
						unitCombo.setSelectedItem("in");
						multiplier = 72;
						break;
					// Any other unit, including plain numbers, is shown as points.
					default:
						unitCombo.setSelectedItem("pt");
						multiplier = 1;
						break;
				}
				slider.setValue((int) (((Float) css.getValue(primitiveValue))
						.floatValue() * multiplier));
				// This selection runs while listening is off, so the value is shown in slot 1
				// without being written back to the rule.
				valueCombo.setSelectedIndex(1);
			}
		}
		else {
			valueItems[1] = Messages.getString("VALUE_SPECIFY");
			valueCombo.setModel(new DefaultComboBoxModel(valueItems));
			valueCombo.setEditable(false);
		}
		listening = true;
	}


	/**
	 *  Help class that handles unit changes including proper recalculation of the values
	 *  from one unit to another.
	 *
	 */
	public class UnitChangeListener implements ActionListener {
		/**
		 *  Reference to a VisualPane instance
		 */
		private final VisualPane owner;
		/**
		 *  The affected property
		 */
		private int propertyId;
		/**
		 *  The slider object
		 */
		private JSlider slider;
		/**
		 *  The unit combo object
		 */
		private JComboBox unitCombo;


		/**
		 *  Constructor for the UnitChangeListener object
		 *
		 *@param  propertyId  The property
		 *@param  slider      The slider object
		 *@param  unitCombo   The unit combo object
		 */
		UnitChangeListener(int propertyId, JSlider slider, JComboBox unitCombo) {
			this.owner = VisualPane.this;
			this.propertyId = propertyId;
			this.slider = slider;
			this.unitCombo = unitCombo;
		}


		/**
		 *  Handles the unit changes, thereby changing the slider axis size and recalculating
		 *  the slider value to the new unit
		 *
		 *@param  e  The action event
		 */
		public void actionPerformed(ActionEvent e) {
			// Raising updating first stops the slider listener from overwriting the value combo
			// while the maximum and value are changed below; it is cleared again only at the end
			// of this method.
			setUpdating(owner, true);

			float multiplier = 1f;

			if (((String) unitCombo.getSelectedItem()).equals("pc")
					 || ((String) unitCombo.getSelectedItem()).equals("em")
					 || ((String) unitCombo.getSelectedItem()).equals("ex")) {
				// The slider counts in points: each unit scales its maximum so the axis spans a
				// fixed range in that unit, so 1200 / 12 spans 100 pc and the middle label at 600
				// reads 50.
				slider.setMaximum(1200);
				Dictionary dict = new Hashtable();
				dict.put(new Integer(0), new JLabel("0"));
				dict.put(new Integer(600), new JLabel("50"));
				dict.put(new Integer(1200), new JLabel("100"));
				slider.setLabelTable(dict);
				slider.setMajorTickSpacing(100);
				multiplier = 12;
			}
			else if (((String) unitCombo.getSelectedItem()).equals("in")) {
				// 1 in = 72 pt
				slider.setMaximum(1440);
				Dictionary dict = new Hashtable();
				dict.put(new Integer(0), new JLabel("0"));
				dict.put(new Integer(720), new JLabel("10"));
				dict.put(new Integer(1440), new JLabel("20"));
				slider.setLabelTable(dict);
				slider.setMajorTickSpacing(72);
				multiplier = 72;
			}
			else if (((String) unitCombo.getSelectedItem()).equals("cm")) {
				// 1 cm = 28.3 pt
				slider.setMaximum(1132);
				Dictionary dict = new Hashtable();
				dict.put(new Integer(0), new JLabel("0"));
				dict.put(new Integer(566), new JLabel("20"));
				dict.put(new Integer(1132), new JLabel("40"));
				slider.setLabelTable(dict);
				slider.setMajorTickSpacing(60);
				multiplier = 28.3f;
			}
			else if (((String) unitCombo.getSelectedItem()).equals("mm")) {
				// 1 mm = 2.83 pt
				slider.setMaximum(1132);
				Dictionary dict = new Hashtable();
				dict.put(new Integer(0), new JLabel("0"));
				dict.put(new Integer(566), new JLabel("200"));
				dict.put(new Integer(1132), new JLabel("400"));
				slider.setLabelTable(dict);
				slider.setMajorTickSpacing(50);
				multiplier = 2.83f;
			}
			else if (((String) unitCombo.getSelectedItem()).equals("%")) {
				// With multiplier 0.12 the 60 slider steps span 60 / 0.12 = 500 percent, so the
				// label at 30 marks 250.
				slider.setMaximum(60);
				Dictionary dict = new Hashtable();
				dict.put(new Integer(0), new JLabel("0"));
				dict.put(new Integer(30), new JLabel("250"));
				dict.put(new Integer(60), new JLabel("500"));
				slider.setLabelTable(dict);
				slider.setMajorTickSpacing(50);
				multiplier = 0.12f;
			}
			else if (((String) unitCombo.getSelectedItem()).equals("pt")) {
				// 1 pt = 1 pt
				slider.setMaximum(100);
				Dictionary dict = new Hashtable();
				dict.put(new Integer(0), new JLabel("0"));
				dict.put(new Integer(50), new JLabel("50"));
				dict.put(new Integer(100), new JLabel("100"));
				slider.setLabelTable(dict);
				slider.setMajorTickSpacing(10);
				multiplier = 1;
			}
			else if (((String) unitCombo.getSelectedItem()).equals("px")) {
				// 1 px = 0.8 pt
				slider.setMaximum(80);
				Dictionary dict = new Hashtable();
				dict.put(new Integer(0), new JLabel("0"));
				dict.put(new Integer(40), new JLabel("50"));
				dict.put(new Integer(80), new JLabel("100"));
				slider.setLabelTable(dict);
				slider.setMajorTickSpacing(10);
				multiplier = 4 / 5f;
			}
			// When a unit changes while the panel is loading (listening is false) only the
			// controls move; the CSS model is touched only on a user change, which removes
			// property 5 and then sets it again with the new unit.
			if (isListening(owner)) {
				getEditor(owner).getCSS().removeProperty(propertyId,
						getEditor(owner).getCurrent());
			}
			// The slider is set from the stored value unconverted while the combo text divides it
			// by the new multiplier, so a slider at 100 switched to "in" shows 100 / 72 =
			// 1.3888888 and keeps the slider at 100.
			getSlider(owner).setValue((int) getLastValue(owner));
			float value = getLastValue(owner) / multiplier;
			getValueCombo(owner).removeItemAt(1);
			getValueCombo(owner).insertItemAt((new Float(value).toString()), 1);
			getValueCombo(owner).setSelectedIndex(1);
			getValueCombo(owner).setEditable(true);
			if (isListening(owner)) {
				getEditor(owner).getCSS().setProperty(propertyId,
						(new Float(value).toString()) + (String) unitCombo.getSelectedItem(),
						getEditor(owner).getCurrent());
			}
			setUpdating(owner, false);
		}
	}
}
