/*
 * Lets the user pick a color either by name from a combo box or, through the combo's first option,
 * with a color chooser dialog, and shows the current color in a small swatch beside it. Named
 * picks are stored as the name, and chooser picks as the color's ARGB value in decimal. The
 * combo's listener and loadValue share colorValue and the listening flag. loadValue turns
 * listening off, so setting the selection neither stores anything nor opens the dialog.
 */
package com.zalbenix.configuration;

public class ColorItem extends com.zalbenix.configuration.ConfigurationItem
{

    javax.swing.JPanel panel;
    com.zalbenix.configuration.ColorItem.ColorBox swatch;
    javax.swing.JComboBox colorCombo;
    java.lang.String colorValue;
    java.awt.Frame frame;
    final java.lang.String chooserKey = "configuration.ColorChooser.chooser";
    java.lang.String chooserLabel = "Chooser";
    /**
     * Index 0 is the chooser entry, which the constructor may replace with a localized label.
     */
    java.lang.Object options[] = {
        chooserLabel, "black", "blue", "cyan", "darkGray", "gray", "green", "lightGray", "magenta", "orange", 
        "pink", "red", "white", "yellow"
    };
    private static final java.awt.Dimension swatchSize = new java.awt.Dimension(25, 25);

    private void buildControls(java.lang.String itemName) {
        colorCombo = new javax.swing.JComboBox();
        colorCombo.setName( itemName);
        colorCombo.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Setting the selection from code also fires this listener, so it does nothing
                    // while listening is off.
                    if (!isListening())
                        return;
                    javax.swing.JComboBox combo = (javax.swing.JComboBox)e.getSource();
                    java.lang.String optionSelected = "";
                    java.lang.String newValue = colorValue;
                    java.lang.Object colorChosen = null;
                    if (combo.getSelectedItem() != null)
                        optionSelected = combo.getSelectedItem().toString();
                    // The chooser opens at the current color. For opaque red, getRGB is
                    // 0xFFFF0000, which is stored as "-65536". Cancelling the dialog returns null,
                    // so nothing is stored and colorValue keeps its old value.
                    if (chooserLabel.equals( optionSelected)) {
                        colorChosen = javax.swing.JColorChooser.showDialog(frame, "Color Chooser", resolveColor(newValue));
                        if (colorChosen != null) {
                            newValue = java.lang.String.valueOf(((java.awt.Color)colorChosen).getRGB());
                        }
                    } else {
                        // A name that resolveColor turns into null leaves the stored value and the
                        // swatch unchanged.
                        colorChosen = resolveColor(optionSelected);
                        newValue = optionSelected;
                    }
                    if (colorChosen != null && isListening()) {
                        colorValue = newValue;
                        getStore().setValue( getKey(), newValue);
                        swatch.setBackground((java.awt.Color)colorChosen);
                    }
                }
            }
        );
        swatch = new com.zalbenix.configuration.ColorItem.ColorBox();
        java.awt.GridBagLayout layout = new java.awt.GridBagLayout();
        java.awt.GridBagConstraints constraints = new java.awt.GridBagConstraints();
        panel = new javax.swing.JPanel(layout);
        // The combo takes all spare width but sits at its east edge, so the combo and swatch stay
        // together at the right. The swatch has a 5-pixel gap on its left.
        constraints.anchor = java.awt.GridBagConstraints.EAST;
        constraints.gridx = 0;
        constraints.weightx = 1;
        panel.add(colorCombo, constraints);
        constraints.insets = new java.awt.Insets(0, 5, 0, 0);
        constraints.gridx = 1;
        constraints.weightx = 0;
        panel.add(swatch, constraints);
    }

    ColorItem(java.lang.String name, java.lang.String label, com.zalbenix.configuration.ConfigurationContext context, com.zalbenix.configuration.ItemSettings settings, com.zalbenix.configuration.PreferenceValues values) {
        super( name, label, settings, values);
        // A non-empty localized label replaces "Chooser" both in the field the listener compares
        // against and in the option list.
        java.lang.String naLabel = context.getString("configuration.ColorChooser.chooser");
        if (naLabel != null && naLabel.length() > 0) {
            chooserLabel = naLabel;
            options[0] = chooserLabel;
        }
        frame = context.getFrame();
        buildControls(name);
    }

    javax.swing.JComponent getComponent() {
        // The model is filled only on the first call. Listening is off while it is installed, so
        // no event from it stores a value.
        if (colorCombo.getItemCount() == 0) {
            setListening(false);
            colorCombo.setModel(new javax.swing.DefaultComboBoxModel( getOptions()));
            setListening( true);
        }
        initComponent(panel);
        return panel;
    }

    java.lang.Object[] getOptions() {
        return options;
    }

    protected java.awt.Color resolveColor(java.lang.String colorName) {
        return com.zalbenix.utils.ClassLoaderUtils.getColor( colorName);
    }

    void loadValue() {
        // With no key or no stored value, the item keeps its current selection and swatch.
        if (getKey() == null)
            return;
        java.lang.Object valueObject = getStore().getValue(getKey());
        if (valueObject == null)
            return;
        setListening(false);
        colorValue = valueObject.toString();
        java.awt.Color optionColor = resolveColor(colorValue);
        swatch.setBackground(optionColor);
        java.lang.Object selectedOption = null;
        java.lang.Object options[] = getOptions();
        // A value equal to an option selects that option. Anything else, such as a stored RGB
        // number, selects the chooser entry, while the swatch shows whatever resolveColor returned
        // for the value.
        for (int i = 0; i < options.length; i++)
            if (options[i].equals( valueObject)) {
                selectedOption = options[i];
                break;
            }

        if (selectedOption != null)
            colorCombo.setSelectedItem( selectedOption);
        else
            colorCombo.setSelectedItem( chooserLabel);
        setListening( true);
    }

    static java.awt.Dimension getSwatchSize() {
        return swatchSize;
    }


    /**
     * A fixed 25×25 box painted in its background color, which ColorItem sets to the current
     * color.
     */
    public static class ColorBox extends javax.swing.JComponent
    {

        public java.awt.Dimension getPreferredSize() {
            return com.zalbenix.configuration.ColorItem.getSwatchSize();
        }

        public java.awt.Dimension getMinimumSize() {
            return com.zalbenix.configuration.ColorItem.getSwatchSize();
        }

        public java.awt.Dimension getMaximumSize() {
            return com.zalbenix.configuration.ColorItem.getSwatchSize();
        }

        public void paint(java.awt.Graphics graphics) {
            super.paint(graphics);
            graphics.setColor(getBackground());
            // Subtracting one from the width and height keeps the black outline inside the
            // component's bounds.
            graphics.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
            graphics.setColor(java.awt.Color.black);
            graphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }

    }

}
