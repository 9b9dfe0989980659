/*
 * Edits the processing instructions that sit before the root element of an XmlDocument, through a
 * list of ProcessingInstance entries beside a target field and a data area. The text fields show
 * the entry held in selectedPi. Before a selection change, an addition or a commit,
 * writeEditsToSelection copies the field text back into that entry, and loadSelectionFields then
 * points selectedPi at the newly selected entry. Callers fill the list with setPis and read it
 * with getPis. The OK button writes pending edits and then commitPis replaces the document's
 * prolog items with the list, while localeChanged relabels the components and rebuilds the menu
 * bar.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.DefaultHelpProvider;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.text.Element2;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.XmlElement;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
<p>Dialog for processing instructions in prolog.</p>

*/
public class PiEditorDialog extends JDialog implements ActionListener, LocaleListener, LookAndFeelListener {

  /**
   * Action commands shared by the menu items built in createMenuBar and the branches of
   * actionPerformed.
   */
  public static final String ADD_ACTION = "add";
  public static final String DELETE_ACTION = "delete";
  public static final String SPI_ACTION = "spi";
  public static final String ALT_SPI_ACTION = "altspi";

  /**
   * Targets used by the two stylesheet menu commands; both start with STYLESHEET_DATA_TEMPLATE as
   * their data, whose "..." placeholders are left for the user to fill in.
   */
  public static final String XML_STYLESHEET_PI =
    "xml-stylesheet";
  public static final String XML_ALTERNATE_STYLESHEET_PI =
    "xml-alternate-stylesheet";
  public static final String STYLESHEET_DATA_TEMPLATE =
    "title=\"...\" type=\"text/css\" href=\"...\"";

  public static final String MORPHON_WHITESPACE_PI =
    "morphon-whitespace";

  XmlDocument model;

  JPanel listPanel;
  JPanel spacerPanel;
  JScrollPane listScroll;
  GridBagLayout listLayout;
  JList piList;
  JMenuBar menuBar;

  JButton okButton;
  JButton cancelButton;
  JLabel targetLabel;
  JLabel dataLabel;
  JTextField targetField;
  JTextArea dataArea;

  DefaultListModel listModel;

  /**
   * Entry whose target and data are currently in the text fields. writeEditsToSelection writes
   * back to this entry, not to the list's current selection, so loadSelectionFields must refresh
   * it after each selection change; null means nothing is loaded.
   */
  ProcessingInstance selectedPi;

  /**
   * Returned by both getMinimumSize and getPreferredSize, so both the constructor's setSize and
   * the pack in afterLAFAction give a 450 by 220 dialog.
   */
  protected Dimension minimumSize = new Dimension(450, 220);

  /**
  <p>Construct a new PiEditorDialog</p>
   */
  public PiEditorDialog(XmlDocument model, Frame parent, boolean modal) {
    super(parent, Messages.getString("editprologpiframe.dialogtitle"), modal);

    this.model = model;

    getContentPane().setLayout(new BorderLayout());

    JPanel main = new JPanel();
    main.setLayout(new BorderLayout());
    main.setBorder(BorderFactory.createEtchedBorder());
    main.add(createListPanel(), BorderLayout.WEST);
    main.add(createEditPanel(), BorderLayout.CENTER);

    getContentPane().add(main, BorderLayout.CENTER);

    getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

    // add menu bar
    createMenuBar();

    // center within parent
    setLocationRelativeTo(parent);

    setSize(getMinimumSize());

    registerHelpTopic();
  }

