/*
 * Builds a Swing panel that edits the text properties of the style rule the editor has selected,
 * and writes each user change straight into the editor's CSS model through setProperty and
 * removeProperty keyed by numeric property ids. The constructor lays out every control with one
 * shared GridBagLayout and wires each control to a local listener class that reaches panel fields
 * through its owner reference. loadProperties copies a rule into the controls with the initialized
 * flag cleared, so listeners run by those programmatic changes skip writing back, and updateLabels
 * does the same while swapping localized texts. The indent slider, value combo and unit combo
 * share currentValue, unitScale and the updating flag to stay in step.
 */
package com.zalbenix.csseditor.panel;

import com.zalbenix.css.CSSModel;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSValue;

/**
 * Panel for the <code>text</code> group of attributes. It consists of several controls that
 * provide easy access to all attributes in the <code>text</code> group.
 * <p>
 * The <code>text</code> group consists of the following attributes:
 * <ul>
 * <li><code>text-align</code> - the alignment of the text on the line</li>
 * <li><code>text-decoration</code> - the text decorations, like underlined and overlined</li>
 * <li><code>text-indent</code> - the indentation of the first line of the text</li>
 * <li><code>text-transformation</code></li>
 * <li><code>white-space</code></li>
 * </ul>
 */
public class TextStylePanel extends BasePanel {
  /**
   * Controller object.
   */
  private CSSEditor editor;
  private static final EmptyBorder emptyBorder = new EmptyBorder(5,5,5,5);
  /**
   * Gate read by the listeners before they write to the model; loadProperties and updateLabels
   * clear it while they set controls by code and set it again at their end. It starts true, so
   * edits made right after construction are written.
   */
  private boolean initialized = true;
  private JTabbedPane tabbedPane;
  /**
   * Unit suffixes appended, as listed, to the indent number when property 4 is written. Every
   * entry has a matching branch in UnitChangeListener, and index 0, pt, is the one clearControls
   * selects.
   */
  private String[] units =
  {
    "pt", "in", "cm", "mm", "pc", "px", "em", "ex", "%"
  };
  /**
   * Indent combo entries by index: 0 is blank and removes the property, 1 holds the current number
   * and is rewritten by the slider, the unit listener and loadProperties, 2 writes inherit.
   * IndentListener's cases follow this order.
   */
  private String[] valueOptions =
  {
    "  ", "0.0", Messages.getMessage("VALUE_INHERIT")
  };
  /**
   * Capitalization choices; their order is the index order CapitalizeListener maps to property 52
   * values and loadProperties maps back, with the blank entry at 0 meaning no property.
   */
  private String[] capitalizeOptions =
  {
    "  ", Messages.getMessage("CAPI_CAPITALIZATION"),
      Messages.getMessage("CAPI_UPPERCASE"),
      Messages.getMessage("CAPI_LOWERCASE"),
      Messages.getMessage("VALUE_NONE"),
      Messages.getMessage("VALUE_INHERIT")
  };
  /**
   * White-space choices in the index order used by PreserveListener and by loadProperties: blank,
   * normal, pre, nowrap, inherit.
   */
  private String[] preserveOptions =
  {
    "  ", Messages.getMessage("PRESERVE_NORMAL"),
      Messages.getMessage("PRESERVE_PRE"),
      Messages.getMessage("PRESERVE_NOWRAP"),
      Messages.getMessage("VALUE_INHERIT")
  };
  /**
   * Named small integers used as grid cells, combo indices and case labels; each is final with a
   * constant initializer, so it is a compile-time constant and may label a switch case.
   */
  private final int zeroValue = 0;
  private final int oneValue = 1;
  private final int twoValue = 2;
  private final int oneIndex = 1;
  private final int twoIndex = 2;
  private final int threeIndex = 3;
  private final int fourIndex = 4;
  private final int fiveIndex = 5;
  private final int sixIndex = 6;
  private final int oneOption = 1;
  private final int twoOption = 2;
  private final int threeOption = 3;
  private final int fourOption = 4;
  private final int fiveOption = 5;
  private final int oneMode = 1;
  private final int twoMode = 2;
  private final int threeMode = 3;
  private final int fourMode = 4;
  /**
   * Combobox for indentation
   */
  protected JComboBox indentCombo;
  /**
   * Combobox for different units
   */
  private JComboBox unitCombo;
  /**
   * Slider for the indentation
   */
  private JSlider indentSlider;
  /**
   * Alignment toggle buttons; each gets its own DefaultButtonModel in the constructor, kept in the
   * matching model field below.
   */
  private JToggleButton leftAlignButton;
  private JToggleButton centerAlignButton;
  private JToggleButton rightAlignButton;
  private JToggleButton justifyAlignButton;
  private JToggleButton inheritAlignButton;
  /**
   * Decoration boxes: the four line styles combine into one space-separated text-decoration value,
   * while the none and inherit boxes each stand for the whole value.
   */
  private JCheckBox underlineBox;
  private JCheckBox overlineBox;
  private JCheckBox lineThroughBox;
  private JCheckBox blinkBox;
  private JCheckBox noneDecorationBox;
  private JCheckBox inheritDecorationBox;
  /**
   * preserveCombo drives white-space (property 14) and capitalizeCombo drives property 52.
   */
  private JComboBox preserveCombo;
  private JComboBox capitalizeCombo;
  /**
   * Headings are kept as fields so updateLabels can retranslate them and setEnabled can grey them
   * out.
   */
  private JLabel indentLabel;
  private JLabel alignLabel;
  private JLabel decorationLabel;
  private JLabel preserveLabel;
  private JLabel capitalizeLabel;
  /**
   * Holds the actual value of the indentation without unit.
   */
  protected float currentValue = 0;
  /**
   * Holds the current scale.
   */
  protected float unitScale = 1;
  /**
   * Mirror the selected state of the five alignment models; each alignment listener reads its own
   * flag to choose between selecting and deselecting, and after any listener or loadProperties run
   * at most one of them is true.
   */
  protected boolean justifySelected = false;
  protected boolean centerSelected = false;
  protected boolean leftSelected = false;
  protected boolean rightSelected = false;
  protected boolean inheritAlignSelected = false;
  /**
   * Button models handed to the alignment buttons; listeners and loadProperties set selection
   * through these references.
   */
  private ButtonModel centerModel;
  private ButtonModel inheritModel;
  private ButtonModel justifyModel;
  private ButtonModel leftModel;
  private ButtonModel rightModel;
  /**
   * True, if changes of the slider are passed on to the indentation combobox. Cleared while the
   * slider is set by the program itself.
   */
  private boolean updating = true;

