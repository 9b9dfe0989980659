package com.zalbenix.ui;

import com.zalbenix.utils.BookmarkHistory;
import com.zalbenix.utils.Messages;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * <B>
 * <BR> HistoryDialog.java
 * <BR>
 * <BL>
 * <BL>Displays a BookmarkHistory in an HistoryTree next to the bookmark
 *  entries being edited.
 * <BL>See Also: BookmarkHistory
 * <BL>
 * </BL>
 */
public class HistoryDialog
        extends JDialog
        implements ActionListener, BookmarkListener {

    static final boolean DEBUG=false;

    // the bookmark history store
    private BookmarkHistory historyStore;

    protected boolean confirmed;

    public static final int LOAD_MODE   = 1; // allow load
    public static final int CREATE_MODE = 2; // allows create

    private static final String KEY_ERROR_LOAD  = "opendiag.error.load";
    private static final String KEY_LOAD        = "opendiag.load";
    private static final String KEY_CREATE      = "opendiag.create";
    private static final String KEY_CANCEL      = "opendiag.cancel";
    private static final String KEY_HISTORY     = "opendiag.history";

    // tree data store
    HistoryTree      historyTree;
    // the editable bookmarks
    protected CatalogResolver[] entries;
    // error and status messages
    private Messages messages;

    // the load/create buttons
    protected JButton actionButton;
    protected JButton cancelButton;
    private JSplitPane splitPane;

    /**
     * Creates HistoryDialog window for given entries.
     *
     * @param owner the owner frame
     * @param caption a title
     * @param pentries a couple of bookmark entries to be edited
     * @param width the dialog width, or 0 for the preferred width
     * @param mode indicates whether you want to load or create a bookmark
     */
    public HistoryDialog(Frame owner, String caption,
                           CatalogResolver[] pentries,
                           Messages messages,
                           int width, int border, int mode) {

        // Modal dialog: showing it blocks the caller until hide() runs.
        super(owner, caption, true);
        this.messages = messages;
        entries   = pentries;
        // Stays false unless confirm() finds every entry complete.
        confirmed = false;

        // Get bookmark history store
        historyStore = BookmarkHistory.getInstance(messages);

        // Create layout and constraints
        Container  pane    = getContentPane();
        GridBagLayout      gl = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        pane.setLayout(gl);
        gc.insets = new Insets(4, 4, 4, 4);

        // Allow ESC key to cancel dialog
        final class EscapeKeyListener extends KeyAdapter {
            private final HistoryDialog owner;
            EscapeKeyListener(HistoryDialog owner) {
                this.owner = owner;
            }
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    owner.cancel();
                }
            }
        }
        addKeyListener(new EscapeKeyListener(this));
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // entries panel
        JPanel mainPanel = new JPanel();
        // One grid row per entry.
        mainPanel.setLayout(new GridLayout(entries.length, 1, 8, 8));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        for (int i=0; i<entries.length; i++) {
            mainPanel.add(entries[i]);
            // Each entry gets a back-reference to this dialog.
            entries[i].setDialog(this);
        }

        // create JTree
        historyTree = new HistoryTree(buildHistoryModel(), messages, this);
        historyTree.setCellRenderer(new HistoryTreeRenderer(messages));
        // The tree model must already hold its category folders, because addHistoryEntry only
        // inserts into an existing folder.
        loadHistory();
        JScrollPane  treePanel = new JScrollPane(historyTree);
        treePanel.setMinimumSize(new Dimension(historyTree.getPreferredSize().width/2, 200));
        treePanel.setBorder(BorderFactory.createTitledBorder(messages.getString(KEY_HISTORY)));

        // split pane
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mainPanel, treePanel);
        splitPane.setOneTouchExpandable(true);
        gc.gridx = 0; gc.gridy = 1;
        gc.weighty = 1; gc.weightx = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gl.setConstraints(splitPane, gc);
        pane.add(splitPane);
        // set divider position
        splitPane.setDividerLocation(entries[0].getPreferredSize().width);

        // Add Load/Cancel buttons to dialog
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 0));
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx   = 0; gc.weighty = 0;
        gc.fill      = GridBagConstraints.HORIZONTAL;
        gc.gridx     = 0; gc.gridy = 2;
        gl.setConstraints(buttonPanel, gc);
        pane.add(buttonPanel);

        // Create button depending on mode
        switch(mode) {
            // Any other mode leaves actionButton null, and the setup below then throws.
            case LOAD_MODE :
                actionButton = new JButton(messages.getString(KEY_LOAD));
                break;
            case CREATE_MODE :
                actionButton = new JButton(messages.getString(KEY_CREATE));
                break;
        }

        // Set up the action button
        if(actionButton.getText() != null && actionButton.getText().length() > 0)
            actionButton.setMnemonic(actionButton.getText().charAt(0));
        actionButton.addActionListener(this);
        actionButton.setMinimumSize(actionButton.getPreferredSize());
        getRootPane().setDefaultButton(actionButton);
        buttonPanel.add(actionButton);

        // Create/set up the cancel button
        cancelButton = new JButton(messages.getString(KEY_CANCEL));
        // The Cancel label must not be empty, or charAt(0) throws.
        cancelButton.setMnemonic(messages.getString(KEY_CANCEL).charAt(0));
        cancelButton.addActionListener(this);
        cancelButton.setMinimumSize(cancelButton.getPreferredSize());
        buttonPanel.add(cancelButton);

        // allow low level win close events
        final class WindowCloseListener extends WindowAdapter {
            private final HistoryDialog owner;
            WindowCloseListener(HistoryDialog owner) {
                this.owner = owner;
            }
            public void windowClosing(WindowEvent event) {
                owner.cancel();
            }
        }
        addWindowListener(new WindowCloseListener(this));

        // Pack the dialog and set its size
        pack();

        // The height is worked out from the parts plus 50 pixels of margin rather than taken from
        // pack().
        setSize(new Dimension((width == 0) ? getPreferredSize().width : width,
                50 + mainPanel.getPreferredSize().height + buttonPanel.getPreferredSize().height));
    }

    // ---------- action handling -----------

    public void actionPerformed(ActionEvent e) {
        Object origin = e.getSource();

        if(origin == actionButton) {
            confirm();
        }

        else if(origin == cancelButton) {
            cancel();
        }
    }

