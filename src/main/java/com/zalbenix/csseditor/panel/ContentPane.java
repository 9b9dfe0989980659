/*
 * Edits one list-valued property (id 19) of the current style rule as two sorted lists, available
 * and selected, with buttons to move names between them, plus a text field and chooser button for
 * an icon. loadProperties fills the available list with the attribute names the XML grammar
 * defines for the rule's selector, and fills the selected list from property 19. The add and
 * remove handlers write the selected names back to the CSS model, or remove the property when none
 * remain. The updating flag is false while controls are filled by code, and handlers that change
 * the model or open the chooser act only when it is true. Selecting any name disables the icon
 * controls and emptying the selection enables them again; an icon loaded from property 16 disables
 * the list controls.
 */
package com.zalbenix.csseditor.panel;

import com.ibm.xml.parser.AttDef;
import com.zalbenix.css.CSSModel;
import com.zalbenix.css.CSSUtils;
import com.zalbenix.css.CssConstants;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.ImageChooserDialog;
import com.zalbenix.csseditor.utils.Messages;
import com.zalbenix.utils.ListUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.w3c.dom.css.CSSStyleRule;

public class ContentPane extends BasePanel {

  private CSSEditor editor;
  /**
   * False while loadProperties or setEnabled(false) change controls; the handlers check it before
   * touching the CSS model or opening the chooser.
   */
  private boolean updating = false;

  private JLabel availLabel;
  private JLabel selectLabel;
  private JList availList;
  private JList selectedList;
  private JButton addButton;
  private JButton removeButton;
  private JLabel iconLabel;
  private JTextField iconField;
  private JButton iconButton;

  public ContentPane(final CSSEditor editor) {
    this.editor = editor;

    GridBagLayout gbl = new GridBagLayout();
    setLayout(gbl);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 5, 5, 5);

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;

    availLabel = new JLabel(Messages.getString("EMPTY_AVAIL_LABEL"));
    selectLabel = new JLabel(Messages.getString("EMPTY_SELECT_LABEL"));
    addButton = new JButton(">>");
    removeButton = new JButton("<<");
    availList = new JList(new DefaultListModel());
    selectedList = new JList(new DefaultListModel());
    // A prototype cell value sizes every cell from one string instead of measuring each element,
    // giving both lists the same cell width even when they are empty.
    availList.setPrototypeCellValue("AAAAAAAAAAAAAA");
    selectedList.setPrototypeCellValue("AAAAAAAAAAAAAA");
    JScrollPane availScrollPane = new JScrollPane(availList);
    JScrollPane selectedScrollPane = new JScrollPane(selectedList);

    iconLabel = new JLabel(Messages.getString("EMPTY_ICON_LABEL"));
    iconField = new JTextField();
    iconButton = new JButton(Messages.getString("EMPTY_ICON_BUTTON"));

    gbl.setConstraints(availLabel, gbc);
    add(availLabel);
    gbc.gridx += 2;
    gbl.setConstraints(selectLabel, gbc);
    add(selectLabel);

    // Labels sit in row 0 at columns 0 and 2. The two scroll panes start in row 1 and span five
    // rows at those columns, with fill BOTH and weighty 1 so they take the vertical space. The
    // buttons sit in the middle column 1 at rows 2 and 4, and the icon row goes to row 6 across
    // all three columns.
    gbc.gridx = 0;
    gbc.gridy ++;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridheight = 5;
    gbl.setConstraints(availScrollPane, gbc);
    add(availScrollPane);
    gbc.gridx += 2;
    gbl.setConstraints(selectedScrollPane, gbc);
    add(selectedScrollPane);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridheight = 1;
    // gridx goes from 2 back to 1 (the middle column) and gridy from 1 to 2; weightx 0 keeps the
    // button column narrow.
    gbc.gridx --;
    gbc.gridy ++;
    gbc.weightx = 0;
    gbl.setConstraints(addButton, gbc);
    add(addButton);
    gbc.gridy += 2;
    gbl.setConstraints(removeButton, gbc);
    add(removeButton);

    JPanel iconPanel = new JPanel();
    gbc.gridx = 0;
    gbc.gridy = 6;
    gbc.weightx = 1;
    gbc.gridwidth = 3;
    gbl.setConstraints(iconPanel, gbc);
    add(iconPanel);

