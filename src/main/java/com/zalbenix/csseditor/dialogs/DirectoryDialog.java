package com.zalbenix.csseditor.dialogs;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.BrokerOpenerThread;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.csseditor.utils.Settings;
import com.zalbenix.ui.ExtendedTree;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.BaseThread;
import com.zalbenix.utils.FileToUrl;
import com.zalbenix.utils.HelpManager;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Non-modal dialog listing the .css files under one directory; a double click or the import button
 * opens a file in the editor. It registers itself for look and feel and locale changes when
 * constructed.
 */
public class DirectoryDialog extends JDialog implements LookAndFeelListener, LocaleListener {
	
	/* Owner class */
	private CSSEditor editor;
	
	/* Tree components */
	private ExtendedTree tree;
	private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
	private JButton changeDirButton;
	private JButton refreshButton;
	private JCheckBox recursiveCheckBox;
	private String path = "";
	private JButton importButton;
	
	/* Thread currently filling the tree */
	private FillTreeThread fillThread;
	
	protected static boolean DEBUG = false;
	/**
	 * Static, so it is shared by all DirectoryDialog instances: once any of them has been shown,
	 * later showings no longer start a fill on their own.
	 */
	protected static boolean firstTime = true;	
	
	/**
	 * Creates an instance of the dialog
	 *
	 * @param	owner			the CSSEditor instance 
	 */	
	public DirectoryDialog(CSSEditor owner) {
		super(owner.getFrame(), Resources.getResourceString("DIRECTORY_DIALOG_TITLE"), false);
		editor = owner;
		
		initUI();
		initLocationUI();
		
		CSSEditor.addLAFActionListener(this);
		CSSEditor.addLocaleChangeListener(this);
	}
	