// ---------- BookmarkListener -----------
    /**
     * Saves the bookmark to the history if it is new.
     */
    public void onBookmark(Bookmark bookmark) {
        // add bookmark if it is not already there
        if(historyStore.addBookmark(bookmark)) {
            addHistoryEntry(bookmark);
        }
    }

// ---------- private methods ------------

    // insert bookmark into history tree under proper category node
    private void addHistoryEntry(Bookmark b) {
        DefaultTreeModel model = (DefaultTreeModel)historyTree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.
                getRoot();
        // find category node
        for(int i=0; i<root.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)root.getChildAt(i);
            if(child.getUserObject() != null) {
                // Matches by the localized folder label, so the folder names and the category
                // messages must resolve through the same Messages.
                if(child.getUserObject().
                   equals(messages.getString(b.getCategoryName())))
                {
                    // found equivalent category folder: insert node
                    child.insert(new DefaultMutableTreeNode(b, false), 0);
                    model.reload(child);
                    // expand category
                    historyTree.expandPath(new TreePath(child.getPath()));
                    return;
                }
            }
        }
    }

    public DefaultTreeModel buildHistoryModel() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("History");
        DefaultTreeModel model = new DefaultTreeModel(root);

        // A single entry of type 0 accepts every category, so every category folder is shown.
        if (entries.length == 1 && entries[0].getType() == Bookmark.CATEGORY_UNDEF) {
            DefaultMutableTreeNode children[];

            // pre-create all canonical category folders for tree
            children = new DefaultMutableTreeNode[Bookmark.CATEGORY_KEYS.length];
            for(int i=0; i<Bookmark.CATEGORY_KEYS.length; i++) {
                children[i] = new DefaultMutableTreeNode(
                        messages.getString(Bookmark.CATEGORY_KEYS[i]), true);
                root.add(children[i]);
            }
        }
        else {
            // one category folder per entry
            DefaultMutableTreeNode children[];
            children = new DefaultMutableTreeNode[entries.length];
            for (int i=0; i<entries.length; i++) {
                int onode = entries[i].getType();
                // Out-of-range types get no folder, so their bookmarks are never shown.
                if (onode < 0 || onode >= Bookmark.CATEGORY_KEYS.length) continue;
                String onodeKey = Bookmark.CATEGORY_KEYS[onode];
                String entryLabel = messages.getString(onodeKey);
                children[i] = new DefaultMutableTreeNode(entryLabel, true);
                root.add(children[i]);
            }
        }

        return model;
    }

