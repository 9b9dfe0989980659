/*
 * Edits the clip property of the current declaration, either as a rect of four lengths or as one
 * keyword picked from a shape list. Each side has a scroll bar, a text field and a unit box.
 * Typing in a field, nudging a scroll bar or changing a unit rebuilds the whole rect through
 * writeRect. Picking a shape clears the sides and writes the keyword instead. update works the
 * other way: it clears every control and then fills the controls from the stored value. The
 * updating flag is shared between the shape listener and the unit listener, so resetting the unit
 * boxes does not write a rect back.
 */
package com.zalbenix.csseditor.panel.simplepanel;

import com.zalbenix.css.CssFontUtils;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.panel.DefaultSimplePanel;
import com.zalbenix.csseditor.ui.ShapeComboBox;
import com.zalbenix.csseditor.ui.UnitComboBox;
import com.zalbenix.csseditor.utils.PropertyHelper;
import com.zalbenix.share.css.CSS2Property;
import com.zalbenix.share.css.Value;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

/**
 * Used for the page "clip" property.
 */

public class ClipPanel extends DefaultSimplePanel {
    /**
     * Holds the shape keywords with a blank entry at index 0. Index 0 means that no keyword is
     * chosen, and the shape listener treats selecting it as removing the property.
     */
    private ShapeComboBox shapeBox;

    private JTextField topField;
    private JComboBox topUnit;
    /**
     * Serves only as an up/down nudge. It rests at 50 in a 0 to 100 range, and SpinListener snaps
     * it back after each move.
     */
    private JScrollBar topSpin;

    private JTextField rightField;
    private JComboBox rightUnit;
    private JScrollBar rightSpin;

    private JTextField bottomField;
    private JComboBox bottomUnit;
    private JScrollBar bottomSpin;

    private JTextField leftField;
    private JComboBox leftUnit;
    private JScrollBar leftSpin;

    /**
     * True only while the shape listener resets the unit boxes. The unit listener returns early
     * while it is set, so those resets never reach writeRect.
     */
    private boolean updating = false;
    private PropertyHelper propertyHelper = PropertyHelper.getInstance();

    private static final Font labelFont = new Font("System", Font.PLAIN, 10);

    /**
     * createGUI reads getName() for the label and for the unit and keyword lists, so it runs only
     * after the superclass constructor has taken the name.
     */
    public ClipPanel(String name) {
        super(name);

        createGUI();
    }

    public ClipPanel(CSSEditor owner, String name) {
        super(owner, name);

        createGUI();
    }

