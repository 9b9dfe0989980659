package com.zalbenix.xmleditor.model;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.DocumentData;
import com.zalbenix.text.DocumentDataImpl;
import com.zalbenix.text.DocumentLoadException;
import com.zalbenix.text.ParseFailure;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.ui.ProgressReporter;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.TaskContext;
import com.zalbenix.xml.ParseOptions;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.plugin.LoadingListener;
import com.zalbenix.xmleditor.plugin.PlugInDocument;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;

import org.xml.sax.EntityResolver;

/**
 * Base of the loader threads that open a document for a plug-in: a plug-in document the plug-in
 * hands over (setDocument), or a document the plug-in asks for by its locations (setPlugIn). The
 * subclass builds the model (buildDocument); it is shown in a new editing pane that belongs to
 * the plug-in, and the plug-in's loading listener is told when the loading has finished.
 */
public abstract class PluginOpenerThread extends LoaderThread implements ProgressReporter {

  /**
   * What is to be opened, and for whom.
   */
  protected static class Request {
    protected XMLEditor editor;
    protected XMLEditorPlugIn plugIn;
    protected PlugInDocument document;
    protected LoadingListener loadingListener;
    /** the document */
    protected ChosenResource inputSource;
    /** its grammar */
    protected ChosenResource fallbackSource;
    /** its style sheet */
    protected ChosenResource stylesheetSource;
  }

  protected Request request = new Request();
  protected TaskContext taskContext;
  /** the options the document is parsed with */
  protected ParseOptions parserConfig = new ParseOptions();
  /** the progress of the running load */
  protected ProgressThread progressThread;

  public PluginOpenerThread(XMLEditor editor, String name, TaskContext context,
                            boolean creatingNew) {
    super(editor, name, context, creatingNew);
    taskContext = context;
    request.editor = editor;
  }

  /**
   * Opens the plug-in document: its location, grammar (doctype) and style sheet are taken from
   * it.
   */
  public void setDocument(PlugInDocument document, EntityResolver entityResolver) {
    request.document = document;
    request.plugIn = document.getPlugIn();
    request.inputSource = new ChosenResource(document.getDocumentSystemID(), "2");
    if (document.getDoctypePublicID() != null || document.getDoctypeSystemID() != null) {
      request.fallbackSource = new ChosenResource(document.getDoctypePublicID(),
                                                  document.getDoctypeSystemID(), "1");
    }
    if (document.getStyleDocumentSystemID() != null) {
      request.stylesheetSource = new ChosenResource(document.getStyleDocumentSystemID(), "3");
    }
    setSources(toBroker(entityResolver), request.inputSource, request.fallbackSource,
               request.stylesheetSource);
  }

  /**
   * Opens a document for the plug-in by its locations.
   */
  public void setPlugIn(XMLEditorPlugIn plugIn,
                        LoadingListener loadingListener,
                        ChosenResource inputSource,
                        ChosenResource grammarSource,
                        ChosenResource stylesheetSource,
                        EntityBroker entityResolver) {
    request.plugIn = plugIn;
    request.loadingListener = loadingListener;
    request.inputSource = inputSource;
    request.fallbackSource = grammarSource;
    request.stylesheetSource = stylesheetSource;
    setSources(entityResolver, inputSource, grammarSource, stylesheetSource);
  }

  /**
   * The plug-in's listener, which can cancel the loading; may be null.
   */
  protected LoadingListener getLoadingListener() {
    return request.loadingListener;
  }

  /**
   * Builds the model of the document.
   */
  protected abstract XmlDocument buildDocument(ProgressReporter entityReader)
    throws DocumentLoadException, CancelException;

  protected XmlDocument parseDocument(ProgressThread thread) throws ParseFailure, CancelException {
    progressThread = thread;
    if (request.loadingListener != null && request.loadingListener.isCancelled()) {
      throw new CancelException("cancelled by the plug-in");
    }
    XmlDocument document;
    try {
      document = buildDocument(this);
    } catch (ParseFailure failure) {
      throw failure;
    } catch (DocumentLoadException e) {
      throw new ParseFailure(e.getMessage());
    }
    DocumentData data = (request.plugIn != null) ? new XMLEditorPlugInData(request.plugIn)
                                                 : new DocumentDataImpl();
    data.setEntityResolver(entityResolver);
    if (request.inputSource != null && request.inputSource.isSet()) {
      data.setChosenResource(request.inputSource);
      data.setSourceFile(entityResolver.findEntityID(request.inputSource.getPublicID(),
                                                     request.inputSource.getFullSystemID(), true));
      documentTitle = data.getTitle();
    }
    if (request.document != null) {
      documentTitle = request.document.getDisplayableName();
    }
    document.setDocumentData(data);
    return document;
  }

  /**
   * The plug-in's listener is told too, once.
   */
  protected void finishLoad() {
    super.finishLoad();
    if (request.loadingListener != null) {
      LoadingListener listener = request.loadingListener;
      request.loadingListener = null;
      listener.loadingFinished(this);
    }
  }

  /**
   * A plug-in's own entity resolver is used when it is an entity broker; otherwise the editor's
   * broker reads the document.
   */
  protected EntityBroker toBroker(EntityResolver entityResolver) {
    if (entityResolver instanceof EntityBroker) {
      return (EntityBroker) entityResolver;
    }
    return request.editor.getLoader().createEntityResolver();
  }
}
