/*
 * Modal picker that lets the user tick ID names in a check list and returns the ticked ones as a
 * single space-separated string. setItems builds two vectors holding the same CheckItem objects,
 * one in the order of the given enumeration and one ordered by ListUtils.insertionIndex, and the
 * two radio buttons switch which vector the list shows; because the objects are shared, a tick
 * made in either view holds in both. OK requires a highlighted list row, sets confirmed, and the
 * overridden hide then builds the result with updateResult and drops both vectors. The intended
 * order is setItems, then show (which blocks while modal and resets confirmed), then isAccepted
 * and getValue.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.CheckList;
import com.zalbenix.utils.ListUtils;
import com.zalbenix.utils.SortedStringList;
import com.zalbenix.xmleditor.dialogs.attributedialog.EditorDialogHandler;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class SetIdRefsDialog 
     extends JDialog
  implements ActionListener, EditorDialogHandler {

  /**
   * Same CheckItem objects as items, kept at ListUtils.insertionIndex order; null until setItems
   * runs and again after a confirmed close.
   */
  protected Vector sortedItems;
  /**
   * CheckItems in the order setItems received the names; updateResult walks this vector, so the
   * result follows this order whichever view is shown.
   */
  protected Vector  items;
  // has the user OK'd the selection ?
  public boolean confirmed = false;

  /**
   * Space-separated ticked IDs, written only by updateResult on a confirmed close; it keeps the
   * value of the last confirmed close.
   */
  protected String selectedIds;

  JList list;
  JLabel label;
  JRadioButton dtdSortButton;
  JRadioButton alphaSortButton;
  JButton okButton;
  JButton cancelButton;

  private static final String TITLE_KEY      = "setidrefs.dialog.title";
  private static final String CANCEL_KEY     = "setidrefs.dialog.cancel";
  private static final String SORT_ALPHA_KEY = "setidrefs.dialog.sort.alpha";
  private static final String SORT_DTD_KEY   = "setidrefs.dialog.sort.dtd";
  private static final String OK_KEY         = "setidrefs.dialog.ok";
  private static final String EMPTY_KEY      = "setidrefs.dialog.empty";

  public SetIdRefsDialog(Frame theParent) {

    super(theParent);

    setModal(true);

    Messages messages = Messages.getInstance();

    // Escape is handled twice, through this key listener on the dialog and through the root-pane
    // binding below; both clear confirmed before hiding so the call to hide skips building a
    // result.
    class EscapeKeyListener extends KeyAdapter {
        private final SetIdRefsDialog dialog;
        EscapeKeyListener(SetIdRefsDialog dialog)
        {
            this.dialog=dialog;
        }
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                dialog.confirmed = false;
                dialog.hide();
            }
        }
    }

    this.addKeyListener(new EscapeKeyListener(this));
    // Key events go to the focused child, so Escape is also bound on the root pane, as in
    // FontChooserDialog.
    getRootPane().registerKeyboardAction(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            confirmed = false;
            hide();
        }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    Container container = this.getContentPane();
    GridBagLayout bag         = new GridBagLayout();
    GridBagConstraints constr = new GridBagConstraints();
    container.setLayout(bag);

    label = new JLabel(messages.getText(TITLE_KEY));
    constr.gridwidth=1;
    constr.gridx=0;
    constr.gridy=0;
    constr.insets = new Insets(8, 8, 8, 8);
    bag.setConstraints(label, constr);
    container.add(label);

    // The list holds CheckItem objects; its selection mode governs highlighted rows, which are
    // separate from the ticked state each item carries.
    list = new CheckList();
    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    list.setListData(items);
    
    JScrollPane listPane = new JScrollPane(list);
    constr.gridy=1;
    constr.gridwidth=GridBagConstraints.REMAINDER; //end row
    constr.fill=GridBagConstraints.BOTH;
    constr.weightx = 1.0;
    constr.weighty = 1.0;
    bag.setConstraints(listPane, constr);
    container.add(listPane);

    alphaSortButton = new JRadioButton(messages.getText(SORT_ALPHA_KEY));
    // Alphabetical view is the default, matching setItems, which shows sortedItems and reselects
    // this button.
    alphaSortButton.setSelected(true);
    alphaSortButton.addActionListener(this);
    constr.gridwidth=1;
    constr.gridx=0;
    constr.gridy=2;
    constr.anchor=GridBagConstraints.WEST;
    bag.setConstraints(alphaSortButton, constr);
    container.add(alphaSortButton);

    dtdSortButton = new JRadioButton(messages.getText(SORT_DTD_KEY));
    dtdSortButton.addActionListener(this);
    constr.gridx=1;
    bag.setConstraints(dtdSortButton, constr);
    container.add(dtdSortButton);

    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(alphaSortButton);
    buttonGroup.add(dtdSortButton);

    okButton = new JButton(messages.getText(OK_KEY));
    okButton.addActionListener(this);
    // The mnemonic is the first character of the localized text, so the OK and cancel texts must
    // not be empty or charAt(0) throws.
    okButton.setMnemonic(messages.getText(OK_KEY).charAt(0));
    getRootPane().setDefaultButton(okButton);
    constr.gridy=3;
    constr.fill=GridBagConstraints.NONE;
    constr.anchor=GridBagConstraints.SOUTHEAST;
    bag.setConstraints(okButton, constr);
    container.add(okButton);

    cancelButton = new JButton(messages.getText(CANCEL_KEY));
    cancelButton.setMnemonic(cancelButton.getText().charAt(0));
    cancelButton.addActionListener(this);
    // Cancel shares row 3 with OK but sits further right at column 3.
    constr.gridx=3;
    bag.setConstraints(cancelButton, constr);
    container.add(cancelButton);

  }
  
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    if (source == okButton) {
      // OK with no highlighted row does nothing and leaves the dialog open; ticking items alone is
      // not enough.
      if (list.getSelectedValue() != null) {
        confirmed = true;
        hide();
      }
      return;
    }

    if (source == dtdSortButton) {
      showDtdOrder();
      return;
    }

    if (source == alphaSortButton) {
      showAlphaOrder();
      return;
    }

    if (source == cancelButton) {
      this.confirmed = false;
      hide();
      return;
    }
    
  }

  /**
   * Builds the result from ticked items only, separated by single spaces; the flag named isFirst
   * becomes true after the first ID is written and then adds a space before each later one.
   * Example: items a, b, c with a and c ticked give "a c"; nothing ticked gives an empty string.
   */
  protected void updateResult()
  {
    StringBuffer result = new StringBuffer();
    boolean isFirst = false;

    Enumeration elements = items.elements();
    while (elements.hasMoreElements()) {
      CheckItem item = (CheckItem)elements.nextElement();

      if (item.isChecked()) {
        if (isFirst)
          result.append(" ");
        else
          isFirst = true;

        result.append(item.getId());
      }
    }

    selectedIds = result.toString();
  }

  public String getSelectedIds()
  {
    return selectedIds;
  }

  public String getValue()
  {
    return getSelectedIds();
  }

  /**
   * A confirmed close builds the result and drops both vectors; with no highlighted row it only
   * beeps and stays open. Unconfirmed closes skip updateResult, so selectedIds keeps its last
   * value.
   */
  public void hide()
  {
    if (confirmed) {
      if (list.getSelectedValue() != null) {
        updateResult();
        super.hide();
        sortedItems = null;
        // After a confirmed close both vectors are null, so setItems must be called again before
        // the dialog is reused.
        items = null;
      }
      else {
        Toolkit.getDefaultToolkit().beep();
        // inform the user that a selection has to be made
      }
    }
    else {
      super.hide();
    }
  }

  public boolean isAccepted()
  {
    return confirmed;
  }

  private void showDtdOrder()
  {
    list.setListData(items);
  }

  /**
   * previousIds is split on whitespace; a name that appears among those tokens starts ticked.
   * Example: previousIds "x z" with names x, y, z gives x and z ticked.
   */
  public void setItems(Enumeration elemNames, String previousIds)
  {
    SortedStringList tmpItems = new SortedStringList();

    StringTokenizer tokenizer = new StringTokenizer(previousIds);
    while (tokenizer.hasMoreTokens()) {
      String tok = tokenizer.nextToken();
      tmpItems.add(tok);
    }

    items = new Vector();
    sortedItems = new Vector();

    while (elemNames.hasMoreElements()) {
      String name = (String)elemNames.nextElement();
      CheckItem item = new CheckItem(name, (tmpItems.indexOf(name) >= 0));

      items.addElement(item);
      // Each new item goes into sortedItems at the index ListUtils.insertionIndex computes from
      // the vector built so far, while items keeps arrival order.
      int index = ListUtils.insertionIndex(sortedItems, name);
      sortedItems.insertElementAt(item, index);
    }

    showAlphaOrder();
    alphaSortButton.setSelected(true);
  }

  /**
   * pack sizes the dialog to the current list contents, and confirmed is reset so a previous
   * acceptance does not carry over into this session.
   */
  public void show()
  {
    pack();
    confirmed = false;
    super.show();
  }

  private void showAlphaOrder()
  {
    list.setListData(sortedItems);
  }

  /**
   * Row of the check list; the same instance sits in both vectors, so its checked flag is shared
   * by both views.
   */
  public class CheckItem
    implements com.zalbenix.ui.CheckList.CheckableItem
  {
    private final SetIdRefsDialog dialog;

    protected String id;
    protected boolean checked;

    public CheckItem(String id, boolean isSet)
    {
        dialog=SetIdRefsDialog.this;
      this.id = id;
      this.checked = isSet;
    }

    public String getId()
    {
      return id;
    }

    public String getLabel()
    {
      return id;
    }

    public void toggle()
    {
      checked = !checked;
    }

    public boolean isChecked()
    {
      return checked;
    }

    public void setChecked(boolean isSet)
    {
      checked = isSet;
    }

    public String toString()
    {
      // The list displays the ID itself as the row text.
      return id;
    }
  }
}
