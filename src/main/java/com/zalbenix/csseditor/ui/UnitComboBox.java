package com.zalbenix.csseditor.ui;

import javax.swing.JComboBox;

/**
 * Chooses the unit written after a number of a property ("px", "em", "%", ...), from the units
 * PropertyHelper gives the property; the first unit is selected.
 */
public class UnitComboBox extends JComboBox
{
  public UnitComboBox(String[] units)
  {
    super(units);
    setEditable(false);
  }
}
