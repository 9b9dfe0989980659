/*
 * Runs the CSS editor's main window. A single CSSEditor, reached through getInstance, owns the
 * menu bar, toolbar, tabbed rule view, panel tree, filter field and status bar, and keeps one
 * CSSDocument per open tab in a vector whose order follows the tabs. Startup goes from main to
 * bigInit, which parses the command line, registers Mac handlers and loads resources and settings;
 * it then runs init (mode, locale, look and feel, plug-ins, createGUI), sizes the frame and may
 * start a BrokerOpenerThread to load a stylesheet. The document accessors resolve the current
 * document through currentDocumentIndex, which the tab change listener updates, so the same
 * getters serve whichever tab is selected. The static mode integer decides, through setUIState,
 * updateGuiForKind and isModeOK, which actions and selectors are allowed; mode 256 also adds an
 * @media morphon rule and extra panels.
 */
package com.zalbenix.csseditor;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJOpenDocumentHandler;
import com.apple.mrj.MRJPrefsHandler;
import com.apple.mrj.MRJQuitHandler;
import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.csseditor.actions.AddAfterRuleAction;
import com.zalbenix.csseditor.actions.AddBeforeRuleAction;
import com.zalbenix.csseditor.actions.AddCommentAction;
import com.zalbenix.csseditor.actions.AddFirstLetterAction;
import com.zalbenix.csseditor.actions.AddFirstLineRuleAction;
import com.zalbenix.csseditor.actions.AddImportAction;
import com.zalbenix.csseditor.actions.AddNamespaceAction;
import com.zalbenix.csseditor.actions.AddNormalRuleAction;
import com.zalbenix.csseditor.actions.AboutAction;
import com.zalbenix.csseditor.actions.ChangeLanguageAction;
import com.zalbenix.csseditor.actions.ChooseDtdAction;
import com.zalbenix.csseditor.actions.CloseAction;
import com.zalbenix.csseditor.actions.CloseAction2;
import com.zalbenix.csseditor.actions.CloseAllAction;
import com.zalbenix.csseditor.actions.CopyAction;
import com.zalbenix.csseditor.actions.CutAction;
import com.zalbenix.csseditor.actions.DeleteAction;
import com.zalbenix.csseditor.actions.DeleteRuleAction;
import com.zalbenix.csseditor.actions.ExportAction;
import com.zalbenix.csseditor.actions.ExportAction2;
import com.zalbenix.csseditor.actions.FindAction;
import com.zalbenix.csseditor.actions.HelpAction;
import com.zalbenix.csseditor.actions.ImportAction;
import com.zalbenix.csseditor.actions.InsertAction;
import com.zalbenix.csseditor.actions.ModifyAction;
import com.zalbenix.csseditor.actions.MoveDownAction;
import com.zalbenix.csseditor.actions.NewAction;
import com.zalbenix.csseditor.actions.OpenAction;
import com.zalbenix.csseditor.actions.OpenImportAction;
import com.zalbenix.csseditor.actions.PasteAction;
import com.zalbenix.csseditor.actions.PluginListAction;
import com.zalbenix.csseditor.actions.PreferencesAction;
import com.zalbenix.csseditor.actions.PreviewAction;
import com.zalbenix.csseditor.actions.PrintAction;
import com.zalbenix.csseditor.actions.PublishAction;
import com.zalbenix.csseditor.actions.QuitAction;
import com.zalbenix.csseditor.actions.RedoAction;
import com.zalbenix.csseditor.actions.RefreshAction;
import com.zalbenix.csseditor.actions.SaveAction;
import com.zalbenix.csseditor.actions.SaveAsAction;
import com.zalbenix.csseditor.actions.SelectAllAction;
import com.zalbenix.csseditor.actions.SortAction;
import com.zalbenix.csseditor.actions.ToggleDirectoryAction;
import com.zalbenix.csseditor.actions.ToggleNamespaceAction;
import com.zalbenix.csseditor.actions.UndoAction;
import com.zalbenix.csseditor.actions.SourceAction;
import com.zalbenix.csseditor.actions.RecentFileAction;
import com.zalbenix.csseditor.dialogs.CssSourceDialog;
import com.zalbenix.csseditor.dialogs.DirectoryDialog;
import com.zalbenix.csseditor.dialogs.ImportRulesDialog;
import com.zalbenix.csseditor.dialogs.NamespaceDialog;
import com.zalbenix.csseditor.dialogs.PreviewDialog;
import com.zalbenix.csseditor.dialogs.RuleDialog;
import com.zalbenix.csseditor.dialogs.StyleRuleFindDialog;
import com.zalbenix.csseditor.model.CSSDocument;
import com.zalbenix.csseditor.panel.StyleTab;
import com.zalbenix.csseditor.ui.RuleRenderer;
import com.zalbenix.csseditor.ui.RuleTree;
import com.zalbenix.csseditor.utils.BrokerOpenerThread;
import com.zalbenix.csseditor.utils.MenuBuilder;
import com.zalbenix.csseditor.utils.ModeChangeThread;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.csseditor.utils.RuleCellRenderer;
import com.zalbenix.csseditor.utils.Settings;
import com.zalbenix.csseditor.utils.TreePanelManager;
import com.zalbenix.dialogs.SplashScreen;
import com.zalbenix.net.PluginLoader;
import com.zalbenix.net.UrlStreamHandlerFactory;
import com.zalbenix.net.UrlUtils;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.TextException;
import com.zalbenix.ui.ApplicationWindow;
import com.zalbenix.ui.Beeper;
import com.zalbenix.ui.CloseTabButton;
import com.zalbenix.ui.DraggedURLListener;
import com.zalbenix.ui.ExtendedTree;
import com.zalbenix.ui.LafMenuBuilder;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.ui.StatusBar;
import com.zalbenix.ui.TabbedPane;
import com.zalbenix.utils.BaseThread;
import com.zalbenix.utils.ButtonSyncListener;
import com.zalbenix.utils.ClassLoaderUtils;
import com.zalbenix.utils.ContextHelpBroker;
import com.zalbenix.utils.DocumentIndexMap;
import com.zalbenix.utils.Enumerations;
import com.zalbenix.utils.FileToUrl;
import com.zalbenix.utils.FontManager;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.utils.Platform;
import com.zalbenix.utils.PluginViews;
import com.zalbenix.utils.SPPluginViews;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.utils.TemporaryFilesPool;
import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.HistoryManager;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.XmlGrammarLoader;
import com.zalbenix.xml.catalog.CatalogRegistry;
import com.zalbenix.xml.entityresolvers.EntityBroker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicToolBarUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.xml.sax.EntityResolver;

/**
 *  The CSSEditor is the main class of the css editor.
 */
