/*
 * Lays out one row holding a read-only text field and a trailing button, optionally preceded by a
 * label. Listener, command and text calls are forwarded to those components. The field takes all
 * extra width, while the label and button keep their preferred sizes.
 */
package com.zalbenix.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldButtonPanel extends JPanel {
  
  JLabel label;
  JTextField textField;
  JButton button;
  
  public static final String ELLIPSIS = "...";
  
  public TextFieldButtonPanel() {
    // Defaults to an empty field and a button labelled with ELLIPSIS.
    this("",ELLIPSIS);
  }
  
  public TextFieldButtonPanel(String text) {
    this(text,ELLIPSIS);
  }
  
  public TextFieldButtonPanel(String text, String buttonText) {
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(layout);
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    // RELATIVE makes the field next-to-last in the row; the button's REMAINDER then ends the row.
    c.gridwidth = GridBagConstraints.RELATIVE;
    c.weightx = 1.0;
    c.gridy =0;
    textField = new JTextField(text);
    textField.setEditable(false);
    textField.setBorder(BorderFactory.createEtchedBorder());
    layout.setConstraints(textField, c);
    add(textField);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx =0.0;
    button =new JButton(buttonText);
    layout.setConstraints(button, c);
    add(button);
  }
  
  /**
   * Only this constructor creates label, so it stays null otherwise, which is why the label
   * accessors check for null.
   */
  public TextFieldButtonPanel(String title, String text, String buttonText) {
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(layout);
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.gridy =0;
    c.weightx = 0.0;
    label = new JLabel(title);
    layout.setConstraints(label,c);
    add(label);
    // The field is the only component with weight, so it alone grows when the panel widens.
    c.weightx = 1.0;
    textField =new JTextField(text);
    textField.setEditable(false);
    textField.setBorder(BorderFactory.createEtchedBorder());
    layout.setConstraints(textField, c);
    add(textField);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx=0.0;
    button = new JButton(buttonText);
    layout.setConstraints(button, c);
    add(button);
    
  }    
  
  public void addButtonListener(ActionListener listener) {
    button.addActionListener(listener);
  }
  
  public String getLabelText() {
    // Returns null for panels built without a title.
    if (label != null)
      return label.getText();
    else
      return null;
  }
  
  public String getFieldText() {
    return textField.getText();
  }
  
  public void removeButtonListener(ActionListener listener) {
    button.removeActionListener(listener);
  }
  
  public void setButtonCommand(String command) {
    // Setting the action command lets one listener tell several panels' buttons apart through the
    // event's action command.
    button.setActionCommand(command);
  }
  
  public void setFieldEditable(boolean isEditable) {
    textField.setEditable(isEditable);
    
  }
  
  public void setLabelText(String text) {
    if (label != null)
      label.setText(text);
  }
  
  public void setFieldText(String text) {
    textField.setText(text);
  }
  
}
