package com.zalbenix.csseditor.ui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button that shows only an icon, with a margin of two pixels round it.
 */
public class IconButton extends JButton
{
  public IconButton(Icon icon)
  {
    super(icon);
    setMargin(new Insets(2, 2, 2, 2));
    setFocusPainted(false);
  }

  public Dimension getMaximumSize()
  {
    return getPreferredSize();
  }
}
