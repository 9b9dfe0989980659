package com.zalbenix.ui;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuListener;

/**
 * A submenu of insertable elements. Its MenuItemListeners are told when it opens. With a maximum
 * number of items, the items beyond it go to a continuation submenu ("...") at its end.
 */
public class InsertableMenuItem extends JMenu {

    private int maxItems;
    private InsertableMenuItem continuation;

    /**
     * Creates a menu without a limit of items.
     */
    public InsertableMenuItem(String text) {
        super(text);
    }

    /**
     * @param text the menu text
     * @param tearOff whether the menu can be torn off (see JMenu)
     * @param maxItems the number of items shown before the continuation submenu; 0 for no limit
     */
    public InsertableMenuItem(String text, boolean tearOff, int maxItems) {
        super(text, tearOff);
        this.maxItems = maxItems;
    }

    /**
     * Adds item, to the continuation submenu once this menu holds maxItems items.
     */
    public JMenuItem add(JMenuItem item) {
        if (continuation != null) {
            return continuation.add(item);
        }
        if (maxItems > 0 && getItemCount() >= maxItems) {
            continuation = new InsertableMenuItem("...", false, maxItems);
            super.add(continuation);
            return continuation.add(item);
        }
        return super.add(item);
    }

    public void removeAll() {
        continuation = null;
        super.removeAll();
    }

    /**
     * Tells listener whenever this menu opens.
     */
    public void addMenuItemListener(final MenuItemListener listener) {
        addMenuListener(new MenuListener() {
            public void menuSelected(javax.swing.event.MenuEvent e) {
                listener.menuActivated(new MenuEvent(InsertableMenuItem.this));
            }

            public void menuDeselected(javax.swing.event.MenuEvent e) {
            }

            public void menuCanceled(javax.swing.event.MenuEvent e) {
            }
        });
    }
}
