package com.zalbenix.xmleditor.utils;

import com.zalbenix.dialogs.panels.PropertyPanel;
import com.zalbenix.text.spellingchecker.SpellingSettings;
import com.zalbenix.utils.ClassLoaderUtils;
import com.zalbenix.utils.FileToUrl;
import com.zalbenix.utils.Settings;
import com.zalbenix.xml.catalog.CatalogRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Settings used within the XMLEditor application. Every possible setting should
 * be defined here as a constant and registered with the Settings class
 * handling these setting key/value pairs.
 *
 */
public class XmlEditorSettings extends Settings {
    private static XmlEditorSettings sharedInstance = null;
    /**
     * Used only for the old home-directory location. The new location comes from
     * FileToUrl.getSettingsDir.
     */
    private static String FILE_SEPARATOR = System.getProperty("file.separator");

    // Key binding groups
    public static final String XMLEDITOR_INI_BINDINGS_GENERAL_ACTIONS = "generalActions";
    public static final String XMLEDITOR_INI_BINDINGS_PANE_ACTIONS = "paneActions";
    public static final String XMLEDITOR_INI_BINDINGS_TREE_ACTIONS = "treeActions";

    // Defaults for printing the tree as XML
    public static final String DEFAULT_XML_WHITESPACES_TYPE = "indent";
    /**
     * These defaults are Strings because processProperties stores them in the same slot as a
     * stored String value.
     */
    public static final String DEFAULT_XML_WHITESPACES_AMOUNT = "2";
    public static final String DEFAULT_XML_MAXLINELENGTH = "0";

    /**
     * Returns the singleton instance for this class.
     *
     * @return The shared instance of the XmlEditorSettings.
     */
    public static XmlEditorSettings instance() {
        // Alias of getInstance(); both return the same shared object.
        return getInstance();
    }

    /**
     * Returns the singleton instance for this class, creating it on first use.
     *
     * @return The shared instance of the XmlEditorSettings.
     */
    public static XmlEditorSettings getInstance() {
        // Created on the first call; every later call returns the same object.
        if (sharedInstance==null)
            sharedInstance = new XmlEditorSettings();
        return sharedInstance;
    }

    /**
     * Reads the configuration data from the ini file, and updates the properties variable in the
     * parent class accordingly. An ini file found at the old location is moved to the new one;
     * if there is no ini file at all, default values are used.
     */
    public void loadProperties() {
        // The new settings directory is tried first. Only a missing file there
        // (FileNotFoundException) triggers migration from the home directory; any other
        // IOException skips migration and falls back to defaults.
        String fileName = getPropertiesFile();
        try {
            loadProperties(fileName);
        } catch (FileNotFoundException fnfe) {
            //Check if an ini file exists in the home directory and move it
            // to the new location (if possible)
            String oldFileName = getOldPropertiesFile();
            File oldFile = new File(oldFileName);
            // An old file that exists but cannot be read is treated like a missing one, and
            // defaults are used.
            if (oldFile.exists() && oldFile.canRead()) {
                System.err.println("INI File: " + oldFileName);
                try {
                    // Load the properties from the old file
                    loadProperties(new FileInputStream(oldFile));
                } catch (FileNotFoundException fnfeOld) {
                    // If opening the old file fails here, the error is printed and the save below
                    // still runs.
                    System.err.println("Exception while loading properties " + fnfeOld);
                }
                // And save them to the new file
                try {
                    // Saving goes to fileName, the new location. The old file is deleted right
                    // after this call returns.
                    saveProperties(fileName, Resources.getResourceString("Title"));
                    // The settings have been written to the new location, remove the old file
                    oldFile.delete();
                    System.err.println("INI File moved to: " + fileName);
                } catch (Exception e) {
                    System.err.println("Exception while saving settings: " + e.getMessage());
                }
            }
            else {
                defaultProperties();
                System.err.println("INI File not found, using defaults.");
            }
        } catch (IOException ioe) {
            defaultProperties();
            System.err.println("INI File not found, using defaults.");
        }
    }

    /**
     * Internal method to determine the properties file location for this platform.
     * The returned filename is not checked for any correctness, so may point to a
     * non-existing file, for example.
     *
     * @return The full filename of the xmleditor ini file.
     */
    public static String getPropertiesFile() {
        String fileName = "";
        String theDir = "";

        try {
            // First, get the XMLEditor ini file
            theDir = FileToUrl.getSettingsDir("morphon");
            // The settings directory is concatenated directly with the file name, so it is
            // expected to end in a separator; getOldPropertiesFile appends FILE_SEPARATOR itself.
            fileName = theDir + Resources.getResourceString("init_filename");
        } catch (Exception e) {
            System.err.println("Exception in getPropertiesFile(): ini files will be saved in the current directory.");
            e.printStackTrace();
            fileName = Resources.getResourceString("init_filename");
        }
        return(fileName);
    }

    /**
     * Internal method to determine the old properties file location (<user.home>) for this
     * platform. The returned filename is not checked for any correctness, so may point
     * to a non-existing file, for example.
     *
     * @return The full filename of the xmleditor ini file.
     */
    public static String getOldPropertiesFile() {
        String fileName = "";
        String theDir = "";

        try {
            // First, get the XMLEditor ini file
            theDir = System.getProperty("user.home") + FILE_SEPARATOR;
            fileName = theDir + Resources.getResourceString("init_filename");
        } catch (Exception e) {
            System.err.println("Exception in getOldPropertiesFile(): ini files will be saved in the current directory.");
            e.printStackTrace();
        }
        return(fileName);
    }

    /**
     * Saves the configuration data in the properties to the ini file.
     *
     */
    public void saveProperties() {
        String fileName = getPropertiesFile();
        // The resource string "Title" is passed as the header for the saved file.
        String header = Resources.getResourceString("Title");

        try {
            saveProperties(fileName, header);
        } catch (IOException ioe) {
            System.err.println("Could not save INI File: " + ioe);
        }
    }