  /**
   * Creates a new text panel.
   *
   * @param editor The main editor object
   */
  public TextStylePanel(CSSEditor editor) {
    this.editor = editor;
    // One GridBagLayout and one constraints object serve the outer panel and every sub-panel.
    // GridBagLayout stores constraints per component, so sharing the instance works, but c must be
    // moved to the wanted cell before each setConstraints call, which is why gridx and gridy are
    // reassigned throughout.
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    // Weights of 1 with horizontal fill let every component take spare width, anchored top-left
    // with a 6 pixel margin on each side.
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(6, 6, 6, 6);
    setLayout(gridbag);
    indentLabel = new JLabel(Messages.getMessage("INDENT"));
    alignLabel = new JLabel(Messages.getMessage("ALIGN"));
    decorationLabel = new JLabel(Messages.getMessage("DECO"));
    preserveLabel = new JLabel(Messages.getMessage("PRESERVE"));
    capitalizeLabel = new JLabel(Messages.getMessage("CAPITALIZE"));
    // The value combo starts non-editable on its blank entry, matching a rule without text-indent.
    indentCombo = new JComboBox(valueOptions);
    unitCombo = new JComboBox(units);
    // indentPanel holds the heading, slider and unit combo in row 0 and the value combo in row 1.
    JPanel indentPanel = new JPanel();
    indentPanel.setLayout(gridbag);
    gridbag.setConstraints(indentLabel, c);
    indentPanel.add(indentLabel);
    c.gridx++;
    // The slider is first built for 0 to 1000 with labels every 50, then narrowed below to 0 to
    // 100 with labels at 0, 50 and 100 and ticks every 10, the same setup UnitChangeListener gives
    // the pt unit.
    indentSlider = new JSlider(0, 0, 1000, 0);
    indentSlider.setLabelTable(indentSlider.createStandardLabels(50));
    indentSlider.setPaintLabels(true);
    indentSlider.setMajorTickSpacing(50);
    indentSlider.setPaintTicks(true);
    indentSlider.setMaximum(100);
    Dictionary labelTable = new Hashtable();
    labelTable.put(new Integer(0), new JLabel("0"));
    labelTable.put(new Integer(50), new JLabel("50"));
    labelTable.put(new Integer(100), new JLabel("100"));
    indentSlider.setLabelTable(labelTable);
    indentSlider.setMajorTickSpacing(10);
    // Scale 1 matches pt, the unit combo's first entry, so the first slider positions are read as
    // plain numbers.
    unitScale = 1;
    gridbag.setConstraints(indentSlider, c);
    indentPanel.add(indentSlider);
    c.gridx++;
    gridbag.setConstraints(unitCombo, c);
    indentPanel.add(unitCombo);
    // The value combo goes in the next row, in the slider's column.
    c.gridy++;
    c.gridx = oneIndex;
    gridbag.setConstraints(indentCombo, c);
    indentPanel.add(indentCombo);
    // Back to row 0, column 0, now for placing indentPanel itself in the outer panel.
    c.gridx = zeroValue;
    c.gridy = zeroValue;
    gridbag.setConstraints(indentPanel, c);
    add(indentPanel);
    /**
     * Listener for changing indent values
     */
    class IndentListener implements ActionListener {
      private final TextStylePanel owner;

      IndentListener(TextStylePanel p) {
        this.owner = p;
      }

      /**
       * Invoked when an action occurs.
       */
      public void actionPerformed(ActionEvent e) {
        // Nothing is written while loadProperties or updateLabels run, or when the editor has no
        // current rule, since each branch below changes that rule.
        if (! owner.isInitialized(owner) || owner.getEditor ( ).getCurrent ( ) == null)
        // we are not initialized or there is no rule currently available?
        {
          // then skip
          return;
        }
        // property 4 is text-indent
        switch (owner.indentCombo.getSelectedIndex()) {
          // take the value from the textfield
          case -1:

            // Index -1 means the editable combo holds typed text that is not one of its entries;
            // the text is read as a number in the selected unit.
            String indentText = (String) owner.indentCombo.getSelectedItem();
            if (indentText != null) {
              try {
                // Text that does not parse raises NumberFormatException, caught below, so the rule
                // stays unchanged. Example: with unit cm (scale 28.3), typing 2 stores
                // currentValue 56.6, moves the slider to 56 and writes 2.0cm.
                Float indentValue = new Float(indentText);
                // updating is cleared around setValue so SliderListener does not treat this
                // programmatic move as a drag and rewrite entry 1 of the combo.
                owner.setUpdating ( false);
                // set current value
                owner.currentValue = indentValue.floatValue() * owner.unitScale;
                // synchronize values of slider and textfield
                owner.getIndentSlider ( ).setValue((int) owner.currentValue);
                owner.setUpdating(true);
                // The number is rebuilt through Float.toString, so a typed 2 is written as 2.0
                // followed by the selected unit.
                owner.getEditor ( ).getCSS().setProperty(4,
                  indentValue.toString() + (String) owner.getUnitCombo ( ).getSelectedItem(),
                  owner.getEditor ( ).getCurrent());
              } catch (NumberFormatException error) {
              }
            }
            break;
          // set empty textfield
          case 0:
            // Blank entry: drop text-indent if the rule has it and lock the slider and unit combo,
            // which have no value to adjust.
            if (owner.getEditor ( ).getCSS().hasProperty ( 4,
              owner.getEditor ( ).getCurrent()))
            { owner.getEditor ( ).getCSS().removeProperty(4, owner.getEditor ( ).getCurrent());
            }

            owner.indentCombo.setEditable(false);
            owner.getIndentSlider ( ).setEnabled(false);
            owner.getUnitCombo ( ).setEnabled(false);
            break;
          // take the current indent value
          case oneIndex:

            // Entry 1 is recomputed from currentValue in the selected unit; for example
            // currentValue 144 with unit in (scale 72) gives 2.0 and writes 2.0in. The combo turns
            // editable and the numeric controls are enabled for further edits.
            Float indentValue = new Float(owner.currentValue / owner.unitScale);
            owner.setUpdating(false);
            // synchronize values of slider and textfield
            owner.getIndentSlider ( ).setValue((int) owner.currentValue);
            owner.setUpdating(true);
            owner.getEditor ( ).getCSS().setProperty(4,
              indentValue.toString() + (String) owner.getUnitCombo ( ).getSelectedItem(),
              owner.getEditor ( ).getCurrent());
            owner.indentCombo.setEditable(true);
            owner.getIndentSlider ( ).setEnabled(true);
            owner.getUnitCombo ( ).setEnabled(true);
            break;
          // set inherit indent value
          case twoIndex:
            // Inherit writes the keyword itself and disables the numeric controls, which have no
            // meaning for it.
            owner.indentCombo.setEditable(false);
            owner.getEditor ( ).getCSS().setProperty(4, "inherit",
              owner.getEditor ( ).getCurrent());
            owner.getIndentSlider ( ).setEnabled(false);
            owner.getUnitCombo ( ).setEnabled(false);
            break;
          default:

            break;
        }

      }
    }
    indentCombo.addActionListener(new IndentListener(this));
    // UnitChangeListener gets the slider and unit combo directly and reaches currentValue,
    // unitScale and the value combo through the panel.
    unitCombo.addActionListener(new UnitChangeListener(indentSlider, unitCombo));
    // Turns slider moves into an indent value: the position becomes currentValue, entry 1 of the
    // value combo is replaced by currentValue / unitScale, and selecting that entry lets
    // IndentListener write the property. Example: position 56 with unit cm shows 56 / 28.3, about
    // 1.98.
    class SliderListener implements ChangeListener {
      private final TextStylePanel owner;

      SliderListener(TextStylePanel p) {
        this.owner = p;
      }

      // take the new value from the slider and update the controls
      public void stateChanged(ChangeEvent e) {
        // Moves made by code while updating is false are skipped, so setting the slider from the
        // combo or during a unit change does not feed back into the combo.
        if (! owner.isUpdating(owner))
        {
          return;
        }

        owner.currentValue = (float) owner.getIndentSlider ( ).getValue();
        Float newValue = new Float(owner.currentValue / owner.unitScale);
        // The old entry 1 is removed and the new text inserted at the same index, so the blank and
        // inherit entries keep indices 0 and 2.
        owner.indentCombo.removeItemAt(owner.oneIndex);
        owner.indentCombo.insertItemAt(newValue.toString(), owner.oneIndex);
        // Editable is switched on so the user can type over the number after dragging.
        owner.indentCombo.setEditable(true);
        owner.indentCombo.setSelectedIndex(owner.oneIndex);
      }
    }
    indentSlider.addChangeListener(new SliderListener(this));
    // Row 1 of the outer panel takes the alignment heading and row 2 the button strip.
    c.gridx = zeroValue;
    c.gridy = oneOption;
    gridbag.setConstraints(alignLabel, c);
    add(alignLabel);
    JPanel alignPanel = new JPanel();
    alignPanel.setLayout(gridbag);
    c.gridx = zeroValue;
    c.gridy = zeroValue;
    // Label and icon path come from the message bundle; loadIcon returns null for a blank key or
    // missing resource, and the button then shows its text alone.
    leftAlignButton =
      new JToggleButton(Messages.getMessage("TFC_ALIGNEMENT_LEFT_LABEL"),
        loadIcon(Messages.getMessage("TFC_ALIGNEMENT_LEFT_ICON")));
    leftAlignButton.setBorderPainted(true);
    leftAlignButton.setHorizontalAlignment(JToggleButton.LEFT);
    // The buttons are added without setConstraints, so the layout places them with its default
    // constraints.
    alignPanel.add(leftAlignButton);
    centerAlignButton =
      new JToggleButton(Messages.getMessage("TFC_ALIGNEMENT_CENTER_LABEL"),
        loadIcon(Messages.getMessage("TFC_ALIGNEMENT_CENTER_ICON")));
    alignPanel.add(centerAlignButton);
    centerAlignButton.setBorderPainted(true);
    centerAlignButton.setHorizontalAlignment(JToggleButton.LEFT);
    rightAlignButton =
      new JToggleButton(Messages.getMessage("TFC_ALIGNEMENT_RIGHT_LABEL"),
        loadIcon(Messages.getMessage("TFC_ALIGNEMENT_RIGHT_ICON")));
    alignPanel.add(rightAlignButton);
    rightAlignButton.setBorderPainted(true);
    rightAlignButton.setHorizontalAlignment(JToggleButton.LEFT);
    justifyAlignButton =
      new JToggleButton(Messages.getMessage("TFC_ALIGNEMENT_JUSTIFY_LABEL"),
        loadIcon(Messages.getMessage("TFC_ALIGNEMENT_JUSTIFY_ICON")));
    alignPanel.add(justifyAlignButton);
    justifyAlignButton.setBorderPainted(true);
    justifyAlignButton.setHorizontalAlignment(JToggleButton.LEFT);
    inheritAlignButton =
      new JToggleButton(Messages.getMessage("TFC_ALIGNEMENT_INHERIT_LABEL"),
        loadIcon(Messages.getMessage("TFC_ALIGNEMENT_INHERIT_ICON")));
    alignPanel.add(inheritAlignButton);
    inheritAlignButton.setBorderPainted(true);
    inheritAlignButton.setHorizontalAlignment(JToggleButton.LEFT);
    c.gridx = zeroValue;
    c.gridy = twoValue;
    gridbag.setConstraints(alignPanel, c);
    add(alignPanel);
    // Each button gets a plain DefaultButtonModel in place of its toggle model; with it a click
    // does not flip the selected state on its own, so the listeners below decide selection and
    // keep it in step with the boolean flags.
    centerModel = new DefaultButtonModel();
    centerModel.setSelected(false);
    centerAlignButton.setModel(centerModel);
    inheritModel = new DefaultButtonModel();
    inheritModel.setSelected(false);
    inheritAlignButton.setModel(inheritModel);
    justifyModel = new DefaultButtonModel();
    justifyModel.setSelected(false);
    justifyAlignButton.setModel(justifyModel);
    leftModel = new DefaultButtonModel();
    leftModel.setSelected(false);
    leftAlignButton.setModel(leftModel);
    rightModel = new DefaultButtonModel();
    rightModel.setSelected(false);
    rightAlignButton.setModel(rightModel);

    // property 10 is text-align
    class InheritAlignListener implements ActionListener {
      private final TextStylePanel owner;

      InheritAlignListener(TextStylePanel p) {
        this.owner = p;
      }

      public void actionPerformed(ActionEvent e) {
        // Works as a toggle: a click while inherit is selected removes text-align and deselects
        // it; otherwise inherit becomes the only selected alignment and, when initialized,
        // text-align is set to inherit.
        if (owner.inheritAlignSelected) {
          owner.getEditor ( ).getCSS().removeProperty(
            10, owner.getEditor ( ).getCurrent());
          owner.getInheritModel ( ).setSelected(false);
          owner.inheritAlignSelected = false;
        } else {
          owner.getInheritModel ( ).setSelected(true);
          owner.getCenterModel ( ).setSelected(false);
          owner.getJustifyModel ( ).setSelected(false);
          owner.getLeftModel ( ).setSelected(false);
          owner.getRightModel ( ).setSelected(false);
          owner.inheritAlignSelected = true;
          owner.centerSelected = false;
          owner.rightSelected = false;
          owner.leftSelected = false;
          owner.justifySelected = false;
          // Only the model write is gated by initialized; button states and flags above change
          // either way.
          if (owner.isInitialized(owner))
          { owner.getEditor ( ).getCSS().setProperty(
              10, "inherit", owner.getEditor ( ).getCurrent());
          }

        }

      }
    }
    inheritAlignButton.addActionListener(new InheritAlignListener(this));

    // Same toggle pattern with the value justify. All five alignment listeners share property 10,
    // so deselecting any one button removes text-align as a whole.
    class JustifyListener implements ActionListener {
      private final TextStylePanel owner;

      JustifyListener(TextStylePanel p) {
        this.owner = p;
      }

      public void actionPerformed(ActionEvent e) {
        // The deselect branch removes property 10 without testing initialized, while the select
        // branch below writes only when it is set.
        if (owner.justifySelected) {
          owner.getJustifyModel ( ).setSelected(false);
          owner.getEditor ( ).getCSS().removeProperty(
            10, owner.getEditor ( ).getCurrent());
          owner.justifySelected = false;
        } else {
          owner.getJustifyModel ( ).setSelected(true);
          owner.getInheritModel ( ).setSelected(false);
          owner.getCenterModel ( ).setSelected(false);
          owner.getLeftModel ( ).setSelected(false);
          owner.getRightModel ( ).setSelected(false);
          owner.justifySelected = true;
          owner.centerSelected = false;
          owner.rightSelected = false;
          owner.leftSelected = false;
          owner.inheritAlignSelected = false;
          if (owner.isInitialized(owner))
          { owner.getEditor ( ).getCSS().setProperty(
              10, "justify", owner.getEditor ( ).getCurrent());
          }

        }

      }
    }
    justifyAlignButton.addActionListener(new JustifyListener(this));

    // Same toggle pattern with the value left; loadProperties selects this button for any stored
    // alignment code it does not match to another button.
    class LeftAlignListener implements ActionListener {
      private final TextStylePanel owner;

      LeftAlignListener(TextStylePanel p) {
        this.owner = p;
      }

      public void actionPerformed(ActionEvent e) {
        if (owner.leftSelected) {
          owner.getLeftModel ( ).setSelected(false);
          owner.getEditor ( ).getCSS().removeProperty(
            10, owner.getEditor ( ).getCurrent());
          owner.leftSelected = false;
        } else {
          owner.getLeftModel ( ).setSelected(true);
          owner.getInheritModel ( ).setSelected(false);
          owner.getCenterModel ( ).setSelected(false);
          owner.getJustifyModel ( ).setSelected(false);
          owner.getRightModel ( ).setSelected(false);
          owner.leftSelected = true;
          owner.centerSelected = false;
          owner.rightSelected = false;
          owner.justifySelected = false;
          owner.inheritAlignSelected = false;
          if (owner.isInitialized(owner))
          { owner.getEditor ( ).getCSS().setProperty(10, "left",
              owner.getEditor ( ).getCurrent());
          }

        }

      }
    }
    leftAlignButton.addActionListener(new LeftAlignListener(this));

    // Same toggle pattern with the value right; on load, stored alignment code 2 selects this
    // button.
    class RightAlignListener implements ActionListener {
      private final TextStylePanel owner;

      RightAlignListener(TextStylePanel p) {
        this.owner = p;
      }

      public void actionPerformed(ActionEvent e) {
        if (owner.rightSelected) {
          owner.getRightModel ( ).setSelected(false);
          owner.getEditor ( ).getCSS().removeProperty(
            10, owner.getEditor ( ).getCurrent());
          owner.rightSelected = false;
        } else {
          owner.getRightModel ( ).setSelected(true);
          owner.getInheritModel ( ).setSelected(false);
          owner.getCenterModel ( ).setSelected(false);
          owner.getLeftModel ( ).setSelected(false);
          owner.getJustifyModel ( ).setSelected(false);
          owner.rightSelected = true;
          owner.centerSelected = false;
          owner.leftSelected = false;
          owner.justifySelected = false;
          owner.inheritAlignSelected = false;
          if (owner.isInitialized(owner))
          { owner.getEditor ( ).getCSS().setProperty(
              10, "right", owner.getEditor ( ).getCurrent());
          }

        }

      }
    }
    rightAlignButton.addActionListener(new RightAlignListener(this));

    // Same toggle pattern with the value center, matched by stored alignment code 1 in
    // loadProperties; here the flag is cleared before the property is removed, which gives the
    // same end state.
    class CenterAlignListener implements ActionListener {
      private final TextStylePanel owner;

      CenterAlignListener(TextStylePanel p) {
        this.owner = p;
      }

      public void actionPerformed(ActionEvent e) {
        if (owner.centerSelected) {
          owner.getCenterModel ( ).setSelected(false);
          owner.centerSelected = false;
          owner.getEditor ( ).getCSS().removeProperty(
            10, owner.getEditor ( ).getCurrent());
        } else

        {
          owner.getCenterModel ( ).setSelected(true);
          owner.getInheritModel ( ).setSelected(false);
          owner.getRightModel ( ).setSelected(false);
          owner.getLeftModel ( ).setSelected(false);
          owner.getJustifyModel ( ).setSelected(false);
          owner.centerSelected = true;
          owner.rightSelected = false;
          owner.leftSelected = false;
          owner.justifySelected = false;
          owner.inheritAlignSelected = false;
          if (owner.isInitialized(owner))
          { owner.getEditor ( ).getCSS().setProperty(
              10, "center", owner.getEditor ( ).getCurrent());
          }

        }

      }
    }
    centerAlignButton.addActionListener(new CenterAlignListener(this));
    // decoPanel puts the heading in column 0 and the six boxes in two rows of three in columns 1
    // to 3; it sits in row 3 of the outer panel.
    JPanel decoPanel = new JPanel();
    decoPanel.setLayout(gridbag);
    c.gridx = zeroValue;
    c.gridy = zeroValue;
    gridbag.setConstraints(decorationLabel, c);
    decoPanel.add(decorationLabel);
    underlineBox = new JCheckBox(Messages.getMessage("DECO_UNDERLINE"));
    overlineBox = new JCheckBox(Messages.getMessage("DECO_OVERLINE"));
    lineThroughBox = new JCheckBox(Messages.getMessage("DECO_LINETROUGH"));
    blinkBox = new JCheckBox(Messages.getMessage("DECO_BLINK"));
    noneDecorationBox = new JCheckBox(Messages.getMessage("VALUE_NONE"));
    inheritDecorationBox = new JCheckBox(Messages.getMessage("VALUE_INHERIT"));
    c.gridx++;
    gridbag.setConstraints(underlineBox, c);
    decoPanel.add(underlineBox);
    c.gridx++;
    gridbag.setConstraints(overlineBox, c);
    decoPanel.add(overlineBox);
    c.gridx++;
    gridbag.setConstraints(lineThroughBox, c);
    decoPanel.add(lineThroughBox);
    c.gridx = oneOption;
    c.gridy++;
    gridbag.setConstraints(blinkBox, c);
    decoPanel.add(blinkBox);
    c.gridx++;
    gridbag.setConstraints(noneDecorationBox, c);
    decoPanel.add(noneDecorationBox);
    c.gridx++;
    gridbag.setConstraints(inheritDecorationBox, c);
    decoPanel.add(inheritDecorationBox);
    c.gridx = zeroValue;
    c.gridy = threeOption;
    gridbag.setConstraints(decoPanel, c);
    add(decoPanel);
    /**
     * Listener for the underline option (property 13 is text-decoration)
     */
    class UnderlineListener implements ActionListener {
      private final TextStylePanel owner;

      UnderlineListener(TextStylePanel p) {
        this.owner = p;
      }

      /**
       * Invoked when an action occurs.
       */
      public void actionPerformed(ActionEvent e) {
        // currentDecoration starts empty so a rule without text-decoration is treated as having no
        // words yet.
        CSSValue textDecoration = null;
        String currentDecoration = "";
        if (owner.isInitialized(owner)) {
          // A keyword box cannot be combined with a line style, so checking this box first clears
          // whichever of none or inherit is set and removes property 13 before the current value
          // is read.
          if (owner.getNoneDecorationBox ( ).isSelected()) {
            owner.getNoneDecorationBox ( ).setSelected(false);
            owner.getEditor ( ).getCSS().removeProperty(
              13, owner.getEditor ( ).getCurrent());
          }

          if (owner.getInheritDecorationBox ( ).isSelected()) {
            owner.getInheritDecorationBox ( ).setSelected(false);
            owner.getEditor ( ).getCSS().removeProperty(
              13, owner.getEditor ( ).getCurrent());
          }

          // get current value
          textDecoration =
            owner.getEditor ( ).getCSS().getProperty(
              13,
              owner.getEditor ( ).getCurrent());
          // getCssText gives the stored value as text, for example overline blink, which the steps
          // below extend or cut as plain text.
          if (textDecoration != null)
          { currentDecoration = textDecoration.getCssText();
          }

          // Checked: append the word after a space, or write it alone when there was no value.
          // Example: overline becomes overline underline.
          if (owner.getUnderlineBox ( ).isSelected()) {
            owner.getNoneDecorationBox ( ).setSelected(false);
            if (currentDecoration != "") {
              owner.getEditor ( ).getCSS().setProperty(
                13,
                currentDecoration + " " + "underline",
                owner.getEditor ( ).getCurrent());
            } else {
              owner.getEditor ( ).getCSS().setProperty(
                13, "underline",
                owner.getEditor ( ).getCurrent());
            }

          } else if (! owner.getUnderlineBox ( ).isSelected()) {
            // Unchecked: cut the first occurrence of the word. At index 0 the rest is trimmed, so
            // underline overline gives overline; further in, only the word is cut, so overline
            // underline gives overline with its trailing space kept.
            int index = currentDecoration.indexOf("underline");
            if (index > 0) {
              currentDecoration =
                currentDecoration.substring(0, index)
                  + currentDecoration.substring(index + "underline".length());
            } else if (index != -1) {
              currentDecoration =
                currentDecoration.substring("underline".length()).trim();
            }

            // An empty result removes text-decoration instead of writing an empty value.
            if (currentDecoration != "" && currentDecoration.equals("") == false) {
              owner.getEditor ( ).getCSS().setProperty(
                13,
                currentDecoration, owner.getEditor ( ).getCurrent());
            } else {
              owner.getEditor ( ).getCSS().removeProperty(
                13,
                owner.getEditor ( ).getCurrent());
            }

          }

        } else {
          // While initialized is false the box is only unchecked again when a keyword box is set,
          // and the model is left alone.
          if (owner.getNoneDecorationBox ( ).isSelected()
            || owner.getInheritDecorationBox ( ).isSelected()) {
            owner.getUnderlineBox ( ).setSelected(false);
          }

        }

      }
    }
    underlineBox.addActionListener(new UnderlineListener(this));

    /**
     * Listener for the overline option
     */
    class OverlineListener implements ActionListener {
      private final TextStylePanel owner;

      OverlineListener(TextStylePanel p) {
        this.owner = p;
      }

      /**
       * Invoked when an action occurs.
       */
      public void actionPerformed(ActionEvent e) {
        CSSValue textDecoration = null;
        String currentDecoration = "";
        if (owner.isInitialized(owner)) {
          if (owner.getNoneDecorationBox ( ).isSelected()) {
            owner.getNoneDecorationBox ( ).setSelected(false);
            owner.getEditor ( ).getCSS().removeProperty(
              13, owner.getEditor ( ).getCurrent());
          }

          if (owner.getInheritDecorationBox ( ).isSelected()) {
            owner.getInheritDecorationBox ( ).setSelected(false);
            owner.getEditor ( ).getCSS().removeProperty(
              13, owner.getEditor ( ).getCurrent());
          }

          // get current value
          textDecoration =
            owner.getEditor ( ).getCSS().getProperty(
              13,
              owner.getEditor ( ).getCurrent());
          if (textDecoration != null)
          { currentDecoration = textDecoration.getCssText();
          }

          // Same append rule as the underline listener with the word overline; the none box was
          // already cleared a few lines above.
          if (owner.getOverlineBox ( ).isSelected()) {
            if (currentDecoration != "") {
              owner.getEditor ( ).getCSS().setProperty(
                13,
                currentDecoration + " " + "overline",
                owner.getEditor ( ).getCurrent());
            } else {
              owner.getEditor ( ).getCSS().setProperty(
                13, "overline",
                owner.getEditor ( ).getCurrent());
            }

          } else if (! owner.getOverlineBox ( ).isSelected()) {
            // indexOf finds only the first match; the text underline does not contain overline, so
            // an underline word is never cut here.
            int index = currentDecoration.indexOf("overline");
            if (index > 0) {
              currentDecoration =
                currentDecoration.substring(0, index)
                  + currentDecoration.substring(index + "overline".length());
            } else if (index != -1) {
              currentDecoration =
                currentDecoration.substring("overline".length()).trim();
            }

            if (currentDecoration != "" && currentDecoration.equals("") == false) {
              owner.getEditor ( ).getCSS().setProperty(
                13,
                currentDecoration, owner.getEditor ( ).getCurrent());
            } else {
              owner.getEditor ( ).getCSS().removeProperty(
                13,
                owner.getEditor ( ).getCurrent());
            }

          }

        } else {
          if (owner.getNoneDecorationBox ( ).isSelected()
            || owner.getInheritDecorationBox ( ).isSelected()) {
            owner.getOverlineBox ( ).setSelected(false);
          }

        }

      }
    }
    overlineBox.addActionListener(new OverlineListener(this));
    /**
     * Listener for the line-through option
     */
    class LineThroughListener implements ActionListener {
      private final TextStylePanel owner;

      LineThroughListener(TextStylePanel p) {
        this.owner = p;
      }

      /**
       * Invoked when an action occurs.
       */
      public void actionPerformed(ActionEvent e) {
        CSSValue textDecoration = null;
        String currentDecoration = "";
        if (owner.isInitialized(owner)) {
          if (owner.getNoneDecorationBox ( ).isSelected()) {
            owner.getNoneDecorationBox ( ).setSelected(false);
            owner.getEditor ( ).getCSS().removeProperty(
              13, owner.getEditor ( ).getCurrent());
          }

          if (owner.getInheritDecorationBox ( ).isSelected()) {
            owner.getInheritDecorationBox ( ).setSelected(false);
            owner.getEditor ( ).getCSS().removeProperty(
              13, owner.getEditor ( ).getCurrent());
          }

          // get current value
          textDecoration =
            owner.getEditor ( ).getCSS().getProperty(
              13,
              owner.getEditor ( ).getCurrent());
          if (textDecoration != null)
          { currentDecoration = textDecoration.getCssText();
          }

          // Appends line-through as one hyphenated word, after a space when a value already
          // exists.
          if (owner.getLineThroughBox ( ).isSelected()) {
            if (currentDecoration != "") {
              owner.getEditor ( ).getCSS().setProperty(
                13,
                currentDecoration + " " + "line-through",
                owner.getEditor ( ).getCurrent());
            } else {
              owner.getEditor ( ).getCSS().setProperty(
                13, "line-through",
                owner.getEditor ( ).getCurrent());
            }

          } else if (! owner.getLineThroughBox ( ).isSelected()) {
            // The hyphenated word is searched whole, so underline line-through loses only its
            // second word and becomes underline with a trailing space.
            int index = currentDecoration.indexOf("line-through");
            if (index > 0) {
              currentDecoration =
                currentDecoration.substring(0, index)
                  + currentDecoration.substring(index + "line-through".length());
            } else if (index != -1) {
              currentDecoration =
                currentDecoration.substring("line-through".length()).trim();
            }

            if (currentDecoration != "" && currentDecoration.equals("") == false) {
              owner.getEditor ( ).getCSS().setProperty(
                13,
                currentDecoration, owner.getEditor ( ).getCurrent());
            } else {
              owner.getEditor ( ).getCSS().removeProperty(
                13,
                owner.getEditor ( ).getCurrent());
            }

          }

        } else {
          if (owner.getNoneDecorationBox ( ).isSelected()
            || owner.getInheritDecorationBox ( ).isSelected()) {
            owner.getLineThroughBox ( ).setSelected(false);
          }

        }

      }
    }
    lineThroughBox.addActionListener(new LineThroughListener(this));
    /**
     * Listener for the blink option
     */
    class BlinkListener implements ActionListener {
      private final TextStylePanel owner;

      BlinkListener(TextStylePanel p) {
        this.owner = p;
      }

      /**
       * Invoked when an action occurs.
       */
      public void actionPerformed(ActionEvent e) {
        CSSValue textDecoration = null;
        String currentDecoration = "";
        if (owner.isInitialized(owner)) {
          if (owner.getNoneDecorationBox ( ).isSelected()) {
            owner.getNoneDecorationBox ( ).setSelected(false);
            owner.getEditor ( ).getCSS().removeProperty(
              13, owner.getEditor ( ).getCurrent());
          }

          if (owner.getInheritDecorationBox ( ).isSelected()) {
            owner.getInheritDecorationBox ( ).setSelected(false);
            owner.getEditor ( ).getCSS().removeProperty(
              13, owner.getEditor ( ).getCurrent());
          }

          // get current value
          textDecoration =
            owner.getEditor ( ).getCSS().getProperty(
              13,
              owner.getEditor ( ).getCurrent());
          if (textDecoration != null)
          { currentDecoration = textDecoration.getCssText();
          }

          // Checked blink is appended like the other line styles, for example underline becomes
          // underline blink.
          if (owner.getBlinkBox ( ).isSelected()
            && (! owner.getNoneDecorationBox ( ).isSelected()
              || ! owner.getInheritDecorationBox ( ).isSelected())) {
            if (currentDecoration != "") {
              owner.getEditor ( ).getCSS().setProperty(
                13,
                currentDecoration + " " + "blink",
                owner.getEditor ( ).getCurrent());
            } else {
              owner.getEditor ( ).getCSS().setProperty(
                13, "blink",
                owner.getEditor ( ).getCurrent());
            }

          } else if (! owner.getInheritDecorationBox ( ).isSelected()) {
            // Example: underline blink has blink at index 10, so the result is underline with a
            // trailing space, written as is.
            int index = currentDecoration.indexOf("blink");
            if (index > 0) {
              currentDecoration =
                currentDecoration.substring(0, index)
                  + currentDecoration.substring(index + "blink".length());
            } else if (index != -1) {
              currentDecoration =
                currentDecoration.substring("blink".length()).trim();
            }

            if (currentDecoration != "" && currentDecoration.equals("") == false) {
              owner.getEditor ( ).getCSS().setProperty(
                13,
                currentDecoration, owner.getEditor ( ).getCurrent());
            } else {
              owner.getEditor ( ).getCSS().removeProperty(
                13,
                owner.getEditor ( ).getCurrent());
            }

          }

        } else {
          if (owner.getNoneDecorationBox ( ).isSelected()
            || owner.getInheritDecorationBox ( ).isSelected()) {
            owner.getBlinkBox ( ).setSelected(false);
          }

        }

      }
    }
    blinkBox.addActionListener(new BlinkListener(this));
    /**
     * Listener for the none decoration option
     */
    class NoneDecorationListener implements ActionListener {
      private final TextStylePanel owner;

      NoneDecorationListener(TextStylePanel p) {
        this.owner = p;
      }

      /**
       * Invoked when an action occurs.
       */
      public void actionPerformed(ActionEvent e) {
        // Checking none writes the none keyword and unchecks every other decoration box;
        // setSelected raises no action events, so the other decoration listeners do not run and
        // rewrite the value. Unchecking removes text-decoration. This listener does not test
        // initialized.
        if (owner.getNoneDecorationBox ( ).isSelected()) {
          owner.getEditor ( ).getCSS().setProperty(13,
            "none", owner.getEditor ( ).getCurrent());
          owner.getUnderlineBox ( ).setSelected(false);
          owner.getOverlineBox ( ).setSelected(false);
          owner.getLineThroughBox ( ).setSelected(false);
          owner.getBlinkBox ( ).setSelected(false);
          owner.getInheritDecorationBox ( ).setSelected(false);
        } else {
          owner.getEditor ( ).getCSS().removeProperty(
            13,
            owner.getEditor ( ).getCurrent());
        }

      }
    }
    noneDecorationBox.addActionListener(new NoneDecorationListener(this));
    /**
     * Listener for the inherit decoration option
     */
    class InheritDecorationListener implements ActionListener {
      private final TextStylePanel owner;

      InheritDecorationListener(TextStylePanel p) {
        this.owner = p;
      }

      /**
       * Invoked when an action occurs.
       */
      public void actionPerformed(ActionEvent e) {
        // Mirror of the none listener with the inherit keyword: checking writes inherit and
        // unchecks the other five boxes, unchecking removes property 13.
        if (owner.getInheritDecorationBox ( ).isSelected()) {
          owner.getEditor ( ).getCSS().setProperty(
            13, "inherit",
            owner.getEditor ( ).getCurrent());
          owner.getUnderlineBox ( ).setSelected(false);
          owner.getOverlineBox ( ).setSelected(false);
          owner.getLineThroughBox ( ).setSelected(false);
          owner.getBlinkBox ( ).setSelected(false);
          owner.getNoneDecorationBox ( ).setSelected(false);
        } else {
          owner.getEditor ( ).getCSS().removeProperty(
            13,
            owner.getEditor ( ).getCurrent());
        }

      }
    }
    inheritDecorationBox.addActionListener(new InheritDecorationListener(this));

    // preservePanel holds the white-space heading and combo side by side in row 4 of the outer
    // panel.
    JPanel preservePanel = new JPanel();
    preservePanel.setLayout(gridbag);
    c.gridx = zeroValue;
    c.gridy = zeroValue;
    gridbag.setConstraints(preserveLabel, c);
    preservePanel.add(preserveLabel);
    preserveCombo = new JComboBox(preserveOptions);
    c.gridx++;
    gridbag.setConstraints(preserveCombo, c);
    preservePanel.add(preserveCombo);
    c.gridx = zeroValue;
    c.gridy = fourOption;
    gridbag.setConstraints(preservePanel, c);
    add(preservePanel);

    // property 14 is white-space
    class PreserveListener implements ActionListener {
      private final TextStylePanel owner;

      PreserveListener(TextStylePanel p) {
        this.owner = p;
      }

      public void actionPerformed(ActionEvent e) {
        // Maps the combo index to a white-space value in preserveOptions order; index 0 removes
        // property 14 instead of writing a blank.
        if (owner.isInitialized(owner))
        {
          // The case labels are constant fields of mixed names whose values run from 0 to 4,
          // matching the five combo entries.
          switch (owner.getPreserveCombo ( ).getSelectedIndex()) {
            case zeroValue:
              owner.getEditor ( ).getCSS().removeProperty(14,
                owner.getEditor ( ).getCurrent());
              break;
            case oneValue:
              owner.getEditor ( ).getCSS().setProperty(14,
                "normal", owner.getEditor ( ).getCurrent());
              break;
            case twoValue:
              owner.getEditor ( ).getCSS()
                .setProperty(14, "pre",
                owner.getEditor ( ).getCurrent());
              break;
            case threeMode:
              owner.getEditor ( ).getCSS().setProperty(14,
                "nowrap", owner.getEditor ( ).getCurrent());
              break;
            case fourOption:
              owner.getEditor ( ).getCSS().setProperty(14,
                "inherit", owner.getEditor ( ).getCurrent());
              break;
            default:
              break;
          }

        }

      }
    }
    preserveCombo.addActionListener(new PreserveListener(this));
    // capitalizePanel repeats the heading-plus-combo pattern for property 52 in row 5.
    JPanel capitalizePanel = new JPanel();
    capitalizePanel.setLayout(gridbag);
    c.gridx = zeroValue;
    c.gridy = zeroValue;
    gridbag.setConstraints(capitalizeLabel, c);
    capitalizePanel.add(capitalizeLabel);
    capitalizeCombo = new JComboBox(capitalizeOptions);
    c.gridx++;
    gridbag.setConstraints(capitalizeCombo, c);
    capitalizePanel.add(capitalizeCombo);
    c.gridx = zeroValue;
    c.gridy = fiveOption;
    // capitalizePanel holds the capitalization label and combo.
    gridbag.setConstraints(capitalizePanel, c);
    add(capitalizePanel);

    /**
     * Listener for the capitalization option (property 52)
     */
    class CapitalizeListener implements ActionListener {
      private final TextStylePanel owner;

      CapitalizeListener(TextStylePanel p) {
        this.owner = p;
      }

      /**
       * Invoked when an action occurs.
       */
      public void actionPerformed(ActionEvent e) {
        // Only writes once initialized; index 0 removes property 52 and indices 1 to 5 write the
        // keywords in capitalizeOptions order, for example index 2 writes uppercase.
        if (owner.isInitialized(owner))
        {
          // The index follows the capitalizeOptions order.
          switch (owner.capitalizeCombo.getSelectedIndex()) {
            case zeroValue:
              owner.getEditor ( ).getCSS().removeProperty(
                52,
                owner.getEditor ( ).getCurrent());
              break;
            case oneValue:
              owner.getEditor ( ).getCSS().setProperty(
                52, "capitalize",
                owner.getEditor ( ).getCurrent());
              break;
            case twoValue:
              owner.getEditor ( ).getCSS().setProperty(
                52, "uppercase",
                owner.getEditor ( ).getCurrent());
              break;
            case threeMode:
              owner.getEditor ( ).getCSS().setProperty(
                52, "lowercase",
                owner.getEditor ( ).getCurrent());
              break;
            case fourOption:
              owner.getEditor ( ).getCSS().setProperty(
                52, "none",
                owner.getEditor ( ).getCurrent());
              break;
            case fiveOption:
              owner.getEditor ( ).getCSS().setProperty(
                52, "inherit",
                owner.getEditor ( ).getCurrent());
              break;
            default:
              break;
          }

        }

      }
    }
    capitalizeCombo.addActionListener(new CapitalizeListener(this));

  }

