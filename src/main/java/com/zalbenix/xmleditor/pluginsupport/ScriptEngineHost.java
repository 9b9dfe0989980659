package com.zalbenix.xmleditor.pluginsupport;

import com.zalbenix.share.scripting.OutputHandler;
import com.zalbenix.share.scripting.ScriptingException;
import com.zalbenix.xmleditor.plugin.FeatureManager;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.bsf.BSFException;
import org.apache.bsf.BSFManager;

/**
 * <code>ScriptEngineHost</code> is the host class for the scripting engine.
 * It uses BSF for communication with the supported scripting languages.
 */
public class ScriptEngineHost {
    protected BSFManager manager;
    protected Vector languages = new Vector();
    protected OutDispatcher dispatcher;
    protected Vector handlers = new Vector();
    protected String[] beanNames = {"XMLEditor", "out"};

    /** 
     * Creates a new <code>ScriptEngineHost</code> object.
     */
    public ScriptEngineHost() {
        // The manager must exist before any bean is declared. The dispatcher must be created
        // before it is registered as "out".
        manager = new BSFManager();
        // Register the XMLEditor object with the manager for later use
        registerBean( "XMLEditor", new ScriptableXMLEditor(new FeatureManager()));
        // Register the out object. Used for calling output handlers.
        dispatcher = new OutDispatcher();
        registerBean( "out", dispatcher );
        // Languages are loaded last, after both beans are declared.
        loadLanguages();
    }


    /**
     * Returns the language of the current BSF implementation by
     * <code>filename</code>.
     * @param filename The file name to check the extension.
     * @return The language, or <code>null</code> if not a supported file type.
     */
    public String getLanguage( String filename ) {
        try {
            // BSF throws for an unknown extension. That is reported here as null.
            return manager.getLangFromFilename(filename);
        }
        catch (BSFException e) {
            return null;
        }
    }


    /**
     * Get the language IDs.
     * @return A <code>Vector</code> containing all strings representing
     * languages supported by this implementation.
     */
    public Vector getLanguages() {
        return languages;
    }


    /**
     * Load the scripting languages.
     */
    public void loadLanguages() {
        try {
            // Accounting for 'Language' auto-loading:
            ResourceBundle langs =
                ResourceBundle.getBundle("org.apache.bsf.Languages");
            for (Enumeration e = langs.getKeys(); e.hasMoreElements() ;) {
                String lang = (String) e.nextElement();
                String langCl = langs.getString(lang);
                System.err.println( "key=" + lang +", value=" + langCl);
                // xslt is never loaded or listed.
                if ( "xslt".equals( lang ) ) {
                    continue;
                }
                // Split the language line:
                StringTokenizer st1 = new StringTokenizer(langCl, ",");
                // A value with fewer than two tokens throws NoSuchElementException. The outer
                // catch then ends the whole loop, so entries after it are not loaded.
                st1.nextToken();
                String extensions = st1.nextToken();
                StringTokenizer st2 = new StringTokenizer(extensions, "|");
                String[] exts = new String[st2.countTokens()];
                int rIndex = 0;
                while (st2.hasMoreTokens()) {
                    exts[rIndex++] = st2.nextToken().trim();
                }


                try {
                    // Only languages whose engine actually loads are added to the list. A failure
                    // leaves the language out silently.
                    manager.loadScriptingEngine(lang);
                    languages.addElement( lang );
                    System.err.println( "Added language " +
                                        lang + " to scripting manager." );
                }
                catch (Exception ex) {
                }
            }
        }
        catch (java.util.NoSuchElementException nse) {
            nse.printStackTrace();
            System.err.println("Syntax error in Languages resource bundle");
        }
        catch (java.util.MissingResourceException mre) {
            mre.printStackTrace();
            System.err.println("Initialization error: " + mre.toString());
        }
    }

    /**
     * Registers a new bean with the scripting manager.
     * @param name The registered name of the new bean.
     * @param o The bean class to register.
     */
    public void registerBean( String name, Object o ) {
        try {
            // A null o fails in getClass. Like any declare failure it is only printed, and the
            // bean is not registered.
            manager.declareBean( name, o, o.getClass() );
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Evaluates the given code snippet using the
     * <code>BSF</code> manager and its parser.
     * @param code The code snippet to evaluate.
     * @param resultSource The source object passed to the evaluation.
     * @return The result of the evaluation.
     * @exception ScriptingException when something went wrong.
     */
    public synchronized Object evaluate( Object resultSource, String code )
	throws ScriptingException  {
        try {
            Object rcode = manager.eval( code, "Evaluation buffer", 0, 0, resultSource );
	    dispatcher.dispatchResult(rcode);
            return rcode;
        }
        catch (BSFException e) {
	    // The BSF reason and message are kept. Handlers see the exception before it is thrown to
	    // the caller.
	    ScriptingException e2 = new ScriptingException(e.getReason(), e.getMessage(), e);
	    dispatcher.dispatchException(e2);
	    throw e2;
        }
    }


    /**
     * Executes the given code snippet using the
     * <code>BSF</code> manager and its parser.
     * @param code The code snippet to execute.
     * @param resultSource The source object passed to the execution.
     * @exception ScriptingException when something went wrong.
     */
    public synchronized void execute( Object resultSource, String code )
	throws ScriptingException  {
	try {
            manager.exec( code, "Evaluation buffer", 0, 0, resultSource );
        }
        catch (BSFException e) {
	    ScriptingException e2 = new ScriptingException(e.getReason(), e.getMessage(), e);
	    dispatcher.dispatchException(e2);
	    throw e2;
        }
    }



    /**
     * This class takes care of handing off results and exceptions
     * to the registered output handlers.
     */
    public class OutDispatcher {
	private final ScriptEngineHost owner = ScriptEngineHost.this;
	public Object lastResult = null;
	public ScriptingException lastException = null;

	/**
	 * Dispatches <code>result</code> to all output handlers
	 * installed in our parent class.
	 * @param result The result of the script evaluation.
	 */
	public void dispatchResult(Object result) {
	    Object  o;

	    for ( Enumeration e = owner.handlers.elements();
		  e.hasMoreElements(); ) {
		o = e.nextElement();
		((OutputHandler)o).evaluationResult( result );
	    }
	    return;
	}

	/**
	 * Dispatches <code>e</code> to all output handlers
	 * installed in our parent class.
	 * @param e The exception raised by the script.
	 */
	public void dispatchException( ScriptingException e ) {
	    Object  o;

	    for ( Enumeration e2 = owner.handlers.elements();
		  e2.hasMoreElements(); ) {
		o = e2.nextElement();
		((OutputHandler)o).scriptingException( e );
	    }
	    return;
	}
    }

    /**
     * Registers <code>h</code> as a handler which will receive the results
     * of all evaluations and executions done using this object.
     * @param h A handler which should receive results and exceptions of all
     * evaluation and execution of plugin scripts.
     */
    public void addOutputHandler( OutputHandler h ) {
	// Duplicates are allowed. A handler added twice is called twice per result.
	handlers.addElement( h );
	return;
    }

    /**
     * Unregisters <code>h</code> as an output handler.
     * @param h The handler to remove.
     */
    public void removeOutputHandler( OutputHandler h ) {
	// Removes only the first occurrence of h.
	handlers.removeElement( h );
	return;
    }
}