    /**
     * Applies standard default values to all settings used within XMLEditor that
     * are not set yet, and validates some of the stored values.
     */
    protected void processProperties()
    {
        String strValue = this.properties.getString(XMLEDITOR_INI_HEIGHT);
        int height = 600;
        if (strValue != null) {
            // Parsed without a catch: a non-numeric stored height throws NumberFormatException out
            // of processProperties, and the remaining settings are not processed. Width and both
            // split positions below behave the same way.
            height = Integer.parseInt(strValue);
        }
        setProperty(XMLEDITOR_INI_HEIGHT, new Integer(height));

        strValue = this.properties.getString(XMLEDITOR_INI_MAXNUM_RECENTLY_USED);
        int numLastUsed = DEFAULT_MAXNUM_RECENTLY_USED;
        if (strValue != null) {
            // The stored count is reduced modulo MAXNUM_RECENTLY_USED, not clamped, so 150 becomes
            // 50 and 100 becomes 0, while a negative value keeps its sign (-3 stays -3). A
            // non-numeric value throws NumberFormatException out of this method.
            numLastUsed = (Integer.parseInt(strValue) % MAXNUM_RECENTLY_USED);
        }
        setProperty(XMLEDITOR_INI_MAXNUM_RECENTLY_USED, new Integer(numLastUsed));

        strValue = this.properties.getString(XMLEDITOR_INI_WIDTH);
        int width = 500;
        if (strValue != null) {
            width = Integer.parseInt(strValue);
        }
        setProperty(XMLEDITOR_INI_WIDTH, new Integer(width));

        strValue = this.properties.getString(XMLEDITOR_INI_HOR_SPLIT);
        int hor_split = 100;
        if (strValue !=null ) {
            hor_split = Integer.parseInt(strValue);
        }
        setProperty(XMLEDITOR_INI_HOR_SPLIT, new Integer(hor_split));

        strValue = this.properties.getString(XMLEDITOR_INI_VER_SPLIT);
        int ver_split = 200;
        if (strValue !=null ) {
            ver_split = Integer.parseInt(strValue);
        }
        setProperty(XMLEDITOR_INI_VER_SPLIT, new Integer(ver_split));

        // Tree visibility
        initBoolean(XMLEDITOR_INI_TREE_VISIBLE, Settings.TRUE);


        // Borders
        initString(XMLEDITOR_INI_BORDER, XMLEDITOR_INI_BORDER_NOTAGS);


        // Browser used to show links
        strValue = this.properties.getString(XMLEDITOR_INI_BROWSER);
        if (strValue != null) {
            // Only the external and command browsers are kept as stored; any other value, or none,
            // selects the internal browser.
            if (strValue.equals(XMLEDITOR_INI_EXTERNALBROWSER))
                setProperty(XMLEDITOR_INI_BROWSER, XMLEDITOR_INI_EXTERNALBROWSER);
            else if (strValue.equals(XMLEDITOR_INI_COMMANDBROWSER))
                setProperty(XMLEDITOR_INI_BROWSER, XMLEDITOR_INI_COMMANDBROWSER);
            else
                setProperty(XMLEDITOR_INI_BROWSER, XMLEDITOR_INI_INTERNALBROWSER);
        }
        else setProperty(XMLEDITOR_INI_BROWSER, XMLEDITOR_INI_INTERNALBROWSER);


        // XSLT default processor
        strValue = this.properties.getString(XMLEDITOR_INI_XSLTPROCESSOR);
        if (strValue != null) {
            // Only the JAXP value is kept; anything else, including an absent key, selects Saxon.
            if (strValue.equals(XMLEDITOR_INI_JAXPXSLT)) {
                setProperty(XMLEDITOR_INI_XSLTPROCESSOR, XMLEDITOR_INI_JAXPXSLT);
            } else {
                setProperty(XMLEDITOR_INI_XSLTPROCESSOR, XMLEDITOR_INI_SAXONXSLT);
            }
        } else {
            setProperty(XMLEDITOR_INI_XSLTPROCESSOR, XMLEDITOR_INI_SAXONXSLT);
        }

        // No default here: when the key is absent, nothing is written. The same holds for the look
        // and feel and the disabled plugins below.
        strValue = this.properties.getString(XMLEDITOR_INI_XSLT_TMPDIR);
        if (strValue != null) {
            setProperty(XMLEDITOR_INI_XSLT_TMPDIR, strValue);
        }


        // Warnings
        initBoolean(XMLEDITOR_INI_SHOW_PARSER_WARNING, Settings.TRUE);
        initBoolean(XMLEDITOR_INI_SHOW_INVALIDLOCATIONS_WARNING, Settings.TRUE);


        //Font for an Element Name (in the tree)
        strValue = this.properties.getString(XMLEDITOR_INI_ELEMENTNAME_FONTFAMILY);
        if (strValue != null) {
            setProperty(XMLEDITOR_INI_ELEMENTNAME_FONTFAMILY, strValue);
        } else {
            setProperty(XMLEDITOR_INI_ELEMENTNAME_FONTFAMILY, DEFAULT_ELEMENTNAME_FONTFAMILY);
        }

        //The Size of a Element Name (in the tree)
        strValue = this.properties.getString(XMLEDITOR_INI_ELEMENTNAME_FONTSIZE);
        if (strValue != null) {
            setProperty(XMLEDITOR_INI_ELEMENTNAME_FONTSIZE, strValue);
        } else {
            setProperty(XMLEDITOR_INI_ELEMENTNAME_FONTSIZE, DEFAULT_ELEMENTNAME_FONTSIZE);
        }

        //The mechanism to  show elements in the dialog
        strValue = this.properties.getString(XMLEDITOR_INI_CHOOSEELEMENTWIDGET);
        // Only the menu value survives; every other value, or none, selects the dialog.
        if ((strValue != null) && (strValue.equals(XMLEDITOR_INI_CHOOSEELEMENTMENU))) {
            setProperty(XMLEDITOR_INI_CHOOSEELEMENTWIDGET, XMLEDITOR_INI_CHOOSEELEMENTMENU);
         } else {
            setProperty(XMLEDITOR_INI_CHOOSEELEMENTWIDGET, XMLEDITOR_INI_CHOOSEELEMENTDIALOG);
        }

        //The mechanism to print the tree
        strValue = this.properties.getString(XMLEDITOR_INI_XML_WHITESPACES_TYPE);
        if (strValue != null) {
            setProperty(XMLEDITOR_INI_XML_WHITESPACES_TYPE, strValue);
         } else {
            setProperty(XMLEDITOR_INI_XML_WHITESPACES_TYPE, DEFAULT_XML_WHITESPACES_TYPE);
        }
        strValue = this.properties.getString(XMLEDITOR_INI_XML_WHITESPACES_AMOUNT);
        if (strValue != null) {
            setProperty(XMLEDITOR_INI_XML_WHITESPACES_AMOUNT, strValue);
         } else {
            setProperty(XMLEDITOR_INI_XML_WHITESPACES_AMOUNT, DEFAULT_XML_WHITESPACES_AMOUNT);
        }

        strValue = this.properties.getString(XMLEDITOR_INI_XML_MAXLINELENGTH);
        if (strValue != null) {
            setProperty(XMLEDITOR_INI_XML_MAXLINELENGTH, strValue);
         } else {
            setProperty(XMLEDITOR_INI_XML_MAXLINELENGTH, DEFAULT_XML_MAXLINELENGTH);
        }

        //whether the TreeView has to be shown without whitespaces
        initBoolean(XMLEDITOR_INI_TREEWS, Settings.FALSE);

        initBoolean(XMLEDITOR_INI_TREETEXT, Settings.FALSE);
        boolean stylesheetPIAutoUpdateValue = true;
        strValue = this.properties.getString(XMLEDITOR_INI_STYLESHEETPI_AUTO_UPDATE);
        if (strValue != null) {
            // Only the exact string "true" turns the update on; any other stored value, including
            // "TRUE", turns it off. An absent key leaves it on.
            stylesheetPIAutoUpdateValue = strValue.equals("true");
        }
        setBooleanProperty(XMLEDITOR_INI_STYLESHEETPI_AUTO_UPDATE, stylesheetPIAutoUpdateValue);

        // Specifies whether URL's read from a file or URL and inserted in
        // another file (e.g. in an xml:base attribute) are relative to the
        // directory in which the file with that URL is. 0 is relative,
        // 1 is absolute, 2 leaves them as they are.
        initInt(XMLEDITOR_INI_RELATIVE_SYSTEMIDS, this.properties.getString(XMLEDITOR_INI_RELATIVE_SYSTEMIDS), XMLEDITOR_INI_RELATIVE_SYSTEMIDS_LEAVEASIS);

        //returns  which parser to use
        strValue = this.properties.getString(XMLEDITOR_INI_PARSER_TO_USE);
        // A stored parser is kept as its String, while the default is stored as the int
        // DEFAULT_PARSER.
        if (strValue != null) {
            setProperty(XMLEDITOR_INI_PARSER_TO_USE, strValue);
        }
        else setProperty(XMLEDITOR_INI_PARSER_TO_USE, DEFAULT_PARSER);

        //whether the TreeView has to be shown whith fragments when it is possible
        initBoolean(XMLEDITOR_INI_TREETEXTFRAGMENT, Settings.FALSE);

        // Keep the document valid
        initBoolean(XMLEDITOR_INI_XML_KEEPVALID, Settings.TRUE);

        // Should the tree icons be visible?
        initBoolean(XMLEDITOR_INI_TREEICONSVISIBLE, Settings.TRUE);

        // 'Printing' a document properties (where printing is writing XML to the
        // file or whereever this ini file is asked to write.
        initBoolean(XMLEDITOR_INI_XML_PRINT_FIXED_ATTRIBUTES, DEFAULT_XML_PRINT_FIXED_ATTRIBUTES);
        // This key has no constant in this class; any reader must spell the literal identically.
        initBoolean("xmleditor.ini.xml.print.empty.tags", Settings.TRUE);
        initBoolean(XMLEDITOR_INI_XML_PRINT_ATTRIBUTES_SORTED, DEFAULT_XML_PRINT_ATTRIBUTES_SORTED);
        initBoolean(XMLEDITOR_INI_XML_PRINT_DEFAULTVALUES_ATTRIBUTES, DEFAULT_XML_PRINT_DEFAULTVALUES_ATTRIBUTES);

        // Show attribute dialog properties
        initBoolean("xmleditor.ini.showattributes.showfixedattributes", DEFAULT_INI_SHOWATTRIBUTES_SHOWFIXEDATTRIBUTES);
        initBoolean("xmleditor.ini.showattributes.autocommit", DEFAULT_INI_SHOWATTRIBUTES_AUTOCOMMIT);
        // The key is this literal upper-case text, not the value of a constant, so readers of the
        // threshold must use exactly the same string. The default threshold is 10.
        initInt ("XMLEDITOR_INI_SHOWATTRIBUTES_SHOWLISTDIALOGTHRESHOLD", this.properties.getString("XMLEDITOR_INI_SHOWATTRIBUTES_SHOWLISTDIALOGTHRESHOLD"), 10);


        // Centering the TreeTextNode the TextView
        initBoolean(XMLEDITOR_INI_CENTERINGCURSOR, Settings.FALSE);

        initBoolean(XMLEDITOR_INI_X_COPY, Settings.FALSE);
        //Anti aliassing..
        if (ClassLoaderUtils.supportsAdvancedGraphics()) {
            setProperty(XMLEDITOR_INI_USE_AA, Settings.TRUE);
        } else initBoolean(XMLEDITOR_INI_USE_AA, Settings.FALSE);
        // Check for whether it is the first time that this instance starts up and
        // give the graphics caching setting a sensible value
        Object o = this.properties.getValue(FIRST_TIME_FOR_CACHING_GRAPHICS);
        if (o == null) {
            // First time, so
            setProperty(FIRST_TIME_FOR_CACHING_GRAPHICS, Settings.TRUE);
        } else {
            setProperty(FIRST_TIME_FOR_CACHING_GRAPHICS, Settings.FALSE);
        }
        if (ClassLoaderUtils.supportsAdvancedGraphics()) {
            // Reads the flag written just above, so the two blocks must stay in this order. On the
            // first run caching is forced on; after that the stored choice is kept and TRUE
            // applies only when nothing is stored.
            if (getPropertyAsBoolean(FIRST_TIME_FOR_CACHING_GRAPHICS)) {
                // First time, so turn graphics caching on
                setProperty("xmleditor.ini.cache.graphics", Settings.TRUE);
            } else {
                initBoolean("xmleditor.ini.cache.graphics", Settings.TRUE);
            }
        } else initBoolean("xmleditor.ini.cache.graphics", Settings.FALSE);

        // Look and feel
        strValue = this.properties.getString(XMLEDITOR_INI_LAF);
        if (strValue != null) {
            setProperty(XMLEDITOR_INI_LAF, strValue);
        }
        initBoolean(THREEDELEMENTBORDER, Settings.FALSE);
        initBoolean(SHOWSPLASHSCREEN, Settings.TRUE);
        initBoolean(REMEMBER_POSITION, Settings.FALSE);

        // Validation catalog settings
        this.properties.putBoolean("xml.catalog.override", Settings.FALSE);
        strValue = this.properties.getString("xml.catalog.files");
        // The catalog file list is written back as stored. It must be in place before
        // CatalogRegistry.configure(this) below, which is handed this settings object.
        if (strValue != null) {
            // Overwrite with current
            this.properties.putString("xml.catalog.files", strValue);
        }

        // Configure the catalog registry from these settings
        CatalogRegistry.configure(this);

        // Dimensions for dialogs
        strValue = this.properties.getString(OPENDIAG_WIDTH);
        // The dialog sizes default to 0. Like the window size, they throw on a non-numeric stored
        // value.
        int opendiagWidth = 0;
        if (strValue != null) {
            opendiagWidth = Integer.parseInt(strValue);
        }
        setProperty(OPENDIAG_WIDTH, new Integer(opendiagWidth));

        strValue = this.properties.getString(OPENDIAG_HEIGHT);
        int opendiagHeight = 0;
        if (strValue != null) {
            opendiagHeight = Integer.parseInt(strValue);
        }
        setProperty(OPENDIAG_HEIGHT, new Integer(opendiagHeight));


        strValue = this.properties.getString(SAVEDIAG_WIDTH);
        int savediagWidth = 0;
        if (strValue != null) {
            savediagWidth = Integer.parseInt(strValue);
        }
        setProperty(SAVEDIAG_WIDTH, new Integer(savediagWidth));

        strValue = this.properties.getString(SAVEDIAG_HEIGHT);
        int savediagHeight = 0;
        if (strValue != null) {
            savediagHeight = Integer.parseInt(strValue);
        }
        setProperty(SAVEDIAG_HEIGHT, new Integer(savediagHeight));

        // the fix element wizard's size until it is resized (it is built empty, so its preferred
        // size would show only its buttons)
        setProperty("com.zalbenix.text.dialogs.fixelementwizard.width",
                new Integer(getPropertyAsInt("com.zalbenix.text.dialogs.fixelementwizard.width", 640)));
        setProperty("com.zalbenix.text.dialogs.fixelementwizard.height",
                new Integer(getPropertyAsInt("com.zalbenix.text.dialogs.fixelementwizard.height", 420)));


        // Socket timeouts, also published as system properties
        // com.zalbenix.net.http.SoTimeout
        Properties theSysProperties = System.getProperties();

        // Each timeout is kept in the settings and also copied into the JVM-wide system
        // properties, with "0" when unset, so the same value is visible through
        // System.getProperty.
        String soTimeout = getPropertyAsString("com.zalbenix.net.http.SoTimeout");
        if (soTimeout == null) soTimeout = "0";
        theSysProperties.put("com.zalbenix.net.http.SoTimeout", soTimeout);
        setProperty("com.zalbenix.net.http.SoTimeout", soTimeout);

        // com.zalbenix.net.ftp.SoTimeout
        soTimeout = getPropertyAsString("com.zalbenix.net.ftp.SoTimeout");
        if (soTimeout == null) soTimeout = "0";
        theSysProperties.put("com.zalbenix.net.ftp.SoTimeout", soTimeout);
        setProperty("com.zalbenix.net.ftp.SoTimeout", soTimeout);

        // entitybroker.ftp.passive
        String ftpPassive = getPropertyAsString("entitybroker.ftp.passive");
        if (ftpPassive != null) {
            // Only the exact lower-case "true" turns passive mode on; "TRUE" or "yes" stores
            // false. An absent key defaults to true.
            setBooleanProperty("entitybroker.ftp.passive", "true".equals(ftpPassive));
        }
        else setBooleanProperty("entitybroker.ftp.passive", true);

        // Property panel switch, off by default; when on, the panel
        // settings are also published as system properties
        initBoolean(PropertyPanel.XMLEDITOR_INI_XML_SYSTEM_OR_MODEL_SWITCH, Settings.FALSE);
        // The panel edges are published only while the switch is on; when it is off, neither the
        // system properties nor the stored panel values are touched here.
        if (getPropertyAsBoolean(PropertyPanel.XMLEDITOR_INI_XML_SYSTEM_OR_MODEL_SWITCH)) {
            // Fill into system properties
            String propValue = Boolean.TRUE.toString();
            System.getProperties().put(PropertyPanel.XMLEDITOR_INI_XML_SYSTEM_OR_MODEL_SWITCH, propValue);

            String propKey = PropertyPanel.XMLEDITOR_PROPERTYPANEL_WEST;
            strValue = this.properties.getString(propKey);
            if (strValue != null) {
                this.properties.putString(propKey, strValue);
                System.getProperties().put(propKey, strValue);
            }

            propKey = PropertyPanel.XMLEDITOR_PROPERTYPANEL_EAST;
            strValue = this.properties.getString(propKey);
            if (strValue != null) {
                setProperty(propKey, strValue);
                System.getProperties().put(propKey, strValue);
            }
        }

        // Column for sorting. -1 is default
        strValue = this.properties.getString("attributes.sorting.col");
        int sortCol = -1;
        if (strValue != null) {
            try {
                // A non-numeric stored column is ignored and -1 is kept, unlike the window sizes
                // above, whose parse errors propagate.
                sortCol = Integer.parseInt(strValue);
            } catch (Exception e) {
            }
        }
        setProperty("attributes.sorting.col", new Integer(sortCol));

        // Default is ascending order
        initBoolean("attributes.sorting.ascending", Settings.TRUE);
        // Only a true value is published. When the setting is false, any existing system property
        // of that name is left as it is.
        if (getPropertyAsBoolean("attributes.sorting.ascending")) {
            // Fill into system properties
            String propValue = Boolean.TRUE.toString();
            System.getProperties().put("attributes.sorting.ascending", propValue);
        }
        // Plugin directories
        strValue = this.properties.getString(PLUGINDIRS);
        if (strValue != null) {
            setProperty(PLUGINDIRS, strValue);
        } else setProperty(PLUGINDIRS, PluginManager.getDefaultPluginsDir());


        // Plugins that are disabled
        strValue = this.properties.getString(PLUGINS_DISABLED);
        if (strValue != null) {
            setProperty(PLUGINS_DISABLED, strValue);
        }


        // Debug settings
        initBoolean(SHOWDEBUGMENU, Settings.FALSE);


        // Performance tricks (or experiments...)
        initBoolean(DOUBLEBUFFERING, Settings.TRUE);

        // Backing stores are the default only where supported
        Boolean defaultBackingStore = Settings.FALSE;
        // Both backing stores share one default, which is TRUE only where advanced graphics are
        // supported.
        if (ClassLoaderUtils.supportsAdvancedGraphics()) {
            defaultBackingStore = Settings.TRUE;
        }
        initBoolean(BACKINGSTORE_TREE, defaultBackingStore);
        initBoolean(BACKINGSTORE_PANE, defaultBackingStore);


        // Do backup
        initBoolean(DOBACKUP, Settings.FALSE);
        strValue = this.properties.getString(EXTBACKUP);
        // A value made only of spaces counts as unset and becomes ".bak". Any other value is
        // stored untrimmed, so " bak " keeps its spaces.
        if ((strValue == null) || strValue.trim().equals("")) {
            strValue = ".bak";
        }
        setProperty(EXTBACKUP, strValue);

        // Automatic save mechanism
        initBoolean(AUTOSAVE, Settings.FALSE);
        // A null result from getInteger falls back to 10.
        Integer theIntValue = this.properties.getInteger(AUTOSAVE_TIME);
        if (theIntValue == null) {
            theIntValue = new Integer(10);
        }
        setProperty(AUTOSAVE_TIME, theIntValue);

        // Default endoflinetype in the tree
        theIntValue = this.properties.getInteger(ENDOFLINETYPE);
        // A null result falls back to end-of-line type 0.
        if (theIntValue == null) {
            theIntValue = new Integer(0);
        }
        setProperty(ENDOFLINETYPE, theIntValue);

        // Default (fall back) default CSS
        strValue = this.properties.getString(XMLEDITOR_INI_DEFAULT_CSS);
        setProperty(XMLEDITOR_INI_DEFAULT_CSS, strValue);
        // Use default CSS?
        initBoolean(XMLEDITOR_INI_USE_DEFAULT_CSS, Settings.FALSE);
        // Use it always, and only, even when pi's or xml:link attributes
        // are present?
        initBoolean(XMLEDITOR_INI_ALWAYS_DEFAULT_CSS, Settings.FALSE);
        // Should XMLEditor show a message when the pi's stylesheet
        // could not be loaded but the document has some other stylesheet
        // available?
        initBoolean(XMLEDITOR_INI_SHOW_LOAD_FALLBACK_CSS, Settings.TRUE);

        // Default (fall back) default document grammar
        strValue = this.properties.getString(XMLEDITOR_INI_DEFAULT_GRAMMAR);
        setProperty(XMLEDITOR_INI_DEFAULT_GRAMMAR, strValue);
        // Use default grammar?
        initBoolean(XMLEDITOR_INI_ALWAYS_DEFAULT_GRAMMAR, Settings.FALSE);
        initBoolean(XMLEDITOR_INI_USE_DEFAULT_GRAMMAR, Settings.FALSE);


        // Default CSS generation
        // Margin value for generated CSS (%)
        strValue = this.properties.getString(XMLEDITOR_INI_GENERATEDCSS_MARGIN_VALUE);
        if (strValue == null) {
            strValue = "5";
        }
        setProperty(XMLEDITOR_INI_GENERATEDCSS_MARGIN_VALUE, strValue);
        // PI color for generated CSS
        strValue = this.properties.getString(XMLEDITOR_INI_GENERATEDCSS_PICOLOR_VALUE);
        if (strValue == null) {
            strValue = "red";
        }
        setProperty(XMLEDITOR_INI_GENERATEDCSS_PICOLOR_VALUE, strValue);
        // Comment color value for generated CSS
        strValue = this.properties.getString(XMLEDITOR_INI_GENERATEDCSS_COMMENTCOLOR_VALUE);
        if (strValue == null) {
            strValue = "navy";
        }
        setProperty(XMLEDITOR_INI_GENERATEDCSS_COMMENTCOLOR_VALUE, strValue);
        // Comment before tag value for generated CSS
        strValue = this.properties.getString(XMLEDITOR_INI_GENERATEDCSS_COMMENTBEFORE_VALUE);
        if (strValue == null) {
            strValue = "<!--";
        }
        setProperty(XMLEDITOR_INI_GENERATEDCSS_COMMENTBEFORE_VALUE, strValue);
        // Comment after tag value for generated CSS
        strValue = this.properties.getString(XMLEDITOR_INI_GENERATEDCSS_COMMENTAFTER_VALUE);
        if (strValue == null) {
            strValue = "-->";
        }
        setProperty(XMLEDITOR_INI_GENERATEDCSS_COMMENTAFTER_VALUE, strValue);
        initString("xmleditor.ini.generatedcss.whitespace", "xmleditor.ini.generatedcss.whitespace.pre");

        // Display configuration
        strValue = this.properties.getString(XMLEDITOR_DISPLAY_ASSOC);
        boolean tempBoolean = true;
        if (strValue != null) {
            // Boolean(String) ignores case, so "TRUE" also yields true here, unlike the exact
            // matches used for the stylesheet PI and passive FTP settings. An absent key gives
            // true.
            tempBoolean = (new Boolean(strValue)).booleanValue();
        }
        setProperty(XMLEDITOR_DISPLAY_ASSOC, new Boolean(tempBoolean));

        strValue = this.properties.getString(XMLEDITOR_DISPLAY_CONFIGURATION);
        int tempInt = 1;
        if (strValue != null) {
            try {
                // A non-numeric value is ignored and the default of 1 is kept.
                tempInt = Integer.parseInt(strValue);
            } catch (Exception e) {
            }
        }
        setProperty(XMLEDITOR_DISPLAY_CONFIGURATION, new Integer(tempInt));

        // Split pane settings
        // (horizontal)
        strValue = this.properties.getString(XMLEDITOR_INI_HOR_SPLIT2);
        // The later split positions default to fractions of the window size, so this block must
        // stay after height and width are stored above. With the default height of 600 this gives
        // 300; the cast truncates, so a height of 601 also gives 300.
        tempInt = (int)(getPropertyAsInt(XMLEDITOR_INI_HEIGHT)*0.5);
        if (strValue !=null ) {
            tempInt = Integer.parseInt(strValue);
        }
        setProperty(XMLEDITOR_INI_HOR_SPLIT2, new Integer(tempInt));
        // (vertical)
        strValue = this.properties.getString(XMLEDITOR_INI_VER_SPLIT2);
        // Ten percent of the stored width: 500 gives 50, and 505 also gives 50 after truncation.
        tempInt = (int)(getPropertyAsInt(XMLEDITOR_INI_WIDTH)*0.1);
        if (strValue !=null ) {
            tempInt = Integer.parseInt(strValue);
        }
        setProperty(XMLEDITOR_INI_VER_SPLIT2, new Integer(tempInt));
        // (horizontal 1)
        strValue = this.properties.getString(XMLEDITOR_INI_HOR_SPLIT3);
        tempInt = (int)(getPropertyAsInt(XMLEDITOR_INI_HEIGHT)*0.5);
        if (strValue !=null ) {
            tempInt = Integer.parseInt(strValue);
        }
        setProperty(XMLEDITOR_INI_HOR_SPLIT3, new Integer(tempInt));
        // (horizontal 2-1)
        strValue = this.properties.getString(XMLEDITOR_INI_VER_SPLIT3_1);
        tempInt = (int)(getPropertyAsInt(XMLEDITOR_INI_WIDTH)*0.1);
        if (strValue !=null ) {
            tempInt = Integer.parseInt(strValue);
        }
        setProperty(XMLEDITOR_INI_VER_SPLIT3_1, new Integer(tempInt));
        // (horizontal 2-2)
        strValue = this.properties.getString(XMLEDITOR_INI_VER_SPLIT3_2);
        // Half of the stored width: 500 gives 250.
        tempInt = (int)(getPropertyAsInt(XMLEDITOR_INI_WIDTH)*0.5);
        if (strValue !=null ) {
            tempInt = Integer.parseInt(strValue);
        }
        setProperty(XMLEDITOR_INI_VER_SPLIT3_2, new Integer(tempInt));
        // (vertical 1)
        strValue = this.properties.getString(XMLEDITOR_INI_HOR_SPLIT4);
        tempInt = (int)(getPropertyAsInt(XMLEDITOR_INI_WIDTH)*0.5);
        if (strValue !=null ) {
            tempInt = Integer.parseInt(strValue);
        }
        setProperty(XMLEDITOR_INI_HOR_SPLIT4, new Integer(tempInt));
        // (vertical 2-1)
        strValue = this.properties.getString(XMLEDITOR_INI_VER_SPLIT4_1);
        tempInt = (int)(getPropertyAsInt(XMLEDITOR_INI_WIDTH)*0.1);
        if (strValue !=null ) {
            tempInt = Integer.parseInt(strValue);
        }
        setProperty(XMLEDITOR_INI_VER_SPLIT4_1, new Integer(tempInt));
        // (vertical 2-2)
        strValue = this.properties.getString(XMLEDITOR_INI_VER_SPLIT4_2);
        // Half of the stored height: 600 gives 300.
        tempInt = (int)(getPropertyAsInt(XMLEDITOR_INI_HEIGHT)*0.5);
        if (strValue !=null ) {
            tempInt = Integer.parseInt(strValue);
        }
        setProperty(XMLEDITOR_INI_VER_SPLIT4_2, new Integer(tempInt));


        // Position of XMLEditor on screen
        theIntValue = this.properties.getInteger(XMLEDITOR_X);
        // Both screen coordinates default to -1 when no integer is stored.
        if (theIntValue == null) {
            theIntValue = new Integer(-1);
        }
        setProperty(XMLEDITOR_X, theIntValue);
        theIntValue = this.properties.getInteger(XMLEDITOR_Y);
        if (theIntValue == null) {
            theIntValue = new Integer(-1);
        }
        setProperty(XMLEDITOR_Y, theIntValue);

        // Check content dirty mechanism
        strValue = this.properties.getString(SAVEDOC_CHECK_DIRTY_PROPERTY);
        if (strValue == null) {
            strValue = SAVEDOC_CHECK_DIRTY_FORCE;
        }
        setProperty(SAVEDOC_CHECK_DIRTY_PROPERTY, strValue);

        // Show line number only once in the source context dialog?
        initBoolean("sourcecontext.show.linenumber.only.once", Settings.FALSE);

        // Let the spelling checker set up its own settings
        SpellingSettings.init(this);

        // Show memory use in title bar?
        initBoolean(SHOW_MEMORY_USE, Settings.FALSE);

        // Keep folding in sync?
        initBoolean(XMLEDITOR_INI_FOLDING_KEEPSYNCH, Settings.FALSE);

        // Start folded unless a valid choice has been stored
        strValue = this.properties.getString(XMLEDITOR_INI_FOLDING_START);
        // Any value other than the two known constants, including null, is replaced by FOLDED. A
        // valid stored value is left as it is.
        if (!XMLEDITOR_INI_FOLDING_START_FOLDED.equals(strValue) &&
                !XMLEDITOR_INI_FOLDING_START_UNFOLDED.equals(strValue)) {
            setProperty(XMLEDITOR_INI_FOLDING_START, XMLEDITOR_INI_FOLDING_START_FOLDED);
        }

        // Filters related settings in the global Preferences dialog.
        initString("morphon.ini.filters.url", "examples/filters/filters.xml");
        initBoolean("morphon.ini.filters.combo", Settings.TRUE);
        initString("morphon.ini.filters.current.name", "");

        // Font family for source view
        initString("xmleditor.ini.sourceview.fontfamily", "Monospaced");
        // Font size for source view
        initInt("xmleditor.ini.sourceview.fontsize", 12);

        // Show the action tool tips in the pane?
        initBoolean("xmleditorpane.show.tooltips", Settings.TRUE);

        // Maximum number of items in a scrollable menu
        initInt("scrollablemenu.maximum.numberof.items", 0);
    }