  /**
   * Rebuilds every localized text after the message language changes. initialized is cleared so
   * any listener run during the model swaps does not write to the rule. New DefaultComboBoxModels
   * select their first entry, so each combo shows its blank entry afterwards and indent entry 1
   * goes back to 0.0 until loadProperties runs again.
   */
  public void updateLabels() {
    initialized = false;
    valueOptions = new String[]
    {
      "  ", "0.0", Messages.getMessage("VALUE_INHERIT")
    };
    capitalizeOptions =
      new String[]
      {
        "  ", Messages.getMessage("CAPI_CAPITALIZATION"),
          Messages.getMessage("CAPI_UPPERCASE"),
          Messages.getMessage("CAPI_LOWERCASE"),
          Messages.getMessage("VALUE_NONE"),
          Messages.getMessage("VALUE_INHERIT")
      };
    preserveOptions =
      new String[]
      {
        "  ", Messages.getMessage("PRESERVE_NORMAL"),
          Messages.getMessage("PRESERVE_PRE"), Messages.getMessage("PRESERVE_NOWRAP"),
          Messages.getMessage("VALUE_INHERIT")
      };
    indentLabel.setText(Messages.getMessage("INDENT"));
    alignLabel.setText(Messages.getMessage("ALIGN"));
    decorationLabel.setText(Messages.getMessage("DECO"));
    preserveLabel.setText(Messages.getMessage("PRESERVE"));
    capitalizeLabel.setText(Messages.getMessage("CAPITALIZE"));
    indentCombo.setModel(new javax.swing.DefaultComboBoxModel(valueOptions));
    capitalizeCombo.setModel(new javax.swing.DefaultComboBoxModel(
      capitalizeOptions));
    preserveCombo.setModel(new javax.swing.DefaultComboBoxModel(
      preserveOptions));
    underlineBox.setText(Messages.getMessage("DECO_UNDERLINE"));
    overlineBox.setText(Messages.getMessage("DECO_OVERLINE"));
    lineThroughBox.setText(Messages.getMessage("DECO_LINETROUGH"));
    blinkBox.setText(Messages.getMessage("DECO_BLINK"));
    noneDecorationBox.setText(Messages.getMessage("VALUE_NONE"));
    inheritDecorationBox.setText(Messages.getMessage("VALUE_INHERIT"));
    initialized = true;
  }

