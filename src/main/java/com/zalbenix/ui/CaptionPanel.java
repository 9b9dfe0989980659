/*
 * Shows a component in the title spot of this panel's border and places an inner panel inside the
 * border's insets, where callers add their controls. doLayout asks the ComponentTitledBorder where
 * the title goes, and setContent keeps the border and the shown component in step. setEnabled
 * passes the new state on to an optional ToggleListener only when propagation is switched on.
 */
package com.zalbenix.ui;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <BP>
 * <BR> CaptionPanel.java
 * <BR>
 * <EWL> CaptionPanel
 * <BR>-
 * <DC> A specialized JPanel that has a border with a
 * <DC> component in the title spot, drawn by a
 * <DC> ComponentTitledBorder.
 * <DC>-
 * <LS> Parent
 * <LS> - javax.swing.JPanel
 * <LS>-
 * <LS> Tokens
 * <LS> - @see: com.zalbenix.ui.ComponentTitledBorder
 * <LS>-
 */

public class CaptionPanel extends JPanel
{
    protected ComponentTitledBorder border;
    protected JComponent content;
    protected JPanel innerPanel;

    protected boolean propagatesEnabled;
    protected ToggleListener enableHandler;

    public CaptionPanel()
    {
        this(new JLabel("Title"));
    }

    public CaptionPanel(JComponent content)
    {
        this.content = content;
        border = new ComponentTitledBorder(content);
        setBorder(border);
        innerPanel = new JPanel();
        setLayout(new BorderLayout());
        add(content);
        add(innerPanel, BorderLayout.CENTER);
        propagatesEnabled = false;
        enableHandler = null;
    }

    /**
     * Sets both children's bounds directly: the title component goes where the border puts it, and
     * the inner panel fills the area inside the insets. Example: a 200x100 panel with insets top
     * 20, left 5, bottom 5, right 5 gives the inner panel x=5, y=20, width 190, height 75.
     */
    public void doLayout() {
        Insets insets = getInsets();

        Rectangle b = getBounds();
        // Children are placed in this panel's own coordinates, so the parent-relative origin is
        // cleared.
        b.x = b.y = 0;

        Rectangle r = border.computeTitleBounds(b, insets);
        content.setBounds(r);

        b.x += insets.left;
        b.y += insets.top;
        b.width -= insets.left + insets.right;
        b.height -= insets.top + insets.bottom;

        innerPanel.setBounds(b);
    }

    public JPanel getInnerPanel()
    {
        return innerPanel;
    }

    public JComponent getContent()
    {
        return content;
    }

    public ToggleListener getEnableHandler()
    {
        return enableHandler;
    }

    public boolean isPropagatesEnabled()
    {
        return propagatesEnabled;
    }

    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);
        // Both the flag and a non-null handler are needed; otherwise only this panel changes
        // state.
        if (propagatesEnabled && enableHandler != null)
        {
            enableHandler.onToggle(enable);
        }
    }

    public void setContent(JComponent component)
    {
        // The child and the border's title are swapped together so layout measures the component
        // that is actually shown.
        remove(content);
        add(component);
        border.setTitleComponent(component);
        content = component;
    }

    public void setEnableHandler(ToggleListener handler)
    {
        enableHandler = handler;
    }

    public void setPropagatesEnabled(boolean propagates)
    {
        propagatesEnabled = propagates;
    }
}
