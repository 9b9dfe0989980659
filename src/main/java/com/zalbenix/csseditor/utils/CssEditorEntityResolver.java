package com.zalbenix.csseditor.utils;

import com.zalbenix.utils.InterruptHandler;
import com.zalbenix.xml.entityresolvers.CachingEntityResolver;

import java.io.File;
import java.util.Hashtable;

/**
 * The CssEditorEntityResolver class is a customized 
 * <b>EntityResolver</b>
 */
public class CssEditorEntityResolver extends CachingEntityResolver
{
    /**
     * Contructor.
     * @param inDtdDir File object which points to the directory or cached
     * grammars
     */
    public CssEditorEntityResolver(InterruptHandler inInterruptHandler,
    File inDtdDir)
    {
        // The base resolver gets no table here, so the base decides any table handling.
        super(inInterruptHandler, inDtdDir,
          null);
    }

    /**
     * Contructor.
     * @param inDtdDir File object which points to the directory or cached
     * grammars
     * @param inItaspTable The table handed to the base resolver.
     */
    public CssEditorEntityResolver(InterruptHandler inInterruptHandler,
    File inDtdDir, Hashtable inItaspTable)
    {
        // The two null arguments stand between the interrupt handler and the directory; the order
        // must match the base constructor's parameter list.
        super(inInterruptHandler,
          null,
          null,
          inDtdDir,
          inItaspTable,
          null);
    }

    /**
     * Contructor.
     * @param inItaspTable The table handed to the base resolver.
     */
    public CssEditorEntityResolver(Hashtable inItaspTable)
    {
        // No interrupt handler or grammar directory is passed here, only the table.
        super(inItaspTable,
          null);
    }

    /**
     * @return A warning that Internet Access Service Providers can influence 
     * the downloaded documents with their proxy servers
     */
    protected String getIaspMessage()
    {
        // Supplies the editor's own wording for the warning text the base class shows.
        return Messages.getString ("CSSEDITOR_IASP_MESSAGE");
    }

    /**
     * @return A question to ask if the warning for Internet Access Service
     * Providers is understood
     */
    protected String getIaspQuestion()
    {
        return Messages.getString ("CSSEDITOR_IASP_QUESTION");
    }
}
