/*
 * Lets the user pick one CSS at-rule kind (media, page, charset or font-face) and builds the text
 * of that rule's header. The constructor builds the whole modal UI. Each radio button's listener
 * enables only the combo box that belongs to it, and the OK listener turns the selected button
 * plus its combo value into the string returned by getResult. Callers may call populateFromRule
 * before showing the dialog to lock it to an existing rule's kind. updateFieldVisibility hides
 * kinds according to the editor's static mode.
 */
package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.utils.ClassLoaderUtils;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;

/**
 * This dialog allows the user to select an at-rule
 * in order to control the creation of a rule.
 *
 */

public class AtRuleDialog extends JDialog
{

  /**
   * Stored for the dialog's lifetime; the mode check reads the editor's mode through a static
   * call, not through this reference.
   */
  private CSSEditor editor;
  /**
   * The four radio buttons share one ButtonGroup, so at most one is selected. The selected one
   * decides which combo is enabled and which prefix the OK listener writes.
   */
  private JRadioButton mediaButton;
  private JRadioButton pageButton;
  private JRadioButton charsetButton;
  private JRadioButton fontFaceButton;

  /**
   * One input per at-rule kind; font-face has none.
   */
  private JComboBox mediaCombo;
  private JComboBox pageSelectorCombo;
  private JComboBox charsetCombo;


  private JButton okButton;
  private JButton cancelButton;

  /**
   * Stays null unless OK is pressed, so Cancel or closing the window leaves getResult returning
   * null.
   */
  private String result = null;

  /**
   * Modal and owned by the editor's frame. The UI is fully built and initialised before the
   * constructor returns; the caller shows the dialog and then reads getResult.
   */
  public AtRuleDialog(CSSEditor _editor)
  {
  	super(_editor.getFrame(),Resources.getResourceString("AT_DIALOG_TITLE"), true);

    this.editor = _editor;

    buildUi();
  }

  // show only the at-rules that the current editor mode supports
  private void updateFieldVisibility()
  {
    // Any mode value not listed below changes nothing, so every component stays visible as built.
    // The media button and combo are never hidden in any case.
    switch(com.zalbenix.csseditor.CSSEditor.getMode())
    {
      case 1 :
      // These two modes show every at-rule kind.
      case 16384 :
        {
          this.pageButton.setVisible(true);
          this.pageSelectorCombo.setVisible(true);

          this.fontFaceButton.setVisible(true);

          this.charsetCombo.setVisible(true);
          this.charsetButton.setVisible(true);

          break;
        }

      // In this mode the page button stays visible but its selector combo and font-face are
      // hidden, so a page rule can only be produced with whatever selector entry is current.
      case 256 :
        {
          this.pageButton.setVisible(true);
          this.pageSelectorCombo.setVisible(false);

          this.fontFaceButton.setVisible(false);

          this.charsetCombo.setVisible(true);
          this.charsetButton.setVisible(true);

          break;
        }
      case 2 :
      case 4 :
      case 8 :
      case 16 :
      case 32 :
      case 64 :
      case 128 :
      case 1024 :
      case 2048 :
      // All of these modes leave only the media choice visible.
      case 4096 :
        {
          this.pageButton.setVisible(false);
          this.pageSelectorCombo.setVisible(false);

          this.fontFaceButton.setVisible(false);

          this.charsetCombo.setVisible(false);
          this.charsetButton.setVisible(false);
          break;
        }
    }
  }


