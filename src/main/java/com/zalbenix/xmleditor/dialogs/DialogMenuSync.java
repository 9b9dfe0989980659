package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.WindowStateSync;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;

/**
 * Keeps checkbox menu items in sync with the visibility of the
 * dialogs they toggle.
 */
public class DialogMenuSync {

  // Table of checkbox menuitems keyed by string.
  protected Hashtable menuItems;

  // Table of dialogs keyed by string.
  protected Hashtable dialogs = new Hashtable();

  /**
   * Live WindowStateSync listeners keyed by dialog key; they must be detached so they stop holding
   * item and dialog.
   */
  protected Hashtable openStates = new Hashtable();

  /**
   * The names of the keys for the check boxes in the menu.
   */
  protected final static String SHOW_INSERT_MENU_KEY = "showInsert";
  protected final static String INFO_MENU_KEY = "infoES";
  protected final static String ATTRIBUTES_MENU_KEY = "attributesES";

  public DialogMenuSync() {
  }

  /**
   * Registers a dialog under the given key and syncs its menu item.
   */
  public void registerDialog(String key, BaseEditorDialog dialog) {
    dialogs.put(key, dialog);
    // A key with no mapping gives "", so its menu item lookup finds nothing and syncing returns
    // early.
    syncMenuItem(key, menuKeyFor(key));
  }

  /**
   * Close all the windowstates to release resources
   */
  protected void closeAllStates() {
    Enumeration e = openStates.elements();

    while (e.hasMoreElements()) {
      WindowStateSync s = (WindowStateSync) e.nextElement();
      s.detach();
    }
    // Cleared after detaching so stale listeners are not detached twice.
    openStates.clear();
  }

  /**
   * Finalize the object
   */
  public void finalize() {
    // Relies on finalization, which the JVM does not guarantee to run; the dialogs table is
    // cleared as well.
    closeAllStates();
    dialogs.clear();
  }

  /**
   * Returns the menu key belonging to the given dialog class name.
   */
  protected String menuKeyFor(String key) {
    // These keys must match the strings used in syncAllMenuItems and by the callers of
    // registerDialog.
    if ("com.zalbenix.xmleditor.dialogs.w".equals(key)) {
      return SHOW_INSERT_MENU_KEY;
    } else if ("com.zalbenix.xmleditor.dialogs.jd".equals(key)) {
      return INFO_MENU_KEY;
    } else if ("com.zalbenix.xmleditor.dialogs.ShowAttributesDialog".equals(key)) {
      return ATTRIBUTES_MENU_KEY;
    } else {
      return "";
    }
  }

  /**
   * Sync a particular dialog/window name to
   * a checkbox menuitem kept in menuItems Hashtable.
   */
  protected void syncMenuItem(String key, String menuKey) {
    // Works only when menuItems is set and the key maps to a checkbox item; otherwise nothing is
    // synced.
    if(menuItems == null || !(menuItems.get(menuKey) instanceof JCheckBoxMenuItem)) {
      return;
    }
    JCheckBoxMenuItem item = (JCheckBoxMenuItem) menuItems.get(menuKey);
    JDialog dialog = (JDialog) dialogs.get(key);

    if(item != null && dialog == null) {
      // With no dialog registered the item is unchecked.
      item.setState(false);
    } else if (item != null && dialog != null) {
      item.setState(dialog.isVisible());
      // Replaces any earlier listener under this key and detaches it.
      WindowStateSync windowListener = new WindowStateSync(item, dialog);
      WindowStateSync previous = (WindowStateSync) openStates.put(key, windowListener);
      if (previous != null) {
        previous.detach();
      }
    }
  }

  /**
   * Synchronize all the menu items with their dialogs
   */
  protected void syncAllMenuItems() {
    // Detaches the old listeners before new ones are created, so no item gets two listeners.
    closeAllStates();

    syncMenuItem("com.zalbenix.xmleditor.dialogs.w", SHOW_INSERT_MENU_KEY);
    syncMenuItem("com.zalbenix.xmleditor.dialogs.ShowAttributesDialog", ATTRIBUTES_MENU_KEY);
    syncMenuItem("com.zalbenix.xmleditor.dialogs.jd", INFO_MENU_KEY);
  }

  /**
   * Unregister a dialog which no longer exists
   */
  public void unregisterDialog(String dialogName) {
    dialogs.remove(dialogName);
    WindowStateSync sync = (WindowStateSync) openStates.get(dialogName);

    if(sync != null) {
      sync.detach();
      openStates.remove(dialogName);
    }
  }

  /**
   * Set the menu item in the hashtable
   */
  public void setMenuItems(Hashtable menuItems) {
    this.menuItems = menuItems;
    // Setting new items rebuilds every listener against the new table.
    syncAllMenuItems();
  }

}
