/*
 * Builds a Swing panel for editing the font family, size, style and weight of the editor's current
 * style rule. Each combo listener writes its choice into the editor's CSS model by numeric
 * property id: 8 for family, 9 for size, 11 for weight and 12 for style. An empty choice removes
 * the property. loadProperties reads the same four properties back into the controls. While it and
 * updateLabels change the controls from code, the shared listenersEnabled flag is false, so
 * nothing is written back to the rule. Slot 1 of the size combo is shared state: it holds either
 * the localized "specify" label or the current numeric size, and the unit combo and scroll bar are
 * enabled only while a numeric size is in use.
 */
package com.zalbenix.csseditor.panel;

import com.zalbenix.css.CSSModel;
import com.zalbenix.css.CSSUtils;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Messages;
import com.zalbenix.utils.FontUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollBar;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleRule;

/** Pane that can edit the font properties of a CSS rule */
public class FontPane extends BasePanel {
	 /** Reference to the CSS editor to which this pane is associated. */
	private CSSEditor editor;
	  
	/**
	 * When false, the family, size, unit, style and weight listeners return without touching the
	 * model; the scroll bar listener does not check it.
	 */
	private boolean listenersEnabled = true;
	
	private JLabel familyLabel;
	private JLabel sizeLabel;
	private JLabel styleLabel;
	private JLabel weightLabel;
	
	private JComboBox familyCombo;
	/**
	 * Index 0 is empty (remove property), slot 1 is the custom numeric value or its placeholder, 2
	 * to 10 are size keywords and 11 is inherit; the listeners and loadProperties depend on this
	 * order.
	 */
	private JComboBox sizeCombo;
	private JComboBox unitCombo;
	private JComboBox styleCombo;
	private JComboBox weightCombo;
	/**
	 * Acts as an up/down nudge for the numeric size rather than a position; its value rests at 50.
	 */
	private JScrollBar sizeScrollBar;
	
