/*
 * Shows a modal option dialog with a beep and an icon, and returns the index of the button chosen.
 */
package com.zalbenix.license;

import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class MessageBox
{
  public static final int SELECTION_NONE = -1;
  public static final int SELECTION_THREE = 3;
  public static final int SELECTION_ONE = 1;
  public static final int SELECTION_TWO = 2;
  public static final int SELECTION_ZERO = 0;

  public int showOptions(String title, String message, int messageType,
    String[] options)
  {
    ImageIcon icon;

    try
    {
      // A missing or unreadable icon resource ends in the catch, and the dialog is shown without
      // an icon.
      icon = new ImageIcon(getClass().getResource("appIcon.gif"));
    }
    catch (Exception e)
    {
      icon = null;
    }

    Toolkit.getDefaultToolkit().beep();

    // options must hold at least one entry because options[0] is the default; closing the dialog
    // returns -1, equal to SELECTION_NONE.
    return JOptionPane.showOptionDialog(null, message, title, SELECTION_NONE,
            messageType, icon, options, options[0]);
  }

  public static int show(String title, String message, int messageType,
    String[] options)
  {
    return new MessageBox().showOptions(title, message, messageType, options);
  }
}
