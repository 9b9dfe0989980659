/*
 * Loads a CSS document on its own thread and attaches it to the editor. With no path it builds an
 * empty model and opens a "New File" tab; with a path it either opens a new tab or, when the path
 * is already in the static open-document table, reloads it into that document's existing tab. It
 * then picks a grammar id, first from the CSS itself, then from the given public or system id,
 * then from the bookmark, and loads the grammar through the same resolver. A ProgressThread drives
 * the status bar's progress bar throughout, and the steps after the try block always finish it and
 * reset the status bar.
 */
package com.zalbenix.csseditor.utils;

import com.zalbenix.css.CSSModel;
import com.zalbenix.css.CssException;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.model.StyleRuleContext;
import com.zalbenix.ui.Bookmark;
import com.zalbenix.ui.NamedCounter;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.IndexedTable;
import com.zalbenix.utils.UtilityException;
import com.zalbenix.xml.XMLGrammar;
import com.zalbenix.xml.XmlCatalogManager;
import com.zalbenix.xml.entityresolvers.EntityBroker;

import javax.swing.JOptionPane;

/**
 * An extension of Thread that opens CSS files using an EntityBroker.
 *
 */
public class CssOpenerThread extends Thread
{
    /**
     * path is first the full document path and the key into openDocuments; for a newly opened
     * document, run later overwrites it with the short tab title.
     */
    String path, systemId, publicId;

    /**
     * One broker per thread, created in the constructor and shared by the CSSModel and every
     * grammar load in run.
     */
    EntityBroker resolver;

    CSSEditor editor;

    ProgressThread progressMonitor;

    NamedCounter progressItem;

    /**
     * The bookmark's css value is both read as a fallback grammar id and written with the id
     * actually used, so the next open of the same bookmark finds it.
     */
    Bookmark recentFile;

    /**
     * Maps an open document to an index
     */
    public static IndexedTable openDocuments = new IndexedTable();

    /**
     * The key for the EntityBroker option
     */
    public static final String CHOOSE_SERVER_KEY = "entitybroker.chooseserver";

    /**
     * Returns the index of a document which is already open.
     *
     * @return The index of the document or -1 if the document is not open.
     * @param inPath Path, being a URL or a local path, to identify the document.
     */
    public static int indexOfOpenDocument(String inPath)
    {
        // The stored value is the Integer tab index that run puts in for a newly opened path.
        if (openDocuments.contains(inPath))
        {
            return ((Integer) openDocuments.get(inPath)).intValue();
        }
        return -1;
    }

    /**
     * Forgets an open document.
     * @param inPath Path, being a URL or a local path, to forget.
     */
    public static void forgetOpenDocument(String inPath)
    {
        // A null path is ignored, since a new unsaved document is never registered.
        if (inPath != null && openDocuments.containsKey(inPath))
        {
            openDocuments.remove(inPath);
        }
    }

    /**
     * Constructor.
     * @param inPath The path to open or null to create a new instance of the
     * default document.
     * @param inPublicId The PUBLIC identifier of the grammar to load.
     * @param inSystemId Overrides the SYSTEM identifier inside the document.
     * @param inEditor The CSSEditor which opened this thread.
     * @param inBookmark The recently used entry for the document, may be null.
     */
    public CssOpenerThread(String inPath, String inPublicId,
	  String inSystemId, CSSEditor inEditor, Bookmark inBookmark)
    {
        super("CSS.BrokerOpenerThread");
        systemId = inSystemId;
        publicId = inPublicId;
        path = inPath;
        editor = inEditor;
        recentFile = inBookmark;
        // CHOOSE_SERVER_KEY is handed to the broker as the key of its server-choice option.
        resolver = EntityBroker.create(Messages.getBundle(), inEditor,
            null, XmlCatalogManager.getInstance(), CHOOSE_SERVER_KEY, null);
    }