    // The nested icon panel gets its own GridBagLayout, and the shared gbc is reset, including
    // gridwidth from 3 back to 1. This puts the label, field and button in columns 0 to 2, with
    // only the field growing.
    gbl = new GridBagLayout();
    iconPanel.setLayout(gbl);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 5, 5, 5);

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.weighty = 1;

    gbl.setConstraints(iconLabel, gbc);
    iconPanel.add(iconLabel);
    gbc.gridx ++;
    gbc.weightx = 1;
    gbl.setConstraints(iconField, gbc);
    iconPanel.add(iconField);
    gbc.gridx ++;
    gbc.weightx = 0;
    gbl.setConstraints(iconButton, gbc);
    iconPanel.add(iconButton);

    // The document listener receives this pane so it can react to edits of the icon path. The
    // chooser button opens the dialog only when updating is true, and a null selection leaves the
    // field unchanged.
    iconField.getDocument().addDocumentListener(new IconTextListener(this));
    iconButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (updating) {
          ImageChooserDialog dialog = new ImageChooserDialog(editor, true);
          dialog.show();
          String selection = dialog.getSelection();
          if (selection != null) {
            iconField.setText(selection);
          }
        }
      }
    });
    // Moves every selected available name into the selected list at its sorted position.
    // getSelectedIndices is ascending, so each earlier removal shifts later items down by one. For
    // example, with indices 2 and 5, index 2 is removed first and then 5 - 1 = 4.
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!availList.isSelectionEmpty()) {
          Object [] objs = availList.getSelectedValues();
          int [] indices = availList.getSelectedIndices();
          DefaultListModel fromList = (DefaultListModel)availList.getModel();
          DefaultListModel toList = (DefaultListModel)selectedList.getModel();
          for (int i = 0; i < objs.length; i ++) {
            String str = (String)objs[i];
            fromList.removeElementAt(indices[i] - i);
            int index = ListUtils.findInsertIndex(toList, str, 0, toList.size());
            toList.insertElementAt(str, index);
          }
          if (toList.isEmpty()) {
            setIconControlsEnabled(true);
            if (updating) {
              editor.getCSS().removeProperty(19, editor.getCurrent());
            }
            return;
          } else {
            // Any selected name disables the icon controls.
            setIconControlsEnabled(false);
          }
          // The selected names are joined with "~" in list order, so a, b and c give a~b~c. The
          // joined string goes through CSSUtils.splitList, and the result is stored as property 19
          // only when updating is true.
          Enumeration e1 = toList.elements();
          String list = new String((String)e1.nextElement());
          while (e1.hasMoreElements()) {
            list = list.concat("~").concat((String)e1.nextElement());
          }
          if (updating) {
            editor.getCSS().setProperty(19,
                                     CSSUtils.splitList(list),
                                     editor.getCurrent());
          }
        }
      }
    });
    // Mirrors the add handler in the other direction, moving selected names back to the available
    // list at their sorted positions with the same index shift.
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!selectedList.isSelectionEmpty()) {
          Object [] objs = selectedList.getSelectedValues();
          int [] indices = selectedList.getSelectedIndices();
          DefaultListModel fromList = (DefaultListModel)availList.getModel();
          DefaultListModel toList = (DefaultListModel)selectedList.getModel();
          for (int i = 0; i < objs.length; i ++) {
            String str = (String)objs[i];
            toList.removeElementAt(indices[i] - i);
            int index = ListUtils.findInsertIndex(fromList, str, 0, fromList.size());
            fromList.insertElementAt(str, index);
          }
          // Once the selected list is empty, the icon controls are enabled again and property 19
          // is removed from the current rule instead of being set to an empty list.
          if (toList.isEmpty()) {
            setIconControlsEnabled(true);
            if (updating) {
              editor.getCSS().removeProperty(19, editor.getCurrent());
            }
            return;
          } else {
            setIconControlsEnabled(false);
          }
          Enumeration e1 = toList.elements();
          String list = new String((String)e1.nextElement());
          while (e1.hasMoreElements()) {
            list = list.concat("~").concat((String)e1.nextElement());
          }
          if (updating) {
            editor.getCSS().setProperty(19,
                                     CSSUtils.splitList(list),
                                     editor.getCurrent());
          }
        }
      }
    });
  }

  /**
   * Re-reads the four localized texts from Messages so an existing pane shows the current strings.
   */
  public void updateLabels() {
    availLabel.setText(Messages.getString("EMPTY_AVAIL_LABEL"));
    selectLabel.setText(Messages.getString("EMPTY_SELECT_LABEL"));
    iconLabel.setText(Messages.getString("EMPTY_ICON_LABEL"));
    iconButton.setText(Messages.getString("EMPTY_ICON_BUTTON"));
  }

  public String getName() {
    return Messages.getString("PANE_EMPTY");
  }

  /**
   * Applicable only when both a model and a rule exist, the rule has property 19, and property 15
   * is the CssConstants.EMPTY object (compared with ==).
   */
  public boolean isApplicable() {
    CSSModel css = editor.getCSS();
    CSSStyleRule style = editor.getCurrent();

    if (css == null || style == null) {
      return false;
    }
    return editor.getCSS().hasProperty(19, editor.getCurrent()) &&
        (editor.getCSS().getProperty(15, editor.getCurrent()) ==
         CssConstants.EMPTY);
  }

  /**
   * Empties both list models and resets the icon field's text and background; setText fires the
   * field's document listener.
   */
  private void clearLists() {
    ((DefaultListModel)availList.getModel()).removeAllElements();
    ((DefaultListModel)selectedList.getModel()).removeAllElements();
    iconField.setText("");
    iconField.setBackground(Color.white);
  }

  /**
   * Unlike setEnabled, this leaves the icon controls alone, so the list group and the icon group
   * can be switched separately.
   */
  private void setListControlsEnabled(boolean enabled) {
    availLabel.setEnabled(enabled);
    selectLabel.setEnabled(enabled);
    availList.setEnabled(enabled);
    selectedList.setEnabled(enabled);
    addButton.setEnabled(enabled);
    removeButton.setEnabled(enabled);
  }

  /**
   * Disabling also clears both lists and the icon field, with updating false during the clear.
   * Afterwards updating is true even if it was false before the call.
   */
  public void setEnabled(boolean enabled) {
    if (!enabled) {
      updating = false;
      clearLists();
      updating = true;
    }
    availLabel.setEnabled(enabled);
    selectLabel.setEnabled(enabled);
    availList.setEnabled(enabled);
    selectedList.setEnabled(enabled);
    addButton.setEnabled(enabled);
    removeButton.setEnabled(enabled);

    iconLabel.setEnabled(enabled);
    iconField.setEnabled(enabled);
    iconButton.setEnabled(enabled);
  }

  private void setIconControlsEnabled(boolean enabled) {
    iconLabel.setEnabled(enabled);
    iconField.setEnabled(enabled);
    iconButton.setEnabled(enabled);
  }

  /**
   * Rebuilds the pane from the current rule with updating false throughout, so the handlers
   * guarded by it do not write back while controls are filled. updating becomes true again at the
   * end.
   */
  public void loadProperties() {
    updating = false;
    clearLists();
    // Any value of property 15 other than CssConstants.EMPTY disables and empties the whole pane.
    if (!(editor.getCSS().getProperty(15,
                        editor.getCurrent()) == CssConstants.EMPTY)) {
      setEnabled(false);
    } else {

      // An icon in property 16 is shown by its description and disables the list controls.
      if (editor.getCSS().hasProperty(16, editor.getCurrent())) {

        ImageIcon icon = (ImageIcon)
            editor.getCSS().getProperty(16,
                                    editor.getCurrent());
        if (icon != null) {
          iconField.setText(icon.getDescription());
          setListControlsEnabled(false);
        }
      }

      // Both lists are filled only when the XML grammar has an element matching the selector text.
      String selectorText = editor.getCurrent().getSelectorText();
      if (CSSUtils.hasElement(editor.getXMLGrammar(), selectorText)) {
        DefaultListModel availableModel = (DefaultListModel)availList.getModel();
        DefaultListModel selectedModel = (DefaultListModel)selectedList.getModel();
        int index;

        // Names already in property 19 go into the selected list in sorted order. Their presence
        // disables the icon controls and enables the list controls, which overrides the icon step
        // above when both properties exist.
        if (editor.getCSS().hasProperty(19, editor.getCurrent())) {
          String [] locked = (String [])
              editor.getCSS().getProperty(19,
                                      editor.getCurrent());
          for (int i = 0; i < locked.length; i ++) {
            index = ListUtils.findInsertIndex(selectedModel, locked[i], 0,
                                     selectedModel.size());
            selectedModel.insertElementAt(locked[i], index);
          }
          setIconControlsEnabled(false);
          setListControlsEnabled(true);
        }

        // Each attribute defined for the element goes into the available list in sorted order
        // unless it is already selected, so a loaded name is not listed on both sides.
        Enumeration enumeration = CSSUtils.getAttributeDefs(editor.getXMLGrammar(), selectorText);
        while (enumeration.hasMoreElements()) {
          String key = ((AttDef)enumeration.nextElement()).getName();
          if (!selectedModel.contains(key)) {
            index = ListUtils.findInsertIndex(availableModel, key, 0,
                                     availableModel.size());
            availableModel.insertElementAt(key, index);
          }
        }

      }
    }
    updating = true;
  }
}
