/*
 * Shows an XML document's element tree in a JTree and keeps the tree's selection in step with an
 * editor pane's selection handler in both directions. Document insertions and removals are passed
 * on to the tree model as node events. Mouse clicks either open an insert popup or scroll the pane
 * to the element. The Delete key is sent to the pane's forward-delete action. install must run
 * before selection changes reach the pane or Delete has any effect, and uninstall removes what
 * install added.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.utils.Utilities;
import com.zalbenix.xmleditor.event.ElemSelectListener;

import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class XMLTree
	extends
		JTree
	implements
		ElemSelectListener,
		DocumentListener {

	public static String ForwardDeleteActionName =
		"forwardDeleteAction";

	/**
	 * Set by install and cleared by uninstall; the selection listener and the delete action treat
	 * null as not installed and do nothing.
	 */
	XMLEditorPane pane;
	/**
	 * Kept so install and uninstall can reach the document through it, so it must be an
	 * XMLAbstractElement.
	 */
	TreeNode root;

	/**
	 * Subscribes to the pane's selection events and to the root document's changes, and binds an
	 * unmodified Delete keystroke while the tree has focus.
	 */
	public void install(XMLEditorPane pane) {
		this.pane = pane;
		this.pane.getSelectHandler().addSelectionListener(this);
		((XMLAbstractDocument.XMLAbstractElement)root).getDocument().addDocumentListener(this);

		this.registerKeyboardAction(new ForwardDeleteAction(this),
									ForwardDeleteActionName,
									KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),
									JComponent.WHEN_FOCUSED);
	}

	/**
	 * Undoes each registration made by install, then clears the pane so the listeners stop
	 * forwarding.
	 */
	public void uninstall(XMLEditorPane pane) {
		this.pane.getSelectHandler().removeSelectionListener(this);
		((XMLAbstractDocument.XMLAbstractElement)root).getDocument().removeDocumentListener(this);
			this.pane = null;

		//Unregister ForwardDeleteAction
		this.unregisterKeyboardAction(
			KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0));
	}

	/**
	 * Only event types 0, 1 and 3 are mirrored; other types are ignored. Added elements become
	 * selected tree paths and the first is scrolled into view; removed elements are deselected.
	 */
	public void selectionUpdate(SelectionEvent se) {
		switch (se.getType()) {
			case 0 :
			case 1 :
			case 3 :
				{
					if (se.getAdded() != null) {
						TreePath [] treePaths = new TreePath[se.getAdded().length];
						for (int i = 0; i < treePaths.length; i++) {
							treePaths[i] = Utilities.ElemToTreePath(se.getAdded()[i]);
						}
						// Goes through XMLTreeSelectionModel, which merges with the current
						// selection and drops nested paths, so the result may hold fewer paths
						// than were passed.
						addSelectionPaths(treePaths);
						if (treePaths.length > 0) scrollPathToVisible(treePaths[0]);
				}

				if (se.getRemoved() != null) {
					TreePath [] treePaths = new TreePath[se.getRemoved().length];
					for (int i = 0; i < treePaths.length; i++) {
						treePaths[i] = Utilities.ElemToTreePath(se.getRemoved()[i]);
			}
					removeSelectionPaths(treePaths);
				}
				break;
		}
	}
	}


	/**
	 * Only the first change of a BetterDocumentEvent is used, and the added children are taken as
	 * contiguous from getIndex; for example, index 2 with three children gives indices 2, 3 and 4.
	 */
	public void insertUpdate(DocumentEvent e) {
		if (e instanceof XMLAbstractDocument.BetterDocumentEvent) {
			XMLAbstractDocument.BetterElementEdit ee = ((XMLAbstractDocument.BetterDocumentEvent) e).getFirstChange();
			if (ee != null) {
				TreeNode affectedNode = (TreeNode) ee.getTreePath().getLastPathComponent();
				if (ee.getChildrenAdded().length > 0) {
					int[] childIndices = new int[ee.getChildrenAdded().length];
					for (int i = 0; i < childIndices.length; i++) {
						childIndices[i] = ee.getIndex() + i;
					}
					((DefaultTreeModel) getModel()).nodesWereInserted(affectedNode, childIndices);
				}
			}
		}
	}

	/**
	 * Mirrors insertUpdate and also passes the removed child objects, which the model needs
	 * because they are no longer in the parent.
	 */
	public void removeUpdate(DocumentEvent e) {
		if (e instanceof XMLAbstractDocument.BetterDocumentEvent) {
			XMLAbstractDocument.BetterElementEdit ee = ((XMLAbstractDocument.BetterDocumentEvent) e).getFirstChange();
		    if (ee != null) {
				TreeNode affectedNode = (TreeNode) ee.getTreePath().getLastPathComponent();
				if (ee.getChildrenRemoved().length > 0) {
					int[] childIndices = new int[ee.getChildrenRemoved().length];
					for (int i = 0; i < childIndices.length; i++) {
						childIndices[i] = ee.getIndex() + i;
					}
					((DefaultTreeModel) getModel()).nodesWereRemoved(affectedNode, childIndices, ee.getChildrenRemoved());
				}
			}
		}
	}

	public void changedUpdate(DocumentEvent e) {
		//we don't handle this right now
	}



	/**
	 * The custom selection model must be set before listeners are added, so all tree selection
	 * goes through its merge logic.
	 */
	public XMLTree(TreeNode root) {
		super(root);
		this.root = root;
		setSelectionModel(new XMLTreeSelectionModel());

		//selection
		addTreeSelectionListener(new MySelectionListener());

		//Symmetric selection/scroll
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TreePath path = getPathForLocation(e.getX(), e.getY());
				if (path == null) {
					return;
				}
				XMLAbstractDocument.XMLAbstractElement el = (XMLAbstractDocument.XMLAbstractElement) path.getLastPathComponent();

				XMLDocument doc = (XMLDocument) el.getDocument();
				boolean alterableElement = false;
				// The modifier test is an exact equality, so a right click with Shift or Ctrl held
				// falls through to the scroll branch.
				if (e.getModifiers() == e.BUTTON3_MASK && e.getClickCount() == 1 && el instanceof XMLAbstractDocument.TagElement) {
					//we have right mouse button
					//test if container
					int contentType = doc.getDTD().getContentType(el.getName());
					// Content type 1 gets no popup and scrolls like a plain click; any other type
					// shows the document's insertable-element list at the click point.
					if (contentType != 1) {
						doc.getInsertableList(el).show(XMLTree.this, e.getX(), e.getY());
					} else {
						alterableElement = true;
					}
				} else {
					alterableElement = true;
				}
				if (alterableElement) {
					Shape shape = ((XMLEditorKit) pane.getEditorKit()).getViewForElement(el);
					// Null when the element has no view in the pane, and then no scroll happens.
					if (shape != null) {
						pane.scrollRectToVisible(shape.getBounds());
					}
				}
			}
		});

	}

	//Interface to the parent editorPane
	class MySelectionListener implements TreeSelectionListener {
		/**
		 * Sorts the event's paths into newly selected and deselected elements and reports each
		 * non-empty group to the pane's select handler.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			if (pane == null) {
				//not installed
				return;
			}

			TreePath[] paths = e.getPaths();
			int added = 0;
			int removed = 0;
			for (int i = 0; i < paths.length; i++) {
				if (e.isAddedPath(paths[i])) {
					added++;
				} else {
					removed++;
				}
			}
			XMLAbstractDocument.XMLAbstractElement[] selected = new XMLAbstractDocument.XMLAbstractElement[added];
			XMLAbstractDocument.XMLAbstractElement[] deselected = new XMLAbstractDocument.XMLAbstractElement[removed];
			int a = 0, r = 0;
			// a + r is always the next unread path, so one loop fills both arrays in event order;
			// for example, added A, removed B, added C gives selected [A, C] and deselected [B].
			while ((a + r) < paths.length) {
				Object[] path = paths[a + r].getPath();
				if (e.isAddedPath(paths[a + r])) {
					selected[a++] = (XMLAbstractDocument.XMLAbstractElement) path[path.length - 1];
				} else {
					deselected[r++] = (XMLAbstractDocument.XMLAbstractElement) path[path.length - 1];
				}
			}
			if (selected.length > 0) pane.getSelectHandler().addSelection(selected);

            if (deselected.length > 0) pane.getSelectHandler().removeSelection(deselected);
		}
	}



        static class ForwardDeleteAction extends AbstractAction {
                final private XMLTree tree;
                ForwardDeleteAction(XMLTree tree) {
                        super(ForwardDeleteActionName);
                        this.tree = tree;
                }
                /**
                 * Acts only when installed and the pane has an element selection. It builds a copy
                 * of the event with the pane as its source, so the editor kit's delete action sees
                 * the pane rather than the tree.
                 */
                public void actionPerformed(ActionEvent ae) {
                        if (tree.pane == null) return;
                        ElementSelectionHandler selectHandler = tree.pane.getSelectHandler();
                        if (selectHandler == null) return;

                        if (selectHandler.hasSelection()) {
                                ActionEvent forwardDeleteEvent =
                                        new ActionEvent(tree.pane,ae.getID(),ae.getActionCommand(),ae.getModifiers());
                                XMLEditorKit.DeleteNextCharOrSelectionAction forwardDeleteAction
                                        = new XMLEditorKit.DeleteNextCharOrSelectionAction();
                                forwardDeleteAction.actionPerformed(forwardDeleteEvent);
                        }
                }
        }
}