  // Helper method for loading icons.
  private ImageIcon loadIcon(String filename) {
    // A null or empty key means no icon is wanted.
    if (filename == null || filename.length() == 0) {
      return null;
    }

    // Try to load the icon.
    java.net.URL url = getClass().getResource(filename);

    // getResource resolves a relative name against this class's package and returns null when
    // nothing is found, so a missing file yields null and not an exception.
    if (url != null) {
      return new ImageIcon(url);
    } else {
      return null;
    }

  }

  /**
   * Return the name of this panel as a string.
   */
  public String getName() {
    // Returns the localized title from the message bundle each time, so it follows the current
    // language; because it overrides Component.getName, setName has no effect on what is returned.
    return Messages.getMessage("PANE_TEXT");
  }

  /**
   * A pane is only applicable for an Editor if one of the properties
   * <ul>
   * <li><code>text-indent</code></li>
   * <li><code>text-align</code></li>
   * <li><code>text-decoration</code></li>
   * <li><code>white-space</code></li>
   * </ul>
   * is set.
   */
  public boolean isApplicable() {
    // Without a model or a current rule nothing applies.
    CSSModel css = editor.getCSS();
    CSSStyleRule rule = editor.getCurrent();

    if (css == null || rule == null) return false;

    // True when any of properties 4, 10, 13 or 14 is on the rule; property 52 is not among the
    // tests, so a rule carrying only that one makes this return false.
    return css.hasProperty(4, rule) ||
           css.hasProperty(10, rule) ||
           css.hasProperty(13, rule) ||
           css.hasProperty(14, rule);
  }

