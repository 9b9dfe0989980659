package com.zalbenix.csseditor.dialogs;

import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A dialog to show an error message.
 *
 * It is implemented as a singleton.
 */

public class ErrorDialog extends JDialog {

  /**
   * The one and only instance.
   */
  static private ErrorDialog instance = new ErrorDialog();
  
  /**
   * The textarea to show the error messagetext.
   */
  private JTextArea textArea;
  
  /**
   * The constructor.
   */
  private ErrorDialog() {
    super();
    
    setResizable(false);
    setSize(250, 150);
    
    textArea = new JTextArea();
    textArea.setLineWrap(true);
    textArea.setEditable(false);
    
    Container contentPane = getContentPane();
    contentPane.setLayout(new GridLayout(1, 1));
    contentPane.add(new JScrollPane(textArea, 
                             JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                             JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
  }
 
  /**
   * Get the instance
   */
  public static ErrorDialog getInstance() {
    return instance; 
  }
  
  /**
   * Show the dialog with a message on screen. If no message is given
   * the default message is shown.
   * @param msg the message to show on screen.
   */
  public void showMessage(String msg) {
    // A null or empty message is replaced by a default text, so the dialog never shows up blank.
    if (msg==null || msg.equals("") ) {
      msg = new String("Error in ressources files");
    }
    
    textArea.setText(msg);
    
    // Each call replaces the previous message text before the shared dialog is shown.
    show();
  }
}
