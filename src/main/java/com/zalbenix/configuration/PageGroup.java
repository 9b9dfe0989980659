/*
 * Holds configuration pages in insertion order and passes commit and reset to each of them in that
 * order.
 */
package com.zalbenix.configuration;

public class PageGroup
{

    java.util.Vector pages;

    public PageGroup() {
        pages = new java.util.Vector();
    }

    public int getPageCount() {
        return pages.size();
    }

    public java.util.Enumeration pageEnumeration() {
        return pages.elements();
    }

    /**
     * The key is ignored here, and RootPageGroup is what uses it. Adding the same page twice lists
     * it twice, so it is committed and reset twice.
     */
    public void addPage(java.lang.String pageKey, com.zalbenix.configuration.ConfigurationPage page) {
        pages.addElement(page);
    }

    public void commit() {
        java.util.Enumeration enumeration = pages.elements();
        while (enumeration.hasMoreElements()){
            com.zalbenix.configuration.ConfigurationPage page = (com.zalbenix.configuration.ConfigurationPage) enumeration.nextElement();
            page.commit();
        }
    }

    public void reset() {
        java.util.Enumeration enumeration = pages.elements();
        while (enumeration.hasMoreElements()){
            com.zalbenix.configuration.ConfigurationPage page = (com.zalbenix.configuration.ConfigurationPage) enumeration.nextElement();
            page.reset();
        }
    }

}