    /**
     * Default value for printing attributes
     */
    public static final Boolean DEFAULT_XML_PRINT_FIXED_ATTRIBUTES = Boolean.TRUE;
    public static final Boolean DEFAULT_XML_PRINT_ATTRIBUTES_SORTED = Boolean.TRUE;
    public static final Boolean DEFAULT_XML_PRINT_DEFAULTVALUES_ATTRIBUTES = Boolean.FALSE;

    /**
     * Default value for show attribute dialog parameters
     */
    public static final Boolean DEFAULT_INI_SHOWATTRIBUTES_SHOWFIXEDATTRIBUTES = Boolean.FALSE;
    public static final Boolean DEFAULT_INI_SHOWATTRIBUTES_AUTOCOMMIT = Boolean.FALSE;

    /**
     * The type of whitespaces used to print elements
     */
    public static final String XMLEDITOR_INI_XML_WHITESPACES_TYPE = "xmleditor.ini.xml.whitespaces.type";
    public static final String XMLEDITOR_INI_XML_WHITESPACES_AMOUNT = "xmleditor.ini.xml.whitespaces.amount";
    public static final String XMLEDITOR_INI_XML_MAXLINELENGTH = "xmleditor.ini.xml.maxlinelength";

    /**
     * Attribute printing property names
     */
    public static final String XMLEDITOR_INI_XML_PRINT_FIXED_ATTRIBUTES = "xmleditor.ini.xml.print.fixed.attributes";
    public static final String XMLEDITOR_INI_XML_PRINT_ATTRIBUTES_SORTED = "xmleditor.ini.xml.print.attributes.sorted";
    public static final String XMLEDITOR_INI_XML_PRINT_DEFAULTVALUES_ATTRIBUTES = "xmleditor.ini.xml.print.defaultvalues.attributes";

