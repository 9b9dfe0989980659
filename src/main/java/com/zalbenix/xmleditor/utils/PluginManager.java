/*
 * Loads editor plugins from plugin directories, installs each with its own PluginSupport and
 * FeatureManager, and passes editor events such as locale and look-and-feel changes to every
 * installed plugin. registerPluginsFromPluginsDirs drives the lifecycle. It records disabled
 * names, uninstalls and clears what was loaded before, registers each directory with three
 * registries, then instantiates every enabled storage plugin. The plugins vector, the editors map
 * and pluginConfs are shared by the install, event and configuration methods. The event loops
 * catch exceptions per plugin, so one failing plugin does not stop the others.
 */
package com.zalbenix.xmleditor.utils;

import com.zalbenix.share.utils.PluginConfigurationListEditPanel;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.share.utils.UIFactory;
import com.zalbenix.configuration.ConfigurationContext;
import com.zalbenix.configuration.ConfigurationHelper;
import com.zalbenix.configuration.PageGroup;
import com.zalbenix.ui.UiListEditPanel;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.PluginViews;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.FileToUrl;
import com.zalbenix.utils.SPPluginViews;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.plugin.FeatureManager;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;
import com.zalbenix.xmleditor.pluginsupport.PlugInLoader;
import com.zalbenix.xmleditor.pluginsupport.PluginSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Manage contacts between XMLEditor and the plugins.
 *
 */
