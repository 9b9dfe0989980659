package com.zalbenix.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders a tree node as a radio button beside a label, for trees of RadioTreeNodes. The label
 * paints the tree's selection and focus the way the default renderer does. This renderer shows
 * the node's text; subclasses fill selectionBox and label themselves.
 */
public class RadioTreeCellRenderer extends JPanel implements TreeCellRenderer {

    protected JRadioButton selectionBox;
    protected TreeLabel label;

    public RadioTreeCellRenderer() {
        setLayout(new BorderLayout());
        setOpaque(false);
        selectionBox = new JRadioButton();
        selectionBox.setOpaque(false);
        label = new TreeLabel();
        add(selectionBox, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        setEnabled(tree.isEnabled());
        if (value instanceof RadioTreeNode) {
            selectionBox.setSelected(((RadioTreeNode) value).isRadioSelected());
            selectionBox.setVisible(true);
        } else {
            selectionBox.setVisible(false);
        }
        label.setFont(tree.getFont());
        label.setText(tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus));
        label.setSelected(selected);
        label.setHasFocus(hasFocus);
        if (leaf)
            label.setIcon(UIManager.getIcon("Tree.leafIcon"));
        else if (expanded)
            label.setIcon(UIManager.getIcon("Tree.openIcon"));
        else
            label.setIcon(UIManager.getIcon("Tree.closedIcon"));
        return this;
    }


    /**
     * The label of a node, with the background and focus border of a selected tree cell.
     */
    public static class TreeLabel extends JLabel {

        protected boolean selected;
        protected boolean hasFocus;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setHasFocus(boolean hasFocus) {
            this.hasFocus = hasFocus;
        }

        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            // Two pixels more, so the focus border does not cover the text.
            return new Dimension(size.width + 2, size.height);
        }

        public void paint(Graphics g) {
            Color background = selected ? UIManager.getColor("Tree.selectionBackground") : UIManager.getColor("Tree.textBackground");
            setForeground(selected ? UIManager.getColor("Tree.selectionForeground") : UIManager.getColor("Tree.textForeground"));
            int offset = 0;
            if (getIcon() != null)
                offset = getIcon().getIconWidth() + Math.max(0, getIconTextGap() - 1);
            if (background != null) {
                g.setColor(background);
                g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
            }
            if (hasFocus) {
                Color focus = UIManager.getColor("Tree.selectionBorderColor");
                if (focus != null) {
                    g.setColor(focus);
                    g.drawRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
                }
            }
            super.paint(g);
        }
    }
}
