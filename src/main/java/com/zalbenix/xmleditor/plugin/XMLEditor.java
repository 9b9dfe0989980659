package com.zalbenix.xmleditor.plugin;

import java.awt.Frame;

/**
 * The XMLEditor interface, defining the callback target for plug-ins.
 */
public interface XMLEditor {

	/**
	 * Menu description, add the menu item as a submenu to the plug-in menu
	 */
 	public static final int ADD_TO_PLUGINMENU=0;

	/**
	 * Menu description, add the menu item as a menuitem to the menu bar
	 */
 	public static final int ADD_TO_MENUBAR=1;

	/**
	 * Add a menu item to the editor's menu
	 *
	 * @param item		The menu item
	 * @param position	The position in the menu as specified by
	 *			ADD_TO_MENUBAR or ADD_TO_PLUGINMENU
	 */
	void addMenuItem(javax.swing.JMenuItem item, int position);

	/**
	 * Retrieve the document (reference) currently on screen. If no such document
	 * exists, NULL is returned.
	 */
	public abstract  com.zalbenix.xmleditor.plugin.DOMPlugInDocument getDOMDocument();

	/**
	 * Retrieve the document (reference) currently on screen. If no such document
	 * exists, NULL is returned.
	 */
	public abstract  com.zalbenix.xmleditor.plugin.PlugInDocument getDocument();

	/**
	 * Retrieves the feature manager associated with the editor
	 *
	 * @return A reference to the editor's feature manager
	 */
	FeatureManager getFeatureManager();

	/**
	 * Returns a reference to the frame used for containing all
	 * panels, menus, etc. ...
	 */
	public abstract Frame getFrame();

	/**
	 * Requests the XMLEditor to create a new document using a given document
	 * definition.
	 */
	public abstract void newDocument(PlugInDocument document);

	/**
	 * Requests the XMLEditor to notify other plug-ins, indicating that a
	 * document has been changed.
	 */
	public abstract void notify(PlugInDocument document, int type);

	/**
	 * Requests the XMLEditor to open a document using a given document
	 * definition.
	 */
	public abstract void openDocument(DOMPlugInDocument document);

	/**
	 * Requests the XMLEditor to open a document using a given document
	 * definition.
	 */
	public abstract void openDocument(StreamBasedPlugInDocument document);

	/**
	 * Remove a menu item from the editor's menu
	 *
	 * @param item		The menu item
	 */
	void removeMenuItem(javax.swing.JMenuItem item);
}
