/*
 * Runs a document load on its own low-priority thread and puts the result in the editor. run shows
 * a wait cursor and starts progress, then either parses the input through the subclass's
 * parseDocument into an editing pane, or, when the input asks to start in source view, fills a
 * source view pane. A parse failure or other exception falls back to readSourceStream, which shows
 * the raw input text in a source pane. The success path and each catch branch call finishLoad,
 * which clears the status, ends progress, notifies the listener and restores the cursor.
 * setSources must be called before run, and the editor, sources, title and creatingNew flag are
 * static, so every loader shares them.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.DocumentData;
import com.zalbenix.text.DocumentDataImpl;
import com.zalbenix.text.ParseFailure;
import com.zalbenix.text.TextModelException;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.ui.Beeper;
import com.zalbenix.ui.ProgressItem;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.BaseThread;
import com.zalbenix.utils.LoadingListener;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.xml.EntityUtils;
import com.zalbenix.xml.ParseOptions;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xml.entityresolvers.ResolvedEntity;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.actions.ActionRegistry;
import com.zalbenix.xmleditor.actions.ParserMessagesAction;
import com.zalbenix.xmleditor.sourceview.SourceViewDocument;
import com.zalbenix.xmleditor.sourceview.SourceViewPane;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.Container;
import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.CharConversionException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * Base class for loading threads
 */
public abstract class LoaderThread extends BaseThread {
  public LoaderThread(XMLEditor editorInstance,
                      String name,
                      LoadingListener monitor,
                      boolean creatingNew) {
    super(name);
    // Priority 2 is below Thread.NORM_PRIORITY (5), so the load yields to the event dispatch
    // thread.
    setPriority(2);
    editor = editorInstance;
    this.monitor = monitor;
    this.creatingNew = creatingNew;

    // Clearing the shared title and sources means a title left by an earlier load is not reused;
    // addEditingPane makes a numbered title unless setDocumentData or readSourceStream sets one
    // first.
    documentTitle = null;
    inputSource = null;
    fallbackSource = null;
    stylesheetSource = null;
  }

  protected void setSources(EntityBroker entityResolver,
                            ChosenResource inputSource,
                            ChosenResource fallbackSource,
                            ChosenResource stylesheetSource) {
    // run, readSourceStream and setDocumentData all read these fields. A null resolver makes
    // readSourceStream return false at once.
    this.entityResolver = entityResolver;
    this.inputSource = inputSource;
    this.fallbackSource = fallbackSource;
    this.stylesheetSource = stylesheetSource;
  }

  /**
   * Subclasses turn the input into a document and report to the given progress thread. A
   * ParseFailure that reaches run leads to the raw-text recovery, and a CancelException ends the
   * load without a pane.
   */
  protected abstract XmlDocument parseDocument(ProgressThread thread) throws TextModelException, CancelException;

  /**
   * Hook for subclasses, called after a successful load.
   */
  protected void afterLoad() {}

  /**
   * Gives the document its data: the resolver that reads and writes it and, for a named
   * document, the resource it is saved to, whose name becomes the title of its pane.
   */
  protected void setDocumentData(XmlDocument document, boolean named) {
    DocumentData data = new DocumentDataImpl();
    data.setEntityResolver(entityResolver);
    if (named) {
      data.setChosenResource(inputSource);
      data.setSourceFile(entityResolver.findEntityID(inputSource.getPublicID(),
                                                     inputSource.getFullSystemID(), true));
      // Stored in the shared title so that addEditingPane names the pane after the resource rather
      // than generating a new-document name.
      documentTitle = data.getTitle();
    }
    document.setDocumentData(data);
  }

