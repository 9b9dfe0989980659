/*
 * Hosts the XML editor's main component and its start-up sequence. Class initialization creates
 * the instance that getInstance returns and registers it for document, undo and Mac OS X
 * application events. main hands a new window to bigInit, which redirects output, sets up
 * resources, locale and history, and then runs init to build menus, tool bar, split panes, editor
 * panel and status bar before acting on the command line. Opening, creating, saving and closing
 * are passed on to PlugInOpener, DocumentManager, LocalCopyStore and registered actions, with
 * forgetChanges asking the user whether a document may be dropped. setUIState enables or disables
 * actions and swaps the logo for the editor panel, and handleEditorEvent calls it whenever the
 * current pane changes.
 */
package com.zalbenix.xmleditor;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJOpenDocumentHandler;
import com.apple.mrj.MRJPrefsHandler;
import com.apple.mrj.MRJQuitHandler;
import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.HistoryManager;
import com.zalbenix.css.CssException;
import com.zalbenix.dialogs.SplashScreen;
import com.zalbenix.license.LicenseManager;
import com.zalbenix.net.UrlStreamHandlerFactory;
import com.zalbenix.net.UrlUtils;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.DocumentData;
import com.zalbenix.text.StartupCheck;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.text.dialogs.filter.ElementFilter;
import com.zalbenix.text.dialogs.filter.FilterCollection;
import com.zalbenix.text.tree.FoldableTree;
import com.zalbenix.ui.AboutDialog;
import com.zalbenix.ui.AppFocusManager;
import com.zalbenix.ui.ApplicationWindow;
import com.zalbenix.ui.Beeper;
import com.zalbenix.ui.DraggedURLListener;
import com.zalbenix.ui.ElementMenuItem;
import com.zalbenix.ui.LafMenuBuilder;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.ui.SplitPane;
import com.zalbenix.ui.StatusBar;
import com.zalbenix.utils.BaseThread;
import com.zalbenix.utils.ButtonSyncListener;
import com.zalbenix.utils.ClassLoaderUtils;
import com.zalbenix.utils.ContextHelpBroker;
import com.zalbenix.utils.DocumentUndoManager;
import com.zalbenix.utils.ErrorHandler2;
import com.zalbenix.utils.FileToUrl;
import com.zalbenix.utils.FontManager;
import com.zalbenix.utils.HelpSetHandle;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.utils.OutputDuplicator;
import com.zalbenix.utils.Platform;
import com.zalbenix.utils.PluginViews;
import com.zalbenix.utils.PropertiesEvent;
import com.zalbenix.utils.PropertiesListener;
import com.zalbenix.utils.PropertyNotifier;
import com.zalbenix.utils.SPPluginViews;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.utils.TemporaryFilesPool;
import com.zalbenix.utils.debug.DebugLog;
import com.zalbenix.xml.catalog.CatalogRegistry;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xml.xerces2.Xerces2DTDEvents;
import com.zalbenix.xmleditor.actions.ActionRegistry;
import com.zalbenix.xmleditor.actions.CommitAction;
import com.zalbenix.xmleditor.actions.EditPrefsAction;
import com.zalbenix.xmleditor.actions.FourPanelLayoutAction;
import com.zalbenix.xmleditor.actions.FramesDefaultAction;
import com.zalbenix.xmleditor.actions.FramesWithAttributeDialogAction;
import com.zalbenix.xmleditor.actions.OpenAction;
import com.zalbenix.xmleditor.actions.OpenTemplateAction;
import com.zalbenix.xmleditor.actions.ProcessXslAction;
import com.zalbenix.xmleditor.actions.RecentDocumentAction;
import com.zalbenix.xmleditor.actions.RedoAction;
import com.zalbenix.xmleditor.actions.SaveAction;
import com.zalbenix.xmleditor.actions.SaveAsAction;
import com.zalbenix.xmleditor.actions.ThreePanelLayoutAction;
import com.zalbenix.xmleditor.actions.UndoAction;
import com.zalbenix.xmleditor.dialogs.DefaultEditorPanel;
import com.zalbenix.xmleditor.dialogs.DialogDirector;
import com.zalbenix.xmleditor.dialogs.DialogRegistry;
import com.zalbenix.xmleditor.dialogs.EditorPanel;
import com.zalbenix.xmleditor.dialogs.panels.PanelConfigurer;
import com.zalbenix.xmleditor.event.EditorEvent;
import com.zalbenix.xmleditor.event.EditorEventListener;
import com.zalbenix.xmleditor.help.HelpManager;
import com.zalbenix.xmleditor.model.DocumentManager;
import com.zalbenix.xmleditor.model.DocumentStoreException;
import com.zalbenix.xmleditor.model.EditableTextComponent;
import com.zalbenix.xmleditor.model.LocalCopyStore;
import com.zalbenix.xmleditor.model.PlugInDocumentData;
import com.zalbenix.xmleditor.model.PlugInOpener;
import com.zalbenix.xmleditor.model.PluginEditorModel;
import com.zalbenix.xmleditor.model.SimpleEditingPane;
import com.zalbenix.xmleditor.model.XMLEditorPane;
import com.zalbenix.xmleditor.model.XMLEditorPlugInData;
import com.zalbenix.xmleditor.model.actions.ActionStateBroadcaster;
import com.zalbenix.xmleditor.plugin.DOMPlugInDocument;
import com.zalbenix.xmleditor.plugin.LoadingListener;
import com.zalbenix.xmleditor.plugin.PlugInDocument;
import com.zalbenix.xmleditor.plugin.StreamBasedPlugInDocument;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;
import com.zalbenix.xmleditor.pluginsupport.DOMPlugInDocumentImpl;
import com.zalbenix.xmleditor.pluginsupport.ScriptEngineHost;
import com.zalbenix.xmleditor.print.PrintPreviewPane;
import com.zalbenix.xmleditor.sourceview.SourceViewPane;
import com.zalbenix.xmleditor.utils.DebugMenuResources;
import com.zalbenix.xmleditor.utils.MenuManager;
import com.zalbenix.xmleditor.utils.PluginManager;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.StyleSheetMenu;
import com.zalbenix.xmleditor.utils.VersionInfo;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;
import com.zalbenix.xmleditor.xml.ParserSelector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.EditorKit;
import javax.swing.text.Keymap;
import javax.swing.text.TextAction;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XHTMLSerializer;
import org.w3c.dom.Document;

/**
 * The instance created during class initialization serves as listener for editor events, undoable
 * edits, settings changes, look-and-feel switches, dragged URLs and the MRJ about, quit,
 * preferences and open-document callbacks. bigInit places it in the center of the application
 * window's content pane, while menus, tool bar and status bar are attached to the window itself.
 */