    /**
     * Implements the thread's run method.
     */
    public void run()
    {
        try
        {
            CSSModel css = null;
            // The monitor exists only for this run and is finished in the steps after the try
            // block.
            progressMonitor = new ProgressThread (
              editor.getStatusBar().getProgressBar ());
            progressMonitor.start();
            // The counter has 5 steps, and the success path completes it exactly five times: once
            // here, then after the tabs are set up, after initRuleList, after the grammar load,
            // and once after the try block.
            progressItem = new NamedCounter(Messages.getString("LOADING"), 5);
            progressMonitor.enqueue (progressItem);
            progressMonitor.complete (progressItem);
            XMLGrammar grammar = null;
            // UI state 2 and document index 2 mark a new unsaved document; an opened file gets UI
            // state 1 and index 1.
            if (path == null)
            {
                css = new CSSModel(resolver);
                editor.setTitle (new StringBuffer (String.valueOf (Messages.getString ("TITLE"))).append(
                  " ( New File )").toString());
                editor.setUIState (2);
            }
            else
            {
                Object cssAccessObject = null;
                css = new CSSModel (path, resolver);
                if (recentFile != null)
                {
                    editor.addToRecentlyUsed (recentFile);
                }
                if (path == null)
                {
                    editor.setTitle (new StringBuffer (String.valueOf (Messages.getString ("TITLE"))).append(
                      " ( Default )").toString());
                } else // (path != null)
                {
                    editor.setTitle (new StringBuffer (String.valueOf (Messages.getString("TITLE"))).append(
                      " ( ").append (path).append(" )").toString());
                }
                editor.setUIState (1);
            }
            // The tab count before a pane is added is the index the new pane will get; with tabs 0
            // and 1 open, the new document becomes number 2.
            int currentDocumentNumber = editor.getTabbedPane().getTabCount();
            if (css != null)
            {
                editor.setCurrentDocumentNumber (currentDocumentNumber);
                // A rule context is added before knowing whether the path is already open, so the
                // duplicate branch below removes it again.
                editor.addCSSDocument (new StyleRuleContext());
                if (path != null)
                {
                    int tabindex = indexOfOpenDocument (path);
                    if (tabindex == -1)
                    {
                        // The full path is registered before it is shortened, so later lookups by
                        // full path or URL find this tab.
                        openDocuments.put(path, new Integer(currentDocumentNumber));
                        editor.setCSS (css);
                        if (path.indexOf("ftp://") != -1)
                            path = path.substring(6, path.length());
                        else if (path.indexOf("http://") != -1)
                            path = path.substring(7, path.length());
                        String slash = System.getProperty ("file.separator");
                        // Only the text after the last platform separator or forward slash becomes
                        // the tab title.
                        path = path.substring (Math.max (path.lastIndexOf(slash),
                            path.lastIndexOf('/')) + 1, path.length());
                        editor.createPane(path);
                        editor.getTabbedPane().setSelectedIndex (editor.getCurrentDocumentNumber());
                        editor.getRulesTree().requestFocus();
                    }
                    else
                    {
                        // For an already open path, the just-added context is dropped and the
                        // freshly parsed model replaces the content of the existing tab, whose
                        // tree is rebuilt.
                        editor.removeCSSDocumentAt (currentDocumentNumber);
                        --currentDocumentNumber;
                        editor.setCurrentDocumentNumber (tabindex);
                        editor.setCSS(css);
                        editor.getTabbedPane().setSelectedIndex (tabindex);
                        editor.resetTree();
                        editor.getRulesTree().requestFocus();
                    }
                    editor.getCSSDocument().setIndex (1);
                } else // (path == null)
                {
                    editor.createPane("New File");
                    editor.setCSS(css);
                    editor.getCSSDocument().setIndex (2);
                    editor.getTabbedPane().setSelectedIndex (editor.getCurrentDocumentNumber());
                    editor.getRulesTree().requestFocus();
                }
            }
            else
            {
                editor.removeCSSDocumentAt (currentDocumentNumber);
                --currentDocumentNumber;
                editor.setCurrentDocumentNumber (currentDocumentNumber);
            }
            progressMonitor.complete (progressItem);
            editor.initRuleList();
            progressMonitor.complete (progressItem);
                // A grammar id declared in the CSS wins over the constructor's ids and the
                // bookmark, and it is saved to the bookmark for later opens.
                String id = css.getGrammarId();
                if (id == null)
                {
                    if (publicId != null || systemId != null)
                    {
                        // Explicit ids are used only when the CSS names no grammar; the bookmark
                        // then records the system id.
                        grammar = GrammarLoader.loadGrammar (resolver, publicId, systemId,
                            progressMonitor);
                        if (recentFile != null)
                        {
                            recentFile.setCss (systemId);
                        }
                    }
                    else
                    {
                        if (recentFile != null)
                        {
                            id = recentFile.getCss();
                        }
                        if (id != null)
                        {
                            grammar = GrammarLoader.loadGrammar(resolver, null, id,
                                progressMonitor);
                        }
                    }
                }
                else
                {
                    
                    grammar = GrammarLoader.loadGrammar(resolver, null, id,
                        progressMonitor);
                    if (recentFile != null)
                    {
                        recentFile.setCss (id);
                    }
                }
             progressMonitor.complete (progressItem);
                // grammar stays null when neither the CSS, the constructor nor the bookmark
                // supplies an id.
                editor.setXMLGrammar (grammar);
                editor.updatePane();
        }
        catch(CssException ssx)
        {
            // A parse error only shows an information box; any other failure that is not a
            // UtilityException is just printed, and in all three cases the progress steps below
            // still run.
            JOptionPane.showMessageDialog(null,
                Messages.getString("CSS_CONTAINS_ERROR"),
                " OK ", JOptionPane.INFORMATION_MESSAGE);
        }
        catch(UtilityException ux)
        {
            JOptionPane.showMessageDialog(null, ux.getMessage(),
                Messages.getString("TITLE"), JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception x)
        {
            x.printStackTrace();
        }
        // These run after a normal finish and after any caught failure alike, so the progress bar
        // is always released.
        progressMonitor.complete (progressItem);
        progressMonitor.finish();
        editor.getStatusBar().resetProgress();
    }
}
