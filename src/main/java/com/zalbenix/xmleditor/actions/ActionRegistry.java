/*
 * Keeps a static table from action name to Action, filled once when the class loads. Each action
 * in the fixed array is stored under its "Name" value, and one more action is added if creating it
 * by class name returns an instance. Lookups, the array copy in getActions and the enabled-flag
 * switching in updateState all read that one table. updateState sets a fixed group of actions for
 * each document state, and some states first apply another state's settings and then override a
 * few flags.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.utils.ListUtils;
import com.zalbenix.xmleditor.XMLEditor;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Action;

/**
 *  This class is a central registry for the XMLEditor actions.
 */
public class ActionRegistry {
  // Action names

  public final static String UNDO = "Undo";
  public final static String REDO = "Redo";
  public final static String OPEN = "open";
  public final static String OPEN_TEMPLATE = "opentemplate";
  public final static String NEW = "new";
  
  public final static String CLOSE = "close";
  public final static String SAVE = "save";
  public final static String SAVE_ALL = "saveall";
  public final static String SAVE_AS = "saveas";
  public final static String EXIT = "exit";

  public final static String LOAD_CSS = "loadcss";
  public final static String CHANGE_XSL = "changexsl";
  public final static String EDIT_XSL = "editxsl";
  public final static String TOGGLE_TREE = "toggletree";
  public final static String TOGGLE_TOOLBAR = "toggletoolbar";

  public final static String ENTITIES_DEFS = "entitiesdefs";
  public final static String NOTATIONS_DEFS = "notationsdefs";
  public final static String SHOW_ATTRIBUTES_DIALOG = "showattributesdialog";
  public final static String PUBLISH = "publish";
  public final static String SHOW_PARSER_MESSAGES = "showparsermessages";
  public final static String SHOW_HELP = "showhelp";
  public final static String SHOW_ABOUT = "showabout";

  public final static String PRINT = "print";

  public final static String CHANGE_LANGUAGE = "changelanguage";
  public final static String EDIT_PREFS = "editprefs";


  public final static String PROCESS_XSL = "processxsl";
  public final static String EDIT_PROLOG_PI = "editprologpi";
  public final static String SEARCH_AND_REPLACE = "searchandreplace";
  
  public final static String SHOW_METERS       = "showmeters";
  
  /**
   * This is a prefix: DebugDumpAction appends its level, so the three registered dump actions live
   * under "debugdumppos0", "debugdumppos1" and "debugdumppos2".
   */
  public final static String DEBUG_DUMP_POS    = "debugdumppos";


  public final static String DUMP_THREAD_INFO    = "dumpthreadinfo";

  public final static String SAVE_PROPERTIES    = "saveproperties";

  // Displays a help overlay in any part of the program
  public static final String INFORMACTION = "informaction";
  public final static String VIEW_SOURCE = "viewsource";
  public final static String DOCUMENT_INFO = "documentinfo";
  public final static String OPEN_REGISTER = "openregister";
  public final static String OPEN_LICENSE = "openlicense";
  public final static String BUG_REPORT = "bugreport";
  public final static String DYNAMIC_CODE = "dynamiccode";
  public final static String SHOW_INVALID_LOCATIONS = "showinvalidlocations";
  public final static String TOGGLE_INSERT_DIAG = "toggleinsertdiag";
  public final static String RELOAD_DOCUMENT = "reloaddocument";

  public final static String OPEN_DOCUMENT_PREFERENCES = "opendocumentpreferences";

  public final static String EXTRA_ID = "ayb";

  /**
   *  Registered actions, keyed by name.
   */
  private static Hashtable actionsByName;


