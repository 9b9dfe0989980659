package com.zalbenix.xml;

import java.io.File;
import java.net.URL;

/**
 * Picks XML4J or Xerces classes from one static setting shared by the whole program.
 */
public class XmlImplementationFactory 
{
    public static final int XML4J = 0;
    public static final int XERCES = 1;
    
    protected static String[] IMPLEMENTATION_NAMES = {"XML4J2","Xerces"} ;
    /**
     * XML4J is used until setImplementation selects Xerces.
     */
    protected static int implementation = XML4J ;
    
    /**
    * Returns With XML4J implementation: {@link com.zalbenix.xml.xml4j.EntityDeclMerger EntityDeclMerger}.<br>
    * With Xerces implementation: {@link com.zalbenix.xml.xerces.GrammarEntityTable GrammarEntityTable}.
    */
    public static EntityDeclTable createGrammarParser()
    {
        if (implementation==XERCES)
            return new com.zalbenix.xml.xerces.GrammarEntityTable() ;
        else return new com.zalbenix.xml.xml4j.EntityDeclMerger();
    }
    
    /**
    * Returns With XML4J implementation: {@link com.zalbenix.xml.xml4j.ErrorCollector ErrorCollector}.<br>
    * With Xerces implementation: {@link com.zalbenix.xml.xerces.ErrorCollector ErrorCollector}.
    */
    public static ParserOptions createParserOptions() 
    {
        if (implementation==XERCES)
            return new com.zalbenix.xml.xerces.ErrorCollector() ;
        else return new com.zalbenix.xml.xml4j.ErrorCollector();
    }
    
    /**
    * Returns With XML4J implementation: {@link com.zalbenix.xml.xml4j.Xml4jNotationTable Xml4jNotationTable}.<br>
    * With Xerces implementation: {@link com.zalbenix.xml.xerces.XercesNotationTable XercesNotationTable}.
    */
    public static DeclarationTable createDeclarationTable() 
    {
        if (implementation==XERCES)
            return new com.zalbenix.xml.xerces.XercesNotationTable() ;
        else return new com.zalbenix.xml.xml4j.Xml4jNotationTable();
    }
    
    /**
    * Returns With XML4J implementation: {@link com.zalbenix.xml.xml4j.Xml4jEntityListener Xml4jEntityListener}.<br>
    * With Xerces implementation: {@link com.zalbenix.xml.xerces.EntityEventListener EntityEventListener}.
    */
    public static EventBroadcaster createEventBroadcaster()
    {
        if (implementation==XERCES)
            return new com.zalbenix.xml.xerces.EntityEventListener() ;
        else return new com.zalbenix.xml.xml4j.Xml4jEntityListener();
    }
    
    /** Converts a Path into a valid URL */ 
    public static String toUrl(String url)
    {
        if (url == null) return null  ;
        if (java.io.File.separatorChar!='/') 
            url = url.replace(java.io.File.separatorChar, '/') ; 
        try 
        {
            // Anything already accepted as a URL, such as with an http or file scheme, is returned
            // in normalized form.
            URL test = new URL(url);
            return test.toString();
        } 
        catch (Exception e) 
        {
        }
        // not a URL, try file
        try 
        {
            File ftest = new File(url);
            // Relative paths come back unchanged, not as file URLs.
            if (!ftest.isAbsolute()) return url;
            else 
            {
                if (!url.endsWith("/")) 
                { // determine if directory or not
                    // Directories get a trailing slash so relative references resolve inside them.
                    if (ftest.isDirectory()) url += "/";
                }
                // A leading slash is needed for drive paths: "C:/doc" becomes "file:/C:/doc".
                if (!url.startsWith("/")) url = "/" + url;
                URL test = new URL("file", "", url);
                test = new URL("file", "", url);
                return test.toString();
            }
        } 
        catch (Exception e) {}

        // If both attempts fail, the slash-converted input is returned.
        return url;
    }
    
    /**
    * Returns the type of XML implementation:<br> 
    * {@link com.zalbenix.xml.XmlImplementationFactory#XERCES XERCES = 1}<br>
    * {@link com.zalbenix.xml.XmlImplementationFactory#XML4J XML4J = 0}<br>
    */
    public static int getImplementation()
    {
        return implementation;
    }
    
    /** Set the type of XML implementation */
    public static void setImplementation(int type) 
    {
        // Unknown values are ignored and the current implementation is kept.
        if (type==XML4J || type == XERCES) implementation = type;
    }

}
