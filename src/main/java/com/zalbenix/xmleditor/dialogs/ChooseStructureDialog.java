package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.css.CSSModel;
import com.zalbenix.css.CssConstants;
import com.zalbenix.ui.RadioTreeCellRenderer;
import com.zalbenix.ui.RadioTreeNode;
import com.zalbenix.utils.DefaultHelpProvider;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xml.SequenceGroup;
import com.zalbenix.xml.SequenceNode;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Choose a structure from elements in the DTD
 */
public class ChooseStructureDialog extends JDialog implements LocaleListener {

	private static Locale locale = Locale.getDefault();

	protected static final boolean verbose = false;

	JButton okButton;
	JButton cancelButton;
	JTextField resultField;
	JLabel titleLabel;
	JLabel resultLabel;
	
	public static final String CANCEL = "cancel";
	public static final String OK = "ok";
	public static final String SEPARATOR = ",";
	public static final String RESULT_LABEL_KEY = "choosestructure.result.label";
	public static final String TITLE_LABEL_KEY = "choosestructure.title.label";
	
	String result = CANCEL;
	DefaultMutableTreeNode rootNode;
	CSSModel stylesheet;
	
	/* for clicking on radiobuttons */
	class TreeClickListener extends MouseAdapter {
		JTree tree;
		
		TreeClickListener(JTree t) {
			this.tree = t;
		}
		
		public void mouseClicked(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			int row = tree.getRowForLocation(x,y);
			
			TreePath path = tree.getPathForRow(row);
			
			if (path != null) {
					
				/* check if it was a radio button */
				TreeNode node = null;
				if (path.getLastPathComponent() instanceof RadioTreeNode) {
					node = (RadioTreeNode)path.getLastPathComponent();
					((RadioTreeNode) node).setRadioSelected(true);
					((DefaultTreeModel)tree.getModel()).nodeChanged(node);
				}
					
				// A click on the root row also forces a revalidate and repaint of the whole tree.
				if (row == 0) {
					tree.revalidate();
					tree.repaint();
				}
				// Runs on every click on a row, radio or not, so the result field always reflects
				// the current selection.
				updateResultField();
			}
			
		}
			
	}

	/** Listen to Cancel and OK buttons */
	class ButtonListener implements ActionListener {
		DefaultMutableTreeNode rootNode;
		
		ButtonListener(DefaultMutableTreeNode root) {
			super();
			this.rootNode = root;
		}
		
