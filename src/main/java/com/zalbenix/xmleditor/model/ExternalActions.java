/*
 * Prepares entity and CSS style resolvers and starts the workers that open plug-in documents or
 * move files through a server resolver. Each publish method makes a fresh event dispatcher and
 * connects the status bar's cancel button with it. It then configures a worker with the document
 * or parameters and either runs it on the calling thread or starts it as a thread. resolverFor
 * picks the server resolver when the document's plug-in turns on a feature for it, otherwise the
 * document's own resolver. CSS loading branches on whether the resolver is an EntityBroker.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.css.CssException;
import com.zalbenix.ui.NamedCounter;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.ui.Bookmark;
import com.zalbenix.utils.EventDispatcher;
import com.zalbenix.xml.XmlCatalogManager;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.css.CssStyleResolver;
import com.zalbenix.xmleditor.plugin.DOMPlugInDocument;
import com.zalbenix.xmleditor.plugin.FeatureManager;
import com.zalbenix.xmleditor.plugin.PlugInDocument;
import com.zalbenix.xmleditor.plugin.StreamBasedPlugInDocument;
import com.zalbenix.xmleditor.utils.IniSettings;
import com.zalbenix.xmleditor.utils.Messages;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.JOptionPane;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Loads plug-in documents and CSS files and starts server transfers,
 * reporting progress through the editor's status bar.
 */
public class ExternalActions {
    protected XMLEditor editor;

    public ExternalActions(XMLEditor editor) {
        this.editor = editor;
    }

    protected EntityBroker getServerResolver() {
        // A new broker is built on every call, configured with the shared strings, frame, catalog
        // manager and settings.
        return EntityBroker.create(Messages.getStrings(), editor.getFrame(), editor, XmlCatalogManager.getInstance(), "publishframe.chooseserver", IniSettings.getSettings());
    }

    protected EntityResolver resolverFor(PlugInDocument doc) {
        EntityResolver res;
        try {
            FeatureManager fman = editor.getPlugInManager().getFeatureManager(doc.getPlugIn());
            String feat = "http://morphon.com/xmleditor/features/use-internal-entityresolver";
            // The server resolver is used only if a feature manager exists, recognizes the feature
            // and has it set; any other outcome keeps the document's resolver.
            if (fman != null && fman.isFeatureRecognized(feat) && fman.getFeature(feat))
                res = getServerResolver();
            else
                res = doc.getEntityResolver();
        } catch (Exception ex) {
            // Any failure, for example in the plug-in manager lookup, is logged and falls back to
            // the document's resolver.
            System.err.println(ex);
            res = doc.getEntityResolver();
        }
        return res;
    }

    public static CssStyleResolver loadCss(EntityResolver res, String systemId, ProgressThread prog) {
        CssStyleResolver toReturn = null;
        try {
            // A broker is handed the system id directly; any other resolver is asked for a byte
            // stream.
            if (res instanceof EntityBroker) {
                EntityBroker broker = (EntityBroker) res;
                toReturn = loadCssFromResolver(broker, systemId, prog);
            } else {
                toReturn = loadCssFromStream(res, systemId, prog);
            }
        } catch (Exception ex) {
            // Errors are shown to the user, and the method returns null instead of throwing.
            JOptionPane.showMessageDialog(null, Messages.getString("css.contains.error"), " OK ", 1);
            ex.printStackTrace();
        }
        return toReturn;
    }

    public static CssStyleResolver loadCssFromResolver(EntityBroker resolver, String rel, ProgressThread prog) throws CssException, IOException, SAXException {
        NamedCounter loader = null;
        if (prog != null) {
            // Three progress steps: two are completed before the resolver is built and the last
            // one after, so the counter is full once the resolver exists.
            loader = new NamedCounter("Loading CSS file", 3);
            prog.enqueue(loader);
            prog.complete(loader);
        }
        InputSource stylecss = null;
        if (prog != null) {
            prog.complete(loader);
        }
        CssStyleResolver sres = new CssStyleResolver(rel, resolver);
        if (prog != null) {
            prog.complete(loader);
        }
        return sres;
    }

