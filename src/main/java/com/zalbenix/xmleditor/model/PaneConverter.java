/*
 * Switches an editing pane between the source text view, the structured editor view and a print
 * preview, replaces the pane in the editor and calls LocalCopyStore.attach from the old pane to
 * the new one. Going to source view, an XML document is serialized through a pipe and read into a
 * new source document on a second thread. Going back, the source text is reparsed. If that parse
 * fails, the errors stay on the source document and are shown, and the source pane remains. The
 * public switch methods are synchronized on the class, so only one runs at a time.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.css.CssException;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.DocumentData;
import com.zalbenix.text.DocumentWriter;
import com.zalbenix.text.ParseFailure;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.utils.BaseThread;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.actions.ActionRegistry;
import com.zalbenix.xmleditor.actions.ParserMessagesAction;
import com.zalbenix.xmleditor.print.PrintPreviewBuilder;
import com.zalbenix.xmleditor.print.PrintPreviewPane;
import com.zalbenix.xmleditor.sourceview.SourceViewDocument;
import com.zalbenix.xmleditor.sourceview.SourceViewPane;
import com.zalbenix.xmleditor.xml.ParserSelector;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.View;

/**
 * Converts between source view panes and editor view panes
 */
public class PaneConverter {

  public synchronized static void showSourceView(EditableTextComponent pane) {

    // A pane already in source view is left alone.
    if (pane instanceof SourceViewPane) {
      return;
    }

    SourceViewPane newPane = XMLEditor.getInstance().createXMLSourcePane();
    Document document = pane.getDocument();
    newPane.setEnabled(false);
    newPane.setEditable(false);

    if (document instanceof XmlDocument) {
      fillSourcePane(newPane, (XmlDocument)document);
    } else {
      // A document that is not an XmlDocument is shared with the new pane without conversion.
      newPane.setDocument(document);
    }
    newPane.getDocument().putProperty("views.decoration", "views.source");
    newPane.setEnabled(true);

    newPane.setEditable(true);
    newPane.getCaret().setVisible(true);
    newPane.getCaret().setSelectionVisible(true);

    XMLEditor.replaceEditingPane(newPane);
    LocalCopyStore.attach(pane, newPane);
    pane.initialize();
  }

  public synchronized static void showEditorView(EditableTextComponent pane) {
    if (pane instanceof XMLEditorPane) {
      return;
    }

    EditableTextComponent newPane = XMLEditor.getInstance().createXMLEditorPane();

    Document document = pane.getDocument();

    // Only a source document is reparsed; any other document moves to the new editor pane
    // unchanged.
    if (document instanceof SourceViewDocument) {
      document = parseSourceDocument((SourceViewDocument)document);
    }

    // If parsing fails, no pane is replaced and the source view stays. The parse errors are stored
    // on the source document, and the parser messages show them.
    if (document != null) {
      newPane.setDocument(document);
      XMLEditor.replaceEditingPane(newPane);
      LocalCopyStore.attach(pane, newPane);
      pane.initialize();
    } else {
      showParseErrors(pane);
    }
  }

  /**
   * Shows the parser messages of a source view whose text did not parse.
   */
  static void showParseErrors(EditableTextComponent pane) {
    if (pane.getDocument() instanceof SourceViewDocument) {
      ((ParserMessagesAction)ActionRegistry.get("showparsermessages"))
        .showMessages(((SourceViewDocument)pane.getDocument()).getErrors());
    }
  }

  /**
   * Parse a SourceViewDocument
   */
  public synchronized static XmlDocument parseSourceDocument(SourceViewDocument document) {
    // Stays null when the parse fails or is cancelled, and null tells callers the source view must
    // remain.
    XmlDocument newDocument = null;
    DocumentData documentData = document.getDocumentData();
    ChosenResource chosenResource = documentData.getChosenResource();
    String oldMethod = chosenResource.getMethod();

    try {
      SourceFile sourceFile = documentData.getSourceFile();
      EntityBroker entityResolver = documentData.getEntityResolver();
      document.setEntityResolver(entityResolver);

      if (sourceFile != null) {
        // With a known source file, the resolver's context is reset to it before parsing.
        entityResolver.resetContext(sourceFile);
      }

      // The method is changed only for this parse, and the finally block below restores the old
      // value whatever the outcome.
      chosenResource.setMethod("Morphon-Source");

      newDocument = ParserSelector.parse(entityResolver, chosenResource, document.getOptions(), null, null);

      // The parse gives no styles: the document keeps the style sheet the source was made with.
      CssStyleResolver styleSheet = null;
      try {
        styleSheet = PlugInOpener.loadStyleSheet(entityResolver, document.getCssInfo(), null);
      } catch (CssException e) {
        System.err.println("Can not load styles : " + e.toString());
      }
      if (styleSheet != null)
        newDocument.changeCSS(styleSheet);

      // The parsed document shares the source document's data; its decoration is the one the
      // view menu chooses, not the source view's.
      newDocument.setDocumentData(documentData);

      // A successful parse replaces the errors stored on the source document with its own.
      document.setErrors(newDocument.getErrors());
    } catch (ParseFailure failed) {
      // Errors are stored only if the failure carries some, and a partly built document is closed.
      if (failed.getErrors() != null) {
        document.setErrors(failed.getErrors());
      }
      if (newDocument != null) {
        newDocument.close();
        newDocument = null;
      }
    } catch (CancelException cancel) {
      // A cancelled parse also returns null and leaves the stored errors unchanged.
      newDocument = null;
    } finally {
      chosenResource.setMethod(oldMethod);
    }

    return newDocument;
  }

