/*
 * Shows the entity names of an EntityHandler in a single-selection list and passes the chosen name
 * to the editor kit's insertEntity when OK is pressed, while Cancel only hides the dialog. The
 * constructor builds the list, the buttons and a View menu whose check item decides whether all
 * stored names are listed or only those the handler reports as internal. addEntities snapshots the
 * handler's names into a vector, and each toggle of the check item rebuilds the list model from
 * that snapshot. localeChanged relabels the dialog and rebuilds the menu bar from the shared
 * static locale.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.xmleditor.model.EntityHandler;
import com.zalbenix.xmleditor.model.XMLAbstractDocument;
import com.zalbenix.xmleditor.model.XMLEditorKit;
import com.zalbenix.xmleditor.utils.XMLEditorResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class InsertEntitiesFrame extends JDialog
  implements ActionListener, LocaleChangeListener {

  /**
   * Static, so a locale change received by any instance changes the resource lookups of every
   * instance.
   */
  private static Locale myLoc = Locale.getDefault();

  final private String CMD_INSERT = "insert";
  final private String CMD_SHOWDTD = "showdtd";

  JPanel left_jpanel;
  JScrollPane left_scroll;
  JList ent_jlist;
  /**
   * Snapshot of entity names from the last addEntities call; refills read this vector, not the
   * handler.
   */
  Vector entities;

  JMenuBar mb;
  JButton ok_jbutton;
  JButton cancel_jbutton;
  
  DefaultListModel ent_listmodel;

  JCheckBoxMenuItem show_mi;
  
  EntityHandler entityHandler;
  XMLEditorKit editorKit;
  XMLAbstractDocument.XMLAbstractElement element;
  /**
   * Minus one after construction and again after every setInsertIntoElement call.
   */
  int position = -1;

  public Dimension getMinimumSize() {
    return new Dimension(400, 200);
  }

  JPanel constructLeftPanel() {
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    ent_jlist = new JList();
    ent_jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Cell size is computed once from this ten-character string instead of by measuring each
    // entry.
    ent_jlist.setPrototypeCellValue("1234567890");
    left_scroll = new JScrollPane(ent_jlist);
    left_scroll.setBorder(BorderFactory.createEtchedBorder());

    ent_listmodel = new DefaultListModel();
    ent_jlist.setModel(ent_listmodel);

    // Listen to list model and selection changes
    ent_jlist.getModel().addListDataListener(new ListDataListener() {
      Dimension dim;
      public void contentsChanged(ListDataEvent e) {
        updateAddState();
      }
      public void intervalAdded(ListDataEvent e) {
        updateAddState();
      }
      public void intervalRemoved(ListDataEvent e) {
        updateAddState();
      }
      // Records the scroll pane's preferred size when the list empties; once a size has been
      // recorded, later non-empty states also trigger a relayout.
      void updateAddState() {
        if (ent_jlist.getModel().getSize()==0) {
          dim = left_scroll.getPreferredSize();
          left_scroll.doLayout();
        }
        else if (ent_jlist.getModel().getSize()>0 && dim!=null) {
          left_scroll.doLayout();
        }
      }
    });

  ent_jlist.addListSelectionListener(new ListSelectionListener() {
    public void valueChanged(ListSelectionEvent evt) {
      // Ignores intermediate events while a selection is still being dragged.
      if (evt.getValueIsAdjusting()) return;
      JList theList = (JList)evt.getSource();
      if (theList.isSelectionEmpty()) {
      }
    }
  });

  gbc.fill = GridBagConstraints.BOTH;
  gbc.gridy = 0;
  gb.setConstraints(left_scroll, gbc);

  // Centre placement makes the scroll pane fill the whole panel.
  left_jpanel = new JPanel(new BorderLayout());
  left_jpanel.add("Center", left_scroll);
  return left_jpanel;
}

JPanel constructButtons() {
  JPanel buttons_jpanel = new JPanel();

  ok_jbutton = new JButton(
    XMLEditorResources.getResourceString(myLoc, "insertentitiesframe.okbutton"));
  ok_jbutton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      insertEntity();
    }
  });
  buttons_jpanel.add(ok_jbutton);

  cancel_jbutton = new JButton(
    XMLEditorResources.getResourceString(myLoc, "insertentitiesframe.cancelbutton"));
  cancel_jbutton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      setVisible(false);
    }
  });
  buttons_jpanel.add(cancel_jbutton);
  return buttons_jpanel;
}

