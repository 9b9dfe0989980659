/*
 * Implements a Swing frame for editing a repository of sections and DTDs. The left side is a
 * tabbed pane: one tab holds the section tree, the other a category combo box and a list of server
 * objects. The right side is a CardLayout panel that switches between an empty card, DTD, section
 * and RDF editor cards. Connecting runs on a background thread: it asks for credentials, loads the
 * root section and the object lists, and installs a new tree. Selecting a tree node commits the
 * outgoing node's edits, inits the matching card and enables or disables actions through
 * setUIState. Publishing sends the root section to the server, then refreshes every tree node
 * while keeping expanded branches open.
 */
package com.zalbenix.morphon;

import com.ibm.xml.parser.TXDocument;
import com.zalbenix.net.HTTPConnection;
import com.zalbenix.ui.BasicAuthBox;
import com.zalbenix.ui.LookAndFeelChangeSupport;
import com.zalbenix.ui.StatusExpectations;
import com.zalbenix.ui.TaskMonitor;
import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.xmleditor.utils.XMLutils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * this is the top-down editor for a Morphon repository.
 */
public class RepositoryEditor extends JFrame implements
  TreeSelectionListener
{
  // Constants

  protected static final int INITIAL_STATE = 1;
  /**
   * UI states for setUIState. The two connection states switch the whole group of editing actions
   * at once. The ON_* states each touch only the actions that depend on the selected node's type
   * or edit status.
   */
  protected static final int CONNECTED_STATE = 2;
  protected static final int NOT_CONNECTED_STATE = 4;
  protected static final int ON_SECTION_NODE = 5;
  protected static final int ON_DTD_NODE = 6;
  protected static final int ON_NONE_NODE = 7;
  protected static final int ON_NORMAL_NODE = 8;
  protected static final int ON_NEW_NODE = 9;
  protected static final int ON_DELETED_NODE = 10;

  /**
   * Shared by the connect, publish and language-change code paths, each of which saves the frame's
   * old cursor and restores it when done.
   */
  public static final Cursor WAIT_CURSOR =
    new Cursor(Cursor.WAIT_CURSOR);
  public static final Object[] EMPTY_ARRAY = new Object[0];
  public static final String EMPTY_STRING = "";
  /**
   * Prefix and postfix are joined around an ISO language code to probe for a resource file per
   * language, so "de" is looked up as SectionEditor_de.properties.
   */
  public static final String SECTIONEDITOR_PROPPREFIX =
    "SectionEditor_";
  public static final String SECTIONEDITOR_PROPPOSTFIX =
    ".properties";
  public static final String NOP_COMMAND = "NOP";
  public static final String PUBLISH_COMMAND = "Save/Publish";
  public static final String EXIT_COMMAND = "Exit";
  public static final String ADDSECTION_COMMAND = "Add a Section";
  public static final String ADDDTD_COMMAND = "Add a DTD";
  public static final String UNADD_COMMAND = "UnAdd";
  public static final String DEL_COMMAND = "Delete";
  public static final String UNDEL_COMMAND = "UnDelete";
  public static final String HELP_COMMAND = "Help";
  public static final String CONNECT_COMMAND = "Connect to server";
  /**
   * Card names for the CardLayout in editorPane: createPanes adds each card under one of them, and
   * every show() call passes one back.
   */
  public static final String EMPTY_EDITORPANE = "EMPTY";
  public static final String DTD_EDITORPANE = "DTD";
  public static final String RDF_EDITORPANE = "RDF";
  public static final String SECTION_EDITORPANE = "SECTION";
  /**
   * Prefills the server field of the login box. MORPHON_REALM is the realm passed to basic
   * authorization, and MORPHON_ROOT is the section path used both to load the tree and to publish
   * it.
   */
  public static final String MORPHON_SERVER =
    "http://repo-server.example";
  public static final String MORPHON_REALM = "repo";
  public static final String MORPHON_ROOT = "";

  /**
   * Static, so it is shared by the frame and all nested action classes; ChangeLanguageAction
   * replaces it and every later resource lookup uses the new value.
   */
  private static Locale myLoc = Locale.getDefault();

  /**
   * Runs at class load, before main builds the frame; every label comes from Resources, so a
   * failed load ends the JVM with status 1 rather than showing an unlabelled window.
   */
  static
  {
    if (!Resources.addResources(myLoc, "SectionEditor"))
    {
      System.err.println("SectionEditor loading resources failed");
      System.exit(1);
    }
  }

  /**
   * Each is passed to its action's AbstractAction constructor as Action.NAME; createMenuBar keys
   * the commands table by that value, so the menu builder finds actions by these strings.
   */
  public static final String aboutActionName = "showabout",
    addDTDActionName = "adddtd", addSectionActionName = "addsection",
    changeLanguageActionName = "changelanguage",
    connectActionName = "connect", deleteActionName = "delete",
    exitActionName = "exit", helpActionName = "showhelp",
    nopActionName = "nop", publishActionName = "publish",
    unAddActionName = "unadd", undeleteActionName = "undelete";

  /**
   * Static, so listeners registered through any RepositoryEditor instance receive every locale
   * event; the card panes, the about box and each connected server object are added here.
   */
  private static Vector localeChangeListeners =
    new Vector();

  // interface

  public void
    valueChanged(TreeSelectionEvent e)
  {
    // first commit the edited values of the current node
    if (getCurrentNode() != null)
    {
      // This commit has to run before init() below, because the DTD and section panes are shared
      // by all nodes of their type and init for the new node would replace the outgoing node's
      // unsaved values.
      if (getCurrentNode().getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.SECTION_TYPE)
        sectionEditor.commitValues();
      else
        if (getCurrentNode().getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.DTD_TYPE)
          dtdEditor.commitValues();
    }

    // Single tree selection is set on every tree this frame builds, so the last component of the
    // event path is the node just selected or deselected.
    MorphonRepositoryDynamicTreeNode selNode =
      (MorphonRepositoryDynamicTreeNode)
        e.getPath().getLastPathComponent();
    // A node that publishing dropped from the tree, its data gone, is no node to edit any more;
    // its deselection comes here too.
    if (selNode.getDataObject() == null)
    {
      // Cleared directly instead of through setCurrentNode, because the commit for the outgoing
      // node already ran at the top of this method.
      currentNode = null;
      ((CardLayout) editorPane.getLayout()).show(editorPane, EMPTY_EDITORPANE);
      setUIState(ON_NONE_NODE);
      return;
    }

    // show the item selected using init(),
    // and set the editor to the right quadrant
    if (selNode.getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.SECTION_TYPE)
    {
      // The node-type state is set first and the edit-status state second, and each touches only
      // some actions. For example, a new section node gets ON_SECTION_NODE, which enables add DTD,
      // add section, unadd and undelete. ON_NEW_NODE then turns delete and undelete off, leaving
      // unadd on.
      sectionEditor.init(selNode);
      setUIState(ON_SECTION_NODE);
      ((CardLayout) editorPane.getLayout()).show(
        editorPane, SECTION_EDITORPANE);
    }
    else
      if (selNode.getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.DTD_TYPE)
      {
        dtdEditor.init(selNode);
        setUIState(ON_DTD_NODE);
        ((CardLayout) editorPane.getLayout()).show(
          editorPane, DTD_EDITORPANE);
      }
      else
      {
        ((CardLayout) editorPane.getLayout()).show(
          editorPane, EMPTY_EDITORPANE);
        // Any type other than section or DTD shows the empty card; the edit-status block below
        // still runs for such nodes.
        setUIState(ON_NONE_NODE);
      }
    // Adjust buttons / menu on frame to current state
    int editStat = selNode.getEditStatus();
    // An edit status other than the four *_STATUS values changes no state here, so the actions
    // keep whatever the node-type call set.
    if (editStat == MorphonRepositoryDynamicTreeNode.NORMAL_STATUS || editStat == MorphonRepositoryDynamicTreeNode.MODIFIED_STATUS)
      setUIState(ON_NORMAL_NODE);
    else
      if (editStat == MorphonRepositoryDynamicTreeNode.NEW_STATUS)
        setUIState(ON_NEW_NODE);
      else
        if (editStat == MorphonRepositoryDynamicTreeNode.DELETED_STATUS)
          setUIState(ON_DELETED_NODE);
    // mark this node as current
    setCurrentNode(selNode);
  }

  /**
   * Null before the first selection, after each new connection, and after selecting a node whose
   * data object is null.
   */
  protected MorphonRepositoryDynamicTreeNode getCurrentNode()
  {
    return currentNode;
  }

  /**
   * updateCurrentNode commits what the section pane holds for the outgoing node. This must happen
   * before the field is reassigned, because it reads the current node.
   */
  protected void setCurrentNode(MorphonRepositoryDynamicTreeNode n)
  {
    // commit current node
    updateCurrentNode();
    // set next current node
    currentNode = n;
  }

  /**
   * Called by setCurrentNode and by PublishAction just before the publish thread starts, so the
   * section pane's values reach the data object before it is sent.
   */
  protected void updateCurrentNode()
  {
    // commit the values of the current section node if they changed
    if (getCurrentNode() != null && getCurrentNode()
      .getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.SECTION_TYPE)
    {
      // Only section nodes are committed here; commitValues writes the fields that changed,
      // typed ones too, which do not make the pane dirty. DTD edits are committed by valueChanged.
      SectionNodeEditorPane p = getSectionEditorPane();
      p.commitValues();
    }
  }

  /**
   * Loading the class first runs the static resource block; a failure to set the system look and
   * feel is only logged, and the frame is then built with the current default look and feel.
   */
  public static void main(String[] args)
  {
    try
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e)
    {
      System.err.println("Error loading L&F: " + e);
    }
    RepositoryEditor editor = new RepositoryEditor();
    editor.setSize(500, 600);
    editor.show();
  }

  protected StatusBar getStatusBar()
  {
    return statusBar;
  }

  /**
   * Set by the connect thread on each successful connection; the mouse adapter and the add, delete
   * and unadd actions read the tree field directly rather than through a getter.
   */
  protected void setTree(MorphonRepositoryDynamicTree t)
  {
    tree = t;
  }

  protected void setEditorPane(JPanel p)
  {
    editorPane = p;
  }

  protected JPanel getEditorPane()
  {
    return editorPane;
  }

  protected void setDTDEditorPane(DTDNodeEditorPane p)
  {
    dtdEditor = p;
  }

  protected DTDNodeEditorPane getDTDEditorPane()
  {
    return dtdEditor;
  }

  protected void setRDFEditorPane(RDFEditorPane p)
  {
    rdfEditor = p;
  }

  protected RDFEditorPane getRDFEditorPane()
  {
    return rdfEditor;
  }

  protected void setSectionEditorPane(SectionNodeEditorPane p)
  {
    sectionEditor = p;
  }

  protected SectionNodeEditorPane getSectionEditorPane()
  {
    return sectionEditor;
  }

  protected JScrollPane getTreeView()
  {
    return treeView;
  }

  protected void setTreeView(JScrollPane t)
  {
    treeView = t;
  }

  protected JViewport getPortView()
  {
    return portView;
  }

  protected void setPortView(JViewport p)
  {
    portView = p;
  }

  // Refreshes the whole tree display after publishing.
  protected void signalNodesChanged()
  {
    // Traverse the tree, signal every node as changed, and
    // re-expand the nodes that were expanded before.

    treemodel = (DefaultTreeModel) tree.getModel();
    // The model root is the hidden node built from the loaded root document; its first child is
    // what getMorphonRootNode returns.
    MorphonRepositoryDynamicTreeNode root =
      (MorphonRepositoryDynamicTreeNode) (treemodel.getRoot());
    // The recursion extends and shortens this shared path field, so at every step it names the
    // node currently being visited.
    treePath = new TreePath(root);

    // Firing nodeStructureChanged collapses the descendants of the node, so the expanded nodes
    // are collected during this walk and re-expanded in the loop below. It is fired once, on the
    // root, after the walk: fired on a node whose parent still shows a removed child, the tree
    // looks the node up at its old place.
    signalNodeChildrenChanged(root);
    treemodel.nodeStructureChanged(root);

    // getPathToRoot rebuilds each path from the node's present parents. Expanding a stored node
    // through setExpandedState also opens all of its ancestors.
    for (int i = 0; i < expandedNodes.size(); i++)
    {
      // expand node and node children
      tree.setExpandedState(new TreePath(treemodel
        .getPathToRoot((TreeNode) expandedNodes.elementAt(i))), true);
    }
    // Cleared so that the next refresh starts with an empty list; the Vector is a field reused by
    // every publish.
    expandedNodes.removeAllElements();
  }

  // method to recursively signal changes in nodes tree structure
  protected void signalNodeChildrenChanged(TreeNode node)
  {
    // Becomes true as soon as one child's path is expanded, after which isExpanded is no longer
    // asked. For example, with root, A expanded, B under A expanded, and C under B collapsed: B is
    // stored, while A and the root are not, since expanding B reopens A.
    boolean alreadyExpanded = false;
    // Children are visited depth first: each child's own subtree is signalled before nodeChanged
    // is fired for the child itself.
    for (int i = 0; i < node.getChildCount(); i++)
    {
      TreeNode child = node.getChildAt(i);
      // Must stay balanced with getParentPath below. Every recursive call shares the treePath
      // field, and an unbalanced step would leave later isExpanded checks testing the wrong path.
      treePath = treePath.pathByAddingChild(child);
      // check if expanded
      if (!alreadyExpanded)
        // now we have child added, check if expanded
        alreadyExpanded = tree.isExpanded(treePath);
      // signal children
      signalNodeChildrenChanged(child);
      // signal the child itself
      treemodel.nodeChanged(child);
      treePath = treePath.getParentPath();
    }
    // check if we had to be expanded
    if (!alreadyExpanded && tree.isExpanded(treePath))
      // store it to be expanded later
      expandedNodes.addElement(node);
  }

  // return the root node of the Morphon repository
  protected MorphonRepositoryDynamicTreeNode getMorphonRootNode()
  {
    // the Morphon root node is the first child of the tree's root
    int morphonRootNodeIndex = 0;
    // Requires a connected tree whose hidden root has at least one child; the tree field stays
    // null until a connection has succeeded.
    MorphonRepositoryDynamicTree l_tree = tree;
    return (MorphonRepositoryDynamicTreeNode)
      (((MorphonRepositoryDynamicTreeNode) l_tree.getModel().
    getRoot())
    .getChildAt(morphonRootNodeIndex));
  }

  public void addLocaleChangeListener(LocaleChangeListener l)
  {
    // The Vector allows duplicates, so a listener added twice is notified twice per event;
    // removeLocaleChangeListener removes only the first matching entry.
    localeChangeListeners.addElement(l);
  }

  public void removeLocaleChangeListener(LocaleChangeListener l)
  {
    localeChangeListeners.removeElement(l);
  }

  protected void fireLocaleChanged(LocaleChangeEvent e)
  {
    // Listeners are called in registration order on the caller's thread, and all of them run
    // before ChangeLanguageAction relabels the frame.
    for (int i = 0; i < localeChangeListeners.size(); i++)
      ((LocaleChangeListener) localeChangeListeners.
        elementAt(i)).localeChanged(e);
  }

  public RepositoryEditor()
  {
    // make our action instances
    aboutAction = new AboutAction(this);
    // Every action exists before createPanes and setUIState run, since both read these fields.
    // createPanes builds the menu from defaultActions, and setUIState enables or disables the
    // actions.
    addDTDAction = new AddDTDAction(this);
    addSectionAction = new AddSectionAction(this);
    changeLanguageAction = new ChangeLanguageAction(this);
    connectAction = new ConnectAction(this);
    deleteAction = new DelAction(this);
    exitAction = new ExitAction(this);
    helpAction = new HelpAction(this);
    nopAction = new NOPAction(this);
    publishAction = new PublishAction(this);
    unaddAction = new UnAddAction(this);
    undeleteAction = new UnDelAction(this);

    // Create a change support to handle L&F properly
    lafcs = new LookAndFeelChangeSupport();

    // The look-and-feel actions come from the change support; they go into defaultActions so the
    // menu builder can find them by name like the other actions.
    metalLAFAction =
      lafcs.createLAFAction("metalLAF", this);
    motifLAFAction =
      lafcs.createLAFAction("motifLAF", this);
    windowsLAFAction =
      lafcs.createLAFAction("windowsLAF", this);
    macLAFAction =
      lafcs.createLAFAction("macLAF", this);
    // Order in this array does not matter to the menu, because createMenuBar puts each action into
    // a table keyed by its name.
    defaultActions = new Action[] { aboutAction, addDTDAction,
      addSectionAction,
      changeLanguageAction, connectAction, deleteAction,
      exitAction, helpAction, nopAction, publishAction, unaddAction,
      undeleteAction, metalLAFAction, windowsLAFAction, motifLAFAction,
      macLAFAction };

    // just a Vector for storing expanded nodes
    expandedNodes = new Vector();

    // create GUI
    getContentPane().setLayout(new BorderLayout());
    // Closing the window ends the JVM directly; no commit or publish step runs on the way.
    addWindowListener(new AppCloser());
    createPanes();
    setUIState(INITIAL_STATE);
  }

  protected void setUIState(int newstate)
  {
    // Each case sets only some actions, and the rest keep whatever an earlier call left. So the
    // outcome depends on the order of calls, which is why valueChanged applies the node-type state
    // before the edit-status state.
    switch (newstate)
    {
      case INITIAL_STATE:
        // describes the initial state of the app, with no nodes
        // present at all in the repository. At startup time it
        // always calls setUIState(NOT_CONNECTED_STATE) (NC).

        // switch to NC
        setUIState(NOT_CONNECTED_STATE);
        break;

      // Covers every editing action except connect-independent ones; connect, help, about, exit
      // and language change stay enabled in all states.
      case NOT_CONNECTED_STATE:
        // describes the state of the application that is used when
        // starting the application, before connecting to a server.

        addDTDAction.setEnabled(false);
        addSectionAction.setEnabled(false);
        deleteAction.setEnabled(false);
        publishAction.setEnabled(false);
        unaddAction.setEnabled(false);
        undeleteAction.setEnabled(false);
        break;

      case CONNECTED_STATE:
        // describes an state of the application after the user has
        // succesfully login to the Morphon Repository server.

        addDTDAction.setEnabled(true);
        addSectionAction.setEnabled(true);
        deleteAction.setEnabled(true);
        publishAction.setEnabled(true);
        unaddAction.setEnabled(true);
        undeleteAction.setEnabled(true);

        break;

      // Delete and publish are left as they were; the edit-status state applied next in
      // valueChanged decides delete.
      case ON_SECTION_NODE:
        addDTDAction.setEnabled(true);
        addSectionAction.setEnabled(true);

        unaddAction.setEnabled(true);
        undeleteAction.setEnabled(true);

        break;

      // A DTD node can hold no children, so both add actions go off, while the unadd and undelete
      // choices are left to the edit-status state that follows.
      case ON_DTD_NODE:
        // cannot add any subitems
        addDTDAction.setEnabled(false);
        addSectionAction.setEnabled(false);

        unaddAction.setEnabled(true);
        undeleteAction.setEnabled(true);

        break;

      // Also used for a deselected node or a node with no data. Delete and publish keep their
      // previous values here.
      case ON_NONE_NODE:
        // everything is inactive if no node is selected
        addDTDAction.setEnabled(false);
        addSectionAction.setEnabled(false);
        unaddAction.setEnabled(false);
        undeleteAction.setEnabled(false);

        break;

      // Normal and modified nodes share this state: delete on, the two undo actions off.
      case ON_NORMAL_NODE:
        // 'delete' available, but not 'unadd' and 'undelete'

        deleteAction.setEnabled(true);
        unaddAction.setEnabled(false);
        undeleteAction.setEnabled(false);

        break;

      case ON_NEW_NODE:
        // a new node is taken back with 'unadd'; removeSection and removeDTD leave it alone
        deleteAction.setEnabled(false);
        unaddAction.setEnabled(true);
        undeleteAction.setEnabled(false);

        break;

      // Entered from valueChanged and directly from DelAction, whose dialog changes the node's
      // status without changing the selection.
      case ON_DELETED_NODE:
        deleteAction.setEnabled(false);
        unaddAction.setEnabled(false);
        undeleteAction.setEnabled(true);

        break;
    }
  }

  protected void createPanes()
  {
    // Create the editor pane that will hold the different quadrants

    // Create a JScrollPane so that we can have scrollable editor panes
    JScrollPane treeScrollPane = new JScrollPane();
    setTreeView(treeScrollPane);

    // And get its viewport, so we can swap subviews later
    JViewport treeViewport = treeScrollPane.getViewport();
    setPortView(treeViewport);

    // This is the editor pane that will contain all possible quadrants,
    // which will be different depending on which node was selected
    JPanel editorPane = new JPanel();
    // Cards are named so that valueChanged, the tab listener and the RDF list can switch between
    // them by name; the empty card is shown first because it was added first.
    editorPane.setLayout(new CardLayout());
    //  The empty card
    Component emptyCard = new JPanel();
    editorPane.add(EMPTY_EDITORPANE, emptyCard);
    //  The DTD card
    DTDNodeEditorPane dtdep = new DTDNodeEditorPane();
    editorPane.add(DTD_EDITORPANE, dtdep);
    // Each card pane is registered for locale changes so it can relabel itself when
    // ChangeLanguageAction fires.
    addLocaleChangeListener(dtdep);
    //  The Section card, shows editors for a Section and its DTDs
    SectionNodeEditorPane sectionep = new SectionNodeEditorPane();
    editorPane.add(SECTION_EDITORPANE, sectionep);
    addLocaleChangeListener(sectionep);
    //  An RDF editor card
    RDFEditorPane rdfep = new RDFEditorPane();
    editorPane.add(RDF_EDITORPANE, rdfep);
    addLocaleChangeListener(rdfep);

    // finish creating the right scrollpane view
    setEditorPane(editorPane);
    // The fields are set only after the cards exist, since later code reaches the panes through
    // these getters.
    setDTDEditorPane(dtdep);
    setSectionEditorPane(sectionep);
    setRDFEditorPane(rdfep);

    //  Sections and RDFs go in left side pane
    tabbedPane = new JTabbedPane();
    // setLocalizedResources retitles the tabs by position, so the section tree must stay at index
    // 0 and the metadata list at index 1.
    tabbedPane.addTab(Resources.getResourceString(myLoc,
      "sectionseditor.sectionstab"), treeScrollPane);
    tabbedPane.addTab(Resources.getResourceString(myLoc,
      "sectionseditor.metadatatab"), createRDFPane());
    tabbedPane.setSelectedIndex(0);
    // Switching tabs only changes which card is visible; it neither commits nor re-inits a pane,
    // so each card keeps the content it last held.
    tabbedPane.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        JTabbedPane pane = (JTabbedPane) e.getSource();
        int cs = pane.getSelectedIndex();
        switch (cs)
        {
          // Returning to the sections tab shows the card that matches the current node, or the
          // empty card when no node is current.
          case 0:
            // Sections tab
            if (getCurrentNode() == null)
                ((CardLayout) getEditorPane().getLayout()).
              show(getEditorPane(), EMPTY_EDITORPANE);
            else
            {
              // show the appropriate sub-pane
              if (getCurrentNode().getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.SECTION_TYPE)
                ((CardLayout) getEditorPane().getLayout()).
                  show(getEditorPane(), SECTION_EDITORPANE);
              else
                if (getCurrentNode().getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.DTD_TYPE)
                  ((CardLayout) getEditorPane().getLayout()).
                    show(getEditorPane(), DTD_EDITORPANE);
                else
                  ((CardLayout) getEditorPane().getLayout()).
                    show(getEditorPane(), EMPTY_EDITORPANE);
            }
            break;

          case 1:
            // RDF tab
            ((CardLayout) getEditorPane().getLayout()).
              show(getEditorPane(), RDF_EDITORPANE);
            break;

          default:
            ((CardLayout) getEditorPane().getLayout()).
              show(getEditorPane(), EMPTY_EDITORPANE);
        }
      }
    });

    // now construct the full UI: the left side is a tabbed pane with
    // on tab showing the section tree, and on tab showing the RDF
    // resource chooser.

    //  make the select editorpane a scrollable view, and put it in a
    // split pane
    JScrollPane rightScrollPane = new JScrollPane(editorPane);
    // The split pane is created with continuous layout off, so the panes are redrawn only when the
    // divider is released.
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
      false,
      tabbedPane, rightScrollPane);
    // Starts the tree side 200 pixels wide; the 1 by 1 minimum size set below lets the divider be
    // dragged almost to the frame edge.
    splitPane.setDividerLocation(200);
    treeViewport.setBackingStoreEnabled(false);
    treeScrollPane.setMinimumSize(new Dimension(1, 1));

    // Builds the menu here, which is why the constructor creates defaultActions before calling
    // createPanes.
    createMenuBar();
    getContentPane().add("Center", splitPane);
    getContentPane().add("South", createStatusbar());
  }

  protected JPanel createRDFPane()
  {
    // list selection model
    final JList ent_jlist = new JList();
    ent_jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The prototype value fixes the cell width and height without measuring every element of the
    // list.
    ent_jlist.setPrototypeCellValue("1234567890");

    // list editor
    JScrollPane listScrollPane = new JScrollPane(ent_jlist);
    listScrollPane.setBorder(BorderFactory.createEtchedBorder());
    final DefaultListModel ent_listmodel = new DefaultListModel();
    ent_jlist.setModel(ent_listmodel);

    ent_jlist.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Skips the intermediate events of a drag, so init runs once per final selection.
        if (e.getValueIsAdjusting())
            return;
        JList ent_jlist = (JList) e.getSource();
        if (!ent_jlist.isSelectionEmpty())
        {
          ((CardLayout) getEditorPane().getLayout()).
            show(getEditorPane(), RDF_EDITORPANE);
          // The cast needs every element loaded into the list by the combo box listener to be a
          // MorphonRDF.
          getRDFEditorPane()
            .init((MorphonRDF) ent_jlist.getSelectedValue());
        }
      }
    });

    // tab panel
    JPanel ent_panel = new JPanel(new BorderLayout());
    ent_panel.add("Center", listScrollPane);
    categoriesList = new JComboBox();
    categoriesList.setModel(createCategoryBoxModel());
    ent_panel.add("North", categoriesList);
    categoriesList.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        JComboBox cb = (JComboBox) e.getSource();
        String item;
        // With no selection, the first entry, the prompt, is used; it matches none of the category
        // labels and so yields an empty list.
        if (cb.getSelectedIndex() == -1)
          item = (String) cb.getItemAt(0);
        else
          item = (String) cb.getSelectedItem();
        // Before a connection the list keeps whatever it held, since the server arrays are not yet
        // loaded.
        if (MorphonRepositoryServer.getMorphonGate() == null)
        {
          // not connected
          return;
        }
        Object[] data;
        // Categories are matched by their localized labels in catStrings, indices 1 to 4.
        // createCategoryBoxModel rewrites that same array on a language change, so labels and
        // comparisons stay in step.
        if (item.equals(catStrings[1]))
        {
          data = MorphonRepositoryServer.getDocumentArray();
        }
        else if (item.equals(catStrings[2]))
        {
          data = MorphonRepositoryServer.getDTDArray();
        }
        else if (item.equals(catStrings[3]))
        {
          data = MorphonRepositoryServer.getFrontpageArray();
        }
        else if (item.equals(catStrings[4]))
        {
          data = MorphonRepositoryServer.getXSLArray();
        }
        else
        {
          data = EMPTY_ARRAY;
        }
        // The list is refilled from scratch each time; selecting the first element fires the list
        // listener, which shows the RDF card for that element.
        ent_listmodel.removeAllElements();
        for (int i = 0; i < data.length; i++)
          ent_listmodel.addElement(data[i]);
        if (ent_listmodel.getSize() != 0)
            ent_jlist.setSelectedValue(ent_listmodel.firstElement(), true);

      }
    });
    return ent_panel;
  }

  /**
   * Rewrites the shared catStrings array in place, with the same order each time: the prompt at
   * index 0 and the four categories after it.
   */
  protected DefaultComboBoxModel createCategoryBoxModel()
  {
    catStrings[0] = Resources.getResourceString(myLoc,
      "sectionseditor.choosecategory");
    catStrings[1] = Resources.getResourceString(myLoc,
      "sectionseditor.choosedocs");
    catStrings[2] = Resources.getResourceString(myLoc,
      "sectionseditor.choosedtds");
    catStrings[3] = Resources.getResourceString(myLoc,
      "sectionseditor.choosefps");
    catStrings[4] = Resources.getResourceString(myLoc,
      "sectionseditor.choosexsls");

    return new DefaultComboBoxModel(catStrings);
  }

  /**
   * Repeats the login prompt until a connection succeeds or the user gives up. Returns null on a
   * cancelled prompt, a missing root section, a non-authentication server error or any other
   * exception, and the loaded root document on success.
   */
  protected TXDocument setupMorphonGate(TaskMonitor tm,
    StatusExpectations ex)
  {
    boolean allOK = false;
    TXDocument root = null;
    while (!allOK)
    {
      // ### We always reload the root
      // Ask user for user id, password, server address
      BasicAuthBox ba = new BasicAuthBox(this,
        Resources.getInstance(), Resources.getResourceString(myLoc,
          "sectionseditor.chooseserver"),
          morphonServer, morphonUser, morphonPass);
      // The box opens prefilled with the last server, user and password, so each retry shows what
      // was typed before.
      ba.show();
      if (ba.getStatus() != BasicAuthBox.OK)
      {
        return (null);
      }
      // Kept in fields so that later prompts, including a later reconnect, start from the last
      // values entered.
      morphonUser = ba.getUser();
      morphonPass = ba.getPass();
      morphonServer = ba.getServer();
      URL serverURL = null;
      try
      {
        serverURL = new URL(morphonServer);
      }
      catch (MalformedURLException e)
      {
        JOptionPane.showMessageDialog(this, Resources.getResourceString(
          myLoc, "sectionseditor.invalidurl"), Resources.
          getResourceString(myLoc, "sectionseditor.enterserver"),
          JOptionPane.WARNING_MESSAGE);
        // A malformed server address shows a warning and goes back to the prompt without any
        // network access.
        continue;
      }

      // On a first successful try, this method adds six progress ticks; with one tick before it
      // and one after the tree is built, the total matches the 8 steps ConnectAction expects.
      tm.updateStatus(ex);

      // Connect to Morphon Repository, retrieve the
      // Repository Map
      try
      {
        HTTPConnection conn = new HTTPConnection(serverURL);
        // The auth box is handed to the connection together with the credentials and realm.
        conn.setBasicAuthBox(ba);
        conn.setBasicAuthorization(MORPHON_REALM, morphonUser,
          morphonPass);
        // ### clean up the HTTPConnection/MorphonGate situation!
        MorphonGate mg = new MorphonGate(conn);
        MorphonRepositoryServer mr = new MorphonRepositoryServer();
        mr.setFrame(this);
        mr.setFrame(this);
        mr.setMorphonGate(mg);
        // Each successful connection registers its server object in the static listener list, so
        // it too receives locale changes.
        addLocaleChangeListener(mr);
        root = mr.getMorphonGate().getSection(MORPHON_ROOT);
        tm.updateStatus(ex);

        if (root == null)
        {
          System.err.println(Resources.getResourceString(myLoc,
            "sectionseditor.unabletoloadroot") + MORPHON_ROOT);
          return (null);
        }
        // Load all documents, DTDs, stylesheets and front pages
        // from Morphon Repository
        MorphonRepositoryServer.loadDOCs();
        tm.updateStatus(ex);
        MorphonRepositoryServer.loadDTDs();
        tm.updateStatus(ex);
        MorphonRepositoryServer.loadXSLs();
        tm.updateStatus(ex);
        MorphonRepositoryServer.loadFPs();
        tm.updateStatus(ex);
      }
      catch (MorphonGateException morex)
      {
        // An unauthorized status is the one server error that leads back to the prompt, showing
        // the server's reason; any other status ends the attempt.
        if (morex.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
        {
          JOptionPane.showMessageDialog(this, morex.getReason(),
            Resources.getResourceString(myLoc,
            "sectionseditor.enterserver"), JOptionPane.ERROR_MESSAGE);
          continue;
        }
        else
        {
          JOptionPane.showMessageDialog(this, morex.toString(),
            Resources.getResourceString(myLoc,
            "sectionseditor.serverreturnederror"),
            JOptionPane.ERROR_MESSAGE);
          return (null);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return (null);
      }
      // Reached only after the root and all four lists have loaded, which ends the retry loop.
      break;
    }

    return (root);
  }

  protected Component createStatusbar()
  {
    // Kept in a field so task monitors can be created on it; the connect and publish threads clear
    // it with removeAll when they finish.
    statusBar = new StatusBar(this);
    return statusBar;
  }

  /**
   * Lays out its children left to right along the x axis.
   */
  static class StatusBar extends JComponent
  {
    private final RepositoryEditor editor;
    public StatusBar(RepositoryEditor editor)
    {
      this.editor = editor;
      BoxLayout bl = new BoxLayout(this, BoxLayout.X_AXIS);
      setLayout(bl);
    }
  }

  protected void createMenuBar()
  {
    // Fresh tables on every call, since setLocalizedResources calls this again to rebuild the
    // menus in the new language.
    menuItems = new Hashtable();
    commands = new Hashtable();
    for (int i = 0; i < defaultActions.length; i++)
    {
      Action a = defaultActions[i];
      // Keyed by Action.NAME, the action-name string constants; two actions with the same name
      // would leave only the later one in the table.
      commands.put(a.getValue(Action.NAME), a);
    }
    MenuCreator creator = new MenuCreator(myLoc, commands, menuItems);
    JMenuBar menubar = creator.createMenubar();
    this.setJMenuBar(menubar);
    menubar.revalidate();
    // Popup menus for right-clicks on DTD and section nodes; MyMouseAdapter shows them and skips
    // one that is null.
    dtdPopupMenu = creator.createPopupMenu("editdtd");
    sectionPopupMenu = creator.createPopupMenu("editsection");
    // Marks the radio item that matches the running look and feel by comparing display names;
    // items missing from the menu are skipped.
    String lafname = UIManager.getLookAndFeel().getName();
    JRadioButtonMenuItem rbmi;
    rbmi = (JRadioButtonMenuItem) menuItems.get("windowslaf");
    if (rbmi != null)
        rbmi.setSelected(lafname.equals("Windows"));
    rbmi = (JRadioButtonMenuItem) menuItems.get("motiflaf");
    if (rbmi != null)
        rbmi.setSelected(lafname.equals("CDE/Motif"));
    rbmi = (JRadioButtonMenuItem) menuItems.get("metallaf");
    if (rbmi != null)
        rbmi.setSelected(lafname.equals("Metal"));
    rbmi = (JRadioButtonMenuItem) menuItems.get("maclaf");
    if (rbmi != null)
        rbmi.setSelected(lafname.equals("Macintosh"));
  }

  protected static final class AppCloser extends WindowAdapter
  {
    public void windowClosing(WindowEvent e)
    {
      System.exit(0);
    }

    AppCloser()
    {
    }
  }

  /**
   * Like the window closer, ends the JVM with status 0 at once.
   */
  static class ExitAction extends AbstractAction
  {
    private final RepositoryEditor editor;
    public void actionPerformed(ActionEvent e)
    {
      System.exit(0);
    }

    ExitAction(RepositoryEditor editor)
    {
      super(exitActionName);
      this.editor = editor;
    }
  }

  static class AboutAction extends AbstractAction
  {
    private AboutBox aboutbox;
    private final RepositoryEditor editor;
    public void actionPerformed(ActionEvent e)
    {
      // The box is built once and cached. If the image resource name is missing, nothing is built
      // or shown and the next click tries again.
      if (aboutbox == null)
      {
        String icon = Resources.getResourceString(myLoc,
          "AboutScreenImage");
        if (icon != null)
        {
          try
          {
            URL iconURL = this.getClass().getResource(icon);
            // Only the box with an image is registered for locale changes; the fallback box
            // created on an exception is not.
            aboutbox = new AboutBox(iconURL, editor, true);
            editor.addLocaleChangeListener(aboutbox);
          }
          catch (Exception badURLException)
          {
            aboutbox = new AboutBox(editor, true);
          }
        }
      }
      if (aboutbox != null)
        aboutbox.setVisible(true);
    }

    AboutAction(RepositoryEditor editor)
    {
      super(aboutActionName);
      this.editor = editor;
    }
  }

  static class HelpAction extends AbstractAction
  {
    HelpSet hs;
    HelpBroker hb;
    private final RepositoryEditor editor;
    /**
     * Loads the help set through the JavaHelp API using the default class loader; on failure hb
     * stays null and the next click retries the load.
     */
    private boolean loadHelp()
    {
      String hsName = "";
      try
      {
        hsName = "help/XMLEditor.hs";
        URL hsURL = HelpSet.findHelpSet(null, hsName);
        if (hsURL == null)
        {
          System.err.println("Helpset " + hsName + " not loaded");
          return false;
        }
        hs = new HelpSet(null, hsURL);
        hb = hs.createHelpBroker();
        return true;
      }
      catch (Exception ee)
      {
        System.err.println("Helpset " + hsName + " not loaded");
        return false;
      }
    }

    public void actionPerformed(ActionEvent e)
    {
      if (hb == null)
      {
        if (!loadHelp())
          return;
      }
      // Opens the help viewer; the broker is created once and then reused.
      hb.setDisplayed(true);
    }

    HelpAction(RepositoryEditor editor)
    {
      super(helpActionName);
      this.editor = editor;
    }
  }

  static class AddDTDAction extends AbstractAction
  {
    private final RepositoryEditor editor;
    public void actionPerformed(ActionEvent e)
    {
      // Guards: a current node is required, and it must be a section, because only sections can
      // hold DTDs.
      if (editor.getCurrentNode() == null)
      {
        JOptionPane.showMessageDialog(editor, Resources.
          getResourceString(myLoc, "sectionseditor.selectsection")
          , Resources.getResourceString(myLoc,
          "sectionseditor.adddtdtitle"),
          JOptionPane.INFORMATION_MESSAGE);
      }
      else
        if (editor.getCurrentNode().getMorphonNodeType() != MorphonRepositoryDynamicTreeNode.SECTION_TYPE)
        {
          JOptionPane.showMessageDialog(editor, Resources.
            getResourceString(myLoc,
            "sectionseditor.canonlyadddtdtosection"),
            Resources.getResourceString(myLoc,
            "sectionseditor.adddtdtitle"),
            JOptionPane.ERROR_MESSAGE);
        }
        else
        {
          MorphonRDFListDialog dlg =
            MorphonRepositoryServer.getDTDListDialog();
          dlg.show();
          // With no key chosen in the dialog nothing is added.
          if (dlg.getKey() != null)
          {
            // nodeStructureChanged makes the tree reread the section's children so the new DTD row
            // appears.
            editor.getCurrentNode().addNewDTD((MorphonDTD) dlg.getKey());
            // Notify the tree that we've added a node
            ((DefaultTreeModel) editor.tree.getModel()).
              nodeStructureChanged(editor.getCurrentNode());
          }
        }
    }

    AddDTDAction(RepositoryEditor editor)
    {
      super(addDTDActionName);
      this.editor = editor;
    }
  }

  static class AddSectionAction extends AbstractAction
  {
    private final RepositoryEditor editor;
    public void actionPerformed(ActionEvent e)
    {
      if (editor.getCurrentNode() == null)
      {
        JOptionPane.showMessageDialog(editor, Resources.
          getResourceString(myLoc, "sectionseditor.selectsection")
          , Resources.getResourceString(myLoc,
          "sectionseditor.addsectiontitle"),
          JOptionPane.INFORMATION_MESSAGE);
      }
      else
        if (editor.getCurrentNode().getMorphonNodeType() != MorphonRepositoryDynamicTreeNode.SECTION_TYPE)
        {
          JOptionPane.showMessageDialog(editor, Resources.
            getResourceString(myLoc,
            "sectionseditor.canonlyaddtosection"), Resources.
            getResourceString(myLoc, "sectionseditor.addsectiontitle"),
            JOptionPane.ERROR_MESSAGE);
        }
        else
        {
          // A null result means the input dialog was cancelled; an empty name is refused, but a
          // name made only of spaces is not equal to EMPTY_STRING and is accepted.
          String sectionname = JOptionPane.showInputDialog(
            editor,
            Resources.getResourceString(myLoc,
              "sectionseditor.nameforsection"),
              Resources.getResourceString(myLoc,
              "sectionseditor.addsectiontitle"),
              JOptionPane.QUESTION_MESSAGE
            );
          if (sectionname == null)
            return;
          if (sectionname.equals(EMPTY_STRING))
          {
            JOptionPane.showMessageDialog(editor, Resources.
              getResourceString(myLoc,
              "sectionseditor.dogivenameforsection"),
              Resources.getResourceString(myLoc,
              "sectionseditor.addsectiontitle"),
              JOptionPane.INFORMATION_MESSAGE);
            return;
          }
          editor.getCurrentNode().addNewSubSection(sectionname);
          // Notify the tree that we've added a node
          ((DefaultTreeModel) editor.tree.getModel()).
            nodeStructureChanged(editor.getCurrentNode());
        }
    }

    AddSectionAction(RepositoryEditor editor)
    {
      super(addSectionActionName);
      this.editor = editor;
    }
  }

  static class ConnectAction extends AbstractAction
  {
    static class SetupThread extends Thread
    {
      private final ConnectAction action;
      private final RepositoryEditor editor;
      public void run()
      {
        // The monitor and its expectations are stored on the action, so later steps and
        // setupMorphonGate advance the same status display.
        action.tm = new TaskMonitor(editor.getStatusBar());
        action.tm.start();
        // Expects 8 progress steps; see setupMorphonGate for how the ticks add up.
        action.ex = new StatusExpectations(Resources.getResourceString(
          myLoc, "sectionseditor.connecting"), 8);
        action.tm.newStatus(action.ex);
        action.tm.updateStatus(action.ex);
        Cursor oldCursor = editor.getCursor();
        editor.setCursor(WAIT_CURSOR);

        TXDocument root = editor.setupMorphonGate(action.tm, action.ex);
        // On failure only the status bar and cursor are reset; the tree field and any earlier tree
        // in the view stay as they were.
        if (root == null)
        {
          editor.getStatusBar().removeAll();
          editor.getStatusBar().revalidate();
          editor.setCursor(oldCursor);
          return;
        }

        // drop any previous tree
        if (editor.tree != null)
          editor.tree = null;
        MorphonRepositoryDynamicTree newTree = null;
        // The hidden root wraps the root document with a null parent and an empty name.
        MorphonRepositoryDynamicTreeNode newRoot =
          new MorphonRepositoryDynamicTreeNode(null, root,
          EMPTY_STRING);
        // Picks the tree class from the Java-version check and the os.name property.
        if (XMLutils.is1dot2() &&
          System.getProperty("os.name").equals("Windows"))
          newTree = new MorphonDnDTree(newRoot);
        else
          newTree = new MorphonDnDBeanTree(newRoot);
        // hide the root node itself
        newTree.setRootVisible(false);
        newTree.setShowsRootHandles(true);
        newTree.setAutoscrolls(true);
        // listen to RMB clicks
        if (editor.mouseAdapter == null)
            editor.mouseAdapter = new MyMouseAdapter(editor);
        newTree.addMouseListener(editor.mouseAdapter);
        action.tm.updateStatus(action.ex);

        editor.setTree(newTree);
        newTree.getSelectionModel().setSelectionMode(
          TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The frame itself receives selection events, which drive valueChanged.
        newTree.addTreeSelectionListener(editor);
        // show the tree in the tree view
        editor.getPortView().removeAll();
        editor.getPortView().add(newTree);
        editor.getPortView().revalidate();
        // nothing of the new tree is selected, so the old tree's node is no longer edited
        editor.currentNode = null;
        ((CardLayout) editor.editorPane.getLayout()).show(editor.editorPane, EMPTY_EDITORPANE);
        editor.getStatusBar().removeAll();
        editor.getStatusBar().revalidate();
        editor.setCursor(oldCursor);
        // Enables all editing actions; a later selection then narrows them through the ON_*
        // states.
        editor.setUIState(CONNECTED_STATE);
      }

      public SetupThread(ConnectAction action)
      {
        this.action = action;
        this.editor = action.editor;
      }
    }

    TaskMonitor tm;
    StatusExpectations ex;
    private final RepositoryEditor editor;
    public void actionPerformed(ActionEvent e)
    {
      // Starts a new thread on each click, so the event thread stays free to repaint the progress
      // display and cursor while connecting.
      new SetupThread(this).start();
    }

    ConnectAction(RepositoryEditor editor)
    {
      super(connectActionName);
      this.editor = editor;
    }
  }

  protected static class MyMouseAdapter extends MouseAdapter
  {
    private final RepositoryEditor editor;
    public void mouseClicked(MouseEvent e)
    {
      // right mouse button shows the popup menu for the clicked node
      if (e.getModifiers() == InputEvent.BUTTON3_MASK)
      {
        MorphonRepositoryDynamicTreeNode node =
          editor.tree.getTreeNode(e.getPoint());
        // a click beside the rows has no node and no menu
        if (node == null)
          return;
        // the menu's actions work on the current node: the clicked one is selected
        editor.tree.setSelectionPath(new TreePath(
          ((DefaultTreeModel) editor.tree.getModel()).getPathToRoot(node)));
        // The popup is picked by node type; other types, or a menu that is null, show nothing.
        if (node.getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.DTD_TYPE && editor.dtdPopupMenu != null)
          editor.dtdPopupMenu.show(e.getComponent(), e.getX(), e.getY());
        else
          if (node.getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.SECTION_TYPE &&
            editor.sectionPopupMenu != null)
            editor.sectionPopupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }

    MyMouseAdapter(RepositoryEditor editor)
    {
      this.editor = editor;
    }
  }

  static class DelAction extends AbstractAction
  {
    private final RepositoryEditor editor;
    public void actionPerformed(ActionEvent e)
    {
      // Deletion only marks the node: the confirm text takes the name from the data object, and
      // the node stays in the tree.
      if (editor.getCurrentNode() == null)
      {
        JOptionPane.showMessageDialog(editor, Resources.
          getResourceString(myLoc,
          "sectionseditor.selectsectionordtd"), Resources.
          getResourceString(myLoc, "sectionseditor.deletetitle"),
          JOptionPane.INFORMATION_MESSAGE);
      }
      else
        if (editor.getCurrentNode().getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.DTD_TYPE)
        {
          MorphonSectionDTD dtd = (MorphonSectionDTD) editor.
            getCurrentNode().getDataObject();
          int bt = JOptionPane.showConfirmDialog(
            editor,
            Resources.getResourceString(myLoc,
              "sectionseditor.confirmdeletedtd")
              + dtd.getUID().getPresentationName(),
              Resources.getResourceString(myLoc,
              "sectionseditor.deletedtdtitle"),
              JOptionPane.YES_NO_OPTION
            );
          if (bt == JOptionPane.YES_OPTION)
          {
            // nodeChanged repaints the row. The state is then set directly, because the selection
            // does not change and valueChanged does not run.
            editor.getCurrentNode().removeDTD();
            // Notify the tree that we've deleted a node
            ((DefaultTreeModel) editor.tree.getModel()).nodeChanged(
              editor.getCurrentNode());
            editor.setUIState(ON_DELETED_NODE);
          }
        }
        else
          if (editor.getCurrentNode().getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.SECTION_TYPE)
          {
            MorphonSection p = (MorphonSection) editor.getCurrentNode().
              getDataObject();
            int bt = JOptionPane.showConfirmDialog(
              editor,
              Resources.getResourceString(myLoc,
                "sectionseditor.confirmdeletesection")
                + p.getPresentationName(),
                Resources.getResourceString(myLoc,
                "sectionseditor.deletesectiontitle"),
                JOptionPane.YES_NO_OPTION
              );
            if (bt == JOptionPane.YES_OPTION)
            {
              editor.getCurrentNode().removeSection();
              // Notify the tree that we've deleted a node
              ((DefaultTreeModel) editor.tree.getModel()).nodeChanged(
                editor.getCurrentNode());
              editor.setUIState(ON_DELETED_NODE);
            }
          }
    }

    DelAction(RepositoryEditor editor)
    {
      super(deleteActionName);
      this.editor = editor;
    }
  }

  static class UnDelAction extends AbstractAction
  {
    private final RepositoryEditor editor;
    public void actionPerformed(ActionEvent e)
    {
      // Undelete accepts only a node in DELETED_STATUS; any other selection just shows a hint.
      if (editor.getCurrentNode() == null || editor.getCurrentNode().
        getEditStatus() != MorphonRepositoryDynamicTreeNode.DELETED_STATUS)
      {
        JOptionPane.showMessageDialog(editor, Resources.
          getResourceString(myLoc,
          "sectionseditor.selectdeletedsectionordtd"), Resources
          .getResourceString(myLoc, "sectionseditor.undeletetitle"
          ),
          JOptionPane.INFORMATION_MESSAGE);
      }
      else
        if (editor.getCurrentNode().getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.DTD_TYPE)
        {
          MorphonSectionDTD dtd = (MorphonSectionDTD) editor.
            getCurrentNode().getDataObject();
          int bt = JOptionPane.showConfirmDialog(
            editor,
            Resources.getResourceString(myLoc,
              "sectionseditor.confirmundeletedtd")
              + dtd.getUID().getPresentationName(),
              Resources.getResourceString(myLoc,
              "sectionseditor.undeletedtdtitle"),
              JOptionPane.YES_NO_OPTION
            );
          if (bt == JOptionPane.YES_OPTION)
          {
            editor.getCurrentNode().restoreDTD();
            // Notify the tree that we've restored a node
            ((DefaultTreeModel) editor.tree.getModel()).nodeChanged(
              editor.getCurrentNode());
            // The restored node is treated as normal: delete on, unadd and undelete off.
            editor.setUIState(ON_NORMAL_NODE);
          }
        }
        else
          if (editor.getCurrentNode().getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.SECTION_TYPE)
          {
            MorphonSection p = (MorphonSection) editor.getCurrentNode().
              getDataObject();
            int bt = JOptionPane.showConfirmDialog(
              editor,
              Resources.getResourceString(myLoc,
                "sectionseditor.confirmundeletesection")
                + p.getPresentationName(),
                Resources.getResourceString(myLoc,
                "sectionseditor.undeletesectiontitle"),
                JOptionPane.YES_NO_OPTION
              );
            if (bt == JOptionPane.YES_OPTION)
            {
              editor.getCurrentNode().restoreSection();
              // Notify the tree that we've restored a node
              ((DefaultTreeModel) editor.tree.getModel()).nodeChanged(
                editor.getCurrentNode());
              editor.setUIState(ON_NORMAL_NODE);
            }
          }
    }

    UnDelAction(RepositoryEditor editor)
    {
      super(undeleteActionName);
      this.editor = editor;
    }
  }

  static class UnAddAction extends AbstractAction
  {
    private final RepositoryEditor editor;
    public void actionPerformed(ActionEvent e)
    {
      // Unadd accepts only a node in NEW_STATUS, that is, one added since the last publish.
      if (editor.getCurrentNode() == null || editor.getCurrentNode().
        getEditStatus() != MorphonRepositoryDynamicTreeNode.NEW_STATUS)
      {
        JOptionPane.showMessageDialog(editor, Resources.
          getResourceString(myLoc,
          "sectionseditor.selectaddedsectionordtd"), Resources.
          getResourceString(myLoc, "sectionseditor.unaddtitle"),
          JOptionPane.INFORMATION_MESSAGE);
      }
      else
        if (editor.getCurrentNode().getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.DTD_TYPE)
        {
          MorphonSectionDTD dtd = (MorphonSectionDTD) editor.
            getCurrentNode().getDataObject();
          int bt = JOptionPane.showConfirmDialog(
            editor,
            Resources.getResourceString(myLoc,
              "sectionseditor.confirmunadddtd")
              + dtd.getUID().getPresentationName(),
              Resources.getResourceString(myLoc,
              "sectionseditor.unadddtdtitle"),
              JOptionPane.YES_NO_OPTION
            );
          if (bt == JOptionPane.YES_OPTION)
          {
            // The parent is captured before UnAddDTD runs, while the node is still attached to it.
            MorphonRepositoryDynamicTreeNode parentNode =
              (MorphonRepositoryDynamicTreeNode) editor.getCurrentNode()
                .getParent();
            editor.getCurrentNode().UnAddDTD();
            // the removed node is still current: move to its parent
            editor.setCurrentNode(parentNode);
            DefaultTreeModel dtm =
              (DefaultTreeModel) editor.tree.getModel();
            // Selecting the parent fires valueChanged, which inits the card for the parent and
            // sets the action states for it.
            editor.tree.setSelectionPath(new TreePath(
            dtm.getPathToRoot(parentNode)));
            // Makes the tree reread the parent's children so the removed DTD's row disappears.
            dtm.nodeStructureChanged(editor.getCurrentNode());
          }
        }
        else
          if (editor.getCurrentNode().getMorphonNodeType() == MorphonRepositoryDynamicTreeNode.SECTION_TYPE)
          {
            MorphonSection p = (MorphonSection) editor.getCurrentNode().
              getDataObject();
            int bt = JOptionPane.showConfirmDialog(
              editor,
              Resources.getResourceString(myLoc,
                "sectionseditor.confirmunaddsection")
                + p.getPresentationName(),
                Resources.getResourceString(myLoc,
                "sectionseditor.unaddsectiontitle"),
                JOptionPane.YES_NO_OPTION
              );
            if (bt == JOptionPane.YES_OPTION)
            {
              // As in the DTD branch, the parent is read before UnAddSection detaches the node.
              MorphonRepositoryDynamicTreeNode parentNode =
                (MorphonRepositoryDynamicTreeNode) editor.getCurrentNode()
                  .getParent();
              editor.getCurrentNode().UnAddSection();
              // the removed node is still current: move to its parent
              editor.setCurrentNode(parentNode);
              DefaultTreeModel dtm =
                (DefaultTreeModel) editor.tree.getModel();
              editor.tree.setSelectionPath(new TreePath(dtm
              .getPathToRoot(parentNode)));
              // nodeStructureChanged on the parent drops the row of the removed section and
              // collapses the parent's descendants.
              dtm.nodeStructureChanged(editor.getCurrentNode());
            }
          }
    }

    UnAddAction(RepositoryEditor editor)
    {
      super(unAddActionName);
      this.editor = editor;
    }
  }

  static class ChangeLanguageAction extends AbstractAction
  {
    Vector lans, locs;
    private final RepositoryEditor editor;
    public void actionPerformed(ActionEvent e)
    {
      // The two vectors are reused between clicks and emptied first, so they only list languages
      // found on this run.
      if (lans == null)
        lans = new Vector();
      else
        lans.removeAllElements();
      if (locs == null)
        locs = new Vector();
      else
        locs.removeAllElements();
      Cursor oldCursor = editor.getCursor();
      editor.setCursor(WAIT_CURSOR);
      // get all available 'Locale's, based on the available
      // resource files
      ClassLoader cl = RepositoryEditor.class.getClassLoader();
      // Uses the platform list of ISO language codes when is1dot2 is true, otherwise the list from
      // XMLutils.
      String[] lansLocs = XMLutils.is1dot2() ?
      Locale.getISOLanguages() : XMLutils.getISOLanguages();
      for (int i = 0; i < lansLocs.length; i++)
      {
        URL res;
        String l = lansLocs[i];
        String q =
          SECTIONEDITOR_PROPPREFIX + l + SECTIONEDITOR_PROPPOSTFIX;
        // A null class loader means the system loader, so the system resource lookup is used
        // instead.
        res = cl == null ? ClassLoader.getSystemResource(q)
          : cl.getResource(q);
        if (res != null)
        {
          // Each language is listed under its own name, such as French shown as "français". lans
          // and locs grow together, so a combo index maps straight to its locale.
          Locale loc = new Locale(l, EMPTY_STRING);
          // in case the language is required to be in the current
          // locale, use
          // 'loc.getDisplayLanguage(myLoc)' instead
          lans.addElement(loc.getDisplayLanguage(loc));
          locs.addElement(loc);
        }
      }
      editor.setCursor(oldCursor);
      // With no resource file found for any language, returns quietly without a dialog.
      if (lans.size() <= 0 || locs.size() <= 0)
          return;
      JComboBox choice = new JComboBox(lans);
      Object[] opts = {
        Resources.getResourceString(myLoc,
        "sectionseditor.selectlanguage.ok"),
        Resources.getResourceString(myLoc,
        "sectionseditor.selectlanguage.cancel") };
      JOptionPane p = new JOptionPane(new Object[] { choice },
        JOptionPane.QUESTION_MESSAGE,
        JOptionPane.OK_CANCEL_OPTION, null, opts, opts[0]);
      JDialog dialog = p.createDialog(editor, Resources.
        getResourceString(myLoc, "sectionseditor.selectlanguage"));
      dialog.show();
      // Compared by identity with the OK option object; cancel or closing the dialog gives a
      // different value and changes nothing.
      if (p.getValue() != opts[0])
          return;
      Locale nmyLoc = (Locale) locs.elementAt(choice.getSelectedIndex());
      // The new resources are loaded before the old ones are removed, so a failed load leaves the
      // current language fully in place.
      if (!Resources.addResources(nmyLoc, "SectionEditor"))
      {
        System.err
        .println("SectionEditor: loading resources failed. No change of language.");
        return;
      }
      // Order matters: myLoc is switched before the event is fired and before relabelling, so
      // every lookup from then on uses the new locale.
      Resources.removeResources(myLoc);
      myLoc = nmyLoc;
      LocaleChangeEvent lce =
        new LocaleChangeEvent(editor, myLoc);
      editor.fireLocaleChanged(lce);
      // change all necessary components that contain language-dependent
      // stuff
      editor.setLocalizedResources();
      // Also makes the new language the JVM default for any later Locale.getDefault call.
      Locale.setDefault(myLoc);
    }

    ChangeLanguageAction(RepositoryEditor editor)
    {
      super(changeLanguageActionName);
      this.editor = editor;
    }

  }

  static class NOPAction extends AbstractAction
  {
    private final RepositoryEditor editor;
    public void actionPerformed(ActionEvent e)
    {
      // Shows an informational message and changes nothing else.
      JOptionPane.showMessageDialog(editor, Resources.
        getResourceString(myLoc, "sectionseditor.noptext"), Resources
        .getResourceString(myLoc, "sectionseditor.noptitle"),
        JOptionPane.INFORMATION_MESSAGE);
    }

    NOPAction(RepositoryEditor editor)
    {
      super(nopActionName);
      this.editor = editor;
    }
  }

  static class PublishAction extends AbstractAction
  {
    static class PublishThread extends Thread
    {
      private final PublishAction action;
      private final RepositoryEditor editor;
      public void run()
      {
        action.tm = new TaskMonitor(editor.getStatusBar());
        action.tm.start();
        // Expects 4 progress steps: one at the start and three after the update, revalidation and
        // tree refresh each succeed.
        action.ex = new StatusExpectations(Resources.getResourceString(
          myLoc, "sectionseditor.publishing"), 4);
        action.tm.newStatus(action.ex);
        action.tm.updateStatus(action.ex);
        Cursor oldCursor = editor.getCursor();
        editor.setCursor(WAIT_CURSOR);
        try
        {
          // The whole repository is sent as one root section under MORPHON_ROOT, not only the
          // selected node.
          MorphonSection section = (MorphonSection)
            editor.getMorphonRootNode().getDataObject();
          MorphonRepositoryServer.getMorphonGate()
            .updateSection(section, MORPHON_ROOT);
          action.tm.updateStatus(action.ex);
          // Edit statuses are revalidated only after the server accepted the update; on any
          // exception this and the tree refresh are skipped.
          editor.getMorphonRootNode().revalidateEditStatus();
          action.tm.updateStatus(action.ex);
          // Refreshes every node's display while keeping expanded branches open.
          editor.signalNodesChanged();
          action.tm.updateStatus(action.ex);
        }
        catch (MorphonGateException morex)
        {
          showFailure(morex);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          showFailure(e);
        }
        // Runs after both success and failure, so the status bar and cursor are reset either way.
        editor.getStatusBar().removeAll();
        editor.getStatusBar().revalidate();
        editor.setCursor(oldCursor);
      }

      private void showFailure(Exception e)
      {
        // The message is the localized failure text followed by the exception's toString.
        JOptionPane.showMessageDialog(editor,
          Resources.getResourceString(myLoc,
          "sectionseditor.publishfailed")
          + e.toString(),
          Resources.getResourceString(myLoc,
          "sectionseditor.publishtitle"),
          JOptionPane.ERROR_MESSAGE);
      }

      public PublishThread(PublishAction action)
      {
        this.action = action;
        this.editor = action.editor;
      }
    }

    TaskMonitor tm;
    StatusExpectations ex;
    private final RepositoryEditor editor;
    public void actionPerformed(ActionEvent e)
    {
      // Publishing needs a current node and an open connection; otherwise the click does nothing.
      if (editor.getCurrentNode() == null)
        return;
      if (MorphonRepositoryServer.getMorphonGate() == null)
        return;

      // commit values of the currently selected tree node
      editor.updateCurrentNode();
      // publish the whole repository tree in the background
      new PublishThread(this).start();
    }

    PublishAction(RepositoryEditor editor)
    {
      super(publishActionName);
      this.editor = editor;
    }
  }

  protected void setLocalizedResources()
  {
    // 'tabbedPane' tab quadrants
    tabbedPane.setTitleAt(0, Resources.getResourceString(myLoc,
      "sectionseditor.sectionstab"));
    tabbedPane.setTitleAt(1, Resources.getResourceString(myLoc,
      "sectionseditor.metadatatab"));
    tabbedPane.revalidate();

    // menuitems and submenu items that are language-dependent
    createMenuBar();

    // categoriesList
    int selidx = categoriesList.getSelectedIndex();
    categoriesList.setModel(createCategoryBoxModel());
    if (selidx != -1)
        categoriesList.setSelectedIndex(selidx);
  }

  protected JTabbedPane tabbedPane;
  protected JScrollPane treeView;
  protected JViewport portView;
  /**
   * Null until the first successful connection; replaced by each later one.
   */
  protected MorphonRepositoryDynamicTree tree;
  /**
   * The node whose values the editor panes hold; valueChanged and the connect thread assign it
   * directly, everything else goes through setCurrentNode.
   */
  private MorphonRepositoryDynamicTreeNode currentNode;
  // This is the editor pane that will contain all possible quadrants,
  // which will be different depending on which node was selected.
  // Until a DTD or SECTION-mimetype has been selected, the EMPTY card
  // is shown
  protected JPanel editorPane;
  //  The DTD card
  protected DTDNodeEditorPane dtdEditor;
  //  The RDF card
  protected RDFEditorPane rdfEditor;
  //  The Section card, shows editors for a Section and its DTDs
  protected SectionNodeEditorPane sectionEditor;
  protected StatusBar statusBar;
  /**
   * Kept across attempts and connections so the login box opens prefilled with the last user and
   * password.
   */
  protected String morphonUser = EMPTY_STRING;
  protected String morphonPass = EMPTY_STRING;
  protected String morphonServer = MORPHON_SERVER;
  /**
   * Created on the first connection and attached to every later tree.
   */
  protected MyMouseAdapter mouseAdapter;
  /**
   * Replaced each time createMenuBar runs, including after a language change.
   */
  protected JPopupMenu dtdPopupMenu;
  protected JPopupMenu sectionPopupMenu;
  // for menu construction
  private Hashtable commands, menuItems;
  /**
   * Five entries: index 0 is the prompt, indices 1 to 4 are the document, DTD, front page and
   * stylesheet categories in that order.
   */
  private String[] catStrings = new String[5];
  private JComboBox categoriesList;
  private AboutAction aboutAction;
  private AddDTDAction addDTDAction;
  private AddSectionAction addSectionAction;
  private ChangeLanguageAction changeLanguageAction;
  private ConnectAction connectAction;
  private DelAction deleteAction;
  private ExitAction exitAction;
  private HelpAction helpAction;
  private NOPAction nopAction;
  private PublishAction publishAction;
  private UnAddAction unaddAction;
  private UnDelAction undeleteAction;
  // lafcs to handle different look and feels
  LookAndFeelChangeSupport lafcs;
  private AbstractAction metalLAFAction;
  private AbstractAction motifLAFAction;
  private AbstractAction windowsLAFAction;
  private AbstractAction macLAFAction;
  /**
   * Every action the menu builder can bind, filled once in the constructor.
   */
  private Action[] defaultActions;
  // for tree traversal
  private DefaultTreeModel treemodel;
  /**
   * Working state for signalNodesChanged and its recursion; it is only meaningful during a
   * refresh.
   */
  private TreePath treePath;
  private Vector expandedNodes; // keeps 'expanded' Dynamic Tree Nodes
}
