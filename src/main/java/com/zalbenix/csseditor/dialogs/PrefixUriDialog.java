package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the prefix and the URI of a namespace rule. After show() returns, getNamespace() is
 * null when the dialog was cancelled or no URI was given.
 */
public class PrefixUriDialog extends JDialog
{
  private JTextField prefixField = new JTextField(20);
  private JTextField namespaceField = new JTextField(30);
  private boolean accepted = false;

  public PrefixUriDialog(CSSEditor editor)
  {
    super(editor.getFrame(), Resources.getResourceString("NAMESPACE_DIALOG_TITLE"), true);

    JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
    fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    fields.add(new JLabel(Resources.getResourceString("NAMESPACE_PREFIX")));
    fields.add(prefixField);
    fields.add(new JLabel(Resources.getResourceString("NAMESPACE_URI")));
    fields.add(namespaceField);

    JButton okButton = new JButton(Resources.getResourceString("GENERIC_OK"));
    JButton cancelButton = new JButton(Resources.getResourceString("GENERIC_CANCEL"));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        accepted = true;
        setVisible(false);
      }
    });
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        accepted = false;
        setVisible(false);
      }
    });

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancelButton);
    getRootPane().setDefaultButton(okButton);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(editor.getFrame());
  }

  /**
   * Empties both fields.
   */
  public void clear()
  {
    prefixField.setText("");
    namespaceField.setText("");
  }

  /**
   * Shows the dialog and waits until it is closed.
   */
  public void show()
  {
    accepted = false;
    super.show();
  }

  public void setPrefix(String prefix)
  {
    prefixField.setText((prefix == null) ? "" : prefix);
  }

  public void setNamespace(String namespace)
  {
    namespaceField.setText((namespace == null) ? "" : namespace);
  }

  /**
   * Returns the prefix given ("" for the default namespace).
   */
  public String getPrefix()
  {
    return prefixField.getText().trim();
  }

  /**
   * Returns the URI given, or null when the dialog was cancelled or the URI left empty.
   */
  public String getNamespace()
  {
    String uri = namespaceField.getText().trim();

    if (!accepted || (uri.length() == 0))
    {
      return null;
    }
    return uri;
  }
}
