package com.zalbenix.xmleditor.xml;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.DocumentLoadException;
import com.zalbenix.text.ParseFailure;
import com.zalbenix.text.ParseMessages;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.ui.ProgressReporter;
import com.zalbenix.utils.LoadingListener;
import com.zalbenix.utils.TaskContext;
import com.zalbenix.xml.DocumentObject;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.ParseOptions;
import com.zalbenix.xml.XmlParser;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.model.PluginEditorModel;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;
import com.zalbenix.xmleditor.xml.xerces2.GrammarLoader;

import java.awt.Component;

import org.xml.sax.EntityResolver;

/**
 * The editor's entry to parsing: it makes the parser objects of the loaders, loads the grammar of
 * a document through the Xerces 2 grammar loader and parses documents into the editor's model.
 */
public class ParserSelector {

  /**
   * The parser the settings choose (xmleditor.ini.parser.to.use: 2 gives parser 1, any other value
   * parser 0). Both parse with Xerces 2, the one parser the editor has.
   */
  protected static int parser = 0;

  /**
   * Chooses the parser the loaders use from now on.
   *
   * @param parserNumber 0 or 1
   */
  public static void setParser(int parserNumber) {
    parser = parserNumber;
  }

  /**
   * @return a new parser object for a document the editor creates from a grammar or parses
   */
  public static DocumentObject createDocumentObject() {
    return new DocumentObject();
  }

  /**
   * @return a new parser object for a document a plug-in hands over
   */
  public static XmlParser createParser() {
    return new XmlParser();
  }

  /**
   * Loads the grammar (DTD or XML Schema) of a document the editor creates. The grammar loader
   * asks the user for the root element when the grammar offers several and none is named.
   *
   * @param editor the parent of the root element dialog
   * @param entityResolver resolves the grammar and the entities it uses
   * @param rootElement the root element, or null
   * @param grammarSource where the grammar is; null loads none
   * @param parser collects the messages of the loading
   * @param loadingListener asked whether the loading is cancelled, may be null
   * @param useCache whether a grammar whose file changed since it was pooled is read again
   * @return the grammar, or null when there is none to load
   * @throws DocumentLoadException when the grammar has errors or lacks the root element
   * @throws CancelException when the loading is cancelled or the user declines to choose a root
   */
  public static ElementGrammar loadGrammar(Component editor, EntityResolver entityResolver,
                                           String rootElement, ChosenResource grammarSource,
                                           XmlParser parser, LoadingListener loadingListener,
                                           boolean useCache)
    throws DocumentLoadException, CancelException {
    checkCancelled(loadingListener);
    if (grammarSource == null) {
      return null;
    }
    return GrammarLoader.loadGrammar(editor, entityResolver, rootElement, grammarSource,
                                     parser.getErrorCollector(), useCache);
  }

  /**
   * Loads the grammar of a document a plug-in hands over, as the other loadGrammar does; either
   * the task or the listener can cancel it. The pooled grammars are used as they are.
   */
  public static ElementGrammar loadGrammar(Component editor, EntityResolver entityResolver,
                                           String rootElement, ChosenResource grammarSource,
                                           XmlParser parser, TaskContext taskContext,
                                           LoadingListener loadingListener)
    throws DocumentLoadException, CancelException {
    checkCancelled(taskContext);
    return loadGrammar(editor, entityResolver, rootElement, grammarSource, parser,
                       loadingListener, false);
  }

  /**
   * Parses a plug-in's stream into the editor's model, with its styles.
   *
   * @param entityResolver resolves the document, its grammar and its entities
   * @param inputSource the document
   * @param cssResolver the styles, or null
   * @param progressReporter not used by the parse itself
   * @param taskContext can cancel the parse before it starts; may be null
   * @return the model
   * @throws ParseFailure when the document is not well-formed or cannot be read; it comes with
   * the parser's messages
   * @throws CancelException when the task is cancelled before the parse
   */
  public static XmlDocument parseDocument(EntityBroker entityResolver,
                                          ChosenResource inputSource,
                                          CssStyleResolver cssResolver,
                                          ProgressReporter progressReporter,
                                          TaskContext taskContext)
    throws DocumentLoadException, CancelException {
    return build(entityResolver, inputSource, cssResolver, taskContext);
  }

  /**
   * Parses a document into the editor's model without styles, as the conversion of a source view
   * back into the editor's view does.
   *
   * @param options the options of the parse the document had before, may be null; the model's
   * parse validates against the document's DTD either way
   * @param progressReporter not used by the parse itself
   * @param taskContext can cancel the parse, may be null
   * @throws ParseFailure when the document is not well-formed or cannot be read
   */
  public static XmlDocument parse(EntityBroker entityResolver, ChosenResource inputSource,
                                  ParseOptions options, ProgressReporter progressReporter,
                                  TaskContext taskContext)
    throws ParseFailure, CancelException {
    return build(entityResolver, inputSource, null, taskContext);
  }

  /**
   * Builds the model and gives it its parser object; a parse that ended in a fatal error gives
   * no model but a ParseFailure.
   */
  protected static XmlDocument build(EntityBroker entityResolver, ChosenResource inputSource,
                                     CssStyleResolver cssResolver, TaskContext taskContext)
    throws ParseFailure, CancelException {
    checkCancelled(taskContext);
    // the loader thread tells the task when the whole load has finished, not the model
    XmlDocument document = new PluginEditorModel(entityResolver, inputSource, cssResolver, null,
                                                 null, XmlEditorSettings.getInstance(),
                                                 Resources.getInstance());
    ParseMessages errors = document.getErrors();
    if (errors != null && errors.getFatalErrorCount() > 0) {
      document.close();
      throw new ParseFailure(errors.getFatalErrors(), errors);
    }
    document.setDocumentObject(createDocumentObject());
    return document;
  }

  /**
   * Throws CancelException when the listener says the load is cancelled.
   */
  protected static void checkCancelled(LoadingListener loadingListener) {
    if (loadingListener != null && loadingListener.isCancelled()) {
      throw new CancelException("user pressed cancel");
    }
  }
}
