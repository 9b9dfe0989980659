package com.zalbenix.xmleditor.plaf.Default;

import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.share.event.XtendedMultipleEvent;
import com.zalbenix.share.plugin.XMLView;
import com.zalbenix.xmleditor.event.XmlEventListener;
import com.zalbenix.xmleditor.model.DocumentModel;
import com.zalbenix.xmleditor.model.XmlModel;
import com.zalbenix.xmleditor.model.SelectionHandler;
import com.zalbenix.xmleditor.model.SelectionModel;
import com.zalbenix.xmleditor.views.XMLBoxView;
import com.zalbenix.xmleditor.views.XMLCaret;
import com.zalbenix.xmleditor.views.ModelListenerView;
import com.zalbenix.xmleditor.views.RubberBandSelector;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.ViewFactory;

/**
 * Swing UI delegate for the XML editor pane. It requires the component to implement DocumentModel,
 * and it forwards XML model events to the first child of the root view.
 */
public class XMLEditorPaneUI extends BasicEditorPaneUI {
	/**
	 * This single listener does two jobs: it relays XML edit events to the view tree, and it moves
	 * itself between models when the document property changes.
	 */
	class UpdateHandler implements PropertyChangeListener, XmlEventListener {
		//
		// XmlEventListener methods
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
			// The handler is registered for every property change, not only "document", so the
			// instanceof checks filter out unrelated values. It detaches from the old model before
			// attaching to the new one, so it listens to only one model at a time.
			Object oldValue = e.getOldValue();
			Object newValue = e.getNewValue();

			if (oldValue != null && oldValue instanceof XmlModel)
				((XmlModel) oldValue).removeXmlEventListener(this);

			if (newValue != null && newValue instanceof XmlModel)
				((XmlModel) newValue).addXmlEventListener(this);
		}
	}

	UpdateHandler updateHandler = new UpdateHandler();

	protected Caret createCaret() {
		return new XMLCaret();
	}

	protected SelectionModel createSelectHandler() {
		return new SelectionHandler();
	}

	protected ModelListenerView createSelectionPainter() {
		return new RubberBandSelector();
	}

	public static ComponentUI createUI(JComponent c) {
		return new XMLEditorPaneUI();
	}

	public Rectangle getVisibleEditorRect() {
		return super.getVisibleEditorRect();
	}

	protected void installDefaults() {
		super.installDefaults();
		JTextComponent c = getComponent();

		// The cast throws ClassCastException if the component is not a DocumentModel. installUI
		// only rejects such components after super.installUI has already called this method.
		DocumentModel dm = (DocumentModel) c;

		// A handler or painter that the component already has is kept; defaults are only filled in
		// where they are null.
		if (dm.getSelectHandler() == null) {
			dm.setSelectHandler(this.createSelectHandler());
		}
		if (dm.getSelectionPainter() == null) {
			dm.setSelectionPainter(this.createSelectionPainter());
		}
	}

	public void installUI(JComponent c) {
		super.installUI(c);

		if (c instanceof DocumentModel) {
			// The editor is cast to JTextComponent through DocumentModel. The document is then
			// assumed to be an XmlModel, so any other Document type fails here with
			// ClassCastException.
			JTextComponent editor = (JTextComponent) (DocumentModel) c;

			editor.addPropertyChangeListener(updateHandler);

			XmlModel doc = (XmlModel) editor.getDocument();

			if (doc != null)
				doc.addXmlEventListener(updateHandler);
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

	/**
	 * The selection is painted after the normal text painting, so it draws on top. It is only
	 * painted when a selection painter is set.
	 */
	protected void paintSafely(Graphics g) {
		super.paintSafely(g);

		if (getComponent() instanceof DocumentModel) {
			DocumentModel dm = (DocumentModel) getComponent();
			ModelListenerView b = dm.getSelectionPainter();

			if (b != null)
				b.paintItems(g, getVisibleEditorRect(), dm.getSelection(),
						(XMLBoxView) getRootView(dm).getView(0));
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

		if (c instanceof DocumentModel) {
			DocumentModel dm = (DocumentModel) c;

			// The listener is removed only when a document is present, matching installUI, which
			// only adds it to a non-null document.
			if (dm.getDocument() != null)
				dm.getXmlModel().removeXmlEventListener(updateHandler);
		}
	}
}
