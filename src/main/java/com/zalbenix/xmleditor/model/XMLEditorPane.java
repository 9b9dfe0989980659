package com.zalbenix.xmleditor.model;

import com.zalbenix.share.event.CancelException;
import com.zalbenix.share.event.XMLElementChange;
import com.zalbenix.share.event.XtendedMultipleEvent;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.TextNode;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.XmlElement;
import com.zalbenix.text.spellingchecker.SpellingChecker;
import com.zalbenix.text.tree.FoldableTree;
import com.zalbenix.text.views.FoldChildView;
import com.zalbenix.ui.ClassNames;
import com.zalbenix.ui.PopupMouseAdapter;
import com.zalbenix.ui.WarningCheckDialog;
import com.zalbenix.utils.BaseThread;
import com.zalbenix.xml.DocumentObject;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.actions.ActionRegistry;
import com.zalbenix.xmleditor.dialogs.DialogDirector;
import com.zalbenix.xmleditor.model.actions.ActionStateBroadcaster;
import com.zalbenix.xmleditor.model.actions.EditorActions;
import com.zalbenix.xmleditor.plaf.Default.XMLEditorPaneUI;
import com.zalbenix.xmleditor.utils.EditorSearch;

import gnu.regexp.REMatch;

import java.awt.Event;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.tree.TreeNode;

/**
 * Editor pane that displays XML elements and text, reacts to mouse events
 * and provides a tree view of the document.
 */
