/*
 * Background thread that builds a CSS style sheet, wraps it in a CSSDocument, opens it as a new
 * editor tab and then loads an XML grammar for the editor. If the path is null, the sheet starts
 * empty; otherwise it is read from fileSpec through the shared entity resolver, optionally under a
 * catalog context. run advances a progress task on the status bar's progress bar and finishes it
 * whether loading succeeds or ends in a caught exception. The static openDocuments map records
 * each loaded path with its tab index, which findDocumentNumber and removeDocumentNumber read and
 * change.
 */
package com.zalbenix.csseditor.utils;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.css.CssException;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.ParserErrorDialog;
import com.zalbenix.csseditor.model.CSSDocument;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.TextException;
import com.zalbenix.ui.ProgressUpdater;
import com.zalbenix.ui.ProgressTask;
import com.zalbenix.utils.BaseThread;
import com.zalbenix.utils.DocumentIndexMap;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.GrammarLoader;
import com.zalbenix.xml.catalog.CatalogRegistry;
import com.zalbenix.xml.entityresolvers.EntityBroker;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.xml.sax.EntityResolver;

/**
 * This thread loads a StyleSheet and the associated XML.
 *
 */
public class BrokerOpenerThread extends BaseThread
{
    /**
     * The path of the style sheet; null means a new, unsaved sheet.
     */
    String path;
    /**
     * With directory, names the XML document passed to loadGrammar; both stay null in the
     * grammar-taking constructor.
     */
    String fileName;
    String directory;

    /**
     * The same resolver is used to parse the sheet and to load the grammar.
     */
    EntityResolver entityResolver;
    /**
     * Non-null only when given to the constructor or set by loadGrammar; run loads a grammar only
     * while this is null.
     */
    ElementGrammar xmlGrammar;
    
    CSSEditor editor;
    ProgressUpdater progressMonitor;
    ProgressTask loadingTask;
    ChosenResource fileSpec;
    /**
     * When set and the resolver is an EntityBroker, the broker's context is switched to this
     * catalog while the sheet is parsed.
     */
    SourceFile catalog;
    
    /**
     * Static and shared by every opener thread: maps a sheet path to the tab index it was opened
     * at.
     */
    public static DocumentIndexMap openDocuments = new DocumentIndexMap();

    /**
     * @param directory directory of the xml document
     * @param fileName  name of xml document 
     */
    public BrokerOpenerThread(String path, 
                              String directory, 
                              String fileName,
                              CSSEditor editor,
                              ChosenResource fileSpec)
    {
        super( "CSSEditor.BrokerOpenerThread" );

        this.fileName = fileName;
        this.directory = directory;
        this.path = path;

        this.editor = editor;
        this.fileSpec = fileSpec;

        xmlGrammar = null;

        // This constructor builds its own EntityBroker from the default catalog registry instead
        // of taking one.
        this.entityResolver = EntityBroker.create(Resources.getInstance(), editor.getFrame(), null, CatalogRegistry.getDefault(), null);
    }

    public BrokerOpenerThread(String path, 
                              String directory, 
                              String fileName,
                              CSSEditor editor,
                              ChosenResource fileSpec,
                              SourceFile catalog,
                              EntityResolver entityResolver)
    {
        super( "CSS.BrokerOpenerThread" );

        this.fileName = fileName;
        this.directory = directory;
        this.path = path;

        this.editor = editor;
        this.fileSpec = fileSpec;
        this.catalog = catalog;

        this.xmlGrammar = null;

        this.entityResolver = entityResolver;
    }
    
    /**
     * Takes a ready grammar, so run skips loadGrammar unless the grammar passed is null.
     */
    public BrokerOpenerThread(String path, 
                              ElementGrammar grammar,
                              CSSEditor editor,
                              ChosenResource fileSpec,
                              SourceFile catalog,
                              EntityResolver entityResolver)
    {
        super( "CSS.BrokerOpenerThread" );

        this.path= path;

        this.xmlGrammar = grammar;

        this.editor = editor;
        this.fileSpec = fileSpec;
        this.catalog = catalog;

        this.entityResolver = entityResolver;
    }
    
