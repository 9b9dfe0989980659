package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Asks which of the items offered for an element to take: a modal list
 * where any number of items may be selected. OK makes the result "ok";
 * Cancel or closing the dialog leaves it "cancel".

 * The dialog belongs to the frame that holds the focus.
 */
public class ItemSelectionDialog extends JDialog implements ActionListener
{
  public static final String OK = "ok";
  public static final String CANCEL = "cancel";

  protected String result = CANCEL;
  protected JList itemList;
  protected JButton okButton;
  protected JButton cancelButton;

  /**
   * @param items the items to choose from
   * @param elementName the element the items are for, shown above the list
   * @param styleResolver the style sheet of the document (the list shows
   * the items' names only)
   */
  public ItemSelectionDialog(Vector items, String elementName, CssStyleResolver styleResolver)
  {
    super(JOptionPane.getFrameForComponent(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()),
        Messages.getString("itemselection.dialog.title"), true);
    itemList = new JList(items);
    itemList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    okButton = new JButton(Messages.getString("global.ok"));
    okButton.addActionListener(this);
    cancelButton = new JButton(Messages.getString("global.cancel"));
    cancelButton.addActionListener(this);
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JLabel(Messages.getString("itemselection.dialog.label") + " " + elementName),
        BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(itemList), BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);
    pack();
    setLocationRelativeTo(getOwner());
  }

  public void actionPerformed(ActionEvent e)
  {
    result = e.getSource() == okButton ? OK : CANCEL;
    setVisible(false);
  }

  /** "ok" when the user pressed OK, else "cancel". */
  public String getResult()
  {
    return result;
  }

  /** The items selected, in list order. */
  public Vector getSelectedItems()
  {
    Vector selected = new Vector();
    Object[] values = itemList.getSelectedValues();
    for (int i = 0; i < values.length; i++)
      selected.addElement(values[i]);
    return selected;
  }
}