  public synchronized static void showPrintPreview(EditableTextComponent pane) {
    if (pane instanceof PrintPreviewPane) {
      return;
    }
    // Only panes backed by a JEditorPane can give the root view the builder needs.
    if (!(pane instanceof JEditorPane)) {
      return;
    }

    if (pane.getEditingSupport() != null) {
      pane.getEditingSupport().release();
    }

    if (pane instanceof JEditorPane && ((JEditorPane)pane).getCaret() != null) {
      ((JEditorPane)pane).getCaret().setSelectionVisible(false);
    }

    Document document = pane.getDocument();

    View rootView = null;
    // A source view has no layout to print, so its text is reparsed into a temporary editor pane.
    // The first child of that pane's UI root view becomes the builder's root view.
    if (document instanceof SourceViewDocument) {
      document = PaneConverter.parseSourceDocument((SourceViewDocument)document);
      if (document == null) {
        // the text did not parse: the source view stays, and the menu ticks it
        ((JEditorPane)pane).getCaret().setSelectionVisible(true);
        showParseErrors(pane);
        XMLEditor.setViewMenuItems(pane);
        return;
      }
      EditableTextComponent xe = XMLEditor.getInstance().createXMLEditorPane();
      xe.setDocument(document);
      rootView = ((JEditorPane)xe).getUI().getRootView((JEditorPane)xe).getView(0);
      pane.initialize();
    } else {
      rootView = ((JEditorPane)pane).getUI().getRootView((JEditorPane)pane).getView(0);
    }

    // For a source view, this marks the reparsed document, not the source one.
    document.putProperty("views.decoration", "views.print.preview");
    PrintPreviewBuilder builder = PrintPreviewBuilder.create();

    builder.setDocument(document);
    builder.setRootView(rootView);

    PrintPreviewPane printPane = builder.build();

    XMLEditor.replaceEditingPane(printPane);
    LocalCopyStore.attach(pane, printPane);
  }

  public static void fillSourcePane(
    final SourceViewPane pane, final XmlDocument document
  ) {
    try {
      // The pipe must be read on another thread while this thread writes. A single thread would
      // block once the pipe's buffer filled.
      final PipedWriter output = new PipedWriter();
      final PipedReader input = new PipedReader(output);
      final DocumentWriter serializer = document.getSerializer();
      final String systemId = document.getSystemId();
      final DocumentData documentData = document.getDocumentData();
      final ChosenResource cssInfo = document.getSourceInfo().getCSSInfo();
      final EditorKit editorKit = pane.getUI().getEditorKit(pane);
      final SourceViewDocument newDocument =
              (SourceViewDocument)editorKit.createDefaultDocument();

      newDocument.putProperty("stream", "source");
      newDocument.putProperty("views.decoration", "views.source");

      newDocument.setDocumentData(documentData);
      newDocument.setCssInfo(cssInfo);
      newDocument.setSystemId(systemId);

      // the serialized document is read back on a separate thread through the pipe
      new BaseThread("PaneConverter.serializeIntoSourcePane") {
        public void run() {
          try {
            editorKit.read(input, newDocument, 0);
            input.close();

            SourceReadHook.readCompleted();

            newDocument.setStreamed(true);

            // The pane gets the document only after the whole text has been read.
            pane.setDocument(newDocument);
          } catch (Exception e1) {
            e1.printStackTrace();
          }
        }
      }.start();

      try {
        serializer.write(document.getDocumentData(), document, output);
        output.flush();
      } finally {
        // Closing the writer ends the stream, which lets editorKit.read return on the reader
        // thread.
        output.close();
      }
    } catch (IOException e1) {
      // Serialization I/O errors are only logged.
      System.err.println(
        "Error in PaneConverter.serializeIntoSourcePane " + e1
      );
    }
  }

}
