package com.zalbenix.xmleditor.plugin;

import java.util.Locale;
import java.util.Vector;

/**
 * The XMLEditor PlugIn interface.<p>
 * Plug-ins are instantiated through a public constructor without arguments.
 */
public interface XMLEditorPlugIn  {

	/**
	 * The plug-in is deinstalled and can free all resources it has allocated.
	 */
	public abstract void deinstall() ;

	/**
	 * Returns an all-encompassing informal string about the plug-in.
	 */
	public abstract String getAboutString();

	/**
	 * Returns a vector with all menu items supplied by the plug-in.
	 */
	public abstract Vector getMenuItems();

	/**
	 * Returns the name for this plug-in. 
	 */
	public abstract String getName() ;

	/**
	 * Returns the usage information for this plug-in.
	 */
	public abstract String getUsage() ;

	/**
	 * The plug-in is installed so that it can allocate its internal resources to
	 * their appropriate values.
	 */
	public abstract void install(XMLEditor editor) ;

	/**
	 * Notify this plug-in of the new locale.
	 */
	public void localeChanged(Locale newLocale) ;

	/**
	 * Notify this plug-in that something has changed on the document referenced.
	 */
	public abstract void notify(PlugInDocument doc, int type) ;

	/**
	 * Rebuild the user interface of this plug-in (its texts, menus and windows).
	 */
	public void rebuildUI() ;

	/**
	 * Notify this plug-in that the look and feel is about to change.
	 */
	public void beforeLAFAction() ;

	/**
	 * Notify this plug-in that the look and feel has changed.
	 */
	public void afterLAFAction() ;

}
