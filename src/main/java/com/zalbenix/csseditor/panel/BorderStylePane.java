/*
 * Builds a settings pane for the current style rule, with a header on top and a grid of controls
 * below it: a caption, a property editor panel, a slider with a unit combo, and a style combo. The
 * constructor passes the header, the border-style combo, the style combo, the slider and the unit
 * combo to a PropertyEditorPanel. A ComboSelectionListener ties the unit combo to the slider.
 * getName gives the localized tab title, and isApplicable reports whether the editor's current
 * rule sets any of nine property ids in the CSS model.
 */
package com.zalbenix.csseditor.panel;

import com.zalbenix.css.CSSModel;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import org.w3c.dom.css.CSSStyleRule;

public class BorderStylePane extends BasePane {

  /**
   * Creates every control first, then gives each one a GridBagConstraints cell, and only then adds
   * them. Because the layout places each component by its stored constraints, the order of the add
   * calls does not decide positions.
   */
  public BorderStylePane(CSSEditor editor) {

    labels = new String[] {
             Messages.getString("BORDER_STYLE"),
    };
    combo = new BorderStyleCombo(labels);

    this.editor = editor;
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    JPanel panel = new JPanel();

    JLabel label = new JLabel(labels[0]);

    setLayout(new BorderLayout());
    panel.setLayout(gbl);

    header = new HeaderPanel();

    row5_cols1 = new FixedSizeCombo(styleItems);
    // Range 0..100; ticks every 10, but only 0, 50 and 100 are labelled.
    row6_cols1 = new JSlider(0, 0, 100, 0);
    // Only keys present in the label table get text; setPaintLabels must be on for these labels to
    // be drawn.
    Dictionary _dictionary = new Hashtable();
    _dictionary.put(new Integer(0), new JLabel("0"));
    _dictionary.put(new Integer(50), new JLabel("50"));
    _dictionary.put(new Integer(100), new JLabel("100"));
    row6_cols1.setLabelTable(_dictionary);
    row6_cols1.setMajorTickSpacing(10);
    row6_cols1.setPaintLabels(true);
    row6_cols1.setPaintTicks(true);

    row6_cols2 = new JComboBox(unitItems);
    row6_cols2.addActionListener(new ComboSelectionListener(
        row6_cols1, row6_cols2));

    row7_cols1 = new PropertyEditorPanel(
        header, combo, row5_cols1, row6_cols1, row6_cols2);

    // gbc is reused for every component; setConstraints stores a copy, so later changes to gbc do
    // not move components already set.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.gridwidth = 1;

    // The resulting grid puts the caption at (0,0) and the editor panel at (0,1). The slider sits
    // at (0,2) and takes all extra width, with the unit combo beside it at (1,2). The style combo
    // is alone at (0,3), kept at its own size and centred.
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbl.setConstraints(label, gbc);

    gbc.gridx = 0;
    gbc.gridy += 1;
    gbl.setConstraints(row7_cols1, gbc);

    gbc.gridy += 1;
    gbc.weightx = 1;
    gbc.gridwidth = 1;
    gbl.setConstraints(row6_cols1, gbc);

    gbc.gridx += 1;
    gbc.weightx = 0;
    gbl.setConstraints(row6_cols2, gbc);

    gbc.gridx = 0;
    gbc.gridy += 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbl.setConstraints(row5_cols1, gbc);

    // BorderLayout puts the header across the top and the grid panel in the remaining space.
    add("North", header);
    panel.add(row7_cols1);
    panel.add(label);
    panel.add(row5_cols1);
    panel.add(row6_cols1);
    panel.add(row6_cols2);
    add("Center", panel);
  }

  public String getName() {
    return Messages.getString("PANE_BORDERSTYLE");
  }

  /**
   * Returns false when no stylesheet is loaded or no rule is selected. Otherwise it is true as
   * soon as the rule has any one of the nine listed property ids.
   */
  public boolean isApplicable() {
    CSSModel css = editor.getCSS();
    CSSStyleRule style = editor.getCurrent();

    if (css == null || style == null) {
      return false;
    }
    return (
      css.hasProperty(46, style) ||
      css.hasProperty(47, style) ||
      css.hasProperty(36, style) ||
      css.hasProperty(48, style) ||
      css.hasProperty(37, style) ||
      css.hasProperty(49, style) ||
      css.hasProperty(38, style) ||
      css.hasProperty(50, style) ||
      css.hasProperty(39, style));
  }
}
