/*
 * Shows a modal save dialog with save panes on the left, a tree of stored bookmarks on the right,
 * an encoding choice and OK/Cancel buttons. Bookmarks come from the shared BookmarkHistory and are
 * grouped under one category node per pane kind. New bookmarks reported by panes are added to the
 * store and then to the tree. OK accepts only when every pane has a path, while Cancel, Escape and
 * closing the window clear the accepted flag. Once the modal dialog hides, the caller reads
 * isAccepted and getSelectedEncoding.
 */
package com.zalbenix.ui;

import com.zalbenix.utils.BookmarkHistory;
import com.zalbenix.utils.ListUtils;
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class SaveDialog extends JDialog implements ActionListener, BookmarkListener {

	private static final String SAVE_ERROR_KEY = "savediag.error.save";

	private static final String OK_KEY = "savediag.ok";

	private static final String CANCEL_KEY = "savediag.cancel";

	private static final String HISTORY_KEY = "savediag.history";

	private static final String ENCODING_KEY = "savediag.encoding";

	private Messages messages;

	BookmarkHistory historyStore;

	protected SavePane[] panels;

	private JSplitPane splitPane;

	protected JButton okButton, cancelButton;

	protected JComboBox encodingBox;

	HistoryTree historyTree;

	//was the dialog confirmed?
	protected boolean accepted;

	public SaveDialog(Frame mainFrame, String title, SavePane[] panels, Messages messages, int width, int height) {
		super(mainFrame, title, true);
		this.messages = messages;
		this.panels = panels;
		this.accepted = false;
		this.historyStore = BookmarkHistory.getInstance(messages);
		class EscapeKeyListener extends KeyAdapter {
			private SaveDialog saveDialog;
			EscapeKeyListener(SaveDialog dialog) {
				this.saveDialog = dialog;
			}
			public void keyPressed(KeyEvent ev) {
				if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
					saveDialog.cancel();
				}
			}
		}

		// Escape is handled twice: by a key listener on the dialog itself, and by a root pane
		// binding that fires while any component in the window has focus, so it also cancels when
		// a pane holds the focus.
		addKeyListener(new EscapeKeyListener(this));
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				cancel();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		Container pane = getContentPane();
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		pane.setLayout(gridBag);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(panels.length, 1, 8, 8));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		
		for (int i = 0; i < panels.length; i++) {
			buttonPanel.add(panels[i]);
			// Each pane reports new bookmarks back to this dialog through onBookmark.
			panels[i].setListener(this);
		}
		
		// Order matters here: buildTreeModel reads panels, set above, and loadHistory must run
		// after historyTree exists because it writes into the tree's model.
		historyTree = new HistoryTree(buildTreeModel(), messages, this);
		historyTree.setCellRenderer(new HistoryTreeRenderer(messages));
		loadHistory();
		JScrollPane scrollPane = new JScrollPane(historyTree);
		scrollPane.setMinimumSize(new Dimension(historyTree.getPreferredSize().width / 2, 200));
		scrollPane.setBorder(BorderFactory.createTitledBorder(messages.getMessage(HISTORY_KEY)));

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, buttonPanel, scrollPane);
		splitPane.setOneTouchExpandable(true);

		c.gridx = 0;
		c.gridy = 1;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridBag.setConstraints(splitPane, c);
		pane.add(splitPane);
		// panels must hold at least one pane, since the divider is placed at the first pane's
		// preferred width.
		splitPane.setDividerLocation(panels[0].getPreferredSize().width);

		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 0));
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 2;
		gridBag.setConstraints(bottomPanel, c);
		pane.add(bottomPanel);
		bottomPanel.add(new JLabel(messages.getMessage(ENCODING_KEY)));
		encodingBox = new JComboBox(ListUtils.encodings);
		bottomPanel.add(encodingBox);
		//setup okButton
		okButton = new JButton(messages.getMessage(OK_KEY));
		// The mnemonic is the first character of the localized label, so that label must not be
		// empty.
		okButton.setMnemonic(messages.getMessage(OK_KEY).charAt(0));
		okButton.addActionListener(this);
		okButton.setMinimumSize(okButton.getPreferredSize());
		// As default button, OK is triggered by Enter.
		getRootPane().setDefaultButton(okButton);
		bottomPanel.add(okButton);
		//setup cancelButton
		cancelButton = new JButton(messages.getMessage(CANCEL_KEY));
		cancelButton.setMnemonic(messages.getMessage(CANCEL_KEY).charAt(0));
		cancelButton.addActionListener(this);
		cancelButton.setMinimumSize(cancelButton.getPreferredSize());
		bottomPanel.add(cancelButton);

		//setup window close listener
		class WindowCloseListener extends WindowAdapter {
			private SaveDialog dialog;

			WindowCloseListener(SaveDialog dialog) {
				this.dialog = dialog;
			}

			public void windowClosing(WindowEvent ev) {
				dialog.cancel();
			}
		}
        
        addWindowListener(new WindowCloseListener(this));
		pack();
		// A width of 0 means the packed preferred width. The height is 50 plus the preferred
		// heights of the pane column and the bottom bar, so 300 and 30 give 380.
		setSize(new Dimension((width == 0) ? getPreferredSize().width : width, 50 + buttonPanel.getPreferredSize().height + bottomPanel.getPreferredSize().height));
          
	}
	
	public void actionPerformed(ActionEvent ev) {
		Object source = ev.getSource();
		if (source == okButton) {
			confirm();
			return;
		}
		if (source == cancelButton) {
			cancel();
			return;
		}
	}
	
	public void onBookmark(Bookmark bookmark) {
		// Only bookmarks the store reports as added get a tree node.
		if (historyStore.addBookmark(bookmark)) {
			addHistoryNode(bookmark);
		}
	}
	
	private void addHistoryNode(Bookmark bookmark) {
		if (bookmark == null)
			return;
		DefaultTreeModel model = (DefaultTreeModel) historyTree.getModel();
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) model.getRoot();
		// Category nodes are found by their localized title. A bookmark whose category has no node
		// is not shown. If two panes share a kind, it goes under the first matching node.
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode catNode = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			if (catNode.getUserObject().equals(messages.getMessage(bookmark.getCategoryName()))) {
				catNode.add(new DefaultMutableTreeNode(bookmark, false));
				// The reload makes the tree show the new child, and the expand keeps that category
				// open.
				model.reload(catNode);
				historyTree.expandPath(new TreePath(catNode.getPath()));
				return;
			}
		}
	}
	
	public DefaultTreeModel buildTreeModel() {
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("History");
		DefaultTreeModel model = new DefaultTreeModel(rootNode);
		DefaultMutableTreeNode[] panelNodes = new DefaultMutableTreeNode[panels.length];
		DefaultMutableTreeNode[] catNodes = new DefaultMutableTreeNode[panels.length];
		
		// A pane whose kind lies outside CATEGORY_KEYS gets no category node, so bookmarks of that
		// kind never appear in the tree.
		for (int i = 0; i < panels.length; i++) {
			int tempKind = panels[i].getKind();
			if (tempKind < 0 || tempKind >= Bookmark.CATEGORY_KEYS.length)
				continue;
			String tempName = Bookmark.CATEGORY_KEYS[tempKind];
			String tempTitle = messages.getMessage(tempName);
			catNodes[i] = new DefaultMutableTreeNode(tempTitle, true);
			rootNode.add(catNodes[i]);
		}
		return model;
	}
	
	protected void cancel() {
		accepted = false;
		//hide the dialog
		this.hide();
	}    
	
	protected void confirm() {
		// field starts as one space. accepted is still true for the first pane lacking a path, so
		// no separator precedes its title, and later ones get " , ". Panes titled A and B both
		// lacking a path give " A , B", appended to the error message.
		String field = " ";
		this.accepted = true;
		for (int i = 0; i < panels.length; i++) {
			if (!panels[i].hasPath()) {
				field = field + "" + (this.accepted ? "" : " , ") + panels[i].getTitle();
				this.accepted = false;
			}
		}
		if (this.accepted) {
			this.hide();
		}
		else {
			// On failure the dialog stays open and accepted stays false.
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this, messages.getMessage(SAVE_ERROR_KEY) + field);
		}
	}
	
	public String getSelectedEncoding() {
		// The items come from ListUtils.encodings, and the cast expects each one to be a String.
		return (String) encodingBox.getSelectedItem();   
	}
	
	public boolean isAccepted() {
		return accepted;  
	}
	
	public void loadHistory() {
		Bookmark[] bookmarks = historyStore.getBookmarks();
		for (int i = 0; i < bookmarks.length; i++)
		{
			addHistoryNode(bookmarks[i]);
		}
	}
	
	public void onNew() {
		// A tree selection must exist, or getSelectionPath() returns null and this throws. The
		// bookmark is removed from the store only; its tree node is left in place.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) historyTree.getSelectionPath().getLastPathComponent();
		Object userObject = node.getUserObject();
		if (userObject instanceof Bookmark) {
			Bookmark tempBookmark = (Bookmark) userObject;
			historyStore.removeBookmark(tempBookmark);
		}
	}
	
	public void onEdit() {
		// Runs the same path check as the OK button.
		confirm();  
	}
	
	public void onDelete() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) historyTree.getSelectionPath().getLastPathComponent();
		Object userObject = node.getUserObject();
		Bookmark record = null;
		if (userObject instanceof Bookmark) {
			record = (Bookmark) userObject;
			for (int i = 0; i < panels.length; i++) {
				// Copies the record into every pane whose kind equals the bookmark's category.
				if (panels[i].getKind() == record.getCategory()) {
					panels[i].applyRecord(record);
				}
			}
			return;
		}
	}
	
	public void setEncoding(String encoding) {
		// In a non-editable combo box, a value not in the list leaves the current selection
		// unchanged.
		encodingBox.setSelectedItem(encoding);
	}
}
