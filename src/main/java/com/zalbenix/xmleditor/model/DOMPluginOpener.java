/*
 * Opens an editor document from a DOM tree that a plug-in already holds, instead of parsing a
 * stream. openDocument or openPlugIn first fills in the shared request through the superclass and
 * records the root element and its name in fields. buildDocument later reads those fields, loads
 * CSS styles and a grammar, and wraps the existing element in a PluginEditorModel. The opener must
 * therefore be set up through one of the two open methods before buildDocument is reached.
 */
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
import com.zalbenix.xml.EntityUtils;
import com.zalbenix.xml.XmlParser;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.plugin.DOMPlugInDocument;
import com.zalbenix.xmleditor.plugin.LoadingListener;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;
import com.zalbenix.xmleditor.xml.ParserSelector;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.EntityResolver;

public class DOMPluginOpener extends PluginOpenerThread  {

  /**
   * Name handed to the grammar loader in buildDocument; openDocument takes it from the plug-in
   * document, and openPlugIn takes it from the root element's node name.
   */
  private String rootElementName;
  /**
   * Root of the DOM tree that becomes the editor model; it can stay null after openDocument when
   * the plug-in document supplies neither an element nor a DOM node.
   */
  private Element documentElement;

  public DOMPluginOpener(XMLEditor editor,
                         TaskContext context) {
    super(editor, "DOMPluginOpenerThread", context, false);
  }

  public void openDocument(DOMPlugInDocument document,
                           EntityResolver entityResolver) {
    super.setDocument(document, entityResolver);
    rootElementName = document.getRootElementName();
    documentElement = document.getDocumentElement();
    // Falls back to the root of the plug-in's DOM node when no element was given directly;
    // rootElementName is not re-derived from that fallback.
    if (documentElement == null &&
        document.getDocumentNode() != null) {
      documentElement = document.getDocumentNode().getDocumentElement();
    }
  }

  /**
   * Takes the grammar from the doctype and the stylesheet from an
   * xml-stylesheet processing instruction when they are not given.
   */
  public void openPlugIn(XMLEditorPlugIn plugIn,
                         LoadingListener loadingListener,
                         Document domDocument,
                         ChosenResource inputSource,
                         ChosenResource grammarSource,
                         ChosenResource stylesheetSource,
                         EntityBroker entityResolver) {

    // Without a given grammar, builds one from the doctype's public and system ids; with no
    // doctype both ids are null.
    if (grammarSource == null) {
      DocumentType docType = domDocument.getDoctype();
      String systemId = docType != null ? docType.getSystemId() : null;
      String publicId = docType != null ? docType.getPublicId() : null;
      grammarSource = new ChosenResource(publicId,
                                                          systemId,
                                                          "1");
    }

    if (stylesheetSource == null) {
      Node currentNode = domDocument.getFirstChild();
      // Scans only the top-level children of the document, so stylesheet instructions nested
      // inside elements are never seen. The first xml-stylesheet instruction with an href and a
      // text/css type wins, and one of another type is skipped while the scan goes on: an XSL
      // instruction followed by a CSS one yields the CSS href.
      while (currentNode != null) {
        if (currentNode.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
          ProcessingInstruction pi = (ProcessingInstruction) currentNode;
          String piName = pi.getTarget();
          String piData = pi.getData();
          if (EntityUtils.isStylesheetTarget(piName)) {
            String cssHref = EntityUtils.getHref(piData);
            String linkType = EntityUtils.getType(piData);
            if (cssHref != null && "text/css".equals(linkType)) {
              stylesheetSource = new ChosenResource(cssHref,
                                                                 "3");
              break;
            }
          }
        }
        currentNode = currentNode.getNextSibling();
      }
    }
    // Needs a root element; these values replace any set earlier, so the model and the grammar
    // lookup follow the DOM actually passed in.
    documentElement = domDocument.getDocumentElement();
    rootElementName = documentElement.getNodeName();
    super.setPlugIn(plugIn,
              loadingListener,
              inputSource,
              grammarSource,
              stylesheetSource,
              entityResolver);
  }

  protected  XmlDocument buildDocument(ProgressReporter entityReader)
    throws DocumentLoadException, CancelException {
    // Styles are optional: a CssException leaves cssResolver null and the model is built without
    // styles.
    CssStyleResolver cssResolver = null;
    try {
      cssResolver = PlugInOpener.loadStyles(entityResolver,
                                                       request.stylesheetSource,
                                                       entityReader);
    } catch (CssException e) {
      System.err.println("Can not load style : "+e.toString());
      //deliberately ignored, the document is loaded without styles
    }
    ElementGrammar grammar = null;
    // The parser serves only the grammar load and the model; the document content comes from
    // documentElement, not from parsing.
    XmlParser parser = ParserSelector.createParser();
    // validation stays off while the grammar is loaded
    boolean initialValue = parserConfig.isValidating();
    parserConfig.setValidating(false);
    // A failed grammar load is fatal only when fallbackSource carries a system or public id;
    // otherwise grammar stays null and the document opens without one.
    try {
      grammar = ParserSelector.loadGrammar(request.editor,
                                                   entityResolver,
                                                   rootElementName,
                                                   request.fallbackSource,
                                                   parser,
                                                   taskContext,
                                                   getLoadingListener());
    } catch (DocumentLoadException e) {
      // If a fallback source is specified, throw the exception
      if (request.fallbackSource.getSystemID() != null ||
        request.fallbackSource.getPublicID() != null) {
        throw e;
      }
    }
    parserConfig.setValidating(initialValue);

    // Wraps the existing element together with the grammar and the styles, either of which may be
    // null, plus the shared settings and resources instances.
    XmlDocument document =
    new PluginEditorModel(documentElement, grammar, cssResolver,
                              parser, entityResolver,
                              XmlEditorSettings.getInstance(),
                              Resources.getInstance());

    // Records the input resource on the document info so the opened document keeps its origin.
    document.getDocumentInfo().setSource(request.inputSource);
    return document;
  }
}
