package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Asks for the selector of a style rule. setRuleText shows the dialog with the given text; after
 * it returns, getRuleText gives the selector entered, or null when the dialog was cancelled. A
 * selector the editor's mode does not support is refused with a message. The list of the field
 * offers the elements of the grammar chosen for the style sheet (File > Choose DTD).
 */
public class RuleDialog extends JDialog
{
  private CSSEditor editor;
  private JComboBox ruleField = new JComboBox();
  private String ruleText = null;

  public RuleDialog(CSSEditor editor)
  {
    super(editor.getFrame(), Resources.getResourceString("RULE_DIALOG_TITLE"), true);
    this.editor = editor;
    ruleField.setEditable(true);
    ruleField.setPrototypeDisplayValue("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");

    JPanel field = new JPanel(new BorderLayout(5, 5));
    field.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    field.add(new JLabel(Resources.getResourceString("RULE_DIALOG_SELECTOR")), BorderLayout.WEST);
    field.add(ruleField, BorderLayout.CENTER);

    JButton okButton = new JButton(Resources.getResourceString("GENERIC_OK"));
    JButton cancelButton = new JButton(Resources.getResourceString("GENERIC_CANCEL"));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        accept();
      }
    });
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ruleText = null;
        setVisible(false);
      }
    });

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancelButton);
    getRootPane().setDefaultButton(okButton);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(field, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }

  /**
   * Takes the selector entered, unless it is empty or not supported in the editor's mode.
   */
  private void accept()
  {
    String text = String.valueOf(ruleField.getEditor().getItem()).trim();

    if (text.length() == 0)
    {
      return;
    }

    if (!CSSEditor.isModeOK(text))
    {
      JOptionPane.showMessageDialog(this, Resources.getResourceString("RULE_DIALOG_NOT_IN_MODE"),
        getTitle(), JOptionPane.WARNING_MESSAGE);
      return;
    }
    ruleText = text;
    setVisible(false);
  }

  /**
   * Shows the dialog with the text (a selector, or a rule whose selector is taken) and waits
   * until it is closed.
   */
  public void setRuleText(String text)
  {
    if ((text != null) && (text.indexOf('{') != -1))
    {
      text = text.substring(0, text.indexOf('{'));
    }
    ruleField.removeAllItems();

    if (editor.getXMLGrammar() != null)
    {
      for (Enumeration e = editor.getXMLGrammar().getElementInfos(); e.hasMoreElements();)
      {
        ruleField.addItem(e.nextElement().toString());
      }
    }
    ruleField.setSelectedItem((text == null) ? "" : text.trim());
    ruleText = null;
    setLocationRelativeTo(editor.getFrame());
    setVisible(true);
  }

  /**
   * Returns the selector entered, or null when the dialog was cancelled.
   */
  public String getRuleText()
  {
    return ruleText;
  }
}
