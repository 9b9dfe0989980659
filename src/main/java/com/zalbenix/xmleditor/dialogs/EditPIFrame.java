/*
 * Dialog for editing the target and data text of one processing instruction element. The
 * constructor lays out a column of labels beside a column of fields, with OK and Cancel buttons
 * below. setElement copies the element's target and data into the fields. OK's sync writes the
 * field text back to that element, while Cancel only hides the dialog and leaves the element
 * unchanged. The title and all labels are resource strings for a locale shared by every instance,
 * which localeChanged replaces and re-applies.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.xmleditor.model.XMLAbstractDocument;
import com.zalbenix.xmleditor.utils.XMLEditorResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EditPIFrame extends JDialog implements LocaleChangeListener {

  /**
   * Static, so a locale change received by any instance also sets the locale used by every dialog
   * of this class constructed afterwards.
   */
  private static Locale myLoc = Locale.getDefault();

  /**
   * The instruction being edited; it stays null until setElement is called, and while it is null,
   * OK writes nothing.
   */
  XMLAbstractDocument.PIElement element;

  JButton ok_jbutton;
  JButton cancel_jbutton;
  JLabel targetLabel;
  JLabel dataLabel;
  JTextField targetF;
  JTextArea dataF;

  public Dimension getMinimumSize() {
    return new Dimension(400, 200);
  }

  /**
   * The labels sit in a one-column grid pinned to the top of the WEST column. The text field sits
   * at the top of the CENTER column and the wrapping data area fills the rest, so only the data
   * area grows when the dialog is resized.
   */
  JPanel constructUpperPanel() {
    JPanel llo = new JPanel();
    llo.setLayout(new GridLayout(0, 1));
    targetLabel =
      new JLabel(
        XMLEditorResources.getResourceString(
          myLoc,
          "editpiframe.targetlabel"));
    llo.add(targetLabel);
    dataLabel =
      new JLabel(
        XMLEditorResources.getResourceString(
          myLoc,
          "editpiframe.datalabel"));
    llo.add(dataLabel);

    JPanel jp = new JPanel();
    jp.setLayout(new BorderLayout());
    jp.add(llo, BorderLayout.NORTH);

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
          "editpiframe.okbutton"));
    // OK copies the field text into the element before hiding; Cancel below only hides, so typed
    // edits are dropped.
    ok_jbutton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        sync();
        setVisible(false);
      }
    });
    panel.add(ok_jbutton);

    cancel_jbutton =
      new JButton(
        XMLEditorResources.getResourceString(
          myLoc,
          "editpiframe.cancelbutton"));
    cancel_jbutton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        setVisible(false);
      }
    });
    panel.add(cancel_jbutton);

    return panel;
  }

  /**
   * Re-reads the title, button and label texts for the new locale; what the user typed in the
   * fields is left as it is.
   */
  public void localeChanged(LocaleChangeEvent ev) {
    myLoc = ev.getNewLocale();
    setTitle(
      XMLEditorResources.getResourceString(
        myLoc,
        "editpiframe.dialogtitle"));
    ok_jbutton.setText(
      XMLEditorResources.getResourceString(
        myLoc,
        "editpiframe.okbutton"));
    cancel_jbutton.setText(
      XMLEditorResources.getResourceString(
        myLoc,
        "editpiframe.cancelbutton"));
    targetLabel.setText(
      XMLEditorResources.getResourceString(
        myLoc,
        "editpiframe.targetlabel"));
    dataLabel.setText(
      XMLEditorResources.getResourceString(
        myLoc,
        "editpiframe.datalabel"));
  }

  /**
   * Sync'es the current element with the information
   * in the fields. Used when pressing 'OK'.
   */
  protected void sync() {
    if (element != null) { // can this be null ?
      element.setTarget(targetF.getText());
      element.setData(dataF.getText());
    }
  }

  /**
   * Sets a PI element
   */
  public void setElement(XMLAbstractDocument.PIElement el) {
    // el must be non-null because its target and data are read at once; the fields get a copy of
    // the text, so later changes to the element do not show until setElement is called again.
    element = el;
    targetF.setText(element.getTarget());
    dataF.setText(element.getData());
  }

  public EditPIFrame(Frame parent, boolean modal) {
    super(
      parent,
      XMLEditorResources.getResourceString(
        myLoc,
        "editpiframe.dialogtitle"),
      modal);

    getContentPane().setLayout(new BorderLayout());

    JPanel jp = new JPanel();
    jp.setLayout(new BorderLayout());
    jp.setBorder(BorderFactory.createEtchedBorder());

    // The strings "Center" and "South" are BorderLayout position names.
    jp.add("Center", constructUpperPanel());

    getContentPane().add("Center", jp);
    getContentPane().add("South", constructButtons());

    setLocationRelativeTo(parent);

    setSize(new Dimension(400, 200));
  }
}