    /**
     * Lays out a single row. The label sits at column 0, then the scroll bar, field and unit for
     * top, right, bottom and left fill columns 1 to 12, and the shape box sits at column 13.
     * Listeners are attached last, once every control they refer to exists.
     */
    public void createGUI() {
    	JLabel label = new JLabel(getName());
    	label.setFont(labelFont);
    	
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        
        setLayout(layout);

        constraints.insets = new Insets(5, 5, 5, 5);

        constraints.gridx = 0;
        constraints.gridy = 0;
        // Only the label (weight 2) and the shape box (weight 1) take extra width. Every side
        // control gets weight 0 further down, so widening the panel stretches only those two.
        constraints.weightx = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(label, constraints);
        add(label);

        topField = new JTextField();
        topField.setPreferredSize(new java.awt.Dimension(40, 25));
        topField.setMaximumSize(new java.awt.Dimension(40, 25));
        topUnit = new UnitComboBox(propertyHelper.getUnits(getName(), CSSEditor.getMode()));
        topUnit.setPreferredSize(new java.awt.Dimension(50, 25));
        topUnit.setMaximumSize(new java.awt.Dimension(50, 25));
        topSpin = new JScrollBar();
        // The scroll bar keeps its own width but takes the field's 25 pixel height, so it lines up
        // with the field beside it.
        topSpin.setPreferredSize(new java.awt.Dimension(topSpin.getPreferredSize().width, topField
            .getPreferredSize().height));
        // With a range of 0 to 100 and the knob at 50, the bar can move either way. SpinListener
        // only checks which side of 50 the value lands on.
        topSpin.setMinimum(0);

        topSpin.setMaximum(100);
        topSpin.setValue(50);

        rightField = new JTextField();
        rightField.setPreferredSize(new java.awt.Dimension(40, 25));
        rightField.setMaximumSize(new java.awt.Dimension(40, 25));
        
        rightUnit = new UnitComboBox(propertyHelper.getUnits(getName(), CSSEditor.getMode()));
        rightUnit.setPreferredSize(new java.awt.Dimension(50, 25));
        rightUnit.setMaximumSize(new java.awt.Dimension(50, 25));
        rightSpin = new JScrollBar();
        rightSpin.setPreferredSize(new java.awt.Dimension(rightSpin.getPreferredSize().width,
            rightField.getPreferredSize().height));
        rightSpin.setMinimum(0);
        rightSpin.setMaximum(100);
        rightSpin.setValue(50);

        bottomField = new JTextField();
        bottomField.setPreferredSize(new java.awt.Dimension(40, 25));
        bottomField.setMaximumSize(new java.awt.Dimension(40, 25));
        
        bottomUnit = new UnitComboBox(propertyHelper.getUnits(getName(), CSSEditor.getMode()));
        bottomUnit.setPreferredSize(new java.awt.Dimension(50, 25));
        bottomUnit.setMaximumSize(new java.awt.Dimension(50, 25));
        bottomSpin = new JScrollBar();
        bottomSpin.setPreferredSize(new java.awt.Dimension(bottomSpin.getPreferredSize().width,
            bottomField.getPreferredSize().height));
        bottomSpin.setMinimum(0);
        bottomSpin.setMaximum(100);
        bottomSpin.setValue(50);

        leftField = new JTextField();
        leftField.setPreferredSize(new java.awt.Dimension(40, 25));
        leftField.setMaximumSize(new java.awt.Dimension(40, 25));
        
        leftUnit = new UnitComboBox(propertyHelper.getUnits(getName(), CSSEditor.getMode()));
        leftUnit.setPreferredSize(new java.awt.Dimension(50, 25));
        leftUnit.setMaximumSize(new java.awt.Dimension(50, 25));
        leftSpin = new JScrollBar();
        leftSpin.setPreferredSize(new java.awt.Dimension(leftSpin.getPreferredSize().width, leftField
            .getPreferredSize().height));
        leftSpin.setMinimum(0);
        leftSpin.setMaximum(100);
        leftSpin.setValue(50);

        constraints.weightx = 0;
        constraints.gridx++;
        layout.setConstraints(topSpin, constraints);
        add(topSpin);
        constraints.gridx++;
        layout.setConstraints(topField, constraints);
        add(topField);
        constraints.gridx++;
        layout.setConstraints(topUnit, constraints);
        add(topUnit);

        constraints.gridx++;
        constraints.weightx = 0;
        layout.setConstraints(rightSpin, constraints);
        add(rightSpin);
        constraints.gridx++;
        layout.setConstraints(rightField, constraints);
        add(rightField);
        constraints.gridx++;
        layout.setConstraints(rightUnit, constraints);
        add(rightUnit);
        
        constraints.gridx++;
        constraints.weightx = 0;
        layout.setConstraints(bottomSpin, constraints);
        add(bottomSpin);
        constraints.gridx++;
        layout.setConstraints(bottomField, constraints);
        add(bottomField);
        constraints.gridx++;
        layout.setConstraints(bottomUnit, constraints);
        add(bottomUnit);

        constraints.gridx++;
        constraints.weightx = 0;
        layout.setConstraints(leftSpin, constraints);
        add(leftSpin);
        constraints.gridx++;
        layout.setConstraints(leftField, constraints);
        add(leftField);
        constraints.gridx++;
        layout.setConstraints(leftUnit, constraints);
        add(leftUnit);

        // The blank added by prependBlank becomes index 0, which stands for "no shape keyword".
        shapeBox = new ShapeComboBox(prependBlank(propertyHelper.getValues(getName(), CSSEditor.getMode())));
        constraints.weightx = 1;
        constraints.gridx++;
        layout.setConstraints(shapeBox, constraints);
        add(shapeBox);
        
        addListeners();
    }
    
    /**
     * Returns a new array one element longer with a single space at index 0 and the input shifted
     * up by one. For example, a two-item array becomes three items with the space first. The input
     * array is not modified.
     */
    private String[] prependBlank(String[] array) {
    	String[] newArray = new String[array.length+1];
    	newArray[0] = " ";
    	
    	for (int i=0; i<array.length; i++) {
    		newArray[i+1] = array[i];
    	}
        return newArray;
    }