public class XMLEditorPane extends XMLEditingPane 
	implements EditableTextComponent, LocalCopyStore.DocumentSaveListener {
	/**
	 * The keymap name is the one the editor's UI makes at start (the short name of
	 * XMLEditorPaneUI), so subclasses share it unless they replace the field.
	 */
	public static String DEFAULT_KEYMAP = 
		ClassNames.getShortName(XMLEditorPaneUI.class);
	/** <code>sharedXMLEditorKit</code>
	 * editor kit shared by all panes */
	public static XMLPaneEditorKit sharedXMLEditorKit = new XMLPaneEditorKit();
	
	/** <code>popuplistener</code>
	 * handles the popup menu activations */
	protected PopupMouseAdapter popuplistener = new MyPopupListener();
	/** <code>dialogDirector</code>
	 * makes the correct dialog given an xml element, or decides to show the
	 * formatted view */
	protected DialogDirector dialogDirector;
	
	/*
	 * Loads the keymap, registers the UI delegate and the editor kit for XML content. */
	static {
		// The returned keymap is discarded; the call only makes sure the keymap exists before any
		// pane installs its UI.
		XMLEditorPaneUI.getKeymap();
		// This key must equal the value returned by getUIClassID, or UIManager finds no delegate
		// for this pane.
		UIManager.put("XMLEditorPaneUI","com.zalbenix.xmleditor.plaf.Default.XMLEditorPaneUI");
		// Panes created through the "text/xml" content type get the kit by this class name, while
		// this pane always uses sharedXMLEditorKit from createDefaultEditorKit.
		JEditorPane.registerEditorKitForContentType("text/xml","com.zalbenix.xmleditor.model.XMLEditorKit");
	}
	public XMLEditorPane(Frame parent, PropertiesSource pc, ResourcesSource rb, DialogDirector dd) {
		super(parent, pc, rb);
		
		dialogDirector = dd;
		addMouseListener(popuplistener);
		XMLEditor.getInstance();
		XMLEditor.addLAFActionListener(this);
		EditorActions.getInstance().attach(this);
			// Registered here and removed in initialize, so documentWillBeSaved is called for
			// saves of every open document while the pane is alive.
			LocalCopyStore.addDocumentSaveListener(this);
	}

	/**
	 * @return a definition of a clipboardlistener to be used with this class.
	 */
	public com.zalbenix.utils.ClipboardSupport.ClipboardListener getClipboardListener() {
		return ActionStateBroadcaster.getInstance();
	}

	/**
	 * registers ctrl + F1 to make a help box with info about the element at
	 * the caret */
	protected void handleToolTipManager() {
		super.handleToolTipManager();
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F1, Event.CTRL_MASK);
		registerKeyboardAction(ActionRegistry.getAction("informelemaction"), ks, WHEN_FOCUSED);
	}

	/**
	 * @return the java class that handles this ui representation of XMLEditorPane
	 */
	public String getUIClassID() {
		return "XMLEditorPaneUI";
	}

	/**
	 * returns the editor kit, which is shared between editors 
	 * @return the shared EditorKit object
	 * @see #sharedXMLEditorKit
	 */
	protected javax.swing.text.EditorKit createDefaultEditorKit() {
		return sharedXMLEditorKit;
	}

	/**
	 * @return a folding tree containing the current model
	 */
	protected FoldableTree createTree(TreeNode root) {
		return new com.zalbenix.xmleditor.tree.FoldingXMLTree(root, getPropertiesSource(), getResourcesSource());
	}

	/**
	 *  Makes this pane the current one for the dialog director and updates the menus. */
	public void undo() {
		// The pane becomes active before updateForPane runs, so the director updates for this pane
		// and not the previous one.
		dialogDirector.setActivePane(this);
		dialogDirector.updateForPane(this);
		super.prepareForSwitchIn();
		// take care that the correct stylesheets are taken into account
		XMLEditor.takeCareOfStyleSheetMenu(getXmlModel());
		XMLEditor.setViewMenuItems(this);
		// while automatic checking is on, the misspelt words of the document are marked
		if (properties.getPropertyAsBoolean("spellchecker.enabled"))
			SpellingChecker.getChecker(this, properties).start();
	}

	/**
	 * updates the spellchecker menu before handling the change
	 * @param pae            the property change
	 */
	public void propertyChange(PropertyChangeEvent pae) {
		XMLEditor.setSelectedSpellCheckerMenu(properties.getPropertyAsBoolean("spellchecker.enabled"));
		super.propertyChange(pae);
	}

	/**
	 * tells the dialog director that it can forget about this window and resets the stylesheet menu
	 */
	public void redo() {
		// The check is needed because initialize sets dialogDirector to null, and this method can
		// still be reached afterwards.
		if (dialogDirector != null)
			dialogDirector.forgetPane(this);
		super.prepareForSwitchOut();
		XMLEditor.resetAndDisableStyleSheetMenu();
	}

	/**
	 * @return the DocumentObject associated with the model or null 
	 */
	public DocumentObject getXmlDocument() {
		XmlDocument dp = getXmlModel();
		if (dp != null)
			return dp.getDocumentObject();
		else 
			return null;
	}
	/** replaces the document and rebuilds the tree view */
	public void setDocument(final Document f) {
		XmlDocument fp = getXmlModel();
		// The cast means only an XmlDocument or null may be passed; any other Document throws
		// ClassCastException here.
		XmlDocument dp = (XmlDocument) f;
		// Setting the same document again returns early, so the tree view is not rebuilt.
		if (fp == dp)
			return;
		// The tree is built from the new document's root before super.setDocument replaces the
		// model; null removes the tree view.
		if (f != null) 
			setTreeView(createTree((TreeNode) dp.getDefaultRootElement()));
		else
			setTreeView(null);
		super.setDocument((Document) dp);
	}
	/** redirects a paste to the replace selection method, after it has been
	 * retrieved from the clipboard.
	 */
	public void pasteXSelection() {
		Runnable r = new Runnable() {
			public void run() {
				// The clipboard is read off the event thread, and the replacement goes back to it
				// through invokeLater. When the clipboard yields null, nothing is pasted.
				final String pasting = ActionStateBroadcaster.getInstance().getClipboardText();
				if ((pasting != null)) {
					Runnable r = new Runnable() {
						public void run() {replaceSelection(pasting);}
					};
					SwingUtilities.invokeLater(r);
				}
			}
		};
		new BaseThread(r,"XMLEditor.XMLEditorPane.pasteXSelection").start();
	}

	/**
	 * releases the tree, the listeners and the references held by this pane
	 */
	public void initialize() {
		// This tears the pane down. Afterwards dialogDirector and popuplistener are null, so
		// updateForElement, handleMultipleEvent and the mouse handlers must not run again.
		super.prepareToDie();
		if (tree != null) {
			tree.detach(this);
			tree = null;
		}
		XMLEditor.getInstance().removeLAFActionListener(this);
		removeMouseListener(popuplistener);
			LocalCopyStore.removeDocumentSaveListener(this);
		// remove circular references
		popuplistener = null;
		dialogDirector = null;
	}

	public void updateForElement() {
		dialogDirector.updateForPane(this);
	}
	/** Passes the edit on and replaces the dialog of every element
	 * that was replaced by exactly one other element.
	 * @param e
	 */
	public void handleMultipleEvent(XtendedMultipleEvent e) {
		// The edit is passed on first. Dialogs are then replaced only for changes that swap one
		// child for one child; 2 removed and 2 added, or 0 and 0, are skipped.
		super.editUpdate(e);
		Element2[] roots = (Element2[])e.getRoots();
		for(int j=0;j<roots.length;j++) {
			XMLElementChange[] xec = e.getChanges(roots[j]);
			for(int i=0;i<xec.length;i++) {
				DocumentEvent.ElementChange ec = xec[i];
				if (ec.getChildrenAdded().length == ec.getChildrenRemoved().length)
					if (ec.getChildrenAdded().length == 1) {
						dialogDirector.replaceDialog((Element2) ec.getChildrenAdded()[0]);
					}
			}
		}
	}

	/** finds the text and selects it.
	 */
	public int findText(final String find, final int offset, final int direction, final boolean sc) {
		return EditorSearch.findTextAndSelect(this, find, offset, direction, sc);
	}

	public REMatch findRegex(String find, int offset, gnu.regexp.RESyntax syntax, boolean sc) {
		return EditorSearch.findRegexAndSelect(this, find, offset, syntax, sc);
	}
	public Element2 findNextNode(String find, Element2 current, int offset, boolean sc) {
		// With no current element, the search starts at the root element.
		if (current==null)
			current = getRootElement();
		return EditorSearch.findElementWithAttributeAndSelect(this, find, current, offset, sc);
	}

	public Element2 findPreviousNode(String find, Element2 current, int offset, boolean sc) {
		if (current==null)
			current = getRootElement();
		return EditorSearch.findElementWithAttributeValueAndSelect(this, find, current, offset, sc);
	}
	public Element2 findNodeByName(String name, Element2 current, int offset, boolean backward) 
	{
		if (current==null)
			current = getRootElement();
		return EditorSearch.findElementByNameAndSelect(this, name, current, offset, backward);
	}

	/** every offset counts as being in markup
	 */
	public boolean isOffsetInMarkup(int pos) {
		// Always true, whatever the offset.
		return true;
	}
	/** closes the current document as well */
	public void autodestruct() {
		super.autodestruct();
		XMLEditor.getInstance().closeCurrentDocument(true);
	}
	public void documentWillBeSaved(Document doc)	throws CancelException
	{
		Document me = getXmlModel();
		// Every registered pane receives every save, so each acts only on its own model.
		if (doc==me) {
			String showDialogProperty = "show.invalidlocations.warning";
			if (properties.getPropertyAsBoolean(showDialogProperty)) {
				// The warning appears only when the property is on and at least one invalid
				// location exists. Declining it throws CancelException, which aborts the save.
				if (getXmlModel().getInvalidLocations().size()>0) {
					WarningCheckDialog warningDialog = new WarningCheckDialog(XMLEditor.getInstance().getFrame(),
					    resources.getResourceAsString("xmleditor.saveaction.warning.message"),			    resources.getResourceAsString("xmleditor.saveaction.check.message"),
						resources.getResourceAsString("xmleditor.saveaction.warning.title"),
						properties, resources, showDialogProperty, WarningCheckDialog.DEFAULT_TYPE);
						warningDialog.show();
						if (!warningDialog.isAccepted()) {
							throw new CancelException(
								resources.getResourceAsString("xmleditor.saveaction.check.message"));
						}
				}
			}
		}
	}

	/** handles popups, fold clicks and click actions of the mouse */
	protected class MyPopupListener extends PopupMouseAdapter {

		protected void showPopup(final MouseEvent e) {
		    final Point location = e.getPoint();
			// The element is resolved from the click point now, before the popup work is deferred
			// to the event thread.
			final Element2 element = getElementAtPoint(location);
		    Runnable doit = new Runnable() {
		        public void run() {
					Caret caret = getCaret(); 
					int dot = caret.getDot();
					int mark = caret.getMark();
					int min = Math.min(dot, mark);
					int max = Math.max(dot, mark);
		            // only make a caret when there is no selection
					if (dot == mark)
		                if (element instanceof TextNode) {
		                    int offset = viewToModel(location);
		                    setCaretPosition(offset);
		                } else
							setSelectedElements(new Element2[] {element});
		            dialogDirector.showPopupMenu(element, XMLEditorPane.this, location.x,
		                    location.y);
		        }
		    };
            SwingUtilities.invokeLater(doit);
		}
	    /**
	     * Handles a fold click */
		protected void handleFoldClick(MouseEvent e) {
			com.zalbenix.text.views.ViewLocator root = (com.zalbenix.text.views.ViewLocator) getRootView();
			Rectangle paintRectangle = getPaintRectangle();
			View view = root.getViewAtPoint(e.getPoint(), paintRectangle);
			Element2 element = null;
			if (view != null)
				element = (Element2) view.getElement();
			// Only fold children that have a fold parent, and folded arrow views, react. A click
			// on the expansion sign toggles the fold, and a click elsewhere selects the element.
			if (view instanceof FoldChildView && ((FoldChildView) view).getFoldParent() != null) {
				if (((FoldChildView) view).intersectsExpansionSign(paintRectangle, e.getPoint()))
					foldElement(element);
				else
					selectElement(element);
			} else if (view instanceof com.zalbenix.text.views.ArrowStyle && ((com.zalbenix.text.views.ArrowStyle) view).isFolded()) {
				if (((com.zalbenix.text.views.ArrowStyle) view).intersectsExpansionSign(paintRectangle, e.getPoint()))
					foldElement(element);
				else
					selectElement(element);

			} else if (element instanceof TextElement && element.getChildCount() == 0) {
				// a click on an empty element (on its tags) puts the caret in it: what is typed
				// next becomes its text
				selectElement(element);
			}
		}
		void foldElement(final Element element) {
			Runnable foldit = new Runnable() {
				public void run() {
					com.zalbenix.text.event.TextEvent foldit =
					    new com.zalbenix.text.event.TextEvent(element, com.zalbenix.text.event.TextEvent.FoldingOption.TOGGLE);
					processFoldingEvent(foldit);
				}
			};
			// The toggle runs later on the event thread, after the current mouse handling
			// finishes.
			SwingUtilities.invokeLater(foldit);
		}
	    /**
	     * edits the attributes of, chooses, or folds the element under the click */
        protected void handleClickAction(final MouseEvent e) {
			Point pt = e.getPoint();
			View view = getViewAtPoint(e.getPoint());
			Element2 element = null;
			if (view != null)
				element = (Element2) view.getElement();
			final int EDIT = 1;
			final int CHOOSE = 2;
			final int FOLD = 3;

			int choice = 0;
			// Folding takes precedence over editing or choosing. For a fold child, the view
			// becomes its fold parent, so the parent's element is toggled.
			if (view instanceof com.zalbenix.text.views.ArrowStyle && ((com.zalbenix.text.views.ArrowStyle) view).isFolded()) {
				choice = FOLD;

			} else if (view instanceof FoldChildView && ((FoldChildView) view).getFoldParent() != null) {
				choice = FOLD;
				view = ((FoldChildView) view).getFoldParent();
			}
			if (choice == 0) {
				if (element instanceof TextElement && getXmlModel().getGrammar().hasAttributes((TextElement)element))
					choice = EDIT;
				else if (element != null && element.getNodeKind() == Element2.PROCESSING_INSTRUCTION)
					choice = CHOOSE;
			}
			final int action = choice;
			final Element2 clicked = element;
			final View clickedView = view;
			// The event is consumed only when an action was chosen; other clicks stay visible to
			// later handlers.
			if (action > 0) {
				e.consume();
				Runnable whattodo = new Runnable() {
					public void run() {
						switch (action) {
							case EDIT :
								// Attributes are edited only when the display configuration is
								// below 2, but focus is requested in every case.
								if (getPropertiesSource().getPropertyAsInt("xmleditor.display.configuration") <2)
									dialogDirector.editAttributes((TextElement)clicked, false);
								requestFocus();
								break;
							case CHOOSE :
								dialogDirector.chooseElement((XmlElement)clicked);
								break;
							case FOLD :
								com.zalbenix.text.event.TextEvent foldit =
								    new com.zalbenix.text.event.TextEvent(clickedView.getElement(), com.zalbenix.text.event.TextEvent.FoldingOption.TOGGLE);
								processFoldingEvent(foldit);
								break;
						}
					}
				};
				SwingUtilities.invokeLater(whattodo);
			}
        }
	}
}
