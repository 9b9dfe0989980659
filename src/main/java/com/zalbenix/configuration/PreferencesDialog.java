/*
 * Shows the configuration as a preferences dialog, with a tree of pages on the left, the selected
 * page's panel on the right, and Help, OK, Reset and Cancel buttons along the bottom.
 * setConfiguration builds the tree from a RootPageGroup, and selecting a node swaps that page's
 * panel into the right side. OK commits every top-level page and closes the dialog. Reset, Cancel
 * and Escape first ask for confirmation when any page is dirty. setConfiguration must be called
 * before the buttons or selectPage are used, and resources must be non-null for the labels and the
 * confirmation prompt.
 */
package com.zalbenix.configuration;

public class PreferencesDialog extends com.zalbenix.ui.BaseDialog implements com.zalbenix.utils.LocaleListener, com.zalbenix.ui.LookAndFeelListener
{

    public static final java.lang.String PREFERENCES_DIALOGTITLE = "preferences.dialogtitle";
    public static final java.lang.String PREFERENCES_OKBUTTON = "preferences.okbutton";
    public static final java.lang.String PREFERENCES_HELPBUTTON = "preferences.helpbutton";
    public static final java.lang.String PREFERENCES_CANCELBUTTON = "preferences.cancelbutton";
    public static final java.lang.String PREFERENCES_RESETBUTTON = "preferences.resetbutton";
    /**
     * Resource keys for the prompt shown when unsaved changes would be lost.
     */
    public static final java.lang.String DIRTYQUERY = "preferences.dirtyquery";
    public static final java.lang.String DIRTYTITLE = "preferences.dirtytitle";
    /**
     * Help ID set on the dialog itself, and the fallback for pages that give none.
     */
    public static final java.lang.String HELPID = "editprefs";
    public static final java.awt.Insets DEFAULT_INSETS = new java.awt.Insets(5, 5, 5, 5);
    public static final javax.swing.border.Border EMPTY_BORDER;
    public static final java.lang.String EMPTY_STRING = "";
    protected javax.swing.JButton ok_jbutton;
    protected javax.swing.JButton help_jbutton;
    protected javax.swing.JButton cancel_jbutton;
    protected javax.swing.JButton reset_jbutton;
    protected com.zalbenix.ui.ExtendedTree pagesTree;
    protected javax.swing.JPanel pagePanel;
    java.awt.Dimension size;
    com.zalbenix.configuration.RootPageGroup configuration;
    com.zalbenix.share.utils.ResourcesSource resources;
    private javax.help.HelpBroker helpBroker;
    private com.zalbenix.ui.HelpTrackerBase helpTracker;
    /**
     * Static, so it is shared by every dialog: a help request that arrives while another is being
     * handled is dropped.
     */
    private static boolean helpBusy;

    public java.lang.String getHelpID() {
        return "";
    }

    public com.zalbenix.utils.HelpManager getHelpManager() {
        return null;
    }

    /**
     * Escape closes the dialog without committing, after a confirmation if anything is dirty.
     */
    protected void escapePressed() {
        if (confirmIfDirty())
            dispose();
    }

    private void showHelp(java.awt.event.ActionEvent event) {
        if (helpBroker == null)
            return;
        if (helpBusy)
            return;
        // Cleared in finally, so an exception from the tracker cannot block later help requests.
        helpBusy = true;
        try {
            // The tracker is created on the first request and reused afterwards.
            if (helpTracker == null)
                helpTracker = new ConfHelpTracker(helpBroker, this);
            helpTracker.actionPerformed(event);
        }
        finally {
            helpBusy = false;
        }
    }

    /**
     * The buttons must exist before setLocalizedResources gives them text, so both panels are
     * built first. Without resources, the buttons stay unlabelled and the title passed in is kept.
     */
    public PreferencesDialog(java.awt.Frame frame, java.lang.String title, boolean modal, com.zalbenix.share.utils.ResourcesSource resources, javax.help.HelpBroker helpBroker) {
        super(frame, title, modal);
        // Kept in a field so afterLAFAction can restore this 640×480 size.
        size = new java.awt.Dimension(640, 480);
        this.resources = resources;
        this.helpBroker = helpBroker;
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(buildButtonPanel(), "South");
        getContentPane().add(constructUpperPanel(), "Center");
        if (resources != null)
            setLocalizedResources();
        setSize(size);
        setLocationRelativeTo(frame);
        com.zalbenix.configuration.HelpSupport.setHelpID( this, "editprefs");
    }