    /**
     * The ini key of the setting that auto updates the stylesheet PI.
     */
    public static final String XMLEDITOR_INI_STYLESHEETPI_AUTO_UPDATE = "xmleditor.ini.stylesheetpi.autoupdate";

    /**
     * The ini key of the setting that controls the saving of URLs (relative vs. absolute)
     */
    public static final String XMLEDITOR_INI_RELATIVE_SYSTEMIDS = "xmleditor.ini.relative.systemids";
    /**
     * Values for XMLEDITOR_INI_RELATIVE_SYSTEMIDS. processProperties defaults to LEAVEASIS (2).
     */
    public final static int XMLEDITOR_INI_RELATIVE_SYSTEMIDS_RELATIVE = 0;
    public final static int XMLEDITOR_INI_RELATIVE_SYSTEMIDS_ABSOLUTE = 1;
    public final static int XMLEDITOR_INI_RELATIVE_SYSTEMIDS_LEAVEASIS = 2;
    public final static int XMLEDITOR_INI_RELATIVE_SYSTEMIDS_PATH = 3;


    /**
     * The default value of the stored last used files
     */
    public final static int DEFAULT_MAXNUM_RECENTLY_USED = 5;

    /**
     * The maximum number of stored last used files
     */
    public final static int MAXNUM_RECENTLY_USED = 100;  // used modulo