  /** Clear all GUI-controls */
  private void clearControls() {
    // Resets every control to its blank state. Selecting index 0 on the combos may run their
    // action listeners, so callers clear initialized first, as loadProperties does. The five
    // alignment flags are not touched and must be reset by the caller too.
    indentSlider.setValue(0);
    // Unit index 0 is pt, which UnitChangeListener maps to scale 1.
    unitCombo.setSelectedIndex(0);
    indentCombo.setSelectedIndex(0);
    underlineBox.setSelected(false);
    overlineBox.setSelected(false);
    lineThroughBox.setSelected(false);
    blinkBox.setSelected(false);
    noneDecorationBox.setSelected(false);
    inheritDecorationBox.setSelected(false);
    preserveCombo.setSelectedIndex(0);
    capitalizeCombo.setSelectedIndex(0);
    rightModel.setSelected(false);
    inheritModel.setSelected(false);
    centerModel.setSelected(false);
    justifyModel.setSelected(false);
    leftModel.setSelected(false);
  }

  /** Set the enabled status of all GUI-controls */
  public void setEnabled(boolean enabled) {
    // Swing does not pass enabled state down to child components, so each control and heading is
    // switched one by one.
    indentCombo.setEnabled(enabled);
    unitCombo.setEnabled(enabled);
    indentSlider.setEnabled(enabled);
    underlineBox.setEnabled(enabled);
    overlineBox.setEnabled(enabled);
    lineThroughBox.setEnabled(enabled);
    blinkBox.setEnabled(enabled);
    noneDecorationBox.setEnabled(enabled);
    inheritDecorationBox.setEnabled(enabled);
    preserveCombo.setEnabled(enabled);
    capitalizeCombo.setEnabled(enabled);
    leftAlignButton.setEnabled(enabled);
    centerAlignButton.setEnabled(enabled);
    rightAlignButton.setEnabled(enabled);
    justifyAlignButton.setEnabled(enabled);
    inheritAlignButton.setEnabled(enabled);
    indentLabel.setEnabled(enabled);
    alignLabel.setEnabled(enabled);
    decorationLabel.setEnabled(enabled);
    preserveLabel.setEnabled(enabled);
    capitalizeLabel.setEnabled(enabled);
  }

