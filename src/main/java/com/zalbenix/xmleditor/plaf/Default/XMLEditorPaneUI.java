package com.zalbenix.xmleditor.plaf.Default;

import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.share.event.XtendedMultipleEvent;
import com.zalbenix.share.plugin.XMLView;
import com.zalbenix.text.XMLEditingPane;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.ViewFactory;

/**
 * Swing UI delegate for the XML editor pane. It requires the component to be an XMLEditingPane,
 * and it forwards XML model events to the first child of the root view.
 */
public class XMLEditorPaneUI extends BasicEditorPaneUI {
	/**
	 * This listener relays XML edit events to the view tree; the text model's own changes reach
	 * the views as document events.
	 */
	class UpdateHandler implements PropertyChangeListener {
		//
		// XML edit events
		//
		public void attributesChangedUpdate(XMLDocumentEvent e) {
			// The root view's first child is cast to XMLView. The view factory must therefore
			// create an XMLView for the default root element, or this cast fails.
			Rectangle availableSize = getVisibleEditorRect();

			((XMLView) getRootView(null).getView(0)).attributesChangedUpdate(e,
					availableSize, getRootView(null).getViewFactory());
		}

		public void contentChangedUpdate(XMLDocumentEvent e) {
			Rectangle availableSize = getVisibleEditorRect();

			((XMLView) getRootView(null).getView(0)).contentChangedUpdate(e,
					availableSize, getRootView(null).getViewFactory());
		}

		public void editUpdate(XtendedMultipleEvent e) {
			Rectangle availableSize = getVisibleEditorRect();

			((XMLView) getRootView(null).getView(0)).editUpdate(e,
					availableSize, getRootView(null).getViewFactory());
		}

		//
		// PropertyChangeListener methods
		//
		public void propertyChange(PropertyChangeEvent e) {
			// The text model tells the views through the document events; the pane hands
			// structural edits on with editUpdate.
		}
	}

	UpdateHandler updateHandler = new UpdateHandler();

	/**
	 * Makes sure the keymap of this UI exists (the default keymap's bindings) and returns it.
	 */
	public static Keymap getKeymap() {
		Keymap map = JTextComponent.getKeymap("XMLEditorPaneUI");
		if (map == null)
			map = JTextComponent.addKeymap("XMLEditorPaneUI",
					JTextComponent.getKeymap(JTextComponent.DEFAULT_KEYMAP));
		return map;
	}

	public static ComponentUI createUI(JComponent c) {
		return new XMLEditorPaneUI();
	}

	public Rectangle getVisibleEditorRect() {
		return super.getVisibleEditorRect();
	}

	public void installUI(JComponent c) {
		super.installUI(c);

		if (c instanceof XMLEditingPane) {
			JTextComponent editor = (JTextComponent) c;

			editor.addPropertyChangeListener(updateHandler);
		} else {
			throw new Error("XMLEditorPaneUI needs XMLEditorPane");
		}
	}

	/**
	 * This rebuilds the whole view tree from the document's default root element, using the
	 * factory of the current root view. A null document leaves the pane with no view.
	 */
	protected void modelChanged() {
		JTextComponent comp = getComponent();
		ViewFactory f = getRootView(comp).getViewFactory();
		Document doc = comp.getDocument();

		if (doc != null) {
			setView(f.create(doc.getDefaultRootElement()));
		} else {
			setView(null);
		}
	}

	public void setNoView() {
		setView(null);
	}

	public void uninstallUI(JComponent c) {
		try {
		// If the superclass teardown throws NullPointerException, the pieces are uninstalled one
		// by one instead. Either way, the XML listeners below are still removed.
		super.uninstallUI(c);
		} catch (NullPointerException npe) {
			// Fall back to uninstalling the parts one by one
			setNoView();
			uninstallDefaults();
			uninstallKeyboardActions();
			uninstallListeners();
		}

		c.removePropertyChangeListener(updateHandler);
	}
}
