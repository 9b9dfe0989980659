package com.zalbenix.utils;

import javax.help.HelpSet;

/**
 * A help set added for a document (for example by a plug-in), kept as a document property so
 * that it can be removed from the help again when the document closes.
 */
public class HelpSetHandle
{
    private HelpSet helpSet;

    public HelpSetHandle(HelpSet helpSet)
    {
        this.helpSet = helpSet;
    }

    public HelpSet getHelpSet()
    {
        return helpSet;
    }
}
