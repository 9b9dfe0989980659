package com.zalbenix.xmleditor.pluginsupport;

import com.zalbenix.xmleditor.plugin.XMLEditor;

import java.util.Enumeration;

/**
 * An adapter between XMLEditor and plug-ins. Plug-ins get a
 * reference to this adapter object instead of the real editor
 * object.
 */
public class PlugInEditorAdapter implements XMLEditor {

	//
	// Fields
	//

	/** Real editor reference. */
	protected com.zalbenix.xmleditor.XMLEditor editor;

	/** The feature manager object. */
	protected com.zalbenix.xmleditor.plugin.FeatureManager featureManager;

	/** Menu items. */
	protected java.util.Hashtable menuItems;

	//
	// Constructors
	//

	/**
	 * Create a PlugInEditorAdapter.
	 *
	 * @param editor  Real editor reference.
	 * @param featureManager  Feature manager for the editor.
	 */
	public PlugInEditorAdapter(com.zalbenix.xmleditor.XMLEditor editor,
														 com.zalbenix.xmleditor.plugin.FeatureManager featureManager) {
		// Maps each JMenuItem to its MenuItemEntry, so each item is stored at most once and
		// re-adding an item replaces its position.
		menuItems = new java.util.Hashtable();
		this.editor = editor;
		this.featureManager = featureManager;
	}

	//
	// Public methods
	//

	/**
	 * Add a menu item to the editor's menu.
	 *
	 * @param item  The menu item.
	 * @param position  The position in the menu as specified by ADD_TO_MENUBAR
	 * or ADD_TO_PLUGINMENU.
	 */
	public void addMenuItem(javax.swing.JMenuItem item,
													int position) {
		// Positions other than ADD_TO_PLUGINMENU or ADD_TO_MENUBAR are silently ignored: the item
		// is neither recorded nor added.
		if ( position == ADD_TO_PLUGINMENU || position == ADD_TO_MENUBAR ) {

			// Remember this menu item
			menuItems.put( item, new MenuItemEntry( item, position ) );

			editor.getMenuManager().addMenuItem( item, position );
		}
	} // addMenuItem(JMenuItem,int)

	/**
	 * Remove all menu items from the editor's menu.
	 */
	public void removeAllMenuItems() {

		// The items are taken off the editor's menu and kept, so addAllMenuItems can restore them.
		Enumeration eachItem = menuItems.elements();

		while ( eachItem.hasMoreElements() ) {
			MenuItemEntry entry = (MenuItemEntry)eachItem.nextElement();
			editor.getMenuManager().removeMenuItem( entry.item );
		}
	}

	/**
	 * Retrieve the document (reference) currently on screen. If no such document
	 * exists, null is returned.
	 */
	public com.zalbenix.xmleditor.plugin.DOMPlugInDocument getDOMDocument() {
		return editor.getDOMDocument();
	}

	/**
	 * Retrieve the document (reference) currently on screen. If no such document
	 * exists, null is returned.
	 */
	public com.zalbenix.xmleditor.plugin.PlugInDocument getDocument() {
		return editor.getDocument();
	}

	/**
	 * Retrieves the feature manager associated with the editor.
	 *
	 * @return A reference to the editor's feature manager.
	 */
	public com.zalbenix.xmleditor.plugin.FeatureManager getFeatureManager() {
		return(featureManager);
	}

	public java.awt.Frame getFrame() {
		return editor.getFrame();
	} // getFrame()

	/*
	 * Creates a new document based on the PlugInDocument.
	 */
	public void newDocument( com.zalbenix.xmleditor.plugin.PlugInDocument definition ) {
		editor.newDocument( definition );
	}

	/**
	 * Notifies the editor that some part of the document has changed.
	 */
	public void notify( com.zalbenix.xmleditor.plugin.PlugInDocument e, int what ) {
		editor.notify( e, what );
	}

	/*
	 * Opens a new document and makes it visible.
	 */
	public void openDocument( com.zalbenix.xmleditor.plugin.DOMPlugInDocument definition ) {
		editor.openDocument( definition );
	}

	/*
	 * Opens a new document and makes it visible.
	 */
	public void openDocument( com.zalbenix.xmleditor.plugin.StreamBasedPlugInDocument definition ) {
		editor.openDocument( definition );
	}

	/**
	 * Restores all menu item added by this plug-in onto the
	 * main menu.
	 */
	public void addAllMenuItems() {
		Enumeration eachItem;

		// The items are put back using their remembered positions, and stay recorded for a later
		// removeAllMenuItems.
		eachItem = menuItems.elements();
		while ( eachItem.hasMoreElements() ) {
			MenuItemEntry entry = (MenuItemEntry)eachItem.nextElement();
			editor.getMenuManager().addMenuItem( entry.item, entry.position);
		}

	}

	/**
	 * Remove a menu item from the editor's menu.
	 *
	 * @param item  The menu item.
	 */
	public void removeMenuItem(javax.swing.JMenuItem item) {
		// An item that was never added through this adapter is still passed on to the menu manager
		// for removal.
		menuItems.remove( item );
		editor.getMenuManager().removeMenuItem( item );
	}

	/** Menu item with position. */
	class MenuItemEntry {
		public javax.swing.JMenuItem item;
		public int position;

		MenuItemEntry( javax.swing.JMenuItem item,
									 int position ) {
			this.item = item;
			this.position = position;
		}
	}
}