  private void buildUi()
  {
    this.charsetButton = new JRadioButton(Resources.getResourceString("AT_DIALOG_CHARSET"));

    this.fontFaceButton = new JRadioButton(Resources.getResourceString("AT_DIALOG_FONTFACE"));
    this.pageButton = new JRadioButton(Resources.getResourceString("AT_DIALOG_PAGE"));
    this.mediaButton = new JRadioButton(Resources.getResourceString("AT_DIALOG_MEDIA"));

    // group the radio buttons.
    ButtonGroup group = new ButtonGroup();
    // No button is selected yet; the doClick near the end of buildUi makes the first selection.
    group.add(this.charsetButton);
    group.add(this.fontFaceButton);
    group.add(this.pageButton);
    group.add(this.mediaButton);

    // The first charset name is the initial selection until populateFromCharsetRule or the user
    // changes it.
    this.charsetCombo = new JComboBox(ClassLoaderUtils.getCharsetNames());
    // The empty first entry yields "@page " with no pseudo-class; choosing ":first" yields "@page
    // :first".
    this.pageSelectorCombo = new JComboBox(new String[] {"",":left",":right",":first"});

    this.mediaCombo = new JComboBox(new String[] {"all","morphon","aural","braille","embossed","handheld","print",
                                            "projection","screen","tty","tv"});

    // Editable so a media list not in the fixed entries can be typed, e.g. "screen, print";
    // getSelectedItem then returns the typed text.
    this.mediaCombo.setEditable(true);

    // Each radio listener enables only its own combo and disables the other two. The font-face
    // listener disables all three because that rule takes no input.
    this.charsetButton.addActionListener(new ActionListener()
                                     {
                                      public void actionPerformed(ActionEvent E)
                                      {
                                         AtRuleDialog.this.charsetCombo.setEnabled(true);
                                         AtRuleDialog.this.pageSelectorCombo.setEnabled(false);
                                         AtRuleDialog.this.mediaCombo.setEnabled(false);
                                      }
                                    });

    this.fontFaceButton.addActionListener(new ActionListener()
                                     {
                                      public void actionPerformed(ActionEvent E)
                                      {
                                         AtRuleDialog.this.charsetCombo.setEnabled(false);
                                         AtRuleDialog.this.pageSelectorCombo.setEnabled(false);
                                         AtRuleDialog.this.mediaCombo.setEnabled(false);
                                      }
                                    });

    this.pageButton.addActionListener(new ActionListener()
                                  {
                                    public void actionPerformed(ActionEvent E)
                                    {
                                         AtRuleDialog.this.charsetCombo.setEnabled(false);
                                         AtRuleDialog.this.pageSelectorCombo.setEnabled(true);
                                         AtRuleDialog.this.mediaCombo.setEnabled(false);
                                    }
                                  });

    this.mediaButton.addActionListener(new ActionListener()
                                  {
                                    public void actionPerformed(ActionEvent E)
                                    {
                                         AtRuleDialog.this.charsetCombo.setEnabled(false);
                                         AtRuleDialog.this.pageSelectorCombo.setEnabled(false);
                                         AtRuleDialog.this.mediaCombo.setEnabled(true);
                                    }
                                  });


    this.cancelButton = new JButton(Resources.getResourceString("GENERIC_CANCEL"));
    this.okButton = new JButton(Resources.getResourceString("GENERIC_OK"));

    // make a panel for the two buttons at the bottom
    JPanel SouthPanel = new JPanel();
    SouthPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    SouthPanel.add(this.okButton);
    SouthPanel.add(this.cancelButton);

    // Pressing Enter in the dialog triggers OK.
    this.getRootPane().setDefaultButton(this.okButton);



    this.cancelButton.addActionListener(new ActionListener()
                                    {
                                      public void actionPerformed(ActionEvent E)
                                      {
                                        AtRuleDialog.this.dispose();
                                      }
                                    });

    this.okButton.addActionListener(new ActionListener()
                                    {
                                      public void actionPerformed(ActionEvent E)
                                      {
                                        // Checked in this order; font-face is the fallback when
                                        // none of the other three is selected.
                                        if (AtRuleDialog.this.mediaButton.isSelected())
                                        {
                                        	// For example, media "print" gives "@media print",
                                        	// with no trailing brace.
                                        	AtRuleDialog.this.result = "@media " + (String)AtRuleDialog.this.mediaCombo.getSelectedItem();
                                        }
                                        else if (AtRuleDialog.this.pageButton.isSelected())
                                        {
                                        	AtRuleDialog.this.result = "@page " + (String)AtRuleDialog.this.pageSelectorCombo.getSelectedItem();
                                        }
                                        else if (AtRuleDialog.this.charsetButton.isSelected())
                                        {
                                          // Only the charset result is quoted and ends with a
                                          // semicolon, e.g. encoding UTF-8 gives @charset "UTF-8";
                                          // because a charset rule has no block.
                                          AtRuleDialog.this.result = "@charset \"" + (String)AtRuleDialog.this.charsetCombo.getSelectedItem()  + "\";";
                                        }
                                        else
                                        {
                                          AtRuleDialog.this.result = "@font-face";
                                        }

                                        // Disposing ends the modal wait, so the caller's show call
                                        // returns and result is ready to read.
                                        AtRuleDialog.this.dispose();
                                      }
                                    });


    // lay out the dialog
    Container c = this.getContentPane();

    GridBagLayout gbal = new GridBagLayout();
    c.setLayout(gbal);

    // One constraints object is reused for every cell; setConstraints stores a copy, so later
    // changes do not move cells already placed. Rows 0 to 2 hold a radio button and its combo, row
    // 3 holds font-face and row 4 holds the button panel.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(5,5,5,5);
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;


    gbal.setConstraints(this.mediaButton,constraints);
    c.add(this.mediaButton);
    constraints.gridx++;

    gbal.setConstraints(this.mediaCombo,constraints);
    c.add(this.mediaCombo);

    constraints.gridx = 0;
    constraints.gridy++;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    gbal.setConstraints(this.pageButton,constraints);
    c.add(this.pageButton);
    constraints.gridx++;

    gbal.setConstraints(this.pageSelectorCombo,constraints);
    c.add(this.pageSelectorCombo);

    constraints.gridx = 0;
    constraints.gridy++;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    gbal.setConstraints(this.charsetButton,constraints);
    c.add(this.charsetButton);
    constraints.gridx++;
    gbal.setConstraints(this.charsetCombo,constraints);
    c.add(this.charsetCombo);

    constraints.gridx = 0;
    constraints.gridy++;
    // gridwidth is never reset, so the button panel on the next row also spans both columns.
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    gbal.setConstraints(this.fontFaceButton,constraints);
    c.add(this.fontFaceButton);

    constraints.gridy++;

    gbal.setConstraints(SouthPanel,constraints);
    c.add(SouthPanel);

    // Packed while every component is still visible, so the size also covers rows that
    // updateFieldVisibility may hide afterwards.
    this.pack();

    // Selects media and fires its listener, so the dialog opens with only the media combo enabled.
    // This must come after the listeners are registered.
    this.mediaButton.doClick();

    this.updateFieldVisibility();

  }

