package com.zalbenix.csseditor.ui;

import javax.swing.JComboBox;

/**
 * Chooses the shape keyword of a property such as "clip" ("auto", "inherit"), from the values the
 * caller gives.
 */
public class ShapeComboBox extends JComboBox
{
  public ShapeComboBox(String[] shapes)
  {
    super(shapes);
    setEditable(false);
  }
}