/**
 * Puts the menu bar in the content pane's north area; the check item starts selected, so a fresh
 * menu means every entity is listed.
 */
protected void createMenubar() {
    mb = new JMenuBar();
  getContentPane().add("North", mb);

  JMenu view_menu = new JMenu(XMLEditorResources.getResourceString(myLoc, "insertentitiesframe.viewmenulabel"));
  mb.add(view_menu);
  show_mi = new JCheckBoxMenuItem(XMLEditorResources.getResourceString(myLoc, "insertentitiesframe.menushowlabel"), true);
  show_mi.setActionCommand(CMD_SHOWDTD);
  show_mi.addActionListener(this);
  view_menu.add(show_mi);
}

public void localeChanged(LocaleChangeEvent localechangeevent)
{
  myLoc = localechangeevent.getNewLocale();
  setTitle(XMLEditorResources.getResourceString(myLoc, "insertentitiesframe.dialogtitle"));
  ok_jbutton.setText(XMLEditorResources.getResourceString(myLoc, "insertentitiesframe.okbutton"));
  cancel_jbutton.setText(XMLEditorResources.getResourceString(myLoc, "insertentitiesframe.cancelbutton"));
  // Removing the old menu bar first leaves only one in the north area; the new check item starts
  // selected again while the list keeps its current contents.
  if (mb != null) getContentPane().remove(mb);
  createMenubar();
}

/**
 * Replaces any earlier snapshot with the handler's current names, then rebuilds the visible list.
 */
public void addEntities(EntityHandler entityHandler) {
  this.entityHandler = entityHandler;
  entities = new Vector();
  Enumeration enumeration = entityHandler.getEntities();
  while (enumeration.hasMoreElements()) {
    entities.addElement(enumeration.nextElement());
  }
  refillEntitiesList();
}

/**
 * With the item checked every name is added; unchecked, only names that isInternalEntity accepts.
 * Example: names a and b with only a internal give a list of just a. Names are cast to String, so
 * a non-String entry throws ClassCastException.
 */
private void refillEntitiesList() {
  ent_listmodel.removeAllElements();
  Enumeration enumeration = entities.elements();
  while (enumeration.hasMoreElements()) {
    String key = (String)enumeration.nextElement();
    if (!show_mi.isSelected()) {
      if (entityHandler.isInternalEntity(key)) {
        ent_listmodel.addElement(key);
      }
    }
    else ent_listmodel.addElement(key);
  }
  // Preselects the first entry so OK has a value; with an empty list nothing is selected and
  // insertEntity passes null.
  if (ent_listmodel.getSize()!=0)
    ent_jlist.setSelectedValue(ent_listmodel.firstElement(), true);
}

public void actionPerformed(ActionEvent evt) {
  String cmd = evt.getActionCommand();
  // Identity comparison matches because the menu item's command was set from this same constant.
  if (cmd == CMD_INSERT) insertEntity();
  else if (cmd == CMD_SHOWDTD) refillEntitiesList();
}

/**
 * Does nothing when the constructor was given no editor kit.
 */
protected void insertEntity() {
  if (editorKit!=null) {
    editorKit.insertEntity((String)ent_jlist.getSelectedValue());
  }
}

public void setInsertIntoElement(XMLAbstractDocument.XMLAbstractElement elem) {
  element = elem;
  // Resets the position so a value set for a previous element does not carry over.
  position = -1;
}

public XMLAbstractDocument.XMLAbstractElement getInsertIntoElement() {
  return element;
}

public void setInsertIntoPosition(int pos) {
  position = pos;
}

public int getInsertIntoPosition() {
  return position;
}
  /**
   * Components are built before the editor kit is stored; the empty entities vector lets a refill
   * run before addEntities has been called.
   */
  public InsertEntitiesFrame(XMLEditorKit editorKit, Frame frame, boolean
      flag) {
  super(frame,
        XMLEditorResources.getResourceString(myLoc, "insertentitiesframe.dialogtitle"),
        flag);

  getContentPane().setLayout(new BorderLayout());

  JPanel main = new JPanel();
  main.setLayout(new BorderLayout());
  main.setBorder(BorderFactory.createEtchedBorder());
  main.add("Center", constructLeftPanel());

  getContentPane().add("Center", main);
  getContentPane().add("South", constructButtons());

  createMenubar();
  setLocationRelativeTo(frame);
  setSize(new Dimension(400, 200));
    this.editorKit = editorKit;
    entities = new Vector();
}
}