public class CSSEditor extends javax.swing.JComponent implements DraggedURLListener, LocaleListener, LookAndFeelListener,
    CSSStyleSheet2.AttributeChangedListener, MRJAboutHandler, MRJQuitHandler, MRJPrefsHandler, MRJOpenDocumentHandler
{
  /**
   * Container that stores CSSEditor.
   */
  protected ApplicationWindow container;
  /**
   * only singleton object for a CSSEditor in one JVM.
   */
  public static CSSEditor editor;
  /**
   * Locale later handed to FontManager by StartupThread. loadResources sets it to the JVM default,
   * setLocale replaces it with the configured language and country in standalone mode, and
   * localeChanged sets it to the new default locale.
   */
  private static Locale preferredLocale = null;

  /**
   * indicates if CSSEditor is standalone or a plug-in.
   */
  protected static boolean standalone;
  /**
   * Created by showSplash during init and released by hideSplash at the end of setLocation; both
   * calls happen only in standalone mode, so the field stays null when the editor runs as a
   * plug-in.
   */
  private SplashScreen splashScreen;
  /**
   * Holds one CSSDocument per tab, appended by addCSSDocument and removed by removeCSSDocumentAt.
   * close removes the vector entry at the same index as the tab it closes, so position i here is
   * the document shown in tab i.
   */
  private Vector documents = new Vector();
  /**
   * Static, so the instance setters, getMode and the static isModeOK share one value. setMode()
   * maps the configured name to it (for example "CSS 1" becomes 128), and setMode(int) stores
   * values requested from the combo box.
   */
  private static int mode;
  /**
   * Built on the first run of createMenubarAndToolbar; later menu rebuilds keep this instance, and
   * saveProperties stores its selected item as the "csseditor.mode" setting.
   */
  private JComboBox modeComboBox = null;
  /**
   * boolean to keep track of an update of the editor.
   */
  public boolean isNotUpdate = true;
  public CssSourceDialog sourceCodeDialog = null;

  /**
   * final DOCUMENT_LOADED_STATE
   */
  public final static int DOCUMENT_LOADED_STATE = 1;
  /**
   * final DOCUMENT_CREATED_STATE
   */
  public final static int DOCUMENT_CREATED_STATE = 2;
  /**
   * final NODOCUMENT_LOADED_STATE
   */
  public final static int NODOCUMENT_LOADED_STATE = 3;
  /**
   * Action command put on the recently used menu items, so that addRecentlyUsed can find and
   * remove the old entries before inserting the current ones.
   */
  public final static String RECENTLY_USED_PREFIX = "oru";
  /**
   * RecentFileAction objects, newest first, at most five of them. createMenubarAndToolbar fills it
   * from the history manager and addToRecentlyUsed reorders it.
   */
  public Vector recentlyUsed;
  /**
   * Static listener lists shared by the whole JVM; fireLocaleChanged and fireLAFChanged walk them
   * in the order the listeners were added.
   */
  private static Vector localeListeners = new Vector();
  private static Vector lafListeners = new Vector();
  /**
   * Index into documents and into the tabs; getCSSDocument returns null when it points past the
   * end of documents.
   */
  private int currentDocumentIndex = 0;
  /**
   * The actions are created during field initialisation with this editor as argument, so their
   * constructors run before any menu, tabbed pane or status bar exists.
   */
  private CloseAction2 closeAction = new CloseAction2(this);
  private ExportAction reloadAction = new ExportAction(this);
  public ModifyAction modifyAction = new ModifyAction(this);
  public DeleteAction delAction = new DeleteAction(this);
  private NewAction newAction = new NewAction(this);
  private OpenAction openAction = new OpenAction(this);
  private PrintAction printAction = new PrintAction(this);
  private ExportAction2 exportAction = new ExportAction2(this);
  public SaveAction saveAction = new SaveAction(this);
  private PublishAction publishAction = new PublishAction(this);
  public SaveAsAction saveAsAction = new SaveAsAction(this);
  private CloseAction closeDocumentAction = new CloseAction(this);
  protected QuitAction quitAction = new QuitAction(this);
  private PreferencesAction preferencesAction = new PreferencesAction(this);
  private SelectAllAction selectAllAction = new SelectAllAction(this);
  public AddNormalRuleAction addNormalRuleAction = new AddNormalRuleAction(this);
  public AddBeforeRuleAction addBeforeRuleAction = new AddBeforeRuleAction(this);
  public AddAfterRuleAction addAfterRuleAction = new AddAfterRuleAction(this);
  public AddFirstLetterAction addFirstLetterRuleAction = new AddFirstLetterAction(this);
  public AddFirstLineRuleAction addFirstLineRuleAction = new AddFirstLineRuleAction(this);
  private AboutAction aboutAction = new AboutAction(this);
  private DeleteRuleAction zoomAction = new DeleteRuleAction(this);
  private MoveDownAction moveDownAction = new MoveDownAction(this);
  private ToggleNamespaceAction namespaceAction = new ToggleNamespaceAction(this);
  private ImportAction importAction = new ImportAction(this);
  private ToggleDirectoryAction directoryAction = new ToggleDirectoryAction(this);
  private InsertAction insertAction = new InsertAction(this);
  private PreviewAction previewAction = new PreviewAction(this);
  private CloseAllAction closeAllAction = new CloseAllAction(this);
  public AddCommentAction addCommentAction = new AddCommentAction(this);
  private RefreshAction refreshAction = new RefreshAction(this);
  private FindAction findAction = new FindAction(this);
  private SortAction sortAction = new SortAction(this);
  private CutAction cutAction = new CutAction(this);
  public PasteAction pasteAction = new PasteAction(this);
  private CopyAction copyAction = new CopyAction(this);
  private UndoAction undoAction = new UndoAction(this);
  private RedoAction redoAction = new RedoAction(this);
  private HelpAction helpAction = new HelpAction(this);
  private ChooseDtdAction chooseDtdAction = new ChooseDtdAction(this);
  private ChangeLanguageAction changeLanguageAction = new ChangeLanguageAction(this);
  private PluginListAction pluginListAction = new PluginListAction(this);
  public OpenImportAction openImportAction = new OpenImportAction(this);
  public AddNamespaceAction addNamespaceAction = new AddNamespaceAction(this);
  public AddImportAction addImportAction = new AddImportAction(this);
  private SourceAction sourceAction = new SourceAction(this);

  /**
   * ":before"
   */
  public final static String beforeStr = ":before";

  /**
   * ":after"
   */
  public final static String afterStr = ":after";

  /**
   * ":first-line"
   */
  public final static String firstLineStr = ":first-line";

  /**
   * ":first-letter"
   */
  public final static String firstLetterStr = ":first-letter";

  /**
   * Stores all temporary files.
   */
  protected static TemporaryFilesPool temporaryFilesPool = new TemporaryFilesPool(".CSSEditor");
  /**
   * Lookup table for getActionForName and for the name map that createMenubarAndToolbar hands to
   * MenuBuilder; an action left out of this array cannot be found there by its Action.NAME.
   */
  private Action[] actions = {
    closeAction, reloadAction, modifyAction, delAction, newAction, openAction, printAction, exportAction, saveAction, publishAction,
    saveAsAction, closeDocumentAction, quitAction, selectAllAction, addNormalRuleAction, addBeforeRuleAction,
    addAfterRuleAction, addFirstLetterRuleAction, addFirstLineRuleAction, aboutAction, moveDownAction,
    preferencesAction, importAction, directoryAction, namespaceAction, insertAction, previewAction, closeAllAction,
    addCommentAction, refreshAction, cutAction, pasteAction, copyAction, findAction, undoAction, redoAction, sortAction, addNamespaceAction,
    addImportAction, helpAction, sourceAction, chooseDtdAction, changeLanguageAction,
    pluginListAction
  };
  /**
   * Created by the first loadHelp; once it is non-null, later loadHelp calls return at once.
   */
  private HelpBroker helpBroker;
  /**
   * Created on first request by getRuleDialog and reused afterwards.
   */
  private RuleDialog ruleDialog;
  protected com.zalbenix.utils.PluginViews pluginViews;
  protected SPPluginViews sppluginViews;
  /**
   * Read from the settings in setMode. show uses them to reopen the matching dialogs and
   * createMenubarAndToolbar to uncheck their menu items. saveProperties writes them back from the
   * dialogs' visibility.
   */
  public static boolean displayImport, displayDirectory, displayNamespace, displayPreview;
  /**
   * Started in setMode. The mode combo box and localeChanged pass mode requests to it through
   * requestMode.
   */
  public ModeChangeThread changeMode;
  public StyleTab currentPanel = null;
  /**
   * Maps each component that accepts drops to the DropTarget object made for it through
   * createInstance, so unregisterPaneForDnD can detach that object and forget it.
   */
  protected static Hashtable dropTargets = new Hashtable();
  private ExtendedTree panelTree;
  private JPanel filterPanel;
  /**
   * previewSplit holds the logo or the filter panel on top and the panel container below;
   * mainSplit holds the panel tree on the left and previewSplit on the right.
   */
  JSplitPane previewSplit, mainSplit;
  /**
   * Menu components created by MenuBuilder, keyed by names such as "lookandfeel", "displayimport"
   * and "preview"; cleared and refilled whenever the menus are rebuilt.
   */
  public Hashtable menuItems;
  /**
   * Maps Action.NAME to its Action, built from the actions array for MenuBuilder.
   */
  private Hashtable menuItemsByName;
  private JMenuBar menuBar;
  private JToolBar toolBar;
  private StatusBar statusBar;
  private TreePanelManager treePanelManager = null;
  private boolean updating = false;
  private TabbedPane tabbedPane;
  private JTextField filterField;
  private JLabel filterLabel;
  private JButton filterButton;
  private JToolBar filterToolBar;
  /**
   * Kept so that afterLAFAction can put it back on filterToolBar after
   * SwingUtilities.updateComponentTreeUI has installed the new look and feel's own toolbar UI.
   */
  private static BasicToolBarUI toolBarUI;
  /**
   * Shown at the top of previewSplit while no document is loaded; showLogoPane and hideLogoPane
   * swap it with filterPanel.
   */
  JLabel logoLabel = new BevelKamo(new ImageIcon(getClass().getResource("/images/nodoclogo.gif")));
  /**
   * Vertical divider location saved when a component is removed from the content pane, or -1 when
   * none is saved. While it is set, the live divider sits at 5, so saveProperties stores this
   * value instead.
   */
  private int verticalSplitPosition = -1;
  /**
   * Zero margin for the close buttons on the tabs.
   */
  private static final Insets emptyInsets = new Insets(0, 0, 0, 0);

  /**
   * final KIND_STYLE_RULE
   */
  public final static short KIND_STYLE_RULE = 0;

  /**
   * final KIND_STYLE_RULE_MORPHON
   */
  public final static short KIND_STYLE_RULE_MORPHON = 1;

  /**
   * final KIND_MEDIA_RULE
   */
  public final static short KIND_MEDIA_RULE = 2;

  /**
   * final KIND_MEDIA_RULE_ALL
   */
  public final static short KIND_MEDIA_RULE_ALL = 3;

  /**
   * final KIND_FONT_RULE
   */
  public final static short KIND_FONT_RULE = 4;

  /**
   * final KIND_PAGE_RULE
   */
  public final static short KIND_PAGE_RULE = 5;

  /**
   * final KIND_CHARSET_RULE
   */
  public final static short KIND_CHARSET_RULE = 6;

  /**
   * final KIND_COMMENT_RULE
   */
  public final static short KIND_COMMENT_RULE = 7;

  /**
   * final KIND_MEDIA_RULE_MORPHON
   */
  public final static short KIND_MEDIA_RULE_MORPHON = 8;

  /**
   * final KIND_NAMESPACE_RULE
   */
  public final static short KIND_NAMESPACE_RULE = 9;

  /**
   * final KIND_IMPORT_RULE
   */
  public final static short KIND_IMPORT_RULE = 10;
  /**
   * Holds the morphon panel node while it is detached from the panel tree. Non-null means the node
   * is hidden and setMorphonPanelsVisible(true) can re-attach it.
   */
  private DefaultMutableTreeNode morphonNode = null;
  /**
   * Created on first use by getHistoryManager.
   */
  HistoryManager historyManager;
  /**
   * Selector of the style rule being added, selected by the next initRuleList; null for none.
   */
  private String newRule = null;

  /**
   * Returns the content pane of the container.
   * @return Container content pane
   */
  public Container getContentPane()
  {
    // These delegates dereference container, which bigInit assigns before calling init; calling
    // them earlier fails with a NullPointerException.
    return container.getContentPane();
  }

  /**
   * Returns the frame that stores the containr.
   * @return Frame the container content is drawn on.
   */
  public Frame getFrame()
  {
    return container.getFrame();
  }

  /**
   * Returns the title of the frame.
   * @return the frame's title.
   */
  public String getTitle()
  {
    return container.getFrame().getTitle();
  }

  /**
   * delegates a {@link String String } object to set as title to the frame's setTitle method
   * @param title title to set frame to.
   */
  public void setTitle( String title )
  {
    container.getFrame().setTitle( UrlUtils.toDisplayString( title ) );
  }

  /**
   * Delegates a JMenuBar to the container's setJMenuBar method.
   * @param jm
   */
  public void setJMenuBar( JMenuBar jm )
  {
    container.setJMenuBar( jm );
  }

  /**
   *Delegates a JToolBar and index where the JToolBar has to be inserted to the
   * container's addJToolBar method.
   * @param jtBar
   * @param i
   */
  public void addJToolBar( JToolBar jtBar, int i )
  {
    container.addJToolBar( jtBar, i );
  }

  /**
   *Delegates a JToolBar to the container's removeJToolBar method.
   * @param jtBar
   */
  public void removeJToolBar( JToolBar jtBar )
  {
    container.removeJToolBar( jtBar );
  }

  /**
   * Delegates the call to exit the container
   * @param i exit status.
   */
  public void exit( int i )
  {
    container.exit( i );
  }

  /**
   * Returns the undo action
   */
  public UndoAction getUndoAction()
  {
    return undoAction;
  }

  /**
   * Returns the redo action
   */
  public RedoAction getRedoAction()
  {
    return redoAction;
  }

  /**
   * updates the title, the preview dialog if visible and the selected rule's row of the rule
   * tree (an at-rule is shown with its declarations)
   */
  public void attributeChanged()
  {
    // Called by the stylesheet once createPane has registered this editor with it. nodeChanged
    // makes the rule tree repaint the selected row so that its text matches the edited rule. With
    // no tree or no selection, only the title and the preview are refreshed.
    updateTitleForModified();
    updatePreview();

    if ( ( getRulesTree() != null ) && ( getRulesTree().getSelectionPath() != null ) )
    {
      ( ( DefaultTreeModel )getRulesTree().getModel() ).nodeChanged(
        ( DefaultMutableTreeNode )getRulesTree().getSelectionPath().getLastPathComponent() );
    }
  }

  /**
   *Processes a String with pluginDir names.
   * Every plugin URL found there is registered with the pluginViews,
   * the SPPluginViews and the plugin loader.
   */
  public void registerPluginsFromPluginsDirs( String pluginDirs )
  {
    // Null or empty input registers nothing. Otherwise FileToUrl.toURLs turns the string into URL
    // strings, and each one is passed to both plug-in view registries and then to PluginLoader. An
    // IllegalArgumentException ends the whole loop, so the URLs after the failing one are not
    // registered.
    if ( ( pluginDirs == null ) ||
      ( pluginDirs.length() == 0 ) )
    {
      return;
    }
    Vector pluginURLs = FileToUrl.toURLs( pluginDirs );

    try
    {
      Enumeration e = pluginURLs.elements();

      while ( e.hasMoreElements() )
      {
        String strUrl = ( String )e.nextElement();
        System.err.println( "Inspecting " + strUrl );
        getPluginViews().registerPlugins( strUrl );
        getSPPluginViews().registerPlugins( strUrl );
        PluginLoader.addPluginURL( strUrl );
      }
    }
    catch ( IllegalArgumentException ex )
    {
      System.err.println( ex );
      System.err.println( "Probably caused by invalid plugin.\nPlease check all plugins in plugin directory." );
    }
  }

  /**
   *Loads the resources for the default locale to default "CSSEditor"
   * Loads the resources for the current locale to default "CSSEditor"
   * If the default resources fail, the CSSEditor exits. Note here: No UI is available!
   */
  protected static void loadResources()
  {
    // Must run before init, because init and the GUI read Settings and resource strings. The
    // English resources load first and are required: without them the process exits with status 1
    // before any window exists. Resources for the JVM default locale are then added on top; if
    // that fails, the locale falls back to English. Settings load last, and the catalog registry
    // is configured from them.
    Locale resourceLocale = null;
    Locale defaultLocale = new Locale( "en", "EN" );

    if ( Resources.setDefaultResources( defaultLocale, "CSSEditor" ) == false )
    {
      System.err.println( "CSSEditor loading default en_EN resources failed. Editor stops." );

      System.exit( 1 );
    }

    resourceLocale = Locale.getDefault();
    preferredLocale = resourceLocale;

    if ( defaultLocale != resourceLocale )
    {
      System.err.println( "CSSEditor loading localized resources." + resourceLocale );

      if ( Resources.addResources( resourceLocale, "CSSEditor" ) == false )
      {
        System.err.println( "CSSEditor loading localized resources failed, reverting to default ones." );
        resourceLocale = defaultLocale;
      }
    }

    // The chosen locale becomes the JVM default, which setLocale and the MenuBuilder created in
    // createMenubarAndToolbar later read.
    Locale.setDefault( resourceLocale );
    Settings.instance().loadProperties();
    CatalogRegistry.configure( Settings.instance() );
    System.err.println( "properties loaded ..." );
  }

  /**
   *Returns the actual preferred Locale.
   */
  public static Locale getPreferredLocale()
  {
    return ( preferredLocale );
  }

  /**
   *Returns the Action object with name
   *@param name the actionName by which the corresponding action is accessed.
   */
  public Action getActionForName( String name )
  {
    // Linear search over actions that compares the NAME value. The first match wins; a null name
    // or no match gives null.
    if ( name == null )
    {
      return ( null );
    }

    for ( int i = 0; i < actions.length; i++ )
    {
      if ( name.equals( actions[ i ].getValue( Action.NAME ) ) )
      {
        return ( actions[ i ] );
      }
    }

    return ( null );
  }

  /**
   * handles the toolbar and window title when no document is loaded
   */
  public void setTitleNoDoc()
  {
    // Also clears the window-modified marker, which updateTitle sets from the current sheet.
    setTitle( Resources.getResourceString( "TITLE" ) );
    Frame f = getFrame();

    if ( f instanceof JFrame )
    {
      Beeper.setWindowModified( ( JFrame )f, false );
    }
  }

  /**
   * handles the toolbar and window title when a document is loaded or created
   */
  public void updateTitle()
  {
    // Suppose TITLE resolves to "Editor" and the sheet's presentation string is "a.css". A
    // modified sheet then gives "Editor (a.css) *" and an unmodified one "Editor (a.css)". No
    // sheet, or a sheet without CSS info, gets the NEW_FILE text and a trailing "*".
    // updateTitleForModified relies on that trailing "*" to tell whether the title already shows a
    // change.
    CSSStyleSheet2 css = getCSS();

    if ( ( css == null ) || ( css.getCSSInfo() == null ) )
    {
      String title = Resources.getResourceString( "TITLE" ) + " " + " ( " +
        Resources.getResourceString( "NEW_FILE" ) + " ) " + "*";
      setTitle( title );
    }
    else
    {
      String title = Resources.getResourceString( "TITLE" ) + " " + "(" +
        getCSS().getCSSInfo().getPresentationString();

      if ( css.isModified() == true )
      {
        title = title + ") " + "*";
        setTitle( title );
      }
      else
      {
        setTitle( title + ")" );
      }
    }
    boolean modified = ( css != null ) ? css.isModified() : false;
    Frame f = getFrame();

    if ( f instanceof JFrame )
    {
      Beeper.setWindowModified( ( JFrame )f, modified );
    }
  }

  /**
   * Initialises the editor with boolean that determines given parameter
   * if the application is called as app or plugin.
   * Performs other settings.
   */
  public void init( boolean standalone, PluginViews pluginViews, SPPluginViews sppluginViews )
  {
    // The order matters. setMode and setLocale run before createGUI, because
    // createMenubarAndToolbar reads the mode to select the combo box item and the display flags to
    // set menu check marks. The field is static, so this assignment sets standalone for the whole
    // JVM. The splash appears after the look and feel is set and disappears at the end of
    // setLocation.
    this.standalone = standalone;
    setMode();
    setLocale();

    if ( this.standalone == true )
    {
      setLAF();
    }

    setHistoryMenu();

    if ( this.standalone == true )
    {
      showSplash();
    }

    // A null argument means the caller brings no plug-in view registry, so a fresh one is created;
    // sppluginViews is handled the same way.
    if ( pluginViews != null )
    {
      this.pluginViews = pluginViews;
    }
    else
    {
      this.pluginViews = new PluginViews();
    }

    if ( sppluginViews != null )
    {
      this.sppluginViews = sppluginViews;
    }
    else
    {
      this.sppluginViews = new SPPluginViews();
    }

    if ( this.standalone == true )
    {
      // Only a standalone editor scans the plug-in directories and sets EntityBroker's backup
      // suffix and backup switch from the "extbackup" and "dobackup" settings.
      String prop = Settings.instance().getPropertyAsString( "plugindirs" );
      System.err.println( "CSSEditor.registerPluginsFromPluginsDirs for " + prop );
      registerPluginsFromPluginsDirs( prop );

      EntityBroker.setBackupSuffix(
        Settings.instance().getPropertyAsString( "extbackup" )
        );
      EntityBroker.setBackupOn(
        Settings.instance().getPropertyAsBoolean( "dobackup" )
        );
    }
    createGUI();
  }

  /**
   * Expects showSplash to have run; setLocation calls this only in standalone mode, the same
   * condition under which init shows the splash. The window is hidden, disposed and cleaned up,
   * and the field is cleared.
   */
  private void hideSplash()
  {
    splashScreen.setVisible( false );
    splashScreen.dispose();
    splashScreen.cleanUp();
    splashScreen = null;
  }

  /**
   * If loading the image or placing the version text throws, a text-only splash with the version
   * string is used instead. In the image splash, the version is drawn right-aligned at 330, 160.
   */
  private void showSplash()
  {
    try
    {
      URL url = this.getClass().getResource( "/images/csseditor.gif" );
      splashScreen = new SplashScreen( url );
      splashScreen.setVersion( Resources.getResourceString( "VERSION" ), 330, 160, SwingConstants.RIGHT );
    }
    catch ( Exception ex )
    {
      splashScreen = new SplashScreen( Resources.getResourceString( "VERSION" ) );
    }
    splashScreen.setVisible( true );
  }

  /**
   * Returns only instance of CSSEditor
   */
  public static CSSEditor getInstance()
  {
    // The first call creates the singleton. bigInit calls this before installMacOSProperties and
    // init, because both reach the instance through the static editor field; createGUI sets the
    // frame icon through it.
    if ( editor == null )
    {
      editor = new CSSEditor();
    }

    return ( editor );
  }

  /**
   * Installs the MacOS specific properties for the application
   */
  protected static void installMacOSProperties()
  {
    // Runs only on Mac OS or Mac OS X. Which screen menu bar property is set depends on
    // Platform.usesAppleLAFProperties. MRJApplicationUtils is reached by reflection, so the class
    // is needed only at run time on a Mac. The static editor must already exist, because it is
    // registered as about, quit, open-document and preferences handler. Any Throwable during
    // registration is ignored.
    if ( ClassLoaderUtils.isMacOSX() ||
      ClassLoaderUtils.isMacOS() )
    {
      try
      {
        Properties props = System.getProperties();

        if ( Platform.usesAppleLAFProperties() )
        {
          props.put( "apple.laf.useScreenMenuBar", "true" );
        }
        else
        {
          props.put( "com.apple.macos.useScreenMenuBar", "true" );
        }

        props.put( "com.apple.mrj.application.apple.menu.about.name", "CSS-Editor" );
      }
      catch ( Throwable t )
      {
        System.out.println( "\n*** Exception setting apple properties: " + t + "\n***\n" );
      }

      try
      {
        Class cls = Class.forName( "com.apple.mrj.MRJApplicationUtils" );

        java.lang.reflect.Method mth_RegAbout =
          cls.getMethod( "registerAboutHandler", new Class[]
          {
          MRJAboutHandler.class
          }
        );

        mth_RegAbout.invoke( null, new Object[]
        {
        editor
        }
        );

        java.lang.reflect.Method mth_RegQuit =
          cls.getMethod( "registerQuitHandler", new Class[]
          {
          MRJQuitHandler.class
          }
        );

        mth_RegQuit.invoke( null, new Object[]
        {
        editor
        }
        );

        java.lang.reflect.Method mth_RegOpenDoc =
          cls.getMethod( "registerOpenDocumentHandler", new Class[]
          {
          MRJOpenDocumentHandler.class
          }
        );

        mth_RegOpenDoc.invoke( null, new Object[]
        {
        editor
        }
        );

        java.lang.reflect.Method mth_RegPrefs =
          cls.getMethod( "registerPrefsHandler", new Class[]
          {
          MRJPrefsHandler.class
          }
        );

        mth_RegPrefs.invoke( null, new Object[]
        {
        editor
        }
        );
      }
      catch ( Throwable t )
      {
        // do nothing here
      }
    }
  }

  /**
   * Creates a new CSSEditorFrame and a new CSSEditor. The {@link #bigInit bigInit} method is called
   * with the arguments from commandline and the new CSSEditorFrame.
   */
  public static void main( String[] args )
  {
    // Starts the standalone editor inside a new CSSEditorFrame.
    bigInit( args, new CSSEditorFrame() );
  }

  /**
   * Sets the URLStreamHandlerFactory for the application and parses the arguments from commandline.
   * The CSSEditor is created and installsMacOSProperties. loads all the resources. Adds the container
   * to it and initialises the editor. The CSSEditor is shown on the screen and the CSS file and/or
   * DTD may be opened.
   */
  public static void bigInit( String[] args, ApplicationWindow window )
  {
    // URL.setURLStreamHandlerFactory may be called only once per JVM, and a second call throws an
    // Error, so bigInit can run only once. Arguments are parsed before anything else, so invalid
    // ones end the process in printUsage before a window appears. The startup thread starts after
    // the frame is visible.
    URL.setURLStreamHandlerFactory( new UrlStreamHandlerFactory() );

    Hashtable fileTable = parseArguments( args );
    CSSEditor editor = CSSEditor.getInstance();
    installMacOSProperties();
    loadResources();
    editor.container = window;
    editor.init( true, null, null );
    editor.setLocation();
    editor.show();
    editor.getFrame().setVisible( true );
    StartupThread thread = new StartupThread();
    thread.start();

    // A load starts only if "-css" or "-dtd" was given; with "-dtd" alone, the css URL passed on
    // is null.
    if ( ( fileTable.containsKey( "css" ) ) || ( fileTable.containsKey( "dtd" ) ) )
    {
      // The "3" category of this ChosenResource is the history category that
      // createMenubarAndToolbar reads for the recently used menu entries.
      ChosenResource choosen = new ChosenResource( null, ( String )fileTable.get( "css" ), "3" );
      editor.loadWithBroker( ( String )fileTable.get( "css" ), null, ( String )fileTable.get( "dtd" ), choosen );
    }
  }

  /**
   * Parses the arguments from command line and returns HashTable with css file and/or dtd.
   */
  private static Hashtable parseArguments( String[] args )
  {
    // Example: { "-css", "a.css", "-dtd", "b.dtd" } maps "css" to the URL string made by
    // UrlUtils.toUrlString("a.css") and "dtd" to "b.dtd". A repeated option overwrites the earlier
    // value. An unknown argument, a help flag or an option without a value ends the process in
    // printUsage.
    Hashtable result = new Hashtable();

    for ( int i = 0; i < args.length; i++ )
    {
      if ( args[ i ].equals( "-css" ) )
      {
        i++;

        if ( i >= args.length )
        {
          // printUsage exits, so the args[i] access below is not reached when the value is
          // missing.
          printUsage( true );
        }
        // a path, relative to the working folder too, becomes its file: URL
        result.put( "css", UrlUtils.toUrlString( args[ i ] ) );
      }
      else if ( args[ i ].equals( "-dtd" ) )
      {
        i++;

        if ( i >= args.length )
        {
          printUsage( true );
        }
        result.put( "dtd", args[ i ] );
      }
      else if ( ( args[ i ].equals( "--help" ) ) ||
        ( args[ i ].equals( "-help" ) ) ||
        ( args[ i ].equals( "/?" ) ) )
      {
        printUsage( false );
      }
      else
      {
        printUsage( true );
      }
    }

    return ( result );
  }

  /**
   * Prints how to use the editor to the command line and exits.
   * @param error true if the parameters were invalid
   */
  static void printUsage( boolean error )
  {
    // Always ends by exiting with status 0; the container does not exist yet.
    if ( error == true )
    {
      System.err.println( "Invalid parameters" );
    }
    System.err.println( "\nusage: CSSEditor [ [-css css_name] [-dtd dtd_name] | --help ]" );

    System.exit( 0 );
  }

  /**
   * Reads the editor mode and the display settings.
   */
  protected void setMode()
  {
    // In standalone mode the "csseditor.mode" name is mapped to a number. An unknown name gives 1,
    // and this includes "CSS 2", which saveProperties stores from the combo box and which the
    // combo box itself maps to 1. When not standalone, the mode is fixed at 256. The mode thread
    // starts at the end, so init must call this before anything uses changeMode.
    String modeName = Settings.instance().getPropertyAsString( "csseditor.mode" );

    if ( this.standalone == true )
    {
      if ( modeName.equals( "CSS 3" ) )
      {
        this.mode = 512;
      }
      else if ( modeName.equals( "Morphon" ) )
      {
        this.mode = 256;
      }
      else if ( modeName.equals( "CSS 1" ) )
      {
        this.mode = 128;
      }
      else if ( modeName.equals( "Internet Explorer 4" ) )
      {
        this.mode = 2;
      }
      else if ( modeName.equals( "Internet Explorer 5" ) )
      {
        this.mode = 4;
      }
      else if ( modeName.equals( "Internet Explorer 5.5" ) )
      {
        this.mode = 8;
      }
      else if ( modeName.equals( "Internet Explorer 6" ) )
      {
        this.mode = 16;
      }
      else if ( modeName.equals( "Netscape Navigator 4" ) )
      {
        this.mode = 32;
      }
      else if ( modeName.equals( "Mozilla / Netscape Navigator 6" ) )
      {
        this.mode = 64;
      }
      else if ( modeName.equals( "Opera 3.5" ) )
      {
        this.mode = 1024;
      }
      else if ( modeName.equals( "Opera 5" ) )
      {
        this.mode = 2048;
      }
      else if ( modeName.equals( "All Browsers" ) )
      {
        this.mode = 8192;
      }
      else if ( modeName.equals( "CSS Mobile Profile ( WAP 2 )" ) )
      {
        this.mode = 4096;
      }
      else if ( modeName.equals( "Scalable Vector Graphics ( SVG )" ) )
      {
        this.mode = 16384;
      }
      else
      {
        this.mode = 1;
      }
    }
    else
    {
      this.mode = 256;
    }
    // Read here so that createMenubarAndToolbar and show, which run later, can use them.
    displayImport = ( Settings.instance().getPropertyAsBoolean( "csseditor.display.import" ) );
    displayDirectory = ( Settings.instance().getPropertyAsBoolean( "csseditor.display.directory" ) );
    displayNamespace = ( Settings.instance().getPropertyAsBoolean( "csseditor.display.namespace" ) );
    displayPreview = ( Settings.instance().getPropertyAsBoolean( "csseditor.display.preview" ) );

    // The namespace dialog toggle is disabled outside mode 256, as setUIState and
    // updateExternalDialogs also do.
    if ( getMode() != 256 )
    {
      namespaceAction.setEnabled( false );
    }
    changeMode = new ModeChangeThread( this, mode );
    changeMode.start();
  }

  /**
   * Makes sure the history manager exists and is installed as the shared HistoryManager instance
   * before the menus read the recent files.
   */
  public void setHistoryMenu()
  {
    getHistoryManager();
  }

  /**
   * Sets the look and feel from the settings, falling back to the
   * look and feel of the current operating system.
   */
  public void setLAF()
  {
    // Falls back to the system look and feel when the configured class cannot be set. The
    // listeners are notified afterwards whether or not either attempt succeeded.
    String laf = Settings.instance().getPropertyAsString( "csseditor.laf" );

    try
    {
      UIManager.setLookAndFeel( laf );
    }
    catch ( Exception e )
    {
      try
      {
        UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
      }
      catch ( Exception ex )
      {
        System.err.println( "Error loading L&F: " + ex );
      }
    }
    fireLAFChanged();
  }

  /**
   * Sizes and positions the main frame from the settings.
   */
  public void setLocation()
  {
    // The frame first gets the saved width and height. The size is then capped to the screen, but
    // only for the centring arithmetic. With a 1024 × 768 screen, an 800 × 600 frame and a saved x
    // of -1, x becomes (1024 - 800) / 2 = 112; a negative y becomes (768 - 600) / 2 = 84. The
    // location is applied only when "csseditor.ini.remember.position" is true. The splash is
    // hidden at the end.
    Settings settings = Settings.instance();
    int h = settings.getPropertyAsInt( "csseditor.main.height" );
    int w = settings.getPropertyAsInt( "csseditor.main.width" );

    container.setSize( w, h );

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = getFrame().getSize();

    if ( size.height > screenSize.height )
    {
      size.height = screenSize.height;
    }

    if ( size.width > screenSize.width )
    {
      size.width = screenSize.width;
    }

    int initialX = settings.getPropertyAsInt( "csseditor.main.x" );
    int initialY = settings.getPropertyAsInt( "csseditor.main.y" );

    // Center the the main frame if the location is negative
    if ( initialX < 0 )
    {
      initialX = ( screenSize.width - size.width ) / 2;
    }

    if ( initialY < 0 )
    {
      initialY = ( screenSize.height - size.height ) / 2;
    }

    if ( Settings.getInstance().getPropertyAsBoolean( "csseditor.ini.remember.position" ) )
    {
      getFrame().setLocation( initialX, initialY );
    }

    try
    {
      initLayout();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }

    if ( this.standalone == true )
    {
      hideSplash();
    }
  }

  /**
   * Replaces Component.show without calling it; bigInit makes the frame visible separately. A
   * dialog recorded as open is reopened by running its toggle action with a null event; the
   * namespace dialog reopens only in mode 256.
   */
  public void show()
  {
    if ( getMode() == 256 )
    {
      if ( ( displayNamespace == true ) )
      {
        namespaceAction.actionPerformed( null );
      }
    }

    if ( displayImport == true )
    {
      importAction.actionPerformed( null );
    }

    if ( displayDirectory == true )
    {
      directoryAction.actionPerformed( null );
    }

    if ( displayPreview == true )
    {
      previewAction.actionPerformed( null );
    }
  }

  /**
   * Sets the locale for the application, reads the language and country from the Setting files.
   */
  public void setLocale()
  {
    // The configured language and country are used only in standalone mode and only when both are
    // set. If the resulting locale differs from the current default, its resources are added; on
    // failure the current default is kept. The locale then becomes the default, and the listeners
    // receive a null event.
    String language = Settings.instance().getPropertyAsString( "csseditor.language" );
    String country = Settings.instance().getPropertyAsString( "csseditor.country" );
    Locale loc = Locale.getDefault();

    if ( ( language != null ) && ( country != null ) && ( this.standalone == true ) )
    {
      loc = new Locale( language, country );
      preferredLocale = loc;
    }

    System.err.println( "CSSEditor locale " + loc + "  " + Locale.getDefault() );

    if ( Locale.getDefault().equals( loc ) == false )
    {
      System.err.println( "CSSEditor loading localized resources." + loc );

      if ( Resources.addResources( loc, "CSSEditor" ) == false )
      {
        System.err.println( "CSSEditor loading localized resources failed, reverting to default ones." );
        loc = Locale.getDefault();
      }
    }

    Locale.setDefault( loc );
    fireLocaleChanged( null );
  }

  //---------------------------------------------------------------------------------
  //   Stuff for intelligent display of the logo pane.
  //---------------------------------------------------------------------------------

  void showLogoPane()
  {
    // Queued on the event thread. The divider location is read before the swap and restored after
    // it, so the divider stays where it was.
    SwingUtilities.invokeLater(
      new Runnable()
    {
      public void run()
      {
        if ( previewSplit.getTopComponent() != logoLabel )
        {
          int oldLocn = previewSplit.getDividerLocation();
          previewSplit.setTopComponent( logoLabel );
          previewSplit.setDividerLocation( oldLocn );
        }
      }
    }
    );
  }

  void hideLogoPane()
  {
    // Tested on the event thread, after a showLogoPane queued before (Reload closes the sheet and
    // opens it again from the loader's thread).
    SwingUtilities.invokeLater(
      new Runnable()
    {
      public void run()
      {
        // Does nothing when the filter panel is already on top. The divider location is restored
        // after the swap, as in showLogoPane.
        if ( previewSplit.getTopComponent() == logoLabel )
        {
          int oldLocn = previewSplit.getDividerLocation();
          previewSplit.setVisible( false );
          previewSplit.setTopComponent( filterPanel );
          previewSplit.setVisible( true );
          previewSplit.setDividerLocation( oldLocn );
        }
      }
    }
    );
  }

  /**
   * Creates the whole gui of the application: tabbedPane with toolbar for the rule, treepanel
   * and tabbedPane and statusbar included.
   */
  public void createGUI()
  {
    filterPanel = new JPanel();
    tabbedPane = new TabbedPane()
    {
      protected void paintComponent( Graphics g )
      {
        // Paints nothing while no tab is selected, which getSelectedTab reports as -1.
        if ( getSelectedTab() != -1 )
        {
          super.paintComponent( g );
        }
      }
    };

    try
    {
      URL image = getClass().getResource( "/images/kamo16x16.gif" );

      // Uses the static editor field rather than this, so getInstance must already have set it. A
      // failure to load the icon is ignored.
      editor.getFrame().setIconImage( ( new ImageIcon( image ) ).getImage() );
    }
    catch ( Exception e )
    {
    }

    // createMenubarAndToolbar creates the toolbar, so it must run before the toolbar is added to
    // the north edge.
    getContentPane().setLayout( new BorderLayout() );
    createMenubarAndToolbar();
    getContentPane().add( toolBar, BorderLayout.NORTH );
    // The panel tree is created here because selectFirstPanel, just below, and the tab listener
    // use panelTree.
    treePanelManager = new TreePanelManager( this );
    panelTree = treePanelManager.createPanelTree();
    panelTree.setName( "csseditor.paneltree" );
    selectFirstPanel();

    Box b = Box.createVerticalBox();

    b.add( tabbedPane );

    Box filterBox = Box.createHorizontalBox();

    filterLabel = new JLabel( "  " + Resources.getResourceString( "FILTER_LABEL" ) + "   " );
    filterLabel.setName( "csseditor.filter" );
    filterBox.add( filterLabel );

    filterField = new JTextField()
    {
      // The height is capped at 25 so the vertical box does not stretch the field; the width keeps
      // the default maximum read when the field is built.
      Dimension maxSize = new Dimension( super.getMaximumSize().width, 25 );

      public Dimension getMaximumSize()
      {
        return maxSize;
      }
    };
    filterField.setName( "csseditor.filter" );

    Icon icon = new ImageIcon( this.getClass().getResource( "/images/invalid.gif" ) );

    filterButton = new JButton( icon )
    {
      // The same 25 × 25 size is reported as minimum, maximum and preferred, so layouts cannot
      // resize the button.
      Dimension size = new Dimension( 25, 25 );

      public Dimension getMaximumSize()
      {
        return size;
      }

      public Dimension getMinimumSize()
      {
        return size;
      }

      public Dimension getPreferredSize()
      {
        return size;
      }
    };
    filterButton.setToolTipText( Resources.getResourceString( "FILTER_BUTTON" ) );
    filterButton.setName( "csseditor.filter" );
    filterBox.add( filterButton );
    filterBox.add( filterField );
    filterButton.addActionListener(
      new ActionListener()
    {
      public void actionPerformed( ActionEvent ae )
      {
        // Clears the filter. Nothing happens when it is already empty; otherwise the field is
        // emptied, the document's filter reset and the rule tree rebuilt.
        if ( getCSSDocument().getFilter().equals( "" ) )
        {
          return;
        }
        resetFilter();
        getCSSDocument().setFilter( "" );
        initRuleList();
      }
    }
    );
    filterButton.setEnabled( false );
    filterField.setEnabled( false );
    b.add( filterBox );
    filterField.addKeyListener(
      new KeyAdapter()
    {
      public void keyReleased( KeyEvent e )
      {
        // On every key release the tree is rebuilt, the document's filter is set from the field,
        // and the tree is rebuilt again under the new filter.
        initRuleList();
        getCSSDocument().setFilter( getFilterText() );
        initRuleList();
      }
    }
    );

    filterToolBar = new JToolBar()
    {
      // The filter toolbar reports 400 × 400 as both its preferred and its maximum size.
      Dimension size = new Dimension( 400, 400 );

      public Dimension getMaximumSize()
      {
        return size;
      }

      public Dimension getPreferredSize()
      {
        return size;
      }
    };
    toolBarUI = new BasicToolBarUI()
    {
      // A floated filter toolbar gets a resizable frame titled with the toolbar's name. The UI's
      // own frame listener is attached so that BasicToolBarUI handles closing it.
      protected JFrame createFloatingFrame( JToolBar toolbar )
      {
        JFrame frame = new JFrame( toolbar.getName() );

        frame.setResizable( true );
        frame.addWindowListener( createFrameListener() );

        return frame;
      }
    };
    filterToolBar.setUI( toolBarUI );
    filterToolBar.setBorderPainted( false );
    filterToolBar.add( b );
    filterPanel.setLayout( new GridLayout( 1, 1 ) );
    filterPanel.add( filterToolBar );
    // Both split panes are created with continuous layout off; previewSplit starts with the logo
    // on top because no document is loaded yet.
    previewSplit = new JSplitPane( JSplitPane.VERTICAL_SPLIT, false,
      logoLabel,
      TreePanelManager.getPanelContainer() );
    mainSplit = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, false,
      new JScrollPane( panelTree ),
      previewSplit );
    getContentPane().add( mainSplit, BorderLayout.CENTER );
    getContentPane().add( createStatusBar(), BorderLayout.SOUTH );
    getContentPane().addContainerListener(
      new ContainerListener()
    {
      // Removing a component from the content pane saves the vertical divider and pushes it to 5.
      // Adding one restores the saved location and resets the saved value to -1.
      public void componentAdded( ContainerEvent e )
      {
        previewSplit.setDividerLocation( verticalSplitPosition );
        verticalSplitPosition = -1;
      }

      public void componentRemoved( ContainerEvent e )
      {
        verticalSplitPosition = previewSplit.getDividerLocation();
        previewSplit.setDividerLocation( 5 );
      }
    }
    );

    // The saved divider locations are applied through invokeLater, after the events already queued
    // while the GUI was built.
    final int vsplit = Settings.instance().getPropertyAsInt( "csseditor.vsplit" );
    final int hsplit = Settings.instance().getPropertyAsInt( "csseditor.hsplit" );
    SwingUtilities.invokeLater(
      new Runnable()
    {
      public void run()
      {
        previewSplit.setDividerLocation( vsplit );
        mainSplit.setDividerLocation( hsplit );
      }
    }
    );
    // Starts in the no-document state: editing, saving and rule actions are disabled, the
    // nothing-loaded status text is set and the logo is shown.
    setUIState( NODOCUMENT_LOADED_STATE );

    // Drop targets are built by class name through createInstance, so the DropTarget class is
    // loaded only when the platform supports drag and drop. A drop calls draggedURL on this
    // editor.
    boolean buildJRE = Platform.supportsDragAndDrop();

    if ( buildJRE )
    {
      Object dt = createInstance( "com.zalbenix.ui.DropTarget",
        new Class[]
        {
        Component.class, DraggedURLListener.class
        }
        , new Object[]
        {
        tabbedPane, this
        }
      );
      dropTargets.put( logoLabel,
        createInstance( "com.zalbenix.ui.DropTarget",
        new Class[]
        {
        Component.class, DraggedURLListener.class
        }
        , new Object[]
        {
        logoLabel, this
        }
        )
        );

      if ( dt != null )
      {
        dropTargets.put( tabbedPane, dt );
      }
    }
    tabbedPane.addTabChangeListener( new ChangeListener()
    {
      // Makes the selected tab current, then refreshes the title and the action states. A
      // selection of -1 keeps the old index. When the current document has no rule tree root, the
      // method stops there; otherwise the filter, style panel, dialogs, morphon panels and
      // rule-kind actions follow.
      public void stateChanged( ChangeEvent e )
      {
        if ( tabbedPane.getSelectedTab() >= 0 )
        {
          setCurrentDocumentNumber( tabbedPane.getSelectedTab() );
        }
        updateTitle();

        if ( getCSSDocument() != null )
        {
          setUIState( getStatus() );
          getCSSDocument().activate();
        }

        if ( getRootElement() == null )
        {
          return;
        }

        // Each document keeps its own filter while the field is shared. When the two differ, the
        // tree is rebuilt and the document takes the field's text.
        if ( getFilterText().equals( getCSSDocument().getFilter() ) == false )
        {
          initRuleList();
          getCSSDocument().setFilter( getFilterText() );
        }
        updatePanel();
        updateExternalDialogs();

        // The morphon panels are shown only in mode 256 for a style rule found under the @media
        // morphon node. A missing declaration or a parent rule that is not a style rule hides
        // them.
        if ( getCurrentDeclaration() == null )
        {
          setMorphonPanelsVisible( false );
        }
        else if ( getCurrentDeclaration().getParentRule() instanceof CSSStyleRule )
        {
          if ( ( getMode() == 256 ) &&
            isMorphonRule( ( CSSStyleRule )getCurrentDeclaration().getParentRule() ) )
          {
            setMorphonPanelsVisible( true );
          }
          else
          {
            setMorphonPanelsVisible( false );
          }
        }
        else
        {
          setMorphonPanelsVisible( false );
        }
        updateGuiForKind( getCSSDocument().getKind() );
      }
    }
    );
    setTitleNoDoc();
  }

  /**
   * Creates pane of editor: tabbed panes for different rules and contentpane for rule
   * tree with all rules.
   */
  public void createPane( String path )
  {
    // Expects the new document to be in documents and already current, because the listener
    // registration, the rules pane and the tab content are all reached through getCSSDocument.
    // Registering the editor makes later attribute changes update the title, the preview and the
    // tree row.
    getCSSDocument().getCSS().registerAttributeChangedListener( this );

    getCSSDocument().setRulesPane( createRulesPane() );

    JButton closeTabButton = null;

    try
    {
      URL image = Resources.getResource( Locale.getDefault(),
        "tabs.closeIcon" );

      closeTabButton = new CloseTabButton( new ImageIcon( image ) );
    }
    catch ( Exception e )
    {
    }

    // A text-only button replaces the icon button when the "tabs.closeIcon" resource cannot be
    // loaded.
    if ( closeTabButton == null )
    {
      closeTabButton = new CloseTabButton( "\u03de" );
    }
    closeTabButton.setBorderPainted( false );
    closeTabButton.setRolloverEnabled( true );
    closeTabButton.setContentAreaFilled( true );
    closeTabButton.setFocusPainted( false );
    closeTabButton.setToolTipText( Resources.getResourceString( "close.button" ) );
    closeTabButton.setMargin( emptyInsets );
    closeTabButton.addActionListener(
      new ActionListener()
    {
      public void actionPerformed( ActionEvent ev )
      {
        // closeAction runs only when checkModified returns true for the current document number.
        if ( checkModified( getCurrentDocumentNumber() ) == true )
        {
          closeAction.actionPerformed( null );
        }
      }
    }
    );
    // Tabs and the document vector grow together: this tab is appended after its document was
    // appended to documents.
    tabbedPane.addClosableTab( UrlUtils.toDisplayString( path ), closeTabButton, getCSSDocument().getTabComponent() );
    registerPaneForDnD( getCSSDocument().getRulesTree() );

    // In mode 256, the sheet gets an @media morphon rule if it has none yet.
    if ( mode == 256 )
    {
      createMorphonRule();
    }
    filterButton.setEnabled( true );
    filterField.setEnabled( true );
  }

  /**
   * Creates Morphon rule: morphon rule is added to rules tree.
   */
  public void createMorphonRule()
  {
    // The rule is added only when the rule tree has no morphon media node. A null result from
    // addMedia leaves the tree unchanged.
    if ( mediaExist( "morphon" ) == null )
    {
      CSSMediaRule rule = ( CSSMediaRule )getCSS().addMedia( "@media morphon", false );

      if ( rule != null )
      {
        getRulesTree().addMediaRule( rule );
      }
    }
  }

  /**
   * Creates menubar with different menus and toolbar with different buttons(icons).
   */
  protected void createMenubarAndToolbar()
  {
    // Can run again, as localeChanged does: both tables are emptied first, and the mode combo box
    // is created only on the first run. The separator added to the first menu comes before the
    // recent file entries that addRecentlyUsed appends at the end.
    if ( menuItems == null )
    {
      menuItems = new Hashtable();
    }
    else
    {
      menuItems.clear();
    }

    if ( menuItemsByName == null )
    {
      menuItemsByName = new Hashtable();
    }
    else
    {
      menuItemsByName.clear();
    }

    for ( int i = 0; i < actions.length; i++ )
    {
      Action a = actions[ i ];

      menuItemsByName.put( a.getValue( Action.NAME ), a );
    }
    MenuBuilder menuBuilder = new MenuBuilder( Locale.getDefault(), menuItemsByName, menuItems, this );

    menuBar = menuBuilder.createMenuBar();
    setJMenuBar( menuBar );

    if ( this.standalone == true )
    {
      // The look-and-feel submenu is filled only in standalone mode, with this editor passed to
      // LafMenuBuilder.
      JMenu submenu = ( JMenu )menuItems.get( "lookandfeel" );

      if ( submenu != null )
      {
        new LafMenuBuilder().fillMenu( submenu, this, this );
      }
    }
    getMenubar().getMenu( 0 ).addSeparator();

    toolBar = menuBuilder.createToolBar( toolBar );
    toolBar.setName( "csseditor.toolbar" );

    final String[] items = {
      "Morphon",
      "CSS 1",
      "CSS 2",
      "CSS Mobile Profile ( WAP 2 )",
      "Scalable Vector Graphics ( SVG )",
      "Internet Explorer 4",
      "Internet Explorer 5",
      "Internet Explorer 5.5",
      "Internet Explorer 6",
      "Netscape Navigator 4",
      "Mozilla / Netscape Navigator 6",
      "Opera 3.5",
      "Opera 5",
      "All Browsers"
    };

    if ( modeComboBox == null )
    {
      modeComboBox = new JComboBox( items )
      {
        // The minimum size is fixed at 25 × 25. In a vertical toolbar the preferred size is 25 ×
        // 25 too; in a horizontal toolbar the normal preferred size applies.
        private Dimension size = new Dimension( 25, 25 );

        public Dimension getMinimumSize()
        {
          return size;
        }

        public Dimension getPreferredSize()
        {
          if ( toolBar.getOrientation() == SwingConstants.HORIZONTAL )
          {
            return super.getPreferredSize();
          }

          return size;
        }

        // Never reports less than the preferred size: the current size is returned only when it is
        // wider than the preferred width.
        public Dimension getSize()
        {
          Dimension prefSize = super.getPreferredSize();
          Dimension superSize = super.getSize();

          if ( superSize.width > prefSize.width )
          {
            return superSize;
          }
          else
          {
            return prefSize;
          }
        }
      };
      modeComboBox.setName( "changemodeaction" );
      toolBar.add( modeComboBox );

      // Selects the entry that matches the current mode. A mode without a case leaves the first
      // item selected, since a JComboBox built from an array starts on its first item.
      switch ( getMode() )
      {
        case 1:
          modeComboBox.setSelectedItem( "CSS 2" );
          break;
        case 2:
          modeComboBox.setSelectedItem( "Internet Explorer 4" );
          break;
        case 4:
          modeComboBox.setSelectedItem( "Internet Explorer 5" );
          break;
        case 8:
          modeComboBox.setSelectedItem( "Internet Explorer 5.5" );
          break;
        case 16:
          modeComboBox.setSelectedItem( "Internet Explorer 6" );
          break;
        case 32:
          modeComboBox.setSelectedItem( "Netscape Navigator 4" );
          break;
        case 64:
          modeComboBox.setSelectedItem( "Mozilla / Netscape Navigator 6" );
          break;
        case 128:
          modeComboBox.setSelectedItem( "CSS 1" );
          break;
        case 256:
          modeComboBox.setSelectedItem( "Morphon" );
          break;
        case 1024:
          modeComboBox.setSelectedItem( "Opera 3.5" );
          break;
        case 2048:
          modeComboBox.setSelectedItem( "Opera 5" );
          break;
        case 4096:
          modeComboBox.setSelectedItem( "CSS Mobile Profile ( WAP 2 )" );
          break;
        case 8192:
          modeComboBox.setSelectedItem( "All Browsers" );
          break;
        case 16384:
          modeComboBox.setSelectedItem( "Scalable Vector Graphics ( SVG )" );
          break;
        default:
          break;
      }
      modeComboBox.addActionListener(
        new ActionListener()
      {
        // Maps the chosen label back to its mode number. The mode thread is asked to switch only
        // when the number differs from the current mode; an unmatched label leaves newMode at 0.
        // Example: choosing "CSS 1" while in mode 1 requests 128.
        public void actionPerformed( ActionEvent ae )
        {
          int newMode = 0;
          String item = ( String )modeComboBox.getSelectedItem();

          if ( item.equals( "Morphon" ) )
          {
            newMode = 256;
          }
          else if ( item.equals( "Internet Explorer 4" ) )
          {
            newMode = 2;
          }
          else if ( item.equals( "Internet Explorer 5" ) )
          {
            newMode = 4;
          }
          else if ( item.equals( "Internet Explorer 6" ) )
          {
            newMode = 16;
          }
          else if ( item.equals( "Internet Explorer 5.5" ) )
          {
            newMode = 8;
          }
          else if ( item.equals( "Mozilla / Netscape Navigator 6" ) )
          {
            newMode = 64;
          }
          else if ( item.equals( "Netscape Navigator 4" ) )
          {
            newMode = 32;
          }
          else if ( item.equals( "CSS 1" ) )
          {
            newMode = 128;
          }
          else if ( item.equals( "CSS 2" ) )
          {
            newMode = 1;
          }
          else if ( item.equals( "CSS Mobile Profile ( WAP 2 )" ) )
          {
            newMode = 4096;
          }
          else if ( item.equals( "Opera 3.5" ) )
          {
            newMode = 1024;
          }
          else if ( item.equals( "Opera 5" ) )
          {
            newMode = 2048;
          }
          else if ( item.equals( "All Browsers" ) )
          {
            newMode = 8192;
          }
          else if ( item.equals( "Scalable Vector Graphics ( SVG )" ) )
          {
            newMode = 16384;
          }

          if ( newMode != getMode() )
          {
            changeMode.requestMode( newMode );
          }
        }
      }
      );
    }

    // The menu items for the four dialogs are unchecked when the matching display flag is false;
    // the casts require MenuBuilder to have created these keys.
    if ( displayImport == false )
    {
      ( ( JMenuItem )menuItems.get( "displayimport" ) ).setSelected( false );
    }

    if ( displayDirectory == false )
    {
      ( ( JMenuItem )menuItems.get( "displaydirectory" ) ).setSelected( false );
    }

    if ( displayNamespace == false )
    {
      ( ( JMenuItem )menuItems.get( "displaynamespace" ) ).setSelected( false );
    }

    if ( displayPreview == false )
    {
      ( ( JMenuItem )menuItems.get( "preview" ) ).setSelected( false );
    }
    // Fills recentlyUsed with up to five resources of history category "3", in the order the
    // history manager returns them, then rebuilds the menu entries.
    int length = 0;

    recentlyUsed = new Vector();

    Vector v = getHistoryManager().getResources( "3" );

    for ( int i = 0; ( ( i < 5 ) && ( i < v.size() ) ); i++ )
    {
      ChosenResource choosen = ( ChosenResource )v.elementAt( i );

      RecentFileAction action = new RecentFileAction( choosen, this );

      recentlyUsed.addElement( action );
    }
    addRecentlyUsed();
  }

  /**
   * Updates the gui: several panels are visible depending on current rule,
   * morphon panels for morphon rules, button.
   */
  public void updateGuiForKind( short kind )
  {
    // Two actions are reset first: add comment on, delete off, which is what a kind without a case
    // keeps. Morphon panels stay only for morphon style rules. For style rules, before and after
    // are enabled only in modes 1, 64, 2048 and 256, and first-letter and first-line only in modes
    // 1, 128, 8, 16, 64, 1024 and 2048. Example: a style rule in mode 32 leaves all four disabled.
    if ( kind != KIND_STYLE_RULE_MORPHON )
    {
      setMorphonPanelsVisible( false );
    }
    addCommentAction.setEnabled( true );
    delAction.setEnabled( false );

    switch ( kind )
    {
      // A morphon style rule shows the morphon panels and then falls through to the ordinary style
      // rule handling.
      case KIND_STYLE_RULE_MORPHON:
        setMorphonPanelsVisible( true );
      case KIND_STYLE_RULE:

        if ( getMode() != 1
             && getMode() != 64
             && getMode() != 2048
             && getMode() != 256 )
        {
          addBeforeRuleAction.setEnabled( false );
          addAfterRuleAction.setEnabled( false );
        }
        else
        {
          addBeforeRuleAction.setEnabled( true );
          addAfterRuleAction.setEnabled( true );
        }

        if ( getMode() != 1
             && getMode() != 128
             && getMode() != 8
             && getMode() != 16
             && getMode() != 64
             && getMode() != 1024
             && getMode() != 2048
           )
        {
          addFirstLetterRuleAction.setEnabled( false );
          addFirstLineRuleAction.setEnabled( false );
        }
        else
        {
          addFirstLetterRuleAction.setEnabled( true );
          addFirstLineRuleAction.setEnabled( true );
        }
        addNormalRuleAction.setEnabled( true );
        modifyAction.setEnabled( true );
        delAction.setEnabled( true );
        panelTree.setEnabled( true );
        break;
      case KIND_MEDIA_RULE:
        delAction.setEnabled( true );
        addCommentAction.setEnabled( true );
        addBeforeRuleAction.setEnabled( false );
        addAfterRuleAction.setEnabled( false );
        addFirstLetterRuleAction.setEnabled( false );
        addFirstLineRuleAction.setEnabled( false );
        addNormalRuleAction.setEnabled( false );
        modifyAction.setEnabled( true );
        panelTree.setEnabled( true );
        break;
      case KIND_MEDIA_RULE_ALL:
        delAction.setEnabled( true );
        addCommentAction.setEnabled( false );
        addBeforeRuleAction.setEnabled( false );
        addAfterRuleAction.setEnabled( false );
        addFirstLetterRuleAction.setEnabled( false );
        addFirstLineRuleAction.setEnabled( false );
        addNormalRuleAction.setEnabled( false );
        modifyAction.setEnabled( false );
        panelTree.setEnabled( true );
        break;
      // Font-face and page rules disable the panel tree and clear its selection; charset, import
      // and (outside mode 256) namespace rules do the same.
      case KIND_FONT_RULE:
      case KIND_PAGE_RULE:
        addCommentAction.setEnabled( true );
        addBeforeRuleAction.setEnabled( false );
        addAfterRuleAction.setEnabled( false );
        addFirstLetterRuleAction.setEnabled( false );
        addFirstLineRuleAction.setEnabled( false );
        addNormalRuleAction.setEnabled( false );
        modifyAction.setEnabled( false );
        delAction.setEnabled( true );
        panelTree.setEnabled( false );
        panelTree.clearSelection();
        break;
      // A charset rule also disables the current style panel.
      case KIND_CHARSET_RULE:

        if ( getCurrentPanel() != null )
        {
          getCurrentPanel().setEnabled( false );
        }
        addCommentAction.setEnabled( false );
        addBeforeRuleAction.setEnabled( false );
        addAfterRuleAction.setEnabled( false );
        addFirstLetterRuleAction.setEnabled( false );
        addFirstLineRuleAction.setEnabled( false );
        addNormalRuleAction.setEnabled( false );
        modifyAction.setEnabled( true );
        delAction.setEnabled( true );
        panelTree.setEnabled( false );
        panelTree.clearSelection();
        break;
      case KIND_COMMENT_RULE:
        addBeforeRuleAction.setEnabled( false );
        addAfterRuleAction.setEnabled( false );
        addFirstLetterRuleAction.setEnabled( false );
        addFirstLineRuleAction.setEnabled( false );
        addNormalRuleAction.setEnabled( false );
        addCommentAction.setEnabled( true );
        modifyAction.setEnabled( true );
        delAction.setEnabled( true );
        break;
      case KIND_MEDIA_RULE_MORPHON:
        delAction.setEnabled( true );
        addCommentAction.setEnabled( true );
        addBeforeRuleAction.setEnabled( false );
        addAfterRuleAction.setEnabled( false );
        addFirstLetterRuleAction.setEnabled( false );
        addFirstLineRuleAction.setEnabled( false );
        addNormalRuleAction.setEnabled( false );
        modifyAction.setEnabled( false );
        panelTree.setEnabled( true );
        break;
      case KIND_NAMESPACE_RULE:

        if ( getMode() != 256 )
        {
          if ( getCurrentPanel() != null )
          {
            getCurrentPanel().setEnabled( false );
          }
          addCommentAction.setEnabled( true );
          addBeforeRuleAction.setEnabled( false );
          addAfterRuleAction.setEnabled( false );
          addFirstLetterRuleAction.setEnabled( false );
          addFirstLineRuleAction.setEnabled( false );
          addNormalRuleAction.setEnabled( false );
          modifyAction.setEnabled( false );
          delAction.setEnabled( true );
          panelTree.setEnabled( false );
          panelTree.clearSelection();
          break;
        }
        // in Morphon mode a namespace rule is handled like an import rule
      case KIND_IMPORT_RULE:

        if ( getCurrentPanel() != null )
        {
          getCurrentPanel().setEnabled( false );
        }
        addCommentAction.setEnabled( true );
        addBeforeRuleAction.setEnabled( false );
        addAfterRuleAction.setEnabled( false );
        addFirstLetterRuleAction.setEnabled( false );
        addFirstLineRuleAction.setEnabled( false );
        addNormalRuleAction.setEnabled( false );
        modifyAction.setEnabled( true );
        delAction.setEnabled( true );
        panelTree.setEnabled( false );
        panelTree.clearSelection();
        break;
      default:
        break;
    }
  }

  /**
   * Wraps the current document's rule tree; createPane stores the result in that document.
   */
  private JComponent createRulesPane()
  {
    return ( new JScrollPane( getRulesTree() ) );
  }

  /**
   * Shows or hide morphon panels, such as morphon tree.
   */
  public void setMorphonPanelsVisible( boolean value )
  {
    // The underlying model (for the JTree)
    DefaultMutableTreeNode root = ( DefaultMutableTreeNode )( ( DefaultTreeModel )panelTree.getModel() ).getRoot();

    // The selectionpath in panelTree
    TreePath selPath = panelTree.getSelectionPath();

    // morphonNode doubles as state: non-null means the morphon panel node is detached. Showing
    // re-appends it as the root's last child, reloads the model, expands the tree and restores the
    // previous selection.
    if ( ( value == true ) && ( morphonNode != null ) )
    {
      root.add( morphonNode );
      morphonNode = null;
      ( ( DefaultTreeModel )panelTree.getModel() ).reload();
      panelTree.expandAll();

      // Restore tree selection to previous selection
      if ( selPath != null )
      {
        panelTree.setSelectionPath( selPath );
      }

      return;
    }

    // There is nothing to do when the node is already hidden, or when showing is requested but no
    // node is stored.
    if ( ( ( morphonNode != null ) && ( value == false ) ) || ( value == true ) )
    {
      return;
    }
    // The node to hide is found by comparing the root's children with the localized
    // "morphonspecificLabel" string. If no child matches, the tree is left unchanged.
    String morphonPanelName = Resources.getResourceString( "morphonspecificLabel" );
    Enumeration children = root.children();

    while ( children.hasMoreElements() )
    {
      DefaultMutableTreeNode node = ( DefaultMutableTreeNode )children.nextElement();
      Object userObject = node.getUserObject();

      if ( ( userObject instanceof String ) &&
        ( ( ( String )userObject ).equals( morphonPanelName ) ) )
      {
        morphonNode = node;

        root.remove( morphonNode );
        ( ( DefaultTreeModel )panelTree.getModel() ).reload();
        panelTree.expandAll();

        TreePath treePath = selPath;

        // Check if removed node equals selected node
        while ( selPath != null )
        {
          // If the selection was the removed node or lay inside it, the first leaf panel is
          // selected instead of the old path.
          if ( ( DefaultMutableTreeNode )selPath.getLastPathComponent() ==
            morphonNode )
          {
            selectFirstPanel();

            return;
          }
          selPath = selPath.getParentPath();
        }

        // So selected node can be restored if not equal to removed node
        if ( treePath != null )
        {
          panelTree.setSelectionPath( treePath );
        }
        return;
      }
    }
  }

  /**
   * Empties only the text field; callers reset the document's filter themselves, as the filter
   * button does.
   */
  public void resetFilter()
  {
    filterField.setText( "" );
  }

  /**
   * Returns the node of the media rule with the given medium, or null if it does not exist.
   */
  public DefaultMutableTreeNode mediaExist( String mediumName )
  {
    // Returns null when there is no current document.
    if ( getRulesTree() != null )
    {
      return getRulesTree().findMediaNode( mediumName );
    }
    else
    {
      return null;
    }
  }

  /**
   * Indicates if selected CSSStyleRule is a morphon rule. Morphonrule is rule that is
   * in media mode "morphon".
   */
  public boolean isMorphonRule( CSSStyleRule morphonRule )
  {
    // Looks two levels below the morphon media node: its children are taken as groups, and their
    // children as rule nodes. Each rule node is compared by identity with the given rule, so an
    // equal but different object, or a rule stored elsewhere in the tree, gives false.
    DefaultMutableTreeNode morphonMediaNode = mediaExist( "morphon" );

    if ( morphonMediaNode == null )
    {
      return false;
    }
    Enumeration groups = morphonMediaNode.children();

    while ( groups.hasMoreElements() )
    {
      DefaultMutableTreeNode node = ( DefaultMutableTreeNode )groups.nextElement();
      Enumeration ruleNodes = node.children();

      while ( ruleNodes.hasMoreElements() )
      {
        if ( ( ( DefaultMutableTreeNode )ruleNodes.nextElement() ).getUserObject() == morphonRule )
        {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * filter rule list
   */
  public void initRuleList()
  {
    // Needs a current document. After the tree is rebuilt, a selector announced through setNewRule
    // is looked up in the sheet's rule list from the last rule to the first, so the most recently
    // appended style rule with that selector is selected. newRule is cleared even when nothing
    // matches.
    getRulesTree().initRuleList();
    filterButton.setEnabled( true );
    filterField.setEnabled( true );

    // A rule just added (see setNewRule) is selected once it is in the tree.
    if ( newRule != null )
    {
      CSSRuleList rules = getCSS().rules;

      for ( int i = rules.getLength() - 1; i >= 0; i-- )
      {
        if ( ( rules.item( i ) instanceof CSSStyleRule ) &&
          newRule.equals( ( ( CSSStyleRule )rules.item( i ) ).getSelectorText() ) )
        {
          getRulesTree().selectRule( rules.item( i ) );
          break;
        }
      }
      newRule = null;
    }
  }

  /**
   * Remembers the selector of a style rule about to be added, so that the next initRuleList
   * selects the new rule.
   */
  public void setNewRule( String selector )
  {
    newRule = selector;
  }

  /**
   * Loads helpfile that is entered in resources file into helpBroker. This file is read by
   * helpviewer.
   */
  public void loadHelp()
  {
    // An existing broker ends the call. The help set is looked up for the default locale; if it is
    // not found, a message is printed and no broker is set. The ContextHelpBroker kept in
    // helpBroker is registered as a look-and-feel listener, and its presentation is initialised
    // later on the event thread, with failures only logged.
    String location = "";

    if ( ( helpBroker != null ) )
    {
      return;
    }

    try
    {
      location = Resources.getResourceString( "HELPSET_LOCATION" );

      URL resURL = HelpSet.findHelpSet( null, location, Locale.getDefault() );

      if ( resURL == null )
      {
        System.err.println( "Cannot locate helpset: " + location );
        return;
      }

      HelpSet help = new HelpSet( null, resURL );

      helpBroker = help.createHelpBroker();
      helpBroker = new ContextHelpBroker();
      addLAFActionListener( ( ContextHelpBroker )helpBroker );
      helpBroker.setHelpSet( help );
      SwingUtilities.invokeLater(
        new Runnable()
      {
        public void run()
        {
          helpBroker.setLocale( Locale.getDefault() );

          try
          {
            helpBroker.initPresentation();
          }
          catch ( Exception e )
          {
            System.out.println( "Helpset not loaded" );
          }
        }
      }
      );
    }
    catch ( Exception e )
    {
      System.out.println( "Helpset " + location + " not loaded. " );
    }
  }

  protected JMenuBar getMenubar()
  {
    return menuBar;
  }

  /**
   * Adds Resource to the list of recently used files.
   */
  public void addToRecentlyUsed( ChosenResource choosen )
  {
    // Moves the resource to the front both in the history manager (remove, then add) and in
    // recentlyUsed. An equal entry is removed, a new action is inserted at index 0, and entries
    // past the fifth are dropped. Example: with five entries, a new file briefly makes six, and
    // the last one is removed. A null resource changes nothing.
    if ( choosen == null )
    {
      return;
    }

    HistoryManager m = getHistoryManager();

    m.removeResource( choosen );
    m.addResource( choosen );

    for ( int i = 0; i < recentlyUsed.size(); i++ )
    {
      if ( choosen.equals( ( ( RecentFileAction )recentlyUsed.elementAt( i ) ).getResource() ) )
      {
        recentlyUsed.removeElementAt( i );
        break;
      }
    }

    RecentFileAction rfm = new RecentFileAction( choosen, this );

    recentlyUsed.insertElementAt( rfm, 0 );

    for ( int i = 5; i < recentlyUsed.size(); i++ )
    {
      recentlyUsed.removeElementAt( 5 );
    }
    addRecentlyUsed();
  }

  /**
   * Rebuilds the recently used entries of the first menu.
   */
  public void addRecentlyUsed()
  {
    // Old recent entries are recognised by their action command and removed; the index steps back
    // after each removal because the next item moves into its place. Entries are numbered from 0,
    // so the third becomes "2 ..." plus its file name. A resource without a system ID or file name
    // gets no item but still uses up its number.
    JMenu jm = getMenubar().getMenu( 0 );

    for ( int i = 0; i < jm.getItemCount(); i++ )
    {
      if ( ( jm.getItem( i ) != null ) &&
        ( jm.getItem( i ).getActionCommand() != null ) &&
        ( jm.getItem( i ).getActionCommand().startsWith( RECENTLY_USED_PREFIX ) ) )
      {
        jm.remove( i-- );
      }
    }

    for ( int i = 0; i < recentlyUsed.size(); i++ )
    {
      RecentFileAction rfm = ( RecentFileAction )recentlyUsed.elementAt( i );
      String numberText = Integer.toString( i ).substring( 0, 1 );
      ChosenResource choosen = rfm.getResource();
      String name = null;

      if ( ( choosen != null ) && ( choosen.getSystemID() != null ) )
      {
        name = FileToUrl.getFileName( choosen.getSystemID() );
      }

      if ( name != null )
      {
        int j = 0;
        String text = numberText + " ..." + UrlUtils.toDisplayString( name );
        JMenuItem jmi = new JMenuItem( text, choosen.getIcon() );

        jmi.setToolTipText( rfm.getToolTip() );
        jmi.setActionCommand( RECENTLY_USED_PREFIX );
        jmi.addActionListener( rfm );
        rfm.addPropertyChangeListener( new ButtonSyncListener( jmi ) );
        jmi.setEnabled( rfm.isEnabled() );

        KeyStroke k = null;

        try
        {
          // "control 2" yields Control+2 as accelerator, and the digit also serves as mnemonic.
          // Only the first digit of the index is used, which is enough for at most five entries.
          // If the keystroke text cannot be parsed, the item gets no accelerator.
          k = KeyStroke.getKeyStroke( "control " + Integer.toString( i ).charAt( j ) );
        }
        catch ( Exception e )
        {
        }

        if ( k != null )
        {
          jmi.setAccelerator( k );
        }
        jmi.setMnemonic( numberText.charAt( j ) );
        jm.add( jmi );
      }
    }
  }

  /**
   * The status bar exists only once createGUI has run this; setUIState and setMode write to it, so
   * they must not run earlier.
   */
  protected Component createStatusBar()
  {
    statusBar = new StatusBar();

    return statusBar;
  }

  /**
   * delegates to preview dialog
   */
  public void updatePreview()
  {
    // The preview is refreshed only while its dialog is visible.
    PreviewDialog d = getPreviewDialog();

    if ( ( d != null ) &&
      ( d.isVisible() == true ) )
    {
      d.refresh();
    }
  }

  /**
   * Unloads the current panel
   */
  public void unloadPanel()
  {
    StyleTab panel = getCurrentPanel();

    if ( panel != null )
    {
      panel.unload();
    }
  }

  /**
   * delegates to the current style panel
   */
  public void updatePanel()
  {
    // isNotUpdate() returns false during this refresh and true again on both exit paths. The panel
    // is disabled when there is no document or no current declaration; otherwise it is enabled and
    // updated.
    isNotUpdate = false;
    panelTree.repaint();
    updatePreview();

    StyleTab panel = getCurrentPanel();

    if ( panel == null )
    {
      isNotUpdate = true;
      return;
    }

    if ( ( getStatus() == NODOCUMENT_LOADED_STATE ) ||
      ( getCurrentDeclaration() == null ) )
    {
      panel.setEnabled( false );
    }
    else
    {
      panel.setEnabled( true );
      panel.update();
    }
    isNotUpdate = true;
  }

  public boolean isNotUpdate()
  {
    return isNotUpdate;
  }

  /**
   * Performs stuff before async. LAF event changes.
   */
  public void beforeLAFAction()
  {
    // Forwards to the registered look-and-feel listeners before the change takes place.
    fireBeforeLAFChanged();
  }

  /**
   * Performs stuff after async. LAF changes.
   */
  public void afterLAFAction()
  {
    // Runs after a look-and-feel switch. The new class name is saved, the rule trees of all open
    // documents get new RuleRenderers and the listeners are notified. The frame, the content pane
    // and this component then get the new UI. Finally the panel tree gets a new renderer and is
    // refreshed, the first panel is selected, and the stored UI goes back on the filter toolbar.
    Settings.instance().setProperty( "csseditor.laf",
      UIManager.getLookAndFeel().getClass().getName() );

    for ( int i = 0; i < documents.size(); i++ )
    {
      ( ( CSSDocument )documents.elementAt( i ) ).getRulesTree().setCellRenderer( new RuleRenderer() );
    }
    fireLAFChanged();
    // validateTree expects the AWT tree lock to be held, hence the synchronized block.
    synchronized (getTreeLock()) { validateTree(); }

    panelTree.setCellRenderer( new RuleCellRenderer() );
    SwingUtilities.updateComponentTreeUI( getFrame() );
    SwingUtilities.updateComponentTreeUI( getContentPane() );
    SwingUtilities.updateComponentTreeUI( this );
    panelTree.refresh( false );
    selectFirstPanel();
    filterToolBar.setUI( toolBarUI );

    Settings.instance().setProperty( "csseditor.laf",
      UIManager.getLookAndFeel().getClass().getName() );
  }

  /**
   * Reloads the resources for the new default locale and refreshes the gui.
   */
  public void localeChanged( LocaleEvent localeEvent )
  {
    // The new locale is read from Locale.getDefault(), not from the event, so the default must
    // change before this is called. Language and country are saved even when adding the resources
    // fails. The event is passed on, the title refreshed and the menus rebuilt. The filter texts
    // are updated and the current mode requested again even after a MissingResourceException,
    // which is only logged.
    try
    {
      Locale locale = Locale.getDefault();

      preferredLocale = locale;
      System.err.println( "CSSEditor loading localized resources." + locale );

      if ( Resources.addResources( locale, "CSSEditor" ) == false )
      {
        System.err.println( "CSSEditor loading localized resources failed, No change of language." );
      }
      else
      {
        Locale.setDefault( locale );
      }
      System.out.println( "LOCALE : " + locale );
      Settings.instance().setProperty( "csseditor.language", preferredLocale.getLanguage() );
      Settings.instance().setProperty( "csseditor.country", preferredLocale.getCountry() );
      fireLocaleChanged( localeEvent );

      if ( ( getStatus() == NODOCUMENT_LOADED_STATE ) ||
        ( getStatus() == -1 ) )
      {
        setTitleNoDoc();
      }
      else
      {
        updateTitle();
      }

      // Refresh the menus
      createMenubarAndToolbar();
    }
    catch ( MissingResourceException e )
    {
      System.err.println( "CSSEditor_" + Locale.getDefault().toString() +
        ".properties not found" );
    }

    // Filter field
    filterLabel.setText( "  " + Resources.getResourceString( "FILTER_LABEL" ) + "   " );
    filterButton.setToolTipText( Resources.getResourceString( "FILTER_BUTTON" ) );
    changeMode.requestMode( mode );
  }

  /**
   * Adds the LAF action listener
   */
  public static void addLAFActionListener( LookAndFeelListener l )
  {
    // Static and shared by the JVM. Duplicates are kept, and removeLAFActionListener removes the
    // first equal entry.
    lafListeners.addElement( l );
  }

  /**
   * Removes the LAF action listener
   */
  public static void removeLAFActionListener( LookAndFeelListener l )
  {
    lafListeners.removeElement( l );
  }

  /**
   * Performs stuff when lnf changes.
   */
  protected void fireLAFChanged()
  {
    // Listeners are called by index, in the order they were added, on the calling thread.
    for ( int i = 0; i < lafListeners.size(); i++ )
    {
      ( ( LookAndFeelListener )lafListeners.elementAt( i ) ).afterLAFAction();
    }
  }

  /**
   * Will be fired before LAF changes.
   */
  protected void fireBeforeLAFChanged()
  {
    for ( int i = 0; i < lafListeners.size(); i++ )
    {
      ( ( LookAndFeelListener )lafListeners.elementAt( i ) ).beforeLAFAction();
    }
  }

  /**
   * Adds localeChangeListener to editor where localeListeners that want to subscribe to
   * changed locale can subscribe to.
   */
  public static void addLocaleChangeListener( LocaleListener l )
  {
    // Same rules as the look-and-feel list: static, duplicates kept, and removal drops the first
    // equal entry.
    localeListeners.addElement( l );
  }

  /**
   * Removes Locale change listener.
   */
  public static void removeLocaleChangeListener( LocaleListener l )
  {
    localeListeners.removeElement( l );
  }

  /**
   * Fires changed locale.
   */
  protected void fireLocaleChanged( LocaleEvent localeEvent )
  {
    for ( int i = 0; i < localeListeners.size(); i++ )
    {
      ( ( LocaleListener )localeListeners.elementAt( i ) ).localeChanged( localeEvent );
    }
  }

  /**
   * @param state: the actual state of the document i.e. NODOCUMENT_LOADED.
   * sets for state all actions enabled.
   */
  public void setUIState( int state )
  {
    // -1 (no current document, from getStatus) is treated like NODOCUMENT_LOADED_STATE.
    switch ( state )
    {
      // Without a document, the editing, saving, closing and rule actions are disabled along with
      // undo and redo. The directory dialog toggle stays enabled and the logo is shown.
      case - 1:
      case NODOCUMENT_LOADED_STATE:

        // No document is loaded: disable different things.
        addNamespaceAction.setEnabled( false );
        addImportAction.setEnabled( false );
        findAction.setEnabled( false );
        copyAction.setEnabled( false );
        cutAction.setEnabled( false );
        pasteAction.setEnabled( false );
        closeAction.setEnabled( false );
        reloadAction.setEnabled( false );
        modifyAction.setEnabled( false );
        delAction.setEnabled( false );
        saveAction.setEnabled( false );
        closeAllAction.setEnabled( false );
        publishAction.setEnabled( false );
        saveAsAction.setEnabled( false );
        closeDocumentAction.setEnabled( false );
        printAction.setEnabled( false );
        refreshAction.setEnabled( false );
        addNormalRuleAction.setEnabled( false );
        addBeforeRuleAction.setEnabled( false );
        addAfterRuleAction.setEnabled( false );
        addFirstLetterRuleAction.setEnabled( false );
        addFirstLineRuleAction.setEnabled( false );
        addCommentAction.setEnabled( false );
        directoryAction.setEnabled( true );
        getStatusBar().setStatusText(
          Resources.getResourceString( "STATUSTEXT_NOTHING_LOADED" )
          );
        undoAction.setEnabled( false );
        redoAction.setEnabled( false );
        showLogoPane();
        break;
      // A loaded and a created document differ only in their status text and in the close-all
      // action, which is enabled for a loaded document and disabled for a created one. Both states
      // enable the namespace actions only in mode 256 and otherwise hide a visible namespace
      // dialog. closeAction is enabled only in modes 1, 8, 16, 64, 256, 2048 and 16384, and the
      // publish action only when not standalone.
      case DOCUMENT_LOADED_STATE:
        addImportAction.setEnabled( true );
        findAction.setEnabled( true );
        copyAction.setEnabled( true );
        cutAction.setEnabled( true );
        pasteAction.setEnabled( true );

        if ( getMode() != 256 )
        {
          namespaceAction.setEnabled( false );

          NamespaceDialog d = getNamespaceDialog();

          if ( ( d != null ) &&
            ( d.isVisible() == true ) )
          {
            d.setVisible( false );
          }
          addNamespaceAction.setEnabled( false );
        }
        else
        {
          addNamespaceAction.setEnabled( true );
          namespaceAction.setEnabled( true );
        }
        importAction.setEnabled( true );

        if ( ( getMode() == 1 ) ||
          ( getMode() == 256 ) ||
          ( getMode() == 8 ) ||
          ( getMode() == 16 ) ||
          ( getMode() == 64 ) ||
          ( getMode() == 16384 ) ||
          ( getMode() == 2048 ) )
        {
          closeAction.setEnabled( true );
        }
        else
        {
          closeAction.setEnabled( false );
        }
        reloadAction.setEnabled( true );
        saveAction.setEnabled( true );
        closeAllAction.setEnabled( true );

        if ( isStandalone() != true )
        {
          publishAction.setEnabled( true );
        }
        saveAsAction.setEnabled( true );
        closeDocumentAction.setEnabled( true );
        printAction.setEnabled( true );
        refreshAction.setEnabled( true );
        getStatusBar().setStatusText(
          Resources.getResourceString( "STATUSTEXT_LOADED" )
          );
        hideLogoPane();
        break;
      case DOCUMENT_CREATED_STATE:
        addImportAction.setEnabled( true );
        findAction.setEnabled( true );
        copyAction.setEnabled( true );
        cutAction.setEnabled( true );
        pasteAction.setEnabled( true );

        if ( getMode() != 256 )
        {
          addNamespaceAction.setEnabled( false );
          namespaceAction.setEnabled( false );

          NamespaceDialog d = getNamespaceDialog();

          if ( ( d != null ) &&
            ( d.isVisible() == true ) )
          {
            d.setVisible( false );
          }
        }
        else
        {
          namespaceAction.setEnabled( true );
          addNamespaceAction.setEnabled( true );
        }
        importAction.setEnabled( true );

        if ( ( getMode() == 1 ) ||
          ( getMode() == 8 ) ||
          ( getMode() == 16 ) ||
          ( getMode() == 64 ) ||
          ( getMode() == 16384 ) ||
          ( getMode() == 256 ) ||
          ( getMode() == 2048 ) )
        {
          closeAction.setEnabled( true );
        }
        else
        {
          closeAction.setEnabled( false );
        }
        reloadAction.setEnabled( true );
        saveAction.setEnabled( true );
        closeAllAction.setEnabled( false );

        if ( isStandalone() != true )
        {
          publishAction.setEnabled( true );
        }
        saveAsAction.setEnabled( true );
        closeDocumentAction.setEnabled( true );
        printAction.setEnabled( true );
        refreshAction.setEnabled( true );
        getStatusBar().setStatusText(
          Resources.getResourceString( "STATUSTEXT_CREATED" )
          );
        hideLogoPane();
        break;
      default:
        break;
    }
  }

  /**
   * removes the selected document
   */
  public void close()
  {
    // Closes the current tab. If BrokerOpenerThread.openDocuments holds an entry for that index,
    // the map is rebuilt with the entries below it unchanged and those above it moved down by one;
    // for example, closing tab 1 of tabs 0, 1 and 2 keeps 0 and turns 2 into 1. The document is
    // then cleared, unregistered for drops, disposed, and removed from the tabs and from documents
    // at the same index, which keeps the two aligned.
    int currentTab = getCurrentDocumentNumber();

    if ( tabbedPane.getDocumentCount() > 0 )
    {
      Integer currentChange = new Integer( currentTab );

      if ( BrokerOpenerThread.openDocuments.get( currentChange ) != null )
      {
        DocumentIndexMap documentIndexMap = BrokerOpenerThread.openDocuments;

        BrokerOpenerThread.openDocuments = new DocumentIndexMap();

        for ( int i = 0; i < currentTab; i++ )
        {
          if ( documentIndexMap.get( new Integer( i ) ) != null )
          {
            BrokerOpenerThread.openDocuments.put( documentIndexMap.get( new Integer( i ) ), new Integer( i ) );
          }
        }

        for ( int i = currentTab + 1; i < ( documentIndexMap.size() / 2 ); i++ )
        {
          if ( documentIndexMap.get( new Integer( i ) ) != null )
          {
            BrokerOpenerThread.openDocuments.put( documentIndexMap.get( new Integer( i ) ), new Integer( i - 1 ) );
          }
        }
      }

      if ( getRootElement() != null )
      {
        getRootElement().removeAllChildren();
      }

      unregisterPaneForDnD( getRulesTree() );

      getCSSDocument().dispose();
      tabbedPane.closeTab( currentTab );
      removeCSSDocumentAt( currentTab );
    }

    // With no documents left, the no-document state returns and the filter is disabled and
    // emptied. Otherwise the remaining current document refreshes the title, panel, dialogs and
    // action state.
    if ( documents.isEmpty() == true )
    {
      setTitleNoDoc();
      setUIState( NODOCUMENT_LOADED_STATE );
      filterButton.setEnabled( false );
      filterField.setEnabled( false );
      filterField.setText( "" );
    }
    else
    {
      updateTitle();
    }
    updatePanel();
    updateExternalDialogs();

    if ( getCSSDocument() != null )
    {
      setUIState( getStatus() );
      getCSSDocument().activate();
    }
  }

  /**
   * Updates the visible import, namespace and find dialogs.
   */
  public void updateExternalDialogs()
  {
    // Refreshes the import and find dialogs if they are visible. The namespace dialog is refreshed
    // only in mode 256; outside it, its toggle action is disabled.
    ImportRulesDialog d = getImportDialog();
    StyleRuleFindDialog f = getFindDialog();

    if ( ( d != null ) &&
      ( d.isVisible() == true ) )
    {
      d.updatePanelTree();
    }

    if ( getMode() != 256 )
    {
      namespaceAction.setEnabled( false );
    }
    else
    {
      NamespaceDialog nd = getNamespaceDialog();

      if ( ( nd != null ) &&
        ( nd.isVisible() == true ) )
      {
        nd.updatePanelTree();
      }
    }

    if ( ( f != null ) &&
      ( f.isVisible() == true ) )
    {
      f.reset();
    }
  }

  /**
   * updates window manager title bar.
   */
  public void updateTitleForModified()
  {
    // Skips the update only when the sheet is modified and the title already ends with "*", so
    // repeated edits do not rebuild the title. An unmodified sheet, or a title without the star,
    // triggers updateTitle. Without a sheet, nothing changes.
    CSSStyleSheet2 css = getCSS();

    if ( ( css != null ) &&
      ( ( ( css.isModified() == false ) ||
      ( getTitle().endsWith( "*" ) == false ) ) ) )
    {
      updateTitle();

      return;
    }
  }

  /**
   * Checks for modified documents: a message box is popped up for every modified text.
   * @return boolean: true if the edit is not 'cancelled' in any way;
   */
  public boolean checkAllModified()
  {
    // Selects each tab in turn so that getCSS refers to it. For a modified sheet the user chooses.
    // YES saves, using save-as for a created document, and returns false if the sheet is still
    // modified after save-as. NO moves on without saving; CANCEL or closing the dialog returns
    // false.
    for ( int i = 0; i < tabbedPane.getDocumentCount(); i++ )
    {
      tabbedPane.selectTab( i );

      if ( getCSS() != null )
      {
        if ( getCSS().isModified() )
        {
          int n = JOptionPane.showConfirmDialog( this,
            Resources.getResourceString( "MODIFIED_BOX_TEXT" ),
            Resources.getResourceString( "MODIFIED_BOX_TITLE" ) + "   " + tabbedPane.getTabTitle( i ),
            JOptionPane.YES_NO_CANCEL_OPTION );

          switch ( n )
          {
            case JOptionPane.YES_OPTION:

              // The user has decided to keep the changes
              if ( getStatus() == DOCUMENT_CREATED_STATE )
              {
                saveAsAction.actionPerformed( null );

                if ( getCSS().isModified() == true )
                {
                  return false;
                }
              }
              else
              {
                saveAction.actionPerformed( null );
              }
              break;
            // CANCEL or closing the dialog aborts. NO moves on without saving.
            case JOptionPane.CLOSED_OPTION:
            case JOptionPane.CANCEL_OPTION:
              return false;
          }
        }
      }
      else
      {
        return true;
      }
    }

    return true;
  }

  /**
   * Check reload
   * Checks if comoboBox selection should be retained or not.
   * @return boolean
   */
  public boolean checkReload()
  {
    // Returns true when there is no sheet, or when the sheet is modified and the user answers YES;
    // an unmodified sheet or a NO returns false.
    if ( getCSS() == null )
    {
      return true;
    }

    if ( ( getCSS().isModified() == true ) &&
      ( JOptionPane.showConfirmDialog( this,
      Resources.getResourceString( "RELOAD_BOX_TEXT" ),
      Resources.getResourceString( "RELOAD_BOX_TITLE" ),
      JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) )
    {
      return true;
    }

    return false;
  }

  /**
   * Checks the "nummer" document for modification.
   */
  public boolean checkModified( int nummer )
  {
    // Returns false for an index past the end or a document without a sheet. A modified sheet
    // brings up the reload question, where YES gives false and any other answer true; an
    // unmodified sheet gives true.
    if ( ( documents.size() <= nummer ) ||
      ( ( ( CSSDocument )documents.elementAt( nummer ) ).getCSS() == null ) ||
      !( ( ( CSSDocument )documents.elementAt( nummer ) ).getCSS() != null ) )
    {
      return false;
    }

    if ( ( ( CSSDocument )documents.elementAt( nummer ) ).getCSS().isModified() == true )
    {
      int n = JOptionPane.showConfirmDialog( this,
        Resources.getResourceString( "RELOAD_BOX_TEXT" ),
        Resources.getResourceString( "RELOAD_BOX_TITLE" ),
        JOptionPane.YES_NO_OPTION );

      if ( n == JOptionPane.YES_OPTION )
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Each overload starts a new BrokerOpenerThread and gives it this editor, so loading runs off
   * the calling thread and the call returns at once.
   */
  public void loadWithBroker( String uRL, String cssTitle, String dtd, ChosenResource choosen )
  {
    new BrokerOpenerThread( uRL, cssTitle, dtd, this, choosen ).start();
  }

  public void loadWithBroker( String uRL,
    String cssTitle,
    String dtd,
    ChosenResource choosen,
    SourceFile cssSourceFile,
    EntityResolver res )
  {
    new BrokerOpenerThread( uRL, cssTitle, dtd, this, choosen, cssSourceFile, res ).start();
  }

  public void loadWithBroker( String uRL, ElementGrammar dtd,
    ChosenResource choosen,
    SourceFile dtdSourceFile,
    EntityResolver res )
  {
    // This overload receives an already loaded grammar instead of a DTD name.
    new BrokerOpenerThread( uRL, dtd, this, choosen, dtdSourceFile, res ).start();
  }

  /**
   * Saves all the properties of the available dialogs: size and position of all dialogs.
   */
  public void saveProperties()
  {
    // Take dialogs...
    ImportRulesDialog id = getImportDialog();
    // The visibility of each of the four dialogs becomes its display flag, which setMode and show
    // read at the next start. The main frame's size is saved, and its position only when
    // "csseditor.ini.remember.position" is true. The mode is stored as the combo box label, and
    // setMode maps it back to a number: "CSS 2", which setMode does not list, reaches 1 through
    // its default branch.
    NamespaceDialog nd = getNamespaceDialog();
    DirectoryDialog dd = getDirectoryDialog();
    PreviewDialog pd = getPreviewDialog();

    displayPreview = pd.isVisible();
    displayNamespace = nd.isVisible();
    displayDirectory = dd.isVisible();
    displayImport = id.isVisible();

    Settings settings = Settings.instance();

    int h = getFrame().getSize().height;
    int w = getFrame().getSize().width;

    settings.setProperty( "csseditor.main.height", h );
    settings.setProperty( "csseditor.main.width", w );

    if ( Settings.getInstance().getPropertyAsBoolean( "csseditor.ini.remember.position" ) )
    {
      settings.setProperty( "csseditor.main.x", getFrame().getLocation().x );
      settings.setProperty( "csseditor.main.y", getFrame().getLocation().y );
    }

    if ( id != null )
    {
      settings.setProperty( "csseditor.import.width", id.getSize().width );
      settings.setProperty( "csseditor.import.height", id.getSize().height );

      int importX = id.getLocation().x;
      int importY = id.getLocation().y;

      settings.setProperty( "csseditor.import.x", importX );
      settings.setProperty( "csseditor.import.y", importY );
    }
    settings.setProperty( "csseditor.display.import", String.valueOf( displayImport ) );

    if ( dd != null )
    {
      settings.setProperty( "csseditor.directory.width", dd.getSize().width );
      settings.setProperty( "csseditor.directory.height", dd.getSize().height );

      int directoryX = dd.getLocation().x;
      int directoryY = dd.getLocation().y;

      settings.setProperty( "csseditor.directory.x", directoryX );
      settings.setProperty( "csseditor.directory.y", directoryY );
      settings.setProperty( "csseditor.directory.recursion", String.valueOf( dd.isRecursive() ) );
      settings.setProperty( "csseditor.directory.path", dd.getPath() );
    }
    settings.setProperty( "csseditor.display.directory", String.valueOf( displayDirectory ) );

    if ( nd != null )
    {
      settings.setProperty( "csseditor.namespace.width", nd.getSize().width );
      settings.setProperty( "csseditor.namespace.height", nd.getSize().height );

      int namespaceX = nd.getLocation().x;
      int namespaceY = nd.getLocation().y;

      settings.setProperty( "csseditor.namespace.x", namespaceX );
      settings.setProperty( "csseditor.namespace.y", namespaceY );
    }
    settings.setProperty( "csseditor.display.namespace", String.valueOf( displayNamespace ) );

    if ( pd != null )
    {
      settings.setProperty( "csseditor.preview.width", pd.getSize().width );
      settings.setProperty( "csseditor.preview.height", pd.getSize().height );

      int previewX = pd.getLocation().x;
      int previewY = pd.getLocation().y;

      settings.setProperty( "csseditor.preview.x", previewX );
      settings.setProperty( "csseditor.preview.y", previewY );
    }
    settings.setProperty( "csseditor.display.preview", String.valueOf( displayPreview ) );
    settings.setProperty( "csseditor.hsplit", mainSplit.getDividerLocation() );

    // While a content pane component is removed, the live divider sits at 5, so the remembered
    // position is stored instead.
    if ( verticalSplitPosition == -1 )
    {
      settings.setProperty( "csseditor.vsplit", previewSplit.getDividerLocation() );
    }
    else
    {
      settings.setProperty( "csseditor.vsplit", verticalSplitPosition );
    }
    settings.setProperty( "csseditor.mode", ( String )modeComboBox.getSelectedItem() );
    settings.saveProperties();
  }

  public void setCSS( CSSStyleSheet2 css )
  {
    // Does nothing when no document is current.
    if ( getCSSDocument() != null )
    {
      getCSSDocument().setCSS( css );
    }
  }

  public CSSStyleSheet2 getCSS()
  {
    if ( getCSSDocument() != null )
    {
      return getCSSDocument().getCSS();
    }

    return null;
  }

  public void resetCurrent()
  {
    // Requires a current document; clears its current declaration.
    getCSSDocument().setCurrentDeclaration( ( CSSStyleDeclaration )null );
  }

  public DefaultMutableTreeNode getRootElement()
  {
    // Returns null when there is no current document.
    if ( getRulesTree() != null )
    {
      return getRulesTree().getRootElement();
    }
    else
    {
      return null;
    }
  }

  public boolean isStandalone()
  {
    return this.standalone;
  }

  /**
   * Changes the mode while the editor runs. The rule tree selection is remembered, and the morphon
   * rule is created when the mode becomes 256. The panel tree is rebuilt for the mode, and the
   * dialogs, action states and first panel are refreshed. Finally the status message is cleared.
   */
  public void setMode( int mode )
  {
    this.mode = mode;

    TreePath treePath = null;

    if ( getRulesTree() != null )
    {
      treePath = getRulesTree().getSelectionPath();

      if ( this.mode == 256 )
      {
        createMorphonRule();
      }
    }

    // createGUI normally makes treePanelManager; it is created here if the mode changes before
    // that.
    if ( treePanelManager == null )
    {
      treePanelManager = new TreePanelManager( this );
    }

    treePanelManager.updatePanelTree( panelTree );
    updateExternalDialogs();

    if ( getCSSDocument() != null )
    {
      setUIState( getStatus() );
    }
    selectFirstPanel();
    getStatusBar().setMessage( "" );

    // Same morphon panel rule as in the tab change listener: shown only in mode 256 for a style
    // rule under @media morphon.
    if ( getCurrentDeclaration() == null )
    {
      setMorphonPanelsVisible( false );
    }
    else if ( getCurrentDeclaration().getParentRule() instanceof CSSStyleRule )
    {
      if ( ( getMode() == 256 ) &&
        isMorphonRule( ( CSSStyleRule )getCurrentDeclaration().getParentRule() ) )
      {
        setMorphonPanelsVisible( true );
      }
      else
      {
        setMorphonPanelsVisible( false );
      }
    }
    else
    {
      setMorphonPanelsVisible( false );
    }

    if ( getRulesTree() != null )
    {
      // Clearing the selection first makes the tree report a selection change even when the
      // remembered path is the same.
      getRulesTree().setSelectionPath( null );

      if ( treePath != null )
      {
        getRulesTree().setSelectionPath( treePath );
      }
    }
  }

  public void showFontFacePanel()
  {
    treePanelManager.showFontFacePanel();
  }

  public void showPagePanel()
  {
    treePanelManager.showPagePanel();
  }

  public static int getMode()
  {
    // Static; isModeOK reads the same field directly.
    return mode;
  }

  public void setResources(ResourceBundle resources)
  {}

  public void setXMLGrammar(ElementGrammar xmlGrammar)
  {
    if (getCSSDocument() != null)
    {
      getCSSDocument().setXMLGrammar(xmlGrammar);
    }
  }

  public ElementGrammar getXMLGrammar()
  {
    // Requires a current document; getNamespaces calls this.
    return getCSSDocument().getXMLGrammar();
  }

  public com.zalbenix.utils.PluginViews getPluginViews()
  {
    return pluginViews;
  }

  public com.zalbenix.utils.SPPluginViews getSPPluginViews()
  {
    return sppluginViews;
  }

  public StatusBar getStatusBar()
  {
    return statusBar;
  }

  public RuleTree getRulesTree()
  {
    // Returns null when there is no current document; attributeChanged, mediaExist and
    // getRootElement check for that before using the tree.
    if (getCSSDocument() != null)
    {
      return getCSSDocument().getRulesTree();
    }
    else
    {
      return null;
    }
  }

  public String getSelectedRuleName()
  {
    // The name is the selected selector node (under its media group), or the one above the
    // selected rule.
    if (getRulesTree().isSelectionEmpty() == true)
    {
      // Requires a current document. Example: if the selection is a rule node under the selector
      // node "h1", the rule node's user object is not a String, so the name comes from its parent,
      // "h1"; selecting "h1" itself also gives "h1". Returns null when nothing is selected.
      return null;
    }

    TreePath path = getRulesTree().getSelectionPath();
    if (!(((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject() instanceof String))
    {
      path = path.getParentPath();
    }
    DefaultMutableTreeNode stringnode = (DefaultMutableTreeNode)path.getLastPathComponent();
    return stringnode.getUserObject().toString();
  }

  public CSSRule getSelectedRule()
  {
    // Returns null when nothing is selected. The selected node's user object is cast to CSSRule,
    // so the selection must be a rule node.
    if (getRulesTree().isSelectionEmpty() == true)
    {
      return null;
    }

    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getRulesTree().getSelectionPath().getLastPathComponent();

    return ((CSSRule)node.getUserObject());
  }

  public boolean isDocumentOpen()
  {
    return getCSS() != null;
  }

  public CSSDocument getCSSDocument()
  {
    // Returns null when there are no documents or currentDocumentIndex points past the end;
    // otherwise the document at that index.
    if (documents.isEmpty() || (documents.size() <= getCurrentDocumentNumber()) ||
        (documents.size() == 0))
    {
      return null;
    }

    return ((CSSDocument)documents.elementAt(getCurrentDocumentNumber()));
  }

  public CSSStyleDeclaration getCurrentDeclaration()
  {
    if (getCSSDocument() != null)
    {
      return getCSSDocument().getCurrentDeclaration();
    }
    else
    {
      return null;
    }
  }

  public void setCurrentDeclaration(CSSStyleDeclaration currentDecl)
  {
    if (getCSSDocument() != null)
    {
      getCSSDocument().setCurrentDeclaration(currentDecl);
    }
  }

  public int getCurrentDocumentNumber()
  {
    return currentDocumentIndex;
  }

  public void setCurrentDocumentNumber(int currentDocumentIndex)
  {
    // Not checked against the number of documents; an index past the end makes getCSSDocument
    // return null.
    this.currentDocumentIndex = currentDocumentIndex;
  }

  public void addCSSDocument(CSSDocument document)
  {
    // Appends the document; createPane appends the matching tab afterwards, so documents must be
    // added in tab order.
    documents.addElement(document);
  }

  public void removeCSSDocumentAt(int nummer)
  {
    documents.removeElementAt(nummer);
  }

  public void setCurrentPanel(StyleTab tab)
  {
    currentPanel = tab;
  }

  public StyleTab getCurrentPanel()
  {
    return currentPanel;
  }

  public HelpBroker getHelpBroker()
  {
    return helpBroker;
  }

  public int getStatus()
  {
    // Returns -1 when no document is current; setUIState handles -1 like NODOCUMENT_LOADED_STATE.
    if (getCSSDocument() != null)
    {
      return getCSSDocument().getStatus();
    }

    return -1;
  }

  public void setStatus(int newStatus)
  {
    if (getCSSDocument() != null)
    {
      getCSSDocument().setStatus(newStatus);
    }
  }

  private void initLayout()  throws Exception
  {}

  public TabbedPane getTabbedPane()
  {
    return tabbedPane;
  }

  public void updateStyle()
  {}

  public void unRegister()
  {}

  public void selectFirstPanel()
  {
    // Selects the first child of the panel tree's root that has no children of its own. Nothing
    // happens when the tree is disabled or no such child exists.
    if (panelTree.isEnabled() == false)
    {
      return;
    }

    DefaultMutableTreeNode ruleNode = (DefaultMutableTreeNode)panelTree.getModel().getRoot();

    for (int i = 0; i < ruleNode.getChildCount(); i++)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)ruleNode.getChildAt(i);

      if (child.getChildCount() != 0)
      {
        continue;
      }
      panelTree.setSelectionPath(new TreePath(child.getPath()));

      return;
    }
  }

  public JTree getPanelTree()
  {
    return panelTree;
  }

  public RuleDialog getRuleDialog()
  {
    // Created on first request with this editor and reused afterwards.
    if (ruleDialog == null)
    {
      ruleDialog = new RuleDialog(this);
    }

    return ruleDialog;
  }

  public Enumeration getNamespaces()
  {
    // Returns the namespaces of the current document's XML grammar, or Enumerations.EMPTY when it
    // has none.
    ElementGrammar dtd = getXMLGrammar();

    if (dtd != null)
    {
      return dtd.getNamespaces();
    }

    return Enumerations.EMPTY;
  }

  /**
   * Checks whether the selector is supported in the current mode.
   */
  public static boolean isModeOK(String selector)
  {
    // The tests are plain substring searches on the lower-cased selector, checked in order; the
    // first failing test returns false. Example: "a:hover" fails in modes 32, 1024 and 256, and
    // "p:focus" passes only in modes 64, 1, 4096 and 16384. The combinator tests need spaces: "ul
    // > li" is checked against the child list, while "ul>li" passes in any mode. The attribute
    // test needs both "[" and "]".
    boolean active = selector.toLowerCase().indexOf(":active") != -1;
    boolean hover = selector.toLowerCase().indexOf(":hover") != -1;

    if (((active != false ) || (hover != false )) && ((mode == 32 ) || (mode == 1024 ) || (mode == 256 )))
    {
      return false;
    }

    boolean focus = selector.toLowerCase().indexOf(":focus") != -1;

    if (focus && ((mode != 64) && (mode != 1 ) && (mode != 4096 )&&( mode != 16384 )))
    {
      return false;
    }

    boolean firstChild = selector.toLowerCase().indexOf(":first-child") != -1;

    if (firstChild && ((mode != 64) && (mode != 1 ) && (mode != 256 ) &&( mode != 16384 )))
    {
      return false;
    }

    // ":after" is checked against the same mode list as ":before".
    boolean before = (selector.toLowerCase().indexOf(":before") != -1) || (selector.toLowerCase().indexOf(":after") != -1);

    if (before && ((mode != 64) && (mode != 1 ) && (mode != 2048 ) && (mode != 256 )))
    {
      return false;
    }

    boolean firstLetter = selector.toLowerCase().indexOf(":first-letter") != -1;

    if (firstLetter && ((mode == 32) || (mode == 4096 )))
    {
      return false;
    }

    boolean firstLine = selector.toLowerCase().indexOf(":first-line") != -1;

    if (firstLine && ((mode == 32) || (mode == 4096 )))
    {
      return false;
    }

    boolean lang = selector.toLowerCase().indexOf(":lang") != -1;

    if (lang && ((mode != 1) && (mode != 16384 )))
    {
      return false;
    }

    boolean adjacent = selector.trim().indexOf(" + ") != -1;

    if (adjacent && ((mode != 64) && (mode != 1 ) && (mode != 2048 ) && (mode != 256 )&&( mode != 16384 )))
    {
      return false;
    }

    boolean attribute = (selector.trim().indexOf("[") != -1) && (selector.trim().indexOf("]") != -1);

    if (attribute && ((mode != 64) && (mode != 1 ) && (mode != 2048 ) && (mode != 256 )&&( mode != 16384 )))
    {
      return false;
    }

    boolean child = selector.trim().indexOf(" > ") != -1;

    if (child && ((mode != 64) && (mode != 1 ) && (mode != 2048 ) && (mode != 256 )&&( mode != 16384 )))
    {
      return false;
    }

    return true;
  }

  public void draggedURL(String url)
  {
    // Chooses by case-insensitive suffix. ".css" opens the sheet with history category "0". ".dtd"
    // or ".xsd" loads a grammar for the current sheet through its entity broker and is ignored
    // when no sheet is open. Cancelling the grammar load does nothing, and a TextException is
    // printed and shown in a dialog. Other suffixes are ignored.
    if (url.toLowerCase().endsWith(".css"))
    {
      loadWithBroker(url, null, null, new ChosenResource(null, url, "0"));
    }
    else if (url.toLowerCase().endsWith(".dtd") || url.toLowerCase().endsWith(".xsd"))
    {
      if (getCSS() == null)
      {
        return;
      }
      EntityResolver res = getCSS().getEntityBroker();
      ElementGrammar dtd;

      try
      {
        dtd = XmlGrammarLoader.loadGrammar(res,
                  new ChosenResource(url, url, "1"), null, false);
        setXMLGrammar(dtd);
      }
      catch (CancelException e)
      {
        return;
      }
      catch (TextException ex)
      {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(getFrame(), ex.toString(), Resources.getResourceString("choosedtd.title"), JOptionPane.ERROR_MESSAGE);
      }

      return;
    }
  }

  public String getFilterText()
  {
    return filterField.getText();
  }

  public  HistoryManager getHistoryManager()
  {
    // Creates the manager once and installs it as the shared HistoryManager instance only when
    // none is installed yet. If another instance is already installed, it stays in place, and this
    // method still returns its own manager.
    if (historyManager == null)
    {
       historyManager = new HistoryManager(Resources.getInstance());
    }
    if (HistoryManager.getInstance() == null)
    {
      HistoryManager.setInstance(historyManager);
    }

    return historyManager;
  }

  /**
   * Loads the fonts for the preferred locale on its own thread; bigInit starts it after the frame
   * is visible.
   */
  static class StartupThread extends BaseThread
  {
    StartupThread()
    {
      super("CSSEditor.StartupThread");
    }

    public void run()
    {
      FontManager.loadFonts(CSSEditor.getPreferredLocale());
    }
  }

  /**
   * Logo label with a fixed 200 × 200 minimum size, which also serves as its preferred size.
   */
  public class BevelKamo extends JLabel
  {
    protected Dimension size = new Dimension(200, 200);

    public BevelKamo(ImageIcon icon)
    {
      super(icon);
    }

    public Dimension getMinimumSize()
    {
      return size;
    }

    public Dimension getPreferredSize()
    {
      return getMinimumSize();
    }
  }

  /**
   * Builds an instance by class name through the declared constructor that matches the exact
   * signature. Any exception or a NoClassDefFoundError is printed and gives null, so callers must
   * handle a null result.
   */
  public static Object createInstance(String clsname, Class[] argsSignature, Object[] args)
  {
    Object result = null;

    try
    {
      Class cls = Class.forName(clsname);
      Constructor constr = cls.getDeclaredConstructor(argsSignature);

      result = constr.newInstance(args);
    }
    catch (NoClassDefFoundError e)
    {
      System.err.println("Error in createInstance: " + e);
    }
    catch (Exception e)
    {
      System.err.println("Exception in createInstance: " + e);
    }

    return (result);
  }

  protected void registerPaneForDnD(JComponent pane)
  {
    // Registers only when the platform supports drag and drop; the component is then mapped to its
    // DropTarget in dropTargets.
    boolean buildJRE = Platform.supportsDragAndDrop();

    if (buildJRE)
    {
      dropTargets.put( pane,
                       createInstance("com.zalbenix.ui.DropTarget",
                                      new Class[] { Component.class, DraggedURLListener.class },
                                      new Object[] { pane, this }) );
    }
  }

  protected void unregisterPaneForDnD(JComponent pane)
  {
    // Detaches the stored DropTarget from its component by calling setComponent(null) through
    // reflection. Failures are ignored, and the entry is removed from dropTargets anyway.
    boolean buildJRE = Platform.supportsDragAndDrop();

    if (buildJRE)
    {
      try
      {
        Class  dropClass  = Class.forName("com.zalbenix.ui.DropTarget");
        Method setCompMth = dropClass.getMethod("setComponent", new Class[] { Component.class });

        setCompMth.invoke(dropTargets.get(pane), new Object[] {null});
      }
      catch (Throwable ex)
      {}

      dropTargets.remove(pane);
    }
  }

  public void handleAbout()
  {
   // Called through the Mac handler registration in installMacOSProperties; about and preferences
   // run the same action objects that the menus use.
   aboutAction.actionPerformed(null);
  }

  public void handlePrefs()
  {
   preferencesAction.actionPerformed(null);
  }

  public void handleQuit()
  {
    // When ClassLoaderUtils.requiresInvokeLater is true, the quit runs on the event thread;
    // otherwise it runs on the calling thread.
    if (ClassLoaderUtils.requiresInvokeLater())
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          quitAction.quit();
        }
      });
    }
    else
    {
      quitAction.quit();
    }
  }

  public void handleOpenFile(File file)
  {
    // Passes the file's absolute path, not a URL, to draggedURL, so the same suffix rules apply.
    draggedURL(file.getAbsolutePath());
  }

  public ImportRulesDialog getImportDialog()
  {
    // The dialog is held by its action and fetched from there, like the directory, namespace,
    // preview and find dialogs below.
    return importAction.getDialog();
  }

  public NamespaceDialog getNamespaceDialog()
  {
    return namespaceAction.getDialog();
  }

  public DirectoryDialog getDirectoryDialog()
  {
    return directoryAction.getDialog();
  }

  public PreviewDialog getPreviewDialog()
  {
    return previewAction.getDialog();
  }

  public StyleRuleFindDialog getFindDialog()
  {
    return findAction.getDialog();
  }

  public static TemporaryFilesPool getTemporaryFilesPool()
  {
    // Static pool created with ".CSSEditor" as argument and shared by the whole JVM.
    return temporaryFilesPool;
  }

}
