package com.zalbenix.xmleditor.model;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.HistoryManager;
import com.zalbenix.css.CssException;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.DocumentLoadException;
import com.zalbenix.text.ParseFailure;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.TaskContext;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.StyleSheetMenu;
import com.zalbenix.xmleditor.xml.ParserSelector;

import javax.swing.SwingUtilities;

/**
 * Loader thread that opens an existing document: it is parsed with its style sheet into the
 * editor's model and shown in a new editing pane. A template is opened the same way, but as a
 * new document: it keeps no location, so it is saved through Save As.
 */
public class LoadThread extends LoaderThread {

  protected TaskContext taskContext;
  protected boolean asTemplate;

  public LoadThread(XMLEditor editor, TaskContext context) {
    super(editor, "LoadThread", context, false);
    taskContext = context;
  }

  /**
   * Configures the document to be loaded.
   *
   * @param entityResolver the entity broker that reads the document and its entities
   * @param inputSource the document
   * @param stylesheetSource its style sheet, or null
   * @param autoParse true to open the document as a template, as a new document
   * @param editor the editor the document is opened in
   */
  public void configure(EntityBroker entityResolver,
                        ChosenResource inputSource,
                        ChosenResource stylesheetSource,
                        boolean autoParse,
                        XMLEditor editor) {
    setSources(entityResolver, inputSource, null, stylesheetSource);
    LoaderThread.editor = editor;
    asTemplate = autoParse;
    creatingNew = autoParse;
  }

  protected XmlDocument parseDocument(ProgressThread thread) throws ParseFailure, CancelException {
    CssStyleResolver stylesheet = loadValidStyleSheet(stylesheetSource);
    checkCancelled();

    XmlDocument document;
    try {
      document = ParserSelector.parseDocument(entityResolver, inputSource, stylesheet, null,
                                              taskContext);
    } catch (ParseFailure failure) {
      throw failure;
    } catch (DocumentLoadException e) {
      throw new ParseFailure(e.getMessage());
    }
    // without a style sheet of its own, a document is shown with the first one its xml-stylesheet
    // instructions name, as a plug-in's document is (DOMPluginOpener)
    String named = stylesheet == null ? StyleSheetMenu.getFirstStyleSheet(document) : null;
    if (named != null && (stylesheet = loadValidStyleSheet(new ChosenResource(named, "3"))) != null)
      document.changeCSS(stylesheet);

    setDocumentData(document, !asTemplate);
    return document;
  }

  /**
   * Loads the style sheet of the source; null when there is none, or when it can't be read or
   * is not valid (the document is then shown with an empty style sheet).
   */
  protected CssStyleResolver loadValidStyleSheet(ChosenResource source) {
    try {
      CssStyleResolver stylesheet = PlugInOpener.loadStyleSheet(entityResolver, source, null);
      return stylesheet != null && stylesheet.isValid() ? stylesheet : null;
    } catch (CssException ce) {
      System.err.println("Can not load styles : " + ce.toString());
      return null;
    }
  }

  /**
   * The document (with its style sheet) goes into the history and the recently used documents.
   */
  protected void afterLoad() {
    // a document read back from its local copy is shown as a recovery, once its pane is added
    if (inputSource.isRecovery()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          XMLEditor.setCurrentDocumentRecovery();
        }
      });
    }
    if (!asTemplate && !inputSource.isRecovery() && inputSource.wantsHistory()) {
      HistoryManager history = editor.getHistoryManager();
      history.addEntry(inputSource);
      if (stylesheetSource != null) {
        inputSource.setCss(stylesheetSource, history);
      }
      editor.addToRecentlyUsed(inputSource);
    }
  }
}
