package com.zalbenix.csseditor.panel;

import javax.swing.JPanel;

/**
 * Common contract for the editor's tabs: localised labels and name, an applicability test for the
 * selected rule, enabling, and loading from the current rule.
 */
public abstract class BasePanel extends JPanel {
    /**
     *	Refresh the panel labels.
     */
    public abstract void updateLabels();

    /**
     * 
     * @return the class name of the panel.
     */
    public String getClassName2() {
        return getClass().getName();
    }

    /**
     * 
     * @return the tab name.
     */
    public abstract String getName();

    /**
     * 	Is the panel applicable for the selected rule ?
     * @return true if the panel is applicable
     */
    public abstract boolean isApplicable();

    /**
     * Enable or disable all controls. 
     * @param wState 
     * 			true if the panel are enabled, false for disabled.
     */
    public abstract void setEnabled(boolean wState);

    /**
     * read all properties available for the selected rule in order to fill up
     * the panel contents.
     */
    public abstract void loadProperties();
}