	/**
	 * Initializes the UI
	 */
	public void initUI() {
		Container contentPane = getContentPane();
		
		recursiveCheckBox = new JCheckBox(Resources.getResourceString("DIRECTORY_RECURSIVE"));
		recursiveCheckBox.setSelected(Settings.getInstance().getPropertyAsBoolean("csseditor.directory.recursion"));
		// The starting directory and recursion flag come from settings; nothing in this class
		// writes them back.
		path = Settings.getInstance().getPropertyAsString("csseditor.directory.path");
		
		importButton = new JButton(Resources.getResourceString("IMPORT_OPEN"));
		
		changeDirButton = new JButton(Resources.getResourceString("DIRECTORY_CHANGE_DIRECTORY"));
		refreshButton = new JButton(Resources.getResourceString("DIRECTORY_REFRESH_DIRECTORY"));
		
		
		if (DEBUG == true) System.err.println("Filling the tree");
		
		addWindowListener(new AppCloser());
		
		tree = new ExtendedTree(new DefaultTreeModel(rootNode));

		DefaultTreeSelectionModel tsm = new DefaultTreeSelectionModel();
		// Single selection makes the import button act on exactly one node.
		tsm.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setSelectionModel(tsm);
		
		tree.setRootVisible(false);
		tree.setCellRenderer(new PanelRenderer());
		tree.putClientProperty("JTree.lineStyle", "Angled");
		
		// Shows an empty tree until the first fill, which only runs once the dialog is visible.
		tree.clearSelection();
		((DefaultTreeModel) tree.getModel()).reload();
		tree.expandAll();
		
		MouseAdapter mouseListener = new MouseAdapter() { 
			public void mouseClicked(MouseEvent e) { 
				int selRow = tree.getRowForLocation(e.getX(), e.getY());
				TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
				
				// -1 means the click fell outside every row; selPath is only used when a row was
				// hit.
				if (selRow != -1) {
					// Directory nodes only group files, so clicks on them never open anything.
					if (((File) ((DefaultMutableTreeNode) selPath.getLastPathComponent()).getUserObject()).isDirectory()) {
						return;
					}
	
					String fileName = null;
					try {
						fileName = FileToUrl.toUrl(((File) ((DefaultMutableTreeNode) selPath.getLastPathComponent()).getUserObject())).toExternalForm();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
	
					if (DEBUG == true) System.err.println("Attempt to load " + fileName);

					if (DEBUG == true) System.err.println("File buffer is " + BrokerOpenerThread.openDocuments);
	
					// A single click only selects; a double click opens the file.
					if (e.getClickCount() == 2) {
		
						// check if already opened
						int docNr = BrokerOpenerThread.findDocumentNumber(fileName);
						// If the file is already open and checkModified returns true, the existing
						// tab is brought forward instead of loading again. Otherwise the open copy
						// is removed from the broker list, the rules tree, the tabs and the
						// document list, and then loaded anew.
						if (docNr != -1) {
							if (editor.checkModified(docNr) == true) {
								editor.setCurrentDocumentNumber(docNr);
								editor.getTabbedPane().selectTab(docNr);
								editor.getRulesTree().requestFocus();
								return;
							}
							else {
								BrokerOpenerThread.removeDocumentNumber(docNr);
								editor.getRootElement().removeAllChildren();
								editor.getTabbedPane().removeTab(docNr);
								editor.removeCSSDocumentAt(docNr);
							}
						}
		
						try {
							editor.loadWithBroker(fileName, null, null, new ChosenResource(
															null, 
															fileName, 
															"File", 
															"3"));
						}
						catch (Exception ex) {
							if (DEBUG == true) ex.printStackTrace();
							System.err.println("File does not exist !");
						}
					} 
				} 
			} 
		}; 
		
		tree.addMouseListener(mouseListener);
		
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				updatePanelTree();
			}
		});
		
		recursiveCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				updatePanelTree();
			}
		});
		
		changeDirButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				JFileChooser pathFileChooser = new JFileChooser();
				// The chooser opens at the current path. Cancelling leaves both the path and the
				// tree unchanged.
				pathFileChooser.setCurrentDirectory(new File(path));
				pathFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (pathFileChooser.showOpenDialog(editor) == JFileChooser.APPROVE_OPTION) {
					path = pathFileChooser.getSelectedFile().getPath();
					updatePanelTree();
				}		
			}
		});
		
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int[] selRows = tree.getSelectionRows();
				TreePath selPath = tree.getSelectionPath();
				
				// getSelectionRows() is null when nothing is selected. With single selection mode,
				// the first entry is the only one.
				if ((selRows == null) || (selRows[0] == -1)) {
				    	return;
				} else {
					if (((File) ((DefaultMutableTreeNode) selPath.getLastPathComponent()).getUserObject()).isDirectory()) {
					    	return;
				    	}
					String fileName = null;
					try {
						fileName = FileToUrl.toUrl(((File) ((DefaultMutableTreeNode) selPath.getLastPathComponent()).getUserObject())).toExternalForm();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				
					if (DEBUG == true) System.err.println("Attempt to load " + fileName);
					if (DEBUG == true) System.err.println("File buffer is " + BrokerOpenerThread.openDocuments);
				
					// check if already opened
					int docNr = BrokerOpenerThread.findDocumentNumber(fileName);
					// Same already-open handling as a double click in the tree.
					if (docNr != -1) {
						if (editor.checkModified(docNr) == true) {
							editor.setCurrentDocumentNumber(docNr);
							editor.getTabbedPane().selectTab(docNr);
							editor.getRulesTree().requestFocus();
							return;
						}
						else {
							BrokerOpenerThread.removeDocumentNumber(docNr);
							editor.getRootElement().removeAllChildren();
							editor.getTabbedPane().removeTab(docNr);
							editor.removeCSSDocumentAt(docNr);
						}
					}
		
					try {
						ChosenResource resource = new ChosenResource(null, fileName, "File", "3");
							editor.loadWithBroker(fileName, 
												   null, 
												   null, 
												   resource);
					}
					catch (Exception ex) {
						if (DEBUG == true) ex.printStackTrace();
							System.err.println("File does not exist !");
					}
				}
			}
		});
		
		JPanel bottomPanel = new JPanel(new FlowLayout());
		
		bottomPanel.add(recursiveCheckBox);
		bottomPanel.add(importButton);
		bottomPanel.add(changeDirButton);
		bottomPanel.add(refreshButton);
		
		GridBagLayout contentPaneLayout = new GridBagLayout();
		contentPane.setLayout(new BorderLayout());
		
		contentPane.add(new JScrollPane(tree));
		contentPane.add(bottomPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Initializes location/size properties
	 */
	public void initLocationUI() {
		Settings settings = Settings.instance();
		
		int height = settings.getPropertyAsInt("csseditor.directory.height");
		int width = settings.getPropertyAsInt("csseditor.directory.width");
		
		setSize(width, height);
		
		int x = settings.getPropertyAsInt("csseditor.directory.x");
		int y = settings.getPropertyAsInt("csseditor.directory.y");
		int editorX = editor.getLocation().x;
		int editorY = editor.getLocation().y;
		
		// A negative stored position means none was saved, so the dialog goes 20 pixels left of
		// the editor. For example, editor x=300 and width 250 give x=30; editor x=100 gives -170,
		// which is clamped to 0 below.
		if (x < 0) x = (editorX - width - 20);
		if (x < 0) x = 0;
		// With no saved y, the dialog's top edge lines up with the editor's top.
		if (y < 0) y = editorY;
		
		setLocation(x, y);
	}
	
	/**
	 * Shows or hides the dialog; the first time it is shown, the tree gets filled
	 *
	 * @param	visible		true/false
	 */
	public void setVisible(boolean visible) {
		// The dialog must be made visible before the first fill, because updatePanelTree returns
		// without doing anything while isVisible() is false.
		super.setVisible(visible);

		if (visible == true && firstTime == true) {
			updatePanelTree();
			firstTime = false;
		}
	}
	
	/**
	 * Launches a thread which fills the tree with all css files contained in the directory path
	 */
	public void updatePanelTree() {
		// While hidden, refresh, checkbox, directory and locale changes do nothing, and the tree
		// keeps its old contents until a call is made while the dialog is visible.
		if (isVisible() == false) {
			return;
		}
		
		// stop other fill requests; a finished fill may still have its result queued for the
		// event thread, so it is cancelled too
		if (fillThread != null) {
			fillThread.cancel();
		}
		
		// prepare the root node and fill in
		rootNode.removeAllChildren();
		
		tree.clearSelection();
		// Each fill starts from the emptied rootNode and the path as it is at this moment.
		fillThread = new FillTreeThread(getPath(), rootNode);
		fillThread.start();
	}
	
	/**
	 * Gets the path of the watched directory
	 *
	 * @return String		the path the watched directory
	 */		
	public String getPath() {
		return path;
	}
	
	/**
	 * Sets the resources of the panel
	 */		
	protected void setLocalizedResources() {
		setTitle(Resources.getResourceString("DIRECTORY_DIALOG_TITLE"));
		
		recursiveCheckBox.setText(Resources.getResourceString("DIRECTORY_RECURSIVE"));
		changeDirButton.setText(Resources.getResourceString("DIRECTORY_CHANGE_DIRECTORY"));
		refreshButton.setText(Resources.getResourceString("DIRECTORY_REFRESH_DIRECTORY"));
		importButton.setText(Resources.getResourceString("IMPORT_OPEN"));
	}
	
	/**
	 * Gets the help module 
	 *
	 * @return HelpManager	always null, this dialog has no help module
	 */		
	protected HelpManager getHelpManager() {
		return null;
	}
	
	/**
	 * Gets the help id attached to this dialog
	 *
	 * @return String	the help ID
	 */		
	protected String getHelpID() {
		return null; 
	}
	
	public void beforeLAFAction() {}
	public void afterLAFAction() {
		SwingUtilities.updateComponentTreeUI(this);
		// DefaultTreeCellRenderer takes its colours and icons from the look and feel when it is
		// created, so a fresh renderer is installed after the UI update.
		tree.setCellRenderer(new PanelRenderer());
	}
	
	/**
	 * Updates the resources and refreshes the tree
	 *
	 * @param	e	the LocaleEvent data
	 */		
	public void localeChanged(LocaleEvent e) {
		setLocalizedResources();
		updatePanelTree();
	}
	
	/**
	 * Indicates whether the watched directory is browsed recurrsively
	 *
	 * @return boolean	true if the search is done recursively, false otherwise
	 */		
	public boolean isRecursive() {
		return recursiveCheckBox.isSelected();
	}
	
	static ExtendedTree getTree(DirectoryDialog mainClass) {
		return mainClass.tree;
	}
	
	static CSSEditor getEditor(DirectoryDialog mainClass) {
		return mainClass.editor;
	}
	
	static String getPathText(DirectoryDialog mainClass) {
		return mainClass.path;
	}
	
	static String setPath(DirectoryDialog mainClass, String path) {
		mainClass.path = path;
		return path;
	}
	
	/** 
	 * Fills the directory watchere tree with entries
	 */
	public class FillTreeThread extends BaseThread {
		String  path;
		DefaultMutableTreeNode node;
		/**
		 * Read between directory entries in fillTree and before the result goes into the tree;
		 * once true, nothing more from this thread is added. Volatile, so cancel needs no lock
		 * that the running fill holds.
		 */
		volatile boolean cancelled;
		
		/**
		 * Initializes the thread
		 *
		 * @param	path	the path to fill
		 * @param	node	the node to fill
		 */	
		public FillTreeThread(String path, DefaultMutableTreeNode node) {
			super("Morphon.DirectoryListing");
			cancelled = false;
			this.path = path;
			this.node = node;	
		}
	
		/**
		 * The entry point for the thread
		 */	
		public void run() {
			// getCursor and setCursor act on the enclosing dialog. The wait cursor is shown for
			// the whole fill, and the previous cursor is restored afterwards.
			Cursor oldCursor = getCursor();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
			// The fill goes into a node of its own; the tree is changed on the event thread only.
			final DefaultMutableTreeNode filled = new DefaultMutableTreeNode();
			fillTree(path, filled);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (cancelled) return;
					while (filled.getChildCount() > 0)
						node.add((DefaultMutableTreeNode) filled.getFirstChild());
					((DefaultTreeModel) getTree(DirectoryDialog.this).getModel()).reload();
					// The model was reloaded just above because nodes were added straight to
					// rootNode without model events. The old selection is dropped and every
					// directory is expanded.
					getTree(DirectoryDialog.this).clearSelection();
					getTree(DirectoryDialog.this).expandAll();
					getTree(DirectoryDialog.this).repaint();
				}
			});

			setCursor(oldCursor);
		}
	
		/**
		 * Fill in the tree
		 *
		 * @param	sPath	the string path
		 * @param	node	the current node
		 */	
		protected void fillTree(String sPath, DefaultMutableTreeNode node) {
			File dir = new File(sPath);
			if (cancelled == true || !dir.isDirectory()) return;  // don't throw a nullpointer
		
			File[]            		files = dir.listFiles();
			if (files == null) return;  // directory could not be read
			DefaultMutableTreeNode	directoryNode = new DefaultMutableTreeNode(dir, true);
            
			for (int i = 0; i < files.length; i++) {  
			
				if (cancelled == true) {
					i = files.length;
					break;
				}
				
				File theFile = files[i];

				if (DEBUG == true) System.err.println("Examining " + theFile.getName());
		
				// isRecursive() is read live for every entry, so toggling the checkbox during a
				// fill changes how the remaining entries are handled. Without recursion,
				// subdirectories only go through the .css name test below.
				if (theFile.isDirectory() && isRecursive() == true) {
					fillTree(theFile.getPath(), directoryNode);
		        	}
				else {
		        		// add to the list only .css files
					if (theFile.getName().endsWith(".css")) {
							// The name test is case-sensitive, so only names ending in lowercase
							// ".css" are listed.
							DefaultMutableTreeNode fileNode = new DefaultMutableTreeNode(theFile, true);
							if (DEBUG == true) System.err.println("Adding file " + theFile + " in the tree ");
							directoryNode.add(fileNode);
					}
				}
			}
		  
			// A directory node is attached to its parent only at the end, and only if a .css file
			// or a subfolder holding one was added to it.
			if (!directoryNode.isLeaf()) {
				if (DEBUG == true) System.err.println("Adding directory " + dir + " in the tree ");
				node.add(directoryNode);      			
			}
		}

		/**
		 * Cancels any pending parsing to the tree
		 */	
		public void cancel() {
			cancelled = true;
		}	
	}	
	
	/**
	 * A shared tree renderer
	 */	
	private class PanelRenderer extends DefaultTreeCellRenderer {	

		/**
		 * Fills in the tree components with the information
		 */	
	    	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			super.getTreeCellRendererComponent( tree, value, sel,expanded, leaf, row, hasFocus);

			Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
	
			// String user objects get a fixed colour. File nodes show only their name, not the
			// full path.
			if (userObject instanceof String) {
				setText((String) userObject);
				setForeground(new Color(0, 88, 88));
	        	} 
			else if (userObject instanceof File) {
				setText(((File) userObject).getName());
	        	} 
			else setText("Unknown");

			return this;
	    	}
    	}
	
	/**
	 * When the dialog is closed, informs the editor that the dialog is not visible anymore
	 */	
	private final class AppCloser extends WindowAdapter {

		/**
		 * Unchecks the display directory item in the main menu
		 *
		 * @param	we	the WindowEvent
		 */				
		public void windowClosing(WindowEvent we) {
			((JMenuItem) (getEditor(DirectoryDialog.this).menuItems.get("displaydirectory"))).setSelected(false);
		}
	}
}