  /**
   * Load the properties from the main model into the GUI-controls.
   * The method updates the display based on the current state.
   */
  public void loadProperties() {
    CSSStyleRule rule = editor.getCurrent();
    CSSModel css = editor.getCSS();

    // Without a model or rule the controls keep whatever they show.
    if (css == null || rule == null) {
      return;
    }

    // Cleared before any control is touched, so listeners run by the programmatic changes below do
    // not write back into the rule.
    initialized = false;
    // clearControls resets the controls. The five alignment flags are reset here as well.
    clearControls();
    justifySelected = false;
    centerSelected = false;
    leftSelected = false;
    rightSelected = false;
    inheritAlignSelected = false;
    // parse text-indent property
    if (css.hasProperty(4, rule)) {
      CSSPrimitiveValue indentValue = css.getProperty(4, rule);
      // Keyword-like values: inherit selects entry 2, any other keyword shows the blank entry, and
      // either way the numeric controls are disabled.
      if (indentValue.getPrimitiveType() == CSSPrimitiveValue.CSS_UNKNOWN
        || indentValue.getPrimitiveType() == CSSPrimitiveValue.CSS_STRING
        || indentValue.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT) {
        if (((String) css.getStringValue(indentValue)).equals("inherit")) {
          indentCombo.setSelectedIndex(2);
          unitCombo.setEnabled(false);
          indentSlider.setEnabled(false);
          indentCombo.setEditable(false);
        } else {
          unitCombo.setEnabled(false);
          indentSlider.setEnabled(false);
          indentCombo.setSelectedIndex(0);
          indentCombo.setEditable(false);
        }

      } else {
        // Numeric value: getPropertyValue yields a Float for text-indent. It is put into entry 1
        // of valueOptions and the combo model rebuilt around it, then the unit and scale are
        // chosen from the primitive type.
        currentValue = ((Float) css.getPropertyValue(4, rule)).floatValue();
        Float indentValue_ = new Float(currentValue / unitScale);
        valueOptions[1] = indentValue_.toString();
        indentCombo.setModel(new javax.swing.DefaultComboBoxModel(valueOptions));
        unitCombo.setEnabled(true);
        indentCombo.setEditable(true);
        indentSlider.setEnabled(true);
        // Any primitive type not listed, such as points, reaches the default branch and is shown
        // as pt with scale 1; Java permits the default label in the middle of the cases.
        switch (indentValue.getPrimitiveType()) {
          case CSSPrimitiveValue.CSS_CM:
            unitCombo.setSelectedItem("cm");
            // For cm this uses 28.3, the same scale as UnitChangeListener.
            unitScale = 28.3f;
            break;
          case CSSPrimitiveValue.CSS_MM:
            unitCombo.setSelectedItem("mm");
            // The scales here match those set by UnitChangeListener for the same unit names.
            unitScale = 2.83f;
            break;
          case CSSPrimitiveValue.CSS_IN:
            unitCombo.setSelectedItem("in");
            unitScale = 72;
            break;
          default:
            unitCombo.setSelectedItem("pt");
            unitScale = 1;
            break;
          case CSSPrimitiveValue.CSS_PC:
            unitCombo.setSelectedItem("pc");
            unitScale = 12;
            break;
          case CSSPrimitiveValue.CSS_PX:
            unitCombo.setSelectedItem("px");
            unitScale = 0.8f;
            break;
          case CSSPrimitiveValue.CSS_PERCENTAGE:

            unitCombo.setSelectedItem("%");
            unitScale = 0.12f;
            break;
          case CSSPrimitiveValue.CSS_EMS:
            unitCombo.setSelectedItem("em");
            unitScale = 12;
            break;
          case CSSPrimitiveValue.CSS_EXS:
            unitCombo.setSelectedItem("ex");
            unitScale = 12;
            break;
        }
        // The slider position is the shown number multiplied by the scale just chosen, cut to an
        // int.
        indentSlider.setValue((int) (unitScale * indentValue_.floatValue()));

        // Selecting entry 1 displays the value; initialized is still false, so IndentListener does
        // not write it back.
        indentCombo.setSelectedIndex(1);
      }

    } else {
      // No text-indent: blank entry, with the slider and unit combo locked.
      unitCombo.setEnabled(false);
      indentSlider.setEnabled(false);
      indentCombo.setSelectedIndex(0);
      indentCombo.setEditable(false);
    }

    // Parse text-align property
    if (css.hasProperty(10, rule)) {
      // For text-align getPropertyValue yields an Integer code: 999 selects inherit, 1 center, 2
      // right, 3 justify, and any other code left. The matching flag is set so the next click on
      // that button deselects it.
      int alignValue =
        ((Integer) css.getPropertyValue(10, rule)).intValue();
      switch (alignValue) {
        case 999:
          inheritModel.setSelected(true);
          inheritAlignSelected = true;
          centerSelected = false;
          rightSelected = false;
          leftSelected = false;
          justifySelected = false;
          break;
        case 1:
          centerModel.setSelected(true);
          centerSelected = true;
          rightSelected = false;
          leftSelected = false;
          justifySelected = false;
          inheritAlignSelected = false;
          break;
        case 2:
          rightModel.setSelected(true);
          rightSelected = true;
          centerSelected = false;
          leftSelected = false;
          justifySelected = false;
          inheritAlignSelected = false;
          break;
        case 3:
          justifyModel.setSelected(true);
          justifySelected = true;
          centerSelected = false;
          rightSelected = false;
          leftSelected = false;
          inheritAlignSelected = false;
          break;
        default:
          leftModel.setSelected(true);
          leftSelected = true;
          centerSelected = false;
          rightSelected = false;
          justifySelected = false;
          inheritAlignSelected = false;
      }
    }
    // parse decoration property
    if (css.hasProperty(13, rule)) {
      // The decoration text is scanned for words: containing none checks only the none box, else
      // containing inherit checks only the inherit box, else each line-style word found checks its
      // box. Example: underline blink checks underline and blink.
      CSSValue textDecoration;
      String currentDecoration;
      textDecoration = editor.getCSS().getProperty(13,
          editor.getCurrent());
      if (textDecoration != null) {
        currentDecoration = textDecoration.getCssText();
        if (currentDecoration.indexOf("none") != -1) {
          noneDecorationBox.setSelected(true);
        } else if (currentDecoration.indexOf("inherit") != -1) {
          inheritDecorationBox.setSelected(true);
        } else {
          if (currentDecoration.indexOf("underline") != -1) {
            underlineBox.setSelected(true);
          }

          if (currentDecoration.indexOf("overline") != -1) {
            overlineBox.setSelected(true);
          }

          if (currentDecoration.indexOf("line-through") != -1) {
            lineThroughBox.setSelected(true);
          }

          if (currentDecoration.indexOf("blink") != -1) {
            blinkBox.setSelected(true);
          }

        }

      }

    }

    if (css.hasProperty(52, rule)) {
      // parse transformation
      CSSPrimitiveValue value_ = css.getProperty(52, rule);
      // Keyword values map to entries in capitalizeOptions order and an unknown keyword shows the
      // blank entry; a non-keyword type leaves the blank entry set by clearControls.
      if (value_.getPrimitiveType() == CSSPrimitiveValue.CSS_UNKNOWN
        || value_.getPrimitiveType() == CSSPrimitiveValue.CSS_STRING
        || value_.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT) {
        String valueString = (String) css.getStringValue(value_);
        if (valueString.equals("inherit")) {
          capitalizeCombo.setSelectedIndex(5);
        } else if (valueString.equals("capitalize")) {
          capitalizeCombo.setSelectedIndex(oneIndex);
        } else if (valueString.equals("uppercase")) {
          capitalizeCombo.setSelectedIndex(twoIndex);
        } else if (valueString.equals("lowercase")) {
          capitalizeCombo.setSelectedIndex(threeIndex);
        } else if (valueString.equals("none")) {
          capitalizeCombo.setSelectedIndex(4);
        } else {
          capitalizeCombo.setSelectedIndex(0);
        }

      }

    } else {
      capitalizeCombo.setSelectedIndex(0);
    }
    // parse white-space
    if (css.hasProperty(14, rule)) {
      CSSPrimitiveValue value_ = css.getProperty(14, rule);
      // Same mapping for white-space in preserveOptions order; unknown keywords and non-keyword
      // types end on the blank entry.
      if (value_.getPrimitiveType() == CSSPrimitiveValue.CSS_UNKNOWN
        || value_.getPrimitiveType() == CSSPrimitiveValue.CSS_STRING
        || value_.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT) {
        String valueString = (String) css.getStringValue(value_);
        if (valueString.equals("inherit")) {
          preserveCombo.setSelectedIndex(4);
        } else if (valueString.equals("normal")) {
          preserveCombo.setSelectedIndex(1);
        } else if (valueString.equals("pre")) {
          preserveCombo.setSelectedIndex(2);
        } else if (valueString.equals("nowrap")) {
          preserveCombo.setSelectedIndex(3);
        } else {
          preserveCombo.setSelectedIndex(0);
        }

      }

    } else {
      preserveCombo.setSelectedIndex(0);
    }

    // From here on, control changes write to the rule again.
    initialized = true;
  }

