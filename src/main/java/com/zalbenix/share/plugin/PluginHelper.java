/*
 * Services a document can provide to plugin views: entity resolution, the grammar, and wrapping
 * text elements as DOM elements.
 */
package com.zalbenix.share.plugin;

import com.zalbenix.share.xml.XMLGrammar;

import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;

public interface PluginHelper {
    public EntityResolver getEntityResolver();
    public XMLGrammar getGrammar();
    public Element wrapDOMElement(javax.swing.text.Element el);
}
