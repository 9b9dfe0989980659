package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Asks which element to insert: a modal list of the element infos the
 * grammar offers. OK or a double click takes the selected one
 * ({@link #approved}, {@link #getSelectedElement}); Cancel or closing the
 * dialog takes none.

 * The dialog belongs to the frame that holds the focus.
 */
public class ElementChooserDialog extends JDialog implements ActionListener
{
  /** Whether the user took an element. */
  public boolean approved = false;

  protected JList elementList;
  protected JButton okButton;
  protected JButton cancelButton;

  /**
   * @param elementInfos the GrammarElementInfos to choose from
   */
  public ElementChooserDialog(Vector elementInfos)
  {
    super(JOptionPane.getFrameForComponent(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()),
        Messages.getString("elementchooser.dialog.title"), true);
    elementList = new JList(elementInfos);
    elementList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    elementList.setSelectedIndex(0);
    elementList.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // a double click is like pressing OK
        if (e.getClickCount() > 1 && elementList.getSelectedIndex() != -1)
          okButton.doClick();
      }
    });
    okButton = new JButton(Messages.getString("global.ok"));
    okButton.addActionListener(this);
    cancelButton = new JButton(Messages.getString("global.cancel"));
    cancelButton.addActionListener(this);
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(elementList), BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);
    pack();
    setLocationRelativeTo(getOwner());
  }

  public void actionPerformed(ActionEvent e)
  {
    approved = e.getSource() == okButton && elementList.getSelectedIndex() != -1;
    setVisible(false);
  }

  /** The element chosen, or null. */
  public GrammarElementInfo getSelectedElement()
  {
    return (GrammarElementInfo)elementList.getSelectedValue();
  }
}