  /**
   *  The actions registered at startup.
   */
  private static final Action[] ACTIONS = {
      new ThreadDumpAction(),
      new ProcessXslAction(),
      new SearchAndReplaceAction(),
      new UndoAction(),
      new RedoAction(),
      new DebugDumpAction(0),
      new DebugDumpAction(1),
      new DebugDumpAction(2),

      new ToggleTreeAction(),
      new ToggleToolbarAction(),
      new ShowHelpAction(),
      new SaveAction(),
      new SaveAllAction(),
      new PublishAction(),
      new HelpAction(),
      new ViewSourceDialogAction(),
      new DocumentInfoAction(),
      new OpenRegisterAction(),
      new OpenLicenseAction(),
      new BugReportAction(),
      new DynamicCodeAction(),
      new SaveAsAction(),
      new OpenAction(),
      new NewDocumentAction(),

      new ParserMessagesAction(),
      new BrokerTestAction(),
      new LoadCssAction(),
      new ShowDebugFrameAction(),
      new ShowInvalidLocationsAction(),
      new FixElementAction(),
      new ToggleInsertDialogAction(),
      new OpenPreferencesAction(),
        new ShowScriptingAction(),
      new CommitAction(),
      new PrintPreviewAction(),
      new PrintAction(),
      new SourceViewAction(),
      new ViewLocalCopiesAction(),
      new NoTagsViewAction(),
      new BoxedTagsViewAction(),
      new InlineTagsViewAction(),
      new ShowHistoryAction(),
      new AutoSpellingAction(),
      new CheckSpellingAction(),
      new AssociateFilesAction(),
      new InformElementAction()
  };


  static {
    // The table is filled before any static method can run. getAction, getActions and updateState
    // all depend on it.
    actionsByName = new Hashtable();
    for (int i = 0; i < ACTIONS.length; i++) {
      // The key is the name each action gave its AbstractAction constructor. If two actions share
      // a name, the later one replaces the earlier one. A null name would make Hashtable.put throw
      // while the class initializes.
      actionsByName.put(ACTIONS[i].getValue("Name"), ACTIONS[i]);
    }

    // Optional action, created by class name when available
    Action msmAction = (Action) ListUtils.createInstance("com.zalbenix.xmleditor.actions.ShowMemoryMonitorAction");

    // The optional action is registered only when an instance came back. If none did, lookups for
    // its name return null.
    if (msmAction != null) {
      actionsByName.put(msmAction.getValue("Name"), msmAction);
    }

  }


  /**
   *  Retrieves a specific action by key.
   *
   *@param  actionKey  the action name
   *@return            The action value
   */
  public static Action getAction(String actionKey) {
    // Hashtable.get throws on a null key. An unknown name, or a value that is not an Action,
    // yields null.
    Object action = actionsByName.get(actionKey);
    if ((action != null) && (action instanceof Action)) {
      return (Action) action;
    } else {
      return null;
    }
  }


  /**
   *  Retrieves a specific action by key, as getAction does.
   *
   *@param  actionKey  the action name
   *@return            The action value
   */
  public static Action get(String actionKey) {
    // This is a shorter alias with the same result, including null for unknown names.
    return getAction(actionKey);
  }


  /**
   *  Retrieves all user registered actions.
   *
   *@return    All the registered actions
   */
  public static Action[] getActions() {
    // The array is sized from the table, so it also holds the optional action when present. The
    // order follows Hashtable enumeration, not the order of the ACTIONS array.
    Action[] allActions = new Action[actionsByName.size()];
    int i = 0;
    for (Enumeration actions = actionsByName.elements(); actions.hasMoreElements(); ) {
      allActions[i] = (Action) actions.nextElement();
      i++;
    }
    return allActions;

  }


