/*
 * Adapts the shared CSS editor to run beside the XML editor, or on its own when started through
 * main. A lazily created singleton is either standalone or bound to the running XMLEditor. load
 * puts a style resolver into a tab, reusing an already open tab for the same source. updateStyle
 * builds a fresh resolver from the outermost style sheet of the current CSS document and hands it
 * to the XML editor's current document. The owner constructor registers for locale and
 * look-and-feel changes, and unRegister removes those listeners again.
 */
package com.zalbenix.xmleditor;

import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.css.CssException;
import com.zalbenix.csseditor.model.CSSDocument;
import com.zalbenix.csseditor.utils.BrokerOpenerThread;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.csseditor.CSSEditorFrame;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.utils.PluginViews;
import com.zalbenix.utils.FileToUrl;
import com.zalbenix.utils.SPPluginViews;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xmleditor.model.DocumentManager;

import javax.swing.JOptionPane;

public class CSSEditor extends com.zalbenix.csseditor.CSSEditor {
  /**
   * Set only by the owner constructor and null after the other two; updateStyle reads it directly,
   * so it relies on an editor built with an owner.
   */
  private XMLEditor xmlEditor;
  /**
   * When true, each entry point traces its call to standard error.
   */
  private static boolean debug;

  public static boolean isInstanciated() {
    return editor != null;
  }

  public static com.zalbenix.csseditor.CSSEditor getInstance() {
    if (debug) {
      System.err.println("CSS Editor getInstance() from xml package");
    }
    // Created on first call: bound to the running XMLEditor unless the standalone flag is set, in
    // which case the plain constructor is used.
    if (editor == null) {
      if (!standalone) {
        editor = new CSSEditor(XMLEditor.getInstance());
      } else {
        editor = new CSSEditor();
      }
    }
    return editor;
  }

  public static void main(String[] args) {
    if (debug) {
      System.err.println("CSS Editor main() from xml package");
    }
    // The flag and the instance are both set before bigInit, so a later getInstance call returns
    // this instance instead of building one bound to an XML editor.
    standalone = true;
    editor = new CSSEditor();
    bigInit(args, new CSSEditorFrame());
  }

  public CSSEditor() {
  }

  public CSSEditor(boolean isStandalone, PluginViews pluginViews, SPPluginViews spPluginViews) {
    if (debug) {
      System.err.println("CSSEditor constructor with argument standalone=" + isStandalone
                         + " pluginViews=" + pluginViews + " sppluginViews=" + spPluginViews + " from xml package");
    }
    CSSEditorFrame frame = new CSSEditorFrame();
    installMacOSProperties();
    loadResources();
    // The container is assigned before init, and the frame is made visible only after init and
    // setLocation have run.
    container = frame;
    init(isStandalone, pluginViews, spPluginViews);
    setLocation();
    show();
    getFrame().setVisible(true);
  }

  public CSSEditor(XMLEditor owner) {
    if (debug) {
      System.err.println("CSSEditor constructor with argument owner=" + owner + " from xml package");
    }
    container = new CSSEditorFrame();
    installMacOSProperties();
    loadResources();
    // init receives the owner's plugin views, so both editors share them.
    init(false, owner.getPluginViews(), owner.getSPPluginViews());
    xmlEditor = owner;
    XMLEditor.addLocaleChangeListener(this);
    XMLEditor.addLAFActionListener(this);
    super.afterLAFAction();
    setLocation();
    show();
    getFrame().setVisible(true);
  }

