package com.zalbenix.csseditor.panel.simplepanel;

import com.zalbenix.css.CssFontUtils;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.panel.DefaultSimplePanel;
import com.zalbenix.csseditor.ui.UnitComboBox;
import com.zalbenix.csseditor.utils.PropertyHelper;
import com.zalbenix.share.css.CSS2Property;
import com.zalbenix.share.css.Value;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.css.CSSPrimitiveValue;

/**
 * Used for a property of one value: a keyword (or any text typed into the value box), a number
 * with its unit, or for a colour property a colour chosen with the colour chooser. A url() shows
 * as the rule writes it; an address typed in its place becomes a url(). Each edit is written into
 * the current declaration at once; an empty value removes the property.
 */
public class PropertySimplePanel extends DefaultSimplePanel
{
  private JLabel label;
  private JComboBox valueBox;
  private JTextField numberField;
  private UnitComboBox unitBox;
  private JButton colorButton;

  /**
   * Set while the inputs are filled or cleared by the panel itself, so their events write
   * nothing.
   */
  private boolean updating = false;

  /**
   * Set while the value box shows a value with a url().
   */
  private boolean showsURI = false;

  public PropertySimplePanel(CSSEditor owner, String name)
  {
    super(owner, name);

    createGUI();
  }

  private void createGUI()
  {
    PropertyHelper helper = PropertyHelper.getInstance();
    String[] values = helper.getValues(getName(), CSSEditor.getMode());
    String[] units = helper.getUnits(getName(), CSSEditor.getMode());

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    setLayout(layout);
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 3;

    label = new JLabel(getTitle(getName()));
    layout.setConstraints(label, constraints);
    add(label);

    String[] items = new String[values.length + 1];
    items[0] = "";
    System.arraycopy(values, 0, items, 1, values.length);
    valueBox = new JComboBox(items);
    valueBox.setEditable(true);
    valueBox.setName(getName() + ".value");
    constraints.gridy++;
    constraints.gridwidth = 2;
    constraints.weightx = 1;
    layout.setConstraints(valueBox, constraints);
    add(valueBox);

    if (isColorProperty())
    {
      colorButton = new JButton("...");
      colorButton.setName(getName() + ".chooser");
      constraints.gridx = 2;
      constraints.gridwidth = 1;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(colorButton, constraints);
      add(colorButton);
      constraints.fill = GridBagConstraints.HORIZONTAL;
    }

    if (units.length > 0)
    {
      numberField = new JTextField(6);
      numberField.setName(getName() + ".number");
      unitBox = new UnitComboBox(units);
      unitBox.setName(getName() + ".unit");
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.gridwidth = 1;
      constraints.weightx = 1;
      layout.setConstraints(numberField, constraints);
      add(numberField);
      constraints.gridx = 1;
      constraints.weightx = 0;
      layout.setConstraints(unitBox, constraints);
      add(unitBox);
    }

    // fills the rest, so the inputs stay at the top
    JPanel filler = new JPanel();
    constraints.gridx = 0;
    constraints.gridy++;
    constraints.gridwidth = 3;
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.fill = GridBagConstraints.BOTH;
    layout.setConstraints(filler, constraints);
    add(filler);

    addListeners();
  }

  private boolean isColorProperty()
  {
    return getName().equals("color") || getName().endsWith("-color");
  }

