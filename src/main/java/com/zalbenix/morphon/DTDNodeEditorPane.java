/*
 * A panel for the DTD section of a repository tree node, with a read-only UID field and a style
 * field whose button lets the user pick an XSL. init loads a DTD-type node and its section, fills
 * both fields and clears the dirty flag. actionPerformed opens the repository's XSL list dialog.
 * If a different XSL is chosen, it changes the section's style at once and sets dirty.
 * commitValues then only marks the node as modified. Label texts follow locale changes.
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
import javax.swing.JTextField;

public class DTDNodeEditorPane
  extends JPanel
  implements ActionListener, LocaleChangeListener {

  MorphonSectionDTD sd;
  /**
   * Set only when the user picks a style that differs from the current one, cleared by init, and
   * read by commitValues.
   */
  boolean dirty;
  JTextField uidField;
  JLabel uidLabel;
  JLabel styleLabel;
  ButtonTextField styleField;
  MorphonRepositoryDynamicTreeNode node;

  private Locale myLoc = Locale.getDefault();
  public void localeChanged(LocaleChangeEvent lce) {
    myLoc = lce.getNewLocale();
    uidLabel.setText(Resources.getResourceString(myLoc, "dtdnodeeditorpane.uidlabel"));
    styleLabel.setText(Resources.getResourceString(myLoc, "dtdnodeeditorpane.stylelabel"));
  } // localeChanged

  public void init (MorphonRepositoryDynamicTreeNode mrdtn) {
    // A null node or one that is not of DTD type is ignored, so the previous node and field values
    // stay as they were.
    if ((mrdtn != null)  &&
	(mrdtn.getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.DTD_TYPE)) {
      node = mrdtn;
      sd = (MorphonSectionDTD) mrdtn.getDataObject();
      // node and sd are already replaced at this point, so a node without data leaves the fields
      // showing the previous values and dirty unchanged.
      if (sd == null) return;
      if (sd.getUID() != null) {
	uidField.setText(sd.getUID().getPresentationName());
      }
      else {
	uidField.setText(Resources.getResourceString(myLoc, "dtdnodeeditorpane.no.dtd"));
      }
      if (sd.getStyle() != null) {
	styleField.setText(sd.getStyle().getPresentationName());
      }
      else {
	styleField.setText(Resources.getResourceString(myLoc, "dtdnodeeditorpane.no.style"));
      }
      dirty = false;
    }
  } // init

  public boolean isDirty() { return dirty; }
  
  public void commitValues() {
    // Only the edit status changes here; the new style was already written to the section in
    // actionPerformed.
    if ((node != null) && (node.getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.DTD_TYPE)) {
      if (isDirty()) {
	node.setEditStatus(MorphonRepositoryDynamicTreeNode.MODIFIED_STATUS);
      }
    }
  } // commitValues

  public void actionPerformed(ActionEvent e) {
    // Does nothing until a gate exists and init has loaded a section.
    if ((MorphonRepositoryServer.getMorphonGate() != null) && (sd != null)) {
      int xsls = MorphonRepositoryServer.getNumberOfXSLs();
      if (xsls > 0) {
	MorphonRDFListDialog morphonDialog = MorphonRepositoryServer.getXSLListDialog();
	morphonDialog.show();
	// getKey is read right after show returns; a null key means no choice, and everything is left
	// unchanged.
	if (morphonDialog.getKey() != null) {
	  MorphonXSL xsl = (MorphonXSL) morphonDialog.getKey();
	  // Compared by reference, so choosing the current style again leaves dirty false and the
	  // field as it is.
	  if (xsl != sd.getStyle()) {
	    dirty = true;
	    sd.changeStyle(xsl);
	    styleField.setText(sd.getStyle().getPresentationName());
	  }
	}
      }
      else {
	// When the server knows no XSLs, the user sees an information message instead of the list.
	JOptionPane.showMessageDialog(this,
		  Resources.getResourceString(myLoc, "dtdnodeeditorpane.nostylefoundtext"),
					      Resources.getResourceString(myLoc, "dtdnodeeditorpane.nostylefoundtitle"),
					      JOptionPane.INFORMATION_MESSAGE);
      }
    }
  } // actionPerformed

  DTDNodeEditorPane() {
    this.setLayout(new BorderLayout());
    JPanel jp = new JPanel();
    this.add("North", jp);
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    jp.setLayout(gbl);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    // Rows 0, 1, 3 and 4 are filled; REMAINDER together with HORIZONTAL fill makes each component
    // stretch across the panel's full width.
    gbc.gridy = 0;
    uidLabel = new JLabel(Resources.getResourceString(myLoc, "dtdnodeeditorpane.uidlabel"));
    gbl.setConstraints(uidLabel, gbc);
    jp.add(uidLabel);
    gbc.gridy = 1;
    uidField = new JTextField();
    uidField.setEditable(false);
    uidField.setBorder(BorderFactory.createEtchedBorder());
    gbl.setConstraints(uidField, gbc);
    jp.add(uidField);
    gbc.gridy = 3;
    styleLabel = new JLabel(Resources.getResourceString(myLoc, "dtdnodeeditorpane.stylelabel"));
    gbl.setConstraints(styleLabel, gbc);
    jp.add(styleLabel);
    gbc.gridy = 4;
    styleField = new ButtonTextField("", "...");
    styleField.setEditable(false);
    // The field's action events go to this pane's actionPerformed, which opens the style chooser.
    styleField.addActionListener(this);
    gbl.setConstraints(styleField, gbc);
    jp.add(styleField);
  } // DTDNodeEditorPane

} // class DTDNodeEditorPane
