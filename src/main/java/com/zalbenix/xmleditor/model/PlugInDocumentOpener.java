package com.zalbenix.xmleditor.model;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.css.CssException;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.DocumentLoadException;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.ui.ProgressReporter;
import com.zalbenix.utils.TaskContext;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.XmlParser;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.plugin.LoadingListener;
import com.zalbenix.xmleditor.plugin.PlugInDocument;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;
import com.zalbenix.xmleditor.xml.ParserSelector;

import org.xml.sax.EntityResolver;

/**
 * Opener thread that creates a new document for a plug-in from a grammar: the grammar (and the
 * root element) of a plug-in document, or the grammar a plug-in names. The document gets the
 * plug-in's location, if any, to be saved to.
 */
public class PlugInDocumentOpener extends PluginOpenerThread {

  private String rootElementName;

  public PlugInDocumentOpener(XMLEditor editor, TaskContext context) {
    super(editor, "PlugInDocumentOpenerThread", context, true);
  }

  public void setDocument(PlugInDocument document, EntityResolver entityResolver) {
    super.setDocument(document, entityResolver);
    rootElementName = document.getRootElementName();
  }

  /**
   * @param grammarResults the system id of the grammar, used when no grammar source is given
   */
  public void setPlugIn(XMLEditorPlugIn plugIn,
                        LoadingListener loadingListener,
                        ChosenResource inputSource,
                        ChosenResource stylesheetSource,
                        ChosenResource grammarSource,
                        EntityBroker entityResolver,
                        String grammarResults) {
    if ((grammarSource == null || !grammarSource.isSet()) && grammarResults != null) {
      grammarSource = new ChosenResource(grammarResults, "1");
    }
    super.setPlugIn(plugIn, loadingListener, inputSource, grammarSource, stylesheetSource,
                    entityResolver);
  }

  protected XmlDocument buildDocument(ProgressReporter entityReader)
    throws DocumentLoadException, CancelException {
    CssStyleResolver cssResolver = null;
    try {
      cssResolver = PlugInOpener.loadStyles(entityResolver, request.stylesheetSource,
                                            entityReader);
    } catch (CssException e) {
      // the document is created without styles
      System.err.println("Can not load style : " + e.toString());
    }
    XmlParser parser = ParserSelector.createParser();
    ElementGrammar grammar = ParserSelector.loadGrammar(request.editor, entityResolver,
                                                        rootElementName,
                                                        request.fallbackSource, parser,
                                                        taskContext, getLoadingListener());
    checkCancelled();
    return new PluginEditorModel(grammar, cssResolver, parser, entityResolver, progressThread,
                                 XmlEditorSettings.getInstance(), Resources.getInstance());
  }
}
