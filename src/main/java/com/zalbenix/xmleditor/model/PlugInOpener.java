/*
 * Starts every kind of document load for the editor. The plug-in entry points each build a fresh
 * opener for one request, whether stream-based, DOM-based or generic, give it a TaskContext whose
 * progress shows on the status bar, configure it and call its run() method directly. Requests
 * opened from a plug-in document pick their entity resolver through resolveEntityResolver, while
 * those opened from a plug-in object use createEntityResolver. Transformations and plain loads
 * instead switch the editor to its loading state and start a separate thread.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.text.DocumentOpener;
import com.zalbenix.utils.TaskContext;
import com.zalbenix.xml.catalog.CatalogRegistry;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.plugin.DOMPlugInDocument;
import com.zalbenix.xmleditor.plugin.FeatureManager;
import com.zalbenix.xmleditor.plugin.LoadingListener;
import com.zalbenix.xmleditor.plugin.PlugInDocument;
import com.zalbenix.xmleditor.plugin.StreamBasedPlugInDocument;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;

public class PlugInOpener extends DocumentOpener {
  private static int instanceCount = 0;

  //the main object where it all links to.
  protected XMLEditor editor;

  public PlugInOpener(XMLEditor editor) {
    this.editor = editor;
  }

  /**
   * Combines the editor's resources, frame, default catalog registry and settings into an
   * EntityBroker; used for every plug-in-object request and whenever a plug-in asks for the
   * internal resolver.
   */
  public EntityBroker createEntityResolver() {
    return EntityBroker.create(Resources.getInstance(),
      editor.getFrame(), 
      editor,
      CatalogRegistry.getDefault(),
      XmlEditorSettings.instance());
  }

  /**
   * A new context per request, linked to the status bar's progress bar before it is handed out.
   */
  private TaskContext createRunContext() {
    TaskContext context = new TaskContext();
    // reports the progress on the status bar
    new StatusFeedback(editor.getStatusBar().getProgressBar(), context);
    return context;
  }

  /**
   * Generic plug-in documents go through PlugInDocumentOpener with the resolver chosen by
   * resolveEntityResolver; run() is invoked directly on the calling thread rather than through
   * start().
   */
  public void openDocument(PlugInDocument document) {
    PlugInDocumentOpener pluginOpener = new PlugInDocumentOpener(editor, createRunContext());
    pluginOpener.setDocument(document,
                                    resolveEntityResolver(document));
    pluginOpener.run();
  }

  /**
   * Passes grammarResults through to the opener together with an editor entity resolver; here the
   * stylesheet argument comes before the grammar argument.
   */
  public void openPlugIn(XMLEditorPlugIn plugIn,
                         LoadingListener loadingListener,
                         ChosenResource inputSource,
                         ChosenResource stylesheetSource,
                         ChosenResource grammarSource,
                         String grammarResults) {
    PlugInDocumentOpener pluginOpener = new PlugInDocumentOpener(editor, createRunContext());
    pluginOpener.setPlugIn(plugIn,
                                    loadingListener,
                                    inputSource,
                                    stylesheetSource,
                                    grammarSource,
                                    createEntityResolver(),
                                    grammarResults);
    pluginOpener.run();
  }

  public void openDomDocument(DOMPlugInDocument document) {
    DOMPluginOpener pluginOpener = new DOMPluginOpener(editor, createRunContext());
    pluginOpener.openDocument(document,
                                        resolveEntityResolver(document));
    pluginOpener.run();
  }

  /**
   * Forwards the arguments in the grammar-then-stylesheet order that DOMPluginOpener.openPlugIn
   * expects, the reverse of the order openPlugIn in this class uses.
   */
  public void openDomPlugIn(XMLEditorPlugIn plugIn,
                            LoadingListener loadingListener,
                            Document document,
                            ChosenResource inputSource,
                            ChosenResource grammarSource,
                            ChosenResource stylesheetSource) {

    DOMPluginOpener pluginOpener = new DOMPluginOpener(editor, createRunContext());
    pluginOpener.openPlugIn(plugIn,
                                      loadingListener,
                                      document,
                                      inputSource,
                                      grammarSource,
                                      stylesheetSource,
                                      createEntityResolver());
    pluginOpener.run();
  }

  public void openStreamDocument(StreamBasedPlugInDocument document) {
    StreamBasedPluginOpener pluginOpener = new StreamBasedPluginOpener(editor, createRunContext());
    pluginOpener.openDocument(document,
                                        resolveEntityResolver(document));
    pluginOpener.run();
  }

  /**
   * Stream plug-ins take no grammar source; StreamBasedPluginOpener supplies null for it.
   */
  public void openStreamPlugIn(XMLEditorPlugIn plugIn,
                               LoadingListener loadingListener,
                               ChosenResource inputSource,
                               ChosenResource stylesheetSource) {
    StreamBasedPluginOpener pluginOpener = new StreamBasedPluginOpener(editor, createRunContext());
    pluginOpener.openPlugIn(plugIn,
                                      loadingListener,
                                      inputSource,
                                      stylesheetSource,
                                      createEntityResolver());
    pluginOpener.run();
  }


  /**
   * Sets the loading state before the DocumentLoader thread starts, and returns without waiting;
   * synchronized keeps two start calls on this opener from running their bodies at once.
   */
  public synchronized void startTransformation(ChosenResource inputSource,
                                               ChosenResource stylesheetSource,
                                               String entityResolverFeatures,
                                               ChosenResource xslParamsSource) {
    editor.setUIState(XMLEditor.DOCUMENT_LOADING_STATE);

    DocumentLoader documentLoader = new DocumentLoader(editor,
                                                                   createRunContext());
    documentLoader.loadWithSystemId(createEntityResolver(),inputSource,
                                                 stylesheetSource,
                                                 entityResolverFeatures,
                                                 xslParamsSource);
    documentLoader.start();
  }

  /**
   * Starts loading a resource in its own thread.
   *
   * @param open when true, waits until the load thread has finished
   */
  public synchronized void startLoadThread(ChosenResource inputSource,
                                           ChosenResource styleSheetSource,
                                           boolean autoParse,
                                           boolean open) {
    editor.setUIState(XMLEditor.DOCUMENT_LOADING_STATE);

    TaskContext context = createRunContext();
    LoadThread thread = new LoadThread(editor, context);
    thread.configure(createEntityResolver(),
                                inputSource,
                                styleSheetSource,
                                autoParse,
                                editor);
    // Registers the thread with its TaskContext before the thread is started.
    context.setThread(thread);

    thread.start();
    // With open true the join runs while this opener's monitor is held, so other synchronized
    // start calls on it wait until the load ends; an interrupt just ends the wait.
    if (open) {
      try {
        thread.join();
      } catch (InterruptedException e) {
        // stop waiting and go on
      }
    }
  }

  // each plugin can ask for a specific entityresolver
  protected EntityResolver resolveEntityResolver(PlugInDocument document) {
    EntityResolver entityResolver = null;

    // either the plugin's own entity resolver or the one internal
    // of the xmleditor is used,
    // refer to feature/use-internal-entityresolver for this option
    try {
      // A feature manager that recognizes the internal-resolver feature and reports true gives an
      // editor EntityBroker. Reporting false, not recognizing the feature, or having no manager
      // gives the document's own resolver.
      FeatureManager featureManager
          = editor.getPlugInManager().getFeatureManager(document.getPlugIn());

      String FEATURE_DONT_USE_ENTITYRESOLVER = "http://morphon.com/xmleditor/features/use-internal-entityresolver";
      if (featureManager != null
          && featureManager.isFeatureRecognized(FEATURE_DONT_USE_ENTITYRESOLVER)) {

        boolean useinternal = featureManager.getFeature(FEATURE_DONT_USE_ENTITYRESOLVER);
        if (useinternal) {
          entityResolver = createEntityResolver();
        } else  {
          entityResolver = document.getEntityResolver();
        }
      } else {
        entityResolver = document.getEntityResolver();
      }

    } catch (Exception e) {
      // Any failure while asking the plug-in manager falls back to the document's own resolver
      // after the error is printed.
      System.err.println(e);
      entityResolver = document.getEntityResolver();
    }
    return entityResolver;
  }
}