  /**
   * Adds a document wrapping the resolver, then either keeps it in a new pane or drops it in
   * favour of an already open tab with the same source.
   */
  public void load(CssStyleResolver styleResolver, ElementGrammar grammar) {
    if (debug)
      System.err.println("CSS Editor load() from xml package " + styleResolver);
    addCSSDocument(new CSSDocument(styleResolver));
    int i;
    // The tab count before the new pane is created becomes the index of the new document; with 2
    // tabs open, i and j are both 2.
    int j = i = getTabbedPane().getTabCount();
    setCurrentDocumentNumber(j);
    if (grammar != null)
      setXMLGrammar(grammar);
    if (styleResolver.getSystemID() != null) {
      j = BrokerOpenerThread.findDocumentNumber(styleResolver.getSystemID());
      // Not open yet: the source is recorded under index i and a pane named after its file is
      // created. Already open at j: the document just added at i is removed and tab j is selected
      // instead.
      if (j == -1) {
        BrokerOpenerThread.openDocuments.put(styleResolver.getSystemID(), new Integer(i));
        createPane(FileToUrl.getFileName(styleResolver.getSystemID()));
      } else {
        removeCSSDocumentAt(i);
        setCurrentDocumentNumber(j);
        getTabbedPane().selectTab(j);
      }
      setUIState(DOCUMENT_LOADED_STATE);
      getCSSDocument().setDocumentState(DOCUMENT_LOADED_STATE);
    } else {
      // Untitled documents are looked up by the localized new-file name, and they are not recorded
      // in openDocuments.
      j = BrokerOpenerThread.findDocumentNumber(Resources.getResourceString("NEW_FILE"));
      if (j == -1) {
        createPane(Resources.getResourceString("NEW_FILE"));
      } else {
        removeCSSDocumentAt(i);
        setCurrentDocumentNumber(j);
        getTabbedPane().selectTab(j);
      }
      setUIState(DOCUMENT_CREATED_STATE);
      getCSSDocument().setDocumentState(DOCUMENT_CREATED_STATE);
    }
    getTabbedPane().selectTab(getCurrentDocumentNumber());
    getRulesTree().requestFocus();
    initRuleList();
    selectFirstPanel();
    updateTitle();
  }

  public void updateStyle() {
    // The XML document's modified flag is captured before the style change. It is written back on
    // success and on a CssException, and the DocumentManager mark follows it, so applying a style
    // sheet leaves that state as it was.
    boolean currentDocumentModified = xmlEditor.getCurrentEditorPanel().isCurrentDocumentModified();
    getCSS().isModified();
    CssStyleResolver cssStyleResolver;
    if (debug) {
      System.err.println("CSS Editor updateSyle() from xml package");
    }
    try {
      if (xmlEditor.getCurrentDocument() != null) {
        cssStyleResolver = xmlEditor.getCurrentDocument().getStyleResolver();
        if (cssStyleResolver != null) {
          // The resolver being replaced is cleaned up before the new one is installed.
          cssStyleResolver.cleanupForXMLDocument();
        }
      }
      xmlEditor.changeStyle(new CssStyleResolver(getRealCSS()));
      xmlEditor.getCurrentEditorPanel().getCurrentDocumentData().setModified(currentDocumentModified);
      if (currentDocumentModified) {
        DocumentManager.markModified();
      } else {
        DocumentManager.markUnmodified();
      }
      xmlEditor.updateTitle();
      updateTitle();
    } catch (CssException ex) {
      xmlEditor.getCurrentEditorPanel().getCurrentDocumentData().setModified(currentDocumentModified);
      JOptionPane.showMessageDialog(getInstance(), ex.getMessage(),
                                    Resources.getResourceString("csseditor.apply.warning.title"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  public void unRegister() {
    if (debug) {
      System.err.println("CSS Editor unRegister() from xml package");
    }
    XMLEditor.removeLocaleChangeListener(this);
    XMLEditor.removeLAFActionListener(this);
  }

  public void setLocale() {
  }

  public CSSStyleSheet2 getRealCSS() {
    if (debug) {
      System.err.println("CSS Editor getRealCSS() from xml package");
    }
    CSSStyleSheet2 styleSheet;
    // The modified flag is read from the sheet of the current document before the loop moves
    // outward. The warning therefore appears only when that nested sheet has edits and a
    // different, outer sheet is the one returned. For example, an edited imported sheet whose
    // parent is the main sheet returns the main sheet and shows the warning.
    CSSDocument cssDocument = getCSSDocument();
    styleSheet = cssDocument.getStyleSheet();
    boolean hasParent = false;
    boolean modified = styleSheet.isModified();
    // use the style sheet of the outermost document
    while (cssDocument != null && cssDocument.getParentDocument() != null) {
      cssDocument = cssDocument.getParentDocument();
      styleSheet = cssDocument.getStyleSheet();
      hasParent = true;
    }
    if (hasParent && modified) {
      showApplyWarning();
    }
    return styleSheet;
  }

  private void showApplyWarning() {
    JOptionPane.showMessageDialog(getInstance(), Resources.getResourceString("csseditor.apply.warning.message"),
                                  Resources.getResourceString("csseditor.apply.warning.title"), JOptionPane.WARNING_MESSAGE);
  }
}