    public void setConfiguration(com.zalbenix.configuration.RootPageGroup configuration) {
        this.configuration = configuration;
        // The root node holds the group itself and is hidden, so the visible nodes are all pages.
        javax.swing.tree.DefaultMutableTreeNode defaultTreeNode = new javax.swing.tree.DefaultMutableTreeNode( configuration);
        addPageNodes(defaultTreeNode, configuration);
        pagesTree.setModel(new javax.swing.tree.DefaultTreeModel( defaultTreeNode));
        pagesTree.expandAll();
    }

    /**
     * Compares pageKey with page labels, not with the keys the pages were added under. For each
     * top-level page it checks the page, then that page's direct children, before moving to the
     * next top-level page. A deeper page or no match leaves the selection as it was.
     */
    public void selectPage(java.lang.String pageKey) {
        java.util.Enumeration enumeration = ((javax.swing.tree.DefaultMutableTreeNode)pagesTree.getModel().getRoot()).children();
        while (enumeration.hasMoreElements()) {
            javax.swing.tree.DefaultMutableTreeNode treeNode = (javax.swing.tree.DefaultMutableTreeNode)enumeration.nextElement();
            if (treeNode.getUserObject() instanceof com.zalbenix.configuration.ConfigurationPage
                    && ((com.zalbenix.configuration.ConfigurationPage)treeNode.getUserObject()).getLabel().equals( pageKey)) {
                pagesTree.setSelectionPath(new javax.swing.tree.TreePath( treeNode.getPath()));
                return;
            }
            // search one level below the top-level pages
            java.util.Enumeration childEnumeration = treeNode.children();
            while (childEnumeration.hasMoreElements()) {
                javax.swing.tree.DefaultMutableTreeNode childNode = (javax.swing.tree.DefaultMutableTreeNode)childEnumeration.nextElement();
                if (childNode.getUserObject() instanceof com.zalbenix.configuration.ConfigurationPage
                        && ((com.zalbenix.configuration.ConfigurationPage)childNode.getUserObject()).getLabel().equals( pageKey)) {
                    pagesTree.setSelectionPath(new javax.swing.tree.TreePath( childNode.getPath()));
                    return;
                }
            }
        }
    }

    /**
     * Recurses into every page that has sub-pages, so the tree mirrors the nesting at any depth.
     */
    void addPageNodes(javax.swing.tree.DefaultMutableTreeNode treeNode, com.zalbenix.configuration.PageGroup parentPage) {
        java.util.Enumeration enumeration = parentPage.pageEnumeration();
        while (enumeration.hasMoreElements())  {
            com.zalbenix.configuration.ConfigurationPage page = (com.zalbenix.configuration.ConfigurationPage) enumeration.nextElement();
            javax.swing.tree.DefaultMutableTreeNode pageNode = new javax.swing.tree.DefaultMutableTreeNode( page);
            treeNode.add( pageNode);
            if (page.getPageCount() > 0)
                addPageNodes( pageNode, page);
        }
    }