    /**
     * Default font family for an Element Name (in the tree)
     */
    public final static String DEFAULT_ELEMENTNAME_FONTFAMILY = "System";

    /**
     * Default font size for an Element Name (in the tree)
     */
    public final static String DEFAULT_ELEMENTNAME_FONTSIZE = "8";

    /**
     * Ini setting values for specifying the parser to chose from
     */
    public final static int XMLEDITOR_PARSER_XERCES = 1;
    public final static int XMLEDITOR_PARSER_XERCES2 = 2;

    /**
     * Default parser to chose from
     */
    public final static int DEFAULT_PARSER = 1;

    public final static String XMLEDITOR_INI_SHOW_PARSER_WARNING = "show_parser_warning";
    public final static String XMLEDITOR_INI_SHOW_INVALIDLOCATIONS_WARNING = "show.invalidlocations.warning";

    public final static String XMLEDITOR_INI_HEIGHT = "height";
    public final static String XMLEDITOR_INI_WIDTH = "width";
    public final static String XMLEDITOR_INI_HOR_SPLIT = "horizontal_split";
    public final static String XMLEDITOR_INI_VER_SPLIT = "xmleditor.ini.simplepane.verticalsplit";

    public final static String XMLEDITOR_INI_BORDER = "xmleditor.ini.border";
    public final static String XMLEDITOR_INI_BORDER_NOTAGS = "xmleditor.ini.border.css";
    public final static String XMLEDITOR_INI_BORDER_BOXEDTAGS = "xmleditor.ini.border.names";
    public final static String XMLEDITOR_INI_BORDER_INLINETAGS = "xmleditor.ini.border.tags";

