/*
 * Builds an XmlDocument from a plugin document's description: its root element name, doctype
 * identifiers and optional style sheet. setSources must be called first, because createDocument
 * reads both the plugin document and the entity resolver that it stores. addEditingPane then
 * places the resulting pane in the editor, wrapped in PlugInDocumentData.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.EventDispatcher;
import com.zalbenix.utils.UtilityException;
import com.zalbenix.xml.ParserOptions;
import com.zalbenix.xml.XmlImplementationFactory;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.css.CssStyleResolver;
import com.zalbenix.xmleditor.plugin.PlugInDocument;
import com.zalbenix.xmleditor.xml.EditorGrammar;
import com.zalbenix.xmleditor.xml.XmlDocumentFactory;

import org.xml.sax.EntityResolver;

/**
 * A thread for creating a document from a plugin editable format
 *
 */
public class PluginDocumentThread extends DocumentCreator 
{
  /**
   * Both fields are null until setSources fills them.
   */
  PlugInDocument plugInDocument;
  EntityResolver entityResolver;
  static final boolean DEBUG = false;
  
  public PluginDocumentThread(XMLEditor editor, EventDispatcher progress)
  {
    super(editor, "plugincreatorThread", progress);
  }
  
  /**
   * No extra work is done once the thread has started.
   */
  void afterStart()
  {
  }
  
  public void setSources(
    PlugInDocument document,
    EntityResolver entityResolver)
  {
    this.plugInDocument=document;
    this.entityResolver=entityResolver;
  }
  
  /**
   * Puts the new editing pane in the GUI.
   */
  void addEditingPane(EditorComponent pane)
  {
    XMLEditor.addEditingPane (
      pane,
      new PlugInDocumentData(plugInDocument),
      true
    );
  }
  

  /**
   * Constructs the document for the plugin document, loading its grammar
   * and, if it has one, its style sheet.
   */
  protected XmlDocument 
    createDocument(ProgressThread progressListener) 
      throws ParseErrorException, UtilityException
  {
    // One ParserOptions instance goes to both the grammar and the document, so both use the same
    // parser settings.
    ParserOptions parserOptions = XmlImplementationFactory.createParserOptions();

    EditorGrammar  editorGrammar;
    // The grammar is built from the plugin's root element name and doctype public and system IDs,
    // resolved through the stored entity resolver; the inherited cancelListener is passed along.
    editorGrammar = XmlDocumentFactory.createGrammar(editor, 
                          entityResolver,
                          plugInDocument.getRootElementName(),      
                          plugInDocument.getDoctypePublicID(),
                          plugInDocument.getDoctypeSystemID(),
                          parserOptions,
                          cancelListener);
    // This stays null when the plugin names no style sheet, and the document is then built without
    // CSS.
    CssStyleResolver cssResolver = null;

    if(plugInDocument.getStyleDocumentSystemID() != null) {
      // The style sheet is loaded through the same entity resolver, and progress is reported to
      // the caller's ProgressThread.
      cssResolver = ExternalActions.loadCss(entityResolver, plugInDocument.getStyleDocumentSystemID(), progressListener);
      
      // notify the broker about the style sheet
      if(entityResolver != null && entityResolver instanceof EntityBroker) {
        ((EntityBroker)entityResolver).onIntChanged(plugInDocument.getStyleDocumentSystemID(), 0);
      }
    }

    // The grammar, optional CSS resolver, shared options and resolver are combined into the new
    // document, which is returned to the caller.
    XmlDocument document = 
        new XmlDocument(editorGrammar, 
                        cssResolver, 
                        parserOptions, 
                        entityResolver, 
                        progressListener);
                          
    return document;
  }
  
}// class