  public void actionPerformed(ActionEvent e) {
    // Commands are compared with ==, so a branch matches only the constant object set in
    // createMenuBar; any other command, even an equal string built elsewhere, falls through every
    // branch and does nothing.
    String command = e.getActionCommand();

    // add from menu
    if (command == PiEditorDialog.ADD_ACTION) {
      promptForPi();
    } else if (command == PiEditorDialog.DELETE_ACTION) {
      deletePi();
    } else if (command == PiEditorDialog.SPI_ACTION) {
      addPi(PiEditorDialog.XML_STYLESHEET_PI, PiEditorDialog.STYLESHEET_DATA_TEMPLATE);
      // alt spi from menu
    } else if (command == PiEditorDialog.ALT_SPI_ACTION) {
      addPi(PiEditorDialog.XML_ALTERNATE_STYLESHEET_PI, PiEditorDialog.STYLESHEET_DATA_TEMPLATE);
    }
  }

  /**
   * A cancelled prompt returns null and adds nothing, and an empty name shows a message and adds
   * nothing; any other text, including text of only spaces, becomes a new entry with empty data.
   */
  protected void promptForPi() {
    String target =
        JOptionPane.showInputDialog(getContentPane(),
        Messages.getString("editprologpiframe.addpi.question"),
        Messages.getString("editprologpiframe.addpi.title"),
        JOptionPane.QUESTION_MESSAGE);
    if (target == null) {
      return;
    } else if (target.equals("")) {
      JOptionPane.showMessageDialog(getContentPane(),
          Messages.getString("editprologpiframe.addpi.noname"));
      return;
    }

    addPi(target, "");
  }

  public void beforeLAFAction() {
  }

  public void afterLAFAction() {
    // Refreshes every component for the new look and feel; pack then sizes the dialog from
    // getPreferredSize, which is the fixed 450 by 220.
    SwingUtilities.updateComponentTreeUI(this);
    validate();
    pack();
  }

  public void onHide() {
  }

  /**
   * Only blanks the two fields; selectedPi is left as it was.
   */
  protected void clearFields() {
    targetField.setText(null);
    dataArea.setText(null);
  }

  protected void commitPis() {
    // the processing instructions before the root element are replaced by the list
    Vector prolog = new Vector();
    // Loops over the children before the root element and keeps only XmlElement instances;
    // getChildren and indexOf are called again on each pass. For example, if the root is the
    // fourth child, the first three are examined.
    for (int i = 0; i < model.getChildren().indexOf(model.getRootElement()); i++)
      if (model.getChildren().elementAt(i) instanceof XmlElement)
        prolog.addElement(model.getChildren().elementAt(i));
    Element2[] old = new Element2[prolog.size()];
    prolog.copyInto(old);
    // All collected items are removed in one call before any entry is appended, so the list's
    // entries replace them rather than being added alongside.
    model.removeElements(old);
    Vector pis = getPis();
    // Each list entry is appended in list order from its current target and data; where appendPI
    // places it within the document is decided by the document.
    for (int i = 0; i < pis.size(); i++)
      model.appendPI(((ProcessingInstance)pis.elementAt(i)).getTarget(), ((ProcessingInstance)pis.elementAt(i)).getData());
  }

