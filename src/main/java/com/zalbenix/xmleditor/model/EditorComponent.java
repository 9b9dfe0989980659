/*
 * Contract for an editor view: it gives access to its Swing document, editor kit, XmlDocument
 * model, outline tree and selection model, and takes calls for styling, layout, visibility, node
 * highlighting, popups and outline expansion.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.xmleditor.css.CssStyleResolver;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

public interface EditorComponent
{
    public void resetView();

    public void refreshStyles();

    public void setStyleSheet(CssStyleResolver styles);

    /**
     * SelectionHandler attaches its document listener to whatever this returns at install and
     * detaches from it at uninstall; a null result skips both steps.
     */
    public Document getDocument();

    public EditorKit getEditorKit();

    public SelectionModel getSelectionModel();

    public JTree getOutlineTree();

    public XmlDocument getDocumentModel();

    public void localeChanged( LocaleEvent eve );

    public void updateLayout();

    public void repaint();

    public void requestFocus();

    public void revalidate();

    public void setDocument(Document doc);

    public void setSelectionModel(SelectionModel selectionModel);

    public void setVisible(boolean visible);

    public void setNodeSelected(ElementNode node, boolean selected);

    public void clearHighlight();

    public void showPopup(ModelElement node, Component context, int x, int y);

    public void expandTree();

    public void collapseTree();
}
