/*
 * Swing panel that edits the foreground color, background color and background image (properties
 * 7, 6 and 16) of the editor's current style rule. Each of the three combo boxes has an action
 * listener that writes the choice into the editor's CSS model, or removes the property when the
 * empty entry is picked. The image path shows in a read-only field. loadProperties works the other
 * way, reading the rule's values into the controls. It, setEnabled and updateLabels clear the
 * shared updating flag while they change selections, so the listeners do not write those changes
 * back. Combo positions, colorIndexOf, colorNameAt and colorAt all share one index order.
 */
package com.zalbenix.csseditor.panel;

import com.zalbenix.css.CSSUtils;
import com.zalbenix.css.CSSModel;
import com.zalbenix.css.WebColors;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.ImageChooserDialog;
import com.zalbenix.csseditor.utils.Messages;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleRule;

public class ColorPanel extends BasePanel {
	
	private CSSEditor editor;
	/**
	 * Gate for the listeners: while false, selection changes made by code only reset the combo
	 * text color and leave the CSS model untouched.
	 */
	private boolean updating = true;

	private JLabel fgLabel;
	private JLabel bgLabel;
	private JLabel bgImgLabel;
	
	private JComboBox fgCombo;
	private JComboBox bgCombo;
	private JComboBox imgCombo;
	/**
	 * Shows the chosen image path, or "none"; it is not editable, so it changes only through the
	 * image combo.
	 */
	private JTextField imgField;
	
	public ColorPanel(CSSEditor editor) {
		this.editor = editor;

		imgField = new JTextField();
		imgField.setEditable(false);
		
		fgLabel = new JLabel(Messages.getString("COLOR_FGCOLOR_LABEL"));
		bgLabel = new JLabel(Messages.getString("COLOR_BGCOLOR_LABEL"));
		bgImgLabel = new JLabel(Messages.getString("COLOR_BGIMG_LABEL"));
		
		// Index order here (0 empty, 1 customize, 2 inherit, 3 aqua through 19 yellow) must match
		// colorIndexOf, colorNameAt, colorAt and the arrays in updateLabels, because all of them
		// translate by position.
		fgCombo = new JComboBox(new String[] {"", Messages.getString("COLOR_VALUE_CUSTOMIZE"), 
				Messages.getString("VALUE_INHERIT"), Messages.getString("COLOR_VALUE_AQUA"), 
				Messages.getString("COLOR_VALUE_BLACK"), Messages.getString("COLOR_VALUE_BLUE"), 
				Messages.getString("COLOR_VALUE_FUSHIA"), Messages.getString("COLOR_VALUE_GRAY"), 
				Messages.getString("COLOR_VALUE_GREEN"), Messages.getString("COLOR_VALUE_LIME"), 
				Messages.getString("COLOR_VALUE_MAROON"), Messages.getString("COLOR_VALUE_NAVY"), 
				Messages.getString("COLOR_VALUE_OLIVE"), Messages.getString("COLOR_VALUE_PURPLE"), 
				Messages.getString("COLOR_VALUE_RED"), Messages.getString("COLOR_VALUE_SILVER"), 
				Messages.getString("COLOR_VALUE_TEAL"), Messages.getString("COLOR_VALUE_TRANSPARENT"), 
				Messages.getString("COLOR_VALUE_WHITE"), Messages.getString("COLOR_VALUE_YELLOW") });

		bgCombo = new JComboBox(new String[] {"", Messages.getString("COLOR_VALUE_CUSTOMIZE"), 
				Messages.getString("VALUE_INHERIT"), Messages.getString("COLOR_VALUE_AQUA"), 
				Messages.getString("COLOR_VALUE_BLACK"), Messages.getString("COLOR_VALUE_BLUE"), 
				Messages.getString("COLOR_VALUE_FUSHIA"), Messages.getString("COLOR_VALUE_GRAY"), 
				Messages.getString("COLOR_VALUE_GREEN"), Messages.getString("COLOR_VALUE_LIME"), 
				Messages.getString("COLOR_VALUE_MAROON"), Messages.getString("COLOR_VALUE_NAVY"), 
				Messages.getString("COLOR_VALUE_OLIVE"), Messages.getString("COLOR_VALUE_PURPLE"), 
				Messages.getString("COLOR_VALUE_RED"), Messages.getString("COLOR_VALUE_SILVER"), 
				Messages.getString("COLOR_VALUE_TEAL"), Messages.getString("COLOR_VALUE_TRANSPARENT"), 
				Messages.getString("COLOR_VALUE_WHITE"), Messages.getString("COLOR_VALUE_YELLOW") });

		// Indexes 0 empty, 1 choose, 2 none and 3 inherit are decoded by position in ImageListener
		// and loadProperties.
		imgCombo = new JComboBox(new String[] {"", Messages.getString("COLOR_CHOOSE_IMG"), 
				Messages.getString("VALUE_NONE"), Messages.getString("VALUE_INHERIT") });		
		
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		
		// One constraints object is reused, moving gridx and gridy for each label and combo pair;
		// the field in the last row spans both columns.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		layout.setConstraints(fgLabel, c);
		add(fgLabel);

		c.gridx++;
		layout.setConstraints(fgCombo, c);
		add(fgCombo);
		
		c.gridy++;
		c.gridx = 0;
		layout.setConstraints(bgLabel, c);
		add(bgLabel);
		
		c.gridx++;
		layout.setConstraints(bgCombo, c);
		add(bgCombo);
		
		c.gridy++;
		c.gridx = 0;
		layout.setConstraints(bgImgLabel, c);
		add(bgImgLabel);
		
		c.gridx++;
		layout.setConstraints(imgCombo, c);
		add(imgCombo);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		layout.setConstraints(imgField, c);
		add(imgField);
		
		fgCombo.addActionListener(new ForegroundListener(this));
		bgCombo.addActionListener(new BackgroundListener(this));
		imgCombo.addActionListener(new ImageListener(this));
	}
	
	
	/* --------------------------------------------------------------------------
	 * Listeners definition.
	 */

