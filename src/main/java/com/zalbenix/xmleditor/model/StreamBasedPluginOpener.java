/*
 * Opens a plug-in document by parsing its input stream, optionally styled by CSS. openDocument or
 * openPlugIn stores the request through the superclass. buildDocument then loads the stylesheet
 * and parses the input. If the input asks for history, it is recorded in the history and in the
 * recently-used list.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.HistoryManager;
import com.zalbenix.css.CssException;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.DocumentLoadException;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.ui.ProgressReporter;
import com.zalbenix.utils.TaskContext;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.plugin.LoadingListener;
import com.zalbenix.xmleditor.plugin.StreamBasedPlugInDocument;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;
import com.zalbenix.xmleditor.xml.ParserSelector;

import org.xml.sax.EntityResolver;

public class StreamBasedPluginOpener extends PluginOpenerThread {

  public StreamBasedPluginOpener(XMLEditor editor,
                                 TaskContext context) {
    super(editor, "StreamBasedPluginOpenerThread", context, false);
  }
  
  public void openDocument(StreamBasedPlugInDocument document,
                           EntityResolver entityResolver) {
    super.setDocument(document, entityResolver);
  }

  public void openPlugIn(XMLEditorPlugIn plugIn,
                         LoadingListener loadingListener,
                         ChosenResource inputSource,
                         ChosenResource stylesheetSource,
                         EntityBroker entityResolver) {

    // The fourth argument is the grammar source, which is null for every stream plug-in request.
    super.setPlugIn(plugIn,
          loadingListener,
          inputSource,
          null,
          stylesheetSource,
          entityResolver);
  }

  protected  XmlDocument buildDocument(ProgressReporter entityReader)
    throws DocumentLoadException, CancelException {
    CssStyleResolver cssResolver = null;
    try {
      // A CssException only drops the styles: cssResolver stays null and parsing still goes ahead.
      cssResolver = PlugInOpener.loadStyles(entityResolver,
                                                       request.stylesheetSource,
                                                       entityReader);
    } catch (CssException e) {
      System.err.println("Can not load the styles : "+e.toString());
      //deliberately ignored, the document is loaded without styles
    }

    // Parsing runs before any history update, so a load that throws DocumentLoadException or
    // CancelException leaves the history untouched.
    XmlDocument document = ParserSelector.parseDocument(entityResolver,
                                                              request.inputSource,
                                                              cssResolver,
                                                              entityReader,
                                                              taskContext);
    // record the document and its stylesheet in the history if wanted
    if (request.inputSource.wantsHistory()) {
      HistoryManager hm = XMLEditor.getInstance().getHistoryManager();
      hm.addEntry(request.inputSource);
      // The input is added to the history in any case, but it is linked to a stylesheet through
      // the history manager only when one was given.
      if (request.stylesheetSource != null) {
        System.err.println("setting css to plugin xml");
        request.inputSource.setCss(request.stylesheetSource,
                                        hm);
      }
      request.editor.addToRecentlyUsed(request.inputSource);
    }
    return document;
  }
}