public class XMLEditor
  extends JComponent
  implements PropertyNotifier,
             LookAndFeelListener,
             EditorEventListener,
             UndoableEditListener, 
             PropertiesListener,
             DraggedURLListener,
             PropertyChangeListener,
             com.apple.mrj.MRJAboutHandler,
             com.apple.mrj.MRJQuitHandler,
             com.apple.mrj.MRJPrefsHandler,
             com.apple.mrj.MRJOpenDocumentHandler {

  /**
   * Assigned in bigInit before init runs. getContentPane, getFrame, getTitle, setTitle, the menu
   * and tool bar setters and exit all dereference it, so none of them may be called before that
   * assignment.
   */
  ApplicationWindow mainFrame;

  /**
   * Occupies the right side of splitHor whenever no document is shown; showLogo and
   * showEditorPanel swap it against the current editor panel.
   */
  BevelKamo logoLabel;
  /**
   * Recent-document menu icons: parseIcon marks resources that start in source view mode, and
   * commitIcon marks those with a local copy; see addRecentlyUsed.
   */
  ImageIcon parseIcon;
  ImageIcon commitIcon;
  /**
   * Created lazily by getPlugInManager, which init calls early. getPluginViews and
   * getSPPluginViews read the field directly, so they depend on that first call having happened.
   */
  protected PluginManager plugInManager;

  protected javax.help.HelpSet helpSet;
  protected HelpBroker helpBroker;

  /**
   * Temporary files for style sheets and serialized plug-in documents are created here;
   * ExitAction.performExit cleans the pool up on exit.
   */
  protected TemporaryFilesPool temporaryFilesPool;

  /**
   * Menus and menu items keyed by resource name, filled by DebugMenuResources. The first
   * createMenubarAndToolbar call creates the table, and later calls clear and refill the same
   * table, so MenuManager and other holders keep a valid reference.
   */
  Hashtable menuItemsByName;

  /**
   * The panel placed in the center of the content pane by init; the layout actions fill it through
   * getPanel.
   */
  private JPanel centerPanel;
  private JMenuBar menuBar;
  private JToolBar toolBar;
  private StatusBar statusBar;
  private SplitPane splitHor;
  private SplitPane outerSplit;
  private SplitPane innerSplit;
  private JScrollPane treeScrollPane;

  private static Locale preferredLocale;

  public final static String XMLExtension = ".xml";
  public final static String DTDExtension = ".dtd";
  public final static String StyleExtension = ".css";

  /**
   * Grows by one entry in addEditorPanel. getCurrentPanelIndex always returns 0, so every static
   * accessor below works on the first panel, and with no panel they return null.
   */
  protected static EditorPanel[] editorPanels = new EditorPanel[0];

  /**
   * Both listener lists are notified in insertion order by the fire methods and keep their entries
   * until removed explicitly.
   */
  private static Vector localeChangeListeners = new Vector();
  private static Vector lafActionListeners = new Vector();
  
  /**
   * Drop-target helpers keyed by the component they serve (the logo label or an editing pane);
   * entries are made only on Mac OS X and are removed in unregisterPaneForDnD.
   */
  protected static Hashtable dropTargets = new Hashtable();

  private static XMLEditor instance;
  
  public final static String JAR_DIR = "jars";

  /**
   * Shared filter selector placed on the tool bar by installFilters. The listener is created once
   * and reused, so deinstallFilters can remove exactly that instance.
   */
  protected static JComboBox filterComboBox;
  protected static ActionListener filterComboListener;

  /** Autosave timer; the title is refreshed after each autosave. */
  public Timer timer;
  
  /**
   * Built on first use by takeCareOfStyleSheetMenu from the "stylesheet" menu.
   * setLocalizedResources resets it to null so that it is rebuilt on the new menu bar.
   */
  static StyleSheetMenu styleSheetMenu;

  private OpenAction openAction;
  private OpenTemplateAction newAction;
  private SaveAsAction saveAsAction;
  private CloseAction closeAction;
  private EditCSSAction editCssAction;
  private EntitiesDefinitionsAction entitiesDefsAction;
  private NotationsDefinitionsAction notationsDefsAction;
  private ChangeLanguageAction changeLanguageAction;
  private ExitAction exitAction;
  private EditPrologPIsAction editPrologAction;
  private TestAction testAction;
  private ReloadAction reloadAction;
  LafMenuBuilder lafMenuBuilder;
  private FramesDefaultAction displayConfig1Action;
  private FramesWithAttributeDialogAction displayConfig2Action;
  private ThreePanelLayoutAction displayConfig3Action;
  private FourPanelLayoutAction displayConfig4Action;
  private AboutAction aboutAction;
  private EditPrefsAction preferencesAction;

  /**
   * Actions owned by this class. createCommandsAndKeystrokes registers them by name first, and
   * getDefaultActions merges them over the ActionRegistry actions.
   */
  private Action[] actions;

  FilterCollection filters;

  ElementFilter currentFilter;

  /**
   * Set during class initialization. The next storeSplitPaneValue call only clears it and returns,
   * so the first settings save skips the divider positions.
   */
  static boolean skipSplitPaneStore;

  public final static String XMLEDITOR_PROPPREFIX = "XMLEditor_";
  public final static String XMLEDITOR_PROPPOSTFIX = ".properties";

  /**
   * UI states passed to setUIState. Several states are built by first applying another one, as
   * traced in setUIState; uiState keeps the last requested value.
   */
  public static final int INITIAL_STATE = 1;
  public static final int DOCUMENT_LOADED_STATE = 2;
  public static final int DOCUMENT_CREATED_STATE = 3;
  public static final int NODOCUMENT_LOADED_STATE = 4;
  public static final int DOCUMENT_LOADING_STATE = 5;
  public static final int PLUGIN_DOCUMENT_LOADED_STATE = 6;
  public static final int PLUGIN_DOCUMENT_CREATED_STATE = 7;
  public static final int NETWORK_DOCUMENT_LOADED_STATE = 8;
  public static final int DOCUMENT_SOURCEVIEW_MODE = 9;
  public static final int DOCUMENT_PRINTPREVIEW_MODE = 10;
  private int uiState;

  /**
   * Divider position of splitHor saved in beforeLAFAction and restored in afterLAFAction, because
   * a look-and-feel switch can move the divider.
   */
  int lastLafDividerLocation;

  private static boolean ready = false;

  protected final static String EMPTY_STRING = "";
  protected final static String MODIFIED_POSTFIX = "*";

  /**
   * Action-command prefix that marks recent-document items in the first menu, so addRecentlyUsed
   * can find and remove them before adding the current list.
   */
  public static final String RECENTLY_USED_PREFIX = "oru";
  public static final String LOCALCOPY_MENU_PREFIX = "lc";

  /**
   * Option names without the leading dash; parseCommandLine compares each argument with "-" plus a
   * key, and the values are kept in the table under these keys.
   */
  public static final String REDIRECT_KEY = "redirect-err";
  public static final String FILE_KEY = "file";
  public static final String DTD_KEY = "dtd";
  public static final String CSS_KEY = "style";
  public static final String ROOTELEMENT_KEY = "rootelement";

  protected MenuManager menuManager;
  /**
   * RecentDocumentAction entries, newest first, built in processProperties from the history and
   * kept no longer than maxnum_recently_used by addToRecentlyUsed and setMaxNumRecentlyUsed.
   */
  protected Vector mruActions;

  /**
   * Starts true; the tree view action toggles it through setTreeVisible, and storeProperties saves
   * it as tree_visible.
   */
  protected boolean treeVisible;

  /**
   * Present while the start-up splash is shown; closeSplash disposes of it and sets the field back
   * to null.
   */
  SplashScreen splashScreen;

  /**
   * Created on first use by getLoader; every document load, creation and plug-in request goes
   * through this one opener.
   */
  protected PlugInOpener loader;

  protected DialogRegistry dialogStateDirector;
  protected DialogDirector dialogDirector;

  /**
   * Cursors saved by setWaitCursor for restoreCursor, one for this component and one for the
   * current editing pane.
   */
  protected Cursor oldCursor;
  protected Cursor oldPaneCursor;
  
  /**
   * A mouse event on a throwaway component, passed to the tooltip manager's mouseExited in
   * removeCurrentEditingPane so that a tooltip left over from the removed pane is taken down.
   */
  private static final MouseEvent dummyMouseEvent = new MouseEvent(new JComponent() {}, 0, 0L, 0, 0, 0, 0, false);

  ScriptEngineHost scriptingManager;
  HistoryManager historyManager;

  static {
    // Setting apple properties.
    try {
      // These system properties are put before the instance below is constructed, whose
      // constructor already creates Swing components. Platform.usesScreenMenuBarProperty decides
      // which screen-menu-bar key is written, and any failure is only printed.
      Properties props = System.getProperties();
      if (Platform.usesScreenMenuBarProperty()) {
          props.put("apple.laf.useScreenMenuBar", "true");
          props.put("apple.awt.showGrowBox", "true"); 
      } else {
          props.put("com.apple.macos.useScreenMenuBar", "true");
      }
      props.put("com.apple.mrj.application.apple.menu.about.name", "XML-Editor");
    } catch(Throwable t){
      System.out.println("\n*** Exception setting apple properties: "+t+"\n***\n");
    }

    // Constructing here runs the constructor during class initialization, so getInstance returns
    // this object from the first use of the class. The two registrations route editor events and
    // undoable edits from DocumentManager to it.
    instance = new XMLEditor();

    DocumentManager.addEditorEventListener(instance);
    DocumentManager.addUndoableEditListener(instance);
    
    try {
        // The MRJ handler registration is done through reflection, so the class still loads where
        // the MRJ utility class is missing; the lookup then throws and the catch below ignores it,
        // leaving the menu actions as the only way in.
        Class macUtilsClass = Class.forName("com.apple.mrj.MRJApplicationUtils");
        macUtilsClass
            .getMethod("registerAboutHandler", new Class[] { MRJAboutHandler.class })
            .invoke(null, new MRJAboutHandler[] { instance });
      
        macUtilsClass
            .getMethod("registerQuitHandler", new Class[] { MRJQuitHandler.class })
            .invoke(null, new MRJQuitHandler[] { instance });
        macUtilsClass
            .getMethod("registerOpenDocumentHandler", new Class[] { MRJOpenDocumentHandler.class })
            .invoke(null, new MRJOpenDocumentHandler[] { instance });
        macUtilsClass
            .getMethod("registerPrefsHandler", new Class[] { MRJPrefsHandler.class })
            .invoke(null, new MRJPrefsHandler[] { instance });
        
    } catch (Throwable th2) {
        // ignored
    }
    

    // Makes the first storeSplitPaneValue call a no-op; see that method.
    skipSplitPaneStore = true;

    ready = true;
  }

  /**
   * Layout and painting catch OutOfMemoryError and pass it to handleError instead of letting it
   * escape from the Swing call.
   */
  public void layout() {
    try {
      super.layout();
    }
    catch(OutOfMemoryError ome) {
      handleError(ome);
    }
  }

  public void paint(Graphics g) {
    try {
      super.paint(g);
    }
    catch(OutOfMemoryError ome) {
      handleError(ome);
    }
  }

  /**
   * Delegates to the application window; bigInit adds this component to this pane and init adds
   * the center panel and status bar.
   */
  public Container getContentPane() {
    return mainFrame.getContentPane();
  }

  public Frame getFrame() {
    return mainFrame.getFrame();
  }

  public String getTitle() {
    return mainFrame.getFrame().getTitle();
  }
  
  public void setTitle(String title) {
    // URL-encoded names are decoded for display, for example "my%20file.xml" becomes "my
    // file.xml". A '+' stays one, as in a URL's path.
    title = UrlUtils.decodePath(title, Charset.defaultCharset());
    mainFrame.getFrame().setTitle(title);
  }

  public void setJMenuBar(JMenuBar bar) {
    mainFrame.setJMenuBar(bar);
  }

  public void addJToolBar(JToolBar bar, int position) {
    mainFrame.addToolBar(bar, position);
  }

  public void removeJToolBar(JToolBar bar) {
    mainFrame.removeToolBar(bar);
  }

  /**
   * The process is ended through the application window rather than directly, so the window
   * decides how shutdown happens.
   */
  public void exit(int status) {
    mainFrame.exit(status);
  }

  /**
   * The MRJ about and preferences callbacks reuse the menu actions, passing a null event.
   */
  public void handleAbout() {
    aboutAction.actionPerformed(null);
  }
  
	public void handlePrefs() {
    preferencesAction.actionPerformed(null);
  }
    
	/**
	 * On Mac OS X the exit is queued on the event thread and runs after the MRJ callback has
	 * returned; elsewhere it runs at once. performExit signals a user cancel by throwing
	 * IllegalStateException.
	 */
	public void handleQuit() {
    // issue the quit action, which exits on success
    if (ClassLoaderUtils.isMacOSX()) {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() { exitAction.performExit(); }
            });
    } else {
        exitAction.performExit();
    }
  }

  /**
   * The absolute path goes to openDocument, which wraps it as a recent-document resource and
   * starts a load.
   */
  public void handleOpenFile(File file) {
    openDocument(file.getAbsolutePath());
  }
	
  public DialogDirector getDialogDirector() {
    return dialogDirector;
  }

  public DialogRegistry getDialogStateDirector() {
    return dialogStateDirector;
  }

  /**
   * Created on first use; createMenubarAndToolbar fills it with the menu builder, items, menu bar,
   * tool bar, window and plug-in manager.
   */
  public MenuManager getMenuManager() {
    if (menuManager == null)
      menuManager = new MenuManager();
    return menuManager;
  }

  public TemporaryFilesPool getTemporaryFilesPool() {
    return temporaryFilesPool;
  }

  public static XMLEditor getInstance() {
    return instance;
  }

  /**
   * Turns "-key value" pairs into a table keyed by option name, or returns null to reject the
   * line. For example, "-file a.xml -style b.css" gives {file=a.xml, style=b.css}, while "-file"
   * alone or an unknown word returns null. An empty argument list gives an empty table.
   */
  static Hashtable parseCommandLine(String[] args) {
    String[] keys = {
      DTD_KEY, CSS_KEY, FILE_KEY, ROOTELEMENT_KEY, REDIRECT_KEY
    };
    boolean found = false;
    Hashtable table = new Hashtable();

    for (int j = 0; j < args.length; j++) {
      found = false;
      for (int i = 0; i < keys.length; i++) {
        if (args[j].equals("-" + keys[i])) {
          // The pre-increment consumes the option's value; an option that ends the argument list
          // rejects the whole line.
          if (++j < args.length) {
            table.put(keys[i], args[j]);
            found = true;
            break;
          }
          else {
            return null;
          }
        }
      }
      // An argument that is neither a known option nor its value, "--help" included, yields null,
      // which init turns into the usage message.
      if (!found) {
        if (args[j].equals("--help")) {
          return null; 
        }
        else {
          return null;
        }
      }
    }
    // A document to load and a DTD to create a new document from cannot be given together.
    if (table.containsKey(FILE_KEY) && table.containsKey(DTD_KEY))
      return null;
    return table;
  }

  /**
   * Prints the accepted options to standard error and ends the application with status 0 through
   * the window.
   */
  void printUsageAndExit() {
    System.err.println(
      "usage: XMLEditor " +
      "[-"
      + REDIRECT_KEY
      + " file_name] "
      + "[-"
      + FILE_KEY
      + " file_name|"
      + "[-"
      + DTD_KEY
      + " dtd_file_name [-"
      + ROOTELEMENT_KEY
      + " rootelement_name]]] "
      + "[-"
      + CSS_KEY
      + " "
      + "style_file_name]");

    exit(0);
  }

  public void updateTitle() {
    String fn = getCurrentDocumentFileName();
    String title = Resources.getResourceString("Title");
    String docTitle;
    if (fn == null)
      docTitle = Resources.getResourceString("title.nofile");
    else if (fn.equals(EMPTY_STRING)) {
      docTitle =
        Resources.getResourceString("title.noname") + " " + MODIFIED_POSTFIX;
    }
    else {
      docTitle = FileToUrl.getFileName(fn);

      if (isCurrentDocumentRecovery()) {
        docTitle +=
          " "
            + Resources.getResourceString("xmleditor.doctitle.recovery")
            + "*";
      } else
        if (isDocumentModified()) {
          docTitle += " " + MODIFIED_POSTFIX;
        }
    }

    // Appends the time of the last autosave, if there is one.
    try {
        // A document id of -1 means there is no current document, and no autosave time is shown; a
        // store failure is printed and the title is built without it.
        int id = getCurrentDocumentID();
        if (id != -1 && DocumentManager.isAutosaved(id)) {
            docTitle += (" " + Resources.getResourceString("xmleditor.last.autosave") 
                             + formatTimestamp(DocumentManager.getAutosaveTime(id)));
        }
    } catch(DocumentStoreException dse) {
        dse.printStackTrace();
    }

    // setTitle decodes URL escapes in the whole string. The modified flag also goes to Beeper, but
    // only when the frame is a JFrame.
    setTitle(title + " - " + docTitle);
    java.awt.Frame fr = getFrame();
    if (fr instanceof JFrame)
      Beeper.setDocumentModified((JFrame) fr, isDocumentModified());
  }
    
  /**
   * Compares day of month, month and year of the timestamp with the current date through the Date
   * getters. A match prints only the time, and anything else prints date and time, both in the
   * default locale's formats.
   */
  private static final String formatTimestamp(long timestamp) {
      String ret = null;
      Date dtimestamp = new Date(timestamp);
      Date now = new Date();
      
      // only the time is shown for a timestamp of today
      if (dtimestamp.getDate() == now.getDate() 
               && dtimestamp.getMonth() == now.getMonth()
               && dtimestamp.getYear() == now.getYear())
          ret = DateFormat.getTimeInstance().format(dtimestamp);
      else 
          ret = DateFormat.getDateTimeInstance().format(dtimestamp);
      
      return ret;
  }

  /**
   * Skips the rebuild only when the document is modified and the title already ends with "*";
   * every other case rebuilds it, including an unmodified document whose title still ends with the
   * star.
   */
  public void updateTitleForModified() {
    if (!isDocumentModified() || !getTitle().endsWith(MODIFIED_POSTFIX))
      updateTitle();
  }

  /**
   * Both delegate to the current editor panel, so they need init to have added one.
   */
  protected boolean isDocumentModified() {
    return getCurrentEditorPanel().isCurrentDocumentModified();
  }

  protected boolean isDocumentCommitted() {
    return getCurrentEditorPanel().isCurrentDocumentCommitted();
  }

  /**
   * The three images are loaded from the class path. A missing image gives a null URL that
   * ImageIcon rejects with a runtime exception, which is reported and rethrown, so the editor is
   * not built without its images.
   */
  public XMLEditor() {
    String LOGO = "/images/nodoclogo.gif";
    try {
      logoLabel = new BevelKamo(new ImageIcon(getClass().getResource(LOGO)));
      parseIcon = new ImageIcon(getClass().getResource("/images/Parse.gif"));
      commitIcon = new ImageIcon(getClass().getResource("/images/commit.gif"));
    }
    catch(RuntimeException ex) {
      System.err.println("Could not load XMLEditor because images are missing");
      throw ex;
    }

    temporaryFilesPool = new TemporaryFilesPool(".XMLEditor");
    // The first period of 600000 ms (ten minutes) is a start value; processProperties replaces
    // both delays with the configured minutes and decides whether the timer runs.
    // LocalCopyStore.autosave tells whether anything was saved, and only then does updateTitle
    // run.
    timer = new javax.swing.Timer(600000, new ActionListener() {
        public void actionPerformed(ActionEvent aev) {
            boolean modified = LocalCopyStore.autosave();
            if (modified) 
                updateTitle();
        }
    });
    
    openAction = new OpenAction();
    newAction = new OpenTemplateAction();
    saveAsAction = new SaveAsAction();
    closeAction = new CloseAction();
    editCssAction = new EditCSSAction();
    entitiesDefsAction = new EntitiesDefinitionsAction();
    notationsDefsAction = new NotationsDefinitionsAction();
    changeLanguageAction = new ChangeLanguageAction();
    exitAction = new ExitAction();
    editPrologAction = new EditPrologPIsAction();
    testAction = new TestAction();
    reloadAction = new ReloadAction();
    lafMenuBuilder = new LafMenuBuilder();
    displayConfig1Action = new FramesDefaultAction();
    displayConfig2Action = new FramesWithAttributeDialogAction();
    displayConfig3Action = new ThreePanelLayoutAction();
    displayConfig4Action = new FourPanelLayoutAction();
    aboutAction = new AboutAction();
    preferencesAction = new EditPrefsAction();
    
    // The order of this list is the order in which createCommandsAndKeystrokes registers the
    // actions by name.
    actions = new Action[] {
    openAction,
    newAction,
    exitAction,
    aboutAction,
    preferencesAction,
    closeAction,
    saveAsAction,
    editCssAction,
    notationsDefsAction,
    entitiesDefsAction,
    changeLanguageAction,
    editPrologAction,
    testAction,
    reloadAction,
    displayConfig1Action,
    displayConfig2Action,
    displayConfig3Action,
    displayConfig4Action,
    };   

    treeVisible = true;

    // Dialog bookkeeping objects shared through getDialogStateDirector and getDialogDirector; the
    // editor panes receive the director when they are created.
    dialogStateDirector = new DialogRegistry();
    
    dialogDirector = new DialogDirector();
  }

  /**
   * Builds the whole UI once: optional splash, look and feel, menus and tool bar, the editor
   * panel, tree view and split pane, status bar, and the stored settings. Then it selects the
   * saved display configuration, sets the title and finally acts on the command line. The order
   * matters, because later steps read menu items, split panes and recent actions made by earlier
   * ones.
   */
  public void init(Hashtable cmdLineTable) {
    // A null table means parseCommandLine rejected the arguments; printUsageAndExit ends the
    // application.
    if (cmdLineTable == null)
      printUsageAndExit();

    XmlEditorSettings.instance().addPropertyChangeListener(this);
    
    // Without a SplashScreen resource, or with the value "none", no splash is shown.
    if (XmlEditorSettings.instance().getPropertyAsBoolean("xmleditor.ini.showsplashscreen")) {

      String splashSoundName = getResourceString("SplashSound");
      String splashScreenName = getResourceString("SplashScreen");
      
      // if there's no name, there's no splashscreen
      if (splashScreenName != null && ! splashScreenName.equals("none")) {
        try {
          URL splasScreenURL = getClass().getResource(splashScreenName);
          
          URL soundURL = null;
          if (splashSoundName != null)
            soundURL = getClass().getResource(splashSoundName);
          // the Mac OS X platform gets its own splash screen class
          String className = Platform.isMacOSX() ? "com.zalbenix.dialogs.SplashScreen2" 
                                                 : "com.zalbenix.dialogs.SplashScreen";
          if (soundURL!=null) {
              // The two-URL constructor is used when a sound resource exists, and the one-URL
              // constructor otherwise. createInstance returns null when reflection fails; the
              // setVersion call then throws and the catch builds the plain SplashScreen with the
              // version text.
              splashScreen = (SplashScreen) createInstance(className, 
                  new Class[]{
                      URL.class,
                      URL.class,
                  },
                  new Object[] {
                      splasScreenURL, soundURL
                  });
          } else {
              splashScreen = (SplashScreen) createInstance(className,
                  new Class[]{URL.class},
                  new Object[] {splasScreenURL});
          }
          
          // set version AND position (must be made after object is created/instantiated!!)
          splashScreen.setVersion(getResourceString("version"), 330, 145, SwingConstants.RIGHT);
        } catch(Exception e) {
          // on failure, fall back to the standard splash screen
          splashScreen = new SplashScreen(getResourceString("version"));
        }
        
        if (splashScreen != null) {
          splashScreen.setVisible(true);
        }
      }
    }

    // Unless a plug-in takes over the look and feel, the configured class is installed, with the
    // system look and feel as fallback on any failure. afterLAFAction then refreshes the frame and
    // writes the active class back to the settings.
    if (!getPlugInManager().isPluginOverridingLAF()) {
        String lafClsName = XmlEditorSettings.instance().getPropertyAsString("xmleditor.ini.laf");
        try { 
            UIManager.setLookAndFeel(lafClsName);
        } catch (Throwable th) {
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception exc) {
                System.err.println("Error loading L&F: " + exc);
            }
        }
        afterLAFAction();
    }
    // The builder is prepared before the menus are built, because createMenubarAndToolbar asks it
    // to fill the "lookandfeel" menu.
    lafMenuBuilder.initialize();
    // built in the look and feel in force, which its menu ticks
    createMenubarAndToolbar();

    // A single panel is added here; close requests from its tabs go to closeAction, which closes
    // by panel id.
    editorPanels = addEditorPanel();
    for (int i = 0; i < editorPanels.length; i++)
      editorPanels[i].setCloseListener(closeAction);
    final int thisPanelID = editorPanels.length - 1;

    treeScrollPane = new JScrollPane();
    final JViewport thisViewport = treeScrollPane.getViewport();
    // The tree viewport uses a backing store only when the platform supports it and
    // backingstore.tree is on; propertyChange applies later changes of that setting.
    boolean trueValue = XmlEditorSettings.getInstance().getPropertyAsBoolean("backingstore.tree");
    if (ClassLoaderUtils.hasBackingStoreSupport()) {
        if (trueValue)
            thisViewport.setBackingStoreEnabled(true);
        else
            thisViewport.setBackingStoreEnabled(false);
    } else 
        thisViewport.setBackingStoreEnabled(false);

    // Tree view on the left, logo on the right until showEditorPanel swaps in the current editor
    // panel; one-touch arrows let the user collapse either side.
    splitHor = new SplitPane(JSplitPane.HORIZONTAL_SPLIT, false, 
                                treeScrollPane, logoLabel);
    splitHor.setOneTouchExpandable(true);

    this.centerPanel = new JPanel();
    this.centerPanel.setLayout(new BorderLayout());
    getContentPane().add(centerPanel, BorderLayout.CENTER);
    getContentPane().add(createStatusbar(), BorderLayout.SOUTH);

    boolean show = XmlEditorSettings.getInstance()
                   .getPropertyAsBoolean("show.memory.use");
    getStatusBar().showMemoryUse(show);

    // processProperties reads the menu items, splitHor and the status bar created above, and
    // builds mruActions, which addRecentlyUsed reads next.
    processProperties();

    addRecentlyUsed();

    // Configurations 2 to 4 run their layout action and tick the radio item registered under that
    // digit; any other value, 1 included, runs the default layout without touching the menu.
    switch(XmlEditorSettings.instance()
           .getPropertyAsInt("xmleditor.display.configuration")) {
        case 2:
            displayConfig2Action.actionPerformed(null);
            ((JRadioButtonMenuItem)menuItemsByName.get("2")).setSelected(true);
            break;
        case 3:
            displayConfig3Action.actionPerformed(null);
            ((JRadioButtonMenuItem)menuItemsByName.get("3")).setSelected(true);
            break;
        case 4:
            displayConfig4Action.actionPerformed(null);
            ((JRadioButtonMenuItem)menuItemsByName.get("4")).setSelected(true);
            break;
        default:
            displayConfig1Action.actionPerformed(null);
    }

    updateTitle();

    // The command line is handled only after the window is laid out, because loading or creating a
    // document changes the UI state and shows the editor panel.
    handleCommandLine(cmdLineTable);

    // On Mac OS X the logo accepts dropped URLs through a reflectively created DropTarget that
    // reports to draggedURL; a null result from createInstance is not stored.
    if (Platform.isMacOSX()) {
      Object dt = createInstance("com.zalbenix.ui.DropTarget",
         new Class[] {
            Component.class,
            DraggedURLListener.class
         },
         new Object[] {
            this.logoLabel, this
         }
      );
      if (dt!=null)
          dropTargets.put(this.logoLabel, dt);
    }
    
    DebugLog.log("Running XMLEditor, " + Resources.getResourceString("version"));
    javax.swing.FocusManager.setCurrentManager(new AppFocusManager());
  }

  /**
   * Runs before resources and settings load, so everything printed during start-up is captured.
   * With -redirect-err, both output streams are copied into the named file and still reach their
   * previous targets.
   */
  protected static void preHandleCommandLine(Hashtable table) {
    if (table.containsKey(REDIRECT_KEY)) {
      String fileName = (String) table.get(REDIRECT_KEY);
      System.err.println("Duplicating output to " + fileName);

      try {
        File f = new File(fileName);

        // The file is opened for overwriting; a failure to open it leaves the streams unchanged.
        PrintStream err = new PrintStream(new FileOutputStream(f));

        System.setErr(new OutputDuplicator(err, System.err));
        System.setOut(new OutputDuplicator(err, System.out));
      }
      catch(IOException e) {
        System.err.println("Cannot redirect output: " + e);
      }
    }
    else {
      // Without -redirect-err, output is copied into a DebugLog entry instead. The PrintStream
      // flushes on each println, and each flush logs the buffered text and empties the buffer, so
      // text reaches the log as it is printed.
      final int entry = DebugLog.createEntry("stdout/err", 0);
      java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream() {
        public void flush() throws IOException{
          super.flush();
          DebugLog.logAt(entry, toString());
          reset();
        }
      };
      PrintStream err = new PrintStream(baos, true);
      
      System.setErr(new OutputDuplicator(err, System.err));
      System.setOut(new OutputDuplicator(err, System.out));

      System.err.println("Duplicating output to Editor.log");
    }
  }

  /**
   * A -file option starts loading that document, with an optional -style sheet; a -dtd option
   * creates a new document from the DTD, with optional root element and style sheet. Without
   * either, the splash is closed and the UI enters the initial state showing the logo.
   */
  protected void handleCommandLine(Hashtable table) {
    if (table.containsKey(FILE_KEY)) {
      String fileName = (String) table.get(FILE_KEY);
      String cssFileName = (String) table.get(CSS_KEY);
      loadDocumentCMDL(
        createLoadableName(fileName),
        createLoadableName(cssFileName),
        false);
    }
    else if (table.containsKey(DTD_KEY)) {
      String dtdFileName = (String) table.get(DTD_KEY);
      String cssFileName = (String) table.get(CSS_KEY);

      String dtdName = createLoadableName(dtdFileName);
      String cssName = createLoadableName(cssFileName);

      createDocument(
        dtdName,
        (String) table.get(ROOTELEMENT_KEY),
        cssName);
    }
    else {
      closeSplash();
      setUIState(INITIAL_STATE);
    }
  }
  
  /**
   * Returns null or an empty string unchanged. A name that already parses as a URL is kept in URL
   * form, and any other name is treated as a file path and converted to a URL string.
   */
  public static String createLoadableName(String loadableName) {
      String ret = loadableName;
      if (loadableName == null || loadableName.length() == 0) {
          return ret;
      }

      try {
          URL testURL = new URL(loadableName);
          ret = testURL.toString();
      } catch (MalformedURLException e) {
          File f = new File(loadableName);
          // relative paths are resolved against the current directory
          if (!f.isAbsolute()) {
              String currDirParent = FileToUrl.getCurrentDirectory();
              // A relative path is resolved against the current directory before conversion; for a
              // name not ending in a separator one is inserted, so current directory /work and
              // docs/a.xml give /work/docs/a.xml, which UrlUtils then turns into a URL string.
              if (loadableName.charAt(loadableName.length() -1) == File.separatorChar) {
                  loadableName = currDirParent + loadableName;
              } else {
                  loadableName = currDirParent + File.separatorChar + loadableName;
              }
          } 
          ret = UrlUtils.toUrlString(loadableName);
      }
      
      return ret;
  }

  /**
   * Applies stored settings at start-up: window size, split divider, tree and border view menu
   * states, parser choice, recent documents, double buffering, backup options and the autosave
   * timer. It also registers this object for settings save events.
   */
  protected void processProperties() {

    int height = XmlEditorSettings.instance().getPropertyAsInt("height");
    int width = XmlEditorSettings.instance().getPropertyAsInt("width");

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

    // Sizes are clamped to sane bounds: a stored width of 30 becomes 500, a height below 50
    // becomes 400, and either value is cut to the screen size, so a width of 3000 on a 1280-pixel
    // screen becomes 1280.
    if (width < 50) {
      width = 500;
    }
    if (width > d.width)
      width = d.width;
    if (height < 50) {
      height = 400;
    }
    if (height > d.height)
      height = d.height;

    mainFrame.setSize(width, height);

    int maxNumRecentlyUsed = getMaxNumRecentlyUsed();

    // This restores the single stored divider; the multi-panel layouts use their own keys, written
    // by storeSplitPaneValue.
    splitHor.setDividerLocation(XmlEditorSettings.instance().getPropertyAsInt("horizontal_split"));

    // A hidden tree is stored as tree_visible false and shown here by a selected "treeview" item.
    if (!XmlEditorSettings.instance().getPropertyAsBoolean("tree_visible")) {
      ((javax.swing.JMenuItem) menuItemsByName.get("treeview"))
        .setSelected(true);
    }

    // A missing value or the CSS value selects the plain view; the names value selects the boxed
    // view and the tags value the inline-tags view. Any other value leaves all three items as they
    // are.
    String restorePostBorder = XmlEditorSettings.instance().getPropertyAsString("xmleditor.ini.border");
    if (restorePostBorder == null || 
        restorePostBorder.equals("xmleditor.ini.border.css"))
        ((JRadioButtonMenuItem) menuItemsByName.get("notagsview"))
            .setSelected(true);
    else if (restorePostBorder.equals("xmleditor.ini.border.names"))
        ((JRadioButtonMenuItem) menuItemsByName.get("boxedtagsview"))
            .setSelected(true);
    else if (restorePostBorder.equals("xmleditor.ini.border.tags"))
        ((JRadioButtonMenuItem) menuItemsByName.get("inlinetagsview"))
            .setSelected(true);
    
    // Setting 2 selects parser 1, and every other value selects parser 0.
    int parserToUse = XmlEditorSettings.instance().getPropertyAsInt("xmleditor.ini.parser.to.use");
    
    switch (parserToUse) {
        case 2:
            ParserSelector.setParser(1);
            break;
        default:
            ParserSelector.setParser(0);
    }

    XmlEditorSettings.instance().addPropertiesActionListener(this);

    // History entries for loaded documents are kept under the key "2" (DOCUMENT_LOADED_STATE as a
    // string); at most maxnum_recently_used of them become menu actions.
    Vector v = getHistoryManager().getEntries(DOCUMENT_LOADED_STATE+"");

    mruActions = new Vector();
    for (int i = 0;
      i < v.size() && i < getMaxNumRecentlyUsed();
      i ++) {
      final ChosenResource history = (ChosenResource) v.elementAt(i);
      RecentDocumentAction rda = new RecentDocumentAction(history);
      mruActions.addElement(rda);
    }

    RepaintManager.currentManager(XMLEditor.getInstance())
      .setDoubleBufferingEnabled(XmlEditorSettings.getInstance()
      .getPropertyAsBoolean("doublebuffering"));

    EntityBroker.setBackupOn(XmlEditorSettings.getInstance()
      .getPropertyAsBoolean("dobackup"));

    EntityBroker.setBackupSuffix(XmlEditorSettings.getInstance()
      .getPropertyAsString("extbackup"));

    // autosave_time is in minutes, so 5 gives 300000 ms for both the period and the first delay.
    // The timer starts only when autosave is on; propertyChange starts and stops it later.
    timer.setDelay(XmlEditorSettings.instance()
      .getPropertyAsInt("autosave_time") * 60000);
    timer.setInitialDelay(XmlEditorSettings.instance().getPropertyAsInt("autosave_time") * 60000);

    if (XmlEditorSettings.getInstance().getPropertyAsBoolean("autosave")) {
        timer.start();
    }
  }

  /**
   * Both accessors pass straight through to the shared settings object.
   */
  public void setProperty(Object val, Object att) {
    XmlEditorSettings.instance().setProperty(val, att);
  }

  public Object getProperty(Object key) {
    return XmlEditorSettings.instance().getProperty(key);
  }

  /**
   * Applies the style to the current pane and marks the document modified and restyled. Plug-in
   * documents are then informed as well; failures on that side are printed and leave the editor's
   * own style change in place.
   */
  public void changeStyle(CssStyleResolver css) {
    getCurrentEditingPane().applyStyle(css);

    DocumentManager.markModified();
    DocumentManager.styleChanged();

    DocumentData docData = getCurrentDocumentData();
    if (docData instanceof PlugInDocumentData) {
      PlugInDocument doc = ((PlugInDocumentData) docData).getDocument();
      try {
        // A stream-based plug-in receives the new style as a stream read from a temporary file,
        // followed by a STYLECHANGED notification.
        File styleFile = temporaryFilesPool.createFile();
        // The style file is written and closed before it is reopened for reading, so the stream
        // handed to the plug-in sees the whole style sheet.
        FileOutputStream styleOS = new FileOutputStream(styleFile);
        try {
          css.print(styleOS);
        }
        finally {
          styleOS.close();
        }
        doc.setStyleDocumentStream(new FileInputStream(styleFile));

        doc.getPlugIn().notify(doc, PlugInDocument.STYLECHANGED);
      }
      catch(Exception e) {
        System.err.println("Exception in changeCSS: " + e);
      }
    }
    else if(docData instanceof XMLEditorPlugInData) {
        // Editor plug-ins only receive the STYLECHANGED notification through the plug-in manager
        // and no style stream.
        XMLEditorPlugIn plugin = ((XMLEditorPlugInData)docData).getPlugIn();
        getPlugInManager().notifyPlugin(plugin, PlugInDocument.STYLECHANGED);
    }
  }
  
  public static Locale getPreferredLocale() {
    return preferredLocale;
  }

  /**
   * Any throwable escaping start-up goes to the shared error handler instead of ending the main
   * thread silently.
   */
  public static void main(final String[] argv) {
    try {
      bigInit(argv, new MainFrame());
    }
    catch (Throwable th) {
      handleError(th);
    }
  }
  
  public static void handleError(Throwable th) {
    ErrorHandler2.handle(Thread.currentThread(), th);
  }

  /**
   * Start-up sequence: command line, output redirection, default English resources, saved settings
   * and locale, URL handlers, history clean-up, window icon, then init, window position and
   * display. Failing to load the default resources ends the application with status 1; a throwable
   * after that is printed and start-up stops.
   */
  public static void bigInit(String[] argv, ApplicationWindow mainFrame) {
    Hashtable cmdLineTable = parseCommandLine(argv);
    // Redirection happens first, so everything printed afterwards reaches the log; a rejected
    // command line skips it and is reported later by init.
    if (cmdLineTable != null)
      preHandleCommandLine(cmdLineTable);

    Locale defaultLocale = new Locale("en", "EN");

    // set default resources
    if (!Resources.setDefaultResources(defaultLocale, "XMLEditor")) {
      System.err.println("XMLEditor loading default en_EN resources failed. Editor stops.");
      mainFrame.exit(1);
      return;
    }

    // set locale
    XmlEditorSettings.instance().loadProperties();
        String language = XmlEditorSettings.getInstance()
                      .getPropertyAsString("xmleditor.language");
        String country = XmlEditorSettings.getInstance()
                      .getPropertyAsString("xmleditor.country");
        Locale locale = Locale.getDefault();
        if (language != null && country != null) {
            locale = new Locale(language, country);
        }

    preferredLocale = locale;
    ClassLoaderUtils.setLocale(preferredLocale);
    System.err.println("Locale: "+locale);
    
    // set supported locale resources if necessary
      if (defaultLocale != locale) {
          System.err.println("XMLEditor loading localized resources." + locale);
          if (!Resources.addResources(locale, "XMLEditor")) {
          System.err.println("XMLEditor loading localized resources failed, reverting to default ones.");
          locale = defaultLocale;
          }
      }
      Locale.setDefault(locale);
      
    // install the application's URL stream handler factory
    try {
      // The JVM accepts a URL stream handler factory only once and throws an Error on a second
      // attempt; that and any other failure are ignored.
      URL.setURLStreamHandlerFactory(new UrlStreamHandlerFactory());
    } catch (Throwable th) {
      // ignored
    }
        
        try {
            if (System.getProperty("java.version").compareTo("1.1.7") < 0) {
                System.out.println("Warning: XMLEditor runs best with a 1.1.7 or higher version Java VM");
            }
            final String startInfo = 
              "Running XMLEditor, " + Resources.getResourceString("version")
                + " [build " + VersionInfo.getVersion() + "]";
            System.out.println(startInfo);
            DebugLog.log(startInfo);

            try {
                java.util.Properties props = System.getProperties();
                // Points the JVM's protocol handler lookup at the application's protocol package;
                // a failure is printed and start-up continues.
                props.put("java.protocol.handler.pkgs", "com.zalbenix.net.protocol");
            } catch (Exception exc) {
                System.out.println("\n*** Exception setting network properties: "+exc+"\n***\n");
            }
            
            XMLEditor editorInstance = XMLEditor.getInstance();

            // mainFrame must be set before init, because init reaches the content pane, frame and
            // menu bar through it.
            editorInstance.mainFrame = mainFrame;
        
            // initialize the XMLEditor
            Container cp = editorInstance.mainFrame.getContentPane();
            cp.setLayout(new BorderLayout());
            cp.add(editorInstance, BorderLayout.CENTER);
            
            // Drop the local ids of history entries whose local copy no longer exists.
            HistoryManager hist = editorInstance.getHistoryManager();
            Vector v = hist.getEntries(DOCUMENT_LOADED_STATE+"");
            for(int i=0;i < v.size(); i++) {
                ChosenResource ds = (ChosenResource) v.elementAt(i);
                if (ds.hasLocalCopy()) {
                    if (!LocalCopyStore.hasLocalCopy(ds.getLocalID())) {
                        System.err.println("Removing local id from " + ds + " (no local copy found)");
                        ds.setLocalID(null);
                    }
                }
            }
            
            // Removes the local copies that no history entry refers to.
            for (Enumeration e = LocalCopyStore.keys(); e.hasMoreElements(); ) {
                String archKey = (String) e.nextElement();
                if (hist.find(archKey) == null)
                    LocalCopyStore.remove(archKey);
            }
            
            // do startup check
            StartupCheck.check("dU0jP3JtfAI2BmUJHBJnWxIUKyozXRELLEQUMVYYf3IAemVVXSEXTW9ycGhvbiBUZWNobm9sb2dpZXMgQlYgWE1MLUVkaXRvciB2ZXJzaW9uIDM=");
            
            try {
                Frame fr = editorInstance.getFrame();
                fr.setIconImage(
                    new ImageIcon(editorInstance.getClass()
                        .getResource("/images/kamo16x16.gif")).getImage());
            } catch (Exception e) {
                // ignored
            }

            // Font set-up for the preferred locale runs in its own thread while init builds the
            // UI.
            new StartupThread().start();
            
            editorInstance.init(cmdLineTable);
            
            // The position is restored after init, which has set the window size that centering
            // depends on.
            if (XmlEditorSettings.getInstance()
                .getPropertyAsBoolean("xmleditor.ini.remember.position")) {
                editorInstance.restoreWindowPosition();
            }

            editorInstance.getFrame().setVisible(true);

            // The local copy store is handed the editor only after the window is visible.
            LocalCopyStore.register(editorInstance);
            
        } catch (Throwable th) {
            System.out.println("uncaught exception: " + th);
            th.printStackTrace();
        }
  } // bigInit()

    /**
     * Restores the stored position of the application window.
     * If no position was stored, the window is centered on the screen.
     */
    private void restoreWindowPosition() {
        
        // Coordinates of -1 mean no stored position, and the window is centered. For example, a
        // 1280x800 screen and a 1000x900 window: the height is cut to 799, giving x =
        // (1280-1000)/2 = 140 and y = (800-799)/2 = 0.
        int x = XmlEditorSettings.getInstance().getPropertyAsInt("xmleditor.x");
        int y = XmlEditorSettings.getInstance().getPropertyAsInt("xmleditor.y");
        
        if ( x == -1 || y == -1) {
            // Get current screen size
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        
            Dimension window_size = getFrame().getSize();
            
            if ( window_size.height >= screen_size.height) 
                window_size.height = screen_size.height-1;
            if ( window_size.width >= screen_size.width)
                window_size.width = screen_size.width-1;
            
            
            // x, y will be the upper left corner of the window
            x = (screen_size.width-window_size.width)/2;
            y = (screen_size.height-window_size.height)/2;
        }
            
            getFrame().setLocation(x, y);        
    }

  /**
   * Runs the exit action with a null event, which prompts for unsaved documents and may be
   * cancelled.
   */
  protected void performExitAction() {
    exitAction.actionPerformed(null);
  }

  /**
   * Does nothing once the splash is gone, since the field is cleared after disposal;
   * handleCommandLine and interrupt both call it.
   */
  public void closeSplash() {
    if (splashScreen != null) {
        splashScreen.makeLastAnimation();
        splashScreen.dispose();
        splashScreen.cleanUp();
        splashScreen = null;
    }
  }

  /**
   * augmentList merges by action name, with the second list winning: FoldableTree actions override
   * the editor kit's, and both override the default actions.
   */
  public Action[] getActions() {
    return TextAction.augmentList(
      getDefaultActions(),
      TextAction.augmentList(
          getEditorKit().getActions(), FoldableTree.getActions()));
  }

  /**
   * This class's own actions override ActionRegistry actions of the same name.
   */
  public Action[] getDefaultActions() {
    return TextAction.augmentList(ActionRegistry.getActions(), actions);
  }

  /**
   * When the current pane is not an XMLEditorPane, for example a source view or no document at
   * all, the shared kit supplies the actions.
   */
  public static EditorKit getEditorKit() {
    XMLEditorPane cep = getCurrentEditorPane();
    return (cep != null) ? cep.getEditorKit()
                         : XMLEditorPane.sharedXMLEditorKit;
  }

  public JScrollPane getTreeView() {
    return treeScrollPane;
  }

  public JPanel getPanel() {
    return centerPanel;
  }

  /**
   * A missing resource key yields null instead of an exception, which the splash and about code
   * check for.
   */
  protected String getResourceString(String key) {
    String s;
    try {
      s = Resources.getResourceString(key);
    }
    catch(MissingResourceException mre) {
      s = null;
    }
    return s;
  }

  /**
   * Resolves the resource value as a class-path resource; a missing key or resource gives null.
   */
  protected URL getResource(String key) {
    String s = getResourceString(key);

    if (s != null)
      return getClass().getResource(s);
    return null;
  }

  public JToolBar getToolbar() {
    return toolBar;
  }

  /**
   * Loads the help set on first use, so the broker may stay null when no help set can be found.
   */
  public HelpBroker getHelpBroker() {
    loadHelp();
    return helpBroker;
	}

  public SplitPane getSplitHor() {
    return splitHor;
  }

  public SplitPane getOuterSplit() {
    return outerSplit;
  }

  public void setOuterSplit(SplitPane p) {
    outerSplit = p;
  }

  public SplitPane getInnerSplit() {
    return innerSplit;
  }

  public void setInnerSplit(SplitPane p) {
    innerSplit = p;
  }

  public JMenuBar getMenubar() {
    return menuBar;
  }

  public boolean isTreeVisible() {
    return treeVisible;
  }

  public void setTreeVisible(boolean val) {
    treeVisible = val;
  }

  /**
   * Returns two tables: action name to action, and action to its first keystroke in the text
   * pane's default keymap. Later registrations replace earlier ones with the same name, so merged
   * actions from getActions win over this class's own.
   */
  public Hashtable[] createCommandsAndKeystrokes() {
    Hashtable commands = new Hashtable();
    Hashtable keystrokes = new Hashtable();

    for(int i = 0; i < actions.length; i++) {
      Action action = actions[i];
      commands.put(action.getValue(Action.NAME), action);
    }

    Action[] available = getActions();

    Keymap map = XMLEditorPane.getKeymap(XMLEditorPane.DEFAULT_KEYMAP);
    Action action;
    for (int i = 0; i < available.length; i++) {
        action = available[i];
        commands.put(action.getValue(Action.NAME), action);
        // the keys are taken from the default keymap of the text pane
        KeyStroke[] ks = map.getKeyStrokesForAction(action);

        if (ks != null && ks.length >= 1)
            keystrokes.put(action, ks[0]);
    }

    return new Hashtable[] { commands, keystrokes };
  }

  /**
   * Builds the menu bar and tool bar from resources and wires them into MenuManager. It runs at
   * start-up and again after a language change, so the tool bar is reused, the item table is
   * cleared rather than replaced, and panel configuration happens only on the first call.
   */
  protected void createMenubarAndToolbar() {
	  boolean menusNeedToBeCreated = false;
	  if (menuItemsByName == null) {
	      menuItemsByName = new Hashtable();
	      menusNeedToBeCreated = true;
      } else
          menuItemsByName.clear();
    
    Hashtable[] menuableBundle = createCommandsAndKeystrokes();
    Hashtable menuCommands = menuableBundle[0];
    Hashtable commandKeystrokes = menuableBundle[1];
    
    DebugMenuResources mb = new DebugMenuResources(menuCommands, menuItemsByName, commandKeystrokes);
	  
	menuBar = mb.getMenuBar();
    setJMenuBar(menuBar);
    menuBar.revalidate();
    MenuManager mm = getMenuManager();
    mm.setMenuBuilder(mb);
    mm.setMenuItemsByName(menuItemsByName);
    mm.setMenuBar(menuBar);
    mm.setKeystrokes(mb.getActionKeystrokes());

    // The tool bar object is created on the first call and refilled on later ones, so it is added
    // to the window only once.
    boolean creatingToolBar = toolBar == null;
    toolBar = mb.buildToolBar(toolBar);
    if (creatingToolBar) {
        addJToolBar(toolBar, SwingConstants.NORTH);
    }

    mm.setToolBar(toolBar);
    mm.setWindow(mainFrame);

    // currentLaf is not read afterwards; populateMenu is given this object as its listeners.
    String currentLaf = UIManager.getLookAndFeel().getClass().getName();

    javax.swing.JMenu lafMenu = (javax.swing.JMenu) menuItemsByName.get("lookandfeel");

    if (lafMenu != null) {
        lafMenuBuilder.populateMenu(lafMenu, this, this);
    }

    // The separator is appended to the first menu each time the bar is built; addRecentlyUsed adds
    // the recent documents after it.
    getMenubar().getMenu(0).addSeparator();

    final PluginManager pluginManager = getPlugInManager();
    mm.setPlugInManager(pluginManager);

    // The builder receives the merged action list only after the bars exist.
    mb.setActions(getActions());

    // The filter selector is added only when the combo setting is on; propertyChange installs or
    // removes it later.
    if (XmlEditorSettings.getInstance().
          getPropertyAsBoolean("morphon.ini.filters.combo"))
        installFilters(); 

    if (XmlEditorSettings.instance()
            .getPropertyAsBoolean("showdebugmenu")) {
        JMenuItem mi = mb.createDebugMenuItem();
        if (mi != null) {
            menuBar.add(mi);
        } else {
            System.err.println("Cannot create debug menu!!!");
        }
    }       
    // menusNeedToBeCreated is true only on the first call, when the item table did not exist yet.
    if (menusNeedToBeCreated)
    	// this needs to be done only once. 
		PanelConfigurer.configure(XmlEditorSettings.instance());
  }
  
  
  /**
     * Updates the Stylesheet menu for the passed document, creating
     * the menu handler on first use.
     * 
     * @param doc
     */
    public static void takeCareOfStyleSheetMenu(XmlDocument doc) {
        // The menu handler is created once per menu bar; when the "stylesheet" menu is missing, no
        // handler is made, but the static select still runs for the document.
        if (styleSheetMenu == null) {
            JMenu root = (JMenu) getInstance().getMenuManager().getMenuItems().get("stylesheet");
            if (root != null) {
                styleSheetMenu = new StyleSheetMenu(getInstance(), root);
            }
        }
        StyleSheetMenu.select(doc);
    }

    /**
     * Resets the Stylesheet menu and disables it.
     */
    public static void resetAndDisableStyleSheetMenu() {
        // Used when no document provides style sheets; the menu is emptied and then disabled.
        StyleSheetMenu.reset();
        
        StyleSheetMenu.disable();
    }

  /**
   * Created on first use; the new manager receives locale and look-and-feel changes and registers
   * plug-ins from the plugindirs setting, skipping those listed in plugins.disabled.
   */
  public PluginManager getPlugInManager() {
    if (plugInManager == null) {
      plugInManager = new PluginManager(this);
      addLocaleChangeListener(plugInManager);
      addLAFActionListener(plugInManager);

      String pluginDirs = XmlEditorSettings.instance().getPropertyAsString("plugindirs");
      
      String disabledPlugins = XmlEditorSettings.instance().getPropertyAsString("plugins.disabled");
      
      plugInManager.registerPluginsFromPluginsDirs(pluginDirs, disabledPlugins);

    }
    return plugInManager;
  }

  public PluginViews getPluginViews() {
    return plugInManager.getPluginViews();
  }

  public SPPluginViews getSPPluginViews() {
	  return plugInManager.getSPPluginViews();
	}

  /* ------------------------------------------------------------------------------ 
   * These methods connect the editor UI to the
   * plug ins.
   * ------------------------------------------------------------------------------
   */

  public void notify(PlugInDocument doc, int action) {
    DocumentData cdd = getCurrentDocumentData();
    if (cdd!=null && 
      cdd instanceof PlugInDocumentData &&
      ((PlugInDocumentData)cdd).getDocument()==doc) {
      // There is a match, react on the event
      switch (action) {
        case 0:
          DocumentManager.documentEdited();
          break;
      }
      updateTitle();
    }
  }
  
  /**
   * Action 0 marks the document committed and action 1 validated; an unknown document (id -1) is
   * ignored. A store failure is printed and returns before the title is touched, and the title is
   * refreshed only for the current document.
   */
  public void notify(XmlDocument doc, int action) {
    int id = DocumentManager.getDocumentID(doc);
    if (id != -1) {
      try {
          switch (action) {
            case 0:
              DocumentManager.markCommitted(id);
              break;
            case 1:
              DocumentManager.markValidated(id);
              break;
        }
      } catch(DocumentStoreException dse) {
          dse.printStackTrace();
          return;
      }
      
      if (getCurrentDocument() == doc) {
        updateTitle();
      }
    }
  }

  /**
   * Plug-in requests to open documents go through the shared PlugInOpener; afterwards the title
   * reflects the document now in front.
   */
  public void newDocument(PlugInDocument doc) {
    getLoader().openDocument(doc);
    updateTitle();
  }

  /**
   * The second argument of LocalCopyStore.store distinguishes a local save (false) from a commit
   * (true).
   */
  public void saveDocument(PlugInDocument doc) {
    LocalCopyStore.store(doc, false);
    updateTitle();
  }

  public void commitDocument(PlugInDocument doc) {
    LocalCopyStore.store(doc, true);
    updateTitle();
  }

  public void openDocumentFromPlugin(XMLEditorPlugIn plugIn, LoadingListener loadListener, Document doc, ChosenResource url,
      ChosenResource cssSource, ChosenResource srcTemplate) {
    getLoader().openDomPlugIn(plugIn, loadListener, doc, url, cssSource, srcTemplate);
  }

  public void openDocumentFromPlugin(XMLEditorPlugIn plugIn, LoadingListener loadListener, ChosenResource url,
      ChosenResource cssSource) {
    getLoader().openStreamPlugIn(plugIn, loadListener, url, cssSource);
  }

  public void newDocumentFromPlugin(XMLEditorPlugIn plugIn, LoadingListener loadListener, ChosenResource url,
      ChosenResource cssSource, ChosenResource srcTemplate, String dtdUrl) {
    getLoader().openPlugIn(plugIn, loadListener, url, cssSource, srcTemplate, dtdUrl);
  }
  
  /**
   * Unlike saveDocument and commitDocument, these variants leave the title alone.
   */
  public void saveDocumentFromPlugin(DocumentData doc) {
    LocalCopyStore.store(doc, false);
  }

  public void commitDocumentFromPlugin(DocumentData doc) {
    LocalCopyStore.store(doc, true);
  }

  public void openDocument(StreamBasedPlugInDocument doc) {
    getLoader().openStreamDocument(doc);
    updateTitle();
  }

  public void openDocument(DOMPlugInDocument doc) {
    getLoader().openDomDocument(doc);
    updateTitle();
  }

  /**
   * Returns the current document as a DOM plug-in document. A plug-in document that is already
   * DOM-based is reused; any other document, plug-in or not, is wrapped in a new
   * DOMPlugInDocumentImpl. The document node then comes from the current document, which must be a
   * PluginEditorModel; any exception yields null.
   */
  public DOMPlugInDocument getDOMDocument() {
    DOMPlugInDocument doc;
    DocumentData dd = getCurrentDocumentData();
    if (dd == null)
      return null;
    if (dd instanceof PlugInDocumentData
        && ((PlugInDocumentData)dd).getDocument() instanceof DOMPlugInDocument)
      {
      doc = (DOMPlugInDocument) (
            (PlugInDocumentData)dd).getDocument();
      if (doc==null) {
        System.err.println("getDocument: DOMPlugInDocument not found in current document");
        return null;
      }
    }
    else {
        doc = new DOMPlugInDocumentImpl(dd.getPlugInDocumentData(), 
                                        null, null, null, null);
    }

    try {
        TextElement rootElement = (TextElement)getCurrentDocument().getDefaultRootElement();
        
        doc.setDocumentNode(
            ((PluginEditorModel)getCurrentDocument()).getDocumentNode());
        
        return doc;
    } catch(Exception e) {
        System.err.println("Exception in getDocument" + e);
        return null;
    }
  }
  
  /**
   * Only stream-based plug-in documents are returned, after their stream has been replaced with a
   * fresh serialization of the current document. Every other case, including failures while
   * writing, returns null.
   */
  public PlugInDocument getDocument() {
    DocumentData dd = getCurrentDocumentData();
    if (dd == null)
      return null;
    if (dd instanceof PlugInDocumentData) {
      PlugInDocument doc = ((PlugInDocumentData) dd).getDocument();
      if (doc == null) {
        System.err.println("getDocument: PlugInDocument not found in current document");
        return null;
      }
      else if (doc instanceof StreamBasedPlugInDocument) {
        StreamBasedPlugInDocument streamDoc = (StreamBasedPlugInDocument) doc;

        // Fills a temporary file with the changed content.
        File docFile = null;
        try {
            docFile = temporaryFilesPool.createFile();
            // The file is closed after serialization and before it is reopened, so the stream
            // given to the plug-in reads the complete document.
            FileOutputStream docFolieOS = new FileOutputStream(docFile);
            try {
                getCurrentDocument().getSerializer().serialize(getCurrentDocument().getRootNode(),
                        getCurrentDocument(), docFolieOS);
            }
            finally {
                docFolieOS.close();
            }
            FileInputStream docFileIS = new FileInputStream(docFile);

            streamDoc.setDocumentStream(docFileIS);

            return streamDoc;
        }
        catch(Exception e) {
            System.err.println("Exception in getDocument" + e);
        }

    }
    }
    return null;
  }

  /* ------------------------------------------------------------------------------ */

  public void addRecentlyUsed() {

    // Refreshes the recent-document entries of the first menu, here held in the variable named
    // toolbar. Old entries are found by the action-command prefix and removed, then one item per
    // action in mruActions is appended.
    JMenu toolbar = getMenubar().getMenu(0);
    for(int i = 0; i < toolbar.getItemCount(); i++) {
      if (toolbar.getItem(i) == null
        || toolbar.getItem(i).getActionCommand() == null)
        continue;
      if (toolbar
        .getItem(i)
        .getActionCommand()
        .startsWith(RECENTLY_USED_PREFIX))
        toolbar.remove(i--);
    }

    JMenuItem item;

    for(int i = 0; i < mruActions.size(); i++) {
      RecentDocumentAction rda =
        (RecentDocumentAction) mruActions.elementAt(i);

      // The label key is the first digit of the list index, so index 0 gives "0" and index 3 gives
      // "3".
      String key = Integer.toString(i).substring(0, 1);

      String s = rda.getUrlString();

      if (s != null) {
        Icon icon = null;
        ChosenResource resource = rda.getResource();

        // Source-view resources get the parse icon, resources with a local copy the commit icon,
        // and all others the action's own icon.
        if (resource.wantsToStartInSourceViewMode()) {
          icon = parseIcon;
        }
        else if (resource.hasLocalCopy()) {
          icon = commitIcon;
        } else {
            icon = rda.getIcon();
        }
                

        item = new ElementMenuItem(key + " " + UrlUtils.decodePath(s, Charset.defaultCharset()), icon);
        item.setToolTipText(resource.getTooltip());
        
        // This action command is what the removal loop above matches on the next rebuild.
        item.setActionCommand(RECENTLY_USED_PREFIX + rda.getUrlString());
        item.addActionListener(rda);
        // The listener keeps the item in step with later property changes of the action, such as
        // those from setEnabledRecentlyUsed.
        rda.addPropertyChangeListener(new ButtonSyncListener(item));
        item.setEnabled(rda.isEnabled());

        // Items 0 to 9 get the platform's accelerator modifier plus the digit and the digit as
        // mnemonic; a keystroke that cannot be built leaves the item without an accelerator.
        if (i <= 9) {
          KeyStroke keyStroke = null;
          try {
            keyStroke =
              KeyStroke.getKeyStroke(
                ClassLoaderUtils.getAcceleratorModifier() + " " + key);
          }
          catch(Exception e) {
          }
          if (keyStroke != null)
            item.setAccelerator(keyStroke);
          char c = key.charAt(0);
          item.setMnemonic(c);
        }
        toolbar.add(item);
      }
    }
  }

  /**
   * Records the resource in the history and moves it to the top of the recent list: an equal entry
   * is removed first, the new one is inserted at index 0, and entries from index max on are
   * dropped. With max 5 and six entries after insertion, the sixth goes, and the menu is then
   * rebuilt.
   */
  public void addToRecentlyUsed(ChosenResource info) {

    // update the history manager
    getHistoryManager().add(info);

    RecentDocumentAction rda = new RecentDocumentAction(info);

    // check if the URL is already there. If so, remove it.
    for(int i = 0; i < mruActions.size(); i++) {
      if (info.equals(
        ((RecentDocumentAction) mruActions.elementAt(i)).getResource())) {
        mruActions.removeElementAt(i);
        break;
      }
    }

    mruActions.insertElementAt(rda, 0);
    int max = getMaxNumRecentlyUsed();
    for (int i = max; i < mruActions.size(); i++)
      mruActions.removeElementAt(max);

    addRecentlyUsed();
  }

  /**
   * Rebuilds all language-dependent UI after a locale change: menus and tool bar, style sheet and
   * view menus for the document in front, recent items and title. Undo and redo are rebound and
   * the current UI state is reapplied so the new actions get the right enabled states.
   */
  protected void setLocalizedResources() {
    createMenubarAndToolbar();
    // the new bar's style sheet and view menus show the document in front
    styleSheetMenu = null;
    takeCareOfStyleSheetMenu(getCurrentDocument());
    setViewMenuItems(DocumentManager.getCurrentPane());
    
    addRecentlyUsed();

    updateTitle();

    getUndoAction().setEditor(this);
    getRedoAction().setEditor(this);

    setUIState(getUIState());
  }

  /**
   * Creates the status bar once per call and keeps it for getStatusBar; init calls this a single
   * time.
   */
  protected Component createStatusbar() {
    statusBar = new StatusBar();
    return statusBar;
  }

  /**
   * Undo and redo are looked up by name in ActionRegistry each time, so a re-created action is
   * always found.
   */
  protected RedoAction getRedoAction() {
      return (RedoAction) ActionRegistry.getAction("Redo");
  }

  protected UndoAction getUndoAction() {
      return (UndoAction) ActionRegistry.getAction("Undo");
  }

  public StatusBar getStatusBar() {
    return statusBar;
  }

  /**
   * Offers forget and commit, plus save locally when the document is modified, with commit
   * preselected.
   */
  private int promptCommitChoice() {
    Vector opts = new Vector();
    opts.addElement(Resources.getResourceString("xmleditor.forget.changes"));
    opts.addElement(Resources.getResourceString("xmleditor.commit.changes"));
    if (isDocumentModified())
      opts.addElement(Resources.getResourceString("xmleditor.save.localy"));

    Object[] items = new Object[opts.size()];
    for(int i = 0; i < opts.size(); i++)
      items[i] = opts.elementAt(i);

    java.lang.Object sRtn =
      JOptionPane.showInputDialog(
        this, // parent
        Resources.getResourceString("xmleditor.question.commit.changes"), // message
        Resources.getResourceString("xmleditor.question.commit.changes.title"), // title
        JOptionPane.WARNING_MESSAGE, // message type
        null, // icon
        items, // items
        items[1]); // default selection

    if (sRtn == null) {
      return 3; // cancel
    }
    else {
      // lastIndexOf maps the chosen label back to its position: forget 0, commit 1, save locally
      // 2; a closed dialog returns 3, meaning cancel.
      return opts.lastIndexOf(sRtn);
    }
  }

  /**
   * Maps the answer onto forgetChanges' codes: No forgets (0), Yes saves (2), and Cancel or a
   * closed dialog cancels (3).
   */
  private int promptUnsavedChanges() {
    Component parentComponent = getContentPane();

    int option =
      JOptionPane.showConfirmDialog(
        parentComponent,
        (new StringBuffer()).append(Resources.getResourceString("xmleditor.document")).append(" ").append(
          getCurrentDocumentFileName()).append(" :\n").append(
          Resources.getResourceString("xmleditor.unsavedchanges.question")).toString(),
          Resources.getResourceString("xmleditor.unsavedchanges.title"),
          JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.WARNING_MESSAGE);

    switch(option) {
      case JOptionPane.NO_OPTION :
        return 0; // forget changes
      case JOptionPane.YES_OPTION :
        return 2; // save changes
      default :
        return 3; // cancel
    }
  }

  /**
   * Decides what happens to the current document's changes before it is dropped and returns a
   * code: -1 nothing to ask, 0 discarded, 1 committed, 2 saved, 3 cancelled. Callers such as
   * closeCurrentDocument, ReloadAction and performExit stop on 3 and go ahead otherwise.
   */
  protected int forgetChanges() {
    int ret = -1;
    try {
        // An open frames dialog or attributes dialog is asked to check for pending values before
        // the document's state is read.
        if (getDialogDirector().isFramesDialogShown())
          getDialogDirector().getFramesDialog().checkForCommitValues();
        else if (getDialogDirector().isAttributesDialogShown())
          getDialogDirector().getAttributesDialog().checkForCommitValues();
                
        // need a local copy? ask user what to do
        if (!isDocumentCommitted() && wantsLocalCopy())
          ret = promptCommitChoice();
        else
          if (isDocumentModified())
            ret = promptUnsavedChanges();
            
        switch(ret) {
          case 0 : // undo all, discard local changes
            LocalCopyStore.discardChanges();
            break;
        
          case 1 : // commit
            CommitAction aa = (CommitAction) ActionRegistry.getAction("commit");
            aa.commit();
            break;
        
          // Saving needs a target file: without one the Save As action runs, otherwise Save.
          case 2 : // save
		EditableTextComponent pane = DocumentManager.getCurrentPane();
              SourceFile folie = null;
              if (pane.getDocumentInfo() != null)
                  folie = pane.getDocumentInfo().getFile();
              if (folie == null) {
                  SaveAsAction a = (SaveAsAction) ActionRegistry.getAction("saveas");
                  a.saveAs();
              }
              else {
                  SaveAction a = (SaveAction) ActionRegistry.getAction("save");
                  a.save();
              }
              break;
        
          default : // cancel
            break;
        }
    } catch (CancelException ce) {
        return 3;
    } catch (Exception exc) {
        exc.printStackTrace();
        return 3;
    }
    return ret;
  }

  /*
   * Java help system
   */
  public void loadHelp() {
    String helpSetLocation = "";

    helpBroker = HelpManager.getInstance().getBroker();
    
    if (helpBroker != null)
      return;

    try {
      helpSetLocation = Resources.getResourceString("helpset.location");

      // create a new help set and a help broker
      URL hsURL =
        HelpSet.findHelpSet(null, helpSetLocation, Locale.getDefault());
      // No help set found leaves helpBroker null, so getHelpBroker returns null.
      if (hsURL == null) {
        System.err.println("Cannot locate helpset: " + helpSetLocation);
        return;
      }
      helpSet = new HelpSet(null, hsURL);
      helpBroker = helpSet.createHelpBroker();
      helpBroker = new ContextHelpBroker();
      addLAFActionListener((ContextHelpBroker) helpBroker);
      helpBroker.setHelpSet(helpSet);
      HelpManager.setBroker(helpBroker);
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              helpBroker.setLocale(Locale.getDefault());
              try {
                  helpBroker.initPresentation();
              }
              catch(Exception e) {
                  System.out.println("Helpset not loaded " + e);
              }
          }
      });
      
    }
    catch(Exception ee) {
      System.out.println("Helpset " + helpSetLocation + " not loaded. " + ee);
    }
  }

  public FilterCollection getFilters() {
    return filters;
  }

  public ElementFilter getFilter() {
    return currentFilter;
  }

  /**
   * Passes the filter to the dialog director and stores its name, or null when no filter is given,
   * so installFilters can reselect it next time.
   */
  public void setFilter(ElementFilter filter) {
    this.currentFilter = filter;
    getDialogDirector().setFilter(filter);
    
    String filterName = null;
    if (filter != null) {
        filterName = filter.getName();
    }
    XmlEditorSettings.getInstance().setProperty("morphon.ini.filters.current.name",
        filterName);
  }

  /**
   * Removes the selector and its listener, so a later installFilters adds the listener back once.
   */
  protected void deinstallFilters() {
      if (filterComboBox != null && getToolbar() != null) {
          getToolbar().remove(filterComboBox);
          getToolbar().revalidate();
          if (filterComboListener != null)
              filterComboBox.removeActionListener(filterComboListener);
      }
  }

  /**
   * Caps the combo box at its preferred size so the tool bar layout does not stretch it.
   */
  protected void createFilterComboBox() {
      filterComboBox = new JComboBox() {
          public Dimension getMaximumSize() {
              return getPreferredSize();
          }
      };
  }

  /**
   * Loads the filter definitions from the configured URL and shows them in a tool bar combo box
   * with an empty first entry, then reselects the filter saved under the current-filter name.
   * Without a tool bar only the collection is loaded.
   */
  protected void installFilters() {
  
      String url = XmlEditorSettings.getInstance().getPropertyAsString("morphon.ini.filters.url");
      
      // The collection is recreated only while no filter is selected, so a selected filter keeps
      // the collection it came from.
      if (currentFilter == null)
          filters = new FilterCollection();    

      if (url != null && url.length() > 0)
          filters.load(Resources.getInstance(), url);

      if (getToolbar() == null) {
          // no toolbar at this point
          return;
      }
  
      if (filterComboBox == null) {
          createFilterComboBox();
      }
  
      filterComboBox.removeAllItems();
      // The empty first entry has no matching filter, so choosing it leaves the current filter
      // unchanged; see FilterComboListener.
      filterComboBox.addItem("");
  
      Enumeration filters = this.filters.elements();
      ElementFilter fl;
      while (filters.hasMoreElements()) {
          fl = (ElementFilter) filters.nextElement();
          filterComboBox.addItem(fl.getName());
      }
  
      if (filterComboListener == null)
          filterComboListener = new FilterComboListener();
      filterComboBox.addActionListener(filterComboListener);
      getToolbar().add(filterComboBox);
      getToolbar().revalidate();

      // Selecting the saved name fires the listener added above, which makes that filter current
      // again.
      String currFilterName = XmlEditorSettings.getInstance().getPropertyAsString(
          "morphon.ini.filters.current.name");
      if (currFilterName != null && currFilterName.length() > 0)
          filterComboBox.setSelectedItem(currFilterName);
  }

  /**
   * A style sheet that defines the SimpleEditorPane attribute for the "*" selector gets the simple
   * pane; any other style sheet gets the full XML editor pane.
   */
  public EditableTextComponent createXMLEditingPane(
    CssStyleResolver cssHandler) {

    if (cssHandler.getAttribute("*", CssStyleResolver.SimpleEditorPane)
      != null)
      return createSimpleEditorPane();
    return createXMLEditorPane();
  }

  /**
   * A failure to build the pane ends the application with status 0.
   */
  public EditableTextComponent createSimpleEditorPane() {
    EditableTextComponent pane = null;
    try {
      pane = new SimpleEditingPane();
      if (pane == null) {
        System.err.println("Loading of SimpleEditorPane failed. Application stops.");
        exit(0);
      }
    }
    catch(Exception e) {
      System.err.println("Exception in createSimpleEditorPane. Application stops.: "
          + e);
      exit(0);
    }
    return pane;
  }

  /**
   * On failure the application is ended through exit; the null return is reached only if exit
   * returns.
   */
  public EditableTextComponent createXMLEditorPane() {
    try {
      return new XMLEditorPane(getFrame(),
	      XmlEditorSettings.getInstance(),
	      Resources.getInstance(), getDialogDirector());
    }
    catch(Exception e) {
      System.err.println("Exception in createXMLEditorPane. Application stops.: " + e);
      e.printStackTrace();
      exit(0);
    }
    return null;
  }

  public SourceViewPane createXMLSourcePane() {
    try {
      return new SourceViewPane();
    }
    catch(Exception e) {
      System.err.println("Exception in createXMLSourcePane. Application stops.: " + e);
      e.printStackTrace();
      exit(0);
    }
    return null;
  }

    /**
     * Builds an object through the constructor matching the given parameter types. Any error,
     * including a missing class, is printed and null is returned, so callers must check the
     * result.
     */
    public static Object createInstance(String instanceClass,
                                        Class[] childClasses,
                                        Object[] args) {
        Object created = null;
        try {
            Class cls = Class.forName(instanceClass);
            Constructor cons = cls.getDeclaredConstructor(childClasses);
            created = cons.newInstance(args);
        }
        catch(NoClassDefFoundError ncdfe) {
            System.err.println("Error in createInstance: " + ncdfe);
        } catch(Exception e) {
            System.err.println("Exception in createInstance: " + e);
            e.printStackTrace();
        } catch(Throwable th) {
            System.err.println("Throwable in createInstance: " + th);
            th.printStackTrace();
        }

        return created;
    }

  /**
   * Command-line loads use the same load thread as loadDocument, never as a template.
   */
  protected void loadDocumentCMDL(final ChosenResource documentInfo,
                               final ChosenResource cssInfo,
                               boolean gOneLevelDeeper) {
    getLoader().startLoadThread(documentInfo, cssInfo, false, gOneLevelDeeper);
  }

  /**
   * The document resource is tagged with DOCUMENT_LOADED_STATE and the style sheet with
   * DOCUMENT_CREATED_STATE; the boolean passes through as the one-level-deeper flag.
   */
  protected void loadDocumentCMDL(String name, String css, boolean fileType) {
    loadDocumentCMDL(createHistoryInfo(name, DOCUMENT_LOADED_STATE+""), createHistoryInfo(css, DOCUMENT_CREATED_STATE+""), fileType);
  }

  /**
   * Starts building a new document from a DTD. When both the use-default-CSS and
   * always-default-CSS settings are on, the configured default style sheet replaces the one given.
   */
  protected void createDocument(
    final ChosenResource documentInfo,
    final ChosenResource dtdInfo,
    final String rootElementName,
    final ChosenResource cssInfo) {

    boolean defaultCss = XmlEditorSettings.instance()
        .getPropertyAsBoolean("xmleditor.ini.use.default.css");

    boolean defaultCssRadio = XmlEditorSettings.instance()
    .getPropertyAsBoolean("xmleditor.ini.always.default.css");

    ChosenResource usefulCssInfo = cssInfo;

    if(defaultCss&&defaultCssRadio) {
      usefulCssInfo = new ChosenResource(
        XmlEditorSettings.instance().getPropertyAsString(
          "xmleditor.ini.default.css"),
        DOCUMENT_CREATED_STATE+"");
    }

    getLoader().startTransformation(documentInfo, dtdInfo,
      rootElementName, usefulCssInfo);
  }

  /**
   * The new document has no name yet (null with state "-1"), the DTD is tagged with state "1", and
   * the third name becomes the style sheet resource.
   */
  protected void createDocument(
    String dtdName,
    String rootName,
    String twoWaysName) {
    createDocument(
        new ChosenResource(null, "-1"),
        createHistoryInfo(dtdName, "1"),
        rootName,
        createHistoryInfo(twoWaysName, DOCUMENT_CREATED_STATE+""));
  }
  
  /**
   * Passes no root element name, so the transformation chooses it.
   */
  public void createDocument(ChosenResource source, ChosenResource dtd, ChosenResource xsl) {
      createDocument(source, dtd, null, xsl);
  }
  
  protected void createDocument(String dtdName, String cssName) {
    createDocument(
      dtdName,
      null,
      cssName);
  }

  public void loadDocument(
    ChosenResource documentInfo,
    ChosenResource cssInfo) {
    loadDocument(documentInfo, cssInfo, false);
  }

  /**
   * The false argument marks this as a normal load rather than a template load.
   */
  public void loadDocument(
    ChosenResource documentInfo,
    ChosenResource cssInfo,
    boolean oneLevelDeeper) {
        getLoader().startLoadThread(
          documentInfo, cssInfo, false, oneLevelDeeper);
  }

  protected void loadDocument(String name, String css) {
    loadDocument(name, css, false);
  }

  protected void loadDocument(String name, String css, boolean oneLevelDeeper) {
    loadDocument(
        createHistoryInfo(name, DOCUMENT_LOADED_STATE+""),
        createHistoryInfo(css, DOCUMENT_CREATED_STATE+""),
        oneLevelDeeper);
  }

  /**
   * Same load thread as loadDocument, but with the template flag set.
   */
  public void loadDocumentAsTemplate(
      ChosenResource documentInfo,
      ChosenResource cssInfo,
      boolean oneLevelDeeper) {
    getLoader().startLoadThread(
        documentInfo, cssInfo, true, oneLevelDeeper);
  }

  protected void loadDocumentAsTemplate(String name, String css,
      boolean oneLevelDeeper) {
    loadDocumentAsTemplate(
      createHistoryInfo(name, DOCUMENT_LOADED_STATE+""),
      createHistoryInfo(css, DOCUMENT_CREATED_STATE+""),
      oneLevelDeeper);
  }


  /**
   * A null name gives null instead of a resource, which the load and create paths receive as "none
   * given"; the second argument becomes the resource's state tag.
   */
  public ChosenResource createHistoryInfo(String name, String css) {
    ChosenResource info;
    if (name != null) {
      info = new ChosenResource(name, css);
    }
    else {
      info = null;
    }
    return info;
  }

  /**
   * Created on first use and reused for all later loads.
   */
  public PlugInOpener getLoader() {
    if (loader == null)
      loader = new PlugInOpener(this);
    return loader;
  }

    /** Create a string name dependent of the current day (using Calendar and Date)*/
    public String getDayFileString() {
        String ret;
        GregorianCalendar d = new GregorianCalendar();
        StringBuffer buf = new StringBuffer();
        buf.append(String.valueOf(d.get(Calendar.YEAR)));
        buf.append(String.valueOf(d.get(Calendar.MONTH) + 1));
        buf.append(String.valueOf(d.get(Calendar.DATE)));
        buf.append("xx.xml");
        ret = buf.toString();
        return ret;
    }

  public void closeCurrentDocument() {
    closeCurrentDocument(false);
  }

  /**
   * Unless forced, forgetChanges may cancel the close. The local copy is then cleared before the
   * pane is removed, and a garbage collection is requested afterwards.
   */
  public void closeCurrentDocument(boolean forced) {
    if (!forced)
        if (forgetChanges() == 3)
            return;
    LocalCopyStore.clearCurrent();
    removeCurrentEditingPane();
    System.gc();
  }

  /**
   * A pane that is not current is selected, closed, and the previous selection restored; if the
   * close is cancelled, that pane simply stays open.
   */
  public void closeDoc(int paneID) {
    int currentID = XMLEditor.getCurrentDocumentID();
    if (currentID == paneID) {
        closeCurrentDocument();
    } else {
        // select the pane to close, close it and select the previous one again
        XMLEditor.getCurrentEditorPanel().selectPanel(paneID);
        closeCurrentDocument();
        XMLEditor.getCurrentEditorPanel().selectPanel(currentID);
    }
  }

  /* ------------------------------------------------------------------------------ */


  public void propertiesAction(PropertiesEvent e) {

    if (e.getEventType() == PropertiesEvent.SAVING)
      storeProperties();
     
  }

  /**
   * Writes window size and location, the tree visibility and the split divider positions into the
   * settings; nothing is saved to disk here.
   */
  public void storeProperties() {

    Frame fr = getFrame();
    if (fr != null) {
      int height = fr.getSize().height;
      XmlEditorSettings.instance().setProperty("height", String.valueOf(height));
      int width = fr.getSize().width;
      XmlEditorSettings.instance().setProperty("width", String.valueOf(width));

      // save the location of the main frame
      int x = fr.getLocation().x;
      XmlEditorSettings.instance().setProperty("xmleditor.x", String.valueOf(x));
      int y = fr.getLocation().y;
      XmlEditorSettings.instance().setProperty("xmleditor.y", String.valueOf(y));
    }

    boolean b = isTreeVisible();
    XmlEditorSettings.instance().setProperty("tree_visible", String.valueOf(b));

    storeSplitPaneValue();

  }

  /**
   * Writes the divider positions under keys that depend on the active display configuration:
   * configuration 2 uses two splits, 3 and 4 use three, and any other value stores only splitHor
   * as horizontal_split, which processProperties reads back.
   */
  public void storeSplitPaneValue() {

    if (skipSplitPaneStore == true) {
      skipSplitPaneStore = false;
      return;
    }
   
    // the stored divider positions depend on the active display configuration
    int currentDisplayConfig = XmlEditorSettings.instance().getPropertyAsInt("xmleditor.display.configuration");

    int i;
    switch(currentDisplayConfig) {
        case 2:
            i = splitHor.getDividerLocation();
            XmlEditorSettings.instance().setProperty(
                "xmleditor.ini.vertical_split2", String.valueOf(i));
        
            i = innerSplit.getDividerLocation();
            XmlEditorSettings.instance().setProperty(
                "xmleditor.ini.horizontal_split2", String.valueOf(i));
            break;
        case 3:
            i = splitHor.getDividerLocation();
            XmlEditorSettings.instance().setProperty(
                "xmleditor.ini.vertical_split3.1", String.valueOf(i));
        
            i = innerSplit.getDividerLocation();
            XmlEditorSettings.instance().setProperty(
                "xmleditor.ini.vertical_split3.2", String.valueOf(i));
        
            i = outerSplit.getDividerLocation();
            XmlEditorSettings.instance().setProperty(
                "xmleditor.ini.horizontal_split3", String.valueOf(i));
            break;
        case 4:
            i = splitHor.getDividerLocation();
            XmlEditorSettings.instance().setProperty(
                "xmleditor.ini.vertical_split4.1", String.valueOf(i));
        
            i = innerSplit.getDividerLocation();
            XmlEditorSettings.instance().setProperty(
                "xmleditor.ini.horizontal_split4", String.valueOf(i));
        
            i = outerSplit.getDividerLocation();
            XmlEditorSettings.instance().setProperty(
                "xmleditor.ini.vertical_split4.2", String.valueOf(i));
            break;
        default:
            i = splitHor.getDividerLocation();
            XmlEditorSettings.instance().setProperty("horizontal_split", String.valueOf(i));
    } // xmleditor.display.configuration
  }

  /**
   * Read from the settings on every call, so a changed value takes effect immediately.
   */
  public int getMaxNumRecentlyUsed() {

    return XmlEditorSettings.instance().getPropertyAsInt("maxnum_recently_used");
  }

  /**
   * Stores the new limit and trims the recent list at once: a limit of 3 with five entries removes
   * entries 4 and 5, then rebuilds the menu. Before processProperties has created the list, only
   * the setting changes.
   */
  public void setMaxNumRecentlyUsed(int maxNumRecentlyUsed) {

    XmlEditorSettings.instance().setProperty(
      "maxnum_recently_used",
      new Integer(maxNumRecentlyUsed));

    while (mruActions != null && mruActions.size() > maxNumRecentlyUsed)
      mruActions.removeElementAt(maxNumRecentlyUsed);
      
    if (mruActions != null)
        addRecentlyUsed();
  }

    public int getUIState() {
        return uiState;
    }

    /**
     * After the first save, a newly created document counts as loaded, for both normal and plug-in
     * documents; other states are left as they are.
     */
    public void changeUIStateForSave() {
        int st = getUIState();
        if (st == DOCUMENT_CREATED_STATE)
            setUIState(DOCUMENT_LOADED_STATE);
        else
            if (st == PLUGIN_DOCUMENT_CREATED_STATE) 
                setUIState(PLUGIN_DOCUMENT_LOADED_STATE);
    }

    /**
     * Enables and disables actions for a UI state and switches between logo and editor panel.
     * Several states first apply another one and then adjust: LOADED builds on CREATED and enables
     * reload, the plug-in and network states build on LOADED or CREATED, and PRINTPREVIEW builds
     * on SOURCEVIEW. INITIAL applies NODOCUMENT and replaces its status text.
     */
    public void setUIState(int val) {
        switch(val) {
              case INITIAL_STATE :
                  setUIState(NODOCUMENT_LOADED_STATE);
                  getStatusBar().setText(
                      Resources.getResourceString("xmleditor.statustext.initial"));
                  break;
              case DOCUMENT_LOADED_STATE :
                  setUIState(DOCUMENT_CREATED_STATE);
                  reloadAction.setEnabled(true);
                  newAction.setEnabled(true);
                  openAction.setEnabled(true);
                  getStatusBar().setText(
                      Resources.getResourceString("xmleditor.statustext.loaded"));
                  ActionRegistry.getAction("commit").setEnabled(wantsLocalCopy());
                  break;
              case DOCUMENT_CREATED_STATE :
                  reloadAction.setEnabled(false);
                  openAction.setEnabled(true);
                  newAction.setEnabled(true);
                  editCssAction.setEnabled(true);
                    closeAction.setEnabled(true);
                  saveAsAction.setEnabled(true);
                  notationsDefsAction.setEnabled(true);
                  entitiesDefsAction.setEnabled(true);
                  editPrologAction.setEnabled(true);
                  setEnabledRecentlyUsed(true);
                  getStatusBar().setText(
                      Resources.getResourceString("xmleditor.statustext.created"));
                  ActionRegistry.getAction("commit").setEnabled(wantsLocalCopy());
                  showEditorPanel();
                  break;
              case NODOCUMENT_LOADED_STATE : // XMLEditor Initial
                  newAction.setEnabled(true);
                  openAction.setEnabled(true);
                  reloadAction.setEnabled(false);
                  editCssAction.setEnabled(false);
                      closeAction.setEnabled(false);
                  saveAsAction.setEnabled(false);
                  notationsDefsAction.setEnabled(false);
                  entitiesDefsAction.setEnabled(false);
                  editPrologAction.setEnabled(false);
                  setEnabledRecentlyUsed(true);
                  getStatusBar().setText(
                      Resources.getResourceString("xmleditor.statustext.notloaded"));
                  showLogo();
                  break;
              case DOCUMENT_LOADING_STATE :
                  reloadAction.setEnabled(false);
                  newAction.setEnabled(false);
                  openAction.setEnabled(false);
                  editCssAction.setEnabled(false);
                      closeAction.setEnabled(false);
                  saveAsAction.setEnabled(false);
                  notationsDefsAction.setEnabled(false);
                  entitiesDefsAction.setEnabled(false);
                  editPrologAction.setEnabled(false);
                  setEnabledRecentlyUsed(false);
                  getStatusBar().setText(
                      Resources.getResourceString("xmleditor.statustext.loading"));
                  break;
              case PLUGIN_DOCUMENT_LOADED_STATE :
                  setUIState(DOCUMENT_LOADED_STATE);
                  reloadAction.setEnabled(false);
                  getStatusBar().setText(Resources.getResourceString("xmleditor.statustext.plugin.loaded"));
                  break;
              case PLUGIN_DOCUMENT_CREATED_STATE :
                  setUIState(DOCUMENT_CREATED_STATE);
                  reloadAction.setEnabled(false);
                  getStatusBar().setText(
                      Resources.getResourceString("xmleditor.statustext.plugin.created"));
                  break;
              case NETWORK_DOCUMENT_LOADED_STATE :
                  setUIState(DOCUMENT_LOADED_STATE);
                  reloadAction.setEnabled(false);
                  break;
              case DOCUMENT_SOURCEVIEW_MODE :
                  newAction.setEnabled(true);
                  openAction.setEnabled(true);
                  reloadAction.setEnabled(true);
                    closeAction.setEnabled(true);
                   saveAsAction.setEnabled(true);
                  setEnabledRecentlyUsed(true);

                  editCssAction.setEnabled(false);
                  notationsDefsAction.setEnabled(false);
                  entitiesDefsAction.setEnabled(false);
                  editPrologAction.setEnabled(false);

                  getStatusBar().setText(Resources.getResourceString("xmleditor.statustext.sourceview"));

                    ActionRegistry.getAction("commit").setEnabled(wantsLocalCopy());

                  showEditorPanel();
                  break;
              case DOCUMENT_PRINTPREVIEW_MODE :
                  setUIState(DOCUMENT_SOURCEVIEW_MODE);
                  editCssAction.setEnabled(true);
                  getStatusBar().setText(Resources.getResourceString("xmleditor.statustext.printpreview"));
                  break;
        }
        // Assigned after the switch, so nested calls do not win: for PLUGIN_DOCUMENT_LOADED_STATE
        // the inner calls store 3 and then 2, but the final value is 6. Each nested call also
        // passes its own state to ActionRegistry and the broadcaster.
        uiState = val;
        ActionRegistry.updateState(val);
        ActionStateBroadcaster.getInstance().setUIState(val);

        // Whenever commit is available, save is enabled as well.
        if (ActionRegistry.getAction("commit").isEnabled())
            ActionRegistry.getAction("save").setEnabled(true);
  }

  
    /**
     * Syncs the view-mode radio group with the pane's document. The document property
     * views.decoration picks the item, and only the inline-tags mode enables the folding menu.
     * With no pane, the plain view is selected.
     */
    public static void setViewMenuItems(EditableTextComponent pane) {
        XMLEditor ed = XMLEditor.getInstance();
        MenuManager mm = ed.getMenuManager();
        JMenuItem none = mm.getMenuItem("notagsview");
        JMenuItem boxed = mm.getMenuItem("boxedtagsview");
        JMenuItem inline = mm.getMenuItem("inlinetagsview");
        JMenuItem source = mm.getMenuItem("sourceview");
        JMenuItem preview = mm.getMenuItem("printpreviewmode");
        ButtonGroup bg = mm.getButtonGroup("ViewMode");  
        ed.setEnabledFoldingMenu(false);  
        
        if (bg == null || none == null || source == null || preview == null 
              || boxed == null || inline == null) {
            bg.setSelected(none.getModel(), true);
            return;
        }
        
        if (pane != null) {
            bg.setSelected(source.getModel(), false);
            bg.setSelected(preview.getModel(), false);
            bg.setSelected(none.getModel(), false);
            bg.setSelected(boxed.getModel(), false);
            bg.setSelected(inline.getModel(), false);
    
            javax.swing.text.Document doc = pane.getDocument();
            if (doc != null) {
                String mode = (String) doc.getProperty("views.decoration");
                if ("views.deco.names".equals(mode)) {
                    bg.setSelected(boxed.getModel(), true);
                } else if ("views.deco.tags".equals(mode)) {
                    bg.setSelected(inline.getModel(), true);
                    ed.setEnabledFoldingMenu(true);
                } else if ("views.deco.none".equals(mode)) {
                    bg.setSelected(none.getModel(), true);
                } else if ("views.print.preview".equals(mode)) {
                    bg.setSelected(preview.getModel(), true);
                } else if ("views.source".equals(mode)) {
                    bg.setSelected(source.getModel(), true);
                } else if (mode == null) {
                    // no view mode yet: take it from the settings
                    String key = "xmleditor.ini.border";
                    // A document without a mode takes it from the saved border setting and writes
                    // it back into the document, so later calls find the mode directly.
                    String restorePostBorder = XmlEditorSettings.instance().getPropertyAsString(key);
    
                    if (restorePostBorder.equals("xmleditor.ini.border.css")) {
                        bg.setSelected(none.getModel(), true);
                        doc.putProperty("views.decoration", "views.deco.none");
                    } else if (restorePostBorder.equals("xmleditor.ini.border.names")) {
                        bg.setSelected(boxed.getModel(), true);
                        doc.putProperty("views.decoration", "views.deco.names");
                    } else if (restorePostBorder.equals("xmleditor.ini.border.tags")) {
                        bg.setSelected(inline.getModel(), true);
                        ed.setEnabledFoldingMenu(true);
                        doc.putProperty("views.decoration", "views.deco.tags");
                    }
                }
            }
        } else 
            bg.setSelected(none.getModel(), true);
    }
    
    /**
     * Sets the selection state of the automatic spell checking menu item.
     * 
     * @param enable
     */
    public static void setSelectedSpellCheckerMenu(boolean enable) {
        MenuManager mm = XMLEditor.getInstance().getMenuManager();
        JMenuItem spell = mm.getMenuItem("autospelling");
        spell.setSelected(enable);
    }
    
    /**
     * The folding item is optional in the menu resources; without it the call does nothing.
     */
    public void setEnabledFoldingMenu(boolean en) {
        JMenuItem fold = getMenuManager().getMenuItem("subfolding");
        if (fold != null) 
            fold.setEnabled(en);
    }

  /**
   * Swaps the logo in only when it is not already shown, so splitHor is not relaid out needlessly.
   */
  void showLogo() {
    if(splitHor.getRightComponent() != logoLabel) {
      splitHor.setRightComponent(logoLabel);
    }
  }

  /**
   * Replaces the logo with the current editor panel and stops any logo blinking. When the tree is
   * meant to be visible but the divider sits at 1 or less (collapsed), the stored horizontal_split
   * position is used instead.
   */
  void showEditorPanel() {
    if (splitHor.getRightComponent() == logoLabel) {

      logoLabel.stopBlink();

      int loc = splitHor.getDividerLocation();

      if (XmlEditorSettings.instance().getPropertyAsBoolean("tree_visible")) {
        if (loc <= 1) {
          loc = XmlEditorSettings.instance().getPropertyAsInt("horizontal_split");
        }
      }

      // hidden while the right component is swapped
      splitHor.setVisible(false);
      splitHor.setRightComponent((JComponent)getCurrentEditorPanel());
      splitHor.setVisible(true);
      splitHor.setDividerLocation(loc);
    }
  }

  public static void addLAFActionListener(LookAndFeelListener l) {
    lafActionListeners.addElement(l);
  }

  public static void removeLAFActionListener(LookAndFeelListener l) {
    lafActionListeners.removeElement(l);
  }

  protected void fireLAFChanged() {
    for(int i = 0; i < lafActionListeners.size(); i++) {
      LookAndFeelListener comp =
        (LookAndFeelListener) lafActionListeners.elementAt(i);
      comp.afterLAFAction();
    }
  }

  protected void fireBeforeLAFChanged() {
    for(int i = 0; i < lafActionListeners.size(); i++) {
      LookAndFeelListener comp =
        (LookAndFeelListener) lafActionListeners.elementAt(i);
      comp.beforeLAFAction();
    }
  }

  public static void addLocaleChangeListener(LocaleListener l) {
    localeChangeListeners.addElement(l);
  }

  public static void removeLocaleChangeListener(LocaleListener l) {
    localeChangeListeners.removeElement(l);
  }

  /**
   * Writes the language and country of preferredLocale, not of the event, into the settings before
   * notifying the listeners.
   */
  protected void fireLocaleChanged(LocaleEvent le) {
      Locale loc = preferredLocale;
      
      // Persist it at the XMLEditorSettings
      XmlEditorSettings.getInstance().setProperty(
          "xmleditor.language", loc.getLanguage());
      XmlEditorSettings.getInstance().setProperty(
          "xmleditor.country", loc.getCountry());

      for(int i = 0; i < localeChangeListeners.size(); i++) {
          LocaleListener comp =
            (LocaleListener) localeChangeListeners.elementAt(i);
          comp.localeChanged(le);
      }
  }

  /**
   * Whatever the two arguments are, the only effect is closing the splash screen.
   */
  public void interrupt(Object original, Object replacement) {
    closeSplash();
  }

  /**
   * The divider position must be read before the look and feel changes; afterLAFAction restores
   * it.
   */
  public void beforeLAFAction() {
    // preserve the divider location of the main split pane
    if (getSplitHor() != null)
      lastLafDividerLocation = getSplitHor().getDividerLocation();
    fireBeforeLAFChanged();
  }

  /**
   * Listeners are told first, then the whole frame's component tree is updated to the new look and
   * feel, and the active class is stored so the next start uses it.
   */
  public void afterLAFAction() {
    // set divider location of main split pane to old value
    if (getSplitHor() != null)
      getSplitHor().setDividerLocation(lastLafDividerLocation);
    // notify listeners of LAF change
    fireLAFChanged();
    try {
      SwingUtilities.updateComponentTreeUI(getFrame());
    }
    catch(Exception e) {
      System.err.println("Exception in afterLAFAction: " + e);
    }

    // store current style in properties
    XmlEditorSettings.instance().setProperty(
      "xmleditor.ini.laf", UIManager.getLookAndFeel().getClass().getName());
  }

  /**
   * A dropped ".css" or ".CSS" URL is read as a style sheet: without a document it opens in the
   * CSS editor, otherwise it restyles the current document. A ".dtd" or ".DTD" URL creates a new
   * document, and anything else, ".Css" included, is loaded as a document.
   */
  public void draggedURL(String url) {
    System.err.println("url: " + url);
    if (url.endsWith(StyleExtension) || url.endsWith(StyleExtension.toUpperCase())) {
        EntityBroker entityBroker = EntityBroker.create(Resources.getInstance(), getFrame(), this,
                CatalogRegistry.getInstance(),
                XmlEditorSettings.instance());
        try {
            CssStyleResolver css = new CssStyleResolver(
                createHistoryInfo(url, DOCUMENT_CREATED_STATE+""),
                entityBroker);
            if (getCurrentDocument() == null) {
                CSSEditor ced = (CSSEditor)CSSEditor.getInstance();
                ced.load(css, null);
                ced.setVisible(true);
            } else {
                changeStyle(css);
            }
        } catch (CssException xmlE) {
            xmlE.printStackTrace();
            // A style sheet that fails to parse is reported in a dialog and the current style
            // stays unchanged.
            JOptionPane.showMessageDialog(this, 
                Resources.getResourceString("css.contains.error"),
                " OK ", JOptionPane.ERROR_MESSAGE);
        }
    } else {
        if (url.endsWith(DTDExtension) || url.endsWith(DTDExtension.toUpperCase()))
            createDocument(url, null);
        else
            loadDocument(url, null);
    }
  }

    /**
     * Loads the URL as a document without a style sheet resource.
     */
    public void openDocument(String url) {
        loadDocument(url, null);
    }

  public void openLicenseDialog() {
    LicenseManager.showLicenseDialog(getFrame());
  }

  public void openRegisterDialog() {
    LicenseManager.showRegistrationDialog(getFrame());
  }

  /**
   * Runs whenever the current pane changes. A panel id of 0 or more shows that pane in the tree
   * view and picks the UI state: CREATED for new or recovered documents, SOURCEVIEW or
   * PRINTPREVIEW for those pane types, LOADED otherwise. A negative id means no document is left.
   */
  public void handleEditorEvent(final EditorEvent ev) {
    int id = ev.getPanelId();
    // The divider position is read before the viewport changes and restored afterwards, so
    // switching documents does not move it.
    int loc = splitHor.getDividerLocation();
    // The tree viewport is emptied first, so a closed or replaced pane is not left behind.
    treeScrollPane.getViewport().removeAll();

    if (id >= 0) {
        EditableTextComponent pane = getCurrentEditingPane();
        treeScrollPane.getViewport().add(pane.getComponent());
        if (isCurrentDocumentCreated())
            setUIState(DOCUMENT_CREATED_STATE);
        else if (pane instanceof SourceViewPane)
            setUIState(DOCUMENT_SOURCEVIEW_MODE);
        else if (pane instanceof PrintPreviewPane)
            setUIState(DOCUMENT_PRINTPREVIEW_MODE);
        else
            setUIState(DOCUMENT_LOADED_STATE);
        
        int selectionState = 0;
        boolean validationState = pane.getXmlDocument() != null;
        
        // Parser messages are available only for panes backed by an XmlDocument.
        ActionRegistry.getAction("showparsermessages").setEnabled(validationState);
        
    } else {
      setUIState(NODOCUMENT_LOADED_STATE);
    }

    splitHor.setDividerLocation(loc);

    treeScrollPane.revalidate();

    // Undo and redo are rebound so they act on the undo history of the document now in front.
    getUndoAction().setEditor(this);
    getRedoAction().setEditor(this);

    updateTitle();
  }

  public void performedUNDO() {
    DocumentManager.undoPerformed();
  }

  public void performedREDO() {
    DocumentManager.redoPerformed();
  }

  public DocumentUndoManager getUndoManager() {
    return DocumentManager.getUndoManager();
  }

  /*-------------------------------------------------------------------------------------*/

  /* Methods for the EditorPanel class  */

  protected static int getCurrentPanelIndex() {
    return 0;
  }

  public static EditorPanel getCurrentEditorPanel() {
    if (getCurrentPanelIndex() < editorPanels.length)
      return editorPanels[getCurrentPanelIndex()];
    else
      return null;
  }

  /**
   * Returns null for source view, print preview and simple panes, and when no document is open.
   */
  public static XMLEditorPane getCurrentEditorPane() {
    EditableTextComponent pane = getCurrentEditingPane();
    return pane instanceof XMLEditorPane ? (XMLEditorPane)pane : null;
  }

  public static EditableTextComponent getCurrentEditingPane() {
    EditorPanel p = getCurrentEditorPanel();
    return (p != null ? p.getCurrentEditingPane() : null);
  }

  /**
   * Marks the document modified and then refreshes the title only if the "*" is not already shown.
   */
  public static void setCurrentDocumentModified() {
    DocumentManager.markModified();
    
    XMLEditor.getInstance().updateTitleForModified();
  }

  public static boolean isCurrentDocumentRecovery() {
    return DocumentManager.isCurrentDocumentRecovery();
  }

  /**
   * A recovered document is also marked modified, and the title shows the recovery marker instead
   * of "*".
   */
  public static void setCurrentDocumentRecovery() {
    DocumentManager.markModified();
    DocumentManager.markRecovery();
    
    XMLEditor.getInstance().updateTitle();
  }

  /**
   * Removes the current pane: drop-target registration, the panel itself and the status text go
   * first. A help set attached to the document under ADDITIONALHELPSET is then unregistered, and
   * once no document uses it any more it is also taken out of the broker's help set. Finally a
   * leftover tooltip is dismissed.
   */
  protected static void removeCurrentEditingPane() {
    EditableTextComponent comp = getCurrentEditingPane();
    if (comp != null) {
      XmlDocument doc = comp.getBackingDocument();
      int id = getCurrentEditorPanel().getCurrentPanelID();
      
      unregisterPaneForDnD(comp);
      
      getCurrentEditorPanel().removePanel(id);
      XMLEditor.getInstance().getStatusBar().clear();

      if (doc == null) 
          return;
      HelpSetHandle heh = (HelpSetHandle)doc.getProperty("ADDITIONALHELPSET");
      if (heh != null) {
          HelpManager.getInstance().unregisterHelpSet(heh);            
          doc.putProperty("ADDITIONALHELPSET", null);      
          if (HelpManager.getInstance().countHelpSet(heh) == 0) {
              // deregister it from the helpbroker as well
              HelpBroker hb = XMLEditor.getInstance().getHelpBroker();
              if (hb != null && hb.getHelpSet() != null) {
                  hb.getHelpSet().remove(heh.getHelpSet());
              }
          }
      } 
      ToolTipManager.sharedInstance().mouseExited(dummyMouseEvent);
      
    }
  }

  public static XmlDocument getCurrentDocument() {
    EditableTextComponent pane = getCurrentEditingPane();
    return (pane != null) ? pane.getBackingDocument() : null;   
  }

  public static int getCurrentDocumentID() {
    return DocumentManager.getCurrentDocumentID();
  }

  /**
   * Counts as created when there is no file name, an empty one, one starting with the localized
   * new-document prefix, or when the document is a recovery.
   */
  public static boolean isCurrentDocumentCreated() {
    String s = getCurrentDocumentFileName();

    return (
      s == null
        || s.equals(EMPTY_STRING)
        || s.startsWith(
          Resources.getResourceString("xmleditor.creator.newdoc"))||isCurrentDocumentRecovery());
  }

  public static String getCurrentDocumentFileName() {
    EditorPanel p = getCurrentEditorPanel();
    return p != null ? p.getCurrentDocumentFileName() : null;
  }

  /**
   * Asks the resource the current document was opened from; no pane, no document info or no
   * resource means false.
   */
  public static boolean wantsLocalCopy() {
    EditableTextComponent pane = getCurrentEditingPane();
    ChosenResource action = null;
    if (pane != null && pane.getDocumentInfo() != null 
          && pane.getDocumentInfo().getChosenResource() != null)
        action = pane.getDocumentInfo().getChosenResource();
    
    return action != null ? action.wantsLocalCopy() : false;
  }

  public static DocumentData getCurrentDocumentData() {
    if (getCurrentEditorPanel() != null) {
      return getCurrentEditorPanel().getCurrentDocumentData();
    }
    else
      return null;
  }

  public static void setCurrentDocumentFileName(String fileName) {
    getCurrentEditorPanel().setCurrentDocumentFileName(fileName);
  }

  public static void setCurrentDocumentFileName(DocumentData dd) {
    getCurrentEditorPanel().setCurrentDocumentData(dd);
  }

  /**
   * Returns a new array one longer than editorPanels with the new panel last; the caller must
   * assign it, as init does. The panel is also registered for locale and look-and-feel changes.
   */
  protected static EditorPanel[] addEditorPanel() {
    DefaultEditorPanel p = new DefaultEditorPanel();
    addLocaleChangeListener(p);
    addLAFActionListener(p);
    EditorPanel[] res = new EditorPanel[editorPanels.length + 1];
    System.arraycopy(editorPanels, 0, res, 0, editorPanels.length);
    res[editorPanels.length] = p;
    return res;
  }

  public static void addEditingPane(EditableTextComponent pane, String title) {
    addEditingPane(pane, title, false);
  }

  public static void addEditingPane(EditableTextComponent pane) {
    addEditingPane(pane, false);
  }
  
  /**
   * Adds the pane as a new tab, registers it for drops, and on success selects it and moves focus
   * into it; a negative id is only reported.
   */
  public static void addEditingPane(
    EditableTextComponent pane,
    String title,
    boolean markModified) {

      // adds the component to the tab/document panel
    int id = getCurrentEditorPanel().addPanel(pane, title, markModified);

      // register the current panel
      XMLEditor.registerPaneForDnD(pane);

    if (id >= 0) {
      getCurrentEditorPanel().selectPanel(id);
      pane.requestFocus();
    }
    else {
      System.err.println("error with ID loading the document.");
    }
  }
  
  /**
   * Reuses the current panel slot for the pane. Focus is requested later on the event thread, once
   * the replacement has been processed.
   */
  public static void replaceEditingPane(
          final EditableTextComponent pane) {
        int id = getCurrentEditorPanel().replacePanel(pane);

        // register the current panel
        XMLEditor.registerPaneForDnD(pane);
  
        if (id >= 0) {
          getCurrentEditorPanel().selectPanel(id);
          // ensures that focus is set correctly
          SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                  pane.requestFocus();
              }
          });
        }
        else {
          System.err.println("error with ID loading the document.");
        }
      }

  public static void addEditingPane(
    EditableTextComponent pane,
    boolean markModified) {

    int id = getCurrentEditorPanel().addPanel(pane, markModified);

    // register the current panel
    XMLEditor.registerPaneForDnD(pane);

    if (id >= 0) {
        getCurrentEditorPanel().selectPanel(id);
        pane.requestFocus();
    } else {
	      System.err.println("error with ID loading the document.");
	  }
  }
  
  /**
   * Only on Mac OS X: a DropTarget is created reflectively for the pane and reports dropped URLs
   * to draggedURL.
   */
  public static void registerPaneForDnD(EditableTextComponent pane) {
    if (Platform.isMacOSX()) {
        dropTargets.put(pane, XMLEditor.createInstance("com.zalbenix.ui.DropTarget",
            new Class[] {
                Component.class,
                DraggedURLListener.class
             },
             new Object[] {
                pane, XMLEditor.getInstance()
             }));
    }
  }
  
  /**
   * The helper's component is set to null through reflection before the entry is dropped, which
   * detaches it from the pane; errors are printed and the entry is removed anyway.
   */
  public static void unregisterPaneForDnD(EditableTextComponent pane) {
    if (Platform.isMacOSX()) {
        try {
            Class ddh = Class.forName("com.zalbenix.ui.DropTarget");
            
            ddh.getMethod("setComponent",
               new Class[] { Component.class })
               .invoke(dropTargets.get(pane), new Object[] {null});
            
        } catch(Throwable t) {
            t.printStackTrace();
        }
        dropTargets.remove(pane);
    }  
  }

  /**
   * Each undoable edit rebinds undo and redo to the current document and adds the modified marker
   * to the title if needed.
   */
  public void undoableEditHappened(UndoableEditEvent ev) {
    getUndoAction().setEditor(this);
    getRedoAction().setEditor(this);
    updateTitleForModified();
  }

  /**
   * Used by setUIState to block recent-document loads while a document is loading.
   */
  protected void setEnabledRecentlyUsed(boolean state) {
    for(int i = 0; i < mruActions.size(); i++) {
      RecentDocumentAction rda =
        (RecentDocumentAction) mruActions.elementAt(i);
      rda.setEnabled(state);
    }
  }

  /**
   * Saves and replaces the cursors of this component and of the current pane; restoreCursor puts
   * them back, using the default cursor when nothing was saved.
   */
  public void setWaitCursor() {
    oldCursor = getCursor();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    Component comp = (Component) getCurrentEditingPane();
    if (comp != null) {
        oldPaneCursor = comp.getCursor();
        comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
  }

  public void restoreCursor() {
      if (oldCursor == null) {
          oldCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
      }
      if (oldPaneCursor == null) {
          oldPaneCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
      }
      
      Component comp = (Component) getCurrentEditingPane();
      if (comp != null) 
          comp.setCursor(oldPaneCursor);
          
      setCursor(oldCursor);
  }

  /**
   * Cursor changes on this component are applied to the whole frame.
   */
  public void setCursor(Cursor cursor) {
    getFrame().setCursor(cursor);
  }

  /**
   * Applies settings changed at run time: double buffering, autosave period and on/off, backup
   * suffix and switch, backing stores for tree and editor panels, memory display and the filter
   * selector.
   */
  public void propertyChange(PropertyChangeEvent evt) {
      String propertyName = evt.getPropertyName();
      if (propertyName.equals("doublebuffering")) {
          RepaintManager.currentManager(this).setDoubleBufferingEnabled(
              XmlEditorSettings.getInstance().getPropertyAsBoolean("doublebuffering"));
      } else if (propertyName.equals("autosave_time")) {
          // Only the period changes here; the first delay set by processProperties stays as it
          // was.
          timer.setDelay(XmlEditorSettings.instance().getPropertyAsInt("autosave_time") * 60000);
      } else if (propertyName.equals("autosave")) {
        boolean isAutosave = XmlEditorSettings.getInstance().getPropertyAsBoolean("autosave");
        if (isAutosave) 
            timer.start();
        else 
            timer.stop();
      } else if (propertyName.equals("extbackup")) {
          EntityBroker.setBackupSuffix(XmlEditorSettings.instance().getPropertyAsString("extbackup"));
      } else if (propertyName.equals("dobackup")) {
          EntityBroker.setBackupOn(XmlEditorSettings.instance().getPropertyAsBoolean("dobackup"));
      } else if (propertyName.equals("backingstore.tree") 
                    && ClassLoaderUtils.hasBackingStoreSupport()) {
          treeScrollPane.getViewport().setBackingStoreEnabled(XmlEditorSettings
              .getInstance().getPropertyAsBoolean("backingstore.tree"));
      } else if (propertyName.equals("backingstore.pane")) {
          boolean val = XmlEditorSettings.getInstance()
            .getPropertyAsBoolean("backingstore.pane");
            // The pane backing store setting is applied to every editor panel.
            EditorPanel[] panels = editorPanels;
          for (int i = 0; i < panels.length; i++) {
              panels[i].setBackingStoreEnabled(val);
          }
      } else if (propertyName.equals("show.memory.use")) {
          boolean val = XmlEditorSettings.getInstance()
            .getPropertyAsBoolean("show.memory.use");
          getStatusBar().showMemoryUse(val);
      } else if(propertyName.equals("morphon.ini.filters.combo")) {
          if (XmlEditorSettings.getInstance()
            .getPropertyAsBoolean("morphon.ini.filters.combo")) {
              installFilters();
          } else {
              deinstallFilters();
          }
      }
  }
  
  /**
   * Created on first use and kept for the rest of the session.
   */
  public ScriptEngineHost getScriptingManager() {
      if( scriptingManager == null ) {
          scriptingManager = new ScriptEngineHost();
      }
      return scriptingManager;
  }

    /**
     * Created on first use; it also becomes the global HistoryManager instance unless one is
     * already set.
     */
    public HistoryManager getHistoryManager() {
        if (historyManager == null) 
            historyManager = new HistoryManager(Resources.getInstance());
        if (HistoryManager.getInstance() == null)
            HistoryManager.setInstance(historyManager);
        
        return historyManager;
    }
  
  /* ------------------------------------------------------------------------------ */


  class EditPrologPIsAction extends AbstractAction {
    /**
     * Opens the prolog processing-instruction dialog when the current pane has a document.
     */
    EditPrologPIsAction() {
      super("editprologpi");
    }
    public void actionPerformed(ActionEvent e) {
      if (XMLEditor.getCurrentEditingPane().getDocument() != null)
        getDialogDirector().showEditPrologPIsDialog();
    } // actionPerformed
  } // EditPrologPIsAction


  /**
   * Replays the current document's DTD as SAX events into an XHTML serializer that pretty-prints
   * to standard error; without a document it does nothing.
   */
  class TestAction extends AbstractAction {
    public TestAction() {
      super("testaction");
      setEnabled(true);
    }
    public void actionPerformed(ActionEvent e) {
      XmlDocument doc = getCurrentDocument();
      if (doc == null)
        return;
      OutputFormat format = new OutputFormat("xhtml", "UTF-8", /*prettyPrint*/true);
      XHTMLSerializer xhtmlSerializer = new XHTMLSerializer(System.err, format);
      Xerces2DTDEvents dtdEvents = new Xerces2DTDEvents(doc);
      try {
        dtdEvents.setContentHandler(xhtmlSerializer);
        dtdEvents.setLexicalHandler(xhtmlSerializer);
        dtdEvents.generateSAXEvents();
      }
      catch(Exception ex) {
        System.err.println(ex);
        ex.printStackTrace();
      }
    }
  }

  /**
   * Makes the filter named by the selected entry current; the empty entry and unknown names leave
   * the current filter unchanged.
   */
  private class FilterComboListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      String selectedItem = (String) filterComboBox.getSelectedItem();
      if (selectedItem != null && getFilters() != null
          && getFilters().getFilter(selectedItem) != null)
        setFilter(getFilters().getFilter(selectedItem));
    }
  }

  /**
   * The exit action: closes documents with prompts, saves state and ends the application.
   */
  class ExitAction extends AbstractAction {

    ExitAction() {
      super("exit");
    }

    /**
     * A cancelled quit surfaces as IllegalStateException and keeps the application running.
     * OutOfMemoryError is printed and the application exits anyway.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            performExit();
        } catch (IllegalStateException ise) {
            System.err.println("Quit cancelled");
            return;
        } catch (OutOfMemoryError ofme) {
            ofme.printStackTrace();
        }
        
        exit(0);
    }

  	/**
     * A cancel will throw an IllegalStateException
     *
     */
    protected void performExit() throws IllegalStateException {
          if (CSSEditor.isInstanciated()) {
            CSSEditor ced = (CSSEditor)CSSEditor.getInstance();
            if (!ced.checkAllModified())
                throw new IllegalStateException("");
                    ced.close();
                    ced.saveProperties();
            ced.unRegister();
          }

          // Closes panes one at a time, always the current one, prompting through forgetChanges
          // for each.
          while (getCurrentEditingPane() != null) {
            if (forgetChanges() == 3)
              throw new IllegalStateException("");

              LocalCopyStore.clearCurrent();
              removeCurrentEditingPane();
          }
      // Settings are saved only after every document is closed, so the window and divider values
      // collected on SAVING reflect the final layout.
      XmlEditorSettings.instance().saveProperties();

      temporaryFilesPool.cleanUp();
      if (plugInManager != null)
        plugInManager.deInstallXMLEditorPlugIns();

      HistoryManager hist = getHistoryManager();
      System.err.println("Saving bookmarks.");
      hist.save();

      EntityBroker.clearCache();
      
      // The XSL processor, if one was created, cleans up its own temporary files as well.
      ProcessXslAction processAction = (ProcessXslAction)ActionRegistry.getAction("processxsl");
      if (processAction != null)
      	if (processAction.getProcessor() != null)
      		processAction.getProcessor().cleanUpTemporaryFilesPool();    

      exit(0);
    }
  }

  /**
   * Shows the notations dialog when the current pane has a document.
   */
  class NotationsDefinitionsAction extends AbstractAction {
    NotationsDefinitionsAction() {
      super("notationsdefs");
    }
    public void actionPerformed(ActionEvent e) {
      if (XMLEditor.getCurrentEditingPane().getDocument() != null) {
        getDialogDirector().showNotationsDialog();
      }
    }
  }

  /**
   * Shows the entities dialog when the current pane has a document.
   */
  class EntitiesDefinitionsAction extends AbstractAction {
    EntitiesDefinitionsAction() {
      super("entitiesdefs");
    }
    public void actionPerformed(ActionEvent e) {
      if (XMLEditor.getCurrentEditingPane().getDocument() != null) {
        getDialogDirector().showEntitiesDialog();
      }
    }
  }

  /**
   * Serves both the Close menu action and the panel's close requests; a request for a given panel
   * id goes through closeDoc.
   */
  class CloseAction extends AbstractAction implements EditorPanel.CloseListener {
    CloseAction() {
      super("close");
    }
    public void actionPerformed(ActionEvent e) {
        closeCurrentDocument();
    }
    public void closeDocument(int id) {
        closeDoc(id);
    }
  }

  /**
   * Builds the about dialog on first use from the AboutScreenImage resource and reuses it
   * afterwards. Without that resource there is no dialog and the action does nothing; a failure
   * with the image builds the dialog without one.
   */
  class AboutAction extends AbstractAction {

    private AboutDialog aboutDialog;

    AboutAction() {
      super("showabout");
    }

    public void actionPerformed(ActionEvent e) {
      if (aboutDialog == null) {
        String SplashSoundName = getResourceString("SplashSound");
        URL soundURL = (SplashSoundName != null) ? getClass().getResource(SplashSoundName) : null;
        String AboutScreenImageName = getResourceString("AboutScreenImage");

        // if there's no name, there's no about dialog
        if (AboutScreenImageName != null) {

          try {
            URL splasScreenURL = getClass().getResource(AboutScreenImageName);
            aboutDialog = new AboutDialog(splasScreenURL,
                                          getFrame(),
                                          true,
                                          Resources.getInstance(),
                                          VersionInfo.getVersionSuffix());
            addLocaleChangeListener(aboutDialog);
            addLAFActionListener(aboutDialog);
          } catch(Exception exce) {
            // on failure, show the dialog without an image
            aboutDialog = new AboutDialog(null,
                                          getFrame(),
                                          true,
                                          Resources.getInstance(),
                                          VersionInfo.getVersionSuffix());
          }
        }
      }

      if (aboutDialog != null)
        aboutDialog.setVisible(true);
    }
  }

  /**
   * Lists the languages whose resource file XMLEditor_<language>.properties is on the class path,
   * lets the user choose one, and switches resources, help, default locale and all localized UI to
   * it.
   */
  class ChangeLanguageAction extends AbstractAction {
    Vector languageNames;
    Vector languageLocales;

    ChangeLanguageAction() {
      super("changelanguage");
    }
    public void actionPerformed(ActionEvent e) {
      if (languageNames == null)
        languageNames = new Vector();
      else
        languageNames.removeAllElements();
      if (languageLocales == null)
        languageLocales = new Vector();
      else
        languageLocales.removeAllElements();

      Cursor oldCursor = XMLEditor.this.getCursor();
      XMLEditor.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

      ClassLoader loader = XMLEditor.class.getClassLoader();

      String[] languages = ClassLoaderUtils.getAvailableLanguages();

      for (int i = 0; i < languages.length; i++) {
          String language = languages[i];
          // The system class loader is used when the class has no loader of its own.
          URL res = (loader == null? (
                    XMLEditor.class.getResource(XMLEDITOR_PROPPREFIX + 
                  language + XMLEDITOR_PROPPOSTFIX)): loader.getResource(XMLEDITOR_PROPPREFIX + 
                  language + XMLEDITOR_PROPPOSTFIX));
          if (res != null) {
            // The same code serves as language and country, and Locale normalizes the case, so
            // "de" gives de_DE.
            Locale locale = new Locale(language.toUpperCase(), language);
            int len = locale.getDisplayLanguage().length();
            // The display name is in the language itself with its first letter capitalized, so
            // French is listed as "Français".
            if (len > 0)
              languageNames.addElement(
                  (new StringBuffer()).
                  append(locale.getDisplayLanguage(locale).toUpperCase().substring(0,1)).
                  append( (len > 1) ? locale.getDisplayLanguage(locale).substring(1): "").toString());
            languageLocales.addElement(locale);
          }
      }

      XMLEditor.this.setCursor(oldCursor);

      if (languageNames.size() > 0 && languageLocales.size() > 0) {

        JComboBox cb = new JComboBox(languageNames);

        Object[] options = {Resources.getResourceString("xmleditor.selectlanguage.ok"), Resources.getResourceString("xmleditor.selectlanguage.cancel")};

        JOptionPane optionPane = new JOptionPane(new Object[] {cb}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);

        JDialog dialog = optionPane.createDialog(XMLEditor.this, Resources.getResourceString("xmleditor.selectlanguage"));

        dialog.setVisible(true);

        // Only the OK button changes the language; cancelling or closing the dialog leaves
        // everything as it was.
        if (optionPane.getValue() == options[0]) {

          Locale loc = (Locale)languageLocales.elementAt(cb.getSelectedIndex());

          preferredLocale = loc;
          System.err.println("XMLEditorEditor: loading resources "+loc);
          // If the new resources cannot be added, no other change follows; on success the
          // resources of the old default locale are removed before the default locale changes.
          if (!Resources.addResources(loc, "XMLEditor")) {
                  System.err.println("XMLEditorEditor: loading resources failed. " +
                                     "No change of language.");
          } else {
            Resources.removeResources(Locale.getDefault());

            // The context help key is unbound from the old broker before loadHelp installs a
            // broker for the new locale.
            ContextHelpBroker hb = (ContextHelpBroker) HelpManager.getInstance().getBroker();
            if (hb != null)
                hb.disableHelpKey(XMLEditor.this);

            Locale.setDefault(loc);

            loadHelp();

            LocaleEvent le = new LocaleEvent(XMLEditor.this, loc);
            fireLocaleChanged(le);

            setLocalizedResources();
          }
        }
      }
    }
  }

  /**
   * Reloads the current document from the resource it was opened from, with that resource's style
   * sheet from the history. The user may cancel through forgetChanges; otherwise the local copy is
   * cleared and the pane removed before the new load starts.
   */
  class ReloadAction extends AbstractAction {
    public ReloadAction() {
      super("reloaddocument");
    }
    public void actionPerformed(ActionEvent e) {
      ChosenResource info = XMLEditor.getCurrentEditingPane().getDocumentInfo().getChosenResource();
      if (info != null) {
        System.err.println("ReloadAction info=" + info);
        System.err.println(" cssInfo=" +
            info.getCss(getHistoryManager()));
        if (forgetChanges() == 3)
          return;
        LocalCopyStore.clearCurrent();
        removeCurrentEditingPane();
        loadDocument(info, info.getCss(getHistoryManager()));
      }
    }
  }

  /**
   * Opens the current document's style sheet in the CSS editor. The wait cursor is set first and
   * the editor is loaded later on the event thread, so the cursor change is shown before the work
   * starts.
   */
  class EditCSSAction extends AbstractAction {
    EditCSSAction() {
      super("editxsl");
    }

    public void actionPerformed(final ActionEvent e) {

      final Cursor saveCur = getCursor();
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      XMLEditor.getInstance().getStatusBar().revalidate();

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          XmlDocument doc = XMLEditor.getCurrentDocument();
          if (doc != null) {
            CSSEditor ced = (CSSEditor)CSSEditor.getInstance();
            ced.load(doc.getStyleSheet(), doc.getResolver());
            ced.show();
            ced.getFrame().setVisible(true);
            XMLEditor.this.setCursor(saveCur);
          }
        }
      });
    } // actionPerformed
  } // EditCSSAction
    
    /**
     * Sets the font manager's locale to the preferred locale in the background during start-up.
     */
    static class StartupThread extends BaseThread {
        StartupThread() {
            super("XMLEditor.StartupThread");
        }
        
        public void run() {
            FontManager.setLocale(XMLEditor.getPreferredLocale());
        }
    }
    
    /**
     * The logo label shown while no document is open. It keeps a fixed minimum and preferred size
     * and can blink its background in shades of red.
     */
    public class BevelKamo extends JLabel {

        protected Dimension minimumSize = new Dimension(200, 200);

        public BevelKamo(ImageIcon image) {
            super(image);
            // thirteen quick clicks start the blinking, a slow click stops it
            addMouseListener(
                new MouseAdapter() {
                    int count = 0;
                    long lastTime = 0;
    
                    // Thirteen clicks each within 200 ms of the previous one start the blinking.
                    // While it blinks, lastTime is not updated, so any click more than one second
                    // after the last counted click stops it.
                    public void mouseClicked(MouseEvent me) {
                        
                        long diff = me.getWhen() - lastTime;
                        
                        if (blinkTimer.isRunning()) {
                        
                            if (diff > 1000)
                                stopBlink();
                        
                        } else {
                        
                            if (diff > 200)
                                count = 0;
                            else {
                                if (++count == 13) {
                                    count = 0;
                                    
                                    startBlink();
                                }
                            }
                            
                            lastTime = me.getWhen();
                        }
                    }
                });
        }

        /**
         * Every tick paints the current red value and then moves it by 2: up to 256, where it is
         * clamped to 255 and turns down, and down to -1, where it is clamped to 0 and turns up.
         * The painted value therefore stays within 0 to 255.
         */
        ActionListener blinkListener = new ActionListener() {
            int              brightness = 0;
            int              delta      = 2;

            public void actionPerformed(ActionEvent e) {
                BevelKamo.this.setBackground(new Color(brightness, 0, 0));
                brightness += delta;

                if (brightness >= 255) {
                    brightness = 255;
                    delta = -2;
                }
                else {
                    if ((delta < 0) && (brightness < 0)) {
                        brightness = 0;
                        delta = 2;
                    }
                }

                BevelKamo.this.repaint();
            }
        };

        /**
         * Ticks every 100 ms, so one rise from 0 to 255 in steps of 2 takes about 13 seconds.
         */
        Timer blinkTimer = new Timer(100, blinkListener);

        /**
         * The label is made opaque while blinking so its background is painted, and transparent
         * again when stopped.
         */
        public void startBlink() {
            blinkTimer.start();
            setOpaque(true);
        }

        public void stopBlink() {
            blinkTimer.stop();
            setOpaque(false);
            repaint();
        }

        /**
         * The logo asks for 200x200 pixels as both minimum and preferred size, which bounds how
         * far the split divider can squeeze it.
         */
        public Dimension getMinimumSize() {
            return minimumSize;
        }

        public Dimension getPreferredSize() {
            return getMinimumSize();
        }
    } // end of inner class 
}