  /**
   *  Sets the enabled action set for a document state.
   *
   *@param  state  the document state
   */
  public static void updateState(int state) {
    // A state matched by no case changes nothing. Every literal below must equal a registered
    // name: a missing name makes getAction return null and the setEnabled call throw
    // NullPointerException.
    switch (state) {
      // The initial state is handled exactly like the state with no document.
      case XMLEditor.INITIAL_STATE:
        updateState(XMLEditor.NODOCUMENT_LOADED_STATE);
        break;
      // This starts from the created-document flags, which disable save and saveall, and then
      // turns them back on. So after a load, save ends enabled, while after a create it ends
      // disabled.
      case XMLEditor.DOCUMENT_LOADED_STATE:
        updateState(XMLEditor.DOCUMENT_CREATED_STATE);
        getAction("open").setEnabled(true);
        getAction("new").setEnabled(true);
        getAction("save").setEnabled(true);
        getAction("saveall").setEnabled(true);
        getAction("saveas").setEnabled(true);
        getAction("viewsource").setEnabled(true);
        getAction("showinvalidlocations").setEnabled(true);
        getAction("toggleinsertdiag").setEnabled(true);

        getAction("opendocumentpreferences").setEnabled(true);
        break;
      // With a newly created document, everything in the group is enabled except save and saveall.
      case XMLEditor.DOCUMENT_CREATED_STATE:
        getAction("documentinfo").setEnabled(true);
        getAction("open").setEnabled(true);
          getAction("new").setEnabled(true);
        getAction("save").setEnabled(false);
        getAction("saveas").setEnabled(true);
        getAction("saveall").setEnabled(false);
        getAction("publish").setEnabled(true);
        getAction("processxsl").setEnabled(true);
        getAction("searchandreplace").setEnabled(true);
        getAction("viewsource").setEnabled(true);
        getAction("showparsermessages").setEnabled(true);
        getAction("loadcss").setEnabled(true);

        getAction("showinvalidlocations").setEnabled(true);
        getAction("toggleinsertdiag").setEnabled(true);
        getAction("opendocumentpreferences").setEnabled(true);
        break;
      // With no document, only open and new stay enabled.
      case XMLEditor.NODOCUMENT_LOADED_STATE:
        getAction("documentinfo").setEnabled(false);
        getAction("open").setEnabled(true);
          getAction("new").setEnabled(true);
          getAction("save").setEnabled(false);
          getAction("saveas").setEnabled(false);
          getAction("saveall").setEnabled(false);
          getAction("publish").setEnabled(false);
          getAction("processxsl").setEnabled(false);
          getAction("searchandreplace").setEnabled(false);
          getAction("viewsource").setEnabled(false);
          getAction("showparsermessages").setEnabled(false);
          getAction("loadcss").setEnabled(false);

        getAction("showinvalidlocations").setEnabled(false);
        getAction("toggleinsertdiag").setEnabled(false);

        getAction("opendocumentpreferences").setEnabled(false);

        break;

      // While loading, all fifteen actions in the group are disabled, including open and new, so
      // no second open or new can start.
      case XMLEditor.DOCUMENT_LOADING_STATE:
        getAction("documentinfo").setEnabled(false);
        getAction("open").setEnabled(false);
        getAction("new").setEnabled(false);
        getAction("save").setEnabled(false);
        getAction("saveas").setEnabled(false);
        getAction("saveall").setEnabled(false);
        getAction("publish").setEnabled(false);
        getAction("processxsl").setEnabled(false);
        getAction("searchandreplace").setEnabled(false);
        getAction("viewsource").setEnabled(false);
        getAction("showparsermessages").setEnabled(false);
        getAction("loadcss").setEnabled(false);
        getAction("showinvalidlocations").setEnabled(false);
        getAction("toggleinsertdiag").setEnabled(false);
        getAction("opendocumentpreferences").setEnabled(false);
        break;


      // The chain runs plugin-loaded, then loaded, then created, and then save and saveall are
      // turned off again. The resulting flags match the created state.
      case XMLEditor.PLUGIN_DOCUMENT_LOADED_STATE:
        updateState(XMLEditor.DOCUMENT_LOADED_STATE);
        getAction("save").setEnabled(false);
        getAction("saveall").setEnabled(false);
        getAction("viewsource").setEnabled(true);
        break;


      // The resulting flags match the created state, since that state already enables viewsource.
      case XMLEditor.PLUGIN_DOCUMENT_CREATED_STATE:
        updateState(XMLEditor.DOCUMENT_CREATED_STATE);
        getAction("viewsource").setEnabled(true);
        break;


      // The resulting flags match the loaded state.
      case XMLEditor.NETWORK_DOCUMENT_LOADED_STATE:
        updateState(XMLEditor.DOCUMENT_LOADED_STATE);
        getAction("viewsource").setEnabled(true);
        break;
    }
  }

}