		/* what to do when buttons pressed */
		public void actionPerformed(ActionEvent e) {
			// Uses reference comparison, which works because the buttons' action commands are set
			// from these same constant strings.
			if (e.getActionCommand() == CANCEL) {
				result = CANCEL;
			} else if (e.getActionCommand() == OK) {
				result = OK;
			}
			// Hiding the modal dialog returns control to the caller of setVisible(true), which can
			// then read getResult(). The result stays CANCEL if the window is closed without
			// pressing a button.
			ChooseStructureDialog.this.setVisible(false);
		}
		
	}
	
	
	public ChooseStructureDialog(Vector v, String name, CSSModel stylesheet) {
		// Modal with no owner frame, so showing the dialog blocks until it is hidden.
		super((Frame)null, true);

		this.stylesheet = stylesheet;
		this.rootNode = new DefaultMutableTreeNode(name);
		buildTree(rootNode, v);

		JTree tree = new JTree(rootNode);
		tree.setCellRenderer(new StructureCellRenderer());

		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.putClientProperty("JTree.lineStyle", "Angled");
		tree.addMouseListener(new TreeClickListener(tree));

		/* expand all rows */
		int rowCount = 0;
		while (rowCount < tree.getRowCount()) {
			tree.expandRow(rowCount);
			rowCount++;
		}

		JScrollPane treeView = new JScrollPane(tree);
		treeView.setBorder(BorderFactory.createEtchedBorder());

		/* panel for title and treeview */
		JPanel treePanel = new JPanel(new BorderLayout(8, 8));
		treePanel.add(treeView, BorderLayout.CENTER);

		titleLabel = new JLabel("", JLabel.LEFT);
		treePanel.add(titleLabel, BorderLayout.NORTH);

		/* show a field with the selected elements */
		JPanel resultPanel = new JPanel();
		GridBagLayout gridbag2 = new GridBagLayout();
		resultPanel.setLayout(gridbag2);
		GridBagConstraints c2 = new GridBagConstraints();
		c2.insets = new Insets(6, 6, 6, 6);
		c2.anchor = GridBagConstraints.WEST;
		resultLabel = new JLabel();
		c2.fill = GridBagConstraints.NONE;
		gridbag2.setConstraints(resultLabel, c2);
		resultPanel.add(resultLabel);
		resultField = new JTextField();
		resultField.setEditable(false);
		// Must run after resultField is created, and after buildTree so the initial first-choice
		// selections are shown.
		updateResultField();

		c2.gridx = 1;
		c2.fill = GridBagConstraints.HORIZONTAL;
		c2.weightx = 1.0;
		gridbag2.setConstraints(resultField, c2);
		resultPanel.add(resultField);

		treePanel.add(resultPanel, BorderLayout.SOUTH);

		/* panel with OK and Cancel button */
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 8));
		ActionListener al = new ButtonListener(rootNode);
		bottomPanel.setBorder(BorderFactory.createEtchedBorder());

		okButton = new JButton();
		this.getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(al);
		okButton.setActionCommand(OK);
		bottomPanel.add(okButton);
		cancelButton = new JButton();
		cancelButton.setActionCommand(CANCEL);
		cancelButton.addActionListener(al);
		bottomPanel.add(cancelButton);

		this.getContentPane().add(treePanel, BorderLayout.CENTER);
		this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		setTitle(Messages.getString(locale, "choosestructure.dialogtitle") + " "
				+ name);
		okButton.setText(Messages.getString(locale, "choosestructure.okbutton"));
		cancelButton.setText(Messages.getString(locale,
				"choosestructure.cancelbutton"));
		resultLabel.setText(Messages.getString(locale, RESULT_LABEL_KEY));
		titleLabel.setText(Messages.getString(locale, TITLE_LABEL_KEY));

		registerListener();
		// pack() lays out the components, and then the fixed size overrides the packed size.
		pack();
		this.setSize(400, 450);
	}

	/**
	 * Renders tree nodes, with a radio button for choice nodes
	 */
	public class StructureCellRenderer extends RadioTreeCellRenderer {

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			String stringValue = null;
			// User objects are either a Vector (a group of elements, shown as a comma list), an
			// ElementInfo, or a label String.
			if ((value instanceof DefaultMutableTreeNode) || (value instanceof RadioTreeNode)) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				if (node.getUserObject() instanceof Vector) {
					stringValue = describeNames((Vector) node.getUserObject());
				} else {
					stringValue = node.getUserObject().toString();
				}
			} else {
				stringValue = value.toString();
			}

			setEnabled(tree.isEnabled());

			// Only radio nodes show the selection box, and its state mirrors isRadioSelected
			// rather than the tree's own selection.
			if (value instanceof RadioTreeNode) {
				selectionBox.setSelected(((RadioTreeNode) value).isRadioSelected());
				selectionBox.setVisible(true);
			} else {
				selectionBox.setVisible(false);
			}

			label.setFont(tree.getFont());
			label.setText(stringValue);
			label.setSelected(selected);
			label.setHasFocus(hasFocus);
			if (leaf) {
				label.setIcon(UIManager.getIcon("Tree.leafIcon"));
			} else if (expanded) {
				label.setIcon(UIManager.getIcon("Tree.openIcon"));
			} else {
				label.setIcon(UIManager.getIcon("Tree.closedIcon"));
			}

			return this;
		}

	}

	/* Fills the <code>rootNode</code> with all possible choices present in the
	 * elements vector <code>v</code>.
	 */
	protected void buildTree(DefaultMutableTreeNode root, Vector v) {

		/* Skip a superfluous parent node if all children in v are in a sequence */
		if (v.size() == 1 && v.elementAt(0) instanceof SequenceNode) {
			v = ((SequenceNode)v.elementAt(0)).getElements();
		}
		for (int i=0; i < v.size(); i++) {
			Object element = (Object)v.elementAt(i);
			
			if (element instanceof SequenceNode) {
				SequenceNode seq = (SequenceNode)element;
				DefaultMutableTreeNode node;
				if (!seq.isSequence()) {
					node = new DefaultMutableTreeNode(seq.getElements());
				} else {
					node = new DefaultMutableTreeNode(Messages.getString(locale, "choosestructure.sequencelabel"));
					addSequenceNodes(node, ((SequenceNode)element).getElements(), new ButtonGroup());
				}
				root.add(node);
			} else if (element instanceof SequenceGroup) {
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(Messages.getString(locale, "choosestructure.choicelabel"));
				root.add(node);
				addChildNodes(node, ((SequenceGroup)element).getChildren(), new ButtonGroup());
			} else if (element instanceof ElementInfo) {
				ElementInfo eInfo = (ElementInfo) element;
				String name = stylesheet.resolveName(eInfo.getName(), CssConstants.PROPERTY_CONTEXT);
				if (name != null) {
					eInfo.setLabel(name);
				}
				root.add(new DefaultMutableTreeNode(eInfo));
			}
		}

	}

	/* add nodes that are (implicitly) in a choice under <code>root<code> 
	 * with RadioButtonnodes from <code>v<code>.
	 * This is similar to addSequenceNodes, but each RadioButtonNode must be at least clickable. 
	 */
	protected void addChildNodes(DefaultMutableTreeNode root, Vector v, ButtonGroup radioGroup) {
		for (int i=0; i<v.size(); i++) {
			Object element = (Object)v.elementAt(i);
			if (element instanceof SequenceNode) {
				
				SequenceNode child = (SequenceNode)element;
				if (!child.isSequence()) {
					RadioTreeNode node = new RadioTreeNode(child.getElements());
					if (i==0) {
						node.setRadioSelected(true);
					}
					node.addToGroup(radioGroup);
					root.add(node);
				} else {
					/* add nodes from sequence as child nodes */
					DefaultMutableTreeNode node = new DefaultMutableTreeNode(Messages.getString(locale, "choosestructure.sequencelabel"));
					root.add(node);
					addSequenceNodes(node, ((SequenceNode)element).getElements(), radioGroup);
				}
			} else if (element instanceof SequenceGroup) {
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(Messages.getString(locale, "choosestructure.choicelabel"));
				root.add(node);
				addChildNodes(node, ((SequenceGroup)element).getChildren(), radioGroup);
			} else if (element instanceof ElementInfo) {
				/* determine label for node */
				ElementInfo elementInfo = (ElementInfo) element;
				
				String name = stylesheet.resolveName(elementInfo.getName(), CssConstants.PROPERTY_CONTEXT);
				if (name != null) {
					elementInfo.setLabel(name);
				}
				
				RadioTreeNode node = new RadioTreeNode(elementInfo);
				root.add(node);
				// Only the element at index 0 is preselected. If that slot holds a nested group or
				// sequence instead, no radio at this level starts selected.
				if (i == 0) {
					/* first one forces a selection */
					node.setRadioSelected(true);
				}
				node.addToGroup(radioGroup);
			}
		}
	}

	/* add the nodes of a sequence from v under root */

	protected void addSequenceNodes(DefaultMutableTreeNode root, Vector v,
			ButtonGroup radioGroup) {
		for (int i = 0; i < v.size(); i++) {
			Object element = (Object) v.elementAt(i);
			if (element instanceof SequenceNode) {

				SequenceNode child = (SequenceNode) element;
				DefaultMutableTreeNode node;
				if (!child.isSequence()) {
					node = new DefaultMutableTreeNode(child.getElements());
				} else {
					/* add nodes from sequence as child nodes */
					node = new DefaultMutableTreeNode(Messages.getString(locale, "choosestructure.sequencelabel"));
					addSequenceNodes(node, ((SequenceNode)element).getElements(), radioGroup);
				}
				root.add(node);
			} else if (element instanceof SequenceGroup) {
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(Messages.getString(locale, "choosestructure.choicelabel"));
				root.add(node);
				if (radioGroup == null) {
					radioGroup = new ButtonGroup();
				}
				addChildNodes(node, ((SequenceGroup)element).getChildren(), radioGroup);
			} else if (element instanceof ElementInfo) {
				ElementInfo elementInfo = (ElementInfo) element;

				String name = stylesheet.resolveName(elementInfo.getName(), CssConstants.PROPERTY_CONTEXT);
				if (name != null) {
					elementInfo.setLabel(name);
				}

				root.add(new DefaultMutableTreeNode(elementInfo));
			} else {
				System.err.println("bogus in vector[" + i + "]" + element);
			}
		}
	}

	/**
	 * Utility method: get a list of all ElementInfo in the vector
	 * @param v contains all ElementInfo objects
	 * @return String with comma separated
	 */
	protected String describeNames(Vector v) {
		// An empty group can come from a DTD content model with nothing to offer, so the
		// placeholder text tells the user to leave it.
		if (v.size() == 0) {
			return "[leave empty] empty (probably a recursive dtd)";
		}
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < v.size(); i++) {
			Object item = v.elementAt(i);
			ElementInfo next = (item instanceof ElementInfo) ? (ElementInfo) item : null;
			if (i > 0) {
				sb.append(", ");
			}
			if (next == null) {
				sb.append(item);
			} else if (next.getLabel() != null) {
				sb.append(next.getLabel());
			} else {
				sb.append(next.getName());
			}
		}
		return sb.toString();
	}

	/**
	 * Get the Strings of mandatory elements
	 */
	public Vector getMandatoryElements() {
		Vector mands = new Vector();

		Enumeration e = rootNode.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode next = (DefaultMutableTreeNode)e.nextElement();
			if (next instanceof RadioTreeNode) {
				RadioTreeNode nextRadio = (RadioTreeNode) next;
				if (nextRadio.isRadioSelected()) { 	// is active element
					TreeNode[] path = nextRadio.getPath();
					// A non-sequence SequenceNode under a choice holds a Vector of ElementInfo.
					// Selecting it contributes all of them, so a chosen group of two elements adds
					// two entries.
					if (nextRadio.getUserObject() instanceof Vector) {
						// sequence node (add all leafs in sequence)
						Vector elems = (Vector) ((DefaultMutableTreeNode)path[path.length-1]).getUserObject();
						for (int i1 = 0; i1 < elems.size(); i1++) {
							mands.addElement(elems.elementAt(i1));
						}
					} else if (nextRadio.getUserObject() instanceof ElementInfo) {
					       	mands.addElement(nextRadio.getUserObject());	
					} else {
						// This branch expects only Vector or ElementInfo user objects; anything
						// else is reported and added as its string form, so the result may mix
						// Strings with ElementInfo.
						System.err.println("getMandatories found String " + nextRadio.toString());
						mands.addElement(nextRadio.toString());
					}
				}
			} else {	// not a radiobutton node (may have other child elements, e.g. Sequence or Choice groups
				/* check if not just a subnode of rootnode, which doesn't contain
				 * an element
				 */
				TreeNode[] path = next.getPath();
				// A plain leaf counts if its parent's subtree holds a selected radio, or if the tree
				// has no radios at all. Because hasSelection recurses over all descendants, a leaf
				// directly under a choice or sequence label is taken as soon as any sibling branch
				// has a selected radio.
				if (path[path.length-1].isLeaf() && next.getParent() != null
						&& (hasSelection(next.getParent()) || !hasRadio(rootNode))) {
					if (next.getUserObject() instanceof Vector) {
						Vector elems =
							(Vector) ((DefaultMutableTreeNode)path[path.length-1]).getUserObject();
						for (int i1 = 0; i1 < elems.size(); i1++) {
							mands.addElement(elems.elementAt(i1));
						}
					} else if (next.getUserObject() instanceof ElementInfo) {
						mands.addElement(next.getUserObject());
					} else {
						System.err.println("getMandatories found String " + next.toString());
						mands.addElement(path[path.length - 1].toString());
					}
				}
			}
		}
		return mands;
	}

	/** get result: OK or cancel */
	public String getResult() {
		return result;
	}

	/**
	 * Checks if any of the subnodes is marked as selected
	 * @param node the DefaultMutableTreeNode to start checking from
	 * @return true if a radio node below node is selected
	 */
	protected boolean hasSelection(TreeNode node) {
		boolean result = false;
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode child = node.getChildAt(i);
			if (child.getChildCount() > 0) {
				result |= hasSelection(child);	// check child's children
			}
			if (child instanceof RadioTreeNode) { 
				result |= ((RadioTreeNode) child).isRadioSelected();
			}
		}
		return result;
	}
		
	/* true if any node below node is a radio node */
	private boolean hasRadio(TreeNode node) {
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode child = node.getChildAt(i);
			if (child instanceof RadioTreeNode || hasRadio(child)) {
				return true;
			}
		}
		return false;
	}

	/* update the dialog for changed locale */
	public void localeChanged(LocaleEvent e) {
		// Help is detached before the texts change and attached again afterwards. The locale is
		// static, so the change also applies to dialogs created later.
		unregisterListener();
		locale = e.getLocale();
		// Unlike the constructor, this title leaves out the structure name.
		setTitle(Messages.getString(locale, "choosestructure.dialogtitle"));
		okButton.setText(Messages.getString(locale, "choosestructure.okbutton"));
		cancelButton
				.setText(Messages.getString(locale, "choosestructure.cancelbutton"));
		resultLabel.setText(Messages.getString(locale, RESULT_LABEL_KEY));
		titleLabel.setText(Messages.getString(locale, TITLE_LABEL_KEY));
		registerListener();
	}

	/** set helpbroker on rootpane of dialog */
	protected void registerListener() {
		DefaultHelpProvider.getInstance().enableHelpKey(this,
				"choose.elementstructure");
	}

	/* remove the help system from rootpane */
	protected void unregisterListener() {
		// Replaces the help-key binding with plain help enabling on this dialog.
		DefaultHelpProvider.getInstance().enableHelp(this);
	}

	/* show a list of all active names in the resultField */
	protected void updateResultField() {
		Vector v = getMandatoryElements();
		if (v.size() == 0) {
			resultField.setText("");
		} else {
			resultField.setText(describeNames(v));
		}
	}

}
