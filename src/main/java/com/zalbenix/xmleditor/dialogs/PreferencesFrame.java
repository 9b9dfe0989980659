/*
 * Edits two settings of the owning XMLEditor on a single General tab: the maximum number of
 * recently used entries and whether parser warnings are shown. initSettings copies the owner's
 * current values into the fields. OK runs isAllValid, then applySettings pushes only the changed
 * values and the dialog hides, while Cancel hides without applying anything. localeChanged
 * relabels every text from the shared static locale and repacks.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.WholeNumberField;
import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.XMLEditorResources;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PreferencesFrame extends JDialog
  implements LocaleChangeListener {

  /**
   * Index of the General tab, the only tab added; it is used both to select that tab and to
   * retitle it on a locale change.
   */
  protected static final int GENERALTAB_INDEX = 0;

  protected JButton ok_jbutton;
  protected JButton cancel_jbutton;
  
  protected JTabbedPane tabbedPane;

  protected JLabel maxnumRecentlyUsedLabel;
  protected WholeNumberField maxnumRecentlyUsedField;
  
  protected JLabel parserWarningsLabel;
  protected JCheckBox parserWarningsField;
  
  /**
   * Source read by initSettings, target written by applySettings, and the dialog's parent window.
   */
  protected XMLEditor owner;

  JPanel constructUpperPanel() {
    JPanel general_jpanel = new JPanel();
    general_jpanel.setLayout(new BorderLayout());
    general_jpanel.setBorder(BorderFactory.createEtchedBorder());
    
    maxnumRecentlyUsedLabel = new JLabel(
      XMLEditorResources.getResourceString(myLoc, "preferences.maxnumrecentlyusedlabel"));
    // The field gets no value from the owner here; initSettings supplies it.
    maxnumRecentlyUsedField = new WholeNumberField(5, 1);

    parserWarningsLabel = new JLabel(XMLEditorResources.getResourceString(myLoc, "preferences.parserwarningslabel"));
    parserWarningsField = new JCheckBox();

    JPanel labelPanel = new JPanel();
    labelPanel.setLayout(new GridLayout(0, 1));
    labelPanel.add(maxnumRecentlyUsedLabel);
    labelPanel.add(parserWarningsLabel);
    
    JPanel valuePanel = new JPanel();
    valuePanel.setLayout(new GridLayout(0, 1));
    valuePanel.add(maxnumRecentlyUsedField);
    valuePanel.add(parserWarningsField);
    
    general_jpanel.add(labelPanel, BorderLayout.CENTER);
    general_jpanel.add(valuePanel, BorderLayout.EAST);
    
    tabbedPane = new JTabbedPane();
    tabbedPane.addTab(XMLEditorResources.getResourceString(myLoc,
                                                           "preferences.generaltabtitle"),
                      general_jpanel);
    tabbedPane.setSelectedIndex(GENERALTAB_INDEX);
    
    JPanel upperPanel = new JPanel();
    upperPanel.add(tabbedPane);
    return upperPanel;
  }

  JPanel constructButtons() {
    JPanel buttons_jpanel = new JPanel();

    ok_jbutton = new JButton(
      XMLEditorResources.getResourceString(myLoc, "preferences.okbutton"));
    ok_jbutton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        if (isAllValid()) {
          applySettings();
          setVisible(false);
        }
      }
    });
    buttons_jpanel.add(ok_jbutton);

    cancel_jbutton = new JButton(
      XMLEditorResources.getResourceString(myLoc, "preferences.cancelbutton"));
    cancel_jbutton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        setVisible(false);
      }
    });
    buttons_jpanel.add(cancel_jbutton);
    buttons_jpanel.setBorder(BorderFactory.createEtchedBorder());
    return buttons_jpanel;
  }

  /**
   * Repacks because translated labels change the needed size, then recentres on the owner.
   */
  public void localeChanged(LocaleChangeEvent locachangeevent) {
    myLoc = locachangeevent.getNewLocale();
    ok_jbutton.setText(XMLEditorResources.getResourceString(myLoc, "preferences.okbutton"));
    cancel_jbutton.setText(XMLEditorResources.getResourceString(myLoc, "preferences.cancelbutton"));
    setTitle(XMLEditorResources.getResourceString(myLoc, "preferences.dialogtitle"));
    tabbedPane.setTitleAt(GENERALTAB_INDEX,
                          XMLEditorResources.getResourceString(myLoc, "preferences.generaltabtitle"));
    maxnumRecentlyUsedLabel.setText(XMLEditorResources.getResourceString(myLoc, "preferences.maxnumrecentlyusedlabel"));
    parserWarningsLabel.setText(
      XMLEditorResources.getResourceString(myLoc, "preferences.parserwarningslabel"));
    pack();
    setLocationRelativeTo(owner);
  }
  
  /**
   * Rejects values above 10 with an error dialog whose message ends with that limit, and returns
   * false so OK leaves the dialog open; for example 12 fails and 10 passes.
   */
  protected boolean isAllValid() {
    String errorMsg = null;
    if (maxnumRecentlyUsedField.getValue() > 10) {
      errorMsg = XMLEditorResources.getResourceString(myLoc, "preferences.maxnumrecentlyused.invalid")
        + 10;
      String errorTitle = XMLEditorResources.getResourceString(myLoc, "preferences.invalid.title");
      JOptionPane.showMessageDialog(getContentPane(), errorMsg, errorTitle, JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }
  
  /**
   * Each setter runs only when the field differs from the owner's current value, so unchanged
   * settings trigger no update.
   */
  protected void applySettings() {
    if (owner.getMaxNumRecentlyUsed() != maxnumRecentlyUsedField.getValue()) {
      owner.setMaxNumRecentlyUsed(maxnumRecentlyUsedField.getValue());
    }
    if (owner.isShowParserWarnings() != parserWarningsField.isSelected()) {
      owner.setShowParserWarnings(parserWarningsField.isSelected());
    }
  }
  
  /**
   * Until this runs the fields hold their constructor defaults, and OK would push those to the
   * owner; call it before showing the dialog.
   */
  public void initSettings() {
    maxnumRecentlyUsedField.setValue(owner.getMaxNumRecentlyUsed());
    parserWarningsField.setSelected(owner.isShowParserWarnings());
  }

  /**
   * The buttons panel is built before the tab panel; pack sizes the dialog to both before it is
   * centred on the owner.
   */
  public PreferencesFrame(XMLEditor owner, boolean modal) {
    super(owner,
      XMLEditorResources.getResourceString(myLoc, "preferences.dialogtitle"),
      modal);
    this.owner = owner;
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(constructButtons(), BorderLayout.SOUTH);
    getContentPane().add(constructUpperPanel(), BorderLayout.CENTER);
    pack();
    setLocationRelativeTo(owner);
  }
  
  /**
   * Static initialization runs before any constructor, so this field is already set when the
   * constructor's super call reads it, before instance fields exist.
   */
  private static Locale myLoc = Locale.getDefault();
}