	// Edits property 7 (foreground color).
	static final class ForegroundListener implements ActionListener {
		private final ColorPanel panel;
		
		ForegroundListener(ColorPanel panel) {
			this.panel = panel;
		}
		
		public void actionPerformed(ActionEvent e) {
			// The text color is reset before the updating check, so a selection made by code never
			// keeps the previous color; callers that want a color set it after selecting.
			panel.fgCombo.setForeground(Color.black);
			if(! panel.updating) {
				return;
			}
			
			switch(panel.fgCombo.getSelectedIndex()) {
			case 0: // empty entry
				panel.editor.getCSS().removeProperty(7, panel.editor.getCurrent());
				break;
				
			case 1: // "customize"
				Color c = JColorChooser.showDialog(panel.editor, Messages.getString("COLOR_CHOOSE_IMG"), Color.black);
				if(c != null) {
					panel.fgCombo.setForeground(c);
					// The chosen Color is stored through CSSUtils.colorToString, while the combo
					// text is painted with the color itself.
					panel.editor.getCSS().setProperty(7, 
							CSSUtils.colorToString(c), panel.editor.getCurrent());
					
				} else {
					// Cancelling the chooser selects the empty entry; with updating still true
					// this re-enters actionPerformed, which removes property 7, so a cancelled
					// customize clears the color.
					panel.fgCombo.setSelectedIndex(0);
					
				}
				break;
				
			case 2: // "inherit"
				panel.editor.getCSS().setProperty(7, "inherit", panel.editor.getCurrent());
				break;
				
			default:
				// Indexes 3 to 19 map to a keyword through colorNameAt and to a text color through
				// colorAt; for example, index 14 stores "red" and paints Color.red.
				panel.editor.getCSS().setProperty(7, 
						panel.colorNameAt(panel.fgCombo.getSelectedIndex()),
						panel.editor.getCurrent());
				panel.fgCombo.setForeground(panel.colorAt(panel.fgCombo.getSelectedIndex()));
			}
		}
	}

	// Edits property 6 (background color).
	static final class BackgroundListener implements ActionListener {
		private final ColorPanel panel;
		
		BackgroundListener(ColorPanel panel) {
			this.panel = panel;
		}
		
		public void actionPerformed(ActionEvent e) {
			panel.bgCombo.setForeground(Color.black);
			
			if(! panel.updating) {
				return;
			}

			// There is no separate case for index 2 here; the default branch covers it, since
			// colorNameAt(2) gives "inherit" and colorAt(2) falls back to black.
			switch(panel.bgCombo.getSelectedIndex()) {
			case 0: // empty entry
				panel.editor.getCSS().removeProperty(6, panel.editor.getCurrent());
				break;
				
			case 1: // "customize"
				Color c = JColorChooser.showDialog(panel.editor, 
						Messages.getString("COLOR_CHOOSE_IMG"), Color.black);
				if(c != null) {
					panel.bgCombo.setForeground(c);
					panel.editor.getCSS().setProperty(6, 
							CSSUtils.colorToString(c), panel.editor.getCurrent());					
				} else {
					// As in the foreground listener, the cancel path re-enters through index 0 and
					// removes property 6.
					panel.bgCombo.setSelectedIndex(0);					
				}
				break;
				
			default:
				panel.editor.getCSS().setProperty(6, 
						panel.colorNameAt(panel.bgCombo.getSelectedIndex()),
						panel.editor.getCurrent());
				panel.bgCombo.setForeground(panel.colorAt(panel.bgCombo.getSelectedIndex()));						
			}
		}
	}

