package com.zalbenix.ui;

import java.util.Vector;

/**
 * A list of names with a check box each, of which any number can be checked.
 */
public class MultiSelectList extends CheckList {

    /**
     * Creates the list of names, none checked.
     */
    public MultiSelectList(String[] names) {
        super(items(names));
    }

    private static Vector items(String[] names) {
        Vector items = new Vector();
        for (int i = 0; i < names.length; i++) {
            items.addElement(new NameItem(names[i]));
        }
        return items;
    }

    /**
     * Returns the names checked, in list order.
     */
    public Object[] getSelectedItems() {
        Object[] checked = getCheckedItems();
        Object[] names = new Object[checked.length];
        for (int i = 0; i < checked.length; i++) {
            names[i] = ((NameItem) checked[i]).getLabel();
        }
        return names;
    }

    /**
     * Checks exactly the given names (compared by their text).
     */
    public void setSelectedItems(Object[] names) {
        for (int k = 0; k < getModel().getSize(); k++) {
            NameItem item = (NameItem) getModel().getElementAt(k);
            boolean checked = false;
            for (int i = 0; names != null && i < names.length; i++) {
                if (names[i] != null && item.getLabel().equals(names[i].toString())) {
                    checked = true;
                }
            }
            item.setChecked(checked);
        }
        repaint();
    }

    /**
     * A name with its check mark.
     */
    static class NameItem implements CheckableItem {
        private String name;
        private boolean checked;

        NameItem(String name) {
            this.name = name;
        }

        public String getLabel() {
            return name;
        }

        public void toggle() {
            checked = !checked;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String toString() {
            return name;
        }
    }
}