  public String getResult()
  {
    return this.result;
  }

  /**
   * Dispatches on the rule's runtime type; null or any other rule type leaves the dialog
   * unchanged.
   */
  public void populateFromRule(CSSRule rule)
  {
    if (rule instanceof CSSMediaRule)
    {
      this.populateFromMediaRule((CSSMediaRule) rule);
    }
    else if (rule instanceof CSSPageRule)
    {
      this.populateFromPageRule((CSSPageRule) rule);
    }
    else if (rule instanceof CSSCharsetRule)
    {
      this.populateFromCharsetRule((CSSCharsetRule) rule);
    }
    else if (rule instanceof CSSFontFaceRule)
    {
      this.populateFromFontFaceRule((CSSFontFaceRule) rule);
    }
  }

  /**
   * Disables the other kinds so the user cannot switch the rule's type. The media combo is left
   * enabled from the initial doClick, and because it is editable, media text that is not in the
   * list still appears.
   */
  public void populateFromMediaRule(CSSMediaRule rule)
  {
    this.mediaButton.setSelected(true);
    this.pageButton.setEnabled(false);
    this.charsetButton.setEnabled(false);
    this.fontFaceButton.setEnabled(false);

    this.charsetCombo.setEnabled(false);
    this.pageSelectorCombo.setEnabled(false);
    this.mediaCombo.setSelectedItem(rule.getMedia().getMediaText());
  }

  /**
   * Locks the dialog to page and enables the selector; the selector combo keeps whichever entry is
   * currently selected.
   */
  public void populateFromPageRule(CSSPageRule rule)
  {
    this.pageButton.setEnabled(true);
    this.mediaButton.setEnabled(false);
    this.charsetButton.setEnabled(false);
    this.fontFaceButton.setEnabled(false);

    this.pageButton.setEnabled(true);
    this.pageButton.setSelected(true);
    this.pageSelectorCombo.setEnabled(true);
    this.mediaCombo.setEnabled(false);
  }

  /**
   * The charset combo is not editable, so an encoding that is not among the listed names leaves
   * its selection unchanged.
   */
  public void populateFromCharsetRule(CSSCharsetRule rule)
  {
    this.pageButton.setEnabled(false);
    this.mediaButton.setEnabled(false);
    this.charsetButton.setSelected(true);
    this.charsetButton.setEnabled(true);
    this.fontFaceButton.setEnabled(false);

    this.charsetCombo.setEnabled(true);
    this.charsetCombo.setSelectedItem(rule.getEncoding());
    this.pageSelectorCombo.setEnabled(false);
    this.mediaCombo.setEnabled(false);
  }

  /**
   * Only locks the dialog to font-face, since that choice needs no input.
   */
  public void populateFromFontFaceRule(CSSFontFaceRule rule)
  {
    this.pageButton.setEnabled(false);
    this.mediaButton.setEnabled(false);
    this.charsetButton.setEnabled(false);
    this.fontFaceButton.setEnabled(true);
    this.fontFaceButton.setSelected(true);

    this.charsetCombo.setEnabled(false);
    this.pageSelectorCombo.setEnabled(false);
    this.mediaCombo.setEnabled(false);
  }
}