    public void run()
    {
        try
        {
            // The progress bar belongs to the editor's status bar, which is cleared at the end of
            // run.
            progressMonitor = new ProgressUpdater(editor.getStatusBar().getProgressBar());
            progressMonitor.start();
            loadingTask = new ProgressTask(Resources.getResourceString("LOADING"), 5);
            progressMonitor.addTask(loadingTask);
            progressMonitor.step(loadingTask);
            
            // when no file returned, create a new empty document
            CSSStyleSheet2 css ;
            // A null path gives an unsaved sheet; the document state set below follows the same
            // split.
            if (this.path == null)
            {
               css = new CSSStyleSheet2(entityResolver, null);
               
               editor.updateTitle();
               editor.setUIState(CSSEditor.DOCUMENT_CREATED_STATE);
            } else
            {
               EntityBroker resolver = null;
               SourceFile previousbasedir = null;
              
               // Saves the broker's current context and switches it to the catalog for this parse;
               // the saved context is put back right after the sheet is built, so the shared
               // broker keeps its earlier base for later lookups.
               if (catalog != null && (entityResolver instanceof EntityBroker))
               {
                  resolver = (EntityBroker)entityResolver;
                  previousbasedir = resolver.currentID();
                  resolver.resetContext(catalog);
               }
              
               css = new CSSStyleSheet2(fileSpec, entityResolver);
               
               if (previousbasedir != null && (entityResolver instanceof EntityBroker))
               {
                  ((EntityBroker)entityResolver).resetContext(previousbasedir);
               }
               
               if (fileSpec != null)
               {
                  editor.addToRecentlyUsed(fileSpec);
               }
               editor.updateTitle();
               editor.setUIState(CSSEditor.DOCUMENT_LOADED_STATE);
            }
            
            // Tab count before the new pane is created, so it is the index the new tab gets: with
            // two tabs open, documentNumber is 2.
            int documentNumber = editor.getTabbedPane().getTabCount();
            
            if( css != null )
            {
                
                boolean sameBroker = false;
                
                // Runs before the current document number is changed below, so it compares against
                // the sheet that was current when loading began.
                if ((editor.getCSS() != null) && (editor.getCSS().broker == css.broker))
                {
                    //the opened CSS is using the same broker as the currently loaded CSS
                    sameBroker = true;  
                }

                CSSDocument cssDocument = new CSSDocument(css);

                if(sameBroker){
                    // When both sheets share a broker, the new document takes over data from the
                    // previously current document.
                    cssDocument.mergeFrom(editor.getCSSDocument());
                }
                
                editor.setCurrentDocumentNumber(documentNumber);
                editor.addCSSDocument(cssDocument);

                // add the path to the open documents
                if (path != null)
                {
                    BrokerOpenerThread.openDocuments.put(path, new Integer(documentNumber));
                    
                    // create and focus to the newly opened pane
                    String documentName = path.substring(path.lastIndexOf("/")+1);
                    editor.createPane(documentName);
                    editor.getTabbedPane().selectTab(editor.getCurrentDocumentNumber());
                    editor.getRulesTree().requestFocus();
                    editor.getCSSDocument().setState(CSSEditor.DOCUMENT_LOADED_STATE);
                }
                else
                {
                    // create and focus to the newly opened pane
                    editor.createPane(Resources.getResourceString("NEW_FILE"));
                    editor.getCSSDocument().setState(CSSEditor.DOCUMENT_CREATED_STATE);
                    editor.getTabbedPane().selectTab(editor.getCurrentDocumentNumber());
                    editor.getRulesTree().requestFocus();
                }
            }
        
            // A parse error stored on the sheet does not stop loading; it is only reported in a
            // dialog once the pane exists.
            if(editor.getCSS().getParsingError() != null)
            {
                ParserErrorDialog.showParsingError(editor.getFrame(), editor.getCSS().getParsingError());
            }

            // loading task complete, now to setup the XML tree
            progressMonitor.step(loadingTask);
            
            // Only the first two constructors leave this null, so only they load the grammar from
            // fileName and directory.
            if (this.xmlGrammar == null)
                this.xmlGrammar = this.loadGrammar(fileName, directory);

             // let's process the xml document / schema
            editor.setXMLGrammar(this.xmlGrammar);

            progressMonitor.step(loadingTask);
            editor.updatePanel();

        }
        catch (CssException e)
        {
            // Style-sheet errors show a generic resource message, not the exception text.
            JOptionPane.showMessageDialog(
                null,
                Resources.getResourceString("CSS_CONTAINS_ERROR"),
                " OK ",
                JOptionPane.INFORMATION_MESSAGE);
        }
        catch (CancelException e2)
        {
            // do nothing
        }
        catch (Exception e3)
        {
            e3.printStackTrace();
            JOptionPane.showMessageDialog(
                null,
                e3.toString(),
                " OK ",
                JOptionPane.ERROR_MESSAGE);
        }
        
        // Runs after any caught exception too, so the progress bar is always finished; the status
        // bar is cleared later on the Swing event thread.
        progressMonitor.step(loadingTask);
        progressMonitor.finish();
        SwingUtilities.invokeLater( new Runnable()
        {
          public void run()
          {
              editor.getStatusBar().clear();
          }
        });
    }

    /**
     * Loads the XML grammar for the given file and directory.
     */
    protected ElementGrammar loadGrammar( String filename, String dir )
    {
        // With both arguments null, nothing is loaded and the current grammar (possibly null) is
        // returned.
        if (filename != null || dir != null)
        {
            ElementGrammar elementGrammar = null;
            try
            {
                
                ChosenResource chosenFile = new ChosenResource(dir, filename, "1");
                
                elementGrammar = GrammarLoader.load(this.entityResolver,
                                                   chosenFile,
                                                   null,
                                                   false);
            }
            catch (CancelException e)
            {
                // Cancelling returns null without changing xmlGrammar.
                return null;
            }
           catch (TextException e)
            {
                e.printStackTrace();
            }
            // After a TextException elementGrammar is still null, so the stored grammar is
            // overwritten with null.
            this.xmlGrammar = elementGrammar;            
        }
        return this.xmlGrammar;
    } 
    
    /**
     * Returns the tab index recorded for the path, or -1 when the path was never recorded.
     */
    public static int findDocumentNumber(String path)
    {
        if (openDocuments.contains(path))
        {
            return ((Integer)openDocuments.get(path)).intValue();
        }
        return -1;
    }
    
    /**
     * Treats the value stored under the number as a path and removes both that path's entry and
     * the number's own entry, each only if present.
     */
    public static void removeDocumentNumber(int number)
    {
        Integer key = new Integer(number);
        Object path = openDocuments.get(key);
        if (openDocuments.containsKey(path))
            openDocuments.remove(path);
        if (openDocuments.containsKey(key))
            openDocuments.remove(key);
    }

}
