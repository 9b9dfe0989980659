/*
 * Shows one repository section in a form and edits it: init copies the section's name, USC,
 * description, style and front page from the tree node's data object into the fields, commitValues
 * later writes changed text fields back through the section's change methods, and actionPerformed
 * applies a new style or front page straight away from a chooser dialog. Both write paths mark the
 * tree node as modified when something changed. Labels come from Resources under the current
 * locale, which localeChanged swaps before relabelling. The pane is built empty, so init must run
 * first; commitValues and actionPerformed return early while no section is loaded.
 */
package com.zalbenix.morphon;

import com.zalbenix.ui.ButtonTextField;
import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class SectionNodeEditorPane extends JPanel
  implements ActionListener, LocaleChangeListener {

  public static final String EMPTY_STRING = "";
  public static final String SELECT_XSL = "XSL";
  public static final String SELECT_FP = "FP";
  /**
   * The node and its section sd are set together by init; commitValues and actionPerformed both
   * use them, and sd stays null until init finds a section.
   */
  MorphonRepositoryDynamicTreeNode node;
  JLabel nameLabel, styleLabel, 
         descriptionLabel, frontpageLabel;
  JTextArea nameField;
  JTextField uscField;
  JTextArea descriptionField;
  ButtonTextField styleField;
  ButtonTextField frontpageField;
  MorphonSection sd;
  /**
   * Becomes true only when a style or front page is picked in actionPerformed; init clears it, and
   * commitValues clears it whenever it writes a text field. Typing in the fields does not set it.
   */
  boolean dirty;
  /**
   * Starts as the JVM default locale and is replaced by localeChanged; every resource lookup in
   * this class passes it.
   */
  private Locale myLoc = Locale.getDefault();


  /**
   * Only these four labels are relabelled; the USC label is a local of the constructor, and the
   * placeholder texts in the style and front page fields are not touched here, so they keep the
   * locale in which they were last set.
   */
  protected void setLocalizedResources() {
    nameLabel.setText(
      Resources.getResourceString(myLoc, 
       SectionEditorResources.SECTIONNODEEDITORPANE_NAMELABEL));
    styleLabel.setText(
      Resources.getResourceString(myLoc, 
       SectionEditorResources.SECTIONNODEEDITORPANE_STYLELABEL));
    frontpageLabel.setText(
      Resources.getResourceString(myLoc, 
       SectionEditorResources.SECTIONNODEEDITORPANE_FRONTPAGELABEL));
    descriptionLabel.setText(
      Resources.getResourceString(myLoc, 
       SectionEditorResources.SECTIONNODEEDITORPANE_DESCRIPTIONLABEL));
  }

  public void localeChanged(LocaleChangeEvent e) {
    myLoc = e.getNewLocale();
    setLocalizedResources();
  }

  /* call this only with section nodes; the data object of
   * any other node type fails the cast
   */
  public void init(MorphonRepositoryDynamicTreeNode n) {
    node = n;
    // The cast throws ClassCastException for a data object that is not a MorphonSection; a null
    // data object passes the cast and is caught just below.
    sd = (MorphonSection) node.getDataObject(); // needed more than once...

    // On a null section the fields keep whatever the previous node put in them and dirty is left
    // as it was, but node and sd are already replaced, so commitValues and actionPerformed will
    // ignore the pane.
    if (sd == null) return;

    nameField.setText(sd.getName());
    uscField.setText(sd.getUSC());
    // A missing style shows the localised NO_XSL placeholder rather than an empty field; the front
    // page below is handled the same way with NO_FP.
    if (sd.getStyle() != null) {
      styleField.setText(sd.getStyle().getPresentationName());
    }
    else {
      styleField.setText(Resources.getResourceString(
                            myLoc, 
                            SectionEditorResources.SECTIONNODEEDITORPANE_NO_XSL));
    }
    descriptionField.setText(sd.getDescription());
    if (sd.getFrontpage() != null) {
      frontpageField.setText(sd.getFrontpage().getPresentationName());
    }
    else {
      frontpageField.setText(Resources.getResourceString(
                            myLoc, 
                            SectionEditorResources.SECTIONNODEEDITORPANE_NO_FP));
    }
    // Loading values is not an edit, so the pane starts clean.
    dirty = false;
  }  

  public boolean isDirty() {
    return dirty;
  }

  public void commitValues() {
    // Each text field is compared with the stored value, and only differences are written. A null
    // stored value counts as unchanged while the field is empty: null with "" writes nothing, null
    // with "Intro" calls the change method with "Intro", and a stored "Intro" with an empty field
    // calls it with "", clearing the value.
    boolean changed = false;
    // only section nodes are committed here
    if (node == null 
        || node.getMorphonNodeType() != MorphonRepositoryDynamicTreeNode.SECTION_TYPE
        || sd == null) return;
     if (sd.getDescription() == null) {
      if (descriptionField.getText() != null &&
          (! descriptionField.getText().equals(""))) {
        sd.changeDescription(descriptionField.getText());
        dirty = false;
        changed = true;
      }
    }
    else if (! sd.getDescription().equals(descriptionField.getText())) {
      sd.changeDescription(descriptionField.getText());
      dirty = false;
      changed = true;
    }
    if (sd.getName() == null) {
      if (nameField.getText() != null &&
          (! nameField.getText().equals(""))) {
        sd.changeName(nameField.getText());
        dirty = false;
        changed = true;
      }
    }
    else if (! sd.getName().equals(nameField.getText())) {
      sd.changeName(nameField.getText());
      dirty = false;
      changed = true;
    }
    if (sd.getUSC() == null) {
      if (uscField.getText() != null &&
          (! uscField.getText().equals(""))) {
        sd.changeUSC(uscField.getText());
        dirty = false;
        changed = true;
      }
    }
    else if (! sd.getUSC().equals(uscField.getText())) {
      sd.changeUSC(uscField.getText());
      dirty = false;
      changed = true;
    }
    // The node is marked modified once, however many of the three values were written.
    if (changed) {
      node.setEditStatus(MorphonRepositoryDynamicTreeNode.MODIFIED_STATUS);
    }
  }

  /**
   * A chosen style or front page is applied at once to the section and the tree node, without
   * waiting for commitValues.
   */
  public void actionPerformed(ActionEvent e) {
    // With no repository gate or no loaded section, button presses are ignored.
    if (MorphonRepositoryServer.getMorphonGate() == null 
        || sd == null) return;
    // The == compares references, so this matches only when the event carries the same String
    // instance that the constructor passed to setActionCommand.
    if (e.getActionCommand() == SELECT_XSL) {
      if (MorphonRepositoryServer.getNumberOfXSLs() > 0) {
        MorphonRDFListDialog dialog 
          = MorphonRepositoryServer.getXSLListDialog();
        dialog.show();
        // A null key from the dialog means no choice was made, and everything is left as it was.
        if (dialog.getKey() != null) {
          MorphonXSL xsl = (MorphonXSL) dialog.getKey();
          // This is a reference comparison: picking the object already set is not a change, so
          // dirty and the node's status stay untouched.
          if (xsl != sd.getStyle()) {
            dirty = true;
            sd.changeStyle(xsl);
            styleField.setText(sd.getStyle().getPresentationName());
            node.setEditStatus(MorphonRepositoryDynamicTreeNode.MODIFIED_STATUS);
          }
        }
      }
      else {
        // With no stylesheets available the chooser is not opened; the user gets an information
        // message instead.
        JOptionPane.showMessageDialog(this, 
          Resources.getResourceString(myLoc, 
            SectionEditorResources.SECTIONNODEEDITORPANE_XSLNOTFOUNDTEXT),
            Resources.getResourceString(myLoc, 
              SectionEditorResources.SECTIONNODEEDITORPANE_XSLNOTFOUNDTITLE),
            JOptionPane.INFORMATION_MESSAGE);
      }
    }
    else if (e.getActionCommand() == SELECT_FP) {
      // Same flow as the style branch above, applied to front pages.
      if (MorphonRepositoryServer.getNumberOfFPs() > 0) {
        MorphonRDFListDialog dialog 
          = MorphonRepositoryServer.getFPListDialog();
        dialog.show();
        if (dialog.getKey() != null) {
          MorphonFrontpage fp = (MorphonFrontpage) dialog.getKey();
          if (fp != sd.getFrontpage()) {
            dirty = true;
            sd.changeFrontpage(fp);
            frontpageField.setText(sd.getFrontpage().getPresentationName());
            node.setEditStatus(MorphonRepositoryDynamicTreeNode.MODIFIED_STATUS);
          }
        }
      }
      else {
        JOptionPane.showMessageDialog(this, 
          Resources.getResourceString(myLoc, 
            SectionEditorResources.SECTIONNODEEDITORPANE_FPNOTFOUNDTEXT),
            Resources.getResourceString(myLoc, 
              SectionEditorResources.SECTIONNODEEDITORPANE_FPNOTFOUNDTITLE),
            JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  /**
   * Builds a single-column form: gridwidth REMAINDER ends every row after one component and gridy
   * grows by one per component, so each label sits above its field in the order name, USC, style,
   * front page, description.
   */
  SectionNodeEditorPane() {
    super();
    setLayout(new BorderLayout());
    JPanel panel = new JPanel();
    // In the NORTH slot of the BorderLayout the form keeps its preferred height instead of
    // stretching to fill the pane.
    add(BorderLayout.NORTH, panel);
    GridBagLayout gbLayout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    panel.setLayout(gbLayout);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0;
    constraints.gridy = 0;
    nameLabel 
      = new JLabel(Resources.getResourceString(myLoc, 
          SectionEditorResources.SECTIONNODEEDITORPANE_NAMELABEL));
    gbLayout.setConstraints(nameLabel, constraints);
    panel.add(nameLabel);
    constraints.gridy++;
    nameField = new JTextArea();
    nameField.setRows(3);
    nameField.setBorder(BorderFactory.createEtchedBorder());
    nameField.setLineWrap(true);
    nameField.setWrapStyleWord(true);
    // The name is a three-row, word-wrapping text area inside a scroll pane whose vertical bar is
    // always shown, so the layout does not shift when the text grows past three rows.
    JScrollPane nameScrollPane = new JScrollPane(nameField);
    nameScrollPane.setVerticalScrollBarPolicy(
       ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    nameScrollPane.setBorder( 
      BorderFactory.createEtchedBorder());
    gbLayout.setConstraints(nameScrollPane, constraints);
    panel.add(nameScrollPane);
    constraints.gridy++;
    // The USC label is kept only in this local, so setLocalizedResources cannot reach it later.
    JLabel uscLabel 
      = new JLabel(Resources.getResourceString(myLoc, 
          SectionEditorResources.SECTIONNODEEDITORPANE_CHUNKLABEL));
    gbLayout.setConstraints(uscLabel, constraints);
    panel.add(uscLabel);
    constraints.gridy++;
    uscField = new JTextField();
    uscField.setBorder(BorderFactory.createEtchedBorder());
    gbLayout.setConstraints(uscField, constraints);
    panel.add(uscField);
    constraints.gridy++;
    styleLabel 
      = new JLabel(Resources.getResourceString(myLoc, 
          SectionEditorResources.SECTIONNODEEDITORPANE_STYLELABEL));
    gbLayout.setConstraints(styleLabel, constraints);
    panel.add(styleLabel);
    constraints.gridy++;
    styleField = new ButtonTextField(        
                      Resources.getResourceString(myLoc, 
                        SectionEditorResources.SECTIONNODEEDITORPANE_NO_XSL),
                        "...");
    // The field is read-only, so the style can only change through its "..." button, which sends
    // SELECT_XSL to actionPerformed.
    styleField.setEditable(false);
    styleField.addActionListener(this);
    styleField.setActionCommand(SELECT_XSL);
    gbLayout.setConstraints(styleField, constraints);
    panel.add(styleField);
    constraints.gridy++;
    constraints.weightx = 1.0;
    frontpageLabel 
      = new JLabel(Resources.getResourceString(myLoc, 
          SectionEditorResources.SECTIONNODEEDITORPANE_FRONTPAGELABEL));
    gbLayout.setConstraints(frontpageLabel, constraints);
    panel.add(frontpageLabel);
    constraints.gridy++;
    frontpageField = new ButtonTextField(
                    Resources.getResourceString(myLoc, 
                    SectionEditorResources.SECTIONNODEEDITORPANE_NO_FP), "...");
    // Read-only for the same reason; its button sends SELECT_FP to actionPerformed.
    frontpageField.setEditable(false);
    frontpageField.addActionListener(this);
    frontpageField.setActionCommand(SELECT_FP);
    gbLayout.setConstraints(frontpageField, constraints);
    panel.add(frontpageField);
    constraints.gridy++;
    constraints.weightx = 1.0;
    descriptionLabel 
      = new JLabel(Resources.getResourceString(myLoc, 
          SectionEditorResources.SECTIONNODEEDITORPANE_DESCRIPTIONLABEL));
    gbLayout.setConstraints(descriptionLabel, constraints);
    panel.add(descriptionLabel);
    constraints.gridy++;
    // The description gets the same three-row wrapping area and always-visible scroll bar as the
    // name.
    descriptionField = new JTextArea();
    descriptionField.setRows(3);
    descriptionField.setLineWrap(true);
    descriptionField.setWrapStyleWord(true);
    JScrollPane descriptionScrollPane = new JScrollPane(descriptionField);
    descriptionScrollPane.setVerticalScrollBarPolicy(
         ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    descriptionScrollPane.setBorder(
      BorderFactory.createEtchedBorder());
    gbLayout.setConstraints(descriptionScrollPane, constraints);
    panel.add(descriptionScrollPane);
  }

}