    public final static String XMLEDITOR_INI_TREE_VISIBLE = "tree_visible";

    public final static String XMLEDITOR_INI_MAXNUM_RECENTLY_USED = "maxnum_recently_used";

    public final static String XMLEDITOR_INI_ELEMENTNAME_FONTFAMILY = "elementname_fontfamily";
    public final static String XMLEDITOR_INI_ELEMENTNAME_FONTSIZE = "elementname_fontsize";

    // where the URL link has to be shown...
    public final static String XMLEDITOR_INI_BROWSER = "xmleditor.ini.browser";
    /**
     * Only EXTERNALBROWSER and COMMANDBROWSER are kept as stored; any other value becomes
     * INTERNALBROWSER.
     */
    public final static String XMLEDITOR_INI_EXTERNALBROWSER = "xmleditor.ini.externalbrowser";
    public final static String XMLEDITOR_INI_INTERNALBROWSER = "xmleditor.ini.internalbrowser";
    public final static String XMLEDITOR_INI_COMMANDBROWSER = "xmleditor.ini.commandbrowser";
    public final static String XMLEDITOR_INI_COMMANDBROWSER_COMMAND = "xmleditor.ini.commandbrowser.command";

    // where the  add element mechanism is
    public final static String XMLEDITOR_INI_CHOOSEELEMENTWIDGET = "xmleditor.ini.chooseelementwidget";
    /**
     * Only CHOOSEELEMENTMENU is kept as stored; CHOOSEELEMENTDIALOG is the fallback.
     */
    public final static String XMLEDITOR_INI_CHOOSEELEMENTMENU = "xmleditor.ini.chooseelementmenu";
    public final static String XMLEDITOR_INI_CHOOSEELEMENTDIALOG = "xmleditor.ini.chooseelementdialog";