    private void addListeners() {
        topSpin.addAdjustmentListener(new SpinListener(topSpin, topField));
        rightSpin.addAdjustmentListener(new SpinListener(rightSpin, rightField));
        bottomSpin.addAdjustmentListener(new SpinListener(bottomSpin, bottomField));
        leftSpin.addAdjustmentListener(new SpinListener(leftSpin, leftField));

        // Any key released in a side field rewrites the rect right away. If any side is still
        // empty, writeRect removes the property instead.
        KeyAdapter keyListener = new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                writeRect();
            }
        };
        topField.addKeyListener(keyListener);
        rightField.addKeyListener(keyListener);
        bottomField.addKeyListener(keyListener);
        leftField.addKeyListener(keyListener);
        
        ActionListener actionListener = new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// Skips writes while the shape listener is resetting the unit boxes. Without this
        		// check, the reset would reach writeRect, which sets the shape box back to index 0
        		// before the chosen keyword is read from it.
        		if (updating) {
        			return;
        		}
        		writeRect();
        	}
        };
        topUnit.addActionListener(actionListener);
        bottomUnit.addActionListener(actionListener);
        leftUnit.addActionListener(actionListener);
        rightUnit.addActionListener(actionListener);

        shapeBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (owner.getCSS() == null) {
                    return;
                }

                CSS2Property property = CssFontUtils.getProperty(ClipPanel.this.getName());

                // Writes only when an item is selected and the owner reports isNotUpdate().
                // Selecting index 0, the blank entry, removes the property instead of setting it.
                if (!(shapeBox.getSelectedItem() == null) && owner.isNotUpdate()) {
                    if (shapeBox.getSelectedIndex() == 0) {
                        owner.getCSS().removeAttribute(property, owner.getCurrentDeclaration());
                    } else {
                        // Empties all four sides so the controls no longer show a rect once a
                        // keyword is chosen. The flag keeps the unit boxes' action events from
                        // calling writeRect during this reset.
                        updating = true;
                        topField.setText("");
                        rightField.setText("");
                        topUnit.setSelectedIndex(0);
                        rightUnit.setSelectedIndex(0);
                        bottomField.setText("");
                        bottomUnit.setSelectedIndex(0);
                        leftField.setText("");
                        leftUnit.setSelectedIndex(0);
                        updating = false;

                        owner.getCSS().setAttribute(property, shapeBox.getSelectedItem().toString(), owner
                            .getCurrentDeclaration());
                    }
                }
            }
        });
    }

    /**
     * Builds the rect from all four sides in top, right, bottom, left order with no spaces. For
     * example, fields 10, 5, 20 and 0 with px units give rect(10px,5px,20px,0px). If any side is
     * empty, the property is removed instead, so a partly filled rect is never written.
     */
    private void writeRect() {
        String top = topField.getText();
        String right = rightField.getText();
        String left = leftField.getText();
        String bottom = bottomField.getText();

        if (owner.getCSS() == null) {
            return;
        }

        CSS2Property property = CssFontUtils.getProperty(getName());

        if (owner.isNotUpdate()) {
            if (top.equals("") || right.equals("") || bottom.equals("") || left.equals("")) {
                shapeBox.setSelectedIndex(0);
                owner.getCSS().removeAttribute(property, owner.getCurrentDeclaration());
            } else {
                // Resetting the shape box fires its action listener, which removes the property
                // for index 0. Doing this before setAttribute makes the rect the last value
                // written.
                shapeBox.setSelectedIndex(0);
                owner.getCSS().setAttribute(property, "rect(" + top
                    + topUnit.getSelectedItem().toString() + "," + right
                    + rightUnit.getSelectedItem().toString() + "," + bottom
                    + bottomUnit.getSelectedItem().toString() + "," + left
                    + leftUnit.getSelectedItem().toString() + ")", owner.getCurrentDeclaration());
            }
        }
    }

    /**
     * Covers the twelve side controls only; setEnabled adds the shape box.
     */
    private void setFieldsEnabled(boolean enabled) {
        topField.setEnabled(enabled);
        rightField.setEnabled(enabled);
        topUnit.setEnabled(enabled);
        rightUnit.setEnabled(enabled);
        topSpin.setEnabled(enabled);
        rightSpin.setEnabled(enabled);
        bottomField.setEnabled(enabled);
        bottomUnit.setEnabled(enabled);
        bottomSpin.setEnabled(enabled);
        leftField.setEnabled(enabled);
        leftUnit.setEnabled(enabled);
        leftSpin.setEnabled(enabled);
    }

    /**
     * update calls this first, so no value from the previously shown declaration stays in any
     * field, unit box or the shape box.
     */
    private void clearFields() {
        topField.setText("");
        rightField.setText("");
        topUnit.setSelectedIndex(0);
        rightUnit.setSelectedIndex(0);
        bottomField.setText("");
        bottomUnit.setSelectedIndex(0);
        leftField.setText("");
        leftUnit.setSelectedIndex(0);
        shapeBox.setSelectedIndex(0);
    }

    public void changeLocale() {
    }

    public void setEnabled(boolean enabled) {
        setFieldsEnabled(enabled);
        shapeBox.setEnabled(enabled);
    }

    /**
     * Shows the stored clip value either as a keyword in the shape box or as four sides. If there
     * is no declaration or stylesheet, it returns and leaves the controls untouched.
     */
    public void update() {
        if (owner.getCurrentDeclaration() == null) {
            return;
        }

        if (owner.getCSS() == null) {
            return;
        }

        clearFields();

        Value value = owner.getCSS().getAttribute(
        	CssFontUtils.getProperty(getName()), owner.getCurrentDeclaration());

        if (value != null) {
            Vector valueVector = value.getValueAsVector();
            if (valueVector.size() > 0) {
                Object first = valueVector.elementAt(0);
                if (first instanceof Value) {
                    // A Value with no integer reading is taken as a keyword. A numeric first
                    // element means a rect, whose first four elements are read as top, right,
                    // bottom and left.
                    if (((Value) first).getValueAsInteger() == null) {
                        shapeBox.setSelectedItem(first.toString());
                    } else {
                        // With fewer than four elements, the sides stay empty as clearFields left
                        // them.
                        if (valueVector.size() < 4) {
                            return;
                        }

                        Value topVal = (Value) valueVector.elementAt(0);
                        topField.setText(topVal.getValueAsString());
                        topUnit.setSelectedItem(topVal.getUnit().toString());

                        Value rightVal = (Value) valueVector.elementAt(1);
                        rightField.setText(rightVal.getValueAsString());
                        rightUnit.setSelectedItem(rightVal.getUnit().toString());

                        Value bottomVal = (Value) valueVector.elementAt(2);
                        bottomField.setText(bottomVal.getValueAsString());
                        bottomUnit.setSelectedItem(bottomVal.getUnit().toString());

                        Value leftVal = (Value) valueVector.elementAt(3);
                        leftField.setText(leftVal.getValueAsString());
                        leftUnit.setSelectedItem(leftVal.getUnit().toString());
                    }
                } else if (first instanceof String) {
                    shapeBox.setSelectedItem(first.toString());
                } else {
                    // An element that is neither a Value nor a String is still treated as a rect:
                    // the shape box goes blank and the first four elements are cast to Value.
                    shapeBox.setSelectedIndex(0);

                    if (valueVector.size() < 4) {
                        return;
                    }

                    Value topVal = (Value) valueVector.elementAt(0);
                    topField.setText(topVal.getValueAsString());
                    topUnit.setSelectedItem(topVal.getUnit().toString());

                    Value rightVal = (Value) valueVector.elementAt(1);
                    rightField.setText(rightVal.getValueAsString());
                    rightUnit.setSelectedItem(rightVal.getUnit().toString());

                    Value bottomVal = (Value) valueVector.elementAt(2);
                    bottomField.setText(bottomVal.getValueAsString());
                    bottomUnit.setSelectedItem(bottomVal.getUnit().toString());

                    Value leftVal = (Value) valueVector.elementAt(3);
                    leftField.setText(leftVal.getValueAsString());
                    leftUnit.setSelectedItem(leftVal.getUnit().toString());
                }
            }
        }
    }

    /**
     * Turns a scroll bar into a step button for one text field. Each move away from 50 adds or
     * subtracts 1 from the field's number and then rewrites the whole rect.
     */
    private class SpinListener implements AdjustmentListener {
    	private JScrollBar spinBar;
        private JTextField textField;
    	
    	public SpinListener(JScrollBar spinBar, JTextField textField) {
            this.spinBar = spinBar;
            this.textField = textField;
    	}
    	
    	/* (non-Javadoc)
    	 * @see java.awt.event.AdjustmentListener#adjustmentValueChanged(java.awt.event.AdjustmentEvent)
    	 */
    	public void adjustmentValueChanged(AdjustmentEvent e) {
            int value = spinBar.getValue();

            // The setValue(50) below fires this listener again, and this early return ends that
            // second call.
            if (value == 50) {
                return;
            }

            spinBar.setValue(50);

            float number = 1;

            // An empty field starts from 0.0, so the first step shows 1.0 or -1.0.
            if (textField.getText().equals("")) {
                textField.setText("0.0");
            }

            // Text that does not parse as a float leaves the field unchanged and writes nothing.
            // The bar has already been reset to 50 by this point.
            try {
                number = new Float(textField.getText()).floatValue();
            } catch (NumberFormatException nfe) {
                return;
            }

            // A value below 50 adds 1 and a value above 50 subtracts 1. For example, field 2.5
            // with value 49 becomes 3.5, and with value 51 it becomes 1.5. On the default vertical
            // bar the upper arrow lowers the value, so it raises the number.
            if (value < 50) {
                number += 1;
                textField.setText(new Float(number).toString());
            } else {
                number -= 1;
                textField.setText(new Float(number).toString());
            }

            writeRect();
        }
    }
}