  JPanel createButtonPanel() {
    // Buttons sit right-aligned, with gaps of 12 pixels horizontally and 8 pixels vertically.
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 8));
    okButton = new JButton(Messages.getString("editprologpiframe.okbutton"));
    okButton.addActionListener(new OkActionListener(this));
    panel.add(okButton);

    cancelButton = new JButton(Messages.getString("editprologpiframe.cancelbutton"));
    cancelButton.addActionListener(new CancelActionListener(this));
    panel.add(cancelButton);
    return panel;
  }

  JPanel createListPanel() {
    GridBagLayout gbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    piList = new JList();
    piList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The 20-character prototype fixes the size of every cell, so the list column does not grow or
    // shrink with the target names it shows.
    piList.setPrototypeCellValue("12345678901234567890");
    listScroll = new JScrollPane(piList);
    listScroll.setBorder(BorderFactory.createEtchedBorder());

    listModel = new DefaultListModel();
    piList.setModel(listModel);
    // Model changes drive ListChangeListener's relayout; selection changes drive
    // SelectionListener's write-back and reload.
    piList.getModel().addListDataListener(new ListChangeListener(this));
    piList.addListSelectionListener(new SelectionListener(this));

    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = 0;
    gbag.setConstraints(listScroll, gbc);

    listPanel = new JPanel(new BorderLayout());
    listPanel.add("Center", listScroll);

    return listPanel;
  }

  JPanel createEditPanel() {
    JPanel labelPanel = new JPanel();
    // Labels stack in one column on the left, while the target field spans the top of the field
    // column and the data area fills the rest, wrapping at word boundaries.
    labelPanel.setLayout(new GridLayout(0, 1));
    targetLabel = new JLabel(Messages.getString("editprologpiframe.targetlabel"));
    labelPanel.add(targetLabel);
    dataLabel = new JLabel(Messages.getString("editprologpiframe.datalabel"));
    labelPanel.add(dataLabel);
    JPanel labels = new JPanel();
    labels.setLayout(new BorderLayout());
    labels.add(labelPanel, BorderLayout.NORTH);

    JPanel fields = new JPanel();
    fields.setLayout(new BorderLayout());
    targetField = new JTextField();
    fields.add(targetField, BorderLayout.NORTH);
    dataArea = new JTextArea();
    dataArea.setLineWrap(true);
    dataArea.setWrapStyleWord(true);
    JComponent dataScroller = new JScrollPane(dataArea);
    dataScroller.setBorder(BorderFactory.createEtchedBorder());
    fields.add(dataScroller, BorderLayout.CENTER);

    JPanel main = new JPanel();
    main.setBorder(BorderFactory.createEtchedBorder());
    main.setLayout(new BorderLayout());
    main.add(labels, BorderLayout.WEST);
    main.add(fields, BorderLayout.CENTER);

    return main;
  }

  protected void createMenuBar() {

    this.menuBar = new JMenuBar();
    // Adds the bar to the top of the content pane; localeChanged calls this method again after
    // removing the old bar, so menu labels pick up the new locale.
    getContentPane().add(menuBar, BorderLayout.NORTH);

    // processing instruction menu
    JMenu spiMenu = new JMenu(Messages.getString("editprologpiframe.editmenulabel"));
    menuBar.add(spiMenu);

    JMenuItem menuItem = new JMenuItem(Messages.getString("editprologpiframe.menuaddlabel"));
    menuItem.setActionCommand(PiEditorDialog.ADD_ACTION);
    menuItem.addActionListener(this);
    spiMenu.add(menuItem);

    menuItem = new JMenuItem(Messages.getString("editprologpiframe.menudellabel"));
    menuItem.setActionCommand(PiEditorDialog.DELETE_ACTION);
    menuItem.addActionListener(this);
    spiMenu.add(menuItem);

    spiMenu.addSeparator();

    menuItem = new JMenuItem(Messages.getString("editprologpiframe.menuspilabel"));
    menuItem.setActionCommand(PiEditorDialog.SPI_ACTION);
    menuItem.addActionListener(this);
    spiMenu.add(menuItem);

    menuItem = new JMenuItem(Messages.getString("editprologpiframe.menualtspilabel"));
    menuItem.setActionCommand(PiEditorDialog.ALT_SPI_ACTION);
    menuItem.addActionListener(this);
    spiMenu.add(menuItem);
  }

  public ProcessingInstance createPi(String target, String data) {
    // Builds an entry without adding it to the list; ProcessingInstance is an inner class, so it
    // needs this dialog as its enclosing instance.
    return new ProcessingInstance(target, data);
  }

  protected void deletePi() {
    ProcessingInstance pi = getSelectedPi();

    // With nothing selected, the user is asked to select an entry and nothing is removed.
    if (pi == null) {
      JOptionPane.showMessageDialog(getContentPane(), Messages.getString("editprologpiframe.select.one"));
      return;
    }

    int confirmDialogResult =
        JOptionPane.showConfirmDialog(getContentPane(),
        Messages.getString("editprologpiframe.delpi.question") + ": " + pi.getTarget(),
        Messages.getString("editprologpiframe.delpi.title"),
        JOptionPane.YES_NO_OPTION);

    if (confirmDialogResult == JOptionPane.YES_OPTION) {
      // Removing the entry can empty the selection. Selecting the first remaining entry and then
      // calling loadSelectionFields moves selectedPi off the deleted entry, or sets it to null and
      // blanks the fields when the list is now empty.
      listModel.removeElement(pi);
      if (listModel.getSize() != 0)
        piList.setSelectedValue(listModel.firstElement(), true);
      loadSelectionFields();
    }
    return;
  }

  protected void registerLocaleListener() {
    DefaultHelpProvider.getInstance().enableHelp(this);
  }

  public Dimension getMinimumSize() {
    return minimumSize;
  }

  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  public Vector getPis() {
    // Returns a new Vector holding the same entry objects in list order, so setTarget or setData
    // on them also changes the list; an empty list gives an empty Vector.
    Vector vec = new Vector();
    for (int i = 0; i < listModel.getSize(); i++) {
      vec.addElement(listModel.getElementAt(i));
    }
    return vec;
  }

  private ProcessingInstance getSelectedPi() {
    // Null when the list has no selection.
    if (piList.isSelectionEmpty()) {
      return null;
    }
    return (ProcessingInstance) piList.getSelectedValue();
  }

  public void localeChanged(LocaleEvent e) {
    registerLocaleListener();
    setTitle(Messages.getString("editprologpiframe.dialogtitle"));
    okButton.setText(Messages.getString("editprologpiframe.okbutton"));
    cancelButton.setText(Messages.getString("editprologpiframe.cancelbutton"));
    targetLabel.setText(Messages.getString("editprologpiframe.targetlabel"));
    dataLabel.setText(Messages.getString("editprologpiframe.datalabel"));
    // Removing the old bar before createMenuBar keeps a single bar in the content pane instead of
    // leaving the previous one behind.
    if (menuBar != null)
      getContentPane().remove(menuBar);
    createMenuBar();
    registerHelpTopic();
  }

  private void writeEditsToSelection() {
    // Copies the fields into selectedPi, the entry that was last loaded, which is why callers run
    // this before the selection or selectedPi changes; running it afterwards would store the old
    // entry's text into the new one.
    ProcessingInstance pi = selectedPi;
    if (pi == null) {
      return;
    }
    // An empty target leaves the stored value unchanged; the data may be cleared to empty.
    if (targetField.getText() != null && targetField.getText().length() != 0)
      pi.setTarget(targetField.getText());
    if (dataArea.getText() != null)
      pi.setData(dataArea.getText());
  }

  protected void addPi(String target, String data) {
    // Saves pending edits to the currently loaded entry first. For example,
    // addPi("xml-stylesheet", STYLESHEET_DATA_TEMPLATE) appends a new entry that shows as
    // "xml-stylesheet", selects and scrolls to it, and loadSelectionFields then shows its target
    // and template data.
    writeEditsToSelection();
    ProcessingInstance pi = new ProcessingInstance(target, data);
    listModel.addElement(pi);
    piList.setSelectedValue(pi, true);

    loadSelectionFields();
  }

  private void loadSelectionFields() {
    // Makes the current list selection the write-back target; with no selection it clears
    // selectedPi and blanks both fields.
    selectedPi = getSelectedPi();
    if (selectedPi == null) {
      targetField.setText("");
      dataArea.setText("");
      return;
    }

    targetField.setText(selectedPi.getTarget());
    dataArea.setText(selectedPi.getData());
  }

  protected void registerHelpTopic() {
    DefaultHelpProvider.getInstance().enableHelpKey(this, "edit.prolog.pi");
  }

  public void setPis(Vector pis) {
    // Replaces the whole list. Each element of pis must be a ProcessingInstance, or the cast
    // throws; the first entry is then selected and loaded, and an empty Vector leaves blank fields
    // with selectedPi null.
    listModel.removeAllElements();
    for (int i = 0; i < pis.size(); i++) {
      listModel.addElement((ProcessingInstance) pis.elementAt(i));
    }
    if (listModel.getSize() != 0) {
      piList.setSelectedValue(listModel.firstElement(), true);
    }
    loadSelectionFields();
    return;
  }

  /**
   * Relays out the list's scroll pane whenever entries are added, removed or changed.
   */
  class ListChangeListener implements ListDataListener {

    /** enclosing object, to access it */
    private final PiEditorDialog dialog;
    Dimension emptySize;

    ListChangeListener(final PiEditorDialog pid) {
      dialog = pid;
    }

    public void contentsChanged(ListDataEvent e) {
      updateScrollLayout();
    }

    public void intervalAdded(ListDataEvent e) {
      updateScrollLayout();
    }

    public void intervalRemoved(ListDataEvent e) {
      updateScrollLayout();
    }

    void updateScrollLayout() {
      // An empty list records the scroll pane's preferred size in emptySize and relays it out; a
      // non-empty list is relaid out only once the list has been empty at least once, that is,
      // once emptySize has been set.
      if (dialog.piList.getModel().getSize() == 0) {
        emptySize = dialog.listScroll.getPreferredSize();
        dialog.listScroll.doLayout();
      } else if (dialog.piList.getModel().getSize() > 0 && emptySize != null) {
        dialog.listScroll.doLayout();
      }
    }
  }

  /**
   * Mutable pair of target and data; toString returns the target, which is the text the JList
   * shows for each entry.
   */
  public class ProcessingInstance {

    /** enclosing object, to access it */
    private final PiEditorDialog dialog;

    protected String target;
    protected String data;

    public ProcessingInstance(String target, String data) {
      dialog = PiEditorDialog.this;
      this.target = target;
      this.data = data;
    }

    public String getData() {
      return data;
    }

    public String getTarget() {
      return target;
    }

    public void setData(String inData) {
      data = inData;
    }

    public void setTarget(String inTarget) {
      target = inTarget;
    }

    public String toString() {
      return target;
    }
  }

  class SelectionListener implements ListSelectionListener {
    
    /** enclosing object */
    private final PiEditorDialog dialog;
    
    SelectionListener(final PiEditorDialog pid) {
      this.dialog = pid;
    }
    public void valueChanged(ListSelectionEvent e) {
      // Skips intermediate events while the selection is still adjusting, so the write-back and
      // reload run once per finished change.
      if (e.getValueIsAdjusting())
        return;
      // An empty selection only blanks the fields; otherwise the edits go to the previously loaded
      // entry before the new selection is loaded.
      if (((JList) e.getSource()).isSelectionEmpty()) {
        dialog.clearFields();
      } else {
        dialog.writeEditsToSelection();
        dialog.loadSelectionFields();
      }
    }
  }

  /**
   * Listener for the OK button
   */
  static private class OkActionListener implements ActionListener {
    private final PiEditorDialog dialog;
    
    OkActionListener(final PiEditorDialog ped) {
      this.dialog = ped;
    }
    
    public void actionPerformed(ActionEvent e) {
      // Pending field edits must reach the loaded entry before commitPis reads the list, or the
      // last edit would be missing from the document.
      dialog.writeEditsToSelection();
      dialog.commitPis();
      dialog.selectedPi = null;
      dialog.setVisible(false);
    }
  }

  /**
   * Listener for the Cancel button
   */
  static private class CancelActionListener implements ActionListener {
    private final PiEditorDialog dialog;
    
    CancelActionListener(final PiEditorDialog ped) {
      this.dialog = ped;
    }
    public void actionPerformed(ActionEvent e) {
      // Hides the dialog without calling commitPis, so the document is unchanged, though entries
      // already written back by earlier selection changes keep those edits in the list.
      dialog.selectedPi = null;
      dialog.setVisible(false);
    }
  }

}