    public final static String XMLEDITOR_INI_TREEWS = "xmleditor.ini.treews";
    public final static String XMLEDITOR_INI_TREETEXT = "xmleditor.ini.treetext";
    public final static String XMLEDITOR_INI_TREETEXTFRAGMENT = "xmleditor.ini.treetextfragment";
    public final static String XMLEDITOR_INI_TREEICONSVISIBLE = "xmleditor.ini.treeiconsvisible";

    public final static String XMLEDITOR_INI_PARSER_TO_USE = "xmleditor.ini.parser.to.use";

    //centering the TreeTextNode on the TextView to keep the user attention
    public final static String XMLEDITOR_INI_CENTERINGCURSOR = "xmleditor.ini.centeringcursor";
    public final static String XMLEDITOR_INI_X_COPY = "xmleditor.ini.x.copy";
    public final static String XMLEDITOR_INI_USE_AA = "xmleditor.ini.use.aa";
    public final static String XMLEDITOR_INI_LAF = "xmleditor.ini.laf"; // Stores the last used LAF
    // Keep the modifications valid when saving
    public final static String XMLEDITOR_INI_XML_KEEPVALID = "xmleditor.ini.xml.keepvalid";

    // Which XSLT processor to use for XSLT transformations
    public final static String XMLEDITOR_INI_XSLTPROCESSOR = "xmleditor.ini.xsltprocessor";
    /**
     * Only JAXPXSLT is kept as stored; SAXONXSLT is the default.
     */
    public final static String XMLEDITOR_INI_JAXPXSLT = "xmleditor.ini.jaxpxslt";
    public final static String XMLEDITOR_INI_SAXONXSLT = "xmleditor.ini.saxonxslt";
    // This stores the last used tmp dir...
    public final static String XMLEDITOR_INI_XSLT_TMPDIR = "xmleditor.ini.xslt.tmpdir";

    // Default (fall back) default CSS
    public final static String XMLEDITOR_INI_DEFAULT_CSS = "xmleditor.ini.default.css";
    // Use default CSS?
    public final static String XMLEDITOR_INI_USE_DEFAULT_CSS = "xmleditor.ini.use.default.css";
    // Show a message if the pi's stylesheet could not be loaded, but
    // the document has some other stylesheet?
    public final static String XMLEDITOR_INI_SHOW_LOAD_FALLBACK_CSS = "xmleditor.ini.show.load.fallback.css";
    // Use it always, and only, even when pi's or xml:link attributes
    // are present?
    public final static String XMLEDITOR_INI_ALWAYS_DEFAULT_CSS = "xmleditor.ini.always.default.css";

    // Default (fall back) default document grammar
    public final static String XMLEDITOR_INI_DEFAULT_GRAMMAR = "xmleditor.ini.default.grammar";
    // Use it always, and only, even when the document has an
    // external schema available?
    public final static String XMLEDITOR_INI_ALWAYS_DEFAULT_GRAMMAR = "xmleditor.ini.always.default.grammar";
    // Use default grammar?
    public final static String XMLEDITOR_INI_USE_DEFAULT_GRAMMAR = "xmleditor.ini.use.default.grammar";