  /**
   * Listener for all actions concerning a change of the unit.
   */
  public class UnitChangeListener implements ActionListener {
    private final TextStylePanel owner;
    private JSlider slider;
    private JComboBox unitCombo;

    /**
     * owner is set to the enclosing panel, the same object the local listeners get as their owner.
     */
    UnitChangeListener(JSlider s, JComboBox u) {
      this.owner = TextStylePanel.this;
      this.slider = s;
      this.unitCombo = u;
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
      Dictionary labelTable;
      // updating stays false during the rebuild, so slider changes from setMaximum clamping do not
      // reach SliderListener and currentValue keeps its old number.
      owner.setUpdating ( false);
      // synchronize slider with the unit
      if (((String) unitCombo.getSelectedItem()).equals("pc") ||
        ((String) unitCombo.getSelectedItem()).equals("em") ||
        ((String) unitCombo.getSelectedItem()).equals("ex")) {
        // In every branch the label texts equal the slider position divided by the new unitScale,
        // so the labels read in the selected unit; here 600 / 12 = 50 and 1200 / 12 = 100 for pc,
        // em and ex.
        slider.setMaximum(1200);
        labelTable = new Hashtable();
        labelTable.put(new Integer(0), new JLabel("0"));
        labelTable.put(new Integer(600), new JLabel("50"));
        labelTable.put(new Integer(1200), new JLabel("100"));
        slider.setLabelTable(labelTable);
        slider.setMajorTickSpacing(100);
        owner.unitScale = 12;
      } else if (((String) unitCombo.getSelectedItem()).equals("in")) {
        // For in, 720 / 72 = 10 and 1440 / 72 = 20, with a tick at each whole inch.
        slider.setMaximum(1440);
        labelTable = new Hashtable();
        labelTable.put(new Integer(0), new JLabel("0"));
        labelTable.put(new Integer(720), new JLabel("10"));
        labelTable.put(new Integer(1440), new JLabel("20"));
        slider.setLabelTable(labelTable);
        slider.setMajorTickSpacing(72);
        owner.unitScale = 72;
      } else if (((String) unitCombo.getSelectedItem()).equals("cm")) {
        // For cm, 566 / 28.3 = 20 and 1132 / 28.3 = 40.
        slider.setMaximum(1132);
        labelTable = new Hashtable();
        labelTable.put(new Integer(0), new JLabel("0"));
        labelTable.put(new Integer(566), new JLabel("20"));
        labelTable.put(new Integer(1132), new JLabel("40"));
        slider.setLabelTable(labelTable);
        slider.setMajorTickSpacing(60);
        owner.unitScale = 28.3f;
      } else if (((String) unitCombo.getSelectedItem()).equals("mm")) {
        // For mm, the same slider range as cm reads ten times larger: 566 / 2.83 = 200 and 1132 /
        // 2.83 = 400.
        slider.setMaximum(1132);
        labelTable = new Hashtable();
        labelTable.put(new Integer(0), new JLabel("0"));
        labelTable.put(new Integer(566), new JLabel("200"));
        labelTable.put(new Integer(1132), new JLabel("400"));
        slider.setLabelTable(labelTable);
        slider.setMajorTickSpacing(50);
        owner.unitScale = 2.83f;
      } else if (((String) unitCombo.getSelectedItem()).equals("%")) {
        // For %, 30 / 0.12 = 250 and 60 / 0.12 = 500.
        slider.setMaximum(60);
        labelTable = new Hashtable();
        labelTable.put(new Integer(0), new JLabel("0"));
        labelTable.put(new Integer(30), new JLabel("250"));
        labelTable.put(new Integer(60), new JLabel("500"));
        slider.setLabelTable(labelTable);
        slider.setMajorTickSpacing(50);
        owner.unitScale = 0.12f;
      } else if (((String) unitCombo.getSelectedItem()).equals("pt")) {
        // For pt the scale is 1, so slider positions and labels match, the same setup the
        // constructor builds.
        slider.setMaximum(100);
        labelTable = new Hashtable();
        labelTable.put(new Integer(0), new JLabel("0"));
        labelTable.put(new Integer(50), new JLabel("50"));
        labelTable.put(new Integer(100), new JLabel("100"));
        slider.setLabelTable(labelTable);
        slider.setMajorTickSpacing(10);
        owner.unitScale = 1;
      } else if (((String) unitCombo.getSelectedItem()).equals("px")) {
        // For px, 40 / 0.8 = 50 and 80 / 0.8 = 100.
        slider.setMaximum(80);
        labelTable = new Hashtable();
        labelTable.put(new Integer(0), new JLabel("0"));
        labelTable.put(new Integer(40), new JLabel("50"));
        labelTable.put(new Integer(80), new JLabel("100"));
        slider.setLabelTable(labelTable);
        slider.setMajorTickSpacing(10);
        owner.unitScale = 0.8f;
      }

      // update textfield
      Float actualValue = new Float(owner.currentValue / owner.unitScale);
      // currentValue is kept and only re-expressed: 144 shown as 2.0 in becomes 144 / 2.83, about
      // 50.9, after a switch to mm. Selecting entry 1 then lets IndentListener write the new
      // number with the new unit when initialized is true.
      owner.indentCombo.removeItemAt(owner.oneIndex);
      owner.indentCombo.insertItemAt(actualValue.toString(), owner.oneIndex);
      owner.indentCombo.setEditable(true);
      owner.indentCombo.setSelectedIndex(owner.oneIndex);
      owner.setUpdating ( true);
    }
  }