	// Edits property 16 (background image).
	static final class ImageListener implements ActionListener {
		private final ColorPanel panel;
		
		ImageListener(ColorPanel panel) {
			this.panel = panel;
		}
		
		public void actionPerformed(ActionEvent e) {
			if(! panel.updating) {
				return;
			}

			int selected = panel.imgCombo.getSelectedIndex();
			
			if(selected == 0) { // empty entry
				panel.editor.getCSS().removeProperty(16, panel.editor.getCurrent());
				panel.imgField.setText("");

			} else if(selected == 1) { // "Choose..."
				// The result is read right after show returns; a null selection counts as no
				// choice.
				ImageChooserDialog ic = new ImageChooserDialog(panel.editor, true);
				ic.show();
				if(ic.getSelection() != null) {
					panel.editor.getCSS().setProperty(16, ic.getSelectedPath(), panel.editor.getCurrent());					
					panel.imgField.setText(ic.getSelectedPath());
				} else {
					// When cancelled with no previous path, the combo falls back to the empty
					// entry, which re-enters this listener and removes property 16; a path already
					// shown keeps the combo on index 1 and leaves the property as it was.
					if(panel.imgField.getText().equals("")) {
						panel.imgCombo.setSelectedIndex(0);
					}
				}

			} else if(selected == 3) { // "inherit"
				panel.editor.getCSS().setProperty(16, "inherit", panel.editor.getCurrent());
				panel.imgField.setText("");
				
			} else if(selected == 2) {
				panel.editor.getCSS().setProperty(16, "none", panel.editor.getCurrent());
				panel.imgField.setText("none");
			}
		}
	}
	
	/* --------------------------------------------------------------------------
	 * Other methods...
	 */
	
	public void updateLabels() {
		// Re-reads every label and item text from Messages, so the displayed strings follow the
		// current Messages values.
		fgLabel.setText(Messages.getString("COLOR_FGCOLOR_LABEL"));
		bgLabel.setText(Messages.getString("COLOR_BGCOLOR_LABEL"));
		bgImgLabel.setText(Messages.getString("COLOR_BGIMG_LABEL"));
		
		// Replacing the models with updating false keeps the listeners from writing anything; each
		// new model starts at index 0, so earlier selections are not carried over here.
		updating = false;
		String[] s = new String[] {"", Messages.getString("COLOR_VALUE_CUSTOMIZE"), 
				Messages.getString("VALUE_INHERIT"), Messages.getString("COLOR_VALUE_AQUA"), 
				Messages.getString("COLOR_VALUE_BLACK"), Messages.getString("COLOR_VALUE_BLUE"), 
				Messages.getString("COLOR_VALUE_FUSHIA"), Messages.getString("COLOR_VALUE_GRAY"), 
				Messages.getString("COLOR_VALUE_GREEN"), Messages.getString("COLOR_VALUE_LIME"), 
				Messages.getString("COLOR_VALUE_MAROON"), Messages.getString("COLOR_VALUE_NAVY"), 
				Messages.getString("COLOR_VALUE_OLIVE"), Messages.getString("COLOR_VALUE_PURPLE"), 
				Messages.getString("COLOR_VALUE_RED"), Messages.getString("COLOR_VALUE_SILVER"), 
				Messages.getString("COLOR_VALUE_TEAL"), Messages.getString("COLOR_VALUE_TRANSPARENT"), 
				Messages.getString("COLOR_VALUE_WHITE"), Messages.getString("COLOR_VALUE_YELLOW") };
		fgCombo.setModel(new DefaultComboBoxModel(s));

		s = new String[] {"", Messages.getString("COLOR_VALUE_CUSTOMIZE"), 
				Messages.getString("VALUE_INHERIT"), Messages.getString("COLOR_VALUE_AQUA"), 
				Messages.getString("COLOR_VALUE_BLACK"), Messages.getString("COLOR_VALUE_BLUE"), 
				Messages.getString("COLOR_VALUE_FUSHIA"), Messages.getString("COLOR_VALUE_GRAY"), 
				Messages.getString("COLOR_VALUE_GREEN"), Messages.getString("COLOR_VALUE_LIME"), 
				Messages.getString("COLOR_VALUE_MAROON"), Messages.getString("COLOR_VALUE_NAVY"), 
				Messages.getString("COLOR_VALUE_OLIVE"), Messages.getString("COLOR_VALUE_PURPLE"), 
				Messages.getString("COLOR_VALUE_RED"), Messages.getString("COLOR_VALUE_SILVER"), 
				Messages.getString("COLOR_VALUE_TEAL"), Messages.getString("COLOR_VALUE_TRANSPARENT"), 
				Messages.getString("COLOR_VALUE_WHITE"), Messages.getString("COLOR_VALUE_YELLOW") };
		bgCombo.setModel(new DefaultComboBoxModel(s));

		s = new String[] {"", Messages.getString("COLOR_CHOOSE_IMG"), Messages.getString("VALUE_NONE"), 
				Messages.getString("VALUE_INHERIT") };
		imgCombo.setModel(new DefaultComboBoxModel(s));
		updating = true;		
	}
	