// ---------- protected methods -----------

    /**
     * Set the value of confirmed to false;
     */
    protected void cancel() {
        // The history is saved on cancel as well, so bookmarks added during the dialog are kept.
        historyStore.save();
        confirmed = false;
        hide();
    }

    /**
     * Checks for empty required catalog bookmark fields
     */
    protected void confirm() {
        // Holds the names of incomplete entries for the error message.
        String else_str = " ";
        confirmed = true;

        // check for required properties in all entries
        for(int i=0; i<entries.length; i++) {

            // if a required entry is not filled, inform user
            if(!entries[i].isComplete()) {
                // confirmed is still true only for the first miss, so a separator goes before the
                // second and later names only.
                else_str += (confirmed ? "" : " , ") + entries[i].getLabel();
                confirmed = false;
            }
        }

        if(confirmed) {
            // move used bookmark entries to front of history.
            for(int i=0; i<entries.length; i++) {
                // Moves each used bookmark to the front before saving, so the history order
                // follows recent use.
                historyStore.moveToFront(entries[i].getBookmark());
            }
            historyStore.save();
            hide();
        }
        else {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(this,
                                          messages.getString(KEY_ERROR_LOAD) +
                                          else_str);
        }
    }

    /**
     * Returns true if history has a user confirmed selection, otherwise false.
     * return a boolean indicating user confirmation
     */
    public boolean isConfirmed() {
        return confirmed;
    }

// ---------- History Loading -------------

    /**
     * Inserts history entries into history tree.
     */
    public void loadHistory() {
        Bookmark[] b = historyStore.getBookmarks();
        for(int i=0; i<b.length; i++) {
            addHistoryEntry(b[i]);
        }
    }

    public void onNew() {
        // pass selected bookmark to the history store
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)
                historyTree.
                getSelectionPath().getLastPathComponent();
        Object userObject = selectedNode.getUserObject();

        // Category folders hold strings, so only leaf bookmarks reach this branch.
        if(userObject instanceof Bookmark) {
            Bookmark b = (Bookmark)userObject;
            historyStore.removeBookmark(b);
        }
    }

    public void onEdit() {
        // confirm current entries
        confirm();
    }

    public void onDelete() {
        // put selected bookmark into the matching entry
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)
                historyTree.
                getSelectionPath().getLastPathComponent();
        Object userObject = selectedNode.getUserObject();

        if(userObject instanceof Bookmark) {
            Bookmark b = (Bookmark)userObject;

            if (entries.length == 1 && entries[0].getType() == Bookmark.CATEGORY_UNDEF) {
                // single entry mode - always use first entry
                entries[0].setBookmark(b);
            }
            else {
                for(int i=0; i<entries.length; i++) {
                    // The bookmark goes to the first entry whose category matches; the rest are
                    // left alone.
                    if(entries[i].category == b.getCategory()) {
                        entries[i].setBookmark(b);
                        return;
                    }
                }
            }
        }
    }

    /** Called when an entry's bookmark has changed */
    public void onEntryChanged(CatalogResolver entry, Bookmark bookmark) {
        if (entry.getType() != Bookmark.CATEGORY_XML) return;
        if (bookmark == null || bookmark.getCss() == null) return;
        // look up the stored bookmark for the changed entry
        String cssKey = bookmark.getCss();
        Bookmark finalBookmark = historyStore.findBookmark(cssKey);
        if (finalBookmark == null) return;
        // fill it into the first CSS entry
        for (int i=0; i<entries.length; i++) {
            if (entries[i].getType() != Bookmark.CATEGORY_CSS) continue;
            CatalogResolver targetEntry = entries[i];
            targetEntry.setBookmark(finalBookmark);
            break;
        }
    }

}
