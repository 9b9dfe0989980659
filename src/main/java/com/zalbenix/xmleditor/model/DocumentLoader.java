package com.zalbenix.xmleditor.model;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.TextModelException;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.ProgressListener;
import com.zalbenix.xml.DocumentObject;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;
import com.zalbenix.xmleditor.xml.ParserSelector;

/**
 * Loader thread. It completes the document once
 * it has been loaded and parsed.
 */

public class DocumentLoader extends LoaderThread {
  String systemId;
  /**
   * contructs the loader thread.
   * @param p the editor
   * @param pn passed on to the loader thread */
  public DocumentLoader(XMLEditor p, ProgressListener pn) {
    super(p, "EntityBrokerCreatorThread", pn, true);
  }

  /**
   * Configures the document to be loaded.
   * @param eb          the entitybroker to use.
   * @param src         the source used for the initial parsing
   * @param fbs         the copy used for the saving and updatetesting
   * @param sysId       the system id of the document
   * @param om          the om to use.
   */
  public void loadWithSystemId(com.zalbenix.xml.entityresolvers.EntityBroker eb, ChosenResource src, ChosenResource fbs, String sysId, ChosenResource om) {
    super.setSources(eb, src, fbs, om);
    systemId=sysId;
  }

  /**
   * Parses the document, loads its styles and attaches the saving source.
   */
  protected XmlDocument parseDocument(final ProgressThread pn) throws TextModelException, CancelException {
    DocumentObject spr = ParserSelector.createDocumentObject();
    ElementGrammar grammar=null;
    try {
      grammar = ParserSelector.loadGrammar(editor, entityResolver, systemId,
      fallbackSource, spr, monitor, useGrammarCache());
    } finally {
      // A failed or empty grammar load turns off error recovery. Any exception still propagates
      // after this block.
      if (grammar==null)
        recoverOnError=false;
    }
    // Cancellation is checked between stages, so a cancelled load stops before the next costly
    // step.
    checkCancelled();

    // get the styles
    com.zalbenix.text.css.CssStyleResolver stylesheet = null;
    try {
      XmlEditorSettings instance = XmlEditorSettings.instance();
      ChosenResource cr = new ChosenResource(instance.getPropertyAsString("xmleditor.ini.default.css"), "3");
      // The default stylesheet is used only when both the use flag and the always flag are true;
      // otherwise styles come from stylesheetSource.
      if (instance.getPropertyAsBoolean("xmleditor.ini.use.default.css") && instance.getPropertyAsBoolean("xmleditor.ini.always.default.css")) {
        stylesheet = PlugInOpener.loadDefaultStyleSheet(entityResolver, instance, Resources.getInstance(), cr);
      } else
        stylesheet = PlugInOpener.loadStyleSheet(entityResolver, stylesheetSource, null);
    } catch (com.zalbenix.css.CssException ce) {
      // A CSS failure is only logged, and the document is still built, without styles.
      System.err.println("Can not load styles : " + ce.toString()); } 
    // An invalid stylesheet is dropped, so the model receives null rather than a broken resolver.
    if (stylesheet!=null && !stylesheet.isValid())
      stylesheet = null;
    checkCancelled();
    XmlDocument document = new PluginEditorModel(grammar, stylesheet, spr,
        entityResolver, pn, XmlEditorSettings.getInstance(), Resources
        .getInstance());

    // Set the saving copy, on the local copy when wanted
    ChosenResource xmlSource = new ChosenResource(null, "2");
    // The resource is attached before its local copy flag is set. The later call changes the same
    // object, so the holder still sees the flag.
    document.getSourceHolder().setSavingResource(xmlSource);
    if ((fallbackSource != null) && fallbackSource.wantsLocalCopy())
      xmlSource.setWorkOnLocalCopy(true);
    // apply the stylesheet named by the document
    com.zalbenix.text.css.CssStyleResolver loaded = document.getStyleSheet();
    if (loaded != null && loaded.getSystemID() != null) {
      // The stylesheet named by the document is reapplied only when autoupdate is on and its type
      // is NORMAL.
      if (document.getProperties().getPropertyAsBoolean("xmleditor.ini.stylesheetpi.autoupdate") && loaded.getType() == CssStyleResolver.NORMAL)
        document.applyStyleSheet(loaded.getSystemID(), loaded.getTitle());
    }
    // a document given a file name is saved there, through the resolver of the method it was
    // chosen with; one left unnamed is saved through Save as
    setDocumentData(document, inputSource.isSet());
    if (inputSource.isSet())
      entityResolver.registerEntity(document.getDocumentData().getSourceFile(),
          inputSource.getPublicID(), inputSource.getFullSystemID(), inputSource.getMethod());
    return document;
  }
}
