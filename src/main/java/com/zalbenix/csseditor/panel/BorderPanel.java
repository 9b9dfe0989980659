/*
 * Builds an editing pane with a header panel across the top and, in the centre, a grid holding a
 * label, the property editor, a slider beside a combo box, and a fixed-size combo below them. The
 * constant selector, fixed-size combo, slider and combo box are all handed to one
 * PropertyEditorPanel. The combo box's listener also receives the slider. isApplicable uses the
 * editor reference set here to report whether the current rule carries any of nine property ids.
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

/**
 * A class that display all the border parameters,
 * possible values and edit field for the current element.
 */
public class BorderPanel extends BasePane {

    /**
     * Construct the Border Panel
     */
  public BorderPanel(CSSEditor editor) {
	labels = new String[] { Messages.getString("BORDER_WIDTH") };
	// The selector reports index 2 as selected whatever its items are; here it is built from the
	// one-entry label array.
	constantSelector = new ConstantSelectionComboBox(labels);

	// Must be set before isApplicable is called, because isApplicable reads the sheet and the
	// current rule through this reference.
	this.editor = editor;

	GridBagLayout lm = new GridBagLayout();
	GridBagConstraints cm = new GridBagConstraints(); 
	// fillIn holds every control except the header, and sits in the BorderLayout centre so it
	// fills the space below the header.
	JPanel fillIn = new JPanel();
                                                           
	JLabel tmp = new JLabel(labels[0]);
	                                                           
	setLayout(new BorderLayout());                             
	fillIn.setLayout(lm);
	                                                          
	headerPanel = new HeaderPanel();                   
	fixedSizeCombo = new FixedSizeComboBox(fixedSizeItems); 
	                                                
	// Arguments are orientation 0 (horizontal), minimum 0, maximum 100 and initial value 0.
	slider    = new JSlider(0, 0, 100, 0);               
                                                          
	slider.setMaximum(100);
	// Text labels appear only at 0, 50 and 100, while the major tick spacing of 10 draws eleven
	// ticks from 0 to 100.
	Dictionary labelTable = new Hashtable();
	labelTable.put(new Integer(0), new JLabel("0"));
	labelTable.put(new Integer(50), new JLabel("50"));
	labelTable.put(new Integer(100), new JLabel("100"));
    	slider.setLabelTable(labelTable);
    	slider.setMajorTickSpacing(10);
    	slider.setPaintLabels(true);
	slider.setPaintTicks(true);           
	                                                             
	comboBox    = new JComboBox(comboItems);            
	// The listener is given both the slider and the combo box, so a change in the combo box can
	// act on the slider.
	comboBox.addActionListener(new ComboSelectionListener(slider, comboBox));
                                                              
	propertyEditor = new PropertyEditorPanel  
	    (headerPanel, constantSelector, fixedSizeCombo, slider, comboBox); 
	                                                               
	// JPanel fillIn is the real container
	cm.fill = GridBagConstraints.HORIZONTAL;
	cm.anchor = GridBagConstraints.NORTHWEST;
	cm.insets = new Insets(5,5,5,5);
	                                                                        
	cm.gridwidth = 1;      
	cm.gridx = 0; cm.gridy = 0;
	// setConstraints stores a copy of cm, so the same object can be changed and reused for each
	// later component without disturbing earlier ones.
	lm.setConstraints(tmp, cm);
	                                                               
	// Puts propertyEditor in row 1, directly beneath the label in row 0.
	cm.gridx = 0; cm.gridy++;  
	lm.setConstraints(propertyEditor, cm);
	                                                                       
	cm.gridy++;                                                            
	// The slider in row 2 gets weightx 1 and absorbs all spare width, while the combo box in
	// column 1 gets 0 and keeps its preferred width.
	cm.weightx = 1; cm.gridwidth = 1;      
	lm.setConstraints(slider, cm);             
	cm.gridx++; cm.weightx = 0;                            
	lm.setConstraints(comboBox, cm);
	// weightx is still 0 from the combo box. With fill NONE and anchor CENTER, the fixed-size
	// combo keeps its own size and is centred in row 3.
	cm.gridx = 0; cm.gridy++;                                                               
	cm.fill = GridBagConstraints.NONE;
	cm.anchor = GridBagConstraints.CENTER;
	lm.setConstraints(fixedSizeCombo, cm);
	                                                              
	add("North", headerPanel);                   
	// fillIn is the real wrapper Container                      
	fillIn.add(propertyEditor);
	// The order of these adds does not change placement, because GridBagLayout uses the
	// constraints already stored for each component.
	fillIn.add(tmp);                                        
	fillIn.add(fixedSizeCombo);
	fillIn.add(slider);                
	fillIn.add(comboBox);                  
	add("Center", fillIn);                                       
  }

    /**
     * Name of this Panel.
     *
     * @return String Name
     */
  public String getName() {
      return Messages.getString("PANE_BORDER");
  }

    /**
     * Do we have any border values to display ?
     *
     * @return boolean
     */
  public boolean isApplicable() {
    CSSModel theSheet = editor.getCSS();
    CSSStyleRule theStyleRule = editor.getCurrent();

    // If either the sheet or the current rule is missing, the pane reports itself not applicable.
    if((theSheet != null) && (theStyleRule != null))
      {
	// The checks short-circuit, so the method returns true at the first of the nine ids the rule
	// has.
	if (theSheet.hasProperty(46, theStyleRule) ||
	    theSheet.hasProperty(47, theStyleRule) ||
	    theSheet.hasProperty(28, theStyleRule) ||
	    theSheet.hasProperty(48, theStyleRule) ||
	    theSheet.hasProperty(29, theStyleRule) ||
	    theSheet.hasProperty(49, theStyleRule) ||
	    theSheet.hasProperty(30, theStyleRule) ||
	    theSheet.hasProperty(50, theStyleRule) ||
	    theSheet.hasProperty(31, theStyleRule))
	  {
	    return true;
	  }
	else
	  {
	    return false;
	  }
      }
    else
      {
	return false;
      }
  }
}