  /**
   * Reports the panel's own flag; the argument is not read, and every caller passes this same
   * panel.
   */
  private boolean isUpdating(TextStylePanel owner2) {
    return this.updating;
  }

  private void setUpdating(boolean _updating) {
    this.updating = _updating;
  }

  /**
   * Private accessors used by the local listener classes; each returns its field unchanged.
   */
  private JSlider getIndentSlider() {
    return this.indentSlider;
  }

  private JComboBox getUnitCombo() {
    return this.unitCombo;
  }

  /**
   * Reports this panel's initialized flag; the argument is not read.
   */
  private boolean isInitialized(TextStylePanel owner2) {
    return this.initialized;
  }

  private CSSEditor getEditor() {
    return this.editor;
  }

  /**
   * Accessors for the five alignment models that the alignment listeners select and deselect.
   */
  private ButtonModel getInheritModel() {
    return this.inheritModel;
  }

  private ButtonModel getCenterModel() {
    return this.centerModel;
  }

  private ButtonModel getJustifyModel() {
    return this.justifyModel;
  }

  private ButtonModel getLeftModel() {
    return this.leftModel;
  }

  private ButtonModel getRightModel() {
    return this.rightModel;
  }

  /**
   * Accessors for the decoration boxes that the decoration listeners read and uncheck.
   */
  private JCheckBox getNoneDecorationBox() {
    return this.noneDecorationBox;
  }

  private JCheckBox getInheritDecorationBox() {
    return this.inheritDecorationBox;
  }

  private JCheckBox getUnderlineBox() {
    return this.underlineBox;
  }

  private JCheckBox getOverlineBox() {
    return this.overlineBox;
  }

  private JCheckBox getLineThroughBox() {
    return this.lineThroughBox;
  }

  private JCheckBox getBlinkBox() {
    return this.blinkBox;
  }

  /**
   * Used by PreserveListener; CapitalizeListener reads capitalizeCombo directly instead.
   */
  private JComboBox getPreserveCombo() {
    return this.preserveCombo;
  }
}