	/**
	 * Inverse of colorNameAt for indexes 2 to 19. Matching is case-sensitive, and any other name,
	 * such as "orange" or "Red", gives 0, the empty entry.
	 */
	private int colorIndexOf(String colorName) {
		if(colorName.equals("inherit")) {
			return 2;
		}
		if(colorName.equals("aqua")) {
			return 3;
		}		
		if(colorName.equals("black")) {
			return 4;
		}		
		if(colorName.equals("blue")) {
			return 5;
		}		
		if(colorName.equals("fuchsia")) {
			return 6;
		}		
		if(colorName.equals("gray")) {
			return 7;
		}		
		if(colorName.equals("green")) {
			return 8;
		}		
		if(colorName.equals("lime")) {
			return 9;
		}		
		if(colorName.equals("maroon")) {
			return 10;
		}		
		if(colorName.equals("navy")) {
			return 11;
		}		
		if(colorName.equals("olive")) {
			return 12;
		}		
		if(colorName.equals("purple")) {
			return 13;
		}		
		if(colorName.equals("red")) {
			return 14;
		}		
		if(colorName.equals("silver")) {
			return 15;
		}		
		if(colorName.equals("teal")) {
			return 16;
		}		
		if(colorName.equals("transparent")) {
			return 17;
		}		
		if(colorName.equals("white")) {
			return 18;
		}		
		if(colorName.equals("yellow")) {
			return 19;
		}
		return 0;
	}
	
	/**
	 * Gives the keyword stored for a combo index; 0, 1 and anything outside 2 to 19 give an empty
	 * string.
	 */
	private String colorNameAt(int index) {
		switch(index) {
		case 2:
			return "inherit";
		case 3:
			return "aqua";
		case 4:
			return "black";
		case 5:
			return "blue";
		case 6:
			return "fuchsia";
		case 7:
			return "gray";
		case 8:
			return "green";
		case 9:
			return "lime";
		case 10:
			return "maroon";
		case 11:
			return "navy";
		case 12:
			return "olive";
		case 13:
			return "purple";
		case 14:
			return "red";
		case 15:
			return "silver";
		case 16:
			return "teal";
		case 17:
			return "transparent";
		case 18:
			return "white";
		case 19:
			return "yellow";
		default:
			return "";
		}
	}
	
	/**
	 * Gives the text color painted on a combo for an index; black (4), transparent (17) and every
	 * unlisted index, including inherit and the empty entry, use black.
	 */
	private Color colorAt(int index) {
		switch(index) {
		case 3:
			return Color.cyan;
		case 5:
			return Color.blue;
		case 6:
			return WebColors.WEB_FUCHSIA;
		case 7:
			return Color.gray;
		case 8:
			return WebColors.WEB_GREEN;
		case 9:
			return WebColors.WEB_LIME;
		case 10:
			return WebColors.WEB_MAROON;
		case 11:
			return WebColors.WEB_NAVY;
		case 12:
			return WebColors.WEB_OLIVE;
		case 13:
			return WebColors.WEB_PURPLE;
		case 14:
			return Color.red;
		case 15:
			return WebColors.WEB_SILVER;
		case 16:
			return WebColors.WEB_TEAL;
		case 17:
			return Color.black;
		case 18:
			return Color.white;
		case 19:
			return Color.yellow;
		default:
			return Color.black;
		}
	}
	
	
	public String getName() {
		return Messages.getString("PANE_COLOR");
	}

