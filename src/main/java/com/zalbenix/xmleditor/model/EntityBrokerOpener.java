/*
 * Opens a document through an entity broker on the worker set up by the parent opener.
 * setOpenParameters stores the broker, URI, entity name, reuse flag, options and bookmark, so it
 * must run before parseDocument reads them. parseDocument loads CSS when an entity name is given,
 * builds the XmlDocument, picks the window title and records the bookmark. It also notes whether
 * the stylesheet has a pending update, which showDocument applies before the base display.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.css.CSSModel;
import com.zalbenix.ui.Bookmark;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.EventDispatcher;
import com.zalbenix.utils.InterruptHandler;
import com.zalbenix.utils.UtilityException;
import com.zalbenix.utils.debug.DebugLog;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.css.CssStyleResolver;
import com.zalbenix.xmleditor.utils.Messages;
import com.zalbenix.xmleditor.xml.XmlDocumentFactory;

public class EntityBrokerOpener extends DocumentOpener {

    static final boolean DEBUG = false;

    EntityBroker broker;

    String uri;
    String entityName;
    
    String title;

    InterruptHandler options;

    Bookmark recentFile;

    /**
     * Set only in parseDocument and read in showDocument; nothing here resets it to false once
     * set.
     */
    boolean stylesheetLoaded = false;

    private static int TRACE_ID = DebugLog.addEntry("EBOpener", 2);

    /**
     * Static, so template numbering is shared by all instances; the post-increment gives the first
     * template #1, the next #2.
     */
    private static int templateCounter = 1;

    public EntityBrokerOpener(XMLEditor editor, EventDispatcher dispatcher) {
        super(editor, "EntityBrokerOpenerThread", dispatcher);
    }

    void addEditingPane(EditorComponent e) {
        // title is assigned in parseDocument, so this must run after it.
        XMLEditor.addEditingPane(e, new String(title));
    }

    protected XmlDocument parseDocument(ProgressThread progress) throws ParseErrorException, UtilityException {

        //parse stylesheet
        CssStyleResolver styleResolver = null;
        // Without an entity name no CSS is loaded and the factory gets a null resolver; the broker
        // call beside it is skipped when broker is null.
        if (entityName != null) {
            styleResolver = ExternalActions.loadCss(broker, entityName, progress);
            if (broker != null) broker.onIntChanged(entityName, 0);
        }

        // Checked before and after building, so a cancel during CSS loading skips the factory call
        // and a cancel during building skips the title, bookmark and position steps.
        checkCancelled();
        XmlDocument xmlDocument = XmlDocumentFactory.createDocument(
                broker,
                uri,
                styleResolver,
                options,
                progress,
                this.cancelListener);
        checkCancelled();

        // Use different title window when this is a template
        if (reuseWindow)
            title = Messages.getString("xmleditor.opener.template") + " #" + (templateCounter++);
        else
            title = broker != null ? broker.getFileNameForKey(xmlDocument.getUri()) : uri;

        // Set bookmark
        if (recentFile != null) {
            editor.addToRecentlyUsed(recentFile);
            xmlDocument.setBookmark(recentFile);
        }

        // Check the stylesheet
        CSSModel stylesheetModel = xmlDocument.getStylesheet();
        // Only the flag is recorded here; the update itself is applied later in showDocument.
        if (stylesheetModel != null && stylesheetModel.hasUpdate())
            stylesheetLoaded = true;

        // Reset position
        if (broker != null)
            broker.resetPosition(xmlDocument.getUri());

        return xmlDocument;
	}

    void updateUIState() {
        if (reuseWindow)
            XMLEditor.getInstance().setUIState(3);
    }

	/**
	 * The update is applied before super.showDocument, and markCurrentModified runs after it, so
	 * it acts on the context current once the document is shown.
	 */
	void showDocument(XmlDocument xmlDocument) {
		if (stylesheetLoaded) {
			CSSModel stylesheetModel = xmlDocument.getStylesheet();
			if (stylesheetModel != null)
				xmlDocument.applyStylesheetUpdate(stylesheetModel.getUpdate());
		}
		super.showDocument(xmlDocument);
		if (stylesheetLoaded)
			DocumentContexts.markCurrentModified();
	}

    /**
     * broker may be null; then the title falls back to uri and the broker notification and
     * position reset are skipped.
     */
    public void setOpenParameters(EntityBroker broker, String uri, String entityName, boolean reuseWindow, InterruptHandler options, Bookmark recentFile) {
        this.broker = broker;
        this.uri = uri;
        this.entityName = entityName;
        this.reuseWindow = reuseWindow;
        this.options = options;
        this.recentFile = recentFile;
    }
}