    public static CssStyleResolver loadCssFromStream(EntityResolver res, String rel, ProgressThread prog) throws CssException {
        try {
            InputSource stylecss = null;
            try {
                // A failure to resolve returns null rather than raising CssException.
                stylecss = res.resolveEntity(null, rel);
            } catch (Exception ex) {
                return null;
            }
            InputStream str = stylecss.getByteStream();
            CssStyleResolver sres;
            try {
                sres = new CssStyleResolver(str);
            } finally {
                // The stream is closed even when parsing throws; a null stream is skipped.
                if (str != null)
                    str.close();
            }
            // The stream-built resolver is given its system id afterwards, since it was created
            // without one.
            sres.setSystemId(rel);
            return sres;
        } catch (Exception ex) {
            // Any later failure is rethrown as a CssException carrying the original exception's
            // text.
            throw new CssException(ex.toString());
        }
    }

    /**
     * Processes the passed plug-in document on the calling thread.
     */
    public void publishPlugIn(PlugInDocument doc) {
        EventDispatcher progDisp = new EventDispatcher();
        // Connects the status bar's cancel button with the dispatcher that is passed to the
        // worker.
        new CancelLoadingHandler(editor.getStatusBar().getCancelButton(), progDisp);
        PluginDocumentThread content = new PluginDocumentThread(editor, progDisp);
        content.setSources(doc, resolverFor(doc));
        // run() rather than start(), so the call returns only after processing finishes.
        content.run();
    }

    /**
     * Processes the passed DOM based plug-in document on the calling thread.
     */
    public void publishDom(DOMPlugInDocument doc) {
        EventDispatcher progDisp = new EventDispatcher();
        new CancelLoadingHandler(editor.getStatusBar().getCancelButton(), progDisp);
        DOMPluginOpener opener = new DOMPluginOpener(editor, progDisp);
        opener.setPluginDocument(doc);
        opener.run();
    }

    /**
     * Processes the passed stream based plug-in document on the calling thread.
     */
    public void publishStream(StreamBasedPlugInDocument doc) {
        EventDispatcher progDisp = new EventDispatcher();
        new CancelLoadingHandler(editor.getStatusBar().getCancelButton(), progDisp);
        StreamBasedPluginOpener opener = new StreamBasedPluginOpener(editor, progDisp);
        opener.configure(doc, resolverFor(doc));
        opener.run();
    }

    /**
     * Starts a background thread that works with the server resolver using the
     * passed parameters.
     */
    public synchronized void publishFiles(String epicUrl, String fileIniName, String progIniName, String finalName) {
        EventDispatcher progDisp = new EventDispatcher();
        new CancelLoadingHandler(editor.getStatusBar().getCancelButton(), progDisp);
        editor.setUIState(5);
        EntityBrokerCreator broker = new EntityBrokerCreator(editor, progDisp);
        broker.setParameters(getServerResolver(), epicUrl, fileIniName, progIniName, finalName);
        // The thread keeps working after this method returns, so synchronized only serializes the
        // set-up.
        broker.start();
    }

    /**
     * Starts a background thread that opens an entity through the server
     * resolver.
     */
    public synchronized void publishFileList(String epicUrl, String css, boolean isFullScreen, Bookmark loadFile) {
        editor.setUIState(5);
        EventDispatcher progDisp = new EventDispatcher();
        new CancelLoadingHandler(editor.getStatusBar().getCancelButton(), progDisp);
        EntityBrokerOpener opener = new EntityBrokerOpener(editor, progDisp);
        opener.setOpenParameters(getServerResolver(), epicUrl, css, isFullScreen, editor, loadFile);
        // The opener is made the dispatcher's owner before its thread starts.
        progDisp.setOwner(opener);
        opener.start();
    }
}
