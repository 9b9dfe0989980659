package com.zalbenix.csseditor.listeners;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Lets the user choose a file when the button is pressed, and writes the URL of the chosen file
 * into the text field (the chooser starts at the file the field names, if it is one).
 */
public class OpenFileListener implements ActionListener
{
  private Frame owner;
  private JTextField field;
  private JButton button;

  public OpenFileListener(Frame owner, JTextField field, JButton button)
  {
    this.owner = owner;
    this.field = field;
    this.button = button;
  }

  public void actionPerformed(ActionEvent event)
  {
    JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
    String text = field.getText().trim();

    if (text.startsWith("file:"))
    {
      try
      {
        chooser.setSelectedFile(new File(new URI(text)));
      }
      catch (Exception e)
      {
        // a field that names no file leaves the chooser in the working directory
      }
    }

    if (chooser.showOpenDialog((owner != null) ? (Component)owner : button) == JFileChooser.APPROVE_OPTION)
    {
      field.setText(chooser.getSelectedFile().toURI().toString());
    }
  }
}
