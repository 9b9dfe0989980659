/*
 * Saves documents held in document contexts by making the target context current for the duration,
 * because the serializer and the save bookkeeping act on the current context. Every path switches
 * back to the context that was current before, including early returns and errors. saveContext
 * writes to the location the document's entity broker already knows. saveContextAs first lets the
 * user choose a location and encoding, then registers that location with the broker under the
 * document's stamp. Both stop without saving if the document has no broker, or if the user
 * declines to save a document that has errors.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.ui.CatalogSource;
import com.zalbenix.ui.NoneChooserOption;
import com.zalbenix.ui.SaveDialog;
import com.zalbenix.ui.SavePane;
import com.zalbenix.ui.FtpHelper;
import com.zalbenix.ui.FileHelper;
import com.zalbenix.ui.Bookmark;
import com.zalbenix.utils.BookmarkHistory;
import com.zalbenix.utils.EditorOperationsBase;
import com.zalbenix.utils.LocalizedStrings;
import com.zalbenix.utils.UniqueStamp;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.IniSettings;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JOptionPane;

/**
 * Saves the documents of document contexts, either in place or to a location
 * chosen by the user.
 */
public class SaveActions {
    private static final String TITLE_KEY = "newsave.title";
    private static final String PLUGIN_KEY = "newsave.plugin";
    private static final String XML_KEY = "newsave.xml";

    /**
     * Saves the document of the given context, then switches back to the
     * previously current context.
     *
     * @param docId id of the context to save
     * @throws Exception exception thrown during save
     */
    public static void saveContext(int docId) throws Exception {
        // Remembered so the previous selection is restored on every exit; if it is -1,
        // switchContext ignores it and the saved context stays current.
        int currId = DocumentContexts.getCurrentId();
        DocumentContexts.switchContext(docId);
        XMLEditor ed = XMLEditor.getInstance();
        XmlDocument doc = DocumentContexts.getCurrentDocument();
        try {
            // Without a broker the document cannot be saved, so after the message the save stops.
            if (doc.getEntityBroker() == null) {
                showNoPluginMessage();
                DocumentContexts.switchContext(currId);
                return;
            }
            // With YES_NO_OPTION and WARNING_MESSAGE, a No answer returns 1 and abandons the save.
            if (doc.getErrors().size() > 0 && JOptionPane.showConfirmDialog(ed, Messages.getString("xmleditor.saveaction.warning.message"), Messages.getString("xmleditor.saveaction.warning.title"), 0, 2) == 1) {
                DocumentContexts.switchContext(currId);
                return;
            }
            ExternalEntitySerializer eres = new ExternalEntitySerializer();
            // Only a true result marks the context saved and updates the title; a false result
            // leaves the modified state as it was.
            if (eres.resolveEntity(doc)) {
                DocumentContexts.markCurrentSaved();
                ed.updateTitleForModified();
            }
            DocumentContexts.switchContext(currId);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(ed, (new StringBuffer(String.valueOf(Messages.getString("xmleditor.saveaction.error.message")))).append(": ").append(ex.toString()).toString(),
                    Messages.getString("xmleditor.saveaction.error.title"), 0);
            DocumentContexts.switchContext(currId);
            // The error is shown and then rethrown, unlike in saveContextAs.
            throw ex;
        }
    }

    /**
     * Asks the user for a new location and saves the document of the given
     * context there, then switches back to the previously current context.
     *
     * @param docId id of the context to save
     * @throws Exception exception thrown during save
     */
    public static void saveContextAs(int docId) throws Exception {
        XMLEditor ed = XMLEditor.getInstance();
        int currId = DocumentContexts.getCurrentId();
        DocumentContexts.switchContext(docId);
        XmlDocument doc = DocumentContexts.getCurrentDocument();
        try {
            if (doc.getEntityBroker() == null) {
                showNoPluginMessage();
                DocumentContexts.switchContext(currId);
                return;
            }
            LocalizedStrings su = Messages.getStrings();
            // These three catalog sources are offered as location choices in the single save pane.
            CatalogSource crces[] = { new FileHelper(su), new FtpHelper(su), new NoneChooserOption(su) };
            SavePane ps[] = { new SavePane(su, su.getString("newsave.xml"), crces, 2) };
            EditorOperationsBase conf = IniSettings.getSettings();
            // The dialog size is read from settings and written back below, whether or not the
            // user accepts.
            SaveDialog saveDialog = new SaveDialog(ed.getFrame(), su.getString("newsave.title"), ps, su, conf.getIndex("savediag.width"), conf.getIndex("savediag.height"));
            saveDialog.setEncoding(doc.getEncoding());
            saveDialog.show();
            Dimension dim = saveDialog.getSize();
            conf.setValue("savediag.width", new Integer(dim.width));
            conf.setValue("savediag.height", new Integer(dim.height));
            if (saveDialog.isAccepted()) {
                String path = ps[0].getPath();
                int type = ps[0].getType();
                EntityBroker res = doc.getEntityBroker();
                UniqueStamp treIndex = doc.getUniqueStamp();
                // The stamp is the key under which the broker stores the new location; one is
                // created and kept on the document if it has none yet.
                if (treIndex == null) {
                    treIndex = new UniqueStamp();
                    doc.setUniqueStamp(treIndex);
                }
                BookmarkHistory hist = BookmarkHistory.getInstance(Messages.getStrings());
                Bookmark book = hist.getFirstBookmark(2);
                // When a stylesheet is in use, its system id is copied onto the bookmark so the
                // bookmark also carries the CSS location.
                if (doc.getStyleContext().getStyleResolver() != null)
                    book.setCss(res.getSystemIdForKey(doc.getStyleContext().getStyleResolver().getKey()));
                // The location is registered with the broker before the error check below, so it
                // is already in place if the user then declines.
                res.registerResolver(treIndex, null, path, type);
                res.setSystemIdForKey(treIndex, book.getUrl());
                res.setPublicIdForKey(treIndex, book.getDescription());
                doc.setBookmark(book);
                if (doc.getErrors().size() > 0 && JOptionPane.showConfirmDialog(ed, Messages.getString("xmleditor.saveaction.warning.message"), Messages.getString("xmleditor.saveaction.warning.title"), 0, 2) == 1) {
                    DocumentContexts.switchContext(currId);
                    return;
                }
                ExternalEntitySerializer eres = new ExternalEntitySerializer();
                // The chosen encoding is applied to the document before it is serialized.
                doc.setEncoding(saveDialog.getSelectedEncoding());
                if (eres.resolveEntity(doc)) {
                    // The context's source text becomes the file name that the broker now holds
                    // for the stamp.
                    DocumentContexts.setCurrentText(res.getFileNameForKey(treIndex));
                    DocumentContexts.markCurrentSaved();
                    ed.updateTitle();
                    ed.updateTitleForModified();
                    ed.addToRecentlyUsed(book);
                    ed.setUIState(2);
                }
            } else {
                // A cancelled dialog only beeps, and nothing is saved.
                Toolkit.getDefaultToolkit().beep();
            }
            DocumentContexts.switchContext(currId);
        } catch (Exception ex) {
            // Errors are logged and shown but not rethrown.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(ed, (new StringBuffer(String.valueOf(Messages.getString("xmleditor.saveaction.error.message")))).append(": ").append(ex.toString()).toString(),
                    Messages.getString("xmleditor.saveaction.error.title"), 0);
            DocumentContexts.switchContext(currId);
        }
    }

    private static void showNoPluginMessage() {
        JOptionPane.showMessageDialog(null, Messages.getString(PLUGIN_KEY));
    }

}