    /**
     * Builds the bottom row with the buttons right-aligned in the order they are added: Help, OK,
     * Reset, Cancel. Their text is set later by setLocalizedResources.
     */
    javax.swing.JPanel buildButtonPanel() {
        // 12 pixel gaps between buttons.
        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 12, 4));
        help_jbutton = new javax.swing.JButton();
        help_jbutton.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    showHelpFor( PreferencesDialog.this, e);
                }
            }
        );
        panel.add(help_jbutton);
        ok_jbutton = new javax.swing.JButton();
        ok_jbutton.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // OK commits without asking and then closes the dialog.
                    commit();
                    dispose();
                }
            }
        );
        panel.add(ok_jbutton);
        reset_jbutton = new javax.swing.JButton();
        reset_jbutton.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Reset asks only when something is dirty, then discards the edits through
                    // reset. The dialog stays open.
                    if (confirmIfDirty())
                        reset();
                }
            }
        );
        panel.add(reset_jbutton);
        cancel_jbutton = new javax.swing.JButton();
        cancel_jbutton.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent ae) {
                    // Cancel closes without committing, so changes are lost once the user
                    // confirms.
                    if (confirmIfDirty())
                        dispose();
                }
            }
        );
        panel.add(cancel_jbutton);
        panel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        return panel;
    }

    /**
     * Returns true when nothing is dirty or the user answers Yes. Answering No or closing the
     * prompt returns false, and the caller leaves the dialog as it is.
     */
    protected boolean confirmIfDirty() {
        boolean retval;
        retval = true;
        if (isDirty())
            retval = javax.swing.JOptionPane.showConfirmDialog(this, resources.getResourceAsString(DIRTYQUERY), resources.getResourceAsString(DIRTYTITLE), javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE) == javax.swing.JOptionPane.YES_OPTION;
        return retval;
    }

    public javax.swing.JComponent constructUpperPanel() {
        javax.swing.JPanel upperPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
        pagesTree = new com.zalbenix.ui.ExtendedTree();
        pagesTree.setRowHighlighting(true);
        pagesTree.setCellRenderer(new PageCellRenderer());
        pagesTree.addTreeSelectionListener(
            new javax.swing.event.TreeSelectionListener() {
                public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
                    javax.swing.tree.DefaultMutableTreeNode treeNode = (javax.swing.tree.DefaultMutableTreeNode)pagesTree.getLastSelectedPathComponent();
                    // A null node means the selection was cleared, so the current page stays
                    // shown.
                    if (treeNode == null)
                        return;
                    java.lang.Object userObject = treeNode.getUserObject();
                    // Every node below the hidden root was built by addPageNodes from a
                    // ConfigurationPage.
                    switchToPage((com.zalbenix.configuration.ConfigurationPage)userObject);
                }
            }
        );
        pagesTree.setRootVisible(false);
        javax.swing.tree.DefaultTreeSelectionModel selectionModel = new javax.swing.tree.DefaultTreeSelectionModel();
        // Only one page can be shown at a time.
        selectionModel.setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
        pagesTree.setSelectionModel(selectionModel);
        pagesTree.setRootVisible(false);
        pagesTree.putClientProperty("JTree.lineStyle", "Angled");
        pagesTree.setLeafIconsVisible(false);
        pagesTree.setFolderIconsVisible(false);
        javax.swing.JScrollPane treeScrollPane = new javax.swing.JScrollPane(pagesTree);
        treeScrollPane.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        upperPanel.add(treeScrollPane, "West");
        // BorderLayout lets switchToPage choose between stretching a page and pinning it to the
        // top. The scroll pane adds scroll bars when a page is larger than the view.
        pagePanel = new javax.swing.JPanel(new java.awt.BorderLayout());
        pagePanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        upperPanel.add(new javax.swing.JScrollPane(pagePanel, javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), "Center");
        return upperPanel;
    }

    /**
     * When fill() is true, the page goes in the centre and takes all the space. Otherwise it sits
     * at the top at its preferred height. updateComponentTreeUI applies the current look and feel
     * to the new page and revalidates and repaints the panel, which removeAll and add alone do not
     * do.
     */
    protected void switchToPage(com.zalbenix.configuration.ConfigurationPage currentPage) {
        pagePanel.removeAll();
        if (currentPage.fill())
            pagePanel.add(currentPage.getPanel(), "Center");
        else
            pagePanel.add(currentPage.getPanel(), "North");
        javax.swing.SwingUtilities.updateComponentTreeUI(pagePanel);
    }

    /**
     * Commits each top-level page of the configuration in order. It then refreshes the tree so the
     * renderer redraws the labels with their new dirty state.
     */
    protected void commit() {
        java.util.Enumeration enumeration = configuration.pageEnumeration();
        while (enumeration.hasMoreElements())  {
            com.zalbenix.configuration.ConfigurationPage page = (com.zalbenix.configuration.ConfigurationPage) enumeration.nextElement();
            page.commit();
        }
        javax.swing.SwingUtilities.updateComponentTreeUI(pagesTree);
    }

    /**
     * Resets each top-level page, then refreshes the tree the same way commit does.
     */
    protected void reset() {
        java.util.Enumeration enumeration = configuration.pageEnumeration();
        while (enumeration.hasMoreElements())  {
            com.zalbenix.configuration.ConfigurationPage page = (com.zalbenix.configuration.ConfigurationPage) enumeration.nextElement();
            page.reset();
        }
        javax.swing.SwingUtilities.updateComponentTreeUI(pagesTree);
    }

    /**
     * Stops at the first dirty page. With pages [clean, dirty], the loop reads clean and
     * continues, then reads dirty, exits and returns true. With no pages, it returns false at
     * once.
     */
    protected boolean isDirty() {
        java.util.Enumeration enumeration = configuration.pageEnumeration();
        do {
            if (!enumeration.hasMoreElements())
                return false;
        } while (!((com.zalbenix.configuration.ConfigurationPage) enumeration.nextElement()).isDirty());
        return true;
    }

    /**
     * Relabels the buttons and the title from resources when the locale changes.
     */
    public void localeChanged(com.zalbenix.utils.LocaleEvent event) {
        setLocalizedResources();
    }

    protected void setLocalizedResources() {
        ok_jbutton.setText(resources.getResourceAsString(PREFERENCES_OKBUTTON));
        help_jbutton.setText(resources.getResourceAsString(PREFERENCES_HELPBUTTON));
        cancel_jbutton.setText(resources.getResourceAsString(PREFERENCES_CANCELBUTTON));
        reset_jbutton.setText(resources.getResourceAsString(PREFERENCES_RESETBUTTON));
        setTitle(resources.getResourceAsString(PREFERENCES_DIALOGTITLE));
    }

    public void beforeLAFAction() {
    }

    /**
     * Reapplies the look and feel to the whole dialog, then sets it back to the 640×480 size
     * recorded at construction, which undoes any resizing by the user.
     */
    public void afterLAFAction() {
        javax.swing.SwingUtilities.updateComponentTreeUI(this);
        validate();
        setSize( size);
    }

    /**
     * Static bridge that the Help button's listener uses to reach the private showHelp.
     */
    static void showHelpFor(PreferencesDialog dialog, java.awt.event.ActionEvent event) {
        dialog.showHelp(event);
    }

    static  {
        // A 5-pixel empty border, the same width as DEFAULT_INSETS.
        EMPTY_BORDER = javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5);
        helpBusy = false;
    }


    /**
     * Draws each page node with the page's label, in a blue foreground when the page is dirty.
     */
    class PageCellRenderer extends javax.swing.tree.DefaultTreeCellRenderer
    {

        java.awt.Color dirtyColor;
        java.awt.Dimension size;

        public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree tree, java.lang.Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The superclass call resets the colors and text for this cell first, so a clean page
            // drawn after a dirty one goes back to the normal color.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            java.lang.Object userObject = ((javax.swing.tree.DefaultMutableTreeNode)value).getUserObject();
            if (userObject instanceof com.zalbenix.configuration.ConfigurationPage) {
                com.zalbenix.configuration.ConfigurationPage page = (com.zalbenix.configuration.ConfigurationPage)userObject;
                setText(page.getLabel());
                if (page.isDirty())
                    setForeground(dirtyColor);
            }
            return this;
        }

        PageCellRenderer() {
            dirtyColor = new java.awt.Color(0, 140, 200);
            size = new java.awt.Dimension();
        }
    }


    /**
     * Handles help requests aimed at the page tree by opening the help for the page under the
     * pointer. Help for any other component goes to the base tracker.
     */
    private class ConfHelpTracker extends com.zalbenix.ui.HelpTrackerBase
    {

        public void helpForTrackedObject(com.zalbenix.ui.HelpTrackerBase.TrackedObject trackedObject) {
            if (broker == null)
                return;
            if (trackedObject.getComponent() == pagesTree) {
                // The tracked point is taken as dialog coordinates and converted into the tree's
                // to find the node under it. Empty space below the rows gives no path, and then no
                // help is shown.
                java.awt.Point to = javax.swing.SwingUtilities.convertPoint(PreferencesDialog.this, trackedObject.getX(), trackedObject.getY(), pagesTree);
                javax.swing.tree.TreePath treepath = pagesTree.getPathForLocation(to.x, to.y);
                if (treepath == null)
                    return;
                javax.swing.tree.DefaultMutableTreeNode treeNode = (javax.swing.tree.DefaultMutableTreeNode)treepath.getLastPathComponent();
                java.lang.Object userObject = treeNode.getUserObject();
                com.zalbenix.configuration.ConfigurationPage page = (com.zalbenix.configuration.ConfigurationPage)userObject;
                // A page without its own help ID falls back to "editprefs".
                java.lang.String helpID = page.getHelpID();
                if (helpID == null)
                    helpID = PreferencesDialog.HELPID;
                javax.help.HelpSet set = broker.getHelpSet();
                try {
                    javax.help.Map.ID id;
                    // An ID missing from the help set throws BadIDException and is replaced by the
                    // help set's home ID.
                    try {
                        id = javax.help.Map.ID.create(helpID, set);
                    }
                    catch (javax.help.BadIDException bie) {
                        id = null;
                    }
                    if (id == null)
                        id = set.getHomeID();
                    broker.setCurrentID( id);
                    // Makes this dialog JavaHelp's activation window, so the help can be shown
                    // over it even while it is modal.
                    if (broker instanceof javax.help.DefaultHelpBroker)
                        ((javax.help.DefaultHelpBroker)broker).setActivationWindow( PreferencesDialog.this);
                    broker.setDisplayed(true);
                }
                catch (java.lang.Exception e) {
                    return;
                }
            } else {
                super.helpForTrackedObject(trackedObject);
            }
        }

        public ConfHelpTracker(javax.help.HelpBroker helpBroker, java.awt.Component component) {
            super( helpBroker, component);
        }
    }

}