  protected void showWaitCursor() {
    Container contentPane = editor.getContentPane();
    // Saved so that restoreCursor, which finishLoad calls, can put it back.
    savedCursor = contentPane.getCursor();
    contentPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  protected void restoreCursor() {
    editor.getContentPane().setCursor(savedCursor);
  }

  protected void startProgress() {
    progressThread = new ProgressThread(editor.getStatusBar().getProgressSource());
    progressThread.start();
    // Kept in a field because openEditingPane, loadAsSourceText and readSourceStream remove this
    // same item again.
    progress = new ProgressItem(Resources.getResourceString("xmleditor.readying"), 3);
    progressThread.addItem(progress);
    progressThread.removeItem(progress);
  }

  protected void updateUIState() {
    // If no document is current, the state is "nothing loaded" even when creatingNew is set.
    // Otherwise creatingNew separates a created document from a loaded one.
    if (editor.getCurrentDocument() == null) {
      editor.setUIState(XMLEditor.NODOCUMENT_LOADED_STATE);
    } else if (creatingNew) {
      editor.setUIState(XMLEditor.DOCUMENT_CREATED_STATE);
    } else {
      editor.setUIState(XMLEditor.DOCUMENT_LOADED_STATE);
    }
  }

  protected void checkCancelled() {
    // Throws only when a listener was given and reports a cancel. With no monitor, this check
    // never stops the load.
    if (monitor != null && monitor.isCancelled()) {
      throw new CancelException("user pressed cancel");
    }
  }

  protected void finishLoad() {
    editor.getStatusBar().clearStatus();
    // finish() ends the progress thread's run; stopping it as well could kill it inside the event
    // queue's lock while it takes the bar away, and leave that lock held for good
    progressThread.finish();
    if (monitor != null) {
      monitor.loadingFinished(this);
      // Dropping the listener means a second finishLoad does not notify it again. That happens
      // when readSourceStream's error path has already finished the load before run's catch branch
      // calls finishLoad.
      monitor = null;
    }
    editor.closeSplash();
    restoreCursor();
  }

  protected void showParserWarnings(final XmlDocument document) {
    // Either a list of errors or a single parsing error in the source info counts. The splash
    // closes even when the setting hides the messages.
    if ((document.getErrors() != null) || (document.getSourceInfo().getParsingError() != null)) {
      editor.closeSplash();
      XmlEditorSettings settings = XmlEditorSettings.instance();
      if (settings.getPropertyAsBoolean("show_parser_warning")) {
        // Deferred to the event dispatch thread because this method runs on the loader thread.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            ((ParserMessagesAction)ActionRegistry.get("showparsermessages")).
                    showMessages(document.getErrors());
          }
        });
      }
    }
  }

  protected void showParseError(ParseFailure failure, String failMessage) {
    // Errors that came from the parser go to the parser messages view. Any other failure beeps and
    // shows a modal dialog titled by the resource key failMessage, for example
    // xmleditor.creator.notload.
    if (failure.isParserMessage()) {
      ParserMessagesAction action =
              (ParserMessagesAction)ActionRegistry.get("showparsermessages");
      action.showMessages(failure.getErrors());
    } else {
      Beeper.beep();
      JOptionPane.showMessageDialog(editor.getFrame(), failure.toString(),
                           Resources.getResourceString(failMessage),
                           JOptionPane.ERROR_MESSAGE);
    }
  }

  protected boolean useGrammarCache() {
    XmlEditorSettings settings = XmlEditorSettings.getInstance();
    // Off unless the setting is present and true, since false is the default passed here.
    return settings.getPropertyAsBoolean("morphon.xml.grammar.caching", false);
  }


  public void run() {
    showWaitCursor();
    // The loading state is set before anything can fail, so every catch branch below must reset
    // the state.
    editor.setUIState(XMLEditor.DOCUMENT_LOADING_STATE);

    try {
      startProgress();
      LocalCopyStore.attach(inputSource, editor);

      // Source view mode tries three inputs in turn. A fallback with any ID is parsed and
      // serialized into a source pane; otherwise an input with an ID is read as raw text;
      // otherwise a source pane holds only the XML header.
      if (inputSource.wantsToStartInSourceViewMode()) {
        if (fallbackSource != null &&
            (fallbackSource.getSystemID() != null || fallbackSource.getPublicID() != null)) {
          loadFromSourceView(fallbackSource);
        } else if (inputSource.getSystemID() != null || inputSource.getPublicID() != null) {
          readSourceStream(null);
        } else {
          loadAsSourceText();
        }
      } else {
        XmlDocument document = parseDocument(progressThread);
        openEditingPane(document);
        if (document != null) {
          document.setLoadingListener(null);
        }

        showParserWarnings(document);

      }

      afterLoad();
      // afterLoad runs before finishLoad, so subclass work happens while the wait cursor and
      // listener are still in place.
      finishLoad();

    } catch (ParseFailure failure) {
      boolean uiStateSet = false;
      // The failure's errors are passed on and set on the source document. readSourceStream
      // returns true once it has set a UI state, and in that case updateUIState is skipped.
      if (recoverOnError) {
        uiStateSet = readSourceStream(failure.getErrors());
      }
      showParseError(failure, (creatingNew ? "xmleditor.creator.notcreate" : "xmleditor.creator.notload"));
      finishLoad();
      if (!uiStateSet) {
        updateUIState();
      }
    } catch (CancelException cancel) {
      // A cancel opens nothing, and the UI state falls back to whatever document is current.
      finishLoad();
      updateUIState();
    } catch (Exception exception) {
      exception.printStackTrace();
      // Try to at least show source text
      boolean uiStateSet = readSourceStream(null);
      finishLoad();
      if (!uiStateSet) {
        updateUIState();
      }
    } catch (Throwable throwable) {
      System.err.println("LoaderThread kaboom");
      // Errors go to the editor's handler, and the UI is still restored so the window does not
      // stay in the loading state.
      XMLEditor.handleError(throwable);
      System.err.println("LoaderThread cleanup");
      finishLoad();
      System.err.println("LoaderThread fixUI");
      updateUIState();
      System.err.println("LoaderThread done");
    }
  }

  protected void openEditingPane(XmlDocument document) {
    // The pane is built and given its document on the loader thread while the splits are frozen
    // and the pane disabled. The event dispatch thread then adds the pane, enables it and
    // unfreezes the splits.
    final EditableTextComponent editingPane =
            editor.createXMLEditingPane(document.getSourceInfo());

    editor.getSplitHor().freeze();
    if (editor.getInnerSplit() != null) {
      editor.getInnerSplit().freeze();
    }
    if (editor.getOuterSplit() != null) {
      editor.getOuterSplit().freeze();
    }
    editingPane.setEnabled(false);

    editingPane.setDocument(document);

    progressThread.removeItem(progress);

    // add the pane on the event dispatch thread
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          addEditingPane(editingPane);
          editingPane.revalidate();
        } catch (Throwable throwable) {
          System.err.println("LoaderThread runner kaboom");
          XMLEditor.handleError(throwable);
        }
        // These run after the catch, so a failure while adding the pane does not leave the splits
        // frozen or the pane disabled.
        editingPane.setEnabled(true);
        editor.getSplitHor().unfreeze();
        if (editor.getInnerSplit() != null) {
          editor.getInnerSplit().unfreeze();
        }
        if (editor.getOuterSplit() != null) {
          editor.getOuterSplit().unfreeze();
        }
      }
    });

    editor.updateTitle();
    progressThread.removeItem(progress);
  }

  protected void loadAsSourceText() {
    SourceViewPane pane = new SourceViewPane();
    SourceViewDocument doc = new SourceViewDocument();
    // There is no resource to read here, so the document data has no source file and the text is
    // only the header set below.
    doc.setDocumentData(createSourceDocument(entityResolver, null, inputSource));
    doc.setStreamed(true);
    pane.setDocument(doc);

    setSourceHeader(pane);

    prepareSourcePane(pane);
    setViewDecoration(pane);

    restoreEditingCursor();

    progressThread.removeItem(progress);
  }

  protected final void setSourceHeader(SourceViewPane pane) {
    // Example: a stylesheet with system ID style.css adds the line <?xml-stylesheet
    // type="text/css" href="style.css"?> after the declaration, with the href inserted as is.
    String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    if (stylesheetSource != null && stylesheetSource.getSystemID() != null) {
      String href = stylesheetSource.getSystemID();
      header += "<?xml-stylesheet type=\"text/css\" href=\"" + href + "\"?>\n";
    }
    pane.setText(header);
  }

  /**
   * Returns false when nothing can be read (no resolver, no resolved entity, or neither a
   * character nor a byte stream), and the caller then sets the UI state. Returns true once this
   * method has set a state, including after its own error handling.
   */
  protected boolean readSourceStream(ParseOptions options) {
    try {
      if (entityResolver == null) {
        return false;
      }

      String charset = "UTF-8";
      ResolvedEntity resolved = entityResolver.resolveRequest(inputSource);

      if (resolved == null) {
        return false;
      }

      Reader reader = resolved.getCharacterStream();

      if (reader == null) {
        InputStream stream = resolved.getByteStream();
        if (stream == null) {
          return false;
        }

        // The pushback buffer holds up to 1024 bytes that detectEncoding can unread, so the reader
        // below can start at the first byte.
        PushbackInputStream pushbackStream = new PushbackInputStream(stream, 1024);

        charset = EntityUtils.detectEncoding(pushbackStream);

        if (charset == null) {
          // UTF-8 is used when detection finds no encoding, as well as for character streams,
          // which need no charset.
          charset = "UTF-8";
        }

        reader = new BufferedReader(new InputStreamReader(pushbackStream, charset));
      }

      SourceFile sourceFile = resolved.getSourceFile();
      DocumentData documentData = createSourceDocument(entityResolver, sourceFile, inputSource);
      SourceViewPane pane = new SourceViewPane();
      // Set before prepareSourcePane because addEditingPane uses this title for the new pane.
      documentTitle = documentData.getTitle();

      prepareSourcePane(pane);

      try {
        pane.read(reader, "source");
        pane.setDocumentData(documentData);
      } catch (CharConversionException e) {
        System.err.println("Exception while reading for source pane: " + e);
        reader.close();

        // retry from the raw byte stream
        try {
          InputStream s = entityResolver.resolveRequest(inputSource).getByteStream();
          try {
            pane.read(s, "source");
            pane.setDocumentData(documentData);
          } finally {
            s.close();
          }
        } catch (Exception e2) {
          System.err.println("Exc2 " + e2);
        }
      } finally {
        reader.close();
      }

      setViewDecoration(pane);

      SourceViewDocument document = pane.getXMLSourceDocument();
      // Here options carries the parser errors that run passes after a ParseFailure, or null.
      document.setErrors(options);
      document.setStreamed(true);

      progressThread.removeItem(progress);

      // Recovery inputs are kept out of the history and the recently used list.
      if (!inputSource.isRecovery()) {
        XMLEditor.getInstance().getHistoryManager().addEntry(inputSource);
        editor.addToRecentlyUsed(inputSource);
      }

      restoreEditingCursor();

      editor.updateTitle();

      progressThread.removeItem(progress);

      editor.setUIState(XMLEditor.DOCUMENT_SOURCEVIEW_MODE);
      return true;
    } catch (Throwable throwable) {
      // The load is finished and a state is set here, so true is returned and the caller does not
      // update the state again.
      throwable.printStackTrace();
      finishLoad();
      updateUIState();
      return true;
    }
  }

  private void loadFromSourceView(ChosenResource sourceInput) {
    try {
      // The resolver is disabled only for this parse, and the finally block enables it again even
      // if the parse fails.
      entityResolver.setEnabled(false);
      XmlDocument document;
      try {
        document = parseDocument(progressThread);
      } finally {
        entityResolver.setEnabled(true);
      }

      SourceViewPane pane = editor.createXMLSourcePane();
      PaneConverter.fillSourcePane(pane, document);
      prepareSourcePane(pane);
      setViewDecoration(pane);
    } catch (Throwable e) {
      e.printStackTrace();
      // Any failure falls back to a source pane holding only the XML header.
      loadAsSourceText();
    }
  }

  private static void prepareSourcePane(SourceViewPane pane) {
    // The pane stays disabled while it is added and laid out. Source view mode is set here, so the
    // callers need not set it.
    pane.setEnabled(false);
    addEditingPane(pane);
    pane.revalidate();
    pane.setEnabled(true);
    pane.getCaret().setVisible(true);
    pane.getCaret().setSelectionVisible(true);
    editor.setUIState(XMLEditor.DOCUMENT_SOURCEVIEW_MODE);
  }

  protected void setViewDecoration(EditableTextComponent pane) {
    Document doc = pane.getDocument();
    if (doc != null) {
      // Marks the document for source-view decoration. The undo call runs even when the pane has
      // no document.
      doc.putProperty("views.decoration", "views.source");
    }
    pane.undo();
  }


  public static void addEditingPane(EditableTextComponent pane) {
    if (documentTitle == null) {
      // Example: with no title set, the first pane gets the newdoc resource text followed by 1,
      // and the next gets 2. The counter is static, so numbering continues across loads.
      documentTitle = Resources.getResourceString("xmleditor.creator.newdoc") +
              " " + LoaderThread.newDocCounter++;
    }
    if (creatingNew) {
      editor.addEditingPane(pane, documentTitle, true);
    } else {
      editor.addEditingPane(pane, documentTitle);
    }
  }

  public static void restoreEditingCursor() {
    // The cast assumes the current editing pane is a JComponent.
    editor.restoreCursor();
    ((JComponent)editor.getCurrentEditingPane()).setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
  }

  private DocumentData createSourceDocument(EntityBroker entityResolver,
                                            SourceFile sourceFile,
                                            ChosenResource chosenResource) {
    // sourceFile may be null, as loadAsSourceText passes it.
    DocumentData documentData = new DocumentDataImpl();
    documentData.setEntityResolver(entityResolver);
    documentData.setChosenResource(chosenResource);
    documentData.setSourceFile(sourceFile);
    return documentData;
  }

  private ProgressThread progressThread;
  private ProgressItem progress;
  private Cursor savedCursor;
  /**
   * Shared by all loaders and overwritten by each constructor.
   */
  protected static XMLEditor editor;
  protected LoadingListener monitor;
  /**
   * Static, so the most recently constructed loader decides this flag for all of them.
   */
  protected static boolean creatingNew;
  protected EntityBroker entityResolver;
  protected CssStyleResolver cssInfo;

  /**
   * Location of stylesheet to apply
   */
  protected static ChosenResource stylesheetSource;
  /**
   * Input document location
   */
  protected static ChosenResource inputSource;
  /**
   * Optional second input location, used first when starting in source view
   */
  protected static ChosenResource fallbackSource;


  /**
   * When false, a ParseFailure only shows the error and does not open the raw text.
   */
  protected boolean recoverOnError = true;

  /**
   * Null until a name is known; addEditingPane replaces null with a generated title.
   */
  protected static String documentTitle;
  /**
   * Starts at 1 and is never reset.
   */
  private static int newDocCounter = 1;
}