  private void addListeners()
  {
    valueBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (updating)
        {
          return;
        }

        Object item = valueBox.getSelectedItem();
        String text = (item == null) ? "" : item.toString().trim();

        // an address typed where a url() was shown is written as a url()
        if (showsURI && (text.length() > 0) && !text.startsWith("url(")
          && (((DefaultComboBoxModel)valueBox.getModel()).getIndexOf(text) < 0))
        {
          text = "url(" + text + ")";
        }

        if (text.length() > 0)
        {
          clearNumber();
        }
        write(text);
      }
    });

    if (numberField != null)
    {
      numberField.addKeyListener(new KeyAdapter()
      {
        public void keyReleased(KeyEvent e)
        {
          writeNumber();
        }
      });
      unitBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (updating)
          {
            return;
          }
          writeNumber();
        }
      });
    }

    if (colorButton != null)
    {
      colorButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          Color color = JColorChooser.showDialog(PropertySimplePanel.this,
            getTitle(getName()), Color.black);

          if (color != null)
          {
            setColor(color);
          }
        }
      });
    }
  }

  /**
   * Writes the colour as "#rrggbb".
   */
  public void setColor(Color color)
  {
    String text = toHex(color);
    updating = true;
    valueBox.setSelectedItem(text);
    updating = false;
    write(text);
  }

  private static String toHex(Color color)
  {
    String hex = Integer.toHexString(color.getRGB() & 0xffffff);

    while (hex.length() < 6)
    {
      hex = "0" + hex;
    }
    return "#" + hex;
  }

  /**
   * Writes the number with its unit, e.g. "12" and "pt" give "12pt"; an empty number removes
   * the property.
   */
  private void writeNumber()
  {
    String number = numberField.getText().trim();

    if (number.length() > 0)
    {
      updating = true;
      valueBox.setSelectedIndex(0);
      updating = false;
      write(number + unitBox.getSelectedItem().toString());
    }
    else
    {
      write("");
    }
  }

  private void clearNumber()
  {
    if (numberField != null)
    {
      numberField.setText("");
    }
  }

  /**
   * Sets the property to the text, or removes it for an empty text. Nothing is written while the
   * editor fills the panels, or without a style sheet or declaration.
   */
  private void write(String text)
  {
    if ((owner.getCSS() == null) || (owner.getCurrentDeclaration() == null) || !owner.isNotUpdate())
    {
      return;
    }

    CSS2Property property = CssFontUtils.getProperty(getName());

    if (text.length() == 0)
    {
      String declared = owner.getCurrentDeclaration().getPropertyValue(getName());

      if ((declared != null) && (declared.length() > 0))
      {
        owner.getCSS().removeAttribute(property, owner.getCurrentDeclaration());
      }
    }
    else
    {
      owner.getCSS().setAttribute(property, text, owner.getCurrentDeclaration());
    }
  }

  public void update()
  {
    if ((owner.getCurrentDeclaration() == null) || (owner.getCSS() == null))
    {
      return;
    }

    updating = true;
    showsURI = false;
    valueBox.setSelectedIndex(0);
    clearNumber();

    if (unitBox != null)
    {
      unitBox.setSelectedIndex(0);
    }

    Value value = owner.getCSS().getAttribute(CssFontUtils.getProperty(getName()), owner.getCurrentDeclaration());

    if ((value != null) && (value.getValueAsVector() != null) && (value.getValueAsVector().size() > 0))
    {
      Vector parts = value.getValueAsVector();
      Object first = parts.elementAt(0);
      showsURI = hasURI(parts);

      if ((parts.size() == 1) && (first instanceof Value) && (((Value)first).getValueAsFloat() != null) &&
        (numberField != null))
      {
        Value number = (Value)first;
        float f = number.getValueAsFloat().floatValue();
        numberField.setText((f == (int)f) ? String.valueOf((int)f) : String.valueOf(f));
        unitBox.setSelectedItem(number.getUnit().toString());
      }
      else if (showsURI)
      {
        // a url() is shown as the rule writes it, so that it is written back the same
        valueBox.setSelectedItem(CssFontUtils.getValue(CssFontUtils.getProperty(getName()),
          owner.getCurrentDeclaration()).getCssText());
      }
      else
      {
        StringBuffer text = new StringBuffer();
        String separator = getName().equals("font-family") ? ", " : " ";

        for (int i = 0; i < parts.size(); i++)
        {
          Object part = parts.elementAt(i);

          if (i > 0)
          {
            text.append(separator);
          }

          if ((part instanceof Value) && (((Value)part).getValueAsColor() != null))
          {
            text.append(toHex(((Value)part).getValueAsColor()));
          }
          else if (part instanceof Value)
          {
            text.append(part.toString());
          }
          else
          {
            text.append(String.valueOf(part));
          }
        }
        valueBox.setSelectedItem(text.toString());
      }
    }
    updating = false;
  }

  private static boolean hasURI(Vector parts)
  {
    for (int i = 0; i < parts.size(); i++)
    {
      if ((parts.elementAt(i) instanceof Value)
        && (((Value)parts.elementAt(i)).getUnit().getType() == CSSPrimitiveValue.CSS_URI))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Takes the text typed into the value box and not yet entered.
   */
  public boolean unload()
  {
    Object typed = valueBox.getEditor().getItem();

    if ((typed != null) && !typed.equals(valueBox.getSelectedItem()))
    {
      valueBox.setSelectedItem(typed);
    }
    return true;
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    valueBox.setEnabled(enabled);

    if (numberField != null)
    {
      numberField.setEnabled(enabled);
      unitBox.setEnabled(enabled);
    }

    if (colorButton != null)
    {
      colorButton.setEnabled(enabled);
    }
  }

  public void changeLocale()
  {
    label.setText(getTitle(getName()));
  }
}