    // Defaults for generated CSS
    public final static String XMLEDITOR_INI_GENERATEDCSS_MARGIN_VALUE = "xmleditor.ini.default.margin.value";
    public final static String XMLEDITOR_INI_GENERATEDCSS_PICOLOR_VALUE = "xmleditor.ini.default.picolor.value";
    public final static String XMLEDITOR_INI_GENERATEDCSS_COMMENTCOLOR_VALUE = "xmleditor.ini.default.commentcolor.value";
    public final static String XMLEDITOR_INI_GENERATEDCSS_COMMENTBEFORE_VALUE = "xmleditor.ini.default.commentbefore.value";
    public final static String XMLEDITOR_INI_GENERATEDCSS_COMMENTAFTER_VALUE = "xmleditor.ini.default.commentafter.value";

    // Do show the splash screen at startup?
    public final static String SHOWSPLASHSCREEN = "xmleditor.ini.showsplashscreen";

    // Remember the position of XMLEditor at next startup?
    public final static String REMEMBER_POSITION = "xmleditor.ini.remember.position";

    // Use 3d borders for elements ?
    public final static String THREEDELEMENTBORDER = "xmleditor.ini.3delementborder";

    // Dialog dimension keys
    public final static String OPENDIAG_WIDTH = "opendiag.width";
    public final static String OPENDIAG_HEIGHT = "opendiag.height";
    public final static String SAVEDIAG_WIDTH = "savediag.width";
    public final static String SAVEDIAG_HEIGHT = "savediag.height";

    // Search and replace settings
    public final static String SEARCHANDREPLACE_CASE = "searchandreplace.case";
    public final static String SEARCHANDREPLACE_DIRECTION = "searchandreplace.direction";
    public final static String SEARCHANDREPLACE_SEARCHON = "searchandreplace.searchon";
    public final static String SEARCHANDREPLACE_REGEXP = "searchandreplace.regexp";
    public final static String SEARCHANDREPLACE_REGEXP_TYPE = "searchandreplace.regexp.type";



    // Plugin directories
    public final static String PLUGINDIRS = "plugindirs";

    // Plugins disabled
    public final static String PLUGINS_DISABLED = "plugins.disabled";

    // Turn on the Debug menu
    public final static String SHOWDEBUGMENU = "showdebugmenu";

    // performance tweaks...
    public final static String DOUBLEBUFFERING = "doublebuffering";

    // To decide if to use BackingStoreScrollPanes
    public final static String BACKINGSTORE_TREE = "backingstore.tree";
    public final static String BACKINGSTORE_PANE = "backingstore.pane";

    // Doing backup?
    public final static String DOBACKUP = "dobackup";

    // Extension of backup file
    public final static String EXTBACKUP = "extbackup";

    // Doing automatic save?
    public final static String AUTOSAVE = "autosave";

    // Time between automatic saves
    public final static String AUTOSAVE_TIME = "autosave_time";

    // Type of end of line in the physical file (unix/win/mac)
    public final static String ENDOFLINETYPE = "endoflinetype";

    // Display configuration
    public final static String XMLEDITOR_DISPLAY_ASSOC = "xmleditor.display.assoc";
    // Country for localization
    public final static String XMLEDITOR_COUNTRY = "xmleditor.country";
    // Language for localization
    public final static String XMLEDITOR_LANGUAGE = "xmleditor.language";

    // Show memory use in title bar?
    public final static String SHOW_MEMORY_USE = "show.memory.use";

    // Has XML Editor ever run before with the graphics caching setting?
    public final static String FIRST_TIME_FOR_CACHING_GRAPHICS = "xmleditor.first.time.for.caching.graphics";

    public final static String XMLEDITOR_DISPLAY_CONFIGURATION = "xmleditor.display.configuration";

    // Stored size of split panes
    public final static String XMLEDITOR_INI_HOR_SPLIT2 = "xmleditor.ini.horizontal_split2";
    public final static String XMLEDITOR_INI_VER_SPLIT2 = "xmleditor.ini.vertical_split2";
    public final static String XMLEDITOR_INI_HOR_SPLIT3 = "xmleditor.ini.horizontal_split3";
    public final static String XMLEDITOR_INI_VER_SPLIT3_1 = "xmleditor.ini.vertical_split3.1";
    public final static String XMLEDITOR_INI_VER_SPLIT3_2 = "xmleditor.ini.vertical_split3.2";
    public final static String XMLEDITOR_INI_VER_SPLIT4_1 = "xmleditor.ini.vertical_split4.1";
    public final static String XMLEDITOR_INI_VER_SPLIT4_2 = "xmleditor.ini.vertical_split4.2";
    public final static String XMLEDITOR_INI_HOR_SPLIT4 = "xmleditor.ini.horizontal_split4";

    // Stored position (screen)
    public final static String XMLEDITOR_X = "xmleditor.x";
    public final static String XMLEDITOR_Y = "xmleditor.y";

    // Check dirty methods (checks on content only)
    //  Check content dirty
    public final static String SAVEDOC_CHECK_DIRTY_PROPERTY = "xmleditor.ini.savedoc.checkdirty";
    // Never, but always save when requested (assumes always dirty, so
    // quickest)
    public final static String SAVEDOC_CHECK_DIRTY_FORCE = "xmleditor.ini.savedoc.checkdirty.force";
    // Check always
    public final static String SAVEDOC_CHECK_DIRTY_CHECK = "xmleditor.ini.savedoc.checkdirty.check";
    // Check always, but ask user if user wants to save
    public final static String SAVEDOC_CHECK_DIRTY_CHECKQ = "xmleditor.ini.savedoc.checkdirty.checkq";



    // Folding settings
    // Keep sync'ed?
    public final static String XMLEDITOR_INI_FOLDING_KEEPSYNCH = "xmleditor.ini.folding.keepsynch";
    // Start folded or not?
    public final static String XMLEDITOR_INI_FOLDING_START = "xmleditor.ini.folding.start";
    /**
     * The only two values XMLEDITOR_INI_FOLDING_START keeps; any other value is replaced by
     * FOLDED.
     */
    public final static String XMLEDITOR_INI_FOLDING_START_FOLDED = "xmleditor.ini.folding.start.folded";
    public final static String XMLEDITOR_INI_FOLDING_START_UNFOLDED = "xmleditor.ini.folding.start.unfolded";


    // Keep the states inside of the print preview
    public final static String VIEWS_PRINT_PREVIEW = "views.print.preview";

    // Keep the states of the source dialog
    public final static String VIEWS_SOURCE = "views.source";
}
