/*
 * Dialog for editing the list of prolog processing instructions, each held as a target/data
 * PIInfo. A list on the left selects one PIInfo, and its target and data are shown in fields on
 * the right. An Edit menu adds a named PI, adds a stylesheet or alternate-stylesheet skeleton, or
 * deletes the selected PI. Edits stay only in the fields until preserveCurrentValues copies them
 * into currentPIInfo; this happens before the selection moves, before a PI is added, and on OK.
 * The caller loads the list with setPrologPIList, and OK passes the whole list to the editor kit
 * through commitChanges, while Cancel hides the dialog without calling it.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.xmleditor.model.XMLEditorKit;
import com.zalbenix.xmleditor.utils.XMLEditorResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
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
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EditPrologPIFrame
  extends JDialog
  implements ActionListener, LocaleChangeListener {

  /**
   * Static, so a locale change received by any instance also applies to dialogs of this class
   * built later.
   */
  private static Locale myLoc = Locale.getDefault();

  /** Add a PI */
  private final String CMD_ADD = "add";
  /** Delete a PI */
  private final String CMD_DEL = "delete";
  /** Add a stylesheet PI */
  private final String STYLESHEETPI_SKELETON = "spi";
  /** Add an alternate stylesheet PI */
  private final String ALTSTYLESHEETPI_SKELETON = "altspi";

  /** The 'target' of a xml-stylesheet PI */
  private final String STYLESHEETPI_TARGET = "xml-stylesheet";
  /** The 'target' of an xml-alternate-stylesheet PI */
  private final String ALTSTYLESHEETPI_TARGET = "xml-alternate-stylesheet";

  /** Initial 'data' for an xml-stylesheet or alternate-stylesheet PI */
  private final String STYLEHEETPI_DATA =
    "title=\"...\" type=\"...\" href=\"...\"";

  /**
   * Set once in the constructor and used only by commitChanges, which gives it the edited list
   * when OK is pressed.
   */
  XMLEditorKit kit;

  JPanel left_jpanel;
  JPanel right_jpanel;

  JScrollPane left_scroll;
  GridBagLayout right_gbl;

  /** The PI list */
  JList ent_jlist;

  /** The menubar */
  JMenuBar mb;

  JButton ok_jbutton;
  JButton cancel_jbutton;
  JLabel targetLabel;
  JLabel dataLabel;

  JTextField targetF;
  JTextArea dataF;

  /** The model of the PI list */
  DefaultListModel ent_listmodel;

  /**
   * The PIInfo whose values the right-hand fields were last loaded from. preserveCurrentValues
   * writes to this one, not to whatever is selected now, so it still names the previous PI when
   * the selection listener runs; that is what lets edits be saved before switching. It is set to
   * null on OK and Cancel.
   */
  PIInfo currentPIInfo;

  public Dimension getMinimumSize() {
    return new Dimension(450, 220);
  }

  /**
   * Creates menubar for the frame.
   */
  protected void createMenubar() {
    // The bar goes into the content pane's NORTH area; localeChanged removes the old bar before
    // calling this again, so the old bar does not stay in the content pane.
    mb = new JMenuBar();
    getContentPane().add(BorderLayout.NORTH, mb);

    JMenu menu =
      new JMenu(
        XMLEditorResources.getResourceString(
          myLoc,
          "editprologpiframe.editmenulabel"));
    mb.add(menu);

    JMenuItem jmi =
      new JMenuItem(
        XMLEditorResources.getResourceString(
          myLoc,
          "editprologpiframe.menuaddlabel"));
    // Each item's command string is one of the constants that actionPerformed compares against.
    jmi.setActionCommand(CMD_ADD);
    jmi.addActionListener(this);
    menu.add(jmi);

    jmi =
      new JMenuItem(
        XMLEditorResources.getResourceString(
          myLoc,
          "editprologpiframe.menudellabel"));
    jmi.setActionCommand(CMD_DEL);
    jmi.addActionListener(this);
    menu.add(jmi);

    menu.addSeparator();

    jmi =
      new JMenuItem(
        XMLEditorResources.getResourceString(
          myLoc,
          "editprologpiframe.menuspilabel"));
    jmi.setActionCommand(STYLESHEETPI_SKELETON);
    jmi.addActionListener(this);
    menu.add(jmi);

    jmi =
      new JMenuItem(
        XMLEditorResources.getResourceString(
          myLoc,
          "editprologpiframe.menualtspilabel"));
    jmi.setActionCommand(ALTSTYLESHEETPI_SKELETON);
    jmi.addActionListener(this);
    menu.add(jmi);
  }

  JPanel constructLeftPanel() {
    GridBagLayout left_gbl = new GridBagLayout();
    GridBagConstraints left_gbc = new GridBagConstraints();

    ent_jlist = new JList();
    ent_jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // A prototype value fixes the cell width at the width of ten digits, so the list's width does
    // not depend on the PI targets it holds.
    ent_jlist.setPrototypeCellValue("1234567890");
    left_scroll = new JScrollPane(ent_jlist);
    left_scroll.setBorder(BorderFactory.createEtchedBorder());

    ent_listmodel = new DefaultListModel();
    ent_jlist.setModel(ent_listmodel);
    ent_jlist.getModel().addListDataListener(new ListDataListener() {
      Dimension dim;

      public void contentsChanged(ListDataEvent ev) {
        updateAddState();
      }
      public void intervalAdded(ListDataEvent ev) {
        updateAddState();
      }
      public void intervalRemoved(ListDataEvent ev) {
        updateAddState();
      }

      // When the list becomes empty, this records the scroll pane's preferred size and lays it out
      // again; once dim has been recorded, later non-empty changes also trigger a layout.
      void updateAddState() {
        if (ent_jlist.getModel().getSize() == 0) {
          dim = left_scroll.getPreferredSize();
          left_scroll.doLayout();
        } else if (ent_jlist.getModel().getSize() > 0 && dim != null) {
          left_scroll.doLayout();
        }
      }
    });

    ent_jlist.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Events sent while the selection is still adjusting are skipped, so the fields are
        // swapped only once per user selection.
        if (e.getValueIsAdjusting())
          return;

        JList theList = (JList) e.getSource();
        if (theList.isSelectionEmpty()) {
          clearAll();
        } else {
          // Saves the fields into the previously shown PI before loading the new selection; if the
          // two calls were swapped, the old PI's edits would be overwritten by the new PI's
          // values.
          preserveCurrentValues();
          resyncCurrent();
        }
      }
    });

    left_gbc.fill = GridBagConstraints.BOTH;
    left_gbc.gridy = 0;
    left_gbl.setConstraints(left_scroll, left_gbc);

    left_jpanel = new JPanel(new BorderLayout());
    left_jpanel.add(BorderLayout.CENTER, left_scroll);
    return left_jpanel;
  }

  JPanel constructRightPanel() {
    // First column of larger panel; Labels
    JPanel llo = new JPanel();
    llo.setLayout(new GridLayout(0, 1));
    targetLabel =
      new JLabel(
        XMLEditorResources.getResourceString(
          myLoc,
          "editprologpiframe.targetlabel"));
    llo.add(targetLabel);
    dataLabel =
      new JLabel(
        XMLEditorResources.getResourceString(
          myLoc,
          "editprologpiframe.datalabel"));
    llo.add(dataLabel);

    JPanel jp = new JPanel();
    jp.setLayout(new BorderLayout());
    jp.add(llo, BorderLayout.NORTH);

    // Second column of larger panel; contents
    JPanel je = new JPanel();
    je.setLayout(new BorderLayout());
    targetF = new JTextField();
    je.add(targetF, BorderLayout.NORTH);
    dataF = new JTextArea();
    dataF.setLineWrap(true);
    dataF.setWrapStyleWord(true);
    JScrollPane scroller = new JScrollPane(dataF);
    scroller.setBorder(BorderFactory.createEtchedBorder());
    je.add(scroller, BorderLayout.CENTER);

    // Combine into larger panel
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEtchedBorder());
    panel.setLayout(new BorderLayout());
    panel.add(jp, BorderLayout.WEST);
    panel.add(je, BorderLayout.CENTER);
    return panel;
  }

  JPanel constructButtons() {
    JPanel panel = new JPanel();
    ok_jbutton =
      new JButton(
        XMLEditorResources.getResourceString(
          myLoc,
          "editprologpiframe.okbutton"));
    // The order matters: the current field text is saved into its PIInfo before the list goes to
    // the kit, otherwise the last edit would be missing from what is committed.
    ok_jbutton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        preserveCurrentValues();
        commitChanges();
        currentPIInfo = null;
        setVisible(false);
      }
    });
    panel.add(ok_jbutton);

    cancel_jbutton =
      new JButton(
        XMLEditorResources.getResourceString(
          myLoc,
          "editprologpiframe.cancelbutton"));
    cancel_jbutton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Drops the reference without saving the fields; edits already copied into PIInfo objects
        // by earlier selection changes stay in those objects.
        currentPIInfo = null;
        setVisible(false);
      }
    });
    panel.add(cancel_jbutton);

    return panel;
  }

  public void localeChanged(LocaleChangeEvent ev) {
    // First the title, buttons and labels
    myLoc = ev.getNewLocale();
    setTitle(
      XMLEditorResources.getResourceString(
        myLoc,
        "editprologpiframe.dialogtitle"));
    ok_jbutton.setText(
      XMLEditorResources.getResourceString(
        myLoc,
        "editprologpiframe.okbutton"));
    cancel_jbutton.setText(
      XMLEditorResources.getResourceString(
        myLoc,
        "editprologpiframe.cancelbutton"));
    targetLabel.setText(
      XMLEditorResources.getResourceString(
        myLoc,
        "editprologpiframe.targetlabel"));
    dataLabel.setText(
      XMLEditorResources.getResourceString(
        myLoc,
        "editprologpiframe.datalabel"));

    // Now the menubar, which we remove and recreate.
    if (mb != null)
      getContentPane().remove(mb);
    // Rebuilt rather than relabelled, so every menu and item text is taken again from the new
    // locale.
    createMenubar();
  }

  protected void clearAll() {
    targetF.setText(null);
    dataF.setText(null);
  }

  /**
   * Every element of pis must be a PIInfo, or the cast throws. With two PIs, both are listed, the
   * first is selected and its values fill the fields. With an empty vector, resyncCurrent sets
   * currentPIInfo to null and blanks the fields.
   */
  public void setPrologPIList(Vector pis) {
    // 1. Clear & add the vector to the list model
    ent_listmodel.removeAllElements();
    for (int i = 0; i < pis.size(); i++) {
      ent_listmodel.addElement((PIInfo) pis.elementAt(i));
    }

    // 2. Select the first element if present & sync it.
    if (ent_listmodel.getSize() != 0) {
      ent_jlist.setSelectedValue(ent_listmodel.firstElement(), true);
    }
    resyncCurrent();
  }

  /**
   * Returns a new Vector in list order holding the same PIInfo objects, so changing one of them
   * also changes the entry in the dialog's list.
   */
  public Vector getPrologPIList() {
    Vector ret = new Vector();
    for (int i = 0; i < ent_listmodel.getSize(); i++) {
      ret.addElement(ent_listmodel.getElementAt(i));
    }
    return ret;
  }

  public void actionPerformed(ActionEvent evt) {
    String cmd = evt.getActionCommand();
    // Commands are compared with ==, which works because each menu item returns the exact String
    // object passed to setActionCommand; an equal string built elsewhere would match no branch.
    if (cmd == CMD_ADD) {
      addANewPI();
    } else if (cmd == CMD_DEL) {
      deletePI();
    } else if (cmd == STYLESHEETPI_SKELETON) {
      reallyAddNewPI(STYLESHEETPI_TARGET, STYLEHEETPI_DATA);
    } else if (cmd == ALTSTYLESHEETPI_SKELETON) {
      reallyAddNewPI(ALTSTYLESHEETPI_TARGET, STYLEHEETPI_DATA);
    }
  }

  /**
   * Adds a new PI; name is asked.
   * The current selection is preserved.
   */
  protected void addANewPI() {
    String res =
      JOptionPane.showInputDialog(
        getContentPane(),
        XMLEditorResources.getResourceString(
          myLoc,
          "editprologpiframe.addpi.question"),
        XMLEditorResources.getResourceString(
          myLoc,
          "editprologpiframe.addpi.title"),
        JOptionPane.QUESTION_MESSAGE);

    // Check result; this can be null if the user pushed Cancel.
    if (res == null)
      return;

    // This can be an empty string ...
    if (res.equals("")) {
      JOptionPane.showMessageDialog(
        getContentPane(),
        XMLEditorResources.getResourceString(
          myLoc,
          "editprologpiframe.addpi.noname"));
      return;
    }

    // A name has been given at this point, so the new PI gets empty data. For example, entering
    // "foo" adds and selects PIInfo("foo", "").
    reallyAddNewPI(res, "");
  }

  protected void reallyAddNewPI(final String target, final String data) {
    // Saves the edits of the PI shown now before the new one takes over the fields.
    preserveCurrentValues();
    PIInfo pi = new PIInfo(target, data);
    ent_listmodel.addElement(pi);
    // PIInfo does not override equals, so the selection finds this exact object even if another PI
    // has the same target; duplicate targets are allowed.
    ent_jlist.setSelectedValue(pi, true);
    resyncCurrent();
  }

  /**
   * Deletes the PI selected in the user interface, with
   * confirmation; complain if no PI selected.
   */
  protected void deletePI() {
    PIInfo pi = getSelectedPI();
    if (pi == null) {
      JOptionPane.showMessageDialog(
        getContentPane(),
        XMLEditorResources.getResourceString(
          myLoc,
          "editprologpiframe.select.one"));
    } else {
      int res =
        JOptionPane.showConfirmDialog(
          getContentPane(),
          XMLEditorResources.getResourceString(
            myLoc,
            "editprologpiframe.delpi.question")
            + ": "
            + pi.getTarget(),
          XMLEditorResources.getResourceString(
            myLoc,
            "editprologpiframe.delpi.title"),
          JOptionPane.YES_NO_OPTION);

      // removeElement removes this exact object, again because matching is by identity.
      if (res == JOptionPane.YES_OPTION) {
        ent_listmodel.removeElement(pi);
        // Make this selection, so that 'change' actions 
        // will be triggered
        if (ent_listmodel.getSize() != 0) {
          ent_jlist.setSelectedValue(ent_listmodel.firstElement(), true);
          resyncCurrent();
        }
      }
    }
  }

  /** Gets the currently selected PIInfo, or null */
  private PIInfo getSelectedPI() {
    PIInfo ret = null;
    if (!ent_jlist.isSelectionEmpty()) {
      ret = (PIInfo) ent_jlist.getSelectedValue();
    }
    return ret;
  }

  /** Synchronises the right GUI part with the currently selected PI, 
   * or clears it if no PI is selected. */
  private void resyncCurrent() {
    // A null selection leaves currentPIInfo null, which makes later preserveCurrentValues calls do
    // nothing.
    currentPIInfo = getSelectedPI();
    if (currentPIInfo == null) {
      targetF.setText("");
      dataF.setText("");
    } else {
      targetF.setText(currentPIInfo.getTarget());
      dataF.setText(currentPIInfo.getData());
    }
  }

  /** Writes the contents of the right GUI part to the current PIInfo */
  private void preserveCurrentValues() {
    // Nothing selected.
    if (currentPIInfo == null)
      return;

    // Selected; fill in values
    if (targetF.getText() != null && targetF.getText().length() != 0)
      currentPIInfo.setTarget(targetF.getText());
    // An empty target is never copied, so a PI cannot be renamed to nothing, but empty data is
    // copied. For example, with the target field "" and the data field "a", the old target is kept
    // and the data becomes "a".
    if (dataF.getText() != null)
      currentPIInfo.setData(dataF.getText());
  }

  /** To be called after an 'onDone' event, so that
   * the kit is changed.
   */
  protected void commitChanges() {
    // The kit receives a fresh Vector holding the dialog's PIInfo objects in list order.
    kit.setPrologPIs(getPrologPIList());
  }

  /**
   * Creates a PIInfo.
   */
  public PIInfo createPIInfo(final String target, final String data) {
    // PIInfo is a non-static inner class and needs an instance of this dialog, so code outside can
    // build entries for setPrologPIList through this method.
    return new PIInfo(target, data);
  }

  public class PIInfo {
    /** The PI's target */
    protected String target;
    /** The PI's data */
    protected String data;

    public String toString() {
      // The JList shows each entry by its toString, so the target is the label seen in the list.
      return target;
    }

    public String getTarget() {
      return target;
    }

    public void setTarget(final String s) {
      target = s;
    }

    public String getData() {
      return data;
    }

    public void setData(final String s) {
      data = s;
    }

    public PIInfo(final String t, final String d) {
      target = t;
      data = d;
    }
  }

  public EditPrologPIFrame(XMLEditorKit k, Frame parent, boolean modal) {
    super(
      parent,
      XMLEditorResources.getResourceString(
        myLoc,
        "editprologpiframe.dialogtitle"),
      modal);

    kit = k;

    getContentPane().setLayout(new BorderLayout());

    JPanel jp = new JPanel();
    jp.setLayout(new BorderLayout());
    jp.setBorder(BorderFactory.createEtchedBorder());

    // The list goes WEST and the editing fields go CENTER, so the fields take any extra width.
    jp.add("West", constructLeftPanel());
    jp.add("Center", constructRightPanel());

    getContentPane().add("Center", jp);
    getContentPane().add("South", constructButtons());

    // The menubar is added after the other panels and goes into the content pane's NORTH area.
    createMenubar();
    setLocationRelativeTo(parent);

    setSize(new Dimension(400, 200));
  }
}