	/**
	 * True when the current rule sets at least one of properties 6, 7 and 16; false when there is
	 * no model or no rule.
	 */
	public boolean isApplicable() {
		CSSModel css = editor.getCSS();
		CSSStyleRule r = editor.getCurrent();
		if((css == null) || (r == null)) {
			return false;
		}
		return css.hasProperty(6, r) || 
			css.hasProperty(7, r) ||
			css.hasProperty(16, r);
	}
	
	/**
	 * Puts every control back to its empty state; callers clear updating first so the index 0
	 * selections do not remove properties from the rule.
	 */
	private void reset() {
		fgCombo.setForeground(Color.black);
		bgCombo.setForeground(Color.black);
		fgCombo.setSelectedIndex(0);
		bgCombo.setSelectedIndex(0);
		imgCombo.setSelectedIndex(0);
		imgField.setText("");
	}

	public void setEnabled(boolean enabled) {
		// Without clearing updating, reset would fire the listeners and remove properties 6, 7 and
		// 16 from the current rule.
		updating = false;
		reset();
		updating = true;
		
		fgLabel.setEnabled(enabled);
		bgLabel.setEnabled(enabled);
		bgImgLabel.setEnabled(enabled);

		fgCombo.setEnabled(enabled);
		bgCombo.setEnabled(enabled);
		imgCombo.setEnabled(enabled);

		imgField.setEnabled(enabled);
	}

	public void loadProperties() {
		// Resetting first makes a property that is absent from the rule show as the empty entry
		// rather than the previous rule's value; the model and rule below are used without a null
		// check, so both must be present.
		updating = false;		
		reset();

		CSSModel css = editor.getCSS();
		CSSStyleRule r = editor.getCurrent();
		
		if(css.hasProperty(16, r)) {
			CSSPrimitiveValue v = css.getPrimitiveValue(16, r);
			// URI, unknown and identifier values are all read as strings. "inherit" and "none"
			// select their own entries ignoring case, and anything else is shown as a path under
			// the choose entry; other value types leave the combo empty.
			if((v.getPrimitiveType() == CSSPrimitiveValue.CSS_URI) ||
					(v.getPrimitiveType() == CSSPrimitiveValue.CSS_UNKNOWN) ||
					(v.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT)) {
				String s = (String)css.getValue(v);
				if(s.equalsIgnoreCase("inherit")) {
					imgCombo.setSelectedIndex(3);
				} else if(s.equalsIgnoreCase("none")) {
					imgCombo.setSelectedIndex(2);
				} else {
					imgCombo.setSelectedIndex(1);
					imgField.setText(s);
				}
			}
		}
		
		if(css.hasProperty(7, r)) {
			CSSPrimitiveValue v = css.getPrimitiveValue(7, r);
			if((v.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT) ||
				(v.getPrimitiveType() == CSSPrimitiveValue.CSS_UNKNOWN)) {
				// Selecting fires the listener, which resets the text to black even with updating
				// false, so the foreground is set afterwards; an unknown keyword lands on index 0
				// with black text.
				int index = colorIndexOf((String) css.getValue(v));
				fgCombo.setSelectedIndex(index);
				fgCombo.setForeground(colorAt(index));
				
			} else if(v.getPrimitiveType() == CSSPrimitiveValue.CSS_RGBCOLOR) {
				fgCombo.setSelectedIndex(1);
				fgCombo.setForeground((Color) css.getPropertyValue(7, r));				
			}
		}

		if(css.hasProperty(6, r)) {
			CSSPrimitiveValue v = css.getPrimitiveValue(6, r);
			if((v.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT) ||
				(v.getPrimitiveType() == CSSPrimitiveValue.CSS_UNKNOWN)) {
				// Same decoding as the foreground block, applied to property 6.
				int index = colorIndexOf((String) css.getValue(v));
				bgCombo.setSelectedIndex(index);
				bgCombo.setForeground(colorAt(index));
				
			} else if(v.getPrimitiveType() == CSSPrimitiveValue.CSS_RGBCOLOR) {
				bgCombo.setSelectedIndex(1);
				bgCombo.setForeground((Color) css.getPropertyValue(6, r));				
			}
		}		
		// The listeners act on user changes again only after all three controls have been loaded.
		updating = true;
	}
}
