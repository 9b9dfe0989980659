/*
 * An editor component that shows a fixed label while holding a document, a selection model and an
 * outline tree built from the document's root element. setDocument first moves the selection model
 * to the new document, then handles the tree: it drops the tree for null, builds a new one for a
 * different document and keeps the existing one for the same document. getSelectionModel and
 * getOutlineTree create their objects on first use. The setters detach or uninstall the old object
 * before attaching the new one. Most of the view operations have empty bodies.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.xmleditor.css.CssStyleResolver;
import com.zalbenix.xmleditor.ui.DocumentTree;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.tree.TreeNode;

public class TreeDocumentView extends JLabel implements EditorComponent {

    /**
     * Attached to this view while it is held; detached and dropped when the document is set to
     * null.
     */
    private DocumentTree treeRootNode;
    private Document document;
    private SelectionModel editingModel;

    public TreeDocumentView() {
        super("nothing to see here");
    }

    public void resetView() {

    }

    public void refreshStyles() {

    }

    public void setStyleSheet(CssStyleResolver document) {

    }

    protected DocumentTree createTreeRoot(TreeNode documentRoot) {
        return new DocumentTree(documentRoot);
    }

    public Document getDocument() {
        return document;
    }

    public EditorKit getEditorKit() {
        return null;
    }

    public SelectionModel getSelectionModel() {
        // lazy instantiation of the selection model
        if (editingModel == null) {
            setSelectionModel(new SelectionHandler());
        }

        return editingModel;
    }

    public JTree getOutlineTree() {
        if (treeRootNode == null) {
            if (getDocumentModel() == null) {
                return null;
            }
            // Built lazily from the current document; with no document there is no tree, and null
            // is returned.
            setTreeView(createTreeRoot((TreeNode) getDocumentModel().getDefaultRootElement()));
        }
        return treeRootNode;
    }

    public XmlDocument getDocumentModel() {
        // The document must be an XmlDocument, otherwise the cast throws ClassCastException.
        return (XmlDocument) document;
    }


    public void localeChanged(LocaleEvent loce) {
    }

    public void updateLayout() {
        // Clearing the document detaches and drops the tree and moves the selection model to null.
        setDocument(null);
    }

    public void setDocument(Document doc) {
        System.err.println("set document");
        // The old document is read before the selection model is moved over; that call also
        // creates the model the first time.
        Document oldDoc = getDocument();

        // make sure the selection model uses the new document
        getSelectionModel().replaceDocument(oldDoc, doc);

        System.err.println("doc changed done");
        if (doc == null) {
            if (treeRootNode != null) {
                treeRootNode.detach(this);
                treeRootNode = null;
            }
        } else if (doc != oldDoc) {
            System.err.println("setting tree view");
            setTreeView(createTreeRoot((TreeNode) doc.getDefaultRootElement()));
            System.err.println("setting tree view done");
        }

        document = doc;
        System.err.println("set document done");
    }

    public void setSelectionModel(SelectionModel model) {
        // A null model is ignored, so the current model stays installed.
        if (model != null) {
            if (editingModel != null) {
                editingModel.uninstall(this);
            }
            editingModel = model;
            editingModel.install(this);
        }
    }

    public void setTreeView(DocumentTree tree) {
        if (tree != null) {
            // The previous tree is detached before the new one is stored and attached, so the view
            // holds a single attached tree.
            if (treeRootNode != null) {
                treeRootNode.detach(this);
            }
            treeRootNode = tree;
            treeRootNode.attach(this);
        }
    }

    public void setNodeSelected(XmlModel.ElementNode element_node, boolean b) {

    }

    public void clearHighlight() {

    }

    public void showPopup(XmlModel.ModelElement element, Component c, int x, int y) {

    }

    public void expandTree() {

    }

    public void collapseTree() {

    }

}