	/** Creates a new font pane */
	public FontPane(final CSSEditor editor) {
		this.editor = editor;
		
    familyLabel = new JLabel(Messages.getString("FONT_FAMILY_LABEL"));
		sizeLabel = new JLabel(Messages.getString("FONT_SIZE_LABEL"));
		styleLabel = new JLabel(Messages.getString("FONT_STYLE_LABEL"));
		weightLabel = new JLabel(Messages.getString("FONT_WEIGHT_LABEL"));
		
    // The family list holds seven fixed entries (empty, five generic families, localized inherit)
    // followed by the installed family names, if any were returned.
    String[] families = null;
    String[] names = FontUtilities.getFontFamilyName();
    if (names != null) {
		  // Sized names.length + 6 because the copy loop starts at names[1]; with three names the
		  // array has nine slots, names[1] going to 7 and names[2] to 8.
		  families = new String[names.length + 7 - 1];
		  families[0] = "";
		  families[1] = "serif";
		  families[2] = "sans-serif";
		  families[3] = "cursive";
		  families[4] = "fantasy";
		  families[5] = "monospace";
		  families[6] = Messages.getString("VALUE_INHERIT");
		  for (int i = 1; i < names.length; i++) {
		    families[i + 7 - 1] = names[i];
		  }
    } else {
      families = new String[] {"", "serif", "sans-serif", "cursive", "fantasy", "monospace", Messages.getString("VALUE_INHERIT")};
    }
		familyCombo = new JComboBox(families);

		// Entry order matches the index switch in the size listener, e.g. index 7 writes "medium"
		// and 11 writes "inherit".
		String[] sizes = new String[] {"", Messages.getString("VALUE_SPECIFY"), 
			Messages.getString("FONT_SIZE_SMALLER"), Messages.getString("FONT_SIZE_LARGER"),
			Messages.getString("FONT_SIZE_XXSMALL"), Messages.getString("FONT_SIZE_XSMALL"),
			Messages.getString("FONT_SIZE_SMALL"), Messages.getString("FONT_SIZE_MEDIUM"),
			Messages.getString("FONT_SIZE_LARGE"), Messages.getString("FONT_SIZE_XLARGE"),
			Messages.getString("FONT_SIZE_XXLARGE"), Messages.getString("VALUE_INHERIT")};
		sizeCombo = new JComboBox(sizes);
		
		String[] units = new String[] {"pt", "in", "cm", "mm", "pc", "px", "ex", "em", "%"};
		unitCombo = new JComboBox(units);
		
		String[] styles = new String[] {"",	Messages.getString("VALUE_NORMAL"),	Messages.getString("FONT_STYLE_ITALIC"), 
			Messages.getString("FONT_STYLE_OBLIQUE"), Messages.getString("VALUE_INHERIT")};
		styleCombo = new JComboBox(styles);
		
		// Index 0 removes, 1 to 4 are keywords, 5 to 13 are the numeric weights written as their
		// own text, and 14 is inherit.
		String[] weights = new String[] {"",	Messages.getString("VALUE_NORMAL"),	 Messages.getString("FONT_WEIGHT_BOLD"),
			Messages.getString("FONT_WEIGHT_BOLDER"),	Messages.getString("FONT_WEIGHT_LIGHTER"), 
			"100", "200", "300", "400", "500", "600", "700", "800", "900", Messages.getString("VALUE_INHERIT")};
		weightCombo = new JComboBox(weights);
		
		sizeScrollBar = new JScrollBar();
		// Matches the size combo's height so the bar sits beside it like a spinner.
		sizeScrollBar.setPreferredSize(new Dimension(sizeScrollBar.getPreferredSize().width, sizeCombo.getPreferredSize().height));
		sizeScrollBar.setMinimum(0);
		sizeScrollBar.setMaximum(100);
		// Starting at the middle of 0..100 leaves room to move in both directions; the adjustment
		// listener snaps back here after every step.
		sizeScrollBar.setValue(50);
		
		// Create a layout for this panel.
		GridBagLayout gridbag = new GridBagLayout();
		this.setLayout(gridbag);

		// Create some contraints to help position components.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(5, 5, 5, 5);
		
		// Add the family select part
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		gridbag.setConstraints(familyLabel, c);
		this.add(familyLabel);
		// Skips column 1, which only the size row uses for the scroll bar, so every combo lines up
		// in column 2.
		c.gridx = c.gridx + 2;
		gridbag.setConstraints(familyCombo, c);
		this.add(familyCombo);
		
		// Add the size select part
		c.gridy++;
		c.gridx = 0;
		gridbag.setConstraints(sizeLabel, c);
		this.add(sizeLabel);
		c.gridx++;
		// Zero weight keeps the scroll bar at its preferred width while the size combo takes the
		// extra space.
		c.weightx = 0;
		gridbag.setConstraints(sizeScrollBar, c);
		this.add(sizeScrollBar);
		c.weightx = 1;
		c.gridx++;
		gridbag.setConstraints(sizeCombo, c);
		this.add(sizeCombo);
		c.gridx++;
		c.weightx = 0;
		gridbag.setConstraints(unitCombo, c);
		this.add(unitCombo);
		
		// Add the style select part
		c.weightx = 1;
		c.gridy++;
		c.gridx = 0;
		gridbag.setConstraints(styleLabel, c);
		this.add(styleLabel);
		c.gridx = c.gridx + 2;
		gridbag.setConstraints(styleCombo, c);
		this.add(styleCombo);
		
		// Add the weight select part
		c.gridy++;
		c.gridx = 0;
		gridbag.setConstraints(weightLabel, c);
		this.add(weightLabel);
		c.gridx = c.gridx + 2;
		gridbag.setConstraints(weightCombo, c);
		this.add(weightCombo);
		
		// Creates listeners for the panel...
		
		// Listener for family changes
		familyCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (listenersEnabled) {
					int index = familyCombo.getSelectedIndex();
					if (index == 0) {
						// The empty first entry means the rule should not set a family at all.
						editor.getCSS().removeProperty(8, editor.getCurrent());
					} else if (index == 6) {
						editor.getCSS().setProperty(8, "inherit", editor.getCurrent());
					} else {
						String family = (String) familyCombo.getSelectedItem();
						// A family name with a space is wrapped in double quotes, so Times New
						// Roman is written as "Times New Roman".
						if (family.indexOf(" ") != -1) {
							family = new StringBuffer("\"").append(family).append("\"").toString();
						}
						editor.getCSS().setProperty(8, family, editor.getCurrent());
					}
				}
			}
		});
						
		// Listener for size changes
		sizeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (listenersEnabled) {
					int index = sizeCombo.getSelectedIndex();
					// Index -1 occurs once the combo is editable and the user has typed text that
					// is not one of its items, so it is handled like the custom slot.
					if (index == 1 || index == -1) {
						unitCombo.setEnabled(true);
						sizeScrollBar.setEnabled(true);
						sizeCombo.setEditable(true);
						String size = (String) sizeCombo.getSelectedItem();
						// Choosing the placeholder empties slot 1 so the user can type a number;
						// nothing is written until a parsable value arrives.
						if (size.equals(Messages.getString("VALUE_SPECIFY"))) {
							sizeCombo.removeItemAt(1);
							sizeCombo.insertItemAt("", 1);
						} else {
							try {
								// The value is normalised through Float, so typing 12 with unit pt
								// writes "12.0pt" and puts "12.0" back into slot 1.
								Float sizef = new Float(size);
								editor.getCSS().
									setProperty(9, 
									new StringBuffer(sizef.toString()).append((String) unitCombo.getSelectedItem()).toString(), 
									editor.getCurrent());
								sizeCombo.removeItemAt(1);
								sizeCombo.insertItemAt(sizef.toString(), 1);
								sizeCombo.setSelectedIndex(1);
							} catch (NumberFormatException nfe) {  }
						}
						sizeCombo.requestFocus();
					} else {
						unitCombo.setEnabled(false);
						sizeScrollBar.setEnabled(false);
						sizeCombo.setEditable(false);
						// Restores the placeholder in slot 1 so a previously typed number no
						// longer shows once a keyword is chosen.
						sizeCombo.removeItemAt(1);
						sizeCombo.insertItemAt(Messages.getString("VALUE_SPECIFY"), 1);
						switch (index) {
							case 0 : editor.getCSS().removeProperty(9, editor.getCurrent()); break;
							case 2 : editor.getCSS().setProperty(9, "smaller", editor.getCurrent()); break;
							case 3 : editor.getCSS().setProperty(9, "larger", editor.getCurrent()); break;
							case 4 : editor.getCSS().setProperty(9, "xx-small", editor.getCurrent()); break;
							case 5 : editor.getCSS().setProperty(9, "x-small", editor.getCurrent()); break;
							case 6 : editor.getCSS().setProperty(9, "small", editor.getCurrent()); break;
							case 7 : editor.getCSS().setProperty(9, "medium", editor.getCurrent()); break;
							case 8 : editor.getCSS().setProperty(9, "large", editor.getCurrent()); break;
							case 9 : editor.getCSS().setProperty(9, "x-large", editor.getCurrent()); break;
							case 10 : editor.getCSS().setProperty(9, "xx-large", editor.getCurrent()); break;
							case 11 : editor.getCSS().setProperty(9, "inherit", editor.getCurrent()); break;
						}
					}
				}
			}
		});
		sizeCombo.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent fe) {
				if (listenersEnabled) {
					int index = sizeCombo.getSelectedIndex();
					// Only a custom value needs committing here; keyword choices were already
					// written by the action listener.
					if (index != 1 && index != -1) return;
					String size = (String) sizeCombo.getSelectedItem();
					try {
						Float sizef = new Float(size);
						editor.getCSS().
							setProperty(9, 
							new StringBuffer(sizef.toString()).append((String) unitCombo.getSelectedItem()).toString(), 
							editor.getCurrent());
						sizeCombo.removeItemAt(1);
						sizeCombo.insertItemAt(sizef.toString(), 1);
						sizeCombo.setSelectedIndex(1);
					} catch (NumberFormatException nfe) {  }
				}
			}
		});
		
		// Listener for unit changes
		unitCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (listenersEnabled) {
					// Re-sends the current number with the new unit, e.g. "12.0" becomes "12.0em";
					// when a keyword or empty entry is selected, parsing fails and nothing is
					// written.
					String size = (String) sizeCombo.getSelectedItem();
					try {
						Float sizef = new Float(size);
						editor.getCSS().
							setProperty(9, 
							new StringBuffer(sizef.toString()).append((String) unitCombo.getSelectedItem()).toString(), 
							editor.getCurrent());
					} catch (NumberFormatException nfe) {  }
				}
			}
		});
		
		// Listener for style changes
		styleCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (listenersEnabled) {
					// Indices follow the styles array: 0 removes the property and 4 writes
					// inherit.
					switch (styleCombo.getSelectedIndex()) {
						case 0 : editor.getCSS().removeProperty(12, editor.getCurrent()); break;
						case 1 : editor.getCSS().setProperty(12, "normal", editor.getCurrent()); break;
						case 2 : editor.getCSS().setProperty(12, "italic", editor.getCurrent()); break;
						case 3 : editor.getCSS().setProperty(12, "oblique", editor.getCurrent()); break;
						case 4 : editor.getCSS().setProperty(12, "inherit", editor.getCurrent()); break;
					}
				}
			}
		});
		
		// Listener for weight changes
		weightCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (listenersEnabled) {
					switch (weightCombo.getSelectedIndex()) {
						case 0 : editor.getCSS().removeProperty(11, editor.getCurrent()); break;
						case 1 : editor.getCSS().setProperty(11, "normal", editor.getCurrent()); break;
						case 2 : editor.getCSS().setProperty(11, "bold", editor.getCurrent()); break;
						case 3 : editor.getCSS().setProperty(11, "bolder", editor.getCurrent()); break;
						case 4 : editor.getCSS().setProperty(11, "lighter", editor.getCurrent()); break;
						case 14 : editor.getCSS().setProperty(11, "inherit", editor.getCurrent()); break;
						// Covers indices 5 to 13, whose text ("100" to "900") is already a valid
						// weight value.
						default : editor.getCSS().setProperty(11, (String) weightCombo.getSelectedItem(), editor.getCurrent()); break;
					}
				}
			}
		});
		
		// Listener for size scroll bar changes
		sizeScrollBar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				int value = sizeScrollBar.getValue();
				// Resetting to 50 below fires this listener again, and this early return ends that
				// second call.
				if (value == 50) return;
				sizeScrollBar.setValue(50);
				float size = 1;
				try {
					// Only a numeric size in slot 1 can be stepped; a keyword or empty selection
					// leaves the combo unchanged.
					size = new Float((String) sizeCombo.getSelectedItem()).floatValue();
				} catch (NumberFormatException nfe) { return; }
				// Can't decrease if the size is already 1 or smaller
				if (size <= 1 && value > 50) return;
				sizeCombo.removeItemAt(1);
				// On the default vertical bar a value below 50 comes from the upper arrow, so it
				// adds 1: "12.0" becomes "13.0"; a value above 50 subtracts 1.
				if (value < 50) {
					size++;
					sizeCombo.insertItemAt(new Float(size).toString(), 1);
				} else {
					size--;
					sizeCombo.insertItemAt(new Float(size).toString(), 1);
				}
				// Selecting the new value goes through the size combo's action listener, which
				// writes it with the current unit.
				sizeCombo.setSelectedIndex(1);
			}
		});
	}
	
	/** Updates the language dependent labels of this panel */
	public void updateLabels() {
		familyLabel.setText(Messages.getString("FONT_FAMILY_LABEL"));
		sizeLabel.setText(Messages.getString("FONT_SIZE_LABEL"));
		styleLabel.setText(Messages.getString("FONT_STYLE_LABEL"));
		weightLabel.setText(Messages.getString("FONT_WEIGHT_LABEL"));
		// Need to disable listeners while changing the model
		listenersEnabled = false;
		// The rebuilt family list keeps the current entries, so inherit stays at index 6.
		String[] families = new String[familyCombo.getItemCount()];
		for (int i = 0; i < families.length; i++) {
			families[i] = (String) familyCombo.getItemAt(i);
		}
		families[6] = Messages.getString("VALUE_INHERIT");
		// New models start on their first entry, so the shown selections fall back to empty and
		// slot 1 to the placeholder until the properties are loaded again.
		familyCombo.setModel(new DefaultComboBoxModel(families));
		String[] sizes = new String[] {"", Messages.getString("VALUE_SPECIFY"), 
			Messages.getString("FONT_SIZE_SMALLER"), Messages.getString("FONT_SIZE_LARGER"),
			Messages.getString("FONT_SIZE_XXSMALL"), Messages.getString("FONT_SIZE_XSMALL"),
			Messages.getString("FONT_SIZE_SMALL"), Messages.getString("FONT_SIZE_MEDIUM"),
			Messages.getString("FONT_SIZE_LARGE"), Messages.getString("FONT_SIZE_XLARGE"),
			Messages.getString("FONT_SIZE_XXLARGE"), Messages.getString("VALUE_INHERIT")};
		sizeCombo.setModel(new DefaultComboBoxModel(sizes));
		String[] styles = new String[] {"",	Messages.getString("VALUE_NORMAL"),	Messages.getString("FONT_STYLE_ITALIC"), 
			Messages.getString("FONT_STYLE_OBLIQUE"), Messages.getString("VALUE_INHERIT")};
		styleCombo.setModel(new DefaultComboBoxModel(styles));
		String[] weights = new String[] {"",	Messages.getString("VALUE_NORMAL"),	 Messages.getString("FONT_WEIGHT_BOLD"),
			Messages.getString("FONT_WEIGHT_BOLDER"),	Messages.getString("FONT_WEIGHT_LIGHTER"), 
			"100", "200", "300", "400", "500", "600", "700", "800", "900", Messages.getString("VALUE_INHERIT")};
		weightCombo.setModel(new DefaultComboBoxModel(weights));
		listenersEnabled = true;
	}
  
  /** Returns the name of this pane */
  public String getName() {
    return Messages.getString("PANE_FONT");
  }
  
  /** Returns true if this pane can display information for the current selection of the CSS editor */
  public boolean isApplicable() {
  	CSSModel css = editor.getCSS();
  	CSSStyleRule current = editor.getCurrent();
  
  	// Without a model or a current rule there is nothing to display.
  	if (css == null || current == null) return false;
  	 
  	// Property ids: 8 family, 9 size, 11 weight, 12 style
  	return css.hasProperty(8, current) || css.hasProperty(9, current) ||
  			css.hasProperty(11, current) || css.hasProperty(12, current);
  }
  
  /** Resets the state of the controls to their default settings */
  private void resetControls() {
  	// Selecting entry 0 in a combo would remove its property if the listeners were on, so callers
  	// must clear listenersEnabled first, as loadProperties does.
  	familyCombo.setSelectedIndex(0);
  	unitCombo.setSelectedIndex(0);
  	styleCombo.setSelectedIndex(0);
  	weightCombo.setSelectedIndex(0);
  	unitCombo.setEnabled(false);
  	sizeCombo.setEditable(false);
  	sizeScrollBar.setEnabled(false);
  	// Slot 1 may still hold a number from the previous rule; it is swapped back to the placeholder
  	// before the empty entry is selected.
  	sizeCombo.removeItemAt(1);
  	sizeCombo.insertItemAt(Messages.getString("VALUE_SPECIFY"), 1);
  	sizeCombo.setSelectedIndex(0);
  }
  
  /** Enables or disables all components of this panel */  
  public void setEnabled(boolean enabled) {
		familyLabel.setEnabled(enabled);
		sizeLabel.setEnabled(enabled);
		styleLabel.setEnabled(enabled);
		weightLabel.setEnabled(enabled);
		familyCombo.setEnabled(enabled);
		sizeCombo.setEnabled(enabled);
		// The unit combo and scroll bar stay disabled even when enabling; only a numeric size
		// turns them on, in the size listener or loadProperties.
		unitCombo.setEnabled(false);
		sizeScrollBar.setEnabled(false);
		styleCombo.setEnabled(enabled);
		weightCombo.setEnabled(enabled);
	}
  
  public void loadProperties() {
  	// Leaves every control on its empty entry for any of the four properties the rule lacks.
  	CSSStyleRule current = editor.getCurrent();
		CSSModel css = editor.getCSS();
		
  	// Need to disable listeners while setting properties
  	listenersEnabled = false;
  	this.resetControls();
		
  	if (css.hasProperty(8, current)) {
			String property = CSSUtils.unquote((String) css.getProperty(8, current));
			if (property.equalsIgnoreCase("inherit")) {
				familyCombo.setSelectedIndex(6);
			} else {
				// A family not found in the non-editable combo leaves the selection on the empty
				// entry.
				familyCombo.setSelectedItem(property);
			}
  	}
  	
  	if (css.hasProperty(9, current)) {
  		CSSPrimitiveValue value = css.getPrimitiveValue(9, current);
  		// Keywords arrive as identifiers, or as unknown values; anything else is treated as a
  		// number with a unit.
  		if (value.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT || value.getPrimitiveType() == CSSPrimitiveValue.CSS_UNKNOWN) {
				String property = (String) css.getValue(value);
				// Select inherit
				if (property.equalsIgnoreCase("inherit")) {
					sizeCombo.setSelectedIndex(11);
				} else {
	  			// The keyword is matched against the CSS keywords, which sit from index 2 onwards.
	  			String[] keywords = new String[] {"smaller", "larger", "xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large"};
	  			for (int i = 0; i < keywords.length; i++) {
	  				// The offset of 2 maps, e.g., "x-large" at keywords index 7 to combo index 9;
	  				// a keyword not in the list keeps the empty entry.
	  				if (property.equalsIgnoreCase(keywords[i])) sizeCombo.setSelectedIndex(i + 2);
	  			}
				}
  		} else {
  			unitCombo.setEnabled(true);
  			sizeScrollBar.setEnabled(true);
  			sizeCombo.setEditable(true);
  			sizeCombo.removeItemAt(1);
  			// The number is shown in slot 1, e.g. a stored 12pt displays as "12.0" with unit "pt".
  			sizeCombo.insertItemAt(((Float) css.getValue(value)).toString(), 1);
  			sizeCombo.setSelectedIndex(1);
				switch (value.getPrimitiveType()) {
					case CSSPrimitiveValue.CSS_PERCENTAGE : unitCombo.setSelectedItem("%");	break;
					case CSSPrimitiveValue.CSS_EMS : unitCombo.setSelectedItem("em"); break;
					case CSSPrimitiveValue.CSS_EXS : unitCombo.setSelectedItem("ex"); break;
					case CSSPrimitiveValue.CSS_PX : unitCombo.setSelectedItem("px"); break;
					case CSSPrimitiveValue.CSS_CM : unitCombo.setSelectedItem("cm"); break;
					case CSSPrimitiveValue.CSS_MM : unitCombo.setSelectedItem("mm"); break;
					case CSSPrimitiveValue.CSS_IN : unitCombo.setSelectedItem("in"); break;
					case CSSPrimitiveValue.CSS_PC : unitCombo.setSelectedItem("pc"); break;
					// Any unit type without a matching unit entry falls back to pt.
					case CSSPrimitiveValue.CSS_PT : default : unitCombo.setSelectedItem("pt"); break;
				}
  		}
  	} 
  	
  	if (css.hasProperty(12, current)) {
			String property = (String) css.getValue(css.getPrimitiveValue(12, current));
			// Unlike family and size, these comparisons are case-sensitive; an unmatched value
			// keeps the empty entry.
			if (property.equals("normal")) {
				styleCombo.setSelectedIndex(1);
			} else if (property.equals("italic")) {
				styleCombo.setSelectedIndex(2);
			} else if (property.equals("oblique")) {
				styleCombo.setSelectedIndex(3);
			} else if (property.equals("inherit")) {
				styleCombo.setSelectedIndex(4);
			}
		}
  	
  	if (css.hasProperty(11, current)) {
  		CSSPrimitiveValue value = css.getPrimitiveValue(11, current);
  		if (value.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT || value.getPrimitiveType() == CSSPrimitiveValue.CSS_UNKNOWN) {
				String property = (String) css.getValue(value);
				if (property.equals("normal")) {
					weightCombo.setSelectedIndex(1);
				} else if (property.equals("bold")) {
					weightCombo.setSelectedIndex(2);
				} else if (property.equals("bolder")) {
					weightCombo.setSelectedIndex(3);
				} else if (property.equals("lighter")) {
					weightCombo.setSelectedIndex(4);
				} else if (property.equals("inherit")) {
					weightCombo.setSelectedIndex(14);
				}
  		} else {
  			// A numeric weight such as 700 comes back as a Float whose text is "700.0", and its
  			// first three characters select the "700" entry.
  			weightCombo.setSelectedItem(((Float) css.getValue(value)).toString().substring(0, 3));
  		}
  	}
  	
  	// Reset listeners enabled for user changes
  	listenersEnabled = true;
  }
}