public class PluginManager
    implements LocaleListener, PropertyChangeListener, LookAndFeelListener  {

    /**
     * Holds installed plugins in load order; createMenus and every event-forwarding loop walk it
     * in this order.
     */
    protected Vector/*<XMLEditorPlugIn>*/ plugins;
    /**
     * Enabled state per plugin name; plugins not listed are enabled.
     */
    protected Hashtable/*<String, Boolean>*/pluginsEnabledStates = new Hashtable();
    /**
     * Holds configuration data registered per plugin through addPluginConf and read by
     * makePluginConfs.
     */
    protected Hashtable/*<XMLEditorPlugIn, PluginConf>*/ pluginConfs = new Hashtable();

    /**
     * These three registries are filled together by registerPluginsFromPluginsDir and cleared
     * together by deregisterPlugins.
     */
    protected PluginViews pluginViews = new PluginViews();
    protected SPPluginViews sppluginViews = new SPPluginViews();
    protected PlugInLoader editorPlugins = new PlugInLoader();

    /**
     * Map of associations of XMLEditorPlugIns with PluginSupports.
     */
    protected Hashtable/*<XMLEditorPlugIn, PluginSupport>*/ editors = new Hashtable();

    protected XMLEditor editor;

    public static final String KEYS_PREFIX = "plugin";
    public static final String VIEW_KEYS_PREFIX = KEYS_PREFIX + "view";

    /**
     * Because this is true, registerPluginsFromPluginsDirs prints each inspected directory to
     * standard error.
     */
    public static final boolean DEBUG = true;

    /**
     * PluginSupport is installed with the editor before any plugin is loaded. The UIFactory is
     * replaced globally, so shared configuration panels get the editor's UiListEditPanel.
     */
    public PluginManager(XMLEditor editor) {
        plugins = new Vector();
        this.editor = editor;

        PluginSupport.install(editor);

        // add myself as a listener to these property changes
        XmlEditorSettings.instance().addPropertyChangeListener(this);

        UIFactory.setInstance(createUIFactoryInstance());
    }

    protected UIFactory createUIFactoryInstance() {
        return new UIFactory() {
            protected ListEditPanel createRealListEditPanel(PluginConfigurationListEditPanel source) {
                return new UiListEditPanel(source);
            }
        };
    }

    /**
     * Walks every name the loader registered and skips names whose stored state is false, so
     * disabled plugins are never instantiated.
     */
    public void instantiateStoragePlugins() {
        Enumeration e = editorPlugins.getPluginNames();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            if (isPluginEnabled(name))
                instantiatePlugin(name);
        }
    }

    /**
     * Instantiate a Storage Plugin
     */
    public void instantiatePlugin(String plugIn) {
	
        try {
            System.err.println("Loading Data Plugin: " + plugIn);
	    
            // A null result means the loader could not supply the named plugin; it is reported and
            // nothing is added.
            XMLEditorPlugIn sp = editorPlugins.getPlugIn(plugIn);
	    
            if (sp==null) {
              System.err.println("Invalid plugin: "+plugIn);
	      return;
	    }
	    // The plugin is added after initializePlugin returns, and initializePlugin swallows
	    // install failures. So a plugin whose install threw is still listed, but it has no editors
	    // entry and getFeatureManager returns null for it.
	    initializePlugin(sp);	
            plugins.addElement(sp);
        }
        catch (Exception x) {
	  System.err.println("Exception in instantiatePlugin for " + plugIn + ": " + x);
	  x.printStackTrace();	  
        }
        catch (Error x) {
	  // Errors are caught too, so one broken plugin does not abort loading the rest.
	  System.err.println("Error in instantiatePlugin for " + plugIn + ": " + x);
        }
    }

    public void deInstallXMLEditorPlugIns() {

        // Each plugin is told to deinstall and its PluginSupport association is dropped before the
        // vector is emptied.
        for(int i=0;i<plugins.size();i++) {
	    XMLEditorPlugIn sp = ((XMLEditorPlugIn)plugins.elementAt(i));
	    sp.deinstall();
	    editors.remove(sp);
        }
        plugins.removeAllElements();
    }

    /**
     * Installs the plugin with a new PluginSupport and remembers that association.
     */
    public void initializePlugin(XMLEditorPlugIn sp) {

	try {
	    // Every plugin gets a fresh PluginSupport and FeatureManager, and the association is
	    // stored only if install returns normally.
	    PluginSupport pSupport = new PluginSupport(new FeatureManager());
	    sp.install(pSupport);
	    editors.put(sp,pSupport);
	}
	catch (java.lang.NoClassDefFoundError eX) {
	    System.err.println("Exception while initializing plugin '" + sp.getName() + "': " + eX);
	    eX.printStackTrace();
	}
        catch (Exception ex) {
	    System.err.println("Exception while initializing plugin '" + sp.getName() + "': " + ex);
	    ex.printStackTrace();
        }	
    }

    /**
     * Returns null for a null plugin or for a plugin with no stored PluginSupport.
     */
    public FeatureManager getFeatureManager(XMLEditorPlugIn plugin) {
	if (plugin == null)
	    return null;

	// get pluginsupport belonging to this plugin
	PluginSupport pSupport = (PluginSupport)editors.get(plugin);

	if (pSupport == null)
	    return null;

	return pSupport.getFeatureManager();
    }

    public void createMenus(JMenu menu) {

        for(int i=0;i<plugins.size();i++) {

            XMLEditorPlugIn sp = ((XMLEditorPlugIn)plugins.elementAt(i));

            // Items are added in plugin order. If a plugin throws, the items it already added stay
            // in the menu and the next plugin is processed.
            try {
		Vector menuitems = sp.getMenuItems();
		if (menuitems != null) {
		    for (int j=0;j<menuitems.size();j++) {
			JMenuItem mi = (JMenuItem)menuitems.elementAt(j);
			menu.add(mi);
		    }
		}
            }
            catch (Exception ex) {
                System.err.println("Exception while fetching menus from plugin '" + sp.getName() + "': " + ex);
            }
        }
    }

    /**
     * Update ui.
     */
    public void updatePluginsUI() {

        for(int i=0;i<plugins.size();i++) {
	    XMLEditorPlugIn sp = ((XMLEditorPlugIn)plugins.elementAt(i));
	    try {
		sp.rebuildUI();
	    }
	    catch (Exception ex) {
		System.err.println("Exception while updating UI of plugin '" + sp.getName() + "': " + ex);
	    }
	}
    }

    /**
     * Locale has changed. Update the UI.
     */
    public void localeChanged( LocaleEvent evt )
    {
        Locale locale = evt.getLocale();

        for(int i=0;i<plugins.size();i++) {
	    XMLEditorPlugIn sp = ((XMLEditorPlugIn)plugins.elementAt(i));
	    try {
		sp.localeChanged(locale);
	    }
	    catch (Exception ex) {
		System.err.println("Exception while firing localeChanged on plugin '" + sp.getName() + "': " + ex);
	    }
	}
    }

    /**
     * Tell all plugins there's gonna be a change in the Look and Feel
     */
    public void beforeLAFAction() {
        for(int i=0;i<plugins.size();i++) {
	    XMLEditorPlugIn sp = ((XMLEditorPlugIn)plugins.elementAt(i));
	    try {
		sp.beforeLAFAction();
	    }
	    catch (Exception ex) {
		System.err.println("Exception while calling beforeLAFAction on plugin '" + sp.getName() + "': " + ex);
	    }
	}
    }

    /**
     * Tell all plugins the Look and Feel has been Set
     */
    public void afterLAFAction() {
        for(int i=0;i<plugins.size();i++) {
	    XMLEditorPlugIn sp = ((XMLEditorPlugIn)plugins.elementAt(i));
	    try {
		sp.afterLAFAction();
	    }
	    catch (Exception ex) {
		System.err.println("Exception while calling afterLAFAction on plugin '" + sp.getName() + "': " + ex);
	    }
	}
    }

    public boolean isPluginViewInstalled( String name ) {
        return pluginViews.isInstalled( name );
    }

    public PluginViews getPluginViews() {
        return pluginViews;
    }

    public SPPluginViews getSPPluginViews() {
        return sppluginViews;
    }

    public PlugInLoader getXMLEditorPlugins() {
        return editorPlugins;
    }

    public void registerPluginsFromPluginsDirs(String plugindirs,
                                               String disabledPluginsString) {
	
	// just to make sure...
        pluginsEnabledStates.clear();
	// Disabled names are separated by whitespace; for example, "a b" stores false for a and b, and
	// every other name stays enabled by default.
	if (disabledPluginsString != null && disabledPluginsString.length() > 0) {
            StringTokenizer st = new StringTokenizer(disabledPluginsString);
            String plugin;
            while (st.hasMoreTokens()) {
                plugin = st.nextToken();
                pluginsEnabledStates.put(plugin,Boolean.FALSE);
            }
        }


	// Old plugins are uninstalled and all registries reset before the empty-directory check, so a
	// null or empty directory list leaves no plugins loaded.
	deInstallXMLEditorPlugIns();	
	deregisterPlugins();
	if (plugindirs == null || plugindirs.length() == 0)
	    return;

	Vector/*<String>*/ paths = FileToUrl.splitPaths(plugindirs);

        // An IllegalArgumentException ends the directory loop, so later directories are not
        // registered. Instantiation still runs for whatever was registered.
        try {
	    Enumeration e = paths.elements();
	    while (e.hasMoreElements()) {
		String path = (String)e.nextElement();
		if (DEBUG)
		    System.err.println("Inspecting " + path);
		registerPluginsFromPluginsDir(path);
	    }	    
        }
	catch (IllegalArgumentException e) {
            // could happen if a plugin is invalid
            System.err.println(e);
            System.err.println("Probably caused by invalid plugin.\nPlease check all plugins in plugin directory.");
	}

	try {
	    // try and instantiate all storage plugins
	    instantiateStoragePlugins();
        }
        catch (IllegalArgumentException e) {
            // could happen if the installed Plugin is invalid
            System.err.println(e);
            System.err.println("Probably caused by incorrectly installed Plugin.\nPlease reinstall all plugins in the Preferences Dialog.");
	}

	return;
    }

    /**
     * Returns a default directory to look for plugins in.
     */
    public static String getDefaultPluginsDir() {
        String result;

        // assume by default the case that there is no jars/ prefix..
        result = "plugins";

        // The relative "plugins" directory is resolved against the jars system property only when
        // that path exists; otherwise "plugins" is returned unchanged.
        String jars = FileToUrl.getSystemProperty("jars");
        if (jars != null) {
           if (new File(jars).exists()) {
               System.err.println(jars + " exists");
               result = FileToUrl.resolvePath(jars,result);
           }
           else
               System.err.println(jars + " doesn't exist");
        }
        System.err.println("Using " + result + " as default plugins directory");
        return result;
    }

    /**
     * Adds a configuration context for every registered plugin configuration to the page group.
     */
    public void makePluginConfs(PageGroup pageGroup) {
        // Creates one ConfigurationContext per registered plugin, set to the plugin's own class
        // loader, the preferred locale and the editor frame.
        for (Enumeration e = pluginConfs.keys(); e.hasMoreElements();) {
            XMLEditorPlugIn plugin = (XMLEditorPlugIn)e.nextElement();
            PluginConf pluginConf = (PluginConf)pluginConfs.get(plugin);
            Properties properties = pluginConf.properties;
            PropertiesSource propertiesSource = pluginConf.propertiesSource;
            ResourcesSource resourcesSource = pluginConf.resourcesSource;
            ConfigurationContext cc = new ConfigurationContext(
                properties, propertiesSource, resourcesSource, 
                XMLEditor.getPreferredLocale(), editor.getFrame());
	    cc.setClassLoader(plugin.getClass().getClassLoader());
            ConfigurationHelper.addContext(pageGroup, cc);
        }
    }

    public void addPluginConf(XMLEditorPlugIn plugin, Properties properties,
                              PropertiesSource propertiesSource, ResourcesSource resourcesSource) {
        pluginConfs.put(plugin, new PluginConf(properties, propertiesSource, resourcesSource));
    }

    public void removePluginConf(XMLEditorPlugIn plugin) {
        pluginConfs.remove(plugin);
    }

    static class PluginConf {
        Properties properties;
        PropertiesSource propertiesSource;
        ResourcesSource resourcesSource;

        PluginConf(
            Properties properties, PropertiesSource propertiesSource, ResourcesSource resourcesSource) {
            this.properties = properties;
            this.propertiesSource = propertiesSource;
            this.resourcesSource = resourcesSource;
        }
    }

    /**
     * Receive events for settings changes.
     */
    public void propertyChange( PropertyChangeEvent evt ) {
    }

    /**
     * A directory is registered with pluginViews, then sppluginViews, then editorPlugins.
     */
    public void registerPluginsFromPluginsDir( String pluginsDir ) {
	pluginViews.registerFromDir (pluginsDir);
        sppluginViews.registerFromDir (pluginsDir);
	editorPlugins.registerFromDir (pluginsDir);
    }

    public void deregisterPlugins() {
	pluginViews.reset();
        sppluginViews.reset();
	editorPlugins.reset();
    }

    public void notifyPlugin(XMLEditorPlugIn plugin, int notification) {

        PluginSupport.notifyPlugin(plugin, notification);

    }

    // set when a plugin overrides the look and feel
    boolean pluginOverridesLaf = false;

    /**
     * This flag is only ever set to true; nothing in this class clears it.
     */
    public void pluginOverridesLAF() {
        pluginOverridesLaf = true;
    }

    public boolean isPluginOverridingLAF() {
        return pluginOverridesLaf;
    }

    /**
     * A name with no stored state counts as enabled.
     */
    public boolean isPluginEnabled(Object plugin) {
        Boolean r = (Boolean)pluginsEnabledStates.get(plugin);
        if (r != null)
            return r.booleanValue();
        return true;
    }

    public void setPluginEnabled(Object plugin,boolean state) {
        pluginsEnabledStates.put(plugin,state?Boolean.TRUE:Boolean.FALSE);
    }

    /**
     * Builds the space-separated list of disabled names in the format
     * registerPluginsFromPluginsDirs parses, then drops the trailing space. For example, a and b
     * disabled give "a b", in Hashtable order. The == test works because only the Boolean.TRUE and
     * Boolean.FALSE constants are ever stored.
     */
    public String getPluginEnabledPropertyString() {
        StringBuffer result = new StringBuffer();
        for (Enumeration keys = pluginsEnabledStates.keys(); keys.hasMoreElements() ;) {
            String plugin = (String)keys.nextElement();
            if ((Boolean)pluginsEnabledStates.get(plugin)==Boolean.FALSE) {
                result.append(plugin);
                result.append(" ");
            }
        }

        if (result.length() > 0)
            return result.substring(0,result.length()-1);
        else
            return "";
    }
}
