package com.zalbenix.ui;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <BP>
 * <BR> RadioTreeNode.java
 * <BR>
 * <EWL> RadioTreeNode
 * <BR>-
 * <DC> A tree node with a radio button attached so that it
 * <DC> can be placed in an editable tree.
 * <DC>-
 * <LS> Parent
 * <LS> - javax.swing.tree.DefaultMutableTreeNode
 * <LS>-
 */

public class RadioTreeNode extends DefaultMutableTreeNode
{
    protected JRadioButton radioButton;

    public RadioTreeNode()
    {
        this(null);
    }

    public RadioTreeNode(Object userObject)
    {
        this(userObject, true, false);
    }

    public RadioTreeNode(Object userObject, boolean allowsChildren, boolean isSelected)
    {
        super(userObject, allowsChildren);
        // Each node has its own button; being exclusive with other nodes needs addToGroup.
        radioButton = new JRadioButton();
        radioButton.setSelected(isSelected);
    }

    /**
     * Adds the RadioTreeNode to a group so that only one may be selected.
     *
     * @param  buttonGroup  the group in which to add the button
     */
    public void addToGroup(ButtonGroup buttonGroup)
    {
        // ButtonGroup keeps at most one button in the group selected.
        buttonGroup.add(radioButton);
    }

    /**
     * This method indicates if the node's button is selected.
     *
     * @return  true if the node's radio button is selected
     */
    public boolean isRadioSelected()
    {
        return radioButton.isSelected();
    }

    /**
     * This method sets the node's button as selected or not.
     *
     * @param  selected  true if the node should be selected
     */
    public void setRadioSelected(boolean selected)
    {
        radioButton.setSelected(selected);
    }
}
